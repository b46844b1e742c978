/*
 * Each delivered broadcast asks WLMgr for another hotspot scan unless scanning was stopped, so
 * scans keep following one another.
 */
package com.dw.WLanLink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WLScanReceiver extends BroadcastReceiver
{
	protected static final String TAG = "WLMgr";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d(TAG, "WLScanReceiver.onReceive......" + intent + " ctx = " + context);
		//so the scan contiously. 
		if(false==WLMgr.isScanStopped()){
			WLMgr.inst().updateHotspotScan();
		}
	}

}
