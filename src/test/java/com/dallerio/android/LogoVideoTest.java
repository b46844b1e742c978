/*
 * Drives the logo video through Robolectric: play launches the game activity, asks
 * DalleRio.playGaeaLogo to start the video screen, and builds that screen from the intent it
 * started. The tests read the requested orientation, and through the VideoView's shadow its URI
 * and state, then fire the completion listener and expect the screen to finish. The orientation
 * follows the vertical flag, while the clip follows the display's shape set by the qualifiers.
 * clip builds the expected URI, and video finds the view inside the content layout.
 */
package com.dallerio.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.dallerio.android.video.DalleRioVideoViewActivity;
import com.dw.Unity.ZxingUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The logo clip for the display's shape plays in the asked orientation; the screen ends with it. */
@RunWith(RobolectricTestRunner.class)
public class LogoVideoTest {
	/**
	 * Fails unless the started activity is the video screen, and returns that screen built from
	 * the same intent, so its extras reach onCreate.
	 */
	static DalleRioVideoViewActivity play(boolean vertical) {
		ZxingUnityActivity game = Robolectric.buildActivity(ZxingUnityActivity.class).setup().get();
		DalleRio.playGaeaLogo(game, vertical);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(DalleRioVideoViewActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DalleRioVideoViewActivity.class, intent).setup().get();
	}

	static String clip(DalleRioVideoViewActivity logo, String name) {
		return "android.resource://" + logo.getPackageName() + "/" + DalleRioRhelperUtil.getRawResIDByName(logo, name);
	}

	@Test
	public void playsTheClipAndFinishes() {
		DalleRioVideoViewActivity logo = play(false);
		// The flag false asks for landscape, while the default qualifiers give a portrait display,
		// which selects the vertical clip.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, logo.getRequestedOrientation());
		ShadowVideoView shadow = shadowOf(video(logo));
		assertEquals(clip(logo, "com_welbetec_logo_vertical"), shadow.getVideoURIString()); // a portrait display
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		// The listener is called directly with a null player, so the screen must finish without
		// using its MediaPlayer argument.
		shadow.getOnCompletionListener().onCompletion(null);
		assertTrue(logo.isFinishing());
	}

	@Test
	public void landscapeDisplayGetsTheHorizontalClip() {
		// The qualifiers must be set before play, so that both activities are built with the
		// landscape configuration.
		RuntimeEnvironment.setQualifiers("land");
		DalleRioVideoViewActivity logo = play(true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, logo.getRequestedOrientation());
		assertEquals(clip(logo, "com_welbetec_logo_horizontal"), shadowOf(video(logo)).getVideoURIString());
	}

	static VideoView video(DalleRioVideoViewActivity logo) {
		ViewGroup content = logo.findViewById(android.R.id.content);
		// The cast holds only while the VideoView is the first child of the first child of the
		// content frame.
		return (VideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}
}
