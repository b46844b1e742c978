package com.weldeza;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallerio.android.DalleRio;
import com.dw.Unity.ZxingUnityActivity;
import com.galdeno.DalleRioDBHelper;
import com.talletra.sdk.ThirdPtf;
import com.weldeza.authorization.DalleRioGaeaBindAccount;
import com.weldeza.authorization.DalleRioGaeaLogin;
import com.weldeza.authorization.DalleRioGaeaRegist;

import localserver.AccountServer;
import localserver.PublisherServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher with the SDK initialised against the server stand-in, and a user's hands. */
final class AccountScreens {
    static Activity activity;

    /** What reached a login listener: "type code message data". */
    static final List<String> results = new java.util.concurrent.CopyOnWriteArrayList<>();
    static int taken;
    static final DalleRio.IGaeaLoginCenterListener listener =
            (type, code, message, data) -> results.add(type + " " + code + " " + message + " " + data);

    /** A fresh launcher, store and server; the SDK as ThirdPtf.SDKInit leaves it. */
    static Activity start() throws Exception {
        // the screens keep their dialogs in statics, made once with the first launcher
        for (Class<?> c : new Class<?>[] {DalleRioGaeaLoginCenter.class, DalleRioGaeaLoginCenterTwice.class,
                DalleRioGaeaRegist.class, DalleRioGaeaLogin.class, DalleRioGaeaBindAccount.class, DalleRioUserAgreementDialog.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && (Dialog.class.isAssignableFrom(f.getType()) || f.getType() == PopupWindow.class)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        DalleRioGaeaLoginCenterTwice.person_type = null;
        if (DalleRioDBHelper.Insatance != null) DalleRioDBHelper.Insatance.close();
        DalleRioDBHelper.Insatance = null;
        RuntimeEnvironment.getApplication().deleteDatabase(DalleRioDBHelper.DATABASE_NAME);
        DalleRio.DalleRioHandler = null;
        DalleRio.mSpinner = null;
        DalleRio.LOGIN_AUTH_DATA = "";
        results.clear();
        taken = 0;
        AccountServer.reset();
        PublisherServer.start();
        activity = Robolectric.buildActivity(ZxingUnityActivity.class).setup().get();
        ThirdPtf.mActivity = activity; // set once per process, from the first launcher
        ThirdPtf.SDKInit();
        until(() -> DalleRio.db != null && DalleRio.API_LOGIN_URL.startsWith("http"));
        return activity;
    }

    /** Runs the main looper until the condition holds (background requests answer meanwhile). */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The view with that id name or text in the topmost window that has one (dialog, popup, overlay), or null. */
    static View find(String idOrText) {
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        int id = activity.getResources().getIdentifier(idOrText, "id", activity.getPackageName());
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = id != 0 ? windows.get(i).findViewById(id) : withText(windows.get(i), idOrText);
            if (v != null) return v;
        }
        return null;
    }

    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static void type(String id, String text) {
        assertNotNull(id, find(id));
        ((TextView) find(id)).setText(text);
    }

    static void click(String idOrText) {
        assertNotNull(idOrText, find(idOrText));
        assertTrue(idOrText, find(idOrText).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the listener's next result and returns it. */
    static String result() throws InterruptedException {
        until(() -> results.size() > taken);
        return results.get(taken++);
    }
}
