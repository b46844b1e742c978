/*
 * Checks Twitter login through the DalleRio facade and Twitter text and picture shares against the
 * local server. Each flow opens a dialog page, Browser.open loads it, and SocialHost.until waits
 * for the listener. The login test compares the saved account row with the server's record for its
 * token. The share test parses the posted tweet's JSON from the listener's note. share waits for
 * the answer list to reach a given count, so the shares are made one after another with counts 1,
 * 2 and 3.
 */
package com.galdetro;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;

import com.dallerio.android.DalleRio;
import com.galdetro.twitterhttp.DalleRioTwitterHttpAuthorizationObject;
import com.galdetro.twitterhttp.DalleRioTwitterHttpSharePicObject;
import com.galdetro.twitterhttp.DalleRioTwitterHttpShareStatusObject;

import host.Browser;
import localserver.AccountServer;
import localserver.SocialRoutes;

import org.junit.After;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Twitter through the facade and Twitter share. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Browser.ShadowBrowserWebView.class)
public class TwitterWebTest {
    @After
    public void finish() throws Exception {
        SocialHost.finish();
    }

    @Test
    public void facadeLoginKeepsTheAccessToken() throws Exception {
        Activity activity = SocialHost.launch();
        List<String> results = new ArrayList<>();
        DalleRio.twitterHttpLogin(activity, (code, note, data, userId) -> results.add(code + "|" + userId));
        Browser.open(SocialHost.webView(SocialHost.dialog(DalleRioTwitterHttpAuthorizationObject.class)));
        SocialHost.until(() -> results.size() == 1);
        // saved gives the {account, pwd} pair of the last twitter row; the server maps that token
        // back to the account, and the listener reported the app user id of that service account
        // with code 0.
        String[] saved = SocialHost.saved(DalleRio.db.select_account_Cursor(), "twitter");
        assertEquals(saved[0], SocialRoutes.userOf("twitter", saved[1]));
        assertEquals("0|" + AccountServer.byPlatform("twitter", saved[0]).userId, results.get(0));
    }

    @Test
    public void eachSharePostsItsOwnTextAndPicture() throws Exception {
        Activity activity = SocialHost.launch();
        List<String> answers = new ArrayList<>();
        DalleRio.twitterHttpShareText(activity, "first post", (code, note) -> answers.add(code + "|" + note));
        share(DalleRioTwitterHttpShareStatusObject.class, answers, 1);
        // Text with %, & and = checks that the status reaches the server whole, as typed.
        DalleRio.twitterHttpShareText(activity, "100% sure & done = yes", (code, note) -> answers.add(code + "|" + note));
        share(DalleRioTwitterHttpShareStatusObject.class, answers, 2);
        // A 40 by 30 bitmap; the server's media entry reports its width, 40, back.
        DalleRio.twitterHttpSharePic(activity, "my score", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888),
                (code, note) -> answers.add(code + "|" + note));
        share(DalleRioTwitterHttpSharePicObject.class, answers, 3);
        assertEquals("first post", tweet(answers.get(0)).getString("text"));
        assertEquals("100% sure & done = yes", tweet(answers.get(1)).getString("text"));
        JSONObject picture = tweet(answers.get(2));
        assertEquals("my score", picture.getString("text"));
        assertEquals(40, picture.getJSONObject("entities").getJSONArray("media").getJSONObject(0).getInt("w"));
    }

    /**
     * Loads the page of the given type and waits until the answer list has count entries.
     */
    static void share(Class<? extends Dialog> page, List<String> answers, int count) throws Exception {
        Browser.open(SocialHost.webView(SocialHost.dialog(page)));
        SocialHost.until(() -> answers.size() == count);
    }

    static JSONObject tweet(String answer) throws Exception {
        // An answer reads "0|" followed by JSON; any other code fails here, and substring(2) drops
        // those two characters.
        assertEquals("0|", answer.substring(0, 2));
        return new JSONObject(answer.substring(2));
    }
}
