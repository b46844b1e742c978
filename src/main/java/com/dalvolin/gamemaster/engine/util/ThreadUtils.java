/*
 * Finds the main thread's id once and caches it, so main-thread tests cost one comparison.
 */
package com.dalvolin.gamemaster.engine.util;

import android.os.Looper;

public class ThreadUtils {

    /** 线程ID预设值: -1 */
    private static long mainThreadId = -1;

    /**
     * -1 marks "not yet looked up", since real thread ids are positive; the first call fills the
     * cache from the main looper.
     */
    public static long getMainThreadId() {
        if (mainThreadId < 0) {
            mainThreadId = Looper.getMainLooper().getThread().getId();
        }
        return mainThreadId;
    }

    public static boolean isCurrentThreadMain() {
        return Thread.currentThread().getId() == getMainThreadId();
    }
}
