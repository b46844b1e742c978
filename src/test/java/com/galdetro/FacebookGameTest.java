/*
 * Drives the game's Facebook calls on ThirdPtf, an invite and then a share, from a launched
 * ZxingUnityActivity, and checks what reaches the Facebook SDK classes and the messages sent to
 * Unity. The static recorders on LoginManager, ShareDialog, AppInviteDialog and UnityPlayer keep
 * their contents between tests, so they are cleared before the calls. The main looper is idled
 * after each call so that work posted to the UI thread has run before the asserts.
 */
package com.galdetro;

import android.app.Activity;
import android.os.Looper;

import com.dw.Unity.ZxingUnityActivity;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.talletra.sdk.ThirdPtf;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Facebook from the game, over the Facebook SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FacebookGameTest {
    @Test
    public void inviteSignsInThenShareReachesUnity() {
        ActivityController<ZxingUnityActivity> controller = Robolectric.buildActivity(ZxingUnityActivity.class).setup();
        Activity launcher = controller.get();
        LoginManager.getInstance().logOut();
        // The user was just logged out, so the invite has to sign in first; this sets the answer
        // the login screen gives to RESULT_OK.
        LoginManager.answer = Activity.RESULT_OK;
        ShareDialog.shared.clear();
        AppInviteDialog.invites.clear();
        UnityPlayer.messages.clear();
        ThirdPtf.FBInvite("http://127.0.0.1/invite", "http://127.0.0.1/invite.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppInviteDialog.invites.size());
        ThirdPtf.FBShare("award", "http://127.0.0.1/pics", "http://127.0.0.1/pics/award.jpg");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1/pics/award.jpg", String.valueOf(ShareDialog.shared.get(0).imageUrl));
        // a canceled share screen's result, handed on as the launcher does, tells Unity nothing
        ThirdPtf.onActivityResult(launcher, 64207, Activity.RESULT_CANCELED, null);
        // Exactly two messages: the login result from the invite and one share result, so the
        // canceled result added none.
        assertEquals(Arrays.asList("ThirdPtfMgr|OnFbLoginResult|0|,", "ThirdPtfMgr|OnShareResult|0|"), UnityPlayer.messages);
        // The launcher is taken down through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy();
    }
}
