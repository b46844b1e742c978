// Stand-in for Google Analytics through Play services (com.google.android.gms.analytics.GoogleAnalytics).
// Nothing is sent: trackers keep their hits, and activity starts and stops are kept in
// `activityReports` as "start|ActivityClass" or "stop|ActivityClass".
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    /** Activity starts and stops reported, in order. */
    public final List<String> activityReports = new ArrayList<String>();
    private final Logger logger = new Logger();
    private int localDispatchPeriod = 1800;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public void setLocalDispatchPeriod(int seconds) {
        localDispatchPeriod = seconds;
    }

    public Logger getLogger() {
        return logger;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
        synchronized (activityReports) {
            activityReports.add("start|" + activity.getClass().getName());
        }
    }

    public void reportActivityStop(Activity activity) {
        synchronized (activityReports) {
            activityReports.add("stop|" + activity.getClass().getName());
        }
    }
}
