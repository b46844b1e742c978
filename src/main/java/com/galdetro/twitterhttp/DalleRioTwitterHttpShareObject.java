/*
 * Shows a full-screen dialog whose WebView loads the given URL and checks each page start against
 * the callback prefix DalleRioAdstrack.oauthCallback_twitter. On a match it stops loading, reads
 * oauth_token and oauth_verifier from the query, signs an access-token GET with
 * DalleRioHMACSHA1.computeHmac and sends it through DalleRio.asyncRequest. The reply is rewritten
 * from form encoding into JSON, and its token, user id and token secret are read and logged. The
 * static oauth_secret must be set before the callback page loads, because it is the second half of
 * the signing key. Back presses, load errors and a callback without both parameters close the
 * dialog and report code 1.
 */
package com.galdetro.twitterhttp;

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
import com.dallerio.android.adstrack.DalleRioAdstrack;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class DalleRioTwitterHttpShareObject extends Dialog  {
	private final static String TAG = "DalleRioTwitterHttpObject";
	/**
	 * Second half of the signing key built in onPageStarted. It is static, so every instance
	 * shares it, and it must be set before the callback URL loads.
	 */
	public static String oauth_secret = "";
    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	private WebView mWebView;
	private FrameLayout mContent;
	private Activity			mContext;
	private String url;
	private String shareText;
	/**
	 * Created on the first page start and reused for later pages. onPageFinished dismisses it
	 * without a null check, so it relies on onPageStarted having run first.
	 */
	private ProgressDialog mSpinner;
	private DalleRio.ITwitterShareListener iTwitterShareListener;
	
	/**
	 * Only stores the arguments. The WebView and the URL load are set up in onCreate, which runs
	 * when the dialog is first shown.
	 */
	public DalleRioTwitterHttpShareObject(Activity context, String url, String shareText, DalleRio.ITwitterShareListener iTwitterShareListener) {
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);	
		mContext = context;
		this.url = url;
		this.shareText = shareText;
		this.iTwitterShareListener = iTwitterShareListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs before addContentView below, because window features cannot be requested once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mContent = new FrameLayout(getContext());
		
		
		// Builds the WebView inside mContent and starts loading url before mContent is attached to
		// the window.
		setUpWebView();
		DalleRioUtil.logd(TAG, "LayoutParams.MATCH_PARENT = " + ViewGroup.LayoutParams.MATCH_PARENT);
		
		
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

		
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView() {
		Context mContext = getContext();
		LinearLayout webViewContainer = new LinearLayout(mContext);
		mWebView = new WebView(mContext);

		mWebView.loadUrl(url);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// The client handles the callback URL, the loading spinner and load errors.
		mWebView.setWebViewClient(new TYWebViewClient());

		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setLayoutParams(FILL);

		// Stays hidden until onPageFinished makes it visible, so a half-loaded page is never
		// shown.
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

		mWebView.requestFocus();
		webViewContainer.addView(mWebView);
		mContent.addView(webViewContainer);

	}
	
	/**
	 * Back asks for confirmation. Only the positive button closes the dialog and reports code 1
	 * through DalleRio.iTwitterShareListener.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(DalleRio.NOTICE_LANAGE_9);
		builder.setPositiveButton(DalleRio.NOTICE_LANAGE_10,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DalleRioTwitterHttpShareObject.this.dismiss();
						// Reports through the static listener on DalleRio rather than the
						// iTwitterShareListener field given to the constructor.
						DalleRio.iTwitterShareListener.onComplete(1, "cmd_OnBackPressed");
					}
				});
		// The negative button only closes the confirmation and leaves the login page open.
		builder.setNegativeButton(DalleRio.NOTICE_LANAGE_11,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();
	}

	/**
	 * Watches every page start for the callback prefix and turns a matching URL into the
	 * access-token request.
	 */
	private class TYWebViewClient extends WebViewClient  {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Returning false lets the WebView follow every link itself, so redirects reach
			// onPageStarted, where the callback is caught.
			return false;
		}
		/**
		 * Any load error closes the dialog and tells the share listener.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			DalleRioTwitterHttpShareObject.this.dismiss();
			iTwitterShareListener.onComplete(1, "cmd_onReceivedError");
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
			// Shown on every page start, including the callback URL.
			mSpinner.show();
			
			if (url.startsWith(DalleRioAdstrack.oauthCallback_twitter)) {
				//截取 oauth_token
                view.cancelLongPress();
                // Stops the callback page from loading, because only its query string is needed.
                view.stopLoading();
                
                Uri uri = Uri.parse(url);
                // Both parameters must be present. Without them (authorization declined) the
                // dialog closes.
                String oauthToken = uri.getQueryParameter("oauth_token");
                String oauthVerifier = uri.getQueryParameter("oauth_verifier");
                Log.i(TAG, "oauthVerifier:" + oauthVerifier);
                if (oauthToken == null || oauthVerifier == null) {
                    DalleRioTwitterHttpShareObject.this.dismiss();
                    iTwitterShareListener.onComplete(1, "cmd_NoAuthCode");
                    return;
                }
				
				
                // A fresh 32-character nonce and the current time in seconds make each signed
                // request unique. For example, 12345678 ms gives "12345".
                String oauthNonce = DalleRioUtil.randomString(32);
                
                long timestamp = System.currentTimeMillis();
                String timestampUrl = String.valueOf(timestamp/1000);
                
                // Parameter string: each name and value is URL-encoded, and the pairs are joined
                // with '&' in order of name, as OAuth signing requires. oauth_signature is left
                // out because it is computed from this string.
                String accesss = URLEncoder.encode("oauth_consumer_key")+"="+URLEncoder.encode(DalleRioTwitterHttpRequest.oauthConsumerKey)+"&"
            		+URLEncoder.encode("oauth_nonce")+"="+URLEncoder.encode(oauthNonce)+"&"
            		+URLEncoder.encode("oauth_signature_method")+"="+URLEncoder.encode(DalleRioTwitterHttpRequest.oauthSignatureMethod)+"&"
            		+URLEncoder.encode("oauth_timestamp")+"="+URLEncoder.encode(timestampUrl)+"&"
            		+URLEncoder.encode("oauth_token")+"="+URLEncoder.encode(oauthToken)+"&"
            		+URLEncoder.encode("oauth_verifier")+"="+URLEncoder.encode(oauthVerifier)+"&"
            		+URLEncoder.encode("oauth_version")+"="+URLEncoder.encode(DalleRioTwitterHttpRequest.oauthVersion);

                // Signature base string: the method, URL and parameter string are each encoded
                // again and joined with '&'. The parameter string's '=' and '&' therefore appear
                // as %3D and %26.
                String accesss2 = URLEncoder.encode("GET") + "&" + URLEncoder.encode(DalleRioTwitterHttpRequest.twitterAccessTokenUrl) + "&" + URLEncoder.encode(accesss);					
				Log.i(TAG, "twitter access_token baseString = " + accesss2);


				// Signing key: the consumer secret, '&', then the static oauth_secret, with
				// neither part encoded.
				String accessSign = DalleRioTwitterHttpRequest.oauthConsumerSecret + "&" + oauth_secret;
				try {
					String oauthSignature = DalleRioHMACSHA1.computeHmac(accesss2,accessSign);
						Log.i(TAG, "authorize sign="+oauthSignature);
						// The request carries the same values that went into the base string, plus
						// the signature. If any of them differed, the signature would no longer
						// match.
						Bundle bundle = new Bundle();
                        bundle.putString("oauth_consumer_key", DalleRioTwitterHttpRequest.oauthConsumerKey);
                        bundle.putString("oauth_nonce", oauthNonce);
                        bundle.putString("oauth_signature_method", DalleRioTwitterHttpRequest.oauthSignatureMethod);
                        bundle.putString("oauth_timestamp", timestampUrl);
                        bundle.putString("oauth_token", oauthToken);
                        bundle.putString("oauth_version", DalleRioTwitterHttpRequest.oauthVersion);
                        bundle.putString("oauth_signature", oauthSignature);
                        bundle.putString("oauth_verifier", oauthVerifier);
						
                        DalleRio.asyncRequest(DalleRioTwitterHttpRequest.twitterAccessTokenUrl, bundle, "GET", new DalleRio.IRequestListener() {
							
							@Override
							public void onMalformedURLException(MalformedURLException e) {
								// Request failures only close the dialog, and the share listener
								// is not called.
								DalleRioTwitterHttpShareObject.this.dismiss();
							}
							
							@Override
							public void onIOException(IOException e) {
								DalleRioTwitterHttpShareObject.this.dismiss();
							}
							
							@Override
							public void onFileNotFoundException(FileNotFoundException e) {
								DalleRioTwitterHttpShareObject.this.dismiss();
							}
							
							@Override
							public void onComplete(String response) {
								Log.i(TAG, "access_token response received");
								DalleRioTwitterHttpShareObject.this.dismiss();
								// Turns the form-encoded reply into JSON text. For example,
								// "oauth_token=a&user_id=7" becomes {"oauth_token":a,"user_id":7}.
								// Any '=' or '&' inside a value is rewritten too.
								String strResult = "{\"" + response + "}";
								strResult = strResult.replaceAll("=", "\":");  
								strResult = strResult.replaceAll("&", ",\"");
								try {
									// getString throws if oauth_token, user_id or
									// oauth_token_secret is missing. The catch below only prints
									// the trace, and the listener is not called.
									JSONObject js = new JSONObject(strResult);								 
									// The three values stay in locals. Only user_id is written to
									// the log, and nothing here passes them on.
									String accessTokenUrl_oauthToken = js.getString("oauth_token");//获取oauth_token
									String accessTokenUrl_oauthUserId = js.getString("user_id");//获取user_id
									String accessTokenUrl_oauthTokenSecret = js.getString("oauth_token_secret");//获取oauth_token_secret
									
									Log.i(TAG, "accessTokenUrl oauthToken received");
									Log.i(TAG, "accessTokenUrl oauthUserId:" + accessTokenUrl_oauthUserId);
									Log.i(TAG, "accessTokenUrl oauthTokenSecret received");
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

					
				} catch (InvalidKeyException e) {
					// Signing errors are only printed: the dialog stays open and no listener call
					// is made.
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		    }
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i(TAG, "onPageFinished:" + url + "加载界面结束。。。。。");
			super.onPageFinished(view, url);

			// Assumes mSpinner exists because onPageStarted runs first for the same page.
			mSpinner.dismiss();

			mContent.setBackgroundColor(Color.TRANSPARENT);
			// Reveals the WebView that setUpWebView hid, now that the page has loaded.
			mWebView.setVisibility(View.VISIBLE);
		}
		/*handle ssl error*/
		@SuppressLint("NewApi") 
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) 
        {
                // Every certificate error cancels the load instead of letting it proceed.
                handler.cancel(); // Android默认的处理方式
        }

	}

}
