package com.zendesk.rememberthedate.model;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.rating.ui.RateMyAppDialog;

/**
 * The rate-the-app screen that DalleRio.gaeaZendesk_RateApp opens: the help desk's rating dialog
 * with the store rating, feedback and don't-remind-me buttons, as the customer service menu
 * shows it.
 */
public class GaeaRateMyAppDialog extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RateMyAppDialog dialog = new RateMyAppDialog.Builder(this).withAndroidStoreRatingButton()
				.withSendFeedbackButton(new BaseZendeskFeedbackConfiguration() {
					private static final long serialVersionUID = 1L;

					@Override
					public String getRequestSubject() {
						return "user feedback";
					}
				}).withDontRemindMeAgainButton().build();
		dialog.showAlways(this);
	}
}
