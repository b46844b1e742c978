/*
 * Signs a user in through SdkHost, opens the user centre's Facebook invite page with
 * DalleRio.facebookInvite, and builds DalleRioWebviewFacebookInvite from the intent that call
 * starts. It checks the page address and its query parameters, then loads the page from the local
 * server through Browser to see the signed-in user's session. Finally it calls the page's script
 * bridge method doFinish by reflection, as the page's button would, and expects one listener
 * result and a finishing activity. After each test, SocialHost.finish stops the servers and clears
 * the GATA database singletons.
 */
package com.galdetro;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.SdkHost;
import com.dallerio.android.webview.facebookinvite.DalleRioWebviewFacebookInvite;

import host.Browser;

import localserver.AccountServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Facebook invite page of the user centre for the signed-in user, closed by the page through its script bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Browser.ShadowBrowserWebView.class)
public class FacebookInvitePageTest {
    @After
    public void finish() throws Exception {
        SocialHost.finish();
    }

    @Test
    public void invitePageOnTheUserCentre() throws Exception {
        Activity launcher = SocialHost.launch();
        AccountServer.Account user = SdkHost.login("mina");
        List<String> results = new ArrayList<>();
        DalleRio.facebookInvite(launcher, "s1", "r7", (code, note) -> results.add(code + "|" + note));
        // Robolectric records the started intent instead of launching it, so the test builds the
        // page's activity from that intent itself.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(DalleRioWebviewFacebookInvite.class, started).setup().get();
        WebView view = Browser.webView(page.getWindow().getDecorView());
        String url = Browser.address(view);
        assertTrue(url, url.startsWith(DalleRio.WEB_USERCENTER_URL + "?"));
        // Each parameter may come first, after '?', or later, after '&', so both forms are
        // accepted; jumpto is URL-encoded, %2F being '/'.
        for (String param : new String[] {"jumpto=%2Ffbinvite", "uid=" + user.userId, "token=" + user.sign, "serverId=s1", "rid=r7"}) {
            assertTrue(url, url.contains("&" + param) || url.contains("?" + param));
        }
        String html = Browser.open(view); // the server knows the session the page was opened with
        assertTrue(html, html.contains("User " + user.userId + " (mina)") && html.contains("_script_2_java_.doFinish()"));
        Object bridge = ((ShadowWebView) Shadow.extract(view)).getJavascriptInterface("_script_2_java_");
        java.lang.reflect.Method finish = bridge.getClass().getMethod("doFinish");
        // The bridge object's class need not be public, so access is forced before invoking the
        // method.
        finish.setAccessible(true);
        finish.invoke(bridge); // the page's button
        // The listener got a single result, code 4 with note cmd_finish, from the page closing
        // itself.
        assertEquals(Arrays.asList("4|cmd_finish"), results);
        assertTrue(page.isFinishing());
    }
}
