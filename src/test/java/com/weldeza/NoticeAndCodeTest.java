/*
 * Covers the notice window, the activation-code dialog it leads to, event logging, e-mail binding
 * and the version check at init. setUp starts from AccountScreens.start() and adds the account
 * mira directly on the server. tearDown stops the server and clears DalleRioAdstrack.limited_reg,
 * which one test sets. Alerts are read through dialog() and message(). The update tests share
 * update(), which reruns init against a game config naming a newer version and opens the update
 * screen that init starts.
 */
package com.weldeza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.GaeaBindEmailUtil;
import com.dallerio.android.utils.GaeaUpdateVersionActivity;

import localserver.AccountServer;
import localserver.AccountWindowRoutes;
import localserver.LocalServer;
import localserver.PublisherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.weldeza.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notice, activation code, event log, version check, bind e-mail. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndCodeTest {
    AccountServer.Account mira;

    @Before
    public void setUp() throws Exception {
        start();
        mira = AccountServer.create("account", null);
        mira.name = "mira";
        mira.password = "s3cret";
    }

    @After
    public void stopServer() {
        LocalServer.stop();
        // limited_reg is static, so leaving "1" would carry into later tests.
        DalleRioAdstrack.limited_reg = null;
    }

    void login() throws Exception {
        DalleRio.gaeaLoginCenter(activity, listener);
        type("gaealoginaccount", "mira");
        type("gaealoginpassword", "s3cret");
        click("gaealogin");
        assertTrue(result().startsWith("login 0 "));
    }

    @Test
    public void noticeThenActivationCode() throws Exception {
        DalleRioAdstrack.limited_reg = "1"; // a product that lets only activated accounts play
        login();
        // The last argument decides the close button: with 1 it is clicked below, and with 0 the
        // next test finds it hidden.
        AccountWindowRoutes.setNotice("Maintenance", "<p>Back at 10:00</p>", 1);
        DalleRio.gaeaNotice(activity);
        until(() -> find("gaeanoticetitle") != null);
        assertEquals("Maintenance", ((TextView) find("gaeanoticetitle")).getText().toString());
        // The body reaches the WebView as loaded data, not as a URL.
        assertEquals("<p>Back at 10:00</p>", shadowOf((WebView) find("gaeanoticewebview")).getLastLoadData().data);
        click("gaeanoticeclose"); // closing it asks for the activation code
        type("gaearegcodeEdit", "NOT-A-CARD");
        click("gaearegcodebtnsure");
        until(() -> dialog().isShowing() && message().equals("Invalid activation code")); // not the spinner's
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A card from issueCard is accepted where the made-up code was refused.
        type("gaearegcodeEdit", AccountWindowRoutes.issueCard());
        click("gaearegcodebtnsure");
        until(() -> dialog().isShowing() && message().equals("Activated"));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DalleRio.login(activity, "mira", "s3cret", (code, message, data) -> results.add(data));
        // The login data from the server now holds "activated":"1".
        assertTrue(result().contains("\"activated\":\"1\""));
    }

    @Test
    public void noticeThatCannotBeClosed() throws Exception {
        AccountWindowRoutes.setNotice("Closed", "<p>Server moved</p>", 0);
        DalleRio.gaeaNotice(activity);
        until(() -> find("gaeanoticetitle") != null);
        assertEquals(View.GONE, find("gaeanoticeclose").getVisibility());
    }

    @Test
    public void eventLogAndBindEmail() throws Exception {
        DalleRio.IGaeaAddEventLogListener logged = (code, message) -> results.add(code + " " + message);
        DalleRio.gaeaAddEvent(activity, 7, logged); // nobody signed in
        // Before any login the event is refused with code 1.
        assertEquals("1 Unknown user", result());
        login();
        DalleRio.gaeaAddEvent(activity, 7, logged);
        assertEquals("0 Event logged", result());
        // The server's last recorded event names the signed-in user.
        assertEquals(mira.userId, AccountWindowRoutes.events.get(AccountWindowRoutes.events.size() - 1).get("user_id"));

        DalleRio.GaeaBindEmailListener bound = (type, code, message, data) -> results.add(type + " " + code + " " + message);
        GaeaBindEmailUtil.gaeaBindEmail(activity, mira.userId, "mira@example", bound);
        // "mira@example" is refused with code 2, and only the ".org" address is stored on the
        // account.
        assertEquals("bindemail 2 Not an e-mail address", result());
        GaeaBindEmailUtil.gaeaBindEmail(activity, mira.userId, "mira@example.org", bound);
        assertEquals("bindemail 0 E-mail bound", result());
        assertEquals("mira@example.org", mira.email);
    }

    @Test
    public void newerVersionAsksForTheUpdate() throws Exception {
        update("{\"latest_version\":\"2\",\"down_url\":\"http://127.0.0.1:18080/download?union=\"}");
        AlertDialog alert = (AlertDialog) dialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling through dialog() lets the download's activity start be recorded.
        dialog();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:18080/download?union=" + DalleRio.UNION_ID, download.getDataString());
    }

    @Test
    public void newerMinorVersionAsksForTheUpdate() throws Exception {
        // latest_version 1.1 against the 1.0 passed to init still prompts.
        update("{\"latest_version\":\"1.1\",\"down_url\":\"http://127.0.0.1:18080/download\"}");
        assertTrue(((AlertDialog) dialog()).isShowing());
    }

    @Test
    public void forcedUpdateCannotBeDeclined() throws Exception {
        update("{\"latest_version\":\"2\",\"down_url\":\"http://127.0.0.1:18080/download\",\"forced_update\":\"0\"}");
        AlertDialog alert = (AlertDialog) dialog();
        assertTrue(alert.isShowing());
        // With forced_update "0", the alert cannot be cancelled and its negative button is hidden.
        assertFalse(shadowOf(alert).isCancelable());
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    static String message() {
        // String.valueOf turns a missing message into "null", so the equals checks inside until
        // never throw.
        return String.valueOf(shadowOf((AlertDialog) dialog()).getMessage());
    }

    /** Init of a game whose config names a newer version; the update screen it starts. */
    static void update(String lmVersion) throws Exception {
        // The game id "update-test" ties this config to the init call below.
        PublisherServer.configure("update-test", "lm_version", lmVersion);
        DalleRio.init(activity, "", "update-test", "1.0", "", "", "", false, new DalleRio.IInitCallbackListener() {
            public void onComplete(int code, String message) {
                results.add("init " + code);
            }

            public void onFailed(int code, String message) {
                results.add("init failed " + message);
            }
        });
        // Init must report 0 first, since result() reads in order.
        assertEquals("init 0", result());
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GaeaUpdateVersionActivity.class.getName(), screen.getComponent().getClassName());
        Robolectric.buildActivity(GaeaUpdateVersionActivity.class, screen).setup();
        // Starting the update screen launches nothing further by itself; the download starts only
        // from the alert's positive button.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
