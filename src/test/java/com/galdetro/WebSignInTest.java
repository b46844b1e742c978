/*
 * Checks that each web sign-in, from the login window's three buttons and from the facade's Google
 * login, leaves the app keeping the service's user with its access token and reporting the
 * matching app user id. Each flow opens its page as a dialog. signIn loads it and waits for one
 * more listener result. It then reads the last saved gaea account row for the type, and checks
 * both the server's user for that token and the user_id in the result JSON. signIn derives its
 * target count from the list's current size, so sign-ins sharing one list must run one after
 * another.
 */
package com.galdetro;

import android.app.Activity;
import android.app.Dialog;

import com.dallerio.android.DalleRio;
import com.galdetro.googleplushttp.DalleRioGoogleHttpAuthoOjbect;
import com.weldeza.DalleRioGaeaLoginCenter;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnFacebook;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnGooglePlus;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnTwitter;
import com.weldeza.authorization.DalleRioGaeaFaceBookHttpAuthorizationObject;
import com.weldeza.authorization.googleplus.DalleRioGaeaGoogleHttpAuthoOjbect;
import com.weldeza.authorization.twitter.DalleRioGaeaTwitterHttpAuthorizationObject;

import host.Browser;
import localserver.AccountServer;
import localserver.SocialRoutes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The web sign-ins log in to the account of the service's user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Browser.ShadowBrowserWebView.class)
public class WebSignInTest {
    @After
    public void finish() throws Exception {
        SocialHost.finish();
    }

    @Test
    public void loginWindowButtons() throws Exception {
        Activity activity = SocialHost.launch();
        List<String> results = new ArrayList<>();
        DalleRio.IGaeaLoginCenterListener listener = (type, code, message, data) -> results.add(code + "|" + data);
        DalleRioGaeaLoginCenter.igaeaLoginCenterListener = listener; // as the login window does when it opens
        DalleRioGaeaBtnFacebook.DalleRioGaeabtnfacebook(activity, listener);
        signIn(DalleRioGaeaFaceBookHttpAuthorizationObject.class, "facebook", "facebook", results);
        DalleRioGaeaBtnGooglePlus.DalleRioGaeabtngoogleplus(activity, listener);
        // For Google the service route is google while the saved row's type is googleplus.
        signIn(DalleRioGaeaGoogleHttpAuthoOjbect.class, "google", "googleplus", results);
        DalleRioGaeaBtnTwitter.dalleRioGaeabtntwitter(activity, listener);
        signIn(DalleRioGaeaTwitterHttpAuthorizationObject.class, "twitter", "twitter", results);
    }

    @Test
    public void facadeGooglePlusLogin() throws Exception {
        Activity activity = SocialHost.launch();
        List<String> results = new ArrayList<>();
        // The facade's listener hands over the user id directly, so it is wrapped into the same
        // code|JSON shape that signIn parses.
        DalleRio.googlePlusHttpLogin(activity, (code, message, userId, sign) -> results.add(code + "|{\"user_id\":\"" + userId + "\"}"));
        signIn(DalleRioGoogleHttpAuthoOjbect.class, "google", "googleplus", results);
    }

    /**
     * The user signs in on the page; the login result names the account of the service's user,
     * and the app keeps that user with the service's access token.
     */
    static void signIn(Class<? extends Dialog> page, String service, String type, List<String> results) throws Exception {
        // One more than the current size, so signIn can run several times over one list; with two
        // results already, it waits for the third and reads index 2.
        int count = results.size() + 1;
        Browser.open(SocialHost.webView(SocialHost.dialog(page)));
        SocialHost.until(() -> results.size() == count);
        // The gaea account rows are read here, not the account rows the facade Twitter login is
        // checked against.
        String[] saved = SocialHost.saved(DalleRio.db.select_gaeaaccount(), type);
        assertEquals(saved[0], SocialRoutes.userOf(service, saved[1]));
        String result = results.get(count - 1);
        // The part before the first '|' is the code, and 0 means the sign-in succeeded.
        assertEquals("0", result.substring(0, result.indexOf('|')));
        assertEquals(AccountServer.byPlatform(service, saved[0]).userId, // the expand mark names the service
                new JSONObject(result.substring(result.indexOf('|') + 1)).getString("user_id"));
    }
}
