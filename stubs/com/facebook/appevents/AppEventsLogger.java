// Stand-in for the Facebook SDK's app event logger (com.facebook.appevents.AppEventsLogger).
// Nothing is sent: every event logged is kept in `events`, as "name|valueToSum|{params}" (the
// value part is empty when none was given), in order.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class AppEventsLogger {
    /** Every event logged, in order. */
    public static final List<String> events = new ArrayList<String>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
        record("fb_mobile_activate_app", null, null);
    }

    public static void deactivateApp(Context context) {
        record("fb_mobile_deactivate_app", null, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record(eventName, valueToSum, parameters);
    }

    private static void record(String eventName, Double valueToSum, Bundle parameters) {
        StringBuilder line = new StringBuilder(eventName).append('|');
        if (valueToSum != null) {
            line.append(valueToSum);
        }
        line.append("|{");
        if (parameters != null) {
            String sep = "";
            for (String key : new TreeSet<String>(parameters.keySet())) {
                line.append(sep).append(key).append('=').append(parameters.get(key));
                sep = ", ";
            }
        }
        line.append('}');
        synchronized (events) {
            events.add(line.toString());
        }
    }
}
