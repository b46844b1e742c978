// Stand-in for a Google Analytics tracker (com.google.android.gms.analytics.Tracker). Nothing is
// sent: every hit, with the tracking id ("&tid"), is kept in the shared `hits` list.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    /** Every hit sent by any tracker, in order. */
    public static final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private final String trackingId;
    private boolean advertisingIdCollection;
    private boolean autoActivityTracking;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(params);
        hit.put("&tid", trackingId);
        synchronized (hits) {
            hits.add(hit);
        }
    }
}
