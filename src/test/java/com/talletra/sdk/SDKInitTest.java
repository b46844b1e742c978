package com.talletra.sdk;

import android.os.Looper;

import com.dw.Unity.ZxingUnityActivity;
import com.unity3d.player.UnityPlayer;

import localserver.LocalServer;
import localserver.PublisherServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: SDKInit gets the config from the server and tells Unity; no server, no init result. */
@RunWith(RobolectricTestRunner.class)
public class SDKInitTest {
    static final String INIT_OK = "ThirdPtfMgr|OnInitResult|0|";

    @After
    public void stopServer() {
        LocalServer.stop();
    }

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
        UnityPlayer.messages.clear();
        ThirdPtf.SDKInit();
        assertTrue(initResult());
    }

    @Test
    public void serverDownGivesNoInitResult() throws Exception {
        Robolectric.buildActivity(ZxingUnityActivity.class).setup();
        UnityPlayer.messages.clear();
        ThirdPtf.SDKInit();
        assertFalse(initResult());
    }
}
