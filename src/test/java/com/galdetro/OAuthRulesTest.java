/*
 * Exercises the failure paths of the Twitter, Google and login-centre web flows: a refused tweet,
 * backing out of a login, a denied callback, a declined Google sign-in, an unreachable token
 * address, a stopped server, and the channel key lookup. Each test launches the host through
 * SocialHost.launch and starts a flow whose page is a Dialog holding a WebView. It loads that page
 * from the local server with Browser.open and polls the main looper with SocialHost.until until
 * the listener holds the expected number of results. Results are kept as "code|note" strings in
 * call order, so each assert reads its result by index.
 */
package com.galdetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.constant.DalleRioHttpConstant;
import com.galdeno.DalleRioDBHelper;
import com.galdetro.googleplushttp.DalleRioGoogleHttpAuthoOjbect;
import com.galdetro.twitterhttp.DalleRioTwitterHttpAuthorizationObject;
import com.galdetro.twitterhttp.DalleRioTwitterHttpShareStatusObject;
import com.weldeza.DalleRioGaeaLoginCenter;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnGooglePlus;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnTwitter;
import com.weldeza.authorization.googleplus.DalleRioGaeaGoogleHttpAuthoOjbect;
import com.weldeza.authorization.twitter.DalleRioGaeaTwitterHttpAuthorizationObject;

import host.Browser;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The OAuth 1.0a rules the Twitter jobs rest on, and their error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Browser.ShadowBrowserWebView.class)
public class OAuthRulesTest {
    /**
     * Runs after each test so the servers stop and the GATA database singletons are cleared before
     * the next test.
     */
    @After
    public void finish() throws Exception {
        SocialHost.finish();
    }

    @Test
    public void refusedStatusAndBackedOutLogin() throws Exception {
        Activity activity = SocialHost.launch();
        List<String> results = new ArrayList<>();
        // 141 characters, meant to be too long for the server; its error body, carrying code 186,
        // reaches the listener with code -1.
        char[] tooLong = new char[141];
        Arrays.fill(tooLong, 'a');
        DalleRio.twitterHttpShareText(activity, new String(tooLong), (code, note) -> results.add(code + "|" + note));
        Browser.open(SocialHost.webView(SocialHost.dialog(DalleRioTwitterHttpShareStatusObject.class)));
        SocialHost.until(() -> results.size() == 1);
        assertTrue(results.get(0), results.get(0).startsWith("-1|{\"errors\":[{\"code\":186"));
        DalleRio.twitterHttpLogin(activity, (code, note, userId, token) -> results.add(code + "|" + note));
        // Backing out of the login page asks for confirmation; clicking the alert's positive
        // button confirms it, and only then does the listener get 1|cmd_OnBackPressed.
        SocialHost.dialog(DalleRioTwitterHttpAuthorizationObject.class).onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SocialHost.until(() -> results.size() == 2);
        assertEquals("1|cmd_OnBackPressed", results.get(1));
    }

    @Test
    public void declinedShareClosesItsPage() throws Exception {
        Activity activity = SocialHost.launch();
        List<String> results = new ArrayList<>();
        DalleRio.twitterHttpShareText(activity, "hello", (code, note) -> results.add(code + "|" + note));
        DalleRioTwitterHttpShareStatusObject page = SocialHost.dialog(DalleRioTwitterHttpShareStatusObject.class);
        WebView view = SocialHost.webView(page);
        // Loads the configured callback address with a denied parameter, as an OAuth 1.0a service
        // redirects when the user declines; the page then closes and reports cmd_NoAuthCode.
        view.loadUrl(DalleRioAdstrack.oauthCallback_twitter + "?denied=1");
        Browser.open(view);
        // The page closes from work on the main looper, so the test waits for that instead of
        // checking at once.
        SocialHost.until(() -> !page.isShowing());
        assertEquals(Arrays.asList("1|cmd_NoAuthCode"), results);
    }

    /** A sign-in that ends on its page, declined or failed, still gives the caller a result. */
    @Test
    public void declinedOrFailedSignInsReachTheListener() throws Exception {
        Activity activity = SocialHost.launch();
        List<String> results = new ArrayList<>();
        DalleRio.IGaeaLoginCenterListener listener = (type, code, message, data) -> results.add(type + "|" + code);
        DalleRioGaeaLoginCenter.igaeaLoginCenterListener = listener; // as the login window does when it opens
        DalleRioGaeaBtnGooglePlus.DalleRioGaeabtngoogleplus(activity, listener);
        WebView view = SocialHost.webView(SocialHost.dialog(DalleRioGaeaGoogleHttpAuthoOjbect.class));
        // A Google redirect carrying error=access_denied is the declined answer; the listener gets
        // type googleplus with code 1.
        view.loadUrl(DalleRioHttpConstant.googleRedirectUri + "?error=access_denied");
        Browser.open(view);
        SocialHost.until(() -> results.size() == 1);
        assertEquals("googleplus|1", results.get(0));

        // The static token address is pointed at a port with no listener and restored in finally,
        // so the tests that follow use the configured address.
        String tokenUrl = DalleRioHttpConstant.twitterAccessTokenUrl;
        DalleRioHttpConstant.twitterAccessTokenUrl = "http://127.0.0.1:1/oauth/access_token"; // nothing listens there
        try {
            DalleRioGaeaBtnTwitter.dalleRioGaeabtntwitter(activity, listener);
            DalleRioGaeaTwitterHttpAuthorizationObject page = SocialHost.dialog(DalleRioGaeaTwitterHttpAuthorizationObject.class);
            Browser.open(SocialHost.webView(page));
            SocialHost.until(() -> results.size() == 2);
            // A failed token exchange reports -2 and closes its page, unlike the decline above,
            // which reported 1.
            assertEquals("twitter|-2", results.get(1));
            assertFalse(page.isShowing());
        } finally {
            DalleRioHttpConstant.twitterAccessTokenUrl = tokenUrl;
        }

        DalleRio.googlePlusHttpLogin(activity, (code, message, userId, sign) -> results.add(code + "|" + message));
        view = SocialHost.webView(SocialHost.dialog(DalleRioGoogleHttpAuthoOjbect.class));
        // Stopping the server after the dialog is showing makes the page load fail, and the
        // listener gets cmd_onReceivedError with code 1.
        LocalServer.stop();
        Browser.open(view);
        SocialHost.until(() -> results.size() == 3);
        assertEquals("1|cmd_onReceivedError", results.get(2));
    }

    @Test
    public void channelKeysAreReadBackAndAMissingChannelGivesNulls() throws Exception {
        SocialHost.launch();
        // Reads the Twitter channel's values back from the segment map in key, secret, callback
        // order.
        String[] keys = DalleRioDBHelper.getStringFromMap(DalleRioUnionConfig.segment, DalleRioUnionConfig.twitter_channel, null, null, null);
        assertEquals(Arrays.asList(DalleRioAdstrack.oauthConsumerKey_twitter, DalleRioAdstrack.oauthConsumerSecret_twitter,
                DalleRioAdstrack.oauthCallback_twitter), Arrays.asList(keys));
        // An unknown channel still yields an array, with null in its first slot.
        assertNull(DalleRioDBHelper.getStringFromMap(DalleRioUnionConfig.segment, "none", null, null, null)[0]);
    }
}
