// Stand-in for the Tune SDK (com.tune.Tune): the tracker that init makes and getInstance gives
// (null before init). It is a MobileAppTracker (the older name of the same SDK), so the two names
// give one tracker; see com.mobileapptracker.MobileAppTracker for what it keeps. Nothing is sent.
package com.tune;

import android.content.Context;

import com.mobileapptracker.MobileAppTracker;

public class Tune extends MobileAppTracker {
    private final String advertiserId;
    private final String conversionKey;

    private Tune(String advertiserId, String conversionKey) {
        this.advertiserId = advertiserId;
        this.conversionKey = conversionKey;
    }

    public static synchronized Tune init(Context context, String advertiserId, String conversionKey) {
        if (!(instance instanceof Tune)) {
            instance = new Tune(advertiserId, conversionKey);
        }
        return (Tune) instance;
    }

    public static synchronized Tune getInstance() {
        return (Tune) instance;
    }

    public void measureEvent(String eventName) {
        measure(eventName);
    }
}
