// Stand-in for Google Analytics' logger setting (com.google.android.gms.analytics.Logger).
package com.google.android.gms.analytics;

public class Logger {
    private int logLevel;

    public void setLogLevel(int level) {
        logLevel = level;
    }
}
