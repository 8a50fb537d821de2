package com.veltenor.clashempire;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.util.IabHelper;
import com.util.IabResult;
import com.util.Inventory;
import com.util.Purchase;

import java.util.Locale;

public class MainActivity extends UnityPlayerActivity 
{
	private KeyboardActivity keyboardActivity = null;
	private DeviceActivity deviceActivity = null;
	
	/*
	 * Flurry、AppsFlyer
	 */

	static final String FlurryAPIKey = "YOUR_FLURRY_API_KEY";
	static final String APPFLYERKEY = "YOUR_APPSFLYER_DEV_KEY";

	static Context instance;
	
	/*
	 * GooglePlay支付部分
	 */
	
	static final String TAG = "slg";
	static final String GooglePurchaseSuccess = "GooglePurchaseSuccess";
	static final String GooglePurchaseFailed = "GooglePurchaseFailed";
	static final String GoogleConsumeSuccess = "GoogleConsumeSuccess";
	static String SKU_consume = "";
	static String SKU_noconsume = "";
	
	private String mDeveloperPayload = "";
	
	IabHelper mHelper;

	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		
		if (instance == null) 
		{
			instance = this;
		}
		
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		Log.d(TAG, "Creating IABhelper.");
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		
		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(true);
		
		// Start setup. This is asynchronous and the specified listener will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
		{
			public void onIabSetupFinished(IabResult result) 
			{
				Log.d(TAG, "Setup finished.");
				
				if (!result.isSuccess()) 
				{
					// Oh noes, there was a problem.
					Log.d(TAG, "Problem setting up in-app billing: " + result);					
					SendToUnityMessage("Google Play Init Failed");
					return;
				}
				
				SendToUnityMessage("Google Play Init Success");
				
				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;
			}
		});
		
		keyboardActivity = new KeyboardActivity(this);
		deviceActivity = new DeviceActivity(this);
		
		Log.d(TAG, GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)+"");
	}

	public void InitThirdPartSDK()
	{		
		new FlurryAgent.Builder().withListener(
				new FlurryAgentListener() 
				{
					@Override
					public void onSessionStarted() 
					{
					}
				}).withLogEnabled(true).withLogLevel(Log.INFO)
				.withContinueSessionMillis(5000)
				.withCaptureUncaughtExceptions(false).withPulseEnabled(true)
				.build(this, FlurryAPIKey);
		// AppsFlyer
		this.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				AppsFlyerLib.getInstance().startTracking(getApplication(),APPFLYERKEY);
			}
		});
	}
	
	public void GetKeyboardHeight()
	{
		keyboardActivity.GetKeyboardHeight();
	}
	
	public void GetDeviceId()
	{
		deviceActivity.GetDeviceId();
	}
	
	public void GetSystemSoftware()
	{
		deviceActivity.GetSystemSoftware();
	}
	
	public void GetSystemHardware()
	{
		deviceActivity.GetSystemHardware();
	}
	
	public void GetTelecomOper()
	{
		deviceActivity.GetTelecomOper();
	}
	
	public void GetNetwork()
	{
		deviceActivity.GetNetwork();
	}
	
	public void GetDensity()
	{
		deviceActivity.GetDensity();
	}
	
	public void GetMac()
	{
		deviceActivity.GetMac();
	}
	
	public void QueryInventory() 
	{
		Log.d(TAG, "Querying inventory.");
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}
	
	public void Pay(String buykey, String playload) 
	{		
		final String playload_value = playload;
		
		SKU_consume = buykey;
		
		if (! mHelper.isAsyncInProgress()) 
		{
			mDeveloperPayload = playload_value == null ? "" : playload_value;
			mHelper.launchPurchaseFlow(this, buykey, RC_REQUEST,mPurchaseFinishedListener, playload_value);
		} 
		else 
		{
			runOnUiThread(new Runnable() 
			{
				@Override
				public void run()
				{
					Toast.makeText(
							MainActivity.this.getApplicationContext(),"another PurchaseFlow is in progress!", 
							Toast.LENGTH_SHORT).show();
				}
			});
		}		
	}
	
	public void Consume(String buykey) 
	{
		SKU_consume = buykey;
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				mHelper.queryInventoryAsync(mGotInventoryListener);				
			}
		});
	}	
		
	public String getLocale()
	{		
		Locale[] locales = Locale.getAvailableLocales();
		
		for (int i = 0; i < locales.length; i++) 
		{
			System.out.println("语言环境：" + locales[i] + "  的国家/地区代码为：" + locales[i].getCountry());
		}
		
		return Locale.getDefault().getCountry();
	}
	
	public void ShowNotification(String pAppName, String pTitle,
			String pContent, int pDelaySecond, boolean pIsDailyLoop,
			int notificationId) 
	{
		AndroidNotificator.ShowNotification(pAppName, pTitle, pContent, pDelaySecond, pIsDailyLoop, notificationId);
	}

	public void ClearNotifiction() 
	{
		AndroidNotificator.ClearNotification();
	}
		
	// GCM方式推播
	public void RegistrarGCM() 
	{
		// 機器確認
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		// 取得記錄的GCMkey
		final String regId = GCMRegistrar.getRegistrationId(this);
		// 判斷是否有key
		if (regId.equals("")) 
		{
			// 沒有就制作註冊
			GCMRegistrar.register(this, GCMIntentService.SENDERID);// 向伺服器取注冊ID
			Log.v(TAG,"新设备:" + GCMRegistrar.isRegistered(this)+ GCMRegistrar.getRegistrationId(this));
		}
		else {
			Log.v(TAG, "Already registered");
			SendToUnityMessage("gcmid," + regId);
		}
	}
		
	public void GotoLike(String url)
	{
		Uri uri = Uri.parse(url);	
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
	{
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			Log.d(TAG, "Purchase finished: " + result + ", purchase:" + purchase);
			if (result.isFailure())
			{
				// Handleerror
				Log.d(TAG, "Error purchasing: " + result);
				SendToUnityMessage(GooglePurchaseFailed+","+result.toString());
				return;
			}
			
			if (! verifyDeveloperPayload(purchase)) 
			{
				complain("Error purchasing.Authenticity verification failed.");
				return;
			}

			Log.d(TAG, "Purchase successful.");
			
			final String order = purchase.getOrderId();
			final String token = purchase.getToken();
			final String sku = purchase.getSku();
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "pay success!",Toast.LENGTH_SHORT).show();
					SendToUnityMessage(GooglePurchaseSuccess+","+order+","+token+","+sku);
				}
			});			
		}
	};

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
	{
		public void onQueryInventoryFinished(IabResult result,Inventory inventory) 
		{
			Log.d(TAG, "Query inventory finished.");
			
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure())
			{
				complain("Failed to queryinventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			// Consume only the first owned purchase
			for (String id: inventory.getAllOwnedSkus())
			{
				Purchase localPurchase = inventory.getPurchase(id);
				
				if(localPurchase == null)
				{
					continue;
				}
				
				Log.d(TAG, "We have diamond. Consuming it.");
				// We do have the diamond! Consume it
				mHelper.consumeAsync(inventory.getPurchase(id),mConsumeFinishedListener);
				return;
			}
		}
	};

	// called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
	{
		public void onConsumeFinished(Purchase purchase, IabResult result) 
		{
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// We know this is the "diamond" sku because it's the only one we consume,
			// so we don't check which sku was consumed. If you have more than one
			// sku, you probably should check which one was consumed so you know how
			// to understand what object purchase to init
			if (result.isSuccess())
			{
				Log.d(TAG, "Consumption successful. Provisioning.");
				SendToUnityMessage(GoogleConsumeSuccess+","+purchase.getToken()+","+purchase.getOrderId()+","+purchase.getSku()+","+purchase.getDeveloperPayload());						
			}
			else 
			{
				complain("Error whileconsuming: " + result);
			}
			Log.d(TAG, "End consumption flow.");
		}
	};

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase purchase)
	{
		String payload = purchase.getDeveloperPayload();
		if (payload == null)
		{
			payload = "";
		}
		return payload.equals(mDeveloperPayload);
		/*
		 * The developer payload of the purchase must be the same one that you
		 * sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * andverifying it here might seem like a good approach, but this will
		 * fail incase the userpurchases an item on one device and then uses your app
		 * on a different device, because on the other device you will not have access
		 * to the random string you originally generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, theshould have different
		 * payloads.
		 * 
		 * 2. The payload must be such that you can verify iteven when the app wasn't
		 * the one who initiated the purchase flow (so thatitems purchased by the
		 * user on one device work on other devices owned by the user).
		 * 
		 * Using your own server to store and verify developerpayloads across app
		 * installations is recommended.
		 */
	}

	static final int RC_REQUEST = 10001; // arbitrary but must be short (<65k)

	void complain(String message)
	{
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) 
	{
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode+ "," + data);
		
		if (mHelper != null) 
		{
			if (!mHelper.handleActivityResult(requestCode, resultCode, data))
			{
				// not handled by IABUtil, should be handled by the parent
				super.onActivityResult(requestCode, resultCode, data);
			}
			else
			{
				Log.d(TAG,"onActivityResult handled by IABUtil.");
			}
		}
	}
	
	public void GotoMarket() 
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri data = Uri.parse("market://details?id=" +getPackageName());
		intent.setData(data);
		startActivity(intent);
	}

	public void SendToUnityMessage(String message) 
	{
		UnityPlayer.UnitySendMessage("GameLooper", "RecieveAndroidMessage",message);
	}
}
