// Stand-in for AdWords remarketing (com.google.ads.conversiontracking.AdWordsRemarketingReporter).
// Nothing is sent: each report is kept in `reports` as "conversionId|{params}".
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AdWordsRemarketingReporter {
    /** Every remarketing report, in order. */
    public static final List<String> reports = new ArrayList<String>();

    public static synchronized void reportWithConversionId(Context context, String conversionId,
                                                           Map<String, Object> customParameters) {
        reports.add(conversionId + "|" + new TreeMap<String, Object>(customParameters));
    }
}
