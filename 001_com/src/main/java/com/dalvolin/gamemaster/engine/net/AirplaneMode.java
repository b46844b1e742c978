/*
 * Reports whether airplane mode is on by reading the system setting through a ContentResolver. The
 * public Context overload delegates to the private method, which chooses the settings key
 * according to the SDK level.
 */
package com.dalvolin.gamemaster.engine.net;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 判断是否处于飞行模式
 */
class AirplaneMode {

    @SuppressLint("InlinedApi")
    private static boolean isOn(ContentResolver contentResolver) {
        // Below API 17 the System key is read directly, with a missing setting treated as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                int airplaneMode;
                // From KitKat on, the Global key name is used; on API 17 and 18 the System key
                // name is used. Both are read through Settings.System.getInt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    airplaneMode = Settings.System.getInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON);
                }
                else {
                    airplaneMode = Settings.System.getInt(contentResolver, Settings.System.AIRPLANE_MODE_ON);
                }
                // Any non-zero value counts as on. On API 17 and above, a missing setting skips
                // this line and reaches the final return false.
                return airplaneMode != 0;
            }
            catch(Settings.SettingNotFoundException ignored) {
            }
        }
        else {
            return Settings.System.getInt(contentResolver, Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        }
        return false;
    }

    public static boolean isOn(Context context) {
        return isOn(context.getContentResolver());
    }
}
