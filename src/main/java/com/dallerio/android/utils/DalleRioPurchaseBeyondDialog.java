/*
 * Shows a notice dialog about a purchase limit, with scrollable text and one OK button. Layout,
 * view ids, drawable and strings are all looked up by resource name through DalleRioRhelperUtil.
 * The Dialog and its views are kept in static fields. showAgreementDialog must run first: it
 * builds or reuses the dialog, fills the views, attaches the dismiss listener, shows it, and then
 * sizes the window.
 */
package com.dallerio.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dallerio.android.DalleRio;

public class DalleRioPurchaseBeyondDialog {
	private static final String TAG = "DalleRioPurchaseBeyondDialog";
	/**
	 * Created on the first show and reused later. It keeps the Context of the first caller even
	 * when a later call passes a different one.
	 */
	public static Dialog purchaseBeyondDialog;
	private static Context context;
	private static Button btn_purchasebeyond_ok;
	private static TextView tv_purchasebeyond_notice;
	public static DalleRio.IGaeaAgeGroupCheckListener iGaeaAgeGroupCheckListener;
	/**
	 * Reset to 1 each time the dialog is set up.
	 */
	public static int ageGroup = 1;
	
	/**
	 * Re-sets the content view on every call, so the button and text view are fresh views that
	 * need new lookups and a new listener each time.
	 */
	private static void initGaeaLoginCenter(Context context) {
		ageGroup = 1;
		LayoutInflater inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The dialog theme is found by its style name in the app's own package.
		if (null == purchaseBeyondDialog)
			purchaseBeyondDialog = new Dialog(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
		purchaseBeyondDialog.setCancelable(true);
		purchaseBeyondDialog.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context,"com_dallerio_purchasebeyondlimits_dialog"));
		btn_purchasebeyond_ok = (Button) purchaseBeyondDialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"btn_purchasebeyond_ok"));
		btn_purchasebeyond_ok.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_login_selector_comm"));
		btn_purchasebeyond_ok.setText(context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_btn_cannotpurchase_ok")));
		tv_purchasebeyond_notice = (TextView) purchaseBeyondDialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"tv_purchasebeyond_notice"));
		tv_purchasebeyond_notice.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_purchasebeyond_notice.setText(context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_tv_purchase_beyond_limits_notice")));
	}

	/**
	 * The context must be an Activity, because it is cast for its WindowManager below. The window
	 * is sized after show, once getWindow has a window in place.
	 */
	public static void showAgreementDialog(Context cont, View.OnClickListener oclistener) {
		context = cont;
		initGaeaLoginCenter(context);
		setListener();
		purchaseBeyondDialog.show();
		
		WindowManager m = ((Activity) context).getWindowManager();  
		int width = m.getDefaultDisplay().getWidth();  
		m.getDefaultDisplay().getHeight();
		Window dialogWindow = purchaseBeyondDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Width is the screen width minus 80 pixels, centered. For example, a 1080-pixel-wide
		// display gives a 1000-pixel dialog.
		lp.width = width - 80;
		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * Must run after initGaeaLoginCenter, which assigns the button this listener is attached to.
	 */
	private static void setListener() {
		btn_purchasebeyond_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purchaseBeyondDialog.dismiss();
			}
		});
	}
}
