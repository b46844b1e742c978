/*
 * Sends Android debug logs only when the static flag D is set; D starts false and is switched by
 * debug.
 */
package com.quadatix.android.gatasdkbase.util;

import android.util.Log;

/**
 * sdk日志：debug(true) 打开后才输出
 */
public class GATALogUtil {

	public static boolean D = false;

	public static void debug(boolean isDebug) {
		D = isDebug;
	}

	public static void d(String tag, String msg) {
		if (D) {
			Log.d(tag, msg);
		}
	}

}
