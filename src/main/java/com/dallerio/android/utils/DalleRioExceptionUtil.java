package com.dallerio.android.utils;

import android.util.Log;

/**
 * Where the SDK's caught exceptions end: they are logged with their stack trace.
 */
public class DalleRioExceptionUtil {

	private static final String TAG = "DalleRioException";

	public static void handle(Exception e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
