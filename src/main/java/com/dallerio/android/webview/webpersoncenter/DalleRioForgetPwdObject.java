/*
 * Full-screen Dialog that loads a page in a WebView and reports how the user left it to
 * DalleRio.web_Person_CenterListener. The WebView stays hidden while a progress spinner shows, and
 * becomes visible when the page finishes. Page script can close the dialog through an object
 * exposed as _script_2_java_. A back press asks for confirmation first. A load error or SSL error
 * ends the page without calling the listener.
 */
package com.dallerio.android.webview.webpersoncenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;

@SuppressLint("SetJavaScriptEnabled")
public class DalleRioForgetPwdObject extends Dialog {
	
	private final static String TAG = "DalleRioForgetPwdObject";
	

	/**
	 * One static params instance is shared by every dialog that uses it.
	 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	private WebView mWebView;
	private FrameLayout mContent;
	private String mUrl;
	
	private ProgressDialog mSpinner;
	private Activity payContent;
	
	public DalleRioForgetPwdObject(Activity context, String url) {
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		mUrl = url;
		payContent = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContent = new FrameLayout(getContext());
		// setUpWebView has to run first, because it fills mContent before mContent is added to the
		// dialog.
		setUpWebView();
		DalleRioUtil.logd(TAG, "LayoutParams.MATCH_PARENT = " + ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void setUpWebView() {
		Context context = getContext();
		
		LinearLayout webContent = new LinearLayout(context);

		mWebView = new WebView(context);
		// The language is appended with "?", so mUrl must not already carry a query. A URL ending
		// /forget with languageCode en gives /forget?languageCode=en.
		mWebView.loadUrl(mUrl + "?languageCode=" + DalleRio.languageCode);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new TYWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		JavaScriptInterface jsi = new JavaScriptInterface();
		// Page script reaches the inner class below as _script_2_java_, for example by calling
		// _script_2_java_.doClose().
		mWebView.addJavascriptInterface(jsi, "_script_2_java_");
		mWebView.setLayoutParams(FILL);
		// The page stays invisible until onPageFinished, so a half-rendered page is never shown.
		mWebView.setVisibility(View.INVISIBLE);
		//不保存表单中的帐号密码
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		mWebView.requestFocus();
		
		webContent.addView(mWebView);
		
		mContent.addView(webContent);
	}

	/**
	 * Both methods dismiss first and then report: doFinish sends 0 "cmd_finish", doClose sends 1
	 * "cmd_close". DalleRio.web_Person_CenterListener must be set before the page calls them.
	 */
	final class JavaScriptInterface {
		public void doFinish() {
			// These methods are called from the WebView's JavaScript thread. Dialog.dismiss posts
			// itself to the dialog's own thread when it is called from another one.
			dismiss();
			DalleRio.web_Person_CenterListener.oncomplete(0,"cmd_finish");
			
		}

		public void doClose() {
			dismiss();
			DalleRio.web_Person_CenterListener.oncomplete(1,"cmd_close");
			
		}

	}

	private class TYWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning false keeps every link inside this WebView instead of handing it
					// to another app.
					return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A failed load closes the dialog without a listener callback.
			dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The spinner is created once and shown again on every page start, including
			// redirects.
			if (mSpinner == null) {
				mSpinner = new ProgressDialog(getContext());
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Loading...");
			}
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mSpinner.dismiss();
			// The spinner shown in onPageStarted is hidden here, and the page is revealed.
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the load, so the spinner stays until another event and
			// the page never appears.
			handler.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back never closes the dialog directly. Only the
		// positive button dismisses it and reports 1 with "cmd_OnBackPressed", while the negative
		// button leaves the dialog open.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(DalleRio.NOTICE_LANAGE_9);
		
				builder.setPositiveButton(DalleRio.NOTICE_LANAGE_10,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
				
								dismiss();
								DalleRio.web_Person_CenterListener.oncomplete(1,"cmd_OnBackPressed");
								
							}
						});
		builder.setNegativeButton(DalleRio.NOTICE_LANAGE_11, new 
				DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						}
					});
						AlertDialog alert = builder.create();
						alert.show();
	}

}
