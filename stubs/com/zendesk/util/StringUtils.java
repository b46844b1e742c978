// Stand-in for the Zendesk SDK's string helpers (com.zendesk.util.StringUtils).
package com.zendesk.util;

public class StringUtils {
    /** True for null, empty or blank text. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
