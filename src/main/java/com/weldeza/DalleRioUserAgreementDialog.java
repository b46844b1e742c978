package com.weldeza;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dallerio.android.DalleRio;

/**
 * The user agreement (the page at DalleRio.User_Agreement_url) with an accept button. Accepting
 * runs the caller's listener, which closes the dialog (through userAgreementDialog) and goes on
 * to login, register or bind; closing it with back goes on to nothing.
 */
public class DalleRioUserAgreementDialog {

	public static Dialog userAgreementDialog;

	public static void showAgreementDialog(Context context, View.OnClickListener agreeListener) {
		if (userAgreementDialog != null) {
			userAgreementDialog.dismiss();
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		WebView webView = new WebView(context);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(DalleRio.User_Agreement_url);
		layout.addView(webView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		Button agree = new Button(context);
		agree.setText(DalleRio.NOTICE_LANAGE_10);
		agree.setOnClickListener(agreeListener);
		layout.addView(agree, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		userAgreementDialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		userAgreementDialog.setContentView(layout);
		userAgreementDialog.show();
	}
}
