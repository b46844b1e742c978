/*
 * Gives one main-thread Handler for posting UI work, with showToast as its only helper. The
 * instance is built as the class loads, so the class must first be used on the main thread to bind
 * that thread's looper. init must supply a Context before any posted toast runs.
 */
package com.dalvolin.gamemaster.engine.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

/**
 * 主线程的消息队列
 *
 * 单实例模式
 */
public class MainHandler extends Handler {

    private static final String TAG = "MainHandler";

    /**
     * Read only when a posted toast runs, so init may come after getInstance but must come before
     * that runnable executes.
     */
    private static Context mContext;

    private static final MainHandler instance = new MainHandler();

    public static void init(Context context) {
        mContext = context;
    }

    public static MainHandler getInstance() {
        return instance;
    }

    /**
     * The no-argument Handler constructor binds to the current thread's looper. Off the main
     * thread this only logs an error and does not prevent the binding.
     */
    private MainHandler() {
        if (!ThreadUtils.isCurrentThreadMain()) {
            Log.e(TAG, "MainHandler must be called in main thread");
        }
    }

    /**
     * Posting lets any thread call this; the toast is built and shown later on the handler's
     * thread, with a long duration.
     */
    public void showToast(final CharSequence text) {
        this.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
