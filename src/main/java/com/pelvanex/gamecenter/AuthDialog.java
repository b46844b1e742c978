/*
 * Shows the game centre's OAuth login page in a full-screen web view and turns its final token
 * page into a callback on the response handler. onCreate puts two clients on the inherited web
 * view, then postUrl sends the login form. From there the page drives the flow by going to
 * custom-scheme URLs, which the clients intercept. A token page has its body read back through the
 * HTMLOUT bridge into HtmlReader, which reports onSuccess or onError and closes the dialog. When a
 * page opens a new window, it gets a child web view laid over the main one, tracked by mChildView
 * and isPopupWebWindow; the back key, script dialogs and one custom URL close it.
 */
package com.pelvanex.gamecenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 게임센터의 인증페이지 다이얼로그 입니다.
 * 
 */
public final class AuthDialog extends BaseWebViewDialog {

    private static final String TAG = "AuthDialog";

    /** 지정받은 클라이언트 ID */
    private String mClientId = null;
    /** 지정받은 비밀키 */
    private String mSecretKey = null;

    /**
     * Child web view made for the page's latest new-window request. It is replaced on each request
     * and stays set after removal, so isPopupWebWindow, not a null check, tells whether it is on
     * screen.
     */
    private WebView mChildView = null;

    /**
     * True from onCreateWindow until the child view is removed. Every removal path checks it first
     * and then resets it, and onKeyDown sends the back key to the child view while it is set.
     */
    private boolean isPopupWebWindow = false;

    /**
     * Set when the login form is posted again, so the next onPageFinished clears history and the
     * back key cannot return to pages from before the restart. That handler resets it.
     */
    private boolean isClearHistoryRequired = false;

    /** 토큰 응답 페이지가 현재 로드되어 있는지 여부 */
    private volatile boolean isTokenPageLoaded = false;
    
    /**
     * Only stores the credentials. They are first sent when onCreate calls postUrl, and again each
     * time the login form restarts.
     */
    public AuthDialog(Context context, String clientId, String secretKey, JSONObject common, boolean isTestMode, PelvaNexGameCenter.AfResponseHandler handler) {
        super(context, common, handler, isTestMode);
        mClientId = clientId;
        mSecretKey = secretKey;
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate creates mWebView and mProgressDialog, so it must run before anything
        // below uses them.
        super.onCreate(savedInstanceState);
        // createInstance has to come before the getInstance calls here and in dismiss. All cookies
        // are removed so each login starts with no session; dismiss stops the sync started here.
        CookieSyncManager.createInstance(getContext());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().startSync();
        
        // Makes HtmlReader available to page scripts as window.HTMLOUT; the script injected by
        // onPageFinished calls readBody through this name.
        mWebView.addJavascriptInterface(new HtmlReader(), "HTMLOUT");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        mWebView.setInitialScale(100);
        
        // Replaces the client so this dialog's custom URLs are handled before BaseWebViewClient,
        // which still runs the progress dialog and error reporting through the super calls.
        mWebView.setWebViewClient(new BaseWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                
                // On this custom scheme only two cases are consumed: host realName with path
                // /responseAuth, and the restart case below. Any other URL on the scheme goes to
                // the base handler.
                if (TextUtils.equals(scheme, "afreeca")) {
                    if (TextUtils.equals(host, "realName")) {
                        String path = uri.getPath();
                        if (TextUtils.equals(path, "/responseAuth")) {
                            // The flag is set before postUrl so that the reloaded form's
                            // onPageFinished clears history. The form is posted again even when no
                            // msg parameter is present.
                            isClearHistoryRequired = true;
                            postUrl();
                            String message = uri.getQueryParameter("msg");
                            if (message == null) {
                                return true;
                            }
                            try {
                                // msg carries Base64 of UTF-8 text. Malformed Base64 throws
                                // IllegalArgumentException, which is only logged, so no alert
                                // appears but the form has already been reloaded.
                                message = new String(Base64.decode(message, Base64.DEFAULT), "UTF-8");
                                showAlertMessageDialog(message, new OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                            catch (UnsupportedEncodingException e) {
                                PelvaNexLog.e(TAG, "", e);
                            }
                            catch (IllegalArgumentException e) {
                                PelvaNexLog.e(TAG, "", e);
                            }
                            return true;
                        }
                    }
                    else if (TextUtils.equals(uri.getPath(), "/home") || url.contains("action=goto_startup")) {
                        // Matches a path of "/home", or any afreeca URL whose text
                        // contains action=goto_startup. Either one restarts the login form.
                        isClearHistoryRequired = true;
                        
                        postUrl();
                        return true;
                    }
                }
                else {
                    // The password-change success URL closes the child window only while one is
                    // open; with no child window open, the URL goes to the base handler.
                    if (isPopupWebWindow && TextUtils.equals(url, "gamecenter://changepwsuccess")) {
                        mChildView.stopLoading();
                        if (isPopupWebWindow) {
                            ((ViewManager) mChildView.getParent()).removeView(mChildView);
                        }
                        isPopupWebWindow = false;
                        return true;
                    }
                }
                
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every new navigation clears the flag, so a late readBody call from an earlier
                // token page is ignored.
                isTokenPageLoaded = false;

                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                
                // The cancel URL is checked both here and in onPageFinished, so the dialog closes
                // as soon as that load starts.
                if (TextUtils.equals(scheme, "gamecenter")) {
                    if (TextUtils.equals(host, "requestcancel")) {
                        dismiss();
                    }
                }
                else if (url.contains(DOMAIN) && url.contains(OAUTH_CONTROLLER) && url.contains("func=oauth_request_token")) {
                    // The token page body is JSON meant for HtmlReader, not for the user. Hiding
                    // the view keeps it off screen until the dialog closes.
                    mWebView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                String func = uri.getQueryParameter("func");
                
                // History is also cleared after the consent page (func=oauth_agree), so the back
                // key cannot reach the login pages before it.
                if (isClearHistoryRequired || TextUtils.equals("oauth_agree", func)) {
                    mWebView.clearHistory();
                    isClearHistoryRequired = false;
                }

                if (TextUtils.equals(scheme, "gamecenter")) {
                    if (TextUtils.equals(host, "requestcancel")) {
                        dismiss();
                    }
                }
                else if (url.contains(DOMAIN) && url.contains(OAUTH_CONTROLLER) && url.contains("func=oauth_request_token")) {
                    // The flag is set before the script runs because readBody ignores calls while
                    // it is false. The injected script passes the whole body HTML, which the token
                    // page is expected to fill with JSON.
                    isTokenPageLoaded = true;
                    mWebView.loadUrl("javascript:window.HTMLOUT.readBody(document.body.innerHTML);");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, final String url, String message, final JsResult result) {

                // Script alerts appear as native dialogs. Returning true makes the page wait until
                // the OK button calls result.confirm.
                showAlertMessageDialog(message, new OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();

                        // url is the page that raised the alert. An alert from the
                        // find-id/password page also closes the child window if one is open.
                        if (url.contains(DOMAIN) && url.contains(OAUTH_CONTROLLER) && url.contains("func=find_id_pwd")) {
                            if (isPopupWebWindow) {
                                ((ViewManager) mChildView.getParent()).removeView(mChildView);
                            }
                            isPopupWebWindow = false;
                        }
                    }
                });

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, final String url, String message, final JsResult result) {
                // Yes confirms and, as with alerts, closes the child window for the
                // find-id/password page. No cancels the script's confirm and leaves the child
                // window alone.
                showConfirmMessageDialog(message, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                        if (url.contains(DOMAIN) && url.contains(OAUTH_CONTROLLER) && url.contains("func=find_id_pwd")) {
                            if (isPopupWebWindow) {
                                ((ViewManager) mChildView.getParent()).removeView(mChildView);
                            }
                            isPopupWebWindow = false;
                        }
                    }
                    
                }, new OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
                
                
                return true;
            }
            
            
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The flag is set before the view is built so that the back key and the closing
                // handlers treat mChildView as live.
                isPopupWebWindow = true;
                
                mChildView = new WebView(getContext());
                // Added as extra content on the dialog window at MATCH_PARENT, so it covers the
                // main web view until it is removed from its parent.
                AuthDialog.this.addContentView(mChildView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                mChildView.getSettings().setJavaScriptEnabled(true);
                mChildView.getSettings().setUseWideViewPort(true);
                mChildView.setInitialScale(100);

                mChildView.setWebChromeClient(new WebChromeClient() {

                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                        
                        showAlertMessageDialog(message, new OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                                // The child window is closed here only while the progress dialog
                                // is still showing; otherwise the alert just confirms.
                                if (mProgressDialog.isShowing()) {
                                    if (isPopupWebWindow) {
                                        ((ViewManager) mChildView.getParent()).removeView(mChildView);
                                    }
                                    isPopupWebWindow = false;
                                }
                            }
                        });

                        return true;
                    }
                    
                    @Override
                    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                        
                        showConfirmMessageDialog(message, new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                                if (mProgressDialog.isShowing()) {
                                    if (isPopupWebWindow) {
                                        ((ViewManager) mChildView.getParent()).removeView(mChildView);
                                    }
                                    isPopupWebWindow = false;
                                }
                            }
                        }, new OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });

                        return true;
                    }

                });

                // A BaseWebViewClient, so the child view shares the parent's progress dialog and
                // reports load errors and erroroccured URLs the same way.
                mChildView.setWebViewClient(new BaseWebViewClient() {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }
                });
                // Passing the new view back through the transport and sending the message makes
                // the engine load the requested page into it. Returning true accepts the window.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(mChildView);
                resultMsg.sendToTarget();

                return true;
            }
        });
        
        // First load of the login form. Later restarts call postUrl again from
        // shouldOverrideUrlLoading.
        postUrl();
    }
    
    
    @Override
    public void dismiss() {
        // Stops the cookie sync started in onCreate before the base teardown runs.
        CookieSyncManager.getInstance().stopSync();
        super.dismiss();
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyDown;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // While a child window is open, back goes through its history and closes it once
                // no history is left. Otherwise control falls through to the default case and the
                // base dialog's back handling.
                if (isPopupWebWindow) {
                    if (mChildView.canGoBack()) {
                        mChildView.goBack();
                    }
                    else {
                        ((ViewManager) mChildView.getParent()).removeView(mChildView);
                        isPopupWebWindow = false;
                    }
                    keyDown = true;
                    break;
                }
            }
            default:
                keyDown = super.onKeyDown(keyCode, event);
                break;
        }
        
        return keyDown;
    }

    private void postUrl() {
        // With DOMAIN written as D, this gives D +
        // "index.php?ctrl=oauth_api_controller&func=oauth_login&dir=sdk". The credentials go in
        // the POST body instead.
        String url = DOMAIN + "index.php?" + OAUTH_CONTROLLER + "&func=oauth_login&dir=sdk";

        StringBuffer param = new StringBuffer();
        // The client ID and secret are appended as given, without URL encoding.
        param.append("client_id=").append(mClientId);
        param.append("&client_secret=").append(mSecretKey);

        try {
            // mCommon is sent URL-encoded as _JSON. If encoding fails, "&_JSON=" has already been
            // appended, so the field is sent empty.
            param.append("&_JSON=").append(URLEncoder.encode(mCommon.toString(), "UTF-8"));
        }
        catch (UnsupportedEncodingException e) {
            PelvaNexLog.e(TAG, "", e);
        }

        mWebView.postUrl(url, EncodingUtils.getBytes(param.toString(), "BASE64"));
    }


    class HtmlReader {

        @JavascriptInterface
        public void readBody(String html) {
            // Bridge calls arrive on a thread other than the UI thread, which is why the flag is
            // volatile. A call with no token page loaded is dropped, and resetting the flag lets
            // each loaded token page deliver at most one result.
            if (!isTokenPageLoaded) {
                return;
            }
            isTokenPageLoaded = false;
            try {
                JSONObject http = new JSONObject(html);
                // A RES_CODE of 200 passes the raw body text to onSuccess; any other code goes to
                // onError. A body that is not JSON or has no RES_CODE is only logged, with no
                // callback, but the dialog still closes below.
                int resCode = http.getInt("RES_CODE");

                if (resCode == 200) {
                    mResponseHandler.onSuccess(resCode, null, html);
                }
                else {
                    mResponseHandler.onError(resCode, null);
                }
            }
            catch (JSONException e) {
                PelvaNexLog.e(TAG, "JSONException occured.", e);
            }

            dismiss();
        }

    }

}
