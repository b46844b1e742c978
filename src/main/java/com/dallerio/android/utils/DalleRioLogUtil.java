/*
 * Wraps android.util.Log.i behind a static on/off switch and adds overloads that turn boolean, int
 * and long values into strings. It also has a timing helper that logs how long a counting loop
 * took.
 */
package com.dallerio.android.utils;

import android.util.Log;

public class DalleRioLogUtil {
	/**
	 * When false, every i overload logs nothing, because they all route through the String
	 * version.
	 */
	private static boolean isoutLog = true;

	public static void i(String tag, String msg) {
		if (isoutLog) {
			try {
				Log.i(tag, msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public static void i(String tag, boolean b) {
		i(tag, String.valueOf(b));
	}
	public static void i(String tag, int msg) {
		i(tag, String.valueOf(msg));
	}
	public static void i(String tag, long msg) {
		i(tag, String.valueOf(msg));
	}
	/**
	 * Sums 0 to 999999 in a loop and logs the elapsed wall-clock milliseconds under the tag
	 * "info".
	 */
	public static void testLogUseTime(){
		long starttime = System.currentTimeMillis();
		int sum = 0;
		for (int i = 0; i < 1000000; i++){
			sum += i;
		}
		i("info", "\u02b1\ufffd\u48fa" + (System.currentTimeMillis() - starttime));
		
	}
}
