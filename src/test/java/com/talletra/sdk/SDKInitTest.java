/*
 * Checks under Robolectric that ThirdPtf.SDKInit ends with the init-success entry in
 * UnityPlayer.messages when PublisherServer is running. It also checks that DalleRio.init, with no
 * server started, fails with code -1 and the refused-connection exception text. Both tests wait by
 * polling in 20 ms steps for up to 150 rounds, and the server is stopped after every test.
 */
package com.talletra.sdk;

import android.os.Looper;

import com.dallerio.android.DalleRio;
import com.dw.Unity.ZxingUnityActivity;
import com.unity3d.player.UnityPlayer;

import localserver.LocalServer;
import localserver.PublisherServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SDKInit gets the config from the server and tells Unity; no server, the init fails with the connection error. */
@RunWith(RobolectricTestRunner.class)
public class SDKInitTest {
    /**
     * The exact entry initResult waits for.
     */
    static final String INIT_OK = "ThirdPtfMgr|OnInitResult|0|";

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /**
     * Each round first idles the main looper so posted work runs, and only then checks; 150 rounds
     * of 20 ms sleep give about three seconds before it returns false.
     */
    static boolean initResult() throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (UnityPlayer.messages) {
                if (UnityPlayer.messages.contains(INIT_OK)) return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void initReachesUnity() throws Exception {
        PublisherServer.start();
        Robolectric.buildActivity(ZxingUnityActivity.class).setup();
        // Cleared after the launcher's setup, so only what SDKInit sends can satisfy the wait.
        UnityPlayer.messages.clear();
        ThirdPtf.SDKInit();
        assertTrue(initResult());
    }

    @Test
    public void serverDownFailsWithTheConnectionError() throws Exception {
        ZxingUnityActivity game = Robolectric.buildActivity(ZxingUnityActivity.class).setup().get();
        List<String> failures = new CopyOnWriteArrayList<>();
        DalleRio.init(game, "", "", "1.0", "", "", "", false, new DalleRio.IInitCallbackListener() { // as SDKInit calls it
            public void onComplete(int code, String message) {
                failures.add("complete " + code);
            }

            public void onFailed(int code, String message) {
                failures.add(code + " " + message);
            }
        });
        // This loop never idles the main looper, so it ends early only if the callback arrives
        // from another thread; the copy-on-write list carries that entry across.
        for (int i = 0; i < 150 && failures.isEmpty(); i++) Thread.sleep(20);
        assertEquals(List.of("-1 java.net.ConnectException: Connection refused"), failures);
    }
}
