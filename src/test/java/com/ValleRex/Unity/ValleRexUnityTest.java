/*
 * Drives ValleRexUnity under Robolectric and checks what it tells Unity, read back from
 * UnityPlayer.messages as "BluetoothManager|method|text" entries. init empties that list and
 * starts an activity holding a UnityPlayer before Init, and end destroys the shared
 * DmZapyaApiProxy. Tests play the other phones by adding peers and nearby groups through the
 * proxy's static calls. next consumes messages in order, so each test asserts them in the order
 * they are sent.
 */
package com.ValleRex.Unity;

import android.app.Activity;
import android.os.Looper;

import com.dewmobile.api.DmZapyaApiProxy;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ValleRexUnityTest {
    /**
     * Index of the first unread message. JUnit builds a new instance for each test and init clears
     * the list, so both start from zero.
     */
    private int seen;

    @Before
    public void init() {
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new UnityPlayer(activity)); // as the launcher does
        ValleRexUnity.Init(UnityPlayer.currentActivity);
    }

    @After
    public void end() {
        DmZapyaApiProxy.getInstance().destroy();
    }

    /** The text of the next message to Unity's BluetoothManager calling method (waits up to 3 s). */
    private String next(String method) throws InterruptedException {
        // Each of the 300 tries idles the main looper so posted work runs, then scans from seen. A
        // match moves seen past it, so messages to other methods before it are dropped for good.
        // For "BluetoothManager|startGroupDone|1", next("startGroupDone") returns "1".
        String prefix = "BluetoothManager|" + method + "|";
        for (int tries = 0; tries < 300; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (UnityPlayer.messages) {
                for (int i = seen; i < UnityPlayer.messages.size(); i++) {
                    if (UnityPlayer.messages.get(i).startsWith(prefix)) {
                        seen = i + 1;
                        return UnityPlayer.messages.get(i).substring(prefix.length());
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + method + " in " + UnityPlayer.messages);
    }

    @Test
    public void hostsScansJoinsAndLeavesALobby() throws Exception {
        // With developer mode on, the SetMac message must carry a non-empty text.
        DeveloperUtils.setDeveloperMode();
        assertTrue(next("SetMac").length() > 0);
        ValleRexUnity.setHotName("Room");
        ValleRexUnity.setMaxLinkNum(4);
        ValleRexUnity.createHotspots();
        assertEquals("1", next("startGroupDone"));
        assertTrue(next("DmUserList").contains("\"IpAddr\":\"192.168.43.1\""));
        assertTrue(ValleRexUnity.amServer());
        assertFalse(ValleRexUnity.isSingle());
        // With Bob added, the user list holds two entries, and the host is also the local player.
        DmZapyaApiProxy.addPeer("Bob", "B1");
        assertEquals(2, new JSONObject(next("DmUserList")).getJSONArray("list").length());
        assertSame(ValleRexUnity.getHostPlayerInfo(), ValleRexUnity.getLocalPlayerInfo());
        assertEquals(2, ValleRexUnity.getAllClientPlayerInfo().length);
        ValleRexUnity.sendGroupMessage("hello");
        ValleRexUnity.sendGroupMessage("{\"move\":1}");
        // Had "hello" reached Unity, next would return it first and fail, so this also proves it
        // was held back.
        assertEquals("{\"move\":1}", next("ReceiveGroupMessage")); // only "{" messages reach Unity
        DmZapyaApiProxy.removePeer("B1");
        assertEquals("B1", next("userQuitHotspot"));
        ValleRexUnity.removeHotspots();
        assertEquals("1", next("stopGroupDone"));

        // Only the group whose name starts with "*#ZZZ#" is listed, as index 0, and joining index
        // 0 joins Ann's group.
        DmZapyaApiProxy.addNearbyGroup("HomeWifi", "W1", 4);
        DmZapyaApiProxy.addNearbyGroup("*#ZZZ#Ann", "A1", 4);
        ValleRexUnity.startScanHotspots();
        assertEquals("*#ZZZ#Ann/index=0", next("UpdateHotspotList"));
        ValleRexUnity.stopScanHotspots();
        ValleRexUnity.joinHotspots(0);
        assertEquals("1", next("joinGroupDone"));
        assertEquals(2, new JSONObject(next("DmUserList")).getJSONArray("list").length());
        assertFalse(ValleRexUnity.amServer());
        assertEquals("192.168.43.1", ValleRexUnity.getHostPlayerInfo().playerIP);
        ValleRexUnity.leaveHotspots();
        assertEquals("1", next("leaveGroupDone"));
        assertTrue(ValleRexUnity.isSingle());
        assertEquals("*#ZZZ#Room", ValleRexUnity.getLocalNickName());
        assertFalse(ValleRexUnity.isReady());
    }

    @Test
    public void playersAreNumberedInIpOrder() throws Exception {
        ValleRexUnity.setMaxLinkNum(8);
        ValleRexUnity.createHotspots();
        next("DmUserList");
        for (String id : new String[] {"Eve", "Dee", "P2", "Ivy"}) {
            DmZapyaApiProxy.addPeer(id, id);
            next("DmUserList");
        }
        StringBuilder order = new StringBuilder();
        for (PlayerInfo p : ValleRexUnity.getAllClientPlayerInfo()) {
            // substring(11) drops "192.168.43.", leaving the last octet. Numbering follows those
            // octets as numbers, since as text 19 would sort before 2.
            order.append(p.playerID).append('=').append(p.playerIP.substring(11)).append(' ');
        }
        assertEquals("1=1 2=2 3=19 4=58 5=242 ", order.toString());
    }

    @Test
    public void aFullLobbyTurnsPlayersAway() throws Exception {
        ValleRexUnity.setMaxLinkNum(2);
        ValleRexUnity.createHotspots();
        next("DmUserList");
        DmZapyaApiProxy.addPeer("Bob", "B1");
        // With a maximum of 2, the host and Bob fill the lobby, and the count stays 2 after Cy.
        DmZapyaApiProxy.addPeer("Cy", "C1"); // a third player is refused
        ValleRexUnity.sendGroupMessage("{}");
        next("ReceiveGroupMessage");
        assertEquals(2, ValleRexUnity.getAllClientPlayerInfo().length);
        ValleRexUnity.removeHotspots();

        DmZapyaApiProxy.addNearbyGroup("*#ZZZ#Solo", "S1", 1); // its host alone fills it
        ValleRexUnity.startScanHotspots();
        next("UpdateHotspotList");
        ValleRexUnity.stopScanHotspots();
        ValleRexUnity.joinHotspots(0);
        // Joining a group whose host fills its capacity of 1 ends in leaveGroupDone. HotspotFull
        // must come after it, since next only searches forward.
        assertEquals("1", next("leaveGroupDone"));
        assertEquals("", next("HotspotFull"));
    }
}
