/*
 * Reads app and device facts from Android services: the version name and manifest meta-data from
 * PackageManager, and a device identifier assembled as a small JSON string. The identifier is
 * cached in a static field after it is first built. Failed lookups return null, or "{}" for the
 * identifier, instead of throwing.
 */
package com.dalvolin.gamemaster.engine.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 和设备、应用有关的信息工具类
 */
public class InfoUtils {

    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        try {
            // Flag 0 asks for no extra package details; only versionName is used.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Just ignore this error
            return null;
        }
    }

    /**
     * Reads a setting from the app's manifest meta-data; null when it is not there.
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString also returns null when the entry is not a string, e.g. integer
            // meta-data.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static class DeviceId {

        /**
         * Holds the first result, including a "{}" fallback, so later calls never rebuild it.
         */
        private static String deviceId;

        /**
         * @return 设备ID，JSON 字符串
         */
        public static String get(Context context) {
            if (deviceId == null) {
                deviceId = build(context);
            }
            return deviceId;
        }

        /**
         * 获取当前设备ID。综合了手机硬件序列号、MAC地址，实在无法获取时则获取Android ID。这些数据都是用双引号包含的。
         *
         * @return JSON 格式的数据内容
         */
        private static String build(Context context) {
            String phoneNumber;
            String macAddress;
            String aid;
            // Any exception in this block, such as a missing system service, ends in the catch and
            // yields "{}".
            try {
                TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                phoneNumber = null;
                try {
                    // Without the needed permission this throws SecurityException, which leaves
                    // phoneNumber null so the chain falls through to the MAC address.
                    phoneNumber = phone.getDeviceId();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                macAddress = wifi.getConnectionInfo().getMacAddress();

                // Priority is the telephony device id, then the MAC address, then ANDROID_ID, each
                // taken only when the one before is null or empty.
                aid = phoneNumber;
                if (TextUtils.isEmpty(aid)) {
                    aid = macAddress;
                }
                if (TextUtils.isEmpty(aid)) {
                    aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }

                StringBuilder resultBuilder = new StringBuilder(512);
                resultBuilder.append('{');
                appendNameValueToStringBuilder(resultBuilder, "device_id", aid);
                // With aid "A" and MAC "M" this yields {"device_id":"A","mac":"M"}; when aid fell
                // back to the MAC, the same value appears under both names. The comma is added
                // only when device_id was written.
                if (macAddress != null) {
                    if (aid != null) {
                        resultBuilder.append(',');
                    }
                    appendNameValueToStringBuilder(resultBuilder, "mac", macAddress);
                }
                resultBuilder.append('}');
                return resultBuilder.toString();
            } catch (Exception e) {
                // 无法获取时返回空的 JSON 对象
                return "{}";
            }
        }

        private static void appendNameValueToStringBuilder(StringBuilder builder, final String name, final String value) {
            if (value != null) {
                // A null value writes nothing, so callers decide whether a comma is needed.
                builder.append('"').append(name).append("\":\"").append(value).append('"');
            }
        }
    }

}
