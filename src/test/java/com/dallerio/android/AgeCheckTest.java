/*
 * Walks through the age-group dialogs and checks the code and message that each final choice
 * reports to the listener. It then checks the monthly spending cap that gaeaPay applies per group.
 * A purchase past the cap shows the beyond dialog and starts no pay screen. A purchase landing
 * exactly on the cap starts the Google Play pay activity. The dialogs are statics made once a
 * process, so launch nulls them before each new app.
 */
package com.dallerio.android;

import android.app.Dialog;
import android.content.Intent;

import com.dallerio.android.activitygooglepurchase.DalleRioGooglePlayV3Activity;
import com.dallerio.android.utils.DalleRioAgeCollectDialog;
import com.dallerio.android.utils.DalleRioAskUnderAgeDialog;
import com.dallerio.android.utils.DalleRioPurchaseBeyondDialog;
import com.dallerio.en.aoa.R;
import com.dw.Unity.ZxingUnityActivity;
import com.galdeno.DalleRioSharedPreferencesUtil;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The age check sets the age group; each group's monthly purchase cap stays in force. */
@RunWith(RobolectricTestRunner.class)
public class AgeCheckTest {
	ZxingUnityActivity activity;
	String user;

	@Before
	public void launch() throws Exception {
		// dialogs an earlier test's app left (each is made once a process)
		DalleRioAgeCollectDialog.ageGroupCollectDialog = DalleRioAskUnderAgeDialog.askUnderAgeDialog = DalleRioPurchaseBeyondDialog.purchaseBeyondDialog = null;
		activity = SdkHost.launch();
		user = SdkHost.login("kenji").userId;
	}

	@After
	public void stopServer() {
		// The SDK language is static, so resetting it keeps ja-jp from reaching later tests'
		// strings.
		DalleRio.setSDKLanguage("");
		LocalServer.stop();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	@Test
	public void ageGroupThenCapOnPurchase() throws Exception {
		List<String> answers = new ArrayList<String>();
		DalleRio.gaeaAgeGroupCheck(activity, (code, message) -> answers.add(code + " " + message));
		assertTrue(DalleRioAgeCollectDialog.ageGroupCollectDialog.isShowing());
		click(DalleRioAgeCollectDialog.ageGroupCollectDialog, R.id.btn_agecollect_underage16);
		assertEquals(activity.getString(R.string.ja_jp_askunderage_tv_underage16),
				((android.widget.TextView) DalleRioAskUnderAgeDialog.askUnderAgeDialog.findViewById(R.id.tv_askunderage_notice)).getText().toString());
		// Back returns to the choice without an answer, so under-16 adds nothing to the listener's
		// list. Only the two later choices appear in the list asserted below.
		click(DalleRioAskUnderAgeDialog.askUnderAgeDialog, R.id.btn_askunderage_back); // back to the choice
		click(DalleRioAgeCollectDialog.ageGroupCollectDialog, R.id.btn_agecollect_underage20);
		click(DalleRioAskUnderAgeDialog.askUnderAgeDialog, R.id.btn_askunderage_ok);
		// A second check reopens the choice dialog, and this time it is answered with the over-20
		// button.
		DalleRio.gaeaAgeGroupCheck(activity, (code, message) -> answers.add(code + " " + message));
		click(DalleRioAgeCollectDialog.ageGroupCollectDialog, R.id.btn_agecollect_upage20);
		assertEquals(Arrays.asList("2 Less than 20 years old", "3 More than 16 years old"), answers);

		// The group is set directly. With 19990 already spent, 20 brings the total to 20010, which
		// is past 20000, so the beyond dialog shows instead of a pay screen. The 10 below makes
		// exactly 20000, which is still allowed.
		DalleRioAgeCollectDialog.ageGroup = 2; // under 20: 20000 a month
		DalleRio.setSDKLanguage("ja-jp");
		DalleRioSharedPreferencesUtil.setPayamountMonthly(activity, user, "19990");
		// Clears earlier started activities so the null check below sees only what gaeaPay starts.
		shadowOf(activity).clearNextStartedActivities();
		DalleRio.gaeaPay(activity, "gem", "Gems", "20", 0, "1", "ext", (code, json) -> { });
		assertTrue(DalleRioPurchaseBeyondDialog.purchaseBeyondDialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		click(DalleRioPurchaseBeyondDialog.purchaseBeyondDialog, R.id.btn_purchasebeyond_ok);
		assertFalse(DalleRioPurchaseBeyondDialog.purchaseBeyondDialog.isShowing());

		DalleRio.gaeaPay(activity, "gem", "Gems", "10", 0, "1", "ext", (code, json) -> { }); // exactly the cap
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(DalleRioGooglePlayV3Activity.class.getName(), pay.getComponent().getClassName());
	}

	@Test
	public void anEarlierMonthsSpendingCountsNoMore() {
		// The stored spending carries the month it was recorded in. A record from another month is
		// expected not to be added to this month's amount.
		DalleRioSharedPreferencesUtil.getSharedPreferences(activity).edit()
				.putString(user + "monthly_payment_amount", "{\"date\":\"20001\",\"payamount\":\"4990\"}").commit();
		assertTrue(DalleRio.checkPayamountByAge(activity, 1, "11")); // 5001 would be past the under-16 cap this month
	}
}
