/*
 * Reads game configuration: app id, channel, tag and host come from manifest meta-data through
 * getMetaData, and the version name comes from the package info. Each getter returns null when its
 * value is absent or the package lookup throws.
 */
package com.quadatix.android.gatasdkbase.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * @classsee 游戏信息：app id、渠道、tag和统计服务器地址取自manifest的meta-data，版本名取自包信息
 */
public class GATAGameUtil {

	public static String getAppId(Context context) {
		return getMetaData(context, "GATA_APPID");
	}

	public static String getChannel(Context context) {
		return getMetaData(context, "GATA_CHANNEL");
	}

	public static String getTag(Context context) {
		return getMetaData(context, "GATA_TAG");
	}

	/**
	 * 统计服务器地址，未设置时返回null
	 */
	public static String getHost(Context context) {
		return getMetaData(context, "GATA_HOST");
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Both checks are needed: metaData is null when the manifest declares no meta-data at
			// all, and get returns null for an absent key.
			if (appInfo.metaData != null && appInfo.metaData.get(name) != null) {
				// String.valueOf turns non-string meta-data into text, so a numeric value such as
				// 123 comes back as "123".
				return String.valueOf(appInfo.metaData.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

}
