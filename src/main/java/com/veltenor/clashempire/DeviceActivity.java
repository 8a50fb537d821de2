/*
 * Gathers facts about the device and its connection, and pushes each one to the Unity object
 * "GameLooper" through UnitySendMessage, using the method's own name as the message name. It is
 * built around a host activity, and every system service and window lookup goes through that
 * activity. GetDeviceId depends on GetId, which tries four sources in a fixed order: the Wi-Fi
 * MAC, the IMEI, the SIM serial, and finally a UUID kept in SharedPreferences by GetUUID. Only
 * GetId and GetUUID return values; the other methods send their result to Unity.
 */
package com.veltenor.clashempire;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.unity3d.player.UnityPlayer;

import java.util.UUID;

public class DeviceActivity extends Activity
{
	/**
	 * The host activity handed in by the caller; all service and display lookups use it rather
	 * than this object's own Activity state.
	 */
	private Activity activity;
	public DeviceActivity(Activity activity)
	{
		this.activity = activity;
	}
	
	public void GetDeviceId()
	{
		// The id carries a prefix naming its source, for example "id" followed by a 36-character
		// UUID string when only the stored UUID was available.
		String id = GetId(activity);
		UnityPlayer.UnitySendMessage("GameLooper", "GetDeviceId", id);		
	}
	
	public void GetSystemSoftware()
	{
		UnityPlayer.UnitySendMessage("GameLooper", "GetSystemSoftware", Build.VERSION.RELEASE);		
	}
	
	public void GetSystemHardware()
	{
		UnityPlayer.UnitySendMessage("GameLooper", "GetSystemHardware", Build.MODEL);		
	}
	
	public void GetTelecomOper()
	{
		TelephonyManager tm = (TelephonyManager)activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);	
    	
		// The literal-first equals calls below stay null-safe, so an empty or missing operator
		// code just keeps the default label.
		String operator = tm.getSimOperator();
		
		String type = "未知";
		
		if ("46000".equals(operator) || "46002".equals(operator)|| "46007".equals(operator))
		{
			type = "移动";
		}
		else if ("46001".equals(operator)) 
		{
			type = "联通";
		} 
		else if ("46003".equals(operator)) 
		{
			type = "电信";
		}
		
		// Logs the raw operator code, while Unity receives only the mapped label.
		System.out.println("GetTelecomOper="+operator);
		
		UnityPlayer.UnitySendMessage("GameLooper", "GetTelecomOper", type);
	}
	
	public void GetNetwork()
	{
		// An empty string is sent when there is no active network, or when the type or subtype
		// matches none of the cases below.
		String type = "";
        ConnectivityManager connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null)
        {
        	if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
        	{
        		type = "wifi";
        	}
        	else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)
        	{
        		// The subtype is read only for mobile connections; any other connection type
        		// (neither Wi-Fi nor mobile) sends "".
        		int networkType = activeNetInfo.getSubtype();
        		
	            // There is no default branch, so an unlisted subtype leaves type as "".
	            switch (networkType)
	            {
	                case TelephonyManager.NETWORK_TYPE_GPRS:
	                case TelephonyManager.NETWORK_TYPE_EDGE:
	                case TelephonyManager.NETWORK_TYPE_CDMA:
	                case TelephonyManager.NETWORK_TYPE_1xRTT:
	                case TelephonyManager.NETWORK_TYPE_IDEN:
	                	type = "2g";
	                    break;
	                case TelephonyManager.NETWORK_TYPE_UMTS:
	                case TelephonyManager.NETWORK_TYPE_EVDO_A:
	                case TelephonyManager.NETWORK_TYPE_HSDPA:
	                case TelephonyManager.NETWORK_TYPE_EVDO_0:
	                case TelephonyManager.NETWORK_TYPE_EVDO_B:
	                case TelephonyManager.NETWORK_TYPE_HSUPA:
	                case TelephonyManager.NETWORK_TYPE_HSPA:
	                case TelephonyManager.NETWORK_TYPE_EHRPD:
	                case TelephonyManager.NETWORK_TYPE_HSPAP:
	                	type = "3g";
	                    break;
	                case TelephonyManager.NETWORK_TYPE_LTE:		// api level 11
	                	type = "4g";
	                    break;
	            }
        	}
        }
		
		UnityPlayer.UnitySendMessage("GameLooper", "GetNetwork", type);
	}
	
	public void GetDensity()
	{
		 DisplayMetrics metrics = new DisplayMetrics();
		 activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 // The integer dpi is turned into text by concatenation, for example 480 becomes "480".
		 UnityPlayer.UnitySendMessage("GameLooper", "GetDensity", metrics.densityDpi+"");		 
	}
	
	public void GetMac()
	{
		// Any exception is swallowed, and in that case no GetMac message reaches Unity at all.
		try
		{					
			WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
	        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	        String wifiMac = wifiInfo.getMacAddress();
	        
	        UnityPlayer.UnitySendMessage("GameLooper", "GetMac", wifiMac);
		}
		catch(Exception e)
		{
		}	
	}
	
	/**
	 * Returns the first source that yields a non-empty value, with its prefix attached, or "" when
	 * every source fails.
	 */
	public String GetId(Context context)
	{		 
		// The builder only ever holds one prefix and one value, because each branch returns right
		// after appending.
		StringBuilder device_id= new StringBuilder();	
		
	    /**
	     * WIFI的MAC
	     */
	    try
	    {    	
	        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	        WifiInfo info = wifi.getConnectionInfo();
	        String wifiMac = info.getMacAddress();
	        // A null MAC throws on isEmpty; the catch below then falls through to the IMEI step.
	        // The fixed value compared here is also skipped.
	        if (!wifiMac.isEmpty() && !"02:00:00:00:00:00".equals(wifiMac))
	        {
	        	device_id.append("wifi");
	        	device_id.append(wifiMac);
	        	return (device_id.toString());
	        }
	    }
	    catch(Exception e)
	    {
	    	// Logged only; control moves on to the next source.
	    	System.out.println("GetId-wifi");
	    }
	    
	    /**
	     * IMEI
	     */
	    try 
	    {
	        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        String imei = tm.getDeviceId();
	        // As with the MAC, a null IMEI throws and is caught, which falls through to the SIM
	        // serial.
	        if( !imei.isEmpty() )
	        {		
	        	device_id.append("imei");
	        	device_id.append(imei);
	        	return (device_id.toString());	           
	        }            
	    }
	    catch(Exception e)
	    {
	    	System.out.println("GetId-IMEI");
	    }
	    
	    /**
	     * SIM卡序列号
	     */
	    try
	    {
	        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        String sn = tm.getSimSerialNumber();
	        if( !sn.isEmpty())
	        {
	            device_id.append("sn");
	            device_id.append(sn);
	            return (device_id.toString());
	        }
	    }
	    catch(Exception e)
	    {
	    	System.out.println("GetId-sn");
	    }
	    
	    /**
	     * UUID，随机生成并保存在本地
	     */
	    try
	    {
	        // GetUUID returns null if the preferences object is null; isEmpty then throws, and
	        // GetId ends with "".
	        String uuid = GetUUID(context);
	        if( !uuid.isEmpty())
	        {
	            device_id.append("id");
	            device_id.append(uuid);
	            return (device_id.toString());
	        }
	    }
	    catch(Exception e)
	    {
	    	System.out.println("GetId-uuid");
	    }
	    
	    return "";    	    
	}
 		
	/**
	 * Reads the "uuid" key from the private "sysCacheMap" preferences. A new random UUID is
	 * generated only when that key is empty, so repeated calls return the same value.
	 */
	public String GetUUID(Context context)
	{		
		String uuid = null;	
		SharedPreferences sharePreferences = context.getSharedPreferences("sysCacheMap",
				Context.MODE_PRIVATE);
		if (sharePreferences != null) 
		{
			uuid = sharePreferences.getString("uuid", "");
			
			if (uuid.isEmpty()) 
			{
				uuid = UUID.randomUUID().toString();
				SharedPreferences.Editor edit = sharePreferences.edit();
				edit.putString("uuid", uuid);
				// commit writes synchronously, so the new UUID is stored before it is returned.
				edit.commit();
			}		
		}
		
		return uuid;	
	}
}
