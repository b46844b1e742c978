/*
 * Drives DalleRio's registration, password and logout flows under Robolectric, both through the
 * login-center window and through its direct calls. Each test begins from AccountScreens.start(),
 * which resets the screens' statics, the saved-account database and the servers and then runs
 * SDKInit; LocalServer is stopped afterwards. Window steps go through find, type and click by id
 * name or visible text. Every listener appends to the shared results list, and result() reads that
 * list strictly in order, so each answer must be taken before the next one is asserted. WebViews
 * run under the shadow from host.Browser, which webView() and Browser.open/submit work with.
 */
package com.weldeza;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.dallerio.android.DalleRio;
import com.dallerio.nstore.DalleRioNstoreIapPurchaseV2;

import host.Browser;

import localserver.AccountServer;
import localserver.AccountWindowRoutes;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static com.weldeza.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, forgotten password, logout, and the account calls without the window. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Browser.ShadowBrowserWebView.class)
public class AccountScreensTest {
    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /** Listener of DalleRio's own calls, into the same results. */
    static final DalleRio.ILoginListener plain = (code, message, data) -> results.add(code + " " + message);

    @Test
    public void registerFromTheWindow() throws Exception {
        DalleRio.gaeaLoginCenter(activity, listener);
        click("gaearegist");
        type("gaearegistaccount", "nova");
        type("gaearegistpassword", "pw1");
        type("gaearegistrepassword", "pw1");
        click("gaearegistsubmit");
        // The window listener writes "type code message data", so only the prefix is fixed and the
        // data part follows.
        assertTrue(result().startsWith("regist 0 Registered "));
        AccountServer.Account a = AccountServer.byName("nova");
        assertEquals("pw1", a.password);
        // The token the SDK keeps must be the sign the server holds for the new account.
        assertEquals(a.sign, DalleRio.LOGIN_AUTH_TOKEN);
        assertEquals(1, DalleRio.db.select_gaeaaccountTwice().getCount()); // the saved account
    }

    @Test
    public void takenNameIsRefusedAndPasswordsMustMatch() throws Exception {
        // Direct calls report through plain, whose entries are just "code message".
        DalleRio.regist(activity, "nova", "pw1", plain);
        assertEquals("0 Registered", result());
        // NOVA differs from nova only in case and is still refused with code 4.
        DalleRio.regist(activity, "NOVA", "pw2", plain);
        assertEquals("4 The account name is taken", result());
        // pw2 is refused, so the refused registration left nova's password as pw1.
        DalleRio.login(activity, "nova", "pw2", plain);
        assertEquals("2 Wrong password", result());

        DalleRio.gaeaLoginCenter(activity, listener);
        click("gaearegist");
        type("gaearegistaccount", "vega");
        type("gaearegistpassword", "pw1");
        type("gaearegistrepassword", "pw2");
        click("gaearegistsubmit");
        // Unequal passwords bring up only a toast, and the next line shows that no vega account
        // reached the server.
        until(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > 0);
        assertEquals(null, AccountServer.byName("vega"));
    }

    @Test
    public void koreanUsersAgreeBeforeRegistering() throws Exception {
        // The language is SDK state that outlives the test, so the finally block sets it back to
        // empty.
        DalleRio.setSDKLanguage("ko-kr");
        try {
            DalleRio.gaeaLoginCenter(activity, listener);
            click("gaearegist");
            WebView agreement = webView();
            assertEquals(DalleRio.User_Agreement_url, shadowOf(agreement).getLastLoadedUrl());
            // The agreement address must also be served: a fresh connection to it must answer 200.
            assertEquals(200, ((HttpURLConnection) new URL(DalleRio.User_Agreement_url).openConnection()).getResponseCode());
            // Pressing the button labelled NOTICE_LANAGE_10 leads on to the register fields, which
            // are filled next.
            click(DalleRio.NOTICE_LANAGE_10);
            type("gaearegistaccount", "hana");
            type("gaearegistpassword", "pw1");
            type("gaearegistrepassword", "pw1");
            click("gaearegistsubmit");
            assertTrue(result().startsWith("regist 0 "));
        } finally {
            DalleRio.setSDKLanguage("");
        }
    }

    @Test
    public void koreanStoreUsersAgreeBeforeTheirAccountIsMade() throws Exception {
        // PAY_CHANNEL is a static field, so its value is saved here and put back in finally.
        int channel = DalleRio.PAY_CHANNEL;
        DalleRio.setSDKLanguage("ko-kr");
        DalleRio.PAY_CHANNEL = DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID;
        try {
            // With the store channel and Korean, regist first shows an agreement. The
            // NOTICE_LANAGE_3 button gives "-1 onCancel" and no account, while the NOTICE_LANAGE_2
            // button lets the same call register.
            DalleRio.regist(activity, "mina", "pw1", plain);
            click(DalleRio.NOTICE_LANAGE_3);
            assertEquals("-1 onCancel", result());
            assertEquals(null, AccountServer.byName("mina"));
            DalleRio.regist(activity, "mina", "pw1", plain);
            click(DalleRio.NOTICE_LANAGE_2);
            assertEquals("0 Registered", result());
        } finally {
            DalleRio.PAY_CHANNEL = channel;
            DalleRio.setSDKLanguage("");
        }
    }

    @Test
    public void changePasswordWithoutTheServerStillAnswers() throws Exception {
        // The server is stopped before the call, yet the listener must still answer, with code -2.
        LocalServer.stop();
        DalleRio.changePwd(activity, "nova", "pw2", "pw1", (code, note) -> results.add(code + " " + note));
        assertTrue(result().startsWith("-2 "));
    }

    @Test
    public void forgottenPasswordPage() throws Exception {
        // Made directly on the server with a known e-mail, so the page can match the name and the
        // address.
        AccountServer.Account mira = AccountServer.create("account", null);
        mira.name = "mira";
        mira.email = "mira@example.com";
        DalleRio.gaeaLoginCenter(activity, listener);
        click("gaearegist");
        click("gaeaforgetpwd");
        assertEquals(DalleRio.API_FIND_PW_URL + "?languageCode=", shadowOf(webView()).getLastLoadedUrl());
        String form = Browser.open(webView()); // its action is relative to the page's address
        assertTrue(Browser.submit(webView(), form, "username=mira", "email=mira@example.com").contains("A new password was sent"));
        // mira.password is read after the reset, so the mailed password must equal the one the
        // server now holds.
        assertTrue(AccountWindowRoutes.mails.contains("mira@example.com: your new password for mira is " + mira.password));
    }

    @Test
    public void changePasswordThenLogout() throws Exception {
        DalleRio.regist(activity, "nova", "pw1", plain);
        result();
        DalleRio.IChangePwdListener changed = (code, note) -> results.add(code + " " + note);
        DalleRio.changePwd(activity, "nova", "pw2", "wrong", changed);
        assertEquals("2 Wrong password", result());
        DalleRio.changePwd(activity, "nova", "pw2", "pw1", changed);
        assertEquals("0 Password changed", result());
        DalleRio.login(activity, "nova", "pw2", plain);
        assertEquals("0 Login successful", result());

        DalleRio.gaeaLoginCenter(activity, listener);
        type("gaealoginaccount", "nova");
        type("gaealoginpassword", "pw2");
        click("gaealogin");
        // Discarded; it only has to arrive so that the logout follows a finished login.
        result();
        DalleRio.gaeaLoginCenterLogout(activity, (code, message) -> results.add("logout " + code));
        assertEquals("logout 0", result());
        // Logout must leave no row in the table that select_gaeaaccount reads.
        assertEquals(0, DalleRio.db.select_gaeaaccount().getCount());
        DalleRio.gaeaLoginCenter(activity, listener); // the first-time dialog again
        assertNotNull(find("gaeafastlogin"));
    }

    /** The WebView of the topmost window. */
    static WebView webView() {
        // The last window in WindowManagerGlobal's list is taken as topmost; firstWebView then
        // searches it depth first and returns the first WebView it meets, or null.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return firstWebView(windows.get(windows.size() - 1));
    }

    static WebView firstWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = firstWebView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }
}
