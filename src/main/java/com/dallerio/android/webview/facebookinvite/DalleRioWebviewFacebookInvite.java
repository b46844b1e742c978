package com.dallerio.android.webview.facebookinvite;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioLogUtil;

/**
 * The Facebook invite page of the user centre (extra "fbInvite_url"), full screen. The page
 * closes it through the same script bridge as the person centre; the result goes to
 * DalleRio.facebookInviteListener: 3 closed by the page's button, 4 finished, 2 back pressed.
 */
public class DalleRioWebviewFacebookInvite extends Activity {

	private static final String TAG = "DalleRioWebviewFacebookInvite";
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String url = getIntent().getStringExtra("fbInvite_url");
		DalleRioLogUtil.i(TAG, "url:" + url);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "_script_2_java_");
		mWebView.loadUrl(url);
		setContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	final class JavaScriptInterface {
		@JavascriptInterface
		public void doClose() {
			finishWith(3, "cmd_close");
		}

		@JavascriptInterface
		public void doFinish() {
			finishWith(4, "cmd_finish");
		}
	}

	@Override
	public void onBackPressed() {
		finishWith(2, "onBackPressed");
	}

	private void finishWith(int code, String note) {
		finish();
		DalleRio.facebookInviteListener.oncomplete(code, note);
	}
}
