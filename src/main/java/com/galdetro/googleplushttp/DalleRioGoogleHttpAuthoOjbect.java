/*
 * Shows a full-screen dialog whose WebView loads the given URL and checks each page start for
 * DalleRioHttpConstant.googleRedirectUri. When a started URL begins with that redirect URI,
 * loading stops and the URL's "code" query parameter is passed, with the Activity and listener, to
 * DalleRioGoogleHttpRequest.requestForAccessToken. A back-press confirmation or a load error
 * dismisses the dialog and reports code 1 with a command string to the listener, while an SSL
 * error only cancels the load. A progress spinner covers each page load, and the WebView stays
 * invisible until a page finishes. The static handler lets other code close the dialog by sending
 * a message whose what is 1.
 */
package com.galdetro.googleplushttp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.dallerio.android.constant.DalleRioHttpConstant;
import com.dallerio.android.DalleRioUtil;

@SuppressLint("SetJavaScriptEnabled")
public class DalleRioGoogleHttpAuthoOjbect extends Dialog {
	private static final String TAG = "DalleRioTwitterHttpAuthorizationObject";

	private String url;
	private WebView mWebView;
	private ProgressDialog mSpinner;
	private FrameLayout mContent;
	/**
	 * Kept as an Activity because requestForAccessToken is given this Activity.
	 */
	private Activity mContext;
	private DalleRio.IGooglePlusLoginListener googlePlusLoginListener;

	final static FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	public DalleRioGoogleHttpAuthoOjbect(Activity context, String url,
			DalleRio.IGooglePlusLoginListener googlePlusLoginListener) {
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		mContext = context;
		this.url = url;
		this.googlePlusLoginListener = googlePlusLoginListener;
	}

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so this comes before
		// addContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContent = new FrameLayout(getContext());
		setUpWebView();
		DalleRioUtil.logd(TAG, "LayoutParams.MATCH_PARENT = -1");
		// -1 is MATCH_PARENT, so the content frame fills the dialog in both directions.
		addContentView(mContent, new ViewGroup.LayoutParams(-1, -1));
		// Assigned only in onCreate, so it is null until a dialog is shown, and it is replaced
		// each time another instance is created. Message what 1 dismisses the dialog and other
		// values are ignored.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					dismiss();
					break;
				}
			}

		};
	}

	public static Handler handler;

	/**
	 * 初始化WebView
	 */
	private void setUpWebView() {
		Context context = getContext();
		LinearLayout webViewContainer = new LinearLayout(context);
		mWebView = new WebView(context);
		mWebView.loadUrl(url);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new TYWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setLayoutParams(FILL);
		// Hidden until onPageFinished makes it visible, so the user sees the spinner instead of a
		// half-drawn page.
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.requestFocus();
		webViewContainer.addView(mWebView);
		mContent.addView(webViewContainer);
	}

	/**
	 * 按返回键关闭窗口
	 */
	@Override
	public void onBackPressed() {
		// Confirming dismisses and reports 1 with "cmd_OnBackPressed", while the negative button
		// does nothing and leaves the login page open.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(DalleRio.NOTICE_LANAGE_9);
		builder.setPositiveButton(DalleRio.NOTICE_LANAGE_10,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
						googlePlusLoginListener.onComplete(1,
								"cmd_OnBackPressed", "", "");
					}
				});
		builder.setNegativeButton(DalleRio.NOTICE_LANAGE_11,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();
	}

	/**
	 * 自定义的WebViewClient
	 */
	private class TYWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every URL itself, so redirects, including the
			// redirect URI, reach onPageStarted.
			boolean res = false;
			return res;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Dismisses before reporting, so the listener runs after the dialog is closed.
			dismiss();
			googlePlusLoginListener.onComplete(1, "cmd_onReceivedError", "", "");
		}

		/**
		 * 加载界面开始
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.i(TAG, "onPageStarted:" + url + "开始加载界面。。。。。");
			// Created once on the first page start and reused for every later one.
			if (mSpinner == null) {
				mSpinner = new ProgressDialog(getContext());
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Loading...");
			}
			mSpinner.show();
			// Prefix match, so the redirect URI followed by "?code=abc" yields code "abc". If
			// there is no code parameter, getQueryParameter returns null and null is passed on.
			if (url.startsWith(DalleRioHttpConstant.googleRedirectUri)) {
				view.cancelLongPress();
				// Stops the WebView from requesting the redirect target itself, since only the
				// code is needed from it.
				view.stopLoading();

				Uri uri = Uri.parse(url);
				String code=uri.getQueryParameter("code");
				Log.i(TAG, "code:" + code);
				DalleRioGoogleHttpRequest.requestForAccessToken(mContext, code,
						googlePlusLoginListener);
			}

		}

		/**
		 * 加载完成界面
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i(TAG, "onPageFinished:" + url + "加载界面结束。。。。。");
			super.onPageFinished(view, url);
			// mSpinner was created by the onPageStarted call that preceded this page's finish.
			mSpinner.dismiss();
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Refuses the certificate error, so the page does not load, the listener is not
			// called, and the dialog stays open.
			handler.cancel();
		}
	}

}
