package com.veltenor.clashempire;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/*
 * The start: plays the part of the game that hosts this code. Android (Robolectric) launches MainActivity,
 * then each call named in -Dcalls is made by name, as Unity's AndroidJavaObject.Call does, and between
 * calls this class plays the device. What GameLooper receives, and each activity, toast and notification shown, is printed.
 *   mvn -q test -Dtest=GameLooper -Dcalls="GetDeviceId;GetNetwork;Pay|gem_100|order-7"
 */
@RunWith(RobolectricTestRunner.class)
public class GameLooper
{
	@Test
	public void run() throws Exception
	{
		MainActivity activity = launch();
		int printed = print(0);
		for (String call : System.getProperty("calls", "").trim().split("\\s*;\\s*"))
		{
			if (call.isEmpty())
			{
				continue;
			}
			String[] parts = call.split("\\|", -1);
			System.out.println("> " + call);
			Object returned = call(activity, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
			if (returned != null)
			{
				System.out.println("returned: " + returned);
			}
			int toasts = ShadowToast.shownToastCount();
			play(activity);
			if (ShadowToast.shownToastCount() > toasts)
			{
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			printed = print(printed);
		}
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification shown : notificationManager.getActiveNotifications())
		{
			System.out.println("notification " + shown.getId() + ": " + shown.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " / " + shown.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
		}
	}

	/** Android starts the launcher activity. */
	static MainActivity launch()
	{
		MainActivity.instance = null;
		ShadowAlarmManager.setAutoSchedule(true);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Unity's AndroidJavaObject.Call: the public method of that name, its String, int and boolean arguments parsed from text. */
	static Object call(Activity activity, String name, String... args) throws Exception
	{
		for (Method method : activity.getClass().getMethods())
		{
			Class<?>[] types = method.getParameterTypes();
			if (!method.getName().equals(name) || types.length != args.length)
			{
				continue;
			}
			Object[] values = new Object[args.length];
			for (int i = 0; i < args.length; i++)
			{
				values[i] = types[i] == int.class ? (Object) Integer.parseInt(args[i])
						: types[i] == boolean.class ? (Object) Boolean.parseBoolean(args[i]) : args[i];
			}
			return method.invoke(activity, values);
		}
		throw new NoSuchMethodException(name + " with " + args.length + " arguments");
	}

	/** The device between calls: runs the loopers and the services started, answers the store's screen, lets the clock pass to the alarms set. */
	static void play(Activity activity) throws Exception
	{
		idle();
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
		{
			runService(service);
		}
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null)
		{
			shadowOf(activity).getNextStartedActivity();
			System.out.println("activity started: " + started.intent + (started.requestCode < 0 ? "" : " for result, answered RESULT_OK"));
			if (started.requestCode >= 0)
			{
				shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
				idle();
			}
		}
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms())
		{
			long wait = alarm.triggerAtTime - SystemClock.elapsedRealtime();
			if (wait > 0)
			{
				ShadowLooper.idleMainLooper(wait, TimeUnit.MILLISECONDS);
			}
		}
		idle();
	}

	/** Android hands the intent to GCMIntentService, which handles it on its own thread. */
	static void runService(Intent intent)
	{
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		idle();
	}

	/** Runs every looper, the IntentService's own among them, until it is idle. */
	static void idle()
	{
		for (Looper looper : ShadowLooper.getAllLoopers())
		{
			shadowOf(looper).idle();
		}
	}

	/** What GameLooper has received through UnityPlayer.UnitySendMessage, as "Method: message". */
	static List<String> messages()
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
		{
			messages.add(item.msg.substring("GameLooper.".length()));
		}
		return messages;
	}

	static String lastMessage()
	{
		List<String> messages = messages();
		return messages.get(messages.size() - 1);
	}

	private static int print(int from)
	{
		List<String> messages = messages();
		for (int i = from; i < messages.size(); i++)
		{
			System.out.println("GameLooper." + messages.get(i));
		}
		return messages.size();
	}
}
