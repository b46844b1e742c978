/*
 * Polls every 2 seconds whether the top activity of the most recent task belongs to this app, and
 * tells observers when that state flips. init creates the single instance, and its constructor
 * starts a self-reposting runnable on the creating thread's looper. Each tick calls check, which
 * compares the result of checkForeground with the last result. On a change, check notifies a copy
 * of the observer list obtained from cloneAllObservers.
 */
package com.dalvolin.gamemaster.engine.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.List;

/**
 * 周期性的检查前端Activity是否是本应用
 *
 * 订阅者可以在前端和后台这两种状态间切换时得到通知
 *
 * 本类是单实例模式
 */
public class TaskManager extends EventObservable<TaskManager.Observer> {

    private static final Boolean LOG = false;
    private static final String TAG = "TaskManager";

    private static final long DELAY_MS = 2000;

    private final String myPackageName;
    private final ActivityManager activityManager;
    private final Handler handler;
    /**
     * Starts false, so the first notification only fires once the app is seen in the foreground.
     */
    private boolean isForegroundWhenLastCheck;

    private static TaskManager instance;

    /**
     * Returns null until init has been called.
     */
    public static TaskManager getInstance() { return instance; }

    /**
     * Repeated calls reuse the first instance and ignore the new context. The result is false when
     * no ActivityManager was obtained, in which case no polling runs.
     */
    public static boolean init(Context context) {
        if (instance == null) {
            instance = new TaskManager(context);
        }
        return instance.activityManager != null;
    }

    private TaskManager(Context context) {
        this.myPackageName = context.getPackageName();
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (this.activityManager != null) {
            // Bound to the looper of the thread calling init, so checks and observer callbacks run
            // on that thread.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TaskManager.this.check();
                    // Re-posts itself after each check, so polling continues for the life of the
                    // process; nothing here removes it.
                    TaskManager.this.handler.postDelayed(this, DELAY_MS);
                }
            }, DELAY_MS);
        } else {
            handler = null;
        }
    }

    private void check() {
        boolean nowForeground = this.checkForeground();
        if (this.isForegroundWhenLastCheck == nowForeground) {
            return;
        }
        this.isForegroundWhenLastCheck = nowForeground;
        // Notifies a copy rather than the live list, so observers may subscribe or unsubscribe
        // inside the callback.
        List<TaskManager.Observer> list = this.cloneAllObservers();
        if (list == null) {
            return;
        }
        for (TaskManager.Observer o : list) {
            o.onForegroundTaskChange(nowForeground);
        }
    }

    /**
     * Returns true only when the first running task's top activity has this app's package name. A
     * null or empty task list, a null task, a null top activity or a null package name all give
     * false.
     */
    private boolean checkForeground() {
        if (LOG) {
            Log.d(TaskManager.TAG, "check !!");
        }
        List<ActivityManager.RunningTaskInfo> taskList = this.activityManager.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            ActivityManager.RunningTaskInfo rt = taskList.get(0);
            if (rt == null) {
                if (LOG) {
                    Log.d(TaskManager.TAG, "runningTaskInfo is null");
                }
            } else {
                ComponentName cn = rt.topActivity;
                if (cn == null) {
                    if (LOG) {
                        Log.d(TaskManager.TAG, "topActivity is null");
                    }
                } else {
                    String pn = cn.getPackageName();
                    if (pn == null) {
                        if (LOG) {
                            Log.d(TaskManager.TAG, "getPackageName() return null");
                        }
                    } else if (pn.equals(this.myPackageName)) {
                        if (LOG) {
                            Log.d(TaskManager.TAG, "It's me");
                        }
                        return true;
                    }
                }
            }
        } else if (LOG) {
            Log.d(TaskManager.TAG, "getRunningTasks() return null");
        }
        return false;
    }

    public interface Observer {

        /**
         * 前端Activity状态的改变
         *
         * 若从非前端变为前端，则foreground参数为true,反之为false
         *
         * @param foreground 是否是前端
         */
        void onForegroundTaskChange(boolean foreground);

    }
}
