/*
 * Robolectric tests of the notification paths. They cover local notifications set through
 * AlarmManager, whose alarms fire when the main looper's clock is advanced because launch turns on
 * auto-scheduling. They also cover clearing those notifications, GCM registration through the
 * GCMRegistrar stub, and push intents handled by GCMIntentService.
 */
package com.veltenor.clashempire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest
{
	private MainActivity activity;
	private NotificationManager notificationManager;

	@Before
	public void launch()
	{
		activity = GameLooper.launch();
		notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Looks up the notification by id and checks its title, its text, and that tapping it opens
	 * MainActivity.
	 */
	private void assertShown(int id, String title, String text)
	{
		Notification notification = shadowOf(notificationManager).getNotification(id);
		assertEquals(title, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void localNotificationShowsAfterItsDelay()
	{
		activity.ShowNotification("Clash Empire", "Troops", "Your troops are ready", 5, false, 7);
		// With a 5-second delay, 4 seconds is not enough for the alarm to fire. One more second
		// reaches the trigger time.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertNull(shadowOf(notificationManager).getNotification(7));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertShown(7, "Troops", "Your troops are ready");
	}

	@Test
	public void dailyLoopRepeatsEveryDay()
	{
		activity.ShowNotification("Clash Empire", "Troops", "Daily", 60, true, 8);
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// A daily loop must set a repeating alarm whose interval is one day.
		assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarmManager).getNextScheduledAlarm().interval);
	}

	@Test
	public void clearRemovesShownAndWaiting()
	{
		// Id 1 fires at once, and id 2 repeats daily from 60 seconds, so after the looper idles
		// one is shown and one is still waiting.
		activity.ShowNotification("Clash Empire", "Troops", "Now", 0, false, 1);
		activity.ShowNotification("Clash Empire", "Troops", "Later", 60, true, 2);
		ShadowLooper.idleMainLooper();
		activity.ClearNotifiction();
		// Advancing two days after clearing would fire the daily alarm if it were still set, so an
		// empty manager proves both were cancelled.
		ShadowLooper.idleMainLooper(2, TimeUnit.DAYS);
		assertEquals(0, shadowOf(notificationManager).size());
	}

	@Test
	public void registrarGcmRegistersOnceThenSendsTheId() throws Exception
	{
		activity.RegistrarGCM();
		GameLooper.play(activity);
		String sent = GameLooper.lastMessage();
		assertEquals("RecieveAndroidMessage: gcmid," + GCMRegistrar.getRegistrationId(activity), sent);
		activity.RegistrarGCM();
		assertEquals(sent, GameLooper.lastMessage());
		// The id message first appears second to last. That means the second call sent the stored
		// id once more, with no new registration and no other message in between.
		assertEquals(2, GameLooper.messages().size() - GameLooper.messages().indexOf(sent));
	}

	@Test
	public void pushMessageShowsNotification101()
	{
		// A push intent carrying a msg extra must be shown as notification 101, titled with the
		// app name.
		GameLooper.runService(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "Troops ready"));
		assertShown(101, "Clash Empire", "Troops ready");
	}

	@Test
	public void registrationErrorRegistersNothing()
	{
		GameLooper.runService(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		// When the registration intent carries only an error, no registration id is stored.
		assertEquals("", GCMRegistrar.getRegistrationId(activity));
	}
}
