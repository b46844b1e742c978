/*
 * Shows a purchase web page in a full-screen WebView and reports how the purchase ended through
 * DalleRio.PURCHASE_LISTENER. onCreate stores the "purchase_url" extra in the static purchaseUrl,
 * then setUpWebView loads it into a hidden WebView that TYWebViewClient reveals once the page has
 * finished loading. The page calls back through the JavaScriptInterface object: doFinish reports
 * code 0 and sends a purchase event, doClose reports 1, and doGoogle hands the sale to
 * DalleRioWebViewGoogleInAppPurchasev3, whose result returns through onActivityResult. A confirmed
 * back press and a load error also finish the activity with code 1.
 */
package com.dallerio.android.webview.webpurchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.appsflyer.AppsFlyerLib;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import org.json.JSONObject;

public class DalleRioWebviewPurchase extends Activity {

	private static final String TAG = "DalleRioWebviewPurchase";

	/**
	 * 给WebView使用的，由外部传入进来
	 */
	static String purchaseUrl;

	/**
	 * Shared layout parameters that make the WebView fill its LinearLayout container.
	 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);

	/**
	 * Created on the first page start and reused for every later navigation in this activity.
	 */
	private ProgressDialog mSpinner;
	/**
	 * 用来装载WebView
	 */
	private FrameLayout mContent;

	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		// Static, so each new instance overwrites the value; it is null when the intent has no
		// "purchase_url" extra.
		purchaseUrl = i.getStringExtra("purchase_url");
		DalleRioLogUtil.i(TAG, "url:" + purchaseUrl);

		// Must come before any content is added, otherwise the framework throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mContent = new FrameLayout(this);

		// Fills mContent before it is attached, so the container already holds the WebView when it
		// goes on screen.
		setUpWebView();

		DalleRioUtil.logd(TAG, "LayoutParams.FILL_PARENT = "
				+ ViewGroup.LayoutParams.FILL_PARENT);

		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

	}

	/**
	 * Sets up the WebView object and loads the URL of the page.
	 */
	private void setUpWebView() {
		LinearLayout webViewContainer = new LinearLayout(this);
		mWebView = new WebView(this);
		mWebView.loadUrl(purchaseUrl);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new TYWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Pages reach these methods as window._script_2_java_.doFinish(...) and so on; only
		// methods annotated with @JavascriptInterface are exposed to the page.
		mWebView.addJavascriptInterface(new JavaScriptInterface(),
				"_script_2_java_");
		mWebView.setLayoutParams(FILL);
		// Stays hidden until onPageFinished, so the spinner is all the user sees while the page
		// loads.
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.requestFocus();
		webViewContainer.addView(mWebView);
		mContent.addView(webViewContainer);

	}

	// if it's not set, user can clcik the back button in cellphone to return to
	// the previous page.
	@Override
	public void onBackPressed() {
		// Replaces the default back action, which would simply finish, with a confirmation dialog.
		AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
		exitDialog.setTitle(DalleRio.NOTICE_LANAGE_9);
		exitDialog.setPositiveButton(DalleRio.NOTICE_LANAGE_10,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int how) {
						// Confirming closes the page and reports code 1 with "onBackPressed", the
						// same code used for close and error.
						DalleRioWebviewPurchase.this.finish();
						DalleRio.PURCHASE_LISTENER.onComplete(
								1, "onBackPressed");
					}
				});
		// The negative button only dismisses the dialog and leaves the purchase page open.
		exitDialog.setNegativeButton(DalleRio.NOTICE_LANAGE_11,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int how) {

					}
				});

		exitDialog.create().show();
	}

	/**
	 * The WebView calls these methods on its own background thread, not on the main thread.
	 */
	final class JavaScriptInterface {

		/**
		 * 支付成功完成，关闭WebView调用，JS反馈消息
		 */
		@JavascriptInterface
		public void doFinish(String mycard_str) {
			// The listener gets code 0 before the JSON is parsed, so a malformed string still
			// counts as a finished purchase and parse errors only reach DalleRioExceptionUtil.
			DalleRioWebviewPurchase.this.finish();
			DalleRio.PURCHASE_LISTENER.onComplete(0,
					"cmd_finish");
			DalleRioLogUtil.i(TAG, "mycard_str：" + mycard_str);
			try {
				// Requires the keys oid, amount and currency; for
				// {"oid":"A1","amount":"100","currency":"USD"} the currency is set to "USD" and a
				// "purchase" event is sent with "100".
				JSONObject json = new JSONObject(mycard_str);

				String oid = json.getString("oid");
				String amount = json.getString("amount");
				String currency = json.getString("currency");

				DalleRioLogUtil.i(TAG, "mycard_appsflyer货币订单号：" + oid);
				DalleRioLogUtil.i(TAG, "mycard_appsflyer货币类型：" + currency);
				DalleRioLogUtil.i(TAG, "mycard_appsflyer货币钱数：" + amount);

				AppsFlyerLib.setCurrencyCode(currency);
				AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(),
						"purchase", amount);

			} catch (Exception e) {
				DalleRioExceptionUtil.handle(e);
			}
		}

		/**
		 * 点击支付页面的关闭按钮关闭WebView ，JS反馈消息
		 */
		@JavascriptInterface
		public void doClose() {
			DalleRioWebviewPurchase.this.finish();
			DalleRio.PURCHASE_LISTENER.onComplete(1,
					"cmd_close");
		}

		/**
		 * 跳转至Google支付Activity,使用谷歌支付，JS反馈消息
		 */
		@JavascriptInterface
		public void doGoogle(String item, String sid, String pay_ext) {
			Log.e("info", "Google IAB begin");
			// Passes this activity so the purchase flow's result comes back to onActivityResult
			// here.
			DalleRioWebViewGoogleInAppPurchasev3.googleInAppPurchasev3(
					DalleRioWebviewPurchase.this, item, sid, pay_ext);

			DalleRioLogUtil.i(TAG, "item:" + item);
			DalleRioLogUtil.i(TAG, "sid:" + sid);
			DalleRioLogUtil.i(TAG, "pay_ext:" + pay_ext);
		}

		/**
		 * 支付宝支付的JS回调，目前只记录参数
		 */
		@JavascriptInterface
		public void alipayInAppPurchase(String orderid, String amount,
				String itemname, String itemdesc) {
			Log.e("info", "AliPay begin");
			DalleRioLogUtil.i(TAG, "orderid:" + orderid);
			DalleRioLogUtil.i(TAG, "amount:" + amount);
			DalleRioLogUtil.i(TAG, "itemname:" + itemname);
			DalleRioLogUtil.i(TAG, "itemdesc:" + itemdesc);

		}

	}

	/**
	 * @brief WebViewClient is used to process messages
	 */
	private class TYWebViewClient extends WebViewClient {
		/*
		 * 打开新页面
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every navigated URL in place instead of
			// handing it to another app.
			return false;

		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load error reported here ends the purchase with code 1 and the reason
			// "onReceivedError".
			DalleRioWebviewPurchase.this.finish();
			DalleRio.PURCHASE_LISTENER.onComplete(1,
					"onReceivedError");
		}

		/*
		 * WebView开始加载
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// The dialog is built once and shown again at the start of each page load.
			if (mSpinner == null) {
				mSpinner = new ProgressDialog(DalleRioWebviewPurchase.this);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Loading...");
			}
			mSpinner.show();
		}

		/*
		 * WebView加载结束
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Relies on onPageStarted having already created mSpinner.
			mSpinner.dismiss();
			// Clears the container background so only the page content shows.
			mContent.setBackgroundColor(Color.argb(0, 0, 0, 0));
			mWebView.setVisibility(View.VISIBLE);
		}

		/*
		 * webview: https 证书认证失败时取消加载。
		 */
		@Override  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
            // Cancelling stops loading the page whose certificate failed; if that was the first
            // page, the WebView stays hidden.
            handler.cancel(); 
        } 

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Requires DalleRioWebViewGoogleInAppPurchasev3.mHelper to be set when any result arrives;
		// handleActivityResult returns false when the result is not one it handles.
		super.onActivityResult(requestCode, resultCode, data);

		// Pass on the activity result to the helper for handling
		if (!DalleRioWebViewGoogleInAppPurchasev3.mHelper.handleActivityResult(requestCode, resultCode,
				data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}

	}

}
