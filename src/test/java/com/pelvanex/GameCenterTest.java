/*
 * Tests the partner game centre against the local server: its web sign-in, member calls, clan and
 * shop dialogs, error codes, the payment report, and login channel 24 through both the partner's
 * app and the web sign-in page. Results records each handler callback as a string in order. Its
 * last method waits for a report that follows a start, so each test makes a call and reads its
 * report before the next one. @Before fixes the Android id the SDK reads, and @After clears static
 * state that would otherwise carry this test's screen and login channel into the next. signIn,
 * signInPage and signInButton are the shared sign-in steps.
 */
package com.pelvanex;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.provider.Settings;
import android.webkit.WebView;

import com.android.vending.billing.InAppBillingService;
import com.dallerio.android.DalleRio;
import com.dallerio.android.GooglePurchaseTest;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.dallerio.pelvanex.DalleRioAfLoginDialog;
import com.dallerio.pelvanex.GaeaAfGameManager;
import com.galdeno.DalleRioSharedPreferencesUtil;
import com.galdetro.SocialHost;
import com.pelvanex.gamecenter.AuthDialog;
import com.pelvanex.gamecenter.ChocolateShopDialog;
import com.pelvanex.gamecenter.PelvaNexGameCenter;
import com.pelvanex.gamecenter.SetClanDialog;
import com.talletra.sdk.ThirdPtf;
import com.unity3d.player.UnityPlayer;

import host.Browser;
import host.PartnerApp;
import host.PlayStore;
import host.StoreBuild;
import localserver.AccountServer;
import localserver.LocalServer;
import localserver.SocialRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The partner game centre: web sign-in, its calls, the clan and shop dialogs, the payment report. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Browser.ShadowBrowserWebView.class)
public class GameCenterTest {
    /** Records what a call reports: "start", "ok CODE MESSAGE DATA" or "error CODE MESSAGE". */
    static class Results implements DalleRio.IGaeaAfResponseHandler {
        /**
         * Callbacks are appended in arrival order; last and data read only the newest entry.
         */
        final List<String> seen = new ArrayList<>();

        public synchronized void onStart() {
            seen.add("start");
        }

        public synchronized void onSuccess(int code, String message, String data) {
            seen.add("ok " + code + " " + message + " " + data);
        }

        public synchronized void onError(int code, String message) {
            seen.add("error " + code + " " + message);
        }

        /** The last report after the call's start (waits for it). */
        String last() throws Exception {
            // Needs at least two entries and a newest one that is not start, that is, a start
            // followed by its report.
            SocialHost.until(() -> seen.size() > 1 && !seen.get(seen.size() - 1).equals("start"));
            return seen.get(seen.size() - 1);
        }

        JSONObject data() throws Exception {
            String last = last();
            assertTrue(last, last.startsWith("ok 200 OK "));
            // "ok 200 OK " is 10 characters long, so the rest is the data JSON; any other report
            // fails the assert above.
            return new JSONObject(last.substring(10));
        }
    }

    Activity launcher;
    PelvaNexGameCenter centre;
    final Results results = new Results();

    /** The phone's Android id, which the game centre's SDK hashes into its device code. */
    @Before
    public void phone() {
        // A fixed Android id, so the device code the SDK derives is the same on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9f3c2a61d05b7e48");
    }

    @After
    public void finish() throws Exception {
        SocialHost.finish();
        ReflectionHelpers.setStaticField(GaeaAfGameManager.class, "instance", null); // they hold this test's screen
        // signInButton waits on this static dialog, so a value left from this test must not be
        // seen by the next one.
        DalleRioAfLoginDialog.dialogAfLogin = null;
        DalleRio.LOGIN_CHANNEL = 0; // as a new process reads it
    }

    /** Kim signs in on the game centre's page (the partner's app is not installed). */
    void signIn() throws Exception {
        launcher = SocialHost.launch();
        // The first member's extra argument names the second member, who then comes back from
        // getFavoriteUsers.
        SocialRoutes.member("kim", "pw-kim", "Kim", "lee");
        SocialRoutes.member("lee", "pw-lee", "Lee");
        centre = new PelvaNexGameCenter(launcher, "aoa", "aoa-secret-1", false);
        // Drops any earlier authorization so that authorize shows the sign-in page.
        centre.unAuthorize(null);
        centre.authorize(launcher, results);
        WebView page = SocialHost.webView(SocialHost.dialog(AuthDialog.class));
        // The first submit posts the id and password and returns the next form, which the second
        // submit sends unchanged.
        String form = Browser.submit(page, Browser.open(page), "user_id=kim", "password=pw-kim");
        Browser.submit(page, form);
        // A successful authorize reports 200 with null message and data.
        assertEquals("ok 200 null null", results.last());
    }

    @Test
    public void signInAndCalls() throws Exception {
        signIn();
        assertTrue(centre.isAuthorized());
        centre.getUserInfo(results);
        assertEquals("Kim", results.data().getString("USER_NICK"));
        centre.sendMessage("lee", "a gift for you", results);
        assertEquals(1, results.data().getInt("MESSAGE_CNT"));
        centre.getFavoriteUsers(1, results);
        assertEquals("lee", results.data().getJSONArray("LIST").getJSONObject(0).getString("USER_ID"));
        centre.getFavoriteUsersHasThisGame(1, results);
        assertEquals(0, results.data().getInt("TOTAL_CNT"));
        // the SDK's payment report after a purchase, through its own game centre instance
        GaeaAfGameManager.getInstance(launcher).afreeCatvsendPaymentInfo("google", 4.99f, "USD", results);
        assertEquals(5, results.data().getInt("POINT"));
    }

    /** The partner sign-in dialog's button: the game centre's sign-in page (the partner's app is not installed). */
    AuthDialog signInPage() throws Exception {
        signInButton();
        return SocialHost.dialog(AuthDialog.class);
    }

    void signInButton() throws Exception {
        // The partner login dialog is kept in a static field; the click waits until it exists and
        // is showing.
        SocialHost.until(() -> DalleRioAfLoginDialog.dialogAfLogin != null && DalleRioAfLoginDialog.dialogAfLogin.isShowing());
        // The button's id is looked up by its resource name at run time.
        DalleRioAfLoginDialog.dialogAfLogin.findViewById(DalleRioRhelperUtil.getIdResIDByName(launcher, "btn_af_login")).performClick();
    }

    /** Login channel 24 with the partner's app installed: its answer reaches the login through the launcher's onActivityResult. */
    @Test
    public void loginChannel24ThroughThePartnersApp() throws Exception {
        // With the partner's app installed, the sign-in button starts that app for a result
        // instead of the web page.
        PartnerApp.install();
        launcher = SocialHost.launch();
        // Applies the build for login channel 24 before login_en, so the login takes that channel.
        StoreBuild.apply(24);
        SocialRoutes.member("kim", "pw-kim", "Kim");
        List<String> logins = new CopyOnWriteArrayList<>();
        DalleRio.login_en(launcher, (type, code, message, data) -> logins.add(code + " " + data));
        for (String password : new String[] {"wrong", "pw-kim"}) {
            signInButton();
            // The intent the launcher started for a result is copied into a new PartnerApp
            // activity, and the app's result is then handed back to the launcher, as the platform
            // would do.
            Intent asked = shadowOf(launcher).getNextStartedActivityForResult().intent;
            PartnerApp app = Robolectric.buildActivity(PartnerApp.class, new Intent(asked)).setup().get();
            app.id.setText("kim");
            app.password.setText(password);
            app.signIn();
            shadowOf(launcher).receiveResult(asked, shadowOf(app).getResultCode(), shadowOf(app).getResultIntent());
        }
        assertEquals("-1 ", logins.get(0)); // refused by the app
        SocialHost.until(() -> logins.size() == 2);
        // substring(2) drops the code 0 and its space, leaving the login JSON.
        JSONObject login = new JSONObject(logins.get(1).substring(2));
        assertEquals(AccountServer.byPlatform("pelvanex", "kim").userId, login.getString("user_id"));
        assertEquals("Kim", login.getJSONObject("pelvaNex_userInfo").getString("USER_NICK"));
    }

    /** Login channel 24: the game's login is the game centre's sign-in; a paid Google purchase is reported to it. */
    @Test
    public void loginChannel24SignsInWithTheGameCentre() throws Exception {
        // The price 990000 is in micros, as Play billing gives them; the payment report later
        // checks 0.99.
        InAppBillingService.addProduct("gem60", "inapp", 990000, "USD", "60 gems", "Gems");
        PlayStore.install();
        // ThirdPtf keeps the activity it works on in a static field, so it is set to this
        // launcher.
        ThirdPtf.mActivity = launcher = SocialHost.launch();
        StoreBuild.apply(24);
        DalleRioSharedPreferencesUtil.setIfFirstOpen(launcher, 1); // the agreement was accepted before
        SocialRoutes.member("kim", "pw-kim", "Kim");
        ThirdPtf.ShowloginView();
        WebView page = SocialHost.webView(signInPage());
        String form = Browser.open(page);
        // A wrong password returns the form with an error text and does not end the login.
        assertTrue(Browser.submit(page, form, "user_id=kim", "password=wrong").contains("Wrong id or password."));
        Browser.submit(page, Browser.submit(page, form, "user_id=kim", "password=pw-kim"));
        // Unity gets OnLoginResult with code 0, followed by the app user id and a comma.
        SocialHost.until(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("ThirdPtfMgr|OnLoginResult|0|")));
        String userId = AccountServer.byPlatform("pelvanex", "kim").userId;
        assertTrue(UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("ThirdPtfMgr|OnLoginResult|0|" + userId + ",")));

        List<String> logins = new CopyOnWriteArrayList<>(); // again: canceled, then signed in
        DalleRio.login_en(launcher, (type, code, message, data) -> logins.add(code + " " + data));
        AuthDialog canceled = signInPage();
        canceled.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back is sent as a down then an up key event, as a key press delivers it; the login then
        // ends with -1 and no data.
        canceled.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("-1 ", logins.get(0));
        page = SocialHost.webView(signInPage());
        Browser.submit(page, Browser.submit(page, Browser.open(page), "user_id=kim", "password=pw-kim"));
        SocialHost.until(() -> logins.size() == 2);
        JSONObject login = new JSONObject(logins.get(1).substring(2));
        assertEquals(userId, login.getString("user_id"));
        assertEquals("Kim", login.getJSONObject("pelvaNex_userInfo").getString("USER_NICK"));

        InAppBillingService.armPurchase("gem60");
        // gem60 in the comma-separated fields names the product armed just above.
        ThirdPtf.Purchase("1,99,gem60,2,3,Gems,x");
        GooglePurchaseTest.buy(GooglePurchaseTest.payScreen());
        // The payment report reaches the server after the purchase completes, so the test waits
        // for the member's first payment.
        SocialHost.until(() -> !SocialRoutes.payments("kim").isEmpty());
        JSONObject paid = SocialRoutes.payments("kim").get(0);
        assertEquals("google USD", paid.getString("PLATFORM") + " " + paid.getString("CURRENCY"));
        assertEquals(0.99, paid.getDouble("PRICE"), 1e-6);
    }

    @Test
    public void clanAndShopDialogs() throws Exception {
        signIn();
        centre.setClan(launcher, results);
        WebView page = SocialHost.webView(SocialHost.dialog(SetClanDialog.class));
        Browser.submit(page, Browser.open(page), "clan_name=Tigers");
        // Joining reports the member's nickname and the clan name as its message.
        assertEquals("ok 200 Kim joined Tigers null", results.last());
        centre.sendGroupMessage("meet at nine", "notice", results);
        assertEquals(0, results.data().getInt("SENT_CNT"));
        centre.getTopRanking(1, 10, results);
        assertEquals("Tigers", results.data().getJSONArray("LIST").getJSONObject(0).getString("CLAN_NAME"));
        centre.getClanRanking(1, 10, results);
        assertEquals("kim", results.data().getJSONArray("LIST").getJSONObject(0).getString("USER_ID"));
        centre.showChocolateShop(launcher, results);
        page = SocialHost.webView(SocialHost.dialog(ChocolateShopDialog.class));
        // The shop page greets the member by nickname with a count of zero.
        assertTrue(Browser.open(page).contains("Kim has 0 chocolates"));
    }

    @Test
    public void errorCodes() throws Exception {
        signIn();
        centre.sendMessage("nobody", "hello", results);
        assertEquals("error 404 No such user.", results.last()); // the server's code and message
        centre.getClanRanking(1, 10, results);
        // The member never set a clan in this test, so the clan ranking is refused with 300.
        assertEquals("error 300 Not in a clan.", results.last());
        centre.unAuthorize(null);
        centre.getUserInfo(results);
        // After unAuthorize, calls report 401.
        assertEquals("error 401 Not signed in.", results.last());
        centre.authorize(launcher, results); // the user backs out of the sign-in page
        AuthDialog signInPage = SocialHost.dialog(AuthDialog.class);
        signInPage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        signInPage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Backing out of the sign-in page reports 10002 with no message.
        assertEquals("error 10002 null", results.last());
        // A centre built with the wrong secret: the server refuses the app and authorize reports
        // 403.
        new PelvaNexGameCenter(launcher, "aoa", "not-the-secret", false).authorize(launcher, results);
        Browser.open(SocialHost.webView(SocialHost.dialog(AuthDialog.class))); // the page sends it to the error address
        assertEquals("error 403 Unknown app.", results.last());
        LocalServer.stop();
        centre.getUserInfo(results);
        // With the server stopped, the call reports 10001 with an empty message.
        assertEquals("error 10001 ", results.last());
    }
}
