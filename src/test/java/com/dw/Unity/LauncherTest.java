/*
 * Builds the launcher activity and checks what its setup wires. The Unity player is the first
 * content child and is running. The activity is registered as the current one in UnityPlayer,
 * ThirdPtf and the analytics agent. The local room allows ten, and the registration service is
 * started. After GetNetState, a connectivity broadcast must send Unity a SetNetState message with
 * the ordinal of NetMonitor's state. Pause, resume and destroy must stop and restart the player.
 */
package com.dw.Unity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.dw.WLanLink.WLDataHandler;
import com.quadatix.android.gatasdkbase.GATAAgent;
import com.talletra.sdk.ThirdPtf;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher brings up the Unity view and its partners and forwards its lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launchesAndForwardsLifecycle() {
        ActivityController<ZxingUnityActivity> controller = Robolectric.buildActivity(ZxingUnityActivity.class).setup();
        ZxingUnityActivity activity = controller.get();
        UnityPlayer player = (UnityPlayer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(player.isRunning());
        assertSame(activity, ThirdPtf.mContext);
        assertSame(activity, GATAAgent.getCurrentContext());
        assertEquals(10, WLDataHandler.getLocalRoomInfo().max_num);
        assertEquals("com.talletra.sdk.RegistrationIntentService",
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        SysServerMgr.GetNetState(); // Unity asks once, then hears of each change
        // Clearing the list makes the broadcast's message the first entry.
        UnityPlayer.messages.clear();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so idling runs the receiver before the
        // message is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BluetoothManager|SetNetState|" + NetMonitor.isConnected(activity).ordinal(),
                UnityPlayer.messages.get(0));

        controller.pause();
        assertFalse(player.isRunning());
        controller.resume();
        assertTrue(player.isRunning());
        // The player must also be stopped once the activity is destroyed after a stop.
        controller.pause().stop().destroy();
        assertFalse(player.isRunning());
    }
}
