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

    /**
     * 获取是否处于飞行模式
     *
     * @param cr ContentResolver，用于读取系统设置中的飞行模式数据
     * @return 如果飞行模式已打开，返回 true；否则返回 false
     */
    @SuppressLint("InlinedApi")
    private static boolean isOn(ContentResolver cr) {
        boolean result = false;
        // Below API 17 the System key is read directly, with a missing setting treated as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                String key;
                // Before KITKAT the System key is used; from KITKAT on, the Global key is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    key = Settings.System.AIRPLANE_MODE_ON;
                } else {
                    key = Settings.Global.AIRPLANE_MODE_ON;
                }
                // Any nonzero value means on. A missing setting leaves the result false.
                result = (0 != Settings.System.getInt(cr, key));
            } catch (Settings.SettingNotFoundException ignored) {
            }
        } else {
            result = (0 != Settings.System.getInt(cr, Settings.System.AIRPLANE_MODE_ON, 0));
        }
        return result;
    }

    /**
     * 判断是否处于飞行模式
     *
     * @param context Context 上下文, 此参数不能为null
     * @return 如果处于飞行模式,返回true;否则返回false
     */
    public static boolean isOn(Context context) {
        return isOn(context.getContentResolver());
    }
}
