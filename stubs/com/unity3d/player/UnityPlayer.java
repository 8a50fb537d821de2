/*
 * Stand-in for the Unity engine's player: the game that hosts this code is not here.
 * UnitySendMessage logs each message under the tag "Unity", so a run shows, and a test reads, what GameLooper got.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static final String TAG = "Unity";

	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		Log.i(TAG, gameObject + "." + methodName + ": " + message);
	}
}
