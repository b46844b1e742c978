/*
 * Hands every broadcast this receiver gets, in a fixed order, to a new instance of the Google
 * Analytics campaign receiver, then AppsFlyer, Tune and the Google conversion install receiver,
 * each with the same context and intent.
 */
package com.dallerio.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.google.ads.conversiontracking.InstallReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.tune.TuneTracker;

/** 统一接收广播类（GA, APPFLYER,Tune,GOOGLE CONVERSION）. */
public class GaeaADReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		new CampaignTrackingReceiver().onReceive(context, intent);
		new AppsFlyerLib().onReceive(context, intent);
        new TuneTracker().onReceive(context, intent);
		new InstallReceiver().onReceive(context, intent);
	}
}
