/*
 * Presents a full-screen dialog that loads a purchase page with DalleRio.languageCode appended as
 * a query parameter, and reports how it ended to DalleRio.PURCHASE_LISTENER. The page reaches
 * doClose and doFinish through the "_script_2_java_" bridge. Code 0 means the page finished; code
 * 1 covers a page close, a confirmed back press and a load error. A progress dialog covers each
 * page load, and the web view stays hidden until a load finishes.
 */
package com.dallerio.android.webview.webpurchase;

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
public class DalleRioPurchaseObject extends Dialog{
	/**
	 * One shared match-parent layout, so the web view fills its container.
	 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	private static final String TAG = "DalleRioPurchaseObject";
	private String mUrl;
	private Activity payContent;
	private FrameLayout mContent;
	private WebView mWebView;
	private ProgressDialog mSpinner;

	public DalleRioPurchaseObject(Activity context, String url) {
		// The theme gives a full-screen window with no title bar, so the dialog covers the whole
		// activity.
		super(context,android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		mUrl = url;
		payContent=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before any content is added, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
						 
		mContent = new FrameLayout(getContext());
		// Adds the web view to mContent, so mContent has to be created first.
		setUpWebView();
		
		DalleRioUtil.logd(TAG,"LayoutParams.MATCH_PARENT = "+ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/* Javascript调用此方法 */
	final class JavaScriptInterface {

		public void doClose() {
			DalleRioPurchaseObject.this.dismiss();
			// Code 1 is shared with back press and load errors, so the message string is what
			// tells these cases apart.
			DalleRio.PURCHASE_LISTENER.onComplete(1, "cmd_close");
		}
		
		public void doFinish() {
			DalleRioPurchaseObject.this.dismiss();
			// This is the only place that reports code 0.
			DalleRio.PURCHASE_LISTENER.onComplete(0, "cmd_finish");
		}
	}
	

	private void setUpWebView() {
			Context context = getContext();
			LinearLayout webViewContainer = new LinearLayout(context);
			
			mWebView = new WebView(context);
			// Example: with mUrl ending in /pay and languageCode en, the page loaded is
			// /pay?languageCode=en.
			mWebView.loadUrl(mUrl+"?languageCode="+DalleRio.languageCode);// 加载网页地址
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setWebViewClient(new TYWebViewClient());
			
			mWebView.getSettings().setJavaScriptEnabled(true);// 可用JS

			// The page reaches doClose and doFinish as window._script_2_java_ followed by the
			// method name.
			mWebView.addJavascriptInterface(new JavaScriptInterface(),
					"_script_2_java_");// js调用函数名
			
			mWebView.setLayoutParams(FILL);
			// Hidden until onPageFinished makes it visible, while the spinner shows.
			mWebView.setVisibility(View.INVISIBLE);
			mWebView.getSettings().setSavePassword(false);
			mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
			
			mWebView.requestFocus();

			webViewContainer.addView(mWebView);
			mContent.addView(webViewContainer);
	}

	@Override
	public void onBackPressed() {
			// Back asks for confirmation; only the positive button dismisses the dialog and
			// reports 1, and the negative one leaves the purchase page open.
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(DalleRio.NOTICE_LANAGE_1);
			builder.setPositiveButton(
					DalleRio.NOTICE_LANAGE_2,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DalleRioPurchaseObject.this.dismiss();
							DalleRio.PURCHASE_LISTENER.onComplete(1, "onBackPressed");
						}
					});
			builder.setNegativeButton(
					DalleRio.NOTICE_LANAGE_3,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			Dialog noticeDialog = builder.create();
			noticeDialog.show();
	}
	
	private class TYWebViewClient extends WebViewClient {
        @Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url)
        {
		// Returning false keeps every link loading inside this web view.
		return false;
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {  
        
        			super.onReceivedError(view, errorCode, description, failingUrl);
        			// Any load error ends the purchase flow at once, with code 1.
        			DalleRioPurchaseObject.this.dismiss();
					DalleRio.PURCHASE_LISTENER.onComplete(1, "onReceivedError");
        }  
        
        @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
				// Created on the first page start and reused for later loads.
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
			// Each finished load hides the spinner and shows the web view.
			mSpinner.dismiss();
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);
			
		}
        
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
        	// Certificate errors abort the load instead of proceeding.
        	handler.cancel();
        }
    }
}
