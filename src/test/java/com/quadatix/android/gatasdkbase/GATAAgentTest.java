/*
 * Robolectric tests that drive GATAAgent's public calls, then check two things: which rows reached
 * GataServer.uploads, and which rows are still in the event table read through DBEventDao. Each
 * test runs as if in a fresh process. start resets the agent's singleton fields, routes uncaught
 * crashes into the crashes list, empties the upload record and starts the server. stop pauses the
 * agent and stops the server, puts back the two server config keys some tests change, restores the
 * host's crash handler and resets the singletons again. Tests call init first, then poll with
 * await until received and table show the expected rows.
 */
package com.quadatix.android.gatasdkbase;

import android.app.Application;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadatix.android.gatasdkbase.bean.ConfigBean;
import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.db.DBDeviceDao;
import com.quadatix.android.gatasdkbase.db.DBEventDao;
import com.quadatix.android.gatasdkbase.db.DBUserDao;
import com.quadatix.android.gatasdkbase.db.DatabaseHelper;
import com.quadatix.android.gatasdkbase.util.GATAGameTimeUtil;
import com.quadatix.android.gatasdkbase.util.GATAHeartBeatUtil;
import com.quadatix.android.gatasdkbase.util.GATALogUtil;
import com.quadatix.android.gatasdkbase.util.GATANetWorkUtil;
import com.quadatix.android.gatasdkbase.util.GATASessionUtil;
import com.quadatix.android.gatasdkbase.util.GATASharedPreferenceHelper;
import com.quadatix.android.gatasdkbase.util.GATAUploadUtil;
import com.quadatix.android.gatasdkbase.util.GATAUserUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import localserver.GataServer;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GATAAgentTest {
    /**
     * Filled in start after the first reset, so every test gets the Robolectric application of its
     * own run.
     */
    Application app;
    /**
     * Kept so stop can reinstall it; without that, later tests in the same JVM would still feed
     * this test's crashes list.
     */
    Thread.UncaughtExceptionHandler hostHandler;
    /**
     * Filled by the handler installed in start; the crash tests read it after joining the crashing
     * thread.
     */
    final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // Clears singletons left by an earlier test before the application and the handler are
        // touched.
        newProcess();
        app = RuntimeEnvironment.getApplication();
        hostHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Android's own default handler, which the agent's crash handler passes crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        newProcess();
        // uploads is static and keeps growing across tests, so it is emptied here to make every
        // received count start at zero.
        GataServer.uploads.clear();
        GataServer.start();
    }

    @After
    public void stop() throws Exception {
        GATAAgent.onPause();
        LocalServer.stop();
        // GataServer.config("aoa") is shared by all tests; this resets the block list that
        // blockedDataTypesStayInTheTable fills.
        GataServer.config("aoa").add("block_data_type", new JsonArray());
        // Resets the batch size that uploadsInBatchesOfThePostLimit lowers to 2.
        GataServer.config("aoa").addProperty("post_limit", 20);
        Thread.setDefaultUncaughtExceptionHandler(hostHandler);
        // Resets again so a test run after this one, in this class or another, builds its own
        // singletons.
        newProcess();
    }

    /** A new process: the agent's singletons start over (a launcher of another test may have started them). */
    static void newProcess() throws Exception {
        // Only these classes are reset; statics of any other class carry over between tests.
        for (Class<?> c : new Class<?>[]{DBEventDao.class, DBUserDao.class, DBDeviceDao.class, DatabaseHelper.class,
                ConfigBean.class, GATAUploadUtil.class, GATAUserUtil.class, GATASessionUtil.class, GATAGameTimeUtil.class,
                GATAHeartBeatUtil.class, GATANetWorkUtil.class, GATACrashHandler.class}) {
            for (Field f : c.getDeclaredFields()) {
                // A static field whose type is its own class is treated as the singleton instance;
                // nulling it makes the next accessor build a new one, while constants and other
                // statics keep their values. Stored rows are not cleared by this, which the expiry
                // test relies on.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    // The singleton fields may be private, so access is forced before writing
                    // null.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** As the launcher starts the agent (ThirdPtf.InitFaceBook); waits for the game start row to arrive and, once answered, leave the table. */
    void init() throws Exception {
        // initApplication runs before initContext, as a launcher would call them.
        GATAAgent.initApplication(app);
        GATAAgent.initContext(app, GATAConstant.GATACountry.GATA_EUROPE);
        // Waits until exactly one dataType 0 row has been uploaded and removed from the table, so
        // each test starts with no rows of its own yet stored.
        await(() -> received(0).size() == 1 && !table().contains(0));
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Checks the condition before each 20 ms sleep, so a condition that is already true
        // returns at once. After 10 s the assertTrue fails the test, and an exception thrown by
        // done propagates unchanged.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /**
     * Flattens every upload batch into one list. For example, batches
     * [[{dataType:1},{dataType:10}],[{dataType:1}]] give two rows for dataType 1.
     */
    static List<JsonObject> received(int dataType) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonArray upload : GataServer.uploads) {
            for (JsonElement row : upload) {
                if (row.getAsJsonObject().get("dataType").getAsInt() == dataType) rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    List<Integer> table() {
        // Data types of every stored row, in SelectAllData's order and with duplicates kept, so
        // tests can compare whole lists.
        return DBEventDao.getinstall(app).SelectAllData().stream().map(GATAEventBean::getDataType).collect(Collectors.toList());
    }

    @Test
    public void eventsReachTheServerAsJsonAndLeaveTheTable() throws Exception {
        init();
        GATAAgent.onStart();
        GATAAgent.onResume();
        GATAAgent.gaeaLogin("g-7", "google");
        GATAAgent.roleCreate("r1", "s1");
        GATAAgent.roleLogin("r1", "s1", 3);
        GATAAgent.setLevel(4);
        GATAAgent.setEvent("tutorial_done");
        GATAAgent.onRecharge("o1", "gem", "0.99", "USD", "google", 0);
        GATAAgent.registDeviceToken("tok-1");
        GATAAgent.roleLogout();
        // Each count pairs a call with its dataType: roleCreate, roleLogin and roleLogout give
        // three rows of type 1, setLevel gives 6, setEvent 10, onRecharge 3, gaeaLogin 21 and
        // registDeviceToken 100.
        await(() -> received(1).size() == 3 && received(6).size() == 1 && received(10).size() == 1
                && received(3).size() == 1 && received(21).size() == 1 && received(100).size() == 1);
        // Of the three type 1 rows, the one with action 1 is taken as the login.
        JsonObject login = received(1).stream().filter(r -> r.get("action").getAsInt() == 1).findFirst().get();
        assertEquals("r1", login.get("accountId").getAsString());
        assertEquals("s1", login.get("serverId").getAsString());
        // appId is never passed by the test; it matches the key under which GataServer keeps this
        // app's config.
        assertEquals("aoa", login.get("appId").getAsString());
        assertEquals("o1", received(3).get(0).get("transactionId").getAsString());
        // Matches the last onRecharge argument, 0; the blocked-types test passes 1.
        assertEquals("0", received(3).get(0).get("status").getAsString());
        assertEquals(4, received(6).get(0).get("levelId").getAsInt());
        assertEquals("tutorial_done", received(10).get(0).get("identifier").getAsString());
        assertEquals("g-7", received(21).get(0).get("gaeaId").getAsString());
        assertEquals("tok-1", received(100).get(0).get("deviceToken").getAsString());
        // After the uploads, only rows of dataType 19 may remain in the table.
        await(() -> table().stream().allMatch(t -> t == 19));
    }

    @Test
    public void uploadsInBatchesOfThePostLimit() throws Exception {
        // Set before init so that the config the agent fetches at start already carries the limit
        // of 2.
        GataServer.config("aoa").addProperty("post_limit", 2);
        init();
        // Without this wait the events could be sent while the agent still holds the default
        // limit.
        await(() -> ConfigBean.getInstance().getPostLimit() == 2);
        for (int i = 0; i < 5; i++) GATAAgent.setEvent("e" + i);
        GATAAgent.onResume();
        // Five rows with a limit of 2 need at least three uploads, for example 2, 2 and 1.
        await(() -> received(10).size() == 5 && table().isEmpty()); // sent rows go once the reply is in
        assertTrue(GataServer.uploads.stream().allMatch(u -> u.size() <= 2));
    }

    @Test
    public void blockedDataTypesStayInTheTable() throws Exception {
        JsonArray blocked = new JsonArray();
        blocked.add(10);
        blocked.add(100);
        // Types 10 (custom event) and 100 (device token) are blocked before the agent starts.
        GataServer.config("aoa").add("block_data_type", blocked);
        init();
        await(() -> ConfigBean.getInstance().getBlockDataType() != null);
        GATAAgent.setEvent("hidden");
        GATAAgent.registDeviceToken("tok-2");
        // The recharge (type 3) is not blocked; once its upload arrives, the absence of types 10
        // and 100 at the server shows they were held back rather than not yet sent.
        GATAAgent.onRecharge("o2", "gem", "0.99", "USD", "google", 1);
        GATAAgent.onResume();
        await(() -> received(3).size() == 1 && table().stream().allMatch(t -> t == 10 || t == 100));
        // The blocked rows stay in the order they were added.
        assertEquals(List.of(10, 100), table());
        assertEquals(0, received(10).size() + received(100).size());
    }

    @Test
    public void aNewSessionAfterThirtySecondsInTheBackground() throws Exception {
        init();
        GATAAgent.onStart();
        GATAAgent.roleLogin("r1", "s1", 1);
        await(() -> table().contains(19));
        // The session id before going to the background, compared after each restart.
        String session = GATASessionUtil.getSessionInstall().getSession();
        GATAAgent.onPause();
        GATAAgent.onStop();
        GATAAgent.onStart();
        // Back within 30 s: same session, the play-time row is dropped.
        assertEquals(session, GATASessionUtil.getSessionInstall().getSession());
        assertEquals(0, playTimeRows());
        GATAAgent.onPause();
        GATAAgent.onStop();
        // Rewrites the stored cache with its record and session unchanged but the time moved 31
        // 000 ms back, so the next onStart sees more than 30 s passed.
        GATASharedPreferenceHelper.setCache(app, GATASharedPreferenceHelper.getRecord(app),
                GATASharedPreferenceHelper.getSession(app), String.valueOf(System.currentTimeMillis() - 31000));
        GATAAgent.onStart();
        assertNotEquals(session, GATASessionUtil.getSessionInstall().getSession());
        // The new session comes with one play-time row for r1.
        assertEquals(1, playTimeRows());
    }

    long playTimeRows() {
        // A play-time row here is a type 1 row whose action is GATA_TIME's ordinal and whose
        // account is r1.
        return DBEventDao.getinstall(app).SelectAllData().stream()
                .filter(e -> e.getDataType() == 1 && e.getAction() == GATAConstant.GATAAction.GATA_TIME.ordinal()
                        && "r1".equals(e.getAccountId())).count();
    }

    @Test
    public void aFailedUploadKeepsItsRows() throws Exception {
        // Debug logging makes the agent log "postJson err" under tag GAEASDK, which the wait below
        // watches in ShadowLog.
        GATALogUtil.debug(true);
        init();
        // The server is stopped after init, so only the recharge upload below fails.
        LocalServer.stop();
        GATAAgent.onRecharge("o3", "gem", "0.99", "USD", "google", 0);
        await(() -> ShadowLog.getLogsForTag("GAEASDK").stream().anyMatch(l -> l.msg.startsWith("postJson err")));
        // The failed upload leaves the recharge row in place.
        assertEquals(List.of(3), table());
        GataServer.start();
        // A second recharge after the restart sends both stored rows, o3 and o4, so two type 3
        // rows arrive and the table empties.
        GATAAgent.onRecharge("o4", "gem", "0.99", "USD", "google", 0);
        await(() -> received(3).size() == 2 && table().isEmpty());
    }

    @Test
    public void aCrashWritesItsLogFileAndAnErrorRow() throws Exception {
        init();
        GATAAgent.roleLogin("r1", "s1", 1);
        // The thread has no handler of its own, so its exception goes to the default handler that
        // the agent installed at init.
        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        game.start();
        // Java runs the uncaught-exception handler on the dying thread before it ends, so after
        // join the crash has been fully handled and no await is needed.
        game.join();
        assertEquals("boom", crashes.get(0).getMessage());
        File[] logs = new File(app.getFilesDir(), "GAEADATA/crashlog").listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("boom"));
        // The error row carries the role that logged in before the crash.
        GATAEventBean err = DBEventDao.getinstall(app).SelectDataByDataType(GATAConstant.ERR_TYPE, -1).get(0);
        assertEquals("r1", err.getAccountId());
        assertTrue(err.getError().contains("IllegalStateException: boom"));
    }

    @Test
    public void aCrashAfterTheLauncherStartedAgainReachesTheDefaultHandlerOnce() throws Exception {
        init();
        // A second initApplication must still leave exactly one forwarding of each crash to the
        // handler captured in start.
        GATAAgent.initApplication(app); // a second launcher in the same process
        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        game.start();
        game.join();
        assertEquals(1, crashes.size());
    }

    @Test
    public void rowsOlderThanTheExpiryLeaveTheTableAtTheNextStart() throws Exception {
        GATAEventBean old = new GATAEventBean(), recent = new GATAEventBean();
        old.setDataType(10);
        // Dated 60 s before the expiry window given by ConfigBean's msgExpire.
        old.setBeginTime(System.currentTimeMillis() - ConfigBean.getInstance().getMsgExpire() - 60000);
        recent.setDataType(6);
        recent.setBeginTime(System.currentTimeMillis());
        DBEventDao.getinstall(app).add(old);
        DBEventDao.getinstall(app).add(recent);
        // The reset drops the DAO singleton but keeps the stored rows; the assertion shows the
        // expired row gone once the DAO is built again, while the recent row stays.
        newProcess();
        assertEquals(List.of(6), table());
    }
}
