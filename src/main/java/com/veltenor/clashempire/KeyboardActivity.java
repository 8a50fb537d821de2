/*
 * Takes as the keyboard height the part of the root view that lies below the window's visible
 * frame, and sends that number as text to GameLooper's GetKeyboardHeight through UnityPlayer.
 */
package com.veltenor.clashempire;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.unity3d.player.UnityPlayer;

public class KeyboardActivity extends Activity
{
	private Activity activity;
	public KeyboardActivity(Activity activity)
	{
		this.activity = activity;
	}
	
	public void GetKeyboardHeight()
	{
		View rootView = activity.getWindow().getDecorView().getRootView();
		Rect visible = new Rect();
		rootView.getWindowVisibleDisplayFrame(visible);
		int height = rootView.getHeight() - visible.bottom;
		UnityPlayer.UnitySendMessage("GameLooper", "GetKeyboardHeight", height + "");
	}
}
