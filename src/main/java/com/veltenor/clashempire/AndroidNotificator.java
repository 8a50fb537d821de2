/*
 * Schedules local notifications with AlarmManager and shows each one when its alarm fires.
 * ShowNotification packs the app name, title, text and id into a broadcast intent aimed at this
 * receiver, sets a one-shot or daily alarm for it, and records the id in shared preferences. When
 * the alarm fires, onReceive builds the notification from those extras. ClearNotification goes
 * through the recorded ids, cancels both the pending alarms and the notifications already shown,
 * and then forgets the ids. Both static methods use MainActivity.instance as their context, so
 * that field must be set before either is called.
 */
package com.veltenor.clashempire;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.HashSet;
import java.util.Set;

public class AndroidNotificator extends BroadcastReceiver
{
	static final String PREFS = "notificationIds";
	
	public static void ShowNotification(String pAppName, String pTitle,
			String pContent, int pDelaySecond, boolean pIsDailyLoop,
			int notificationId)
	{
		Context context = MainActivity.instance;
		Intent intent = new Intent(context, AndroidNotificator.class);
		intent.putExtra("appName", pAppName);
		intent.putExtra("title", pTitle);
		intent.putExtra("content", pContent);
		intent.putExtra("id", notificationId);
		// The notification id doubles as the request code, so each id gets its own PendingIntent.
		// FLAG_UPDATE_CURRENT makes a second call with the same id replace the extras of the
		// earlier one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The delay is multiplied as a long so a large delay cannot overflow an int. For example,
		// 5 seconds puts the alarm 5000 ms past the current time since boot.
		long triggerAt = SystemClock.elapsedRealtime() + pDelaySecond * 1000L;
		if (pIsDailyLoop)
		{
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, AlarmManager.INTERVAL_DAY, pendingIntent);
		}
		else
		{
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pendingIntent);
		}
		
		SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// The set from getStringSet is copied before the new id is added, because the returned
		// instance must not be modified. Adding an id already in the set changes nothing.
		Set<String> ids = new HashSet<String>(preferences.getStringSet("ids", new HashSet<String>()));
		ids.add(notificationId + "");
		preferences.edit().putStringSet("ids", ids).commit();
	}
	
	public static void ClearNotification()
	{
		Context context = MainActivity.instance;
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		
		for (String id : preferences.getStringSet("ids", new HashSet<String>()))
		{
			int notificationId = Integer.parseInt(id);
			Intent intent = new Intent(context, AndroidNotificator.class);
			// This rebuilds a PendingIntent that matches the scheduled one: same class, same
			// request code. Extras are not part of the match, so they need not be repeated for the
			// alarm to be cancelled.
			alarmManager.cancel(PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			notificationManager.cancel(notificationId);
		}
		// The key is removed only after every id has been cancelled, so a later ShowNotification
		// starts from an empty set.
		preferences.edit().remove("ids").commit();
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent notificationIntent = new Intent(context, MainActivity.class);
		// Tapping the notification opens MainActivity, and setAutoCancel removes the notification
		// at the same time.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setTicker(intent.getStringExtra("appName"))
				.setContentTitle(intent.getStringExtra("title"))
				.setContentText(intent.getStringExtra("content"))
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under the id carried in the intent, which is what lets
		// ClearNotification cancel it by that id. An intent with no id extra falls back to 0.
		notificationManager.notify(intent.getIntExtra("id", 0), notification);
	}
}
