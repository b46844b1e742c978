/*
 * Robolectric tests of login, binding and logout through ThirdPtf. They check the messages sent to
 * UnityPlayer, the accounts on AccountServer, the rows saved in DalleRio's database and the
 * agent's uploads. start clears statics left by an earlier test, resets the account server, starts
 * GataServer and PublisherServer, builds the activity and runs SDKInit, which must succeed. login
 * calls ShowloginView, accepts the agreement when it is shown and waits for a new OnLoginResult
 * message. GameEventsTest reuses await and received.
 */
package com.talletra.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioGoogleGameService;
import com.dw.Unity.ZxingUnityActivity;
import com.galdeno.DalleRioSharedPreferencesUtil;
import com.galdetro.SocialHost;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.AccountServer;
import localserver.GataServer;
import localserver.PublisherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, bind, logout, through ThirdPtf on the launcher, and the rules the login rests on. */
@RunWith(RobolectricTestRunner.class)
public class GameLoginTest {
    /**
     * Prefix that results strips, leaving for example "0|<userId>,,no_need_bind".
     */
    static final String LOGIN = "ThirdPtfMgr|OnLoginResult|";
    Activity activity;

    @Before
    public void start() throws Exception {
        // The account the Play Games client signs in as; tests set null to act as a device with no
        // account.
        GoogleApiClient.account = "player@example.com";
        // statics that an earlier test's app left: the Play Games client, the SDK's preferences
        clear(DalleRioGoogleGameService.class, "dalleRioGoogleGameService");
        clear(DalleRioSharedPreferencesUtil.class, "spInstance");
        // Puts back the key and auth fields that a previous test may have changed; the
        // refused-login test sets KEY to another value.
        DalleRio.KEY = "";
        DalleRio.LOGIN_AUTH_USERID = DalleRio.LOGIN_AUTH_TOKEN = "";
        AccountServer.reset();
        GataServer.uploads.clear();
        GataServer.start();
        PublisherServer.start();
        activity = Robolectric.buildActivity(ZxingUnityActivity.class).setup().get();
        ThirdPtf.mActivity = activity;
        // Clearing the messages here makes results see only this test's messages, since SDKInit
        // runs after this line.
        UnityPlayer.messages.clear();
        ThirdPtf.SDKInit();
        assertTrue(SDKInitTest.initResult());
    }

    /**
     * Nulls one named static field, where GATAAgentTest's reset finds fields by type instead.
     */
    static void clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void stop() throws Exception {
        SocialHost.finish(); // with the agent's database: rows it has not sent yet are not the next test's
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            // Runs the tasks queued on the main looper in each round, so work posted to the main
            // thread during the wait can finish; without this, conditions that depend on it would
            // time out.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    static List<String> results(String prefix) {
        List<String> r = new ArrayList<>();
        // Holds the list's lock while copying, so the loop does not race another thread adding a
        // message.
        synchronized (UnityPlayer.messages) {
            // For example "ThirdPtfMgr|OnLoginResult|0|42,,no_need_bind" with LOGIN as prefix
            // gives "0|42,,no_need_bind".
            for (String m : UnityPlayer.messages) if (m.startsWith(prefix)) r.add(m.substring(prefix.length()));
        }
        return r;
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Searches depth first, checking the view itself before its children; gives null if
        // nothing matches.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Accepts the user agreement, which is shown before the first login. */
    static void accept() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Clicks only when a dialog is showing, and takes the first Button in its tree as the
        // accept button; on later logins no agreement is shown and nothing is clicked.
        if (agreement != null && agreement.isShowing()) find(agreement.getWindow().getDecorView(), Button.class).performClick();
    }

    /** ShowloginView as Unity calls it, accepting the user agreement when it is shown; the login result. */
    static String login() throws Exception {
        // The count taken before the call means this login's result is at index before, even if
        // earlier results exist.
        int before = results(LOGIN).size();
        ThirdPtf.ShowloginView();
        accept();
        await(() -> results(LOGIN).size() > before);
        return results(LOGIN).get(before);
    }

    static String gameServiceAccount() {
        // The signed-in account of the Play Games client held by DalleRio's service; null once it
        // is signed out.
        return DalleRio.dalleRioGoogleGameService.mGoogleApiClient.getSignedInAccount();
    }

    @Test
    public void loginRegistersThePlayGamesAccountAndTellsUnityAndTheAgent() throws Exception {
        String result = login();
        AccountServer.Account account = AccountServer.all().get(0);
        assertEquals("0|" + account.userId + ",,no_need_bind", result);
        assertEquals("ga", account.platform);
        // The user id and token kept after login must be a pair the account server has signed.
        assertTrue(AccountServer.signed(DalleRio.LOGIN_AUTH_USERID, DalleRio.LOGIN_AUTH_TOKEN));
        try (Cursor saved = DalleRio.db.select_gaeaaccountTwice()) {
            assertTrue(saved.moveToFirst());
            assertEquals("guest", saved.getString(saved.getColumnIndex("type")));
            assertEquals("Guest" + account.userId, saved.getString(saved.getColumnIndex("nick")));
        }
        // The agent also uploads a type 21 row carrying the new user id.
        await(() -> received(21).stream().anyMatch(row -> row.get("gaeaId").getAsString().equals(account.userId)));
    }

    static List<JsonObject> received(int dataType) {
        List<JsonObject> rows = new ArrayList<>();
        GataServer.uploads.forEach(u -> u.forEach(row -> {
            if (row.getAsJsonObject().get("dataType").getAsInt() == dataType) rows.add(row.getAsJsonObject());
        }));
        return rows;
    }

    @Test
    public void aReturningPlayerGetsHisAccountWithANewSession() throws Exception {
        String first = login();
        // The first login's token, which the second login must replace.
        String sign = DalleRio.LOGIN_AUTH_TOKEN;
        assertEquals(first, login());
        assertEquals(1, AccountServer.all().size());
        // The second login is for an existing user, not a new one.
        assertTrue(DalleRio.LOGIN_AUTH_DATA.contains("\"is_newuser\":\"0\""));
        assertNotEquals(sign, DalleRio.LOGIN_AUTH_TOKEN);
        // The old token stops being signed once the new session starts.
        assertFalse(AccountServer.signed(DalleRio.LOGIN_AUTH_USERID, sign));
    }

    @Test
    public void aBoundAccountNeedsNoBinding() throws Exception {
        login();
        AccountServer.Account account = AccountServer.all().get(0);
        // Giving the server-side account a name and password changes both the next login's result
        // and what is saved locally.
        account.name = "ace";
        account.password = "secret";
        assertEquals("0|" + account.userId + ",,need_bind", login());
        try (Cursor saved = DalleRio.db.select_gaeaaccountTwice()) {
            assertTrue(saved.moveToFirst());
            assertEquals("gaea", saved.getString(saved.getColumnIndex("type")));
            assertEquals("ace", saved.getString(saved.getColumnIndex("nick")));
        }
    }

    @Test
    public void aRefusedLoginGivesUnityNoUserAndShowsTheServersMessage() throws Exception {
        // With a key other than the one the server expects, the login is refused with "bad sign".
        DalleRio.KEY = "another key";
        ThirdPtf.ShowloginView();
        accept();
        await(() -> "bad sign".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login sends nothing to Unity, creates no account and leaves the SDK logged
        // out.
        assertEquals(List.of(), results(LOGIN));
        assertEquals(List.of(), AccountServer.all());
        assertFalse(DalleRio.isLogin());
    }

    /** The player cancels the Play Games account picker. */
    void cancelSignIn() {
        shadowOf(Looper.getMainLooper()).idle();
        // Answers the pending account picker with RESULT_CANCELED.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void aFailedSignInFallsBackToTheCachedProfileElseToTheDevicesGuest() throws Exception {
        GoogleApiClient.account = null; // no Google account on the device yet
        ThirdPtf.ShowloginView();
        accept();
        cancelSignIn();
        await(() -> results(LOGIN).size() == 1);
        AccountServer.Account guest = AccountServer.all().get(0);
        // With no account and the picker cancelled, the device's guest account is used.
        assertEquals("device", guest.platform);
        assertEquals("0|" + guest.userId + ",,no_need_bind", results(LOGIN).get(0));
        await(() -> "no platform account: the device's guest account".equals(ShadowToast.getTextOfLatestToast()));

        GoogleApiClient.account = "player@example.com";
        String online = login();
        // A later online login gives a different user from the guest.
        assertNotEquals("0|" + guest.userId + ",,no_need_bind", online);
        ThirdPtf.GoogleLogOut();
        GoogleApiClient.account = null;
        // No accept() here, since the agreement was already accepted earlier in this test.
        ThirdPtf.ShowloginView();
        cancelSignIn();
        await(() -> results(LOGIN).size() == 3);
        // After signing out with no account and cancelling again, the cached profile of the online
        // login is used rather than the guest, and no third account is made.
        assertEquals(online, results(LOGIN).get(2));
        assertEquals(2, AccountServer.all().size());
    }

    @Test
    public void bindSignsInWithPlayGamesAndTellsUnity() throws Exception {
        // Binding without any earlier login still creates one account and signs the client in.
        ThirdPtf.AccountBind();
        await(() -> results("ThirdPtfMgr|OnBindResult|").size() == 1);
        AccountServer.Account account = AccountServer.all().get(0);
        assertEquals("0|" + account.userId + ",,no_need_bind", results("ThirdPtfMgr|OnBindResult|").get(0));
        assertEquals("player@example.com", gameServiceAccount());
    }

    @Test
    public void logOutOpensTheUserCentreAndGoogleLogOutSignsOut() throws Exception {
        login();
        ThirdPtf.EventNotifyLoginChar("r7", "hero", "s1", "3");
        ThirdPtf.LogOut();
        shadowOf(Looper.getMainLooper()).idle();
        // The user centre is a WebView inside the latest dialog.
        WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // With its query removed, the loaded URL must equal the user-centre address.
        assertEquals(DalleRio.WEB_USERCENTER_URL, url.buildUpon().clearQuery().build().toString());
        assertEquals(DalleRio.LOGIN_AUTH_USERID, url.getQueryParameter("uid"));
        // The uid and token in the URL must be a pair the server has signed.
        assertTrue(AccountServer.signed(url.getQueryParameter("uid"), url.getQueryParameter("token")));
        assertEquals("6", url.getQueryParameter("serverId"));
        // rid is the role given to EventNotifyLoginChar above.
        assertEquals("r7", url.getQueryParameter("rid"));

        ThirdPtf.GoogleLogOut();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(gameServiceAccount());
    }

    @Test
    public void exitSignsOutOfPlayGamesAndClosesTheSdksDatabase() throws Exception {
        login();
        ThirdPtf.exitSDK();
        assertNull(gameServiceAccount());
        // Exiting drops DalleRio's database, so db reads as null.
        assertNull(DalleRio.db);
    }
}
