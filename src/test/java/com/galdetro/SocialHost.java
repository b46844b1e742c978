package com.galdetro;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.webkit.WebView;

import com.dw.Unity.ZxingUnityActivity;
import com.quadatix.android.gatasdkbase.db.DBEventDao;
import com.quadatix.android.gatasdkbase.db.DatabaseHelper;
import com.talletra.sdk.ThirdPtf;
import com.unity3d.player.UnityPlayer;

import host.Browser;

import localserver.LocalServer;
import localserver.PublisherServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** The launcher, the server stand-in and the SDK's init config, for the social jobs' tests. */
public final class SocialHost {
    public static Activity launch() throws Exception {
        PublisherServer.start();
        Activity activity = Robolectric.buildActivity(ZxingUnityActivity.class).setup().get();
        UnityPlayer.messages.clear();
        ThirdPtf.SDKInit();
        until(() -> UnityPlayer.messages.contains("ThirdPtfMgr|OnInitResult|0|"));
        return activity;
    }

    /**
     * Ends a test as the app's process would end: the servers stop and the GATA agent lets its
     * database go (the launcher's agent keeps its unsent rows there, which the next test's agent
     * would otherwise send as its own).
     */
    public static void finish() throws Exception {
        LocalServer.stop();
        for (Class<?> c : new Class<?>[] {DBEventDao.class, DatabaseHelper.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** The last row the app saved for a sign-in type: {account, pwd} (the service's user id and token). */
    public static String[] saved(Cursor rows, String type) {
        String[] row = null;
        while (rows.moveToNext()) {
            if (type.equals(rows.getString(rows.getColumnIndex("type")))) {
                row = new String[] {rows.getString(rows.getColumnIndex("account")), rows.getString(rows.getColumnIndex("pwd"))};
            }
        }
        rows.close();
        return row;
    }

    /** Runs the main looper until the condition holds (fails after 5 s). */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (UnityPlayer.messages) {
                if (condition.call()) return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The showing dialog of that type (waits for it). */
    public static <T extends Dialog> T dialog(Class<T> type) throws Exception {
        until(() -> find(type) != null);
        return find(type);
    }

    static <T extends Dialog> T find(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        return null;
    }

    public static WebView webView(Dialog dialog) {
        return Browser.webView(dialog.getWindow().getDecorView());
    }
}
