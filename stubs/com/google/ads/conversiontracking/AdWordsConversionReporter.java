// Stand-in for AdWords conversion tracking's reporter
// (com.google.ads.conversiontracking.AdWordsConversionReporter). Nothing is sent: each conversion
// reported is kept in `reports` as "conversionId|label|value". As in the SDK, a conversion that
// is not repeatable is reported once per conversion id and label.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdWordsConversionReporter {
    /** Every conversion reported, in order. */
    public static final List<String> reports = new ArrayList<String>();
    private static final Set<String> reportedOnce = new HashSet<String>();

    public static synchronized void reportWithConversionId(Context context, String conversionId, String label,
                                                           String value, boolean isRepeatable) {
        if (!isRepeatable && !reportedOnce.add(conversionId + "|" + label)) {
            return;
        }
        reports.add(conversionId + "|" + label + "|" + value);
    }
}
