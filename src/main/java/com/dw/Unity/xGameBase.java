/*
 * Native activity that hosts the Unity player full screen and forwards input, focus, configuration
 * and lifecycle events to it. onCreate creates the player and makes it the content view. It also
 * registers this activity for connectivity broadcasts through a NetMonitor receiver and the static
 * ehList, and sets WLanProxy's link limit. onDestroy undoes these steps before quitting the
 * player. netState passes each network state's ordinal to the Unity object BluetoothManager when
 * SysServerMgr allows it. The Cocos2dx helper callbacks have empty bodies.
 */
package com.dw.Unity;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.dw.WLanLink.WLanProxy;
import com.unity3d.player.UnityPlayer;

import org.cocos2dx.lib.Cocos2dxHelper;

public class xGameBase extends NativeActivity implements NetMonitor.NetEventHandle,Cocos2dxHelper.Cocos2dxHelperListener
{
	private static String TAG = "ZxingUnityActivityBase";

	protected UnityPlayer mUnityPlayer;
	protected NetMonitor  mNetMonitor = new NetMonitor();

	/**
	 * Loading the library in a static block makes it available before any instance code runs; if
	 * the library is missing, loading this class fails.
	 */
	static
	{
		System.loadLibrary("360Pay");
	}

	@Override
	protected void onCreate(Bundle paramBundle)
	{
		Log.d(TAG, "onCreate......");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(paramBundle);
		// takeSurface(null) keeps NativeActivity from taking the window surface for native code,
		// leaving it to the Unity player's view.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);
		mUnityPlayer = new UnityPlayer(this);

		// hide_status_bar defaults to true when the setting is absent.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// onDestroy unregisters the receiver and removes this handler, so the static list stops
		// holding a destroyed activity.
		NetMonitor.ehList.add(this);
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetMonitor, filter);
		WLanProxy.setMaxLinkNum(10);
	}

	public static void initVoiceJni()
	{
		Log.d(TAG, "initVoiceJni......");
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(mNetMonitor);
		NetMonitor.ehList.remove(this);
		Log.d(TAG, "UnityActivity Destroyed......");
		WLanProxy.destroyed();
		mUnityPlayer.quit();
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		Log.d(TAG, "onPause......");
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override
	protected void onResume()
	{
		Log.d(TAG, "onResume......");
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration)
	{
		Log.d(TAG, "onConfigurationChanged......");
		super.onConfigurationChanged(paramConfiguration);
		mUnityPlayer.configurationChanged(paramConfiguration);
	}

	@Override
	public void onWindowFocusChanged(boolean paramBoolean)
	{
		Log.d(TAG, "onWindowFocusChanged......");
		super.onWindowFocusChanged(paramBoolean);
		mUnityPlayer.windowFocusChanged(paramBoolean);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
	{
		// Only ACTION_MULTIPLE events, meaning repeated keys or character strings, go straight to
		// the player here. Other keys take the normal path to onKeyDown and onKeyUp, which also
		// hand them to the player.
		return (paramKeyEvent.getAction() == KeyEvent.ACTION_MULTIPLE) ? mUnityPlayer.injectEvent(paramKeyEvent) :
			super.dispatchKeyEvent(paramKeyEvent);
	}

	@Override
	public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent)
	{
		return mUnityPlayer.injectEvent(paramKeyEvent);
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
	{
		return mUnityPlayer.injectEvent(paramKeyEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent)
	{
		return mUnityPlayer.injectEvent(paramMotionEvent);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent paramMotionEvent)
	{
		return mUnityPlayer.injectEvent(paramMotionEvent);
	}

	@Override
	public void showDialog(String pTitle, String pMessage)
	{}

	@Override
	public void showEditTextDialog(String pTitle,
								   String pContent,
								   int pInputMode,
								   int pInputFlag,
								   int pReturnType,
								   int pMaxLength)
	{}

	@Override
	public void runOnGLThread(Runnable pRunnable)
	{}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult requestCode:" + requestCode+" resultCode:" + resultCode);
		// Results go only to SysServerMgr; the framework's own handler is not called.
		SysServerMgr.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	public void netState(NetMonitor.NetState netCode) 
	{
		Log.d(TAG, "NetState netCode:"+netCode);		
		switch(netCode)
		{
			
			// With only a default branch, every state is forwarded while mNetStateSendEnable is
			// true. Because ordinal() is used, the number Unity receives depends on the enum's
			// declaration order.
			default:
				if(SysServerMgr.mNetStateSendEnable == true)
					UnityPlayer.UnitySendMessage("BluetoothManager", "SetNetState", "" + netCode.ordinal());
		}
	}
}
