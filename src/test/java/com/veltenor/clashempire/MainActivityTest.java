/*
 * Robolectric tests of the MainActivity methods that report device facts to the game. Each test
 * gets a fresh activity from GameLooper.launch, sets up a shadowed system service where needed,
 * calls the method, and compares the last message that the UnityPlayer stub logged for GameLooper.
 * A few tests instead check a return value or the intent that was started.
 */
package com.veltenor.clashempire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.appsflyer.AppsFlyerProperties;
import com.flurry.android.FlurryAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private MainActivity activity;

	@Before
	public void launch()
	{
		// launch clears MainActivity.instance and turns on alarm auto-scheduling before building
		// the activity, so no state carries over from an earlier test.
		activity = GameLooper.launch();
	}

	@Test
	public void startSetsUpBilling()
	{
		// Launching alone runs the billing setup. The stub helper always reports success, so the
		// setup message is the last one sent.
		assertEquals("RecieveAndroidMessage: Google Play Init Success", GameLooper.lastMessage());
	}

	@Test
	public void initThirdPartSdkStartsFlurryAndAppsFlyer() throws Exception
	{
		activity.InitThirdPartSDK();
		// play runs the loopers, the started services and any due alarms, so work posted by
		// InitThirdPartSDK has finished before the checks run.
		GameLooper.play(activity);
		assertTrue(FlurryAgent.isSessionActive());
		assertEquals(MainActivity.APPFLYERKEY, AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));
	}

	@Test
	public void keyboardHeightIsWhatTheVisibleFrameLeavesUncovered()
	{
		activity.GetKeyboardHeight();
		assertEquals("GetKeyboardHeight: 0", GameLooper.lastMessage());
		Display display = ShadowDisplay.getDefaultDisplay();
		// Shrinking the shadow display by 300 px lowers the visible frame's bottom while the root
		// view keeps its height. The reported height is expected to go from 0 to 300.
		shadowOf(display).setHeight(display.getHeight() - 300);
		activity.GetKeyboardHeight();
		assertEquals("GetKeyboardHeight: 300", GameLooper.lastMessage());
	}

	@Test
	public void deviceIdIsTheMacElseAKeptUuid()
	{
		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifiManager.getConnectionInfo()).setMacAddress("a4:5e:60:e1:2b:3c");
		activity.GetDeviceId();
		// A real MAC is sent with a "wifi" prefix.
		assertEquals("GetDeviceId: wifia4:5e:60:e1:2b:3c", GameLooper.lastMessage());
		// The placeholder MAC 02:00:00:00:00:00 must not be used. The expected fallback is "id"
		// followed by a 36-character UUID, and an empty MAC must then return that same UUID, which
		// shows the fallback is kept between calls.
		shadowOf(wifiManager.getConnectionInfo()).setMacAddress("02:00:00:00:00:00");
		activity.GetDeviceId();
		String uuid = GameLooper.lastMessage();
		assertTrue(uuid, uuid.matches("GetDeviceId: id[0-9a-f-]{36}"));
		shadowOf(wifiManager.getConnectionInfo()).setMacAddress("");
		activity.GetDeviceId();
		assertEquals(uuid, GameLooper.lastMessage());
	}

	@Test
	public void systemIsReleaseAndModel()
	{
		activity.GetSystemSoftware();
		assertEquals("GetSystemSoftware: " + Build.VERSION.RELEASE, GameLooper.lastMessage());
		activity.GetSystemHardware();
		assertEquals("GetSystemHardware: " + Build.MODEL, GameLooper.lastMessage());
	}

	@Test
	public void telecomOperatorFromSimCode()
	{
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// SIM operator code 46001 must map to its operator name. 31026, a code the method does not
		// recognise, gets the unknown-operator text.
		shadowOf(telephonyManager).setSimOperator("46001");
		activity.GetTelecomOper();
		assertEquals("GetTelecomOper: 联通", GameLooper.lastMessage());
		shadowOf(telephonyManager).setSimOperator("31026");
		activity.GetTelecomOper();
		assertEquals("GetTelecomOper: 未知", GameLooper.lastMessage());
	}

	@Test
	public void networkType()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active mobile network of LTE subtype is expected to report "4g", Wi-Fi "wifi", and no
		// active network an empty value after the colon.
		shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		activity.GetNetwork();
		assertEquals("GetNetwork: 4g", GameLooper.lastMessage());
		shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		activity.GetNetwork();
		assertEquals("GetNetwork: wifi", GameLooper.lastMessage());
		shadowOf(connectivityManager).setActiveNetworkInfo(null);
		activity.GetNetwork();
		assertEquals("GetNetwork: ", GameLooper.lastMessage());
	}

	@Test
	public void densityAndMac()
	{
		activity.GetDensity();
		// Density is the raw densityDpi, and the MAC is passed on exactly as the WifiManager
		// returns it.
		assertEquals("GetDensity: " + activity.getResources().getDisplayMetrics().densityDpi, GameLooper.lastMessage());
		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		activity.GetMac();
		assertEquals("GetMac: " + wifiManager.getConnectionInfo().getMacAddress(), GameLooper.lastMessage());
	}

	@Test
	public void localeIsTheDefaultCountry()
	{
		// getLocale returns the country code of the JVM default locale, so KOREA gives "KR".
		Locale.setDefault(Locale.KOREA);
		assertEquals("KR", activity.getLocale());
	}

	@Test
	public void linksOpenAViewIntent()
	{
		activity.GotoLike("https://example.com/page");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/page", intent.getDataString());
		activity.GotoMarket();
		// GotoMarket points a market: details link at the app's own package.
		assertEquals("market://details?id=com.veltenor.clashempire", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
