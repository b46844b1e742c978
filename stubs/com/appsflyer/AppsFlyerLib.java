// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib). Nothing is sent: each launch and
// event is kept in `events`, as "launch", "name|value|currency" or "name|{values}", in order. As
// in the SDK, nothing is tracked before a dev key is set. It is also the SDK's install referrer
// receiver: the referrer of each INSTALL_REFERRER broadcast is kept in `referrer`.
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib extends BroadcastReceiver {
    /** Every launch and event tracked, in order. */
    public static final List<String> events = new ArrayList<String>();
    public static String referrer;
    private static String devKey;
    private static String currencyCode = "USD";

    public static synchronized void setAppsFlyerKey(String key) {
        devKey = key;
    }

    public static synchronized void setCurrencyCode(String code) {
        currencyCode = code;
    }

    public static synchronized void sendTracking(Context context) {
        record("launch");
    }

    public static synchronized void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        record(eventName + "|" + eventValue + "|" + currencyCode);
    }

    public static synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        record(eventName + "|" + new TreeMap<String, Object>(eventValues));
    }

    private static void record(String line) {
        if (devKey != null && !devKey.isEmpty()) {
            events.add(line);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            synchronized (AppsFlyerLib.class) {
                referrer = intent.getStringExtra("referrer");
            }
        }
    }
}
