// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). The engine is not
// rebuilt: this is a plain FrameLayout that records what the Java side tells the engine, so that
// the project's bridge classes can run. Each UnitySendMessage is printed and kept in `messages`;
// pause, resume and quit are printed.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** Every message sent to the engine, as "object|method|text", in order. */
    public static final List<String> messages = new ArrayList<String>();

    private final Bundle settings = new Bundle();
    private boolean running;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String object, String method, String text) {
        String line = object + "|" + method + "|" + text;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("UnitySendMessage " + line);
    }

    public Bundle getSettings() {
        return settings;
    }

    public void pause() {
        System.out.println("UnityPlayer pause");
        running = false;
    }

    public void resume() {
        System.out.println("UnityPlayer resume");
        running = true;
    }

    public boolean isRunning() {
        return running;
    }

    public void quit() {
        System.out.println("UnityPlayer quit");
        running = false;
    }

    public void configurationChanged(Configuration configuration) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(KeyEvent event) {
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        return true;
    }
}
