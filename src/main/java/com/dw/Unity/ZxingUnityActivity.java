/*
 * Main activity built on xGameBase. It forwards each lifecycle, saved-state, configuration and
 * activity-result event to ThirdPtf. On resume and pause it also reports app activation and
 * deactivation to the Facebook app events logger.
 */
package com.dw.Unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.talletra.sdk.ThirdPtf;
import com.facebook.appevents.AppEventsLogger;

public class ZxingUnityActivity extends xGameBase
{
	public static int screenHeight = 0;
	public static int screenWidth = 0;
	private static String TAG = "Unity";
	
	@Override
	protected void onCreate(Bundle paramBundle)
	{
		Log.d(TAG, "onCreate......");
		super.onCreate(paramBundle);

		// super.onCreate must run first, because it creates mUnityPlayer, whose context ThirdPtf
		// needs before its Facebook init.
		ThirdPtf.mContext = mUnityPlayer.getContext();
		ThirdPtf.InitFaceBook(this,this,paramBundle);
	}

	@Override
	protected void onDestroy()
	{		
		Log.d(TAG, "UnityActivity Destroyed......");
		// Both ThirdPtf teardown calls run before the base class quits the Unity player.
		ThirdPtf.Destory();
		ThirdPtf.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		Log.d(TAG, "UnityActivity onPause......");
		
		ThirdPtf.onPause(this);
		
		super.onPause();
		
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	protected void onResume()
	{
		Log.d(TAG, "UnityActivity onResume......");
		
		ThirdPtf.onResume(this);
		
		super.onResume();
		
		AppEventsLogger.activateApp(this);
	}

	@Override
	protected void onRestart()
	{
		Log.d(TAG, "UnityActivity onRestart......");
		ThirdPtf.onRestart(this);
		super.onRestart();
	}

    @Override
    protected void onStart(){
        Log.d(TAG, "UnityActivity onStart......");
        ThirdPtf.onStart(this);
        super.onStart();
    }

	@Override
	protected void onStop(){
		Log.d(TAG, "UnityActivity onStop......");
		ThirdPtf.onStop(this);
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);

		ThirdPtf.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration)
	{
		super.onConfigurationChanged(paramConfiguration);
		ThirdPtf.onConfigurationChanged(this, paramConfiguration);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.w(TAG, "onActivityResult : requestCode " + requestCode + ";resultCode " + resultCode);
		// The base class passes the result to SysServerMgr first, and then ThirdPtf receives it.
		super.onActivityResult(requestCode, resultCode, data);

		ThirdPtf.onActivityResult(this,requestCode,resultCode,data);

	}
}
