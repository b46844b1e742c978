package com.renvonix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A full-screen dialog showing one of the SDK's web pages (user centre, questions, forum, home)
 * over the game. Links open inside it; back goes back through the pages, and from the first page
 * closes it, as does the page's own close button (_script_2_java_.doClose()).
 */
@SuppressLint("SetJavaScriptEnabled")
public class DalleRioFloatWebview extends Dialog {

    private static final String TAG = "DalleRioFloatWebview";
    private final String url;
    private WebView mWebView;

    public DalleRioFloatWebview(Activity context, String url) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "url=" + url);
        mWebView = new WebView(getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "_script_2_java_");
        setContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            dismiss();
        }
    }

    final class JavaScriptInterface {
        @JavascriptInterface
        public void doClose() {
            dismiss();
        }
    }
}
