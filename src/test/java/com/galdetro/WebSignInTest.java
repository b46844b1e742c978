package com.galdetro;

import android.app.Activity;
import android.app.Dialog;

import com.dallerio.android.DalleRio;
import com.galdetro.googleplushttp.DalleRioGoogleHttpAuthoOjbect;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnFacebook;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnGooglePlus;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnTwitter;
import com.weldeza.authorization.DalleRioGaeaFaceBookHttpAuthorizationObject;
import com.weldeza.authorization.googleplus.DalleRioGaeaGoogleHttpAuthoOjbect;
import com.weldeza.authorization.twitter.DalleRioGaeaTwitterHttpAuthorizationObject;

import host.Browser;
import localserver.SocialRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** J30: the web sign-ins end in the register call with the service's user and access token. */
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
        DalleRio.IGaeaLoginCenterListener listener = (type, code, message, data) -> { };
        DalleRioGaeaBtnFacebook.DalleRioGaeabtnfacebook(activity, listener);
        signIn(DalleRioGaeaFaceBookHttpAuthorizationObject.class, "facebook", "facebook", 1);
        DalleRioGaeaBtnGooglePlus.DalleRioGaeabtngoogleplus(activity, listener);
        signIn(DalleRioGaeaGoogleHttpAuthoOjbect.class, "google", "google", 2);
        DalleRioGaeaBtnTwitter.dalleRioGaeabtntwitter(activity, listener);
        signIn(DalleRioGaeaTwitterHttpAuthorizationObject.class, "twitter", "twitter", 3);
    }

    @Test
    public void facadeGooglePlusLogin() throws Exception {
        Activity activity = SocialHost.launch();
        DalleRio.googlePlusHttpLogin(activity, (code, message, userId, token) -> { });
        signIn(DalleRioGoogleHttpAuthoOjbect.class, "google", "google", 1);
    }

    static void signIn(Class<? extends Dialog> page, String service, String mark, int count) throws Exception {
        Browser.open(SocialHost.webView(SocialHost.dialog(page)));
        SocialHost.until(() -> SocialHost.registrations.size() == count);
        Map<String, String> registration = SocialHost.registrations.get(count - 1);
        assertEquals(mark, registration.get("expand_mark"));
        assertEquals(registration.get("mob_id"), SocialRoutes.userOf(service, registration.get("access_token")));
    }
}
