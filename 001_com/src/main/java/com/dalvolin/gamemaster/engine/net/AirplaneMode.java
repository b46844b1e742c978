package com.dalvolin.gamemaster.engine.net;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 只支持 API 17 以上的飞行模式查询
 */
class AirplaneMode {

    @SuppressLint("InlinedApi")
    private static boolean isOn(ContentResolver contentResolver) {
        // Below API 17 this always reports off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                int airplaneMode;
                // The key constant comes from Settings.Global on API 19 and above, and from
                // Settings.System on 17–18. Any nonzero value means on, and a missing setting
                // means off.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    airplaneMode = Settings.System.getInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON);
                }
                else {
                    airplaneMode = Settings.System.getInt(contentResolver, Settings.System.AIRPLANE_MODE_ON);
                }
                return airplaneMode != 0;
            }
            catch(Settings.SettingNotFoundException ignored) {
            }
        }
        return false;
    }

    public static boolean isOn(Context context) {
        return isOn(context.getContentResolver());
    }
}
