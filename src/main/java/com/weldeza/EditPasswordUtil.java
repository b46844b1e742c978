package com.weldeza;

import com.dallerio.android.DalleRioUtil;

public class EditPasswordUtil {
	/**
	 * The one-way form the login window keeps of a value: its MD5 in hex.
	 */
	public static String encrypt(String text) {
		return DalleRioUtil.md5(text);
	}
}
