/*
 * Stand-in for the Google Play in-app billing helper: no store runs here.
 * The store answers every purchase unpaid, unless a test's own call to setStorePays(true) says otherwise.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class IabHelper
{
	public static final String ACTION_PURCHASE = "com.util.PURCHASE";

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private boolean storePays = false;
	private Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();

	private OnIabPurchaseFinishedListener purchaseListener;
	private int requestCode;
	private String sku;
	private String payload;

	/**
	 * The public key is ignored here, whereas the real helper uses it to verify purchase
	 * signatures.
	 */
	public IabHelper(Context context, String base64PublicKey)
	{
	}

	public void enableDebugLogging(boolean enable)
	{
	}

	/** Only a test's own call sets the store to pay. */
	public void setStorePays(boolean pays)
	{
		storePays = pays;
	}

	/**
	 * Setup always succeeds at once in this stub, without binding to the billing service as the
	 * real helper does.
	 */
	public void startSetup(OnIabSetupFinishedListener listener)
	{
		listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
	}

	public boolean isAsyncInProgress()
	{
		return purchaseListener != null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		this.purchaseListener = listener;
		this.requestCode = requestCode;
		this.sku = sku;
		this.payload = extraData;
		act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
	}

	/**
	 * The data intent is ignored here: no response code is read from it and no signature is
	 * checked.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (purchaseListener == null || requestCode != this.requestCode)
		{
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (resultCode != Activity.RESULT_OK || !storePays)
		{
			listener.onIabPurchaseFinished(new IabResult(false, "Purchase not paid (result " + resultCode + ")"), null);
			return true;
		}
		Purchase purchase = new Purchase(sku, payload, "GPA." + UUID.randomUUID(), UUID.randomUUID().toString());
		owned.put(sku, purchase);
		listener.onIabPurchaseFinished(new IabResult(true, "Success"), purchase);
		return true;
	}

	/**
	 * The inventory is answered at once on the caller's thread, whereas the real helper queries on
	 * a background thread.
	 */
	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
	{
		listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), new Inventory(owned));
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
	{
		boolean consumed = owned.remove(purchase.getSku()) != null;
		listener.onConsumeFinished(purchase, new IabResult(consumed, consumed ? "Successful consume of sku " + purchase.getSku() : "Item not owned"));
	}
}
