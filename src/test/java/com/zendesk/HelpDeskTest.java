/*
 * Robolectric tests drive the help desk screen that ThirdPtf.ShowHelp starts from the game. Before
 * each test, SdkHost launches the game and logs in "ana"; after each test, the local server is
 * stopped. One test stores info that matches the user and checks that the menu opens the SDK's
 * screens. Another stores a different user id, so the e-mail form appears; it checks the form's
 * validation, then binds an address. The third test calls DalleRio's entry points directly.
 */
package com.zendesk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioGoogleGameService;
import com.dallerio.android.SdkHost;
import com.dallerio.en.aoa.R;
import com.dw.Unity.ZxingUnityActivity;
import com.galdeno.DalleRioSharedPreferencesUtil;
import com.talletra.sdk.ThirdPtf;
import com.zendesk.rememberthedate.model.GaeaRateMyAppDialog;
import com.zendesk.rememberthedate.ui.GaeaZendeskCustomerService;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.requests.RequestActivity;
import com.zendesk.sdk.storage.SdkStorage;
import com.zendesk.sdk.support.SupportActivity;

import localserver.AccountServer;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help desk asks a new user for an e-mail, then opens the help desk SDK's screens for the user. */
@RunWith(RobolectricTestRunner.class)
public class HelpDeskTest {
	ZxingUnityActivity game;
	AccountServer.Account user;

	@Before
	public void launch() throws Exception {
		game = SdkHost.launch();
		user = SdkHost.login("ana");
		// Drops the activities started during launch and login, so the next started intent that
		// showHelp reads is the one that ShowHelp asked for.
		shadowOf(game).clearNextStartedActivities();
	}

	@After
	public void stopServer() {
		// Runs after every test, even one that fails.
		LocalServer.stop();
	}

	GaeaZendeskCustomerService showHelp() {
		ThirdPtf.ShowHelp();
		// Robolectric records an activity start without running it, so the activity is built from
		// the recorded intent, and setup() takes it through create, start and resume.
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(GaeaZendeskCustomerService.class, intent).setup().get();
	}

	/**
	 * Throws NullPointerException if the activity started nothing since the last read.
	 */
	static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void knownUserGetsTheMenu() {
		// The stored user id equals the logged-in user's, so the menu shows and the input form
		// stays hidden.
		DalleRioSharedPreferencesUtil.setZendeskUserInfo(game, "ana", user.userId, "ana@example.com");
		GaeaZendeskCustomerService help = showHelp();
		assertEquals(View.VISIBLE, help.findViewById(R.id.ll_us_center).getVisibility());
		assertEquals(View.GONE, help.findViewById(R.id.rt_user_info_ui).getVisibility());
		assertEquals("anonymous(" + user.userId + ", ana, ana@example.com)", String.valueOf(SdkStorage.INSTANCE.identity().getIdentity()));
		List<String> screens = new ArrayList<String>();
		// The started screen is read right after each click, so the list keeps the order of the
		// buttons.
		for (int id : new int[] {R.id.zendesk_entrance_ui_btn_kb, R.id.zendesk_entrance_ui_btn_cu, R.id.zendesk_entrance_ui_btn_mt}) {
			help.findViewById(id).performClick();
			screens.add(started(help));
		}
		assertEquals(Arrays.asList(SupportActivity.class.getName(), ContactZendeskActivity.class.getName(),
				RequestActivity.class.getName()), screens);
		help.findViewById(R.id.zendesk_entrance_ui_btn_rta).performClick();
		assertEquals("Rate this app", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		help.findViewById(R.id.zendesk_entrance_ui_btn_close).performClick();
		assertEquals(true, help.isFinishing());
	}

	@Test
	public void emailIsCheckedThenBound() throws Exception {
		// The stored id "another-user" differs from the login's, so the e-mail form is shown
		// instead of the menu.
		DalleRioSharedPreferencesUtil.setZendeskUserInfo(game, "bo", "another-user", "bo@example.com");
		GaeaZendeskCustomerService help = showHelp();
		assertEquals(View.VISIBLE, help.findViewById(R.id.rt_user_info_ui).getVisibility());
		List<String> complaints = new ArrayList<String>();
		// Each of these addresses is rejected, and the message of the latest dialog is collected
		// after each click.
		for (String email : new String[] {"", "ana@example"}) {
			((EditText) help.findViewById(R.id.zendesk_input_ui_et_email)).setText(email);
			help.findViewById(R.id.zendesk_input_ui_btn_ok).performClick();
			complaints.add(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		}
		assertEquals(Arrays.asList("Email cannot be empty", "Invalid email address"), complaints);
		assertEquals(View.INVISIBLE, help.findViewById(R.id.fl_progress_circle).getVisibility()); // nothing sent

		DalleRioGoogleGameService.nick_name = null; // no Play Games name: the user id stands for it
		((EditText) help.findViewById(R.id.zendesk_input_ui_et_email)).setText("ana@example.com");
		help.findViewById(R.id.zendesk_input_ui_btn_ok).performClick();
		// The test polls until the menu becomes visible, and only then checks what the bind
		// changed.
		assertTrue(SdkHost.await(() -> help.findViewById(R.id.ll_us_center).getVisibility() == View.VISIBLE));
		assertEquals("ana@example.com", user.email); // bound on the server
		assertEquals("anonymous(" + user.userId + ", " + user.userId + ", ana@example.com)", String.valueOf(SdkStorage.INSTANCE.identity().getIdentity()));
		// The stored help desk info must now carry the logged-in user's id in place of
		// "another-user".
		assertTrue(DalleRioSharedPreferencesUtil.getZendeskUserInfo(game).contains("\"userId\":\"" + user.userId + "\""));
	}

	@Test
	public void directCallsOpenTheScreens() {
		DalleRio.gaeaZendesk_ContactUs(game);
		assertEquals(ContactZendeskActivity.class.getName(), started(game));
		DalleRio.gaeaZendesk_SubmitTickets(game);
		assertEquals(RequestActivity.class.getName(), started(game));
		DalleRio.gaeaZendesk_KnowledgeBase(game);
		assertEquals(SupportActivity.class.getName(), started(game));
		DalleRio.gaeaZendesk_RateApp(game);
		// The rate call only starts GaeaRateMyAppDialog, so the test builds that activity itself
		// to make its dialog show.
		Robolectric.buildActivity(GaeaRateMyAppDialog.class, shadowOf(game).getNextStartedActivity()).setup();
		assertEquals(3, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount()); // rate, feedback, don't ask
	}
}
