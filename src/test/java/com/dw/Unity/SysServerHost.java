package com.dw.Unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import host.Device;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Each test starts the app afresh on the host activity, with the sd card at SDCARD. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.PictureCamera.class)
public abstract class SysServerHost {
    static final File SDCARD = sdCard();
    UnityHostActivity activity;

    /** The sd card that SysServerMgr found at its first use in this process (maybe in an earlier test) and keeps. */
    static File sdCard() {
        Device.start(new File("target/test-sdcard").getAbsoluteFile());
        return ReflectionHelpers.getStaticField(SysServerMgr.class, "PHOTO_DIR");
    }

    @Before
    public void startApp() throws Exception {
        delete(SDCARD);
        SDCARD.mkdirs();
        Device.start(SDCARD);
        activity = Robolectric.buildActivity(UnityHostActivity.class).setup().get();
        // A fresh process: SysServerMgr takes the launcher's activity when it is first used.
        for (String name : new String[] {"mGameActivity", "mlocationManager"}) {
            Field f = SysServerMgr.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("mGameActivity") ? UnityPlayer.currentActivity : null);
        }
        CopyTask.is_UnZipOver = true;
        CopyTask.mListSelFiles.clear();
        UnityPlayer.messages.clear();
    }

    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        f.delete();
    }

    static List<String> messages() {
        synchronized (UnityPlayer.messages) {
            return new ArrayList<>(UnityPlayer.messages);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Brings up the screen the host activity started last, as Android would. */
    <T extends Activity> T started(Class<T> type) {
        return Robolectric.buildActivity(type, lastStarted().intent).setup().get();
    }

    ShadowActivity.IntentForResult lastRequest;

    ShadowActivity.IntentForResult lastStarted() {
        return lastRequest = shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Hands a finished screen's result back to the host activity. */
    void finished(Activity screen) {
        shadowOf(activity).receiveResult(lastRequest.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }
}
