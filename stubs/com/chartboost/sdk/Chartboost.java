// Stand-in for the Chartboost SDK (com.chartboost.sdk.Chartboost). There is no ad server here:
// starting keeps the app id and signature, and each interstitial asked for is kept in
// `interstitials` as "appId|location"; as in the SDK, none is shown before startWithAppId, and
// none before the host activity's onCreate and onStart have been passed on. Each session started
// for a started app id is counted in `sessions`.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.ArrayList;
import java.util.List;

public class Chartboost {
    /** Every interstitial shown, in order. */
    public static final List<String> interstitials = new ArrayList<String>();
    public static int sessions;
    private static String appId;
    private static String appSignature;
    private static CBLogging.Level loggingLevel = CBLogging.Level.INTEGRATION;
    private static Activity hostActivity;
    private static boolean created, started;

    public static synchronized void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
        appSignature = signature;
        hostActivity = activity;
    }

    public static synchronized void setLoggingLevel(CBLogging.Level level) {
        loggingLevel = level;
    }

    public static synchronized void onCreate(Activity activity) {
        created = activity == hostActivity;
    }

    public static synchronized void onStart(Activity activity) {
        started = created && activity == hostActivity;
    }

    public static synchronized void startSession() {
        if (appId != null) {
            sessions++;
        }
    }

    public static synchronized void showInterstitial(String location) {
        if (appId != null && started) {
            interstitials.add(appId + "|" + location);
        }
    }
}
