/*
 * Checks engine start-up through SBEngineMgr on a bare launcher activity that hosts a UnityPlayer.
 * Without the needed permission, start-up fails with a toast. With it, the engine runs, fetches
 * and saves the node list from the local AccelServer, and uploads queued user actions as the stats
 * server goes away and comes back. LocalServer is stopped after each test, and the second test
 * tears the engine and the VPN down itself. Polling through waitUntil lets the engine's threads
 * and the main looper make progress while the test waits.
 */
package com.dw.Unity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.dalvolin.gamemaster.GameMaster;
import com.dalvolin.gamemaster.statistics.UserActionManager;
import com.dalvolin.vpn.VPNManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import localserver.AccelServer;
import localserver.LocalServer;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// The engine can be initialised once a process (its singletons keep their threads), so the test
// that initialises it runs last.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SBEngineMgrTest {
    /** Creates the UnityPlayer as the launcher (xGameBase) does. */
    public static class Launcher extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new UnityPlayer(this));
        }
    }

    @After
    public void stopServers() {
        LocalServer.stop();
    }

    @Test
    public void a_initWithoutTheSdkPermissionFails() {
        Activity activity = Robolectric.buildActivity(Launcher.class).setup().get();
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Leaving only INTERNET among the package's requested permissions makes InitSBEngine
        // refuse to start, with the error toast and no running engine.
        info.requestedPermissions = new String[] {"android.permission.INTERNET"};
        SBEngineMgr.InitSBEngine();
        assertEquals("Error: SBEngine Init Fail!", ShadowToast.getTextOfLatestToast());
        assertFalse(GameMaster.isEngineRunning());
    }

    @Test
    public void b_unityInitsStartsAndStopsTheAccelerator() throws Exception {
        AccelServer.start();
        AccelServer.uploads.clear();
        Activity activity = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        try {
            SBEngineMgr.InitSBEngine();
            assertTrue(GameMaster.isEngineRunning());
            // Value 102 reads 1 while the engine runs and 0 after StopSBEngine below.
            assertEquals(1, GameMaster.getLong(102));
            // The node list comes from the server and is saved; the engine then takes one of its nodes.
            File nodes = new File(activity.getFilesDir(), "gamemaster/accel_nodes");
            // Key 101 is filled in on another thread, so the test polls until it holds a value
            // starting with "L". It then checks that this value appears in the server's node list
            // followed by an address in 127.0.85.
            waitUntil(() -> GameMaster.getString(101) != null && GameMaster.getString(101).startsWith("L"));
            assertTrue(AccelServer.nodeList().contains(GameMaster.getString(101) + ",127.0.85."));
            List<String> saved = Files.readAllLines(nodes.toPath());
            // The saved file keeps the server's list version on its second line and has 62 lines
            // in all.
            assertEquals(String.valueOf(AccelServer.version()), saved.get(1));
            assertEquals(62, saved.size());

            File queued = new File(activity.getFilesDir(), "gamemaster/.ua.data");
            UserActionManager.getInstance().onWiFiActivated();
            // The first Wi-Fi activation uploads actions 1 and 2 and also leaves the queue file on
            // disk.
            waitUntil(() -> ids().equals(List.of(1, 2)) && queued.exists());
            // While the stats server is away the action stays queued (and saved), then goes up.
            LocalServer.stop();
            // With LocalServer stopped, the next activation cannot upload, so action 3 is only
            // written into the queue file.
            SBEngineMgr.StopSBEngine();
            assertEquals(0, GameMaster.getLong(102));
            UserActionManager.getInstance().onWiFiActivated();
            waitUntil(() -> queued.exists() && read(queued).contains("\"id\":3"));
            assertEquals(1, SBEngineMgr.StartSBEngine());
            AccelServer.start();
            UserActionManager.getInstance().onWiFiActivated();
            // Once the server is back, the next upload brings 3 and then 2, so the full sequence
            // of ids is 1, 2, 3, 2.
            waitUntil(() -> ids().equals(List.of(1, 2, 3, 2)));
            JsonObject last = AccelServer.uploads.get(AccelServer.uploads.size() - 1);
            // The last upload also carries the guid, channel and version fields, each checked
            // against a fixed expected value.
            assertEquals("YOUR_DALVOLIN_APP_ID", last.get("guid").getAsString());
            assertEquals("Dalvolin", last.get("channel").getAsString());
            assertEquals("1.0", last.get("version").getAsString());
        } finally {
            // This runs even when an assertion fails, so no engine thread or VPN stays behind in
            // this process.
            GameMaster.stopEngine();
            VPNManager.postStop();
            VPNManager.waitFor(5000);
        }
    }

    /**
     * Collects the id of every action in every upload's list array, in arrival order. It locks
     * uploads because the server thread appends to it while the test polls.
     */
    private static List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        synchronized (AccelServer.uploads) {
            for (JsonObject upload : AccelServer.uploads) {
                for (JsonElement action : upload.getAsJsonArray("list")) ids.add(action.getAsJsonObject().get("id").getAsInt());
            }
        }
        return ids;
    }

    /**
     * Any read failure, such as the file not existing yet, gives an empty string, so the poll just
     * tries again.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 seconds. The
     * final assertion fails the test if the condition never held.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
