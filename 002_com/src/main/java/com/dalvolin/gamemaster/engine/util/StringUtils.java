/*
 * Compares strings without null checks at the call site: two nulls are equal, one null is not, and
 * case folding is optional.
 */
package com.dalvolin.gamemaster.engine.util;

public class StringUtils {

    public static boolean isStringEqual(String s1, String s2) {
        return isStringEqual(s1, s2, false);
    }

    public static boolean isStringEqual(String s1, String s2, boolean ignoreCase) {
        if (s1 == s2) {
            return true;
        }
        if (s1 == null || s2 == null) {
            return false;
        }
        return ignoreCase ? s1.equalsIgnoreCase(s2) : s1.equals(s2);
    }

}
