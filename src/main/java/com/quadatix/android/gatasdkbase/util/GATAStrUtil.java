/*
 * Treats null and zero-length strings alike as empty; whitespace counts as content.
 */
package com.quadatix.android.gatasdkbase.util;

public class GATAStrUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

}
