/*
 * Handles GCM callbacks for the sender id below. When a message arrives, it posts a notification
 * that shows the app's icon and label, uses the "msg" extra as its body, and opens MainActivity
 * when tapped. When registration completes, it calls back into MainActivity, which reads the
 * stored registration id and forwards it to Unity. Errors and unregistration are only logged.
 */
package com.veltenor.clashempire;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService 
{
	/**
	 * The same value is passed to the base class and used by MainActivity when it registers, so
	 * the two always match.
	 */
	public static final String SENDERID = "YOUR_GCM_SENDER_ID";
	
	public GCMIntentService() 
	{
		super(SENDERID);
	}
	
	@Override
	protected void onError(Context context, String errorId) 
	{
		Log.d("GCMIntentService","onError错误");
	}

	@Override
	protected void onMessage(Context context, Intent intent) 
	{
		Log.d("GCMIntentService","收到新消息!");
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		PackageManager pm = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		
		try
		{
			applicationInfo = pm.getApplicationInfo(context.getPackageName(),
					 PackageManager.GET_META_DATA);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		int icon = applicationInfo.icon;		
		CharSequence tickerText = pm.getApplicationLabel(applicationInfo);
		long when = System.currentTimeMillis();
		
		Notification notification = new Notification(icon, tickerText, when);
		
		CharSequence contentTitle = pm.getApplicationLabel(applicationInfo);
		CharSequence contentText = intent.getStringExtra("msg");
		Intent notificationIntent = new Intent(this, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				 notificationIntent, 0);
		notification.setLatestEventInfo(getApplicationContext(), contentTitle, contentText,
				 contentIntent);
		// The fixed id 101 means each new message replaces the previous notification instead of
		// adding another.
		notificationManager.notify(101, notification);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) 
	{
		// The next line casts the static MainActivity.instance, which is set only in
		// MainActivity.onCreate, so that activity must already exist in this process.
		Log.d("GCMIntentService","onRegistered注册完成");	
		
		((MainActivity) MainActivity.instance).RegistrarGCM();
	}

	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		Log.d("GCMIntentService","onUnregistered注销注册");
	}
}
