/*
 * Shows a non-cancelable dialog with one button, whose style, layout, id and drawable are looked
 * up by name at runtime. gaeaShowAfLoginDialog prepares the shared static dialog through
 * initGaeaAfLogin, shows it unless the Activity is finishing, and then sets the caller's click
 * listener on the button. The dialog and button are static, so each call replaces the listener set
 * by the previous one.
 */
package com.dallerio.pelvanex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;

import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;

public class DalleRioAfLoginDialog {
	private static final String TAG = "DalleRioAfLoginDialog";
	public static Dialog dialogAfLogin;
	static String before_account;
	static String before_pwd; 
	static String before_type;
	public static Cursor c = null;
	public static Cursor c_before = null;
	public static View rootView; 
	static Button btnAfLogin;
	/**
	 * One static dialog is reused across calls with the same context and created again when the
	 * context changes. Every call still resets the content view and the button.
	 */
	private static void initGaeaAfLogin(Context context) {
		// Compares the base context behind the dialog's ContextWrapper with the given context to
		// decide whether the dialog can be reused.
		if (dialogAfLogin == null || ((ContextWrapper) dialogAfLogin.getContext()).getBaseContext() != context) {
			dialogAfLogin = new Dialog(context, context.getResources()
					.getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
		}
		dialogAfLogin.setCancelable(false);
		//获得 af_login布局
		dialogAfLogin.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context, "com_dallerio_af_login"));
		DalleRioLogUtil.i(TAG, "dialogAfLogin.setContentView - com_dallerio_af_login");
		// Looked up after setContentView, so the reference points to the button in the layout just
		// set.
		btnAfLogin = (Button)dialogAfLogin.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "btn_af_login"));
		btnAfLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_af_login"));
	}
	public static void gaeaShowAfLoginDialog(Context context, View.OnClickListener listener) {
		initGaeaAfLogin(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		if (!((Activity) context).isFinishing()){
			DalleRioLogUtil.i(TAG, "gaeaShowAfLoginDialog - !((Activity) context).isFinishing()");
			dialogAfLogin.show();
		}
		// Set even when the dialog was not shown because the Activity is finishing.
		btnAfLogin.setOnClickListener(listener);
	}
}
