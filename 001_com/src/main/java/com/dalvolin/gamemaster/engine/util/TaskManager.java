/*
 * Broadcasts game foreground and background changes to registered observers through a single
 * process-wide instance. raiseGameForegroundChangeEvent wraps the notification in a Runnable and
 * posts it to MainHandler. Observers are therefore called later, on that handler's thread rather
 * than the caller's, and they are called from the list that cloneAllObservers returns.
 */
package com.dalvolin.gamemaster.engine.util;

import android.util.Log;

import java.util.List;

/**
 * 任务管理器
 */
public class TaskManager extends EventObservable<TaskManager.Observer> {

    public static interface Observer {

        /**
         * 事件：游戏切换到前台（或者从前台切到后台）
         * @param foreground {@code true}表示游戏切换到前台，{@code false}表示游戏切换到后台
         */
        void onGameForeground(boolean foreground);

    }


    private static final String TAG = "TaskManager";

    private static final boolean LOG = true;

    public static final TaskManager instance = new TaskManager();

    /**
     * Has no body; calling it only forces class initialization, which creates instance.
     */
    public static void init() {
        // Empty
    }

    private TaskManager() {
        // Empty
    }

    /**
     * 触发"游戏切换进/出前台"的事件
     * @param gameForeground {@code true}表示游戏切换到前台，{@code false}表示游戏切换到后台
     */
    public void raiseGameForegroundChangeEvent(final boolean gameForeground) {
        final Runnable target = new Runnable() {
            @Override
            public void run() {
                if (LOG) {
                    Log.i(TAG, "Game foreground changed: " + gameForeground);
                }
                // A null result is skipped, so no observer is called for this event.
                List<Observer> list = cloneAllObservers();
                if (list != null) {
                    for (Observer observer : list) {
                        observer.onGameForeground(gameForeground);
                    }
                }
            }
        };
        MainHandler.getInstance().post(target);
    }

}
