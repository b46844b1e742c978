package com.pelvanex.gamecenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 게임센터의 기본 웹뷰 다이얼로그 입니다.
 * 
 */
public class BaseWebViewDialog extends Dialog {

    private static final String TAG = "BaseWebViewDialog";

    protected WebView mWebView = null;
    /**
     * Common request data from the caller; AuthDialog sends it as the _JSON form field.
     */
    protected JSONObject mCommon = null;

    /** 테스트모드 여부값 */
    protected boolean isTestMode = false;
    
    /** 로딩바 */
    protected ProgressDialog mProgressDialog = null;

    /**
     * Receives every success and error code. Several paths call it and then close the dialog.
     */
    protected PelvaNexGameCenter.AfResponseHandler mResponseHandler = null;

    /**
     * The game centre's server address (with its scheme), chosen once in the constructor from
     * isTestMode. It always ends with '/', which the URL builders rely on.
     */
    protected String DOMAIN = null;
    /**
     * Query fragment naming the OAuth controller. It is used both to build URLs and, by substring
     * match, to recognise the server's OAuth pages.
     */
    protected String OAUTH_CONTROLLER = "ctrl=oauth_api_controller";
    
    protected BaseWebViewDialog(Context context, JSONObject common, PelvaNexGameCenter.AfResponseHandler handler, boolean isTestMode) {
        // A theme with no title bar, so the web view gets the whole dialog window.
        super(context, android.R.style.Theme_Black_NoTitleBar);
        
        mCommon = common;
        mResponseHandler = handler;
        this.isTestMode = isTestMode;
        DOMAIN = PelvaNexGameCenter.server(context, this.isTestMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(android.R.color.white);

        // 공통 로딩바
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setMessage("로딩중입니다...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The back key can cancel it, but a touch outside cannot. A cancel stops the load, reports
        // 10002 and closes the dialog.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mWebView.stopLoading();
                mResponseHandler.onError(10002, null);
                dismiss();
            }

        });

        mWebView = new WebView(getContext());
        
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Passwords, form data and caches are not kept between loads.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        webSettings.setAppCacheEnabled(false);
        // Lets pages open new windows, which a WebChromeClient must then handle in onCreateWindow,
        // as AuthDialog does.
        webSettings.setSupportMultipleWindows(true);
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        setContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        clear();
        mWebView.setVisibility(View.VISIBLE);

    }

    @Override
    public void dismiss() {
        // Teardown is posted to the web view's queue, so it runs after the callback that called
        // dismiss has returned rather than destroying the view in the middle of it. The dialog
        // itself closes at once.
        mWebView.post(new Runnable() {
            
            @Override
            public void run() {
                mWebView.stopLoading();
                clear();
                mWebView.destroy();
            }
        });
        super.dismiss();
    }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyDown;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back goes through web history first. At the start of history it reports 10002
                // and falls through, so the base Dialog handles the key.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    keyDown = true;
                    break;
                }
                else {
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.clearCache(true);
                        }
                    });
                    mResponseHandler.onError(10002, null);
                }
            }
            default:
                keyDown = super.onKeyDown(keyCode, event);
                break;
        }
        
        return keyDown;
    }

    /**
     * Clears history and cache and blanks the view; called at creation and again during teardown.
     */
    private void clear() {
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.clearView();
    }
    

    protected class BaseWebViewClient extends WebViewClient {

        public BaseWebViewClient() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown on each page start and hidden on finish or error, so it follows the latest
            // load.
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        /**
         * shouldOverrideUrlLoading (지정받은 gamecenter URL 을 처리해 주기 위함)
         * 
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Defaults to consumed, so an erroroccured URL with no result parameter is swallowed
            // with no callback and the dialog stays open.
            boolean isLoadingProcessed = true;

            if (url.startsWith("gamecenter://erroroccured")) {
                HashMap<String, String> query = splitUrl(url);
                if (query.containsKey("result")) {
                    try {
                        int result = Integer.valueOf(query.get("result")).intValue();
                        String msg = query.get("message");
                        msg = URLDecoder.decode(msg, "UTF-8");
                        mResponseHandler.onError(result, msg);
                    }
                    catch (NumberFormatException e) {
                        PelvaNexLog.e(TAG, "NumberFormatException occured.", e);
                        // A result that is not a number, or any failure while decoding the
                        // message, reports 10001 with an empty message. The dialog still closes
                        // below.
                        mResponseHandler.onError(10001, "");
                    }
                    catch (UnsupportedEncodingException e) {
                        PelvaNexLog.e(TAG, "UnsupportedEncodingException occured.", e);
                        mResponseHandler.onError(10001, "");
                    }
                    catch (Exception e) {
                        PelvaNexLog.e(TAG, "Exception occured.", e);
                        mResponseHandler.onError(10001, "");
                    }
                    dismiss();
                }
            }
            else {
                // Other URLs get the platform default, which lets the web view load them.
                isLoadingProcessed = super.shouldOverrideUrlLoading(view, url);
            }

            return isLoadingProcessed;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Any reported load error ends the flow with code 102 and closes the dialog.
            mResponseHandler.onError(102, "서버와의 통신중 오류가 발생하였습니다.");
            dismiss();
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Always resends the form data instead of the default of not resending, so reloading a
            // POSTed page such as the login form goes ahead without asking.
            resend.sendToTarget();
        }
    }

    /**
     * url => map 형태로 변환
     */
    protected HashMap<String, String> splitUrl(String url) {
        // Splits on '?', then on '&' and '=', without decoding. Only the text between the first
        // and second '?' is read. Pairs with no value are dropped, and a value containing '='
        // keeps only the text before it. A URL with no '?' gives an empty map through the caught
        // exception.
        HashMap<String, String> ret = new HashMap<String, String>();
        try {
            url = url.split("\\?")[1];
            String[] params = url.split("\\&");
            for (String s : params) {
                String[] param = s.split("=");
                if (param.length > 1) {
                    ret.put(param[0], param[1]);
                }
            }
        }
        catch (Exception e) {
            PelvaNexLog.e(TAG, "Exception occured.", e);
        }

        return ret;
    }
    
    protected void showAlertMessageDialog(String msg, OnClickListener onClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, onClick);

        // Not cancelable, so the callers' listeners, which settle JsResult objects, run only when
        // the button is pressed.
        builder.setCancelable(false);
        builder.create().show();
    }

    
    protected void showConfirmMessageDialog(String msg, OnClickListener yesClick, OnClickListener noClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.yes, yesClick);

        builder.setNegativeButton(android.R.string.no, noClick);

        // The answer can only come from Yes or No, which is where callers settle the script's
        // JsResult.
        builder.setCancelable(false);
        builder.create().show();
    }

    
}
