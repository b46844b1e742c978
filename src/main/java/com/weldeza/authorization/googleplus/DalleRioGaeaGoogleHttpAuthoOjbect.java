/*
 * Full-screen dialog that shows Google's authorization page in a WebView and turns the redirect
 * into a sign-in result. The constructor only stores the activity, URL and listener. onCreate
 * builds the layout, loads the URL through setUpWebView and publishes a static handler that closes
 * the dialog on what = 1. TYWebViewClient checks each page start for
 * DalleRioHttpConstant.googleRedirectUri and either passes the code to requestForAccessToken or
 * reports a cancel. Load errors, a missing code and a confirmed back press each close the dialog,
 * post what = 4 to DalleRio.DalleRioHandler and call the listener.
 */
package com.weldeza.authorization.googleplus;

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
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.constant.DalleRioHttpConstant;

@SuppressLint("SetJavaScriptEnabled")
public class DalleRioGaeaGoogleHttpAuthoOjbect extends Dialog {
    private static final String TAG = "DalleRioGoogleHttpAuthorizationObject";
    private WebView mWebView;
    private FrameLayout mContent;
    /**
     * Created on the first page start and then reused; it is shown at every page start and
     * dismissed at every page finish.
     */
    private ProgressDialog mSpinner;
    private DalleRio.IGaeaLoginCenterListener googlePlusLoginListener;

    private Activity mContext;

    private String url;
    /**
     * Static and reassigned by every onCreate, so a what = 1 message closes only the most recently
     * created dialog.
     */
    public static Handler handler;

    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    @SuppressLint("SetJavaScriptEnabled")
    public DalleRioGaeaGoogleHttpAuthoOjbect(Activity context, String url, DalleRio.IGaeaLoginCenterListener googlePlusLoginListener) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        this.mContext = context;
        this.url = url;
        this.googlePlusLoginListener = googlePlusLoginListener;
    }

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContent = new FrameLayout(getContext());
        // Must run after mContent is created, because setUpWebView adds its container to mContent.
        setUpWebView();
        DalleRioUtil.logd(TAG, "LayoutParams.MATCH_PARENT = "
                + ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The handler exists only after the dialog has been shown, since it is created in
        // onCreate.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        DalleRioGaeaGoogleHttpAuthoOjbect.this.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @SuppressLint("SetJavaScriptEnabled")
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
        // Kept invisible until onPageFinished, so only the spinner is seen while the first page
        // loads.
        mWebView.setVisibility(View.INVISIBLE);
        // The WebView does not offer to store passwords typed into the sign-in form.
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocus();
        webViewContainer.addView(mWebView);
        mContent.addView(webViewContainer);
    }

    private class TYWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView follow every navigation itself, so redirects also
            // reach onPageStarted, where the callback URL is caught.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // A load error closes the dialog, posts what = 4 to DalleRioHandler and reports -1
            // with "Network error." to the listener.
            DalleRioGaeaGoogleHttpAuthoOjbect.this.dismiss();
            Message msg = new Message();
            msg.what = 4;
            DalleRio.DalleRioHandler.sendMessage(msg);
            googlePlusLoginListener.onComplete("googleplus", -1, "Network error.", "");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i(TAG, "onPageStarted:" + url + "开始加载界面。。。。。");
            if (mSpinner == null) {
                mSpinner = new ProgressDialog(getContext());
                mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mSpinner.setMessage("Loading...");
            }
            mSpinner.show();
            // 跳转到回调地址时从参数中取出授权码
            if (url.startsWith(DalleRioHttpConstant.googleRedirectUri)) {
                view.cancelLongPress();
                // Stops the WebView from loading the callback address itself.
                view.stopLoading();

                Uri callbackUri = Uri.parse(url);
                String code = callbackUri.getQueryParameter("code");
                // Without a code, for example on an OAuth error response, the dialog closes and
                // the listener is told the sign-in was canceled.
                if(code != null)
                {
                    Log.i(TAG, "code:" + code);
                    // Neither the spinner nor this dialog is dismissed on this branch.
                    DalleRioGaeaGoogleHttpRequest.requestForAccessToken(mContext, code, googlePlusLoginListener);
                }
                else
                {
                    mSpinner.dismiss();
                    Message msg = new Message();
                    msg.what = 4;
                    DalleRio.DalleRioHandler.sendMessage(msg);

                    DalleRioGaeaGoogleHttpAuthoOjbect.this.dismiss();
                    googlePlusLoginListener.onComplete("googleplus", 1, "cancel", "");
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "onPageFinished:" + url + "加载界面结束。。。。。");
            super.onPageFinished(view, url);
            mSpinner.dismiss();
            mContent.setBackgroundColor(Color.TRANSPARENT);
            // Reveals the WebView that setUpWebView hid. Each later page finish repeats this.
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any SSL certificate error aborts the load instead of proceeding. The page then stays
            // unfinished behind the spinner.
            handler.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the dialog directly; it first asks for confirmation using DalleRio's
        // notice strings.
        AlertDialog.Builder ad = new AlertDialog.Builder(this.getContext());
        ad.setTitle(DalleRio.NOTICE_LANAGE_9);
        ad.setPositiveButton(DalleRio.NOTICE_LANAGE_10, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DalleRioGaeaGoogleHttpAuthoOjbect.this.dismiss();
                // Reported under provider name "google" with code 1 and message
                // "cmd_OnBackPressed".
                googlePlusLoginListener.onComplete("google", 1, "cmd_OnBackPressed", "");
                Message msg = new Message();
                msg.what = 4;
                DalleRio.DalleRioHandler.sendMessage(msg);
            }
        });
        // The negative button only closes the alert, leaving the sign-in dialog open.
        ad.setNegativeButton(DalleRio.NOTICE_LANAGE_11, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // disappear
            }
        });
        ad.create().show();
    }
}
