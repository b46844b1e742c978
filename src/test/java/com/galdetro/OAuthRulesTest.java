package com.galdetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.galdetro.twitterhttp.DalleRioTwitterHttpAuthorizationObject;
import com.galdetro.twitterhttp.DalleRioTwitterHttpShareStatusObject;

import host.Browser;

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
import static org.junit.Assert.assertTrue;

/** The OAuth 1.0a rules the Twitter jobs rest on, and their error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Browser.ShadowBrowserWebView.class)
public class OAuthRulesTest {
    @After
    public void finish() throws Exception {
        SocialHost.finish();
    }

    @Test
    public void refusedStatusAndBackedOutLogin() throws Exception {
        Activity activity = SocialHost.launch();
        List<String> results = new ArrayList<>();
        char[] tooLong = new char[141];
        Arrays.fill(tooLong, 'a');
        DalleRio.twitterHttpShareText(activity, new String(tooLong), (code, note) -> results.add(code + "|" + note));
        Browser.open(SocialHost.webView(SocialHost.dialog(DalleRioTwitterHttpShareStatusObject.class)));
        SocialHost.until(() -> results.size() == 1);
        assertTrue(results.get(0), results.get(0).startsWith("-1|{\"errors\":[{\"code\":186"));
        DalleRio.twitterHttpLogin(activity, (code, note, userId, token) -> results.add(code + "|" + note));
        SocialHost.dialog(DalleRioTwitterHttpAuthorizationObject.class).onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SocialHost.until(() -> results.size() == 2);
        assertEquals("1|cmd_OnBackPressed", results.get(1));
    }

    @Test
    public void declinedShareClosesItsPage() throws Exception {
        Activity activity = SocialHost.launch();
        DalleRio.twitterHttpShareText(activity, "hello", (code, note) -> { });
        DalleRioTwitterHttpShareStatusObject page = SocialHost.dialog(DalleRioTwitterHttpShareStatusObject.class);
        WebView view = SocialHost.webView(page);
        view.loadUrl(DalleRioAdstrack.oauthCallback_twitter + "?denied=1");
        Browser.open(view);
        SocialHost.until(() -> !page.isShowing());
    }
}
