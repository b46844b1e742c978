/*
 * Tests the rating prompt. evaluate calls ShowEvaluate and waits for an AlertDialog. The positive
 * button must start an ACTION_VIEW intent for the store page and dismiss the dialog, and the
 * negative button must only dismiss it.
 */
package com.dallerio.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dw.Unity.ZxingUnityActivity;
import com.talletra.sdk.ThirdPtf;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ShowEvaluate asks for a rating; rating opens the store page, "Not now" only closes. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
	@After
	public void stopServer() {
		LocalServer.stop();
	}

	static AlertDialog evaluate() throws Exception {
		ThirdPtf.ShowEvaluate();
		assertTrue(SdkHost.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Resetting after taking the dialog makes the next evaluate wait for a new dialog instead
		// of returning this one.
		ShadowDialog.reset();
		return dialog;
	}

	@Test
	public void rateOpensTheStorePage() throws Exception {
		ZxingUnityActivity activity = SdkHost.launch();
		ThirdPtf.SetLanguage("");
		// Drops the intents started during launch, so the next started activity can only be the
		// store page.
		shadowOf(activity).clearNextStartedActivities();
		AlertDialog dialog = evaluate();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("You've reached the rank of Apprentice Lv. 3!"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's work is posted to the main looper, so idling runs it before the started
		// intent is read.
		SdkHost.idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=APP_PACKAGE_ID", store.getDataString());
		assertFalse(dialog.isShowing());

		dialog = evaluate();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		SdkHost.idle();
		assertFalse(dialog.isShowing());
		// Null shows that "Not now" started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
