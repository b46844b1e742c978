// Stand-in for the MobileAppTracker SDK (com.mobileapptracker.MobileAppTracker), which the Tune
// SDK (com.tune.Tune) extends: one tracker, made by Tune.init (null before). Nothing is sent: what
// the app tells the tracker about the user and device is kept in `profile`, and each measured
// session, event or action in `measured`, as "session", "name" or "name|items|revenue|currency|refId",
// each with the user id it was measured for.
package com.mobileapptracker;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MobileAppTracker {
    protected static MobileAppTracker instance;
    /** What the app set: user id, email, name, device ids, referral data. */
    public final Map<String, String> profile = new TreeMap<String, String>();
    /** Every session, event and action measured, in order. */
    public final List<String> measured = new ArrayList<String>();

    public static synchronized MobileAppTracker getInstance() {
        return instance;
    }

    protected synchronized void set(String key, String value) {
        profile.put(key, value);
    }

    protected synchronized void measure(String line) {
        measured.add(line + "|user=" + profile.get("user_id"));
    }

    public void setUserId(String userId) {
        set("user_id", userId);
    }

    public void setUserEmail(String email) {
        set("user_email", email);
    }

    public void setUserName(String name) {
        set("user_name", name);
    }

    public void setGoogleAdvertisingId(String adId, boolean isLATEnabled) {
        set("google_aid", adId);
        set("google_ad_tracking_disabled", String.valueOf(isLATEnabled));
    }

    public void setAndroidId(String androidId) {
        set("android_id", androidId);
    }

    public void setDeviceId(String deviceId) {
        set("device_id", deviceId);
    }

    public void setMacAddress(String macAddress) {
        set("mac_address", macAddress);
    }

    public void setReferralUrl(String url) {
        set("referral_url", url);
    }

    /** Keeps the package of the app that opened this activity, if any, as the SDK does. */
    public void setReferralSources(Activity activity) {
        set("referral_source", activity.getCallingPackage());
    }

    public void measureSession() {
        measure("session");
    }

    public void measureAction(String eventName) {
        measure(eventName);
    }

    public void measureAction(String eventName, List<MATEventItem> eventItems, double revenue, String currency,
                              String refId) {
        measure(eventName + "|" + eventItems + "|" + revenue + "|" + currency + "|" + refId);
    }
}
