/*
 * Robolectric tests of Pay and Consume against the IabHelper stub. The stub store answers every
 * purchase unpaid unless setStorePays(true) is called, and GameLooper.play answers the purchase
 * screen with RESULT_OK. Each test then reads the last message sent to GameLooper or the toast or
 * alert that was shown.
 */
package com.veltenor.clashempire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.util.IabResult;
import com.util.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
	private MainActivity activity;

	@Before
	public void launch()
	{
		activity = GameLooper.launch();
	}

	@Test
	public void storeAnsweringUnpaidSendsFailed() throws Exception
	{
		activity.Pay("gem_100", "order-7");
		GameLooper.play(activity);
		// The store has not been set to pay, so even a RESULT_OK answer must end in the failure
		// message.
		assertTrue(GameLooper.lastMessage(), GameLooper.lastMessage().startsWith("RecieveAndroidMessage: GooglePurchaseFailed,"));
	}

	@Test
	public void paidPurchaseIsConsumedOnce() throws Exception
	{
		activity.mHelper.setStorePays(true);
		activity.Pay("gem_100", "order-7");
		GameLooper.play(activity);
		// The success message is comma-separated, with the sku in field 3. The consume message
		// swaps fields 1 and 2 and then appends the sku and the payload, for example
		// GoogleConsumeSuccess,<paid[2]>,<paid[1]>,gem_100,order-7.
		String[] paid = GameLooper.lastMessage().split(",");
		assertEquals("RecieveAndroidMessage: GooglePurchaseSuccess", paid[0]);
		assertEquals("gem_100", paid[3]);
		activity.Consume("gem_100");
		GameLooper.play(activity);
		assertEquals("RecieveAndroidMessage: GoogleConsumeSuccess," + paid[2] + "," + paid[1] + ",gem_100,order-7", GameLooper.lastMessage());
		int sent = GameLooper.messages().size();
		// The first consume removed the item from the stub store, so a second consume must send no
		// message at all.
		activity.Consume("gem_100");
		GameLooper.play(activity);
		assertEquals(sent, GameLooper.messages().size());
	}

	@Test
	public void nullPayloadSucceedsWhenPaid() throws Exception
	{
		activity.mHelper.setStorePays(true);
		// A null developer payload must not stop a paid purchase from succeeding.
		activity.Pay("gem_100", null);
		GameLooper.play(activity);
		assertTrue(GameLooper.lastMessage(), GameLooper.lastMessage().startsWith("RecieveAndroidMessage: GooglePurchaseSuccess,"));
	}

	@Test
	public void secondPayWhileOneRunsShowsToast()
	{
		activity.Pay("gem_100", "order-7");
		// The first purchase screen has not been answered yet, so the helper still reports a flow
		// in progress and the second Pay must show the toast.
		activity.Pay("gem_100", "order-8");
		ShadowLooper.idleMainLooper();
		assertEquals("another PurchaseFlow is in progress!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payloadThatDoesNotMatchShowsAlert()
	{
		// A purchase whose payload does not match what Pay sent must be rejected with an alert.
		activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(true, "Success"), new Purchase("gem_100", "forged", "o", "t"));
		assertEquals("Error: Error purchasing.Authenticity verification failed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
