/*
 * Full-screen dialog that loads the password recovery page from DalleRio.API_FIND_PW_URL in a
 * WebView, with the current language code in the query. onCreate builds a progress spinner and the
 * view tree, then setUpWebView starts loading. The inner WebViewClient shows the spinner on each
 * page start and reveals the hidden WebView when a page finishes. A load error or a confirmed back
 * press closes the dialog, posts message 4 to DalleRio.DalleRioHandler and reports through a
 * login-center listener.
 */
package com.weldeza.authorization;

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
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRio.IGaeaLoginCenterListener;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.weldeza.DalleRioGaeaLoginCenter;

/**
 * 找回密码页面
 * */

@SuppressLint("SetJavaScriptEnabled")
public class DalleRioGaeaMissPasswordObject extends Dialog {
	private static final String TAG = "GaeaGamefbHttpObject";
	private static String nick_name;
	private ProgressDialog mSpinner;
	private WebView mWebView;
	private FrameLayout mContent;

	private Activity payContent;
	
	/**
	 * This listener receives the -1 network-error result, while the back-press path reports to
	 * DalleRioGaeaLoginCenter's static listener instead.
	 */
	private IGaeaLoginCenterListener IfacebookLoginListener;
	
	/**
	 * Match-parent in both directions, applied to the WebView so that it fills its container.
	 */
	static final FrameLayout.LayoutParams FILL =	new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	
	@SuppressWarnings("deprecation")
	public DalleRioGaeaMissPasswordObject(Activity context, IGaeaLoginCenterListener listener) {
		// The full-screen, no-title theme makes the page cover the whole Activity.
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		this.payContent = context;
		IfacebookLoginListener = listener;

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The spinner must exist before setUpWebView runs, because loading starts there and
		// onPageStarted calls show on it.
		this.mSpinner = new ProgressDialog(getContext());
		this.mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mSpinner.setMessage("Loading...");
		// Window features must be requested before any content is added, so this call comes before
		// addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mContent = new FrameLayout(getContext());
		setUpWebView();
		DalleRioUtil.logd(TAG, "LayoutParams.MATCH_PARENT = " + LayoutParams.MATCH_PARENT);
		// 为dialog设置内容
		addContentView(mContent, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 加载找回密码网页
	 * */
	private void setUpWebView() {
		Context context = getContext();
		//linearLayout
		LinearLayout webViewContainer = new LinearLayout(context);
		//create webView
		this.mWebView = new WebView(context);
		this.mWebView.setVerticalScrollBarEnabled(false);
		this.mWebView.setHorizontalScrollBarEnabled(false);
		this.mWebView.setWebViewClient(new TYWebViewClient());
		//设置支持js
		this.mWebView.getSettings().setJavaScriptEnabled(true);
		
		this.mWebView.setLayoutParams(FILL);
		// The WebView stays invisible until onPageFinished makes it visible.
		this.mWebView.setVisibility(View.INVISIBLE);
		//SavePassword
		this.mWebView.getSettings().setSavePassword(false);
		//plugin support
		this.mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// The language code is passed to the page as the languageCode query parameter.
		this.mWebView.loadUrl(DalleRio.API_FIND_PW_URL+"?languageCode="+DalleRio.languageCode);

		this.mWebView.requestFocus();
		//add webView to linearLayout
		webViewContainer.addView(this.mWebView);
		
		//add linearLayout to mContent
		this.mContent.addView(webViewContainer);
	}
	@Override
	public void onBackPressed(){
		// Back asks for confirmation, and the title and button texts come from DalleRio's notice
		// strings.
		AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
		builder.setTitle(DalleRio.NOTICE_LANAGE_9);

        builder.setPositiveButton(DalleRio.NOTICE_LANAGE_10, new OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                //close this dialog
            	 DalleRioGaeaMissPasswordObject.this.dismiss();
          		 // Confirming reports code 1 with "cmd_OnBackPressed" under the "facebook" tag to
          		 // the static listener, then posts message 4.
          		 DalleRioGaeaLoginCenter.igaeaLoginCenterListener.onComplete("facebook",
          				 1, "cmd_OnBackPressed", "");
          		Message msg = new Message();
				msg.what = 4;
				DalleRio.DalleRioHandler.sendMessage(msg);
             }
        });

        // The negative button only closes the alert, so the recovery page stays open.
        builder.setNegativeButton(DalleRio.NOTICE_LANAGE_11,new OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
               //cancel the dialog
            }
        });

        AlertDialog alertDialog=builder.create();
        alertDialog.show();
	
	}
	private class TYWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Returning false lets the WebView load every link itself, so navigation stays inside
			// this dialog.
			return false;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error closes the whole dialog and reports -1 with "Network error." to the
			// constructor's listener.
			DalleRioGaeaMissPasswordObject.this.dismiss();
			
			Message msg = new Message();
			msg.what = 4;
			DalleRio.DalleRioHandler.sendMessage(msg);
			IfacebookLoginListener.onComplete("facebook",
					-1, "Network error.", "");
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.e("onPageStarted", url+"开始加载界面。。。。。");
			// The spinner is shown on every page start and dismissed again in onPageFinished.
			DalleRioGaeaMissPasswordObject.this.mSpinner.show();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			
			DalleRioGaeaMissPasswordObject.this.mSpinner.dismiss();

			DalleRioLogUtil.i(TAG, "11111");

			DalleRioGaeaMissPasswordObject.this.mContent
					.setBackgroundColor(Color.TRANSPARENT);
			DalleRioGaeaMissPasswordObject.this.mWebView.setVisibility(View.VISIBLE);

		}
		
		
		 @Override        
		    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		        // Any SSL error cancels the load instead of proceeding.
		        handler.cancel();
		    }
	}
	
}
