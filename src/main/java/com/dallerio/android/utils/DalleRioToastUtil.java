/*
 * Gives a check for blank or "null" strings and a helper that shows a long toast.
 */
package com.dallerio.android.utils;

import android.content.Context;
import android.widget.Toast;

public class DalleRioToastUtil {
	/**
	 * Returns true for null, "" or the literal text "null". Because each literal calls equals, a
	 * null argument does not throw.
	 */
	public static Boolean isNUll(String str) {
		if ("".equals(str) || null == str || ("null").equals(str)) {
			return true;
		} else {
			return false;
		}
	}
	public static void ShowInfo(Context context, String str){
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}
}
