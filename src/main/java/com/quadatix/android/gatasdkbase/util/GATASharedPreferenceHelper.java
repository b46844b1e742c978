/*
 * Reads and writes the SDK's private preference file "gata_sdk". Each setter commits
 * synchronously, so the value is on disk when it returns. setCache and setLastPauseTime share the
 * pause-time key, so whichever ran last decides what GATASessionUtil compares against.
 */
package com.quadatix.android.gatasdkbase.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @classsee sdk本地存储：设备token、首次打开标记、退到后台时缓存的游戏时长事件
 */
public class GATASharedPreferenceHelper {

	private static final String NAME = "gata_sdk";
	private static final String DEVICE_TOKEN = "device_token";
	private static final String FIRST_OPEN = "first_open";
	private static final String RECORD = "record";
	private static final String SESSION = "session";
	private static final String PAUSE_TIME = "pause_time";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getDeviceToken(Context context) {
		// Every getter defaults to null, so callers must handle a key that was never set.
		return sp(context).getString(DEVICE_TOKEN, null);
	}

	public static void setDeviceToken(Context context, String deviceToken) {
		sp(context).edit().putString(DEVICE_TOKEN, deviceToken).commit();
	}

	public static String getFirstOpen(Context context) {
		return sp(context).getString(FIRST_OPEN, null);
	}

	public static void setFirstOpen(Context context, String firstOpen) {
		sp(context).edit().putString(FIRST_OPEN, firstOpen).commit();
	}

	/**
	 * 缓存事件json、当时的session和退到后台的时间，全部传null即清除
	 */
	public static void setCache(Context context, String record, String session, String pauseTime) {
		// All three keys go in one commit, so record, session and pause time are stored together.
		// SharedPreferences treats a null string as removing the key.
		sp(context).edit().putString(RECORD, record).putString(SESSION, session)
				.putString(PAUSE_TIME, pauseTime).commit();
	}

	public static String getRecord(Context context) {
		return sp(context).getString(RECORD, null);
	}

	public static String getSession(Context context) {
		return sp(context).getString(SESSION, null);
	}

	public static String getLastPauseTime(Context context) {
		return sp(context).getString(PAUSE_TIME, null);
	}

	public static void setLastPauseTime(Context context, String pauseTime) {
		sp(context).edit().putString(PAUSE_TIME, pauseTime).commit();
	}

}
