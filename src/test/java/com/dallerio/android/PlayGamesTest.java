/*
 * Tests the Play Games bridge. Setup clears the recorded achievement and score lists and the
 * cached service, launches the SDK host, and starts a sign-in with no account, so it stops at the
 * account picker with request 9001. It then sets an account, so a later result for 9001 completes
 * the connection. The tests report through ThirdPtf while signed out and check that reports wait
 * in DalleRio.db until that result arrives. They also check that the leaderboard and achievement
 * screens start with codes 9002 and 9003, and that a sign-out makes reports queue again.
 */
package com.dallerio.android;

import android.app.Activity;
import android.database.Cursor;

import com.dw.Unity.ZxingUnityActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.talletra.sdk.ThirdPtf;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scores and achievements over Play Games, queued while signed out; its screens and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
	ZxingUnityActivity activity;

	@Before
	public void signInWithoutAccount() throws Exception {
		Games.Achievements.sent.clear();
		Games.Leaderboards.scores.clear();
		// Clearing the cached service makes the login build a new client instead of reusing one
		// connected by an earlier test.
		DalleRioGoogleGameService.dalleRioGoogleGameService = null;
		activity = SdkHost.launch();
		GoogleApiClient.account = null; // no Google account yet: the sign-in asks for one
		DalleRio.gaeaGoogleGameServiceLogin(activity, (type, code, message, data) -> { });
		assertTrue(SdkHost.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
		assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode); // the account picker
		// The account is set only after the picker was requested, so the first connect fails and
		// the 9001 result call is what connects.
		GoogleApiClient.account = "player@example.com";
	}

	@After
	public void stopServer() {
		LocalServer.stop();
	}

	@Test
	public void queuedWhileSignedOutThenSentOnSignIn() throws Exception {
		ThirdPtf.ReportScore("board", 1500);
		ThirdPtf.ReportProgress("first-win", 100);
		ThirdPtf.ReportProgress("ten-wins", 40); // not yet done: nothing to unlock
		assertTrue(Games.Leaderboards.scores.isEmpty());

		DalleRio.gaeaOnActivityResult(activity, 9001, Activity.RESULT_OK, null); // the account is picked
		// The queued sends run off the test thread, and await pumps the main looper until the one
		// queued score shows up.
		assertTrue(SdkHost.await(() -> Games.Leaderboards.scores.size() == 1));
		String id = Games.Players.getCurrentPlayer(DalleRio.dalleRioGoogleGameService.mGoogleApiClient).getPlayerId();
		// Only the achievement reported at 100 is unlocked, and each send is recorded as
		// "<playerId>|unlock|<id>".
		assertEquals(Arrays.asList(id + "|unlock|first-win"), Games.Achievements.sent);
		assertEquals(Arrays.asList(id + "|board|1500"), Games.Leaderboards.scores);

		ThirdPtf.ReportScore("board", 1700); // signed in: straight to Play Games, the queue stays empty
		assertEquals(id + "|board|1700", Games.Leaderboards.scores.get(1));
		// Zero rows means the queued score was removed once sent, and the new score went out
		// directly.
		assertEquals(0, count(DalleRio.db.select_needSubmitLeaderboards()));
	}

	@Test
	public void screensAndSignOut() throws Exception {
		DalleRio.gaeaGoogleGSShowLeaderboards(activity, "board"); // signed out: shown once signed in
		DalleRio.gaeaOnActivityResult(activity, 9001, Activity.RESULT_OK, null);
		assertTrue(SdkHost.await(() -> DalleRio.dalleRioGoogleGameService.mGoogleApiClient.isConnected()));
		// The leaderboard request made while signed out starts only after the connection
		// completes.
		ShadowActivity.IntentForResult board = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9002, board.requestCode);
		assertEquals("board", board.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));

		DalleRio.gaeaGoogleGSShowAchievement(activity);
		ShadowActivity.IntentForResult achievements = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(9003, achievements.requestCode);
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.intent.getAction());

		ThirdPtf.GoogleLogOut();
		assertTrue(SdkHost.await(() -> !DalleRio.dalleRioGoogleGameService.mGoogleApiClient.isConnected()));
		ThirdPtf.ReportProgress("first-win", 100); // signed out again: queued, not sent
		assertTrue(Games.Achievements.sent.isEmpty());
		// The unlock reported while signed out is stored as one pending row.
		assertEquals(1, count(DalleRio.db.select_needUnlockAchievement()));
	}

	/**
	 * Returns the row count and closes the cursor even if getCount throws, so callers must not
	 * reuse the cursor.
	 */
	static int count(Cursor c) {
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

}
