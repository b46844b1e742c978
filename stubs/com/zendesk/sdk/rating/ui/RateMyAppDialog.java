// Stand-in for the Zendesk SDK's rate-the-app dialog (com.zendesk.sdk.rating.ui.RateMyAppDialog):
// a dialog with the buttons the builder added. "Rate" opens the app's store page, "Send feedback"
// opens the contact screen with the given configuration, "Don't ask again" remembers the choice
// in the app's preferences. showAlways shows it whatever was remembered.
package com.zendesk.sdk.rating.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.ArrayList;
import java.util.List;

public class RateMyAppDialog {
    static final String PREFS = "zendesk-rma";
    private final List<String> labels;
    private final List<Runnable> actions;

    private RateMyAppDialog(Builder b) {
        labels = b.labels;
        actions = b.actions;
    }

    public void showAlways(FragmentActivity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        actions.get(which).run();
                    }
                })
                .show();
    }

    public static class Builder {
        private final FragmentActivity activity;
        private final List<String> labels = new ArrayList<String>();
        private final List<Runnable> actions = new ArrayList<Runnable>();

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder withAndroidStoreRatingButton() {
            labels.add("Rate");
            actions.add(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                }
            });
            return this;
        }

        public Builder withSendFeedbackButton(final BaseZendeskFeedbackConfiguration configuration) {
            labels.add("Send feedback");
            actions.add(new Runnable() {
                @Override
                public void run() {
                    ZendeskConfig.INSTANCE.setContactConfiguration(configuration);
                    activity.startActivity(new Intent(activity, ContactZendeskActivity.class));
                }
            });
            return this;
        }

        public Builder withDontRemindMeAgainButton() {
            labels.add("Don't ask again");
            actions.add(new Runnable() {
                @Override
                public void run() {
                    activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putBoolean("dont_remind_me_again", true).apply();
                }
            });
            return this;
        }

        public RateMyAppDialog build() {
            return new RateMyAppDialog(this);
        }
    }
}
