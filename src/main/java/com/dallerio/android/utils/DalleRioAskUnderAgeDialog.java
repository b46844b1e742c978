/*
 * Keeps one static dialog that is built on first use and reused afterwards; each call to
 * showAgreementDialog sets its content again, looks its views and texts up by resource name, wires
 * both buttons and shows it. The age group and the listener that gets the result live in
 * DalleRioAgeCollectDialog, so its ageGroup must be set before this dialog is shown. The notice
 * text is chosen when the dialog is built, the result label when OK is pressed.
 */
package com.dallerio.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Asked after an under-16 or under-20 choice in the age picker: it shows the spending limit that
 * applies to that age group. Agreeing reports the group to the age check's listener; going back
 * reopens the age picker.
 */
public class DalleRioAskUnderAgeDialog {
	private static final String TAG = "DalleRioAskUnderAgeDialog";
	public static Dialog askUnderAgeDialog;
	private static Context context;
	private static Button btn_askunderage_ok;
	private static Button btn_askunderage_back;
	private static TextView tv_askunderage_notice;

	private static void initDialog(Context context) {
		// Created only once, with a style looked up by name; later calls reuse it even when they
		// pass another context.
		if (null == askUnderAgeDialog)
			askUnderAgeDialog = new Dialog(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
		// Not cancelable, so the only ways out are the two buttons.
		askUnderAgeDialog.setCancelable(false);
		// Sets the layout again on each call, so the button and text lookups below must follow it
		// to reach the new views.
		askUnderAgeDialog.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context, "com_dallerio_askunderage_dialog"));
		btn_askunderage_ok = (Button) askUnderAgeDialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "btn_askunderage_ok"));
		btn_askunderage_ok.setText(context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_askunderage_btn_ok")));
		btn_askunderage_back = (Button) askUnderAgeDialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "btn_askunderage_back"));
		btn_askunderage_back.setText(context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_askunderage_btn_back")));
		tv_askunderage_notice = (TextView) askUnderAgeDialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "tv_askunderage_notice"));
		// Lets a long notice scroll inside the text view.
		tv_askunderage_notice.setMovementMethod(ScrollingMovementMethod.getInstance());
		// group 1 is limited to 5000 a month, group 2 to 20000 (DalleRio.checkPayamountByAge)
		tv_askunderage_notice.setText(context.getString(DalleRioRhelperUtil.getStringResIDByName(context,
				DalleRioAgeCollectDialog.ageGroup == 1 ? "ja_jp_askunderage_tv_underage16" : "ja_jp_askunderage_tv_underage20")));
	}

	public static void showAgreementDialog(Context cont, View.OnClickListener oclistener) {
		// Kept static so the back button's handler can reopen the picker with it.
		context = cont;
		initDialog(context);
		btn_askunderage_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askUnderAgeDialog.dismiss();
				// Read when OK is pressed: 1 gives "Less than 16 years old", and any other value
				// gives "Less than 20 years old".
				int ageGroup = DalleRioAgeCollectDialog.ageGroup;
				DalleRioAgeCollectDialog.iGaeaAgeGroupCheckListener.onComplete(ageGroup,
						ageGroup == 1 ? "Less than 16 years old" : "Less than 20 years old");
			}
		});
		btn_askunderage_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askUnderAgeDialog.dismiss();
				// Reopens the age picker, passing null as its second argument.
				DalleRioAgeCollectDialog.showAgreementDialog(context, null);
			}
		});
		askUnderAgeDialog.show();
	}
}
