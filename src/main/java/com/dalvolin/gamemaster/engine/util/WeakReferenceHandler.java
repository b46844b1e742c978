/*
 * Lets a Handler subclass reach its owner without keeping it alive: the final handleMessage
 * unwraps the weak reference and passes the live owner to the two-argument handleMessage.
 */
package com.dalvolin.gamemaster.engine.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程上的Handler，只弱引用其所属对象
 *
 * Messages that arrive after the owner has been collected are dropped.
 */
public abstract class WeakReferenceHandler<T> extends Handler {

    private final WeakReference<T> ref;

    public WeakReferenceHandler(T ref) {
        // Bound to the main looper, so messages run on the UI thread whichever thread builds the
        // handler.
        super(Looper.getMainLooper());
        this.ref = new WeakReference<T>(ref);
    }

    @Override
    public final void handleMessage(Message msg) {
        T owner = ref.get();
        if (owner != null) {
            handleMessage(owner, msg);
        }
    }

    protected abstract void handleMessage(T ref, Message msg);
}
