/*
 * Tests the WLAN link package from one side while a DatagramSocket on loopback plays the other.
 * The live tests start the link through start() and drive it through WLanProxy. They watch both
 * the Unity messages it sends, through await, and the datagrams the peer gets, through receive.
 * The last tests check WLTransfer framing and WLOpState resend timing without sockets. Because the
 * package keeps static state, tearDown stops the fetcher, waits to leave the room, resets the init
 * flag and clears rooms before the next test.
 */
package com.dw.WLanLink;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import host.Console;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One side of the link runs here (the package keeps static state); a UDP peer on 127.0.0.1 plays the other. */
@RunWith(RobolectricTestRunner.class)
public class WLanProxyTest {
    /**
     * The Wi-Fi MAC given to the device through Console.wifi; the link reports it to Unity at
     * start and uses it as the host's user id.
     */
    static final String MAC = "02:00:00:00:00:0a";
    DatagramSocket peer;
    /**
     * Messages the peer has received that no receive call has taken yet.
     */
    final List<WLMessage> got = new ArrayList<>();
    /**
     * Held for the whole test and released when tearDown closes its channel.
     */
    FileLock ports;

    @Before
    public void setUp() throws Exception {
        ports = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "wlanlink-ports.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock(); // fixed ports: one run at a time here
        Console.wifi(MAC); // the device's Wi-Fi address is 127.0.0.1: the scan probes 127.0.0.0/24 only
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() throws Exception {
        WLanProxy.destroyed();
        stopFetcher();
        while (WLConnMgr.inst().isInRoom()) Thread.sleep(10);
        if (peer != null) peer.close();
        // Clearing mIsGlobalInited lets the next test's globalInit run again in this process.
        Field inited = WLanProxy.class.getDeclaredField("mIsGlobalInited");
        inited.setAccessible(true);
        inited.set(null, false);
        WLDataHandler.clearRooms();
        WLDataHandler.setRoomSsid("");
        ports.channel().close();
    }

    @Test
    public void hostsARoomThatAPeerFindsJoinsChatsInAndLeaves() throws Exception {
        // Port 0 gives the peer a free port, and the host's replies come back to it.
        peer = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        WLanProxy.setMaxLinkNum(10);
        start();
        WLanProxy.createRoom(false);
        await("startGroupDone|1");
        String room = WLanProxy.getLocalNickName();

        WLUserInfo guest = new WLUserInfo();
        guest.userid = guest.mac = "guest";
        // The peer joins by sending opcode 9 with its user info as JSON. The host answers with
        // opcode 9 carrying the room id, equal to the host's nickname, and with opcode 109 naming
        // the guest.
        send(9, WLDataHandler.toJson(guest));
        assertEquals(room, WLDataHandler.fromJson(WLUtils.decode(receive(9).data), WLUserInfo.class).room_id);
        assertEquals("guest", WLDataHandler.fromJson(WLUtils.decode(receive(109).data), WLUserInfo.class).userid);
        await("\"mac\":\"guest\"");
        assertTrue(WLanProxy.amServer());
        assertFalse(WLanProxy.isReady());
        assertEquals(MAC, WLanProxy.getHostPlayerInfo().userid);
        // There are two players: the host, whose user id is the device MAC, and the guest.
        assertEquals(2, WLanProxy.getAllClientPlayerInfo().length);
        assertEquals(10, WLanProxy.getMaxPlayerNum());
        assertFalse(WLanProxy.getRoomIsFull());
        assertEquals("127.0.0.1", WLanProxy.getMyIp());

        send(2, "{\"say\":\"hi\"}");
        await("ReceiveGroupMessage|{\"say\":\"hi\"}");
        WLanProxy.sendGroupMessage("{\"say\":\"yo\"}");
        // The host relays the peer's own "hi" back as well as sending "yo". The two datagrams may
        // come in either order, so they are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList("{\"say\":\"hi\"}", "{\"say\":\"yo\"}")),
                new HashSet<>(Arrays.asList(WLUtils.decode(receive(2).data), WLUtils.decode(receive(2).data))));

        WLanProxy.startScanRoom();
        // The room line names the room first, then its limit of 10 players with 2 present.
        await("UpdateHotspotList|name=" + room + "/index=");
        await("/nMaxPlayers=10/nPlayers=2");
        Thread.sleep(500); // the host's socket drops what the scan's 254 probes leave no room for
        // Opcode 10 with the guest's id makes the host drop the guest and report UserQuitHotspot;
        // a new scan then shows one player.
        send(10, "guest");
        await("UserQuitHotspot|UserQuitHotspot:");
        assertEquals(1, WLanProxy.getAllClientPlayerInfo().length);
        WLanProxy.startScanRoom();
        await("/nMaxPlayers=10/nPlayers=1");
        WLanProxy.removeRoom();
        await("stopGroupDone|1");
    }

    @Test
    public void joinsAHotspotRoomByIndexAndHearsWhenItIsFull() throws Exception {
        // Bound to 8001, the port send() targets by default, so the joining link reaches this
        // socket.
        peer = new DatagramSocket(new InetSocketAddress("127.0.0.1", 8001)); // plays the hotspot's owner
        start();
        ScanResult hotspot = new ScanResult();
        // The SSID is built with WLUtils.getBuildPrefix(); the scan lists it with room for 1
        // player and none present.
        hotspot.SSID = "zy_zzOWNER_t2_ip" + WLUtils.getBuildPrefix() + "_1";
        hotspot.capabilities = "[ESS]";
        shadowOf(wifi()).setScanResults(Arrays.asList(hotspot));
        WLanProxy.startScanRoom();
        Matcher room = Pattern.compile("name=" + hotspot.SSID + "/index=(\\d+)/nMaxPlayers=1/nPlayers=0")
                .matcher(await("name=" + hotspot.SSID));
        assertTrue(room.find());
        stopFetcher(); // entering the room stops the scan but leaves its socket open

        // Joining by the captured index makes the link send opcode 9 with its own user id to the
        // owner and take the hotspot's SSID.
        WLanProxy.joinRoom(Integer.parseInt(room.group(1)));
        WLMessage enter = receive(9);
        assertEquals(MAC, WLDataHandler.fromJson(WLUtils.decode(enter.data), WLUserInfo.class).userid);
        assertEquals(hotspot.SSID, WLMgr.inst().getSSID());
        // Opcode 11 with no data, sent back to the joiner's address, yields joinGroupDone with 0
        // and then HotspotFull.
        send(11, null, enter.addr);
        await("joinGroupDone|0");
        await("BluetoothManager|HotspotFull|");
    }

    @Test
    public void hostsAHotspotRoomThatTurnsAwayAPlayerOverTheLimit() throws Exception {
        peer = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        // The limit is 1 and the host counts as a player, so the guest's join is answered with
        // opcode 11 and no data, and the player count stays 1.
        WLanProxy.setMaxLinkNum(1);
        start();
        WLanProxy.createRoom(true);
        await("startGroupDone|1");
        // createRoom(true) sets up an access point whose SSID is the local nickname.
        assertEquals(WLanProxy.getLocalNickName(), wifi().getWifiApConfiguration().SSID);
        assertEquals("127.0.0.1", WLanProxy.getMyIp());

        WLUserInfo guest = new WLUserInfo();
        guest.userid = "guest";
        send(9, WLDataHandler.toJson(guest));
        assertNull(receive(11).data);
        assertEquals(1, WLanProxy.getAllClientPlayerInfo().length);
        WLanProxy.removeRoom();
        await("stopGroupDone|1");
    }

    @Test
    public void aDatagramCarriesWholeMessagesAndAMessageMaySpanTwo() {
        WLOp.fillNameOpMap();
        ByteBuffer buf = ByteBuffer.allocate(64);
        // Two messages packed back to back in one buffer decode one after another from the same
        // WLTransfer. The non-ASCII character in the JSON survives encode and decode.
        WLTransfer.encodeMessage(WLMessage.create(109, WLUtils.encode("{\"userid\":\"é\"}"), null), buf);
        WLTransfer.encodeMessage(WLMessage.create(2, WLUtils.encode("hi"), null), buf);
        buf.flip();
        WLTransfer transfer = new WLTransfer();
        assertEquals("{\"userid\":\"é\"}", WLUtils.decode(transfer.decodeMessage(buf).data));
        WLMessage chat = transfer.decodeMessage(buf);
        assertEquals(2, chat.opcode);
        assertEquals("hi", WLUtils.decode(chat.data));
        // Decoding null yields an empty string.
        assertEquals("", WLUtils.decode(null));

        ByteBuffer first = ByteBuffer.allocate(64);
        WLTransfer.encodeMessage(WLMessage.create(2, WLUtils.encode("split"), null), first);
        first.flip();
        // The encoding of "split" is cut into bytes 0 to 13 and bytes 14 to 16. The first decode
        // sees an incomplete message and returns null, and the same WLTransfer completes it from
        // the second buffer, so it keeps the partial bytes between calls.
        ByteBuffer second = ByteBuffer.wrap(Arrays.copyOfRange(first.array(), 14, 17));
        first.limit(14);
        assertNull(transfer.decodeMessage(first));
        assertEquals("split", WLUtils.decode(transfer.decodeMessage(second).data));
    }

    @Test
    public void aChatMessageIsResentAfterThreeSecondsUntilAcked() {
        WLOp.fillNameOpMap();
        WLOpState state = new WLOpState();
        WLMessage chat = WLMessage.create(2, WLUtils.encode("hi"), null);
        state.addWaitOp(2);
        state.addWaitMsg(chat);
        // This starts the wait timer for opcode 2; with the clock unmoved, nothing is due for
        // resending yet.
        state.updasteWaitTime(2);
        assertFalse(state.needResendOp(2));
        ShadowSystemClock.advanceBy(Duration.ofMillis(3001)); // the link's clock is the device's
        // 3001 ms is just past three seconds, so opcode 2 is now due, and its waiting message is
        // the one to resend.
        assertTrue(state.needResendOp(2));
        assertSame(chat, state.setItrOp(2).iterator().next());
        state.minusWaitOp(2);
        // Lowering the wait count and removing the message by packet id clears the op, so nothing
        // is due or waiting.
        state.removeWaitMsg(2, chat.pktid);
        assertFalse(state.needResendOp(2));
        assertFalse(state.hasWaiting());
    }

    @Test
    public void twoChatMessagesOfOneMillisecondWaitApart() {
        WLOp.fillNameOpMap();
        WLOpState state = new WLOpState();
        WLMessage hi = WLMessage.create(2, WLUtils.encode("hi"), null);
        WLMessage yo = WLMessage.create(2, WLUtils.encode("yo"), null); // the device's clock stands still
        state.addWaitMsg(hi);
        state.addWaitMsg(yo);
        // Both messages stay distinct under the same device time, and removing hi by its packet id
        // leaves yo as the only waiting message of opcode 2.
        state.removeWaitMsg(2, hi.pktid);
        assertSame(yo, state.setItrOp(2).iterator().next());
    }

    static WifiManager wifi() {
        return RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
    }

    static void start() {
        // Initialises the link on a plain activity; the SetMac message shows it read the device's
        // Wi-Fi address.
        WLanProxy.globalInit(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(UnityPlayer.messages.contains("BluetoothManager|SetMac|" + MAC));
    }

    static void stopFetcher() throws Exception {
        Field fetcher = WLConnMgr.class.getDeclaredField("mFetcher");
        fetcher.setAccessible(true);
        // The fetcher is read by reflection and destroyed only when one exists.
        if (fetcher.get(WLConnMgr.inst()) != null) ((WLFetcher) fetcher.get(WLConnMgr.inst())).destory();
    }

    /** Waits for a Unity message holding part, letting the main thread run, and returns it. */
    static String await(String part) throws InterruptedException {
        // Waits at most about 5 seconds, in 500 rounds of idling the main looper and sleeping 10
        // ms. Messages are never removed, so an older message holding part also matches.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (UnityPlayer.messages) {
                for (String m : UnityPlayer.messages) if (m.contains(part)) return m;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no Unity message with " + part + " in " + UnityPlayer.messages);
    }

    void send(int op, String data) throws Exception {
        // The default destination is loopback port 8001.
        send(op, data, new InetSocketAddress(InetAddress.getLoopbackAddress(), 8001));
    }

    void send(int op, String data, InetSocketAddress to) throws Exception {
        ByteBuffer buf = ByteBuffer.allocate(1024);
        WLTransfer.encodeMessage(WLMessage.create(op, WLUtils.encode(data), null), buf);
        peer.send(new DatagramPacket(buf.array(), buf.position(), to));
    }

    /** The peer's next message with that opcode; others it receives meanwhile are kept. */
    WLMessage receive(int op) throws Exception {
        // With no datagram for 5 seconds, receive throws SocketTimeoutException and the test
        // fails.
        peer.setSoTimeout(5000);
        while (true) {
            // Kept messages are searched first, so one that arrived while waiting for another
            // opcode is not lost.
            for (WLMessage m : got) {
                if (m.opcode == op) {
                    got.remove(m);
                    return m;
                }
            }
            DatagramPacket packet = new DatagramPacket(new byte[32768], 32768);
            peer.receive(packet);
            ByteBuffer buf = ByteBuffer.wrap(packet.getData(), 0, packet.getLength());
            // A datagram can carry several whole messages, so each is decoded with a fresh
            // WLTransfer until less than a header's worth remains. Each message is tagged with the
            // sender's address so a reply can go back to it.
            WLTransfer transfer = new WLTransfer();
            while (buf.remaining() >= WLTransfer.PKG_HEADER_SIZE) {
                WLMessage m = transfer.decodeMessage(buf);
                m.addr = (InetSocketAddress) packet.getSocketAddress();
                got.add(m);
            }
        }
    }
}
