// Stand-in for AdWords conversion tracking's install referrer receiver
// (com.google.ads.conversiontracking.InstallReceiver): keeps the referrer of each INSTALL_REFERRER
// broadcast it is given in `referrers`.
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class InstallReceiver extends BroadcastReceiver {
    /** The referrers received, in order. */
    public static final List<String> referrers = new ArrayList<String>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            synchronized (referrers) {
                referrers.add(intent.getStringExtra("referrer"));
            }
        }
    }
}
