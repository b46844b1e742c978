// Stand-in for AdWords automated usage reporting
// (com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter): keeps the conversion ids for
// which it was enabled in `enabledIds`. Nothing is sent.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdWordsAutomatedUsageReporter {
    public static final Set<String> enabledIds = new LinkedHashSet<String>();

    public static synchronized void enableAutomatedUsageReporting(Context context, String conversionId) {
        enabledIds.add(conversionId);
    }
}
