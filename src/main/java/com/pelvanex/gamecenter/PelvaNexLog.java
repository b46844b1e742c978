/*
 * Static wrapper around android.util.Log for the SDK. Warning (w) and error (e) calls always log.
 * i, v, d, n, println and showMessage do nothing unless DEBUG_LOG is on, and getStackTraceString
 * then returns empty text. n writes at error level, but only under that switch. The varargs
 * overloads first pass msg through String.format, so for them msg is a format pattern.
 */
package com.pelvanex.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class PelvaNexLog {

    /**
     * Private constructor, since the class offers only static methods.
     */
    private PelvaNexLog() {
        super();
    }

    /**
     * Global switch read on every call. It is public and mutable, so both setDebugEnable and
     * direct writes take effect at once.
     */
    public static boolean DEBUG_LOG = false;

    private static final String TAG = PelvaNexLog.class.getSimpleName();

    public static void setDebugEnable(boolean isDebug) {
        DEBUG_LOG = isDebug;
    }

    /**
     * 경고 로그를 기록합니다.
     */
    public static void w(String tag, String msg, Object... args) {
        // msg is a format pattern here. A stray '%' with no matching argument makes String.format
        // throw before anything is logged.
        Log.w(tag, String.format(msg, args));
    }

    /**
     * 경고 로그를 기록합니다.
     */
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * 경고 로그를 기록합니다.
     */
    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    /**
     * 경고 로그를 기록합니다.
     */
    public static void w(String tag, Throwable tr) {
        Log.w(tag, tr);
    }

    /**
     * Infomation 로그를 기록합니다.
     */
    public static void i(String tag, String msg, Object... args) {
        if (DEBUG_LOG) {
            Log.i(tag, String.format(msg, args));
        }
    }

    /**
     * Infomation 로그를 기록합니다.
     */
    public static void i(String tag, String msg) {
        if (DEBUG_LOG) {
            Log.i(tag, msg);
        }
    }

    /**
     * Infomation 로그를 기록합니다.
     */
    public static void i(String tag, String msg, Throwable tr) {
        if (DEBUG_LOG) {
            Log.i(tag, msg, tr);
        }
    }

    /**
     * Verbose 로그를 기록합니다.
     */
    public static void v(String tag, String msg, Object... args) {
        if (DEBUG_LOG) {
            Log.v(tag, String.format(msg, args));
        }
    }

    /**
     * Verbose 로그를 기록합니다.
     */
    public static void v(String tag, String msg) {
        if (DEBUG_LOG) {
            Log.v(tag, msg);
        }
    }

    /**
     * Verbose 로그를 기록합니다.
     */
    public static void v(String tag, String msg, Throwable tr) {
        if (DEBUG_LOG) {
            Log.v(tag, msg, tr);
        }
    }

    /**
     * Debug 로그를 기록합니다.
     */
    public static void d(String tag, String msg, Object... args) {
        if (DEBUG_LOG) {
            Log.d(tag, String.format(msg, args));
        }
    }

    /**
     * Debug 로그를 기록합니다.
     */
    public static void d(String tag, String msg) {
        if (DEBUG_LOG) {
            Log.d(tag, msg);
        }
    }

    /**
     * Debug 로그를 기록합니다.
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (DEBUG_LOG) {
            Log.d(tag, msg, tr);
        }
    }

    /**
     * Error 로그를 기록합니다.
     */
    public static void n(String tag, String msg, Object... args) {
        // Same error level as e, but logged only when debugging is on.
        if (DEBUG_LOG) {
            Log.e(tag, String.format(msg, args));
        }
    }

    /**
     * Error 로그를 기록합니다.
     */
    public static void n(String tag, String msg) {
        if (DEBUG_LOG) {
            Log.e(tag, msg);
        }
    }

    /*
     * Error 로그를 기록합니다.
     */
    public static void n(String tag, String msg, Throwable tr) {
        if (DEBUG_LOG) {
            Log.e(tag, msg, tr);
        }
    }

    /**
     * Error 로그를 기록합니다.
     */
    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, String.format(msg, args));
    }

    /**
     * Error 로그를 기록합니다.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /*
     * Error 로그를 기록합니다.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * 스택 트레이스를 문자열로 반환합니다.
     * 
     * @param tr
     * @return 변환 결과 스트링
     */
    public static String getStackTraceString(Throwable tr) {
        // Returns an empty string rather than null when debugging is off, so callers can append
        // the result without a null check.
        if (DEBUG_LOG) {
            return Log.getStackTraceString(tr);
        }
        else {
            return "";
        }
    }

    public static void println(int priority, String tag, String msg) {
        if (DEBUG_LOG) {
            Log.println(priority, tag, msg);
        }
    }

    public static void showMessage(final Context context, final String msg) {
        // show Message only debuggable.
        if (DEBUG_LOG) {
            try {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "[Debug] : " + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            catch (Exception e) {
                e(TAG, "Can't show debug message!\n[PelvaNexLog] : " + msg + "\nCause : ", e);
            }
        }
    }

}
