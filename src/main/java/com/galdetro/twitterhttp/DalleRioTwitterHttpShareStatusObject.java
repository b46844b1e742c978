/*
 * Shows a full-screen dialog whose WebView loads a Twitter authorization page, then finishes the
 * OAuth 1.0 access-token step itself once the page redirects to the OAuth callback prefix.
 * onPageStarted catches the callback URL and reads oauth_token and oauth_verifier from it. It
 * signs a GET to the access-token URL with HMAC-SHA1 and sends it through DalleRio.asyncRequest.
 * The key=value reply is rewritten into JSON, and the returned token and secret go to
 * DalleRioTwitterHttpRequest.updateStatus with the share text and listener. Load errors, a missing
 * token or verifier, and a confirmed back press close the dialog and report code 1 with a cmd_
 * string.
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
public class  DalleRioTwitterHttpShareStatusObject extends Dialog{
	/**
	 * Shared fill-parent layout parameters applied to the WebView so it covers its container.
	 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	private static final String TAG = "DalleRioTwitterHttpShareStatusObject";
	private String url;
	private FrameLayout mContent;
	private WebView mWebView;
	private ProgressDialog mSpinner;
	private Activity mContext;
	private String shareText;
	/**
	 * Handed on to updateStatus after a successful token exchange, and called directly with code 1
	 * on a load error or a missing token or verifier.
	 */
	private DalleRio.ITwitterShareListener iTwitterShareListener;
	
	public DalleRioTwitterHttpShareStatusObject(Activity mContext, String url, String shareText, DalleRio.ITwitterShareListener iTwitterShareListener) {
		// The full-screen, no-title theme makes the dialog cover the whole activity window.
		super(mContext, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		this.mContext = mContext;
		this.url = url;
		this.shareText = shareText;
		this.iTwitterShareListener = iTwitterShareListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContent = new FrameLayout(getContext());
		// The WebView is built and placed in mContent here, so the frame added as content below
		// already holds it.
		setUpWebView();
		DalleRioUtil.logd(TAG, "LayoutParams.MATCH_PARENT = " + ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void setUpWebView() {
		Context context = getContext();
		LinearLayout webViewContainer = new LinearLayout(context);
		mWebView = new WebView(context);
		mWebView.loadUrl(url);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new TYWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);// 启用JS
		mWebView.setLayoutParams(FILL);
		// It stays hidden until onPageFinished makes it visible; the spinner shown from
		// onPageStarted covers the wait.
		mWebView.setVisibility(View.INVISIBLE);
		 mWebView.getSettings().setSavePassword(false);
		 mWebView.getSettings().setPluginState(WebSettings.PluginState.ON); 
		mWebView.requestFocus();
		webViewContainer.addView(mWebView);
		mContent.addView(webViewContainer);
	}
	private class TYWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			// Returning false lets this WebView load every navigation itself, so redirects,
			// including the one to the OAuth callback, pass through onPageStarted.
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error closes the whole dialog and tells the share listener.
			dismiss();
			iTwitterShareListener.onComplete(1, "cmd_onReceivedError");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.i(TAG, "onPageStarted:" + url + "开始加载界面。。。。。");

			// The progress dialog is created on the first page start and reused; it is shown on
			// every page start and dismissed in onPageFinished.
			if (mSpinner == null) {
				mSpinner = new ProgressDialog(getContext());
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Loading...");

			}
			mSpinner.show();

			if (url.startsWith(DalleRioAdstrack.oauthCallback_twitter)) {
				view.cancelLongPress();
				// Loading stops so the callback page itself is not fetched; its query string is
				// handled here instead.
				view.stopLoading();
				// 2、获取用户同意授权并返回的nOauthRequestToken后自动跳入此回调，调用是否授权链接，activity去处理
				Uri uri = Uri.parse(url);
				String oauthToken = uri.getQueryParameter("oauth_token");
				String oauthVerifier = uri.getQueryParameter("oauth_verifier");
				Log.i(TAG, "oauthVerifier:" + oauthVerifier);
				// The access-token request needs both values; if the callback lacks either, the
				// spinner and dialog close and the listener gets code 1 with cmd_NoAuthCode.
				if (oauthToken == null || oauthVerifier == null) {
					mSpinner.dismiss();
					dismiss();
					iTwitterShareListener.onComplete(1, "cmd_NoAuthCode");
					return;
				}
				
				//3、请求access_token
				String nonce = DalleRioUtil.randomString(32);
				// OAuth timestamps are whole seconds, so the milliseconds are divided by 1000,
				// e.g. 123456789012 becomes "123456789".
				String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
				
				String oauth_consumer_key = URLEncoder.encode("oauth_consumer_key") + "=" + URLEncoder.encode(DalleRioTwitterHttpRequest.oauthConsumerKey);
				String oauth_nonce = URLEncoder.encode("oauth_nonce") + "=" + URLEncoder.encode(nonce);
				String oauth_signature_method = URLEncoder.encode("oauth_signature_method") + "=" + URLEncoder.encode(DalleRioTwitterHttpRequest.oauthSignatureMethod);
				String oauth_timestamp = URLEncoder.encode("oauth_timestamp") + "=" + URLEncoder.encode(timestamp);
				String oauth_token = URLEncoder.encode("oauth_token") + "=" + URLEncoder.encode(oauthToken);
				String oauth_verifier = URLEncoder.encode("oauth_verifier") + "=" + URLEncoder.encode(oauthVerifier);
				String oauth_version = URLEncoder.encode("oauth_version") + "=" + URLEncoder.encode(DalleRioTwitterHttpRequest.oauthVersion);
		
				// The pairs are joined in alphabetical key order, which an OAuth 1.0 signature
				// base string requires; reordering them changes the signature the server expects.
				String joinPara = oauth_consumer_key
						           + "&" + oauth_nonce
						           + "&" + oauth_signature_method
						           + "&" + oauth_timestamp
						           + "&" + oauth_token
						           + "&" + oauth_verifier
						           + "&" + oauth_version;

				// The base string is METHOD&URL&params, each part encoded. joinPara is encoded a
				// second time here, so its '=' becomes %3D and its '&' becomes %26.
				String baseString = URLEncoder.encode("GET") + "&" + URLEncoder.encode(DalleRioTwitterHttpRequest.twitterAccessTokenUrl) + "&" + URLEncoder.encode(joinPara);
                Log.i(TAG, "twitter access_token baseString = " + baseString);
            
				// The HMAC key is the consumer secret and the request-token secret joined by '&',
				// the OAuth 1.0 signing-key form.
				String oauthSecretForRequestToken = DalleRioTwitterHttpRequest.oauthConsumerSecret + "&" + DalleRioTwitterHttpRequest.oauthSecretForRequestToken;
				try {
					String sign = DalleRioHMACSHA1.computeHmac(baseString, oauthSecretForRequestToken);
					Log.i(TAG, "authorize sign=" + sign);
					// These are the values that were signed, plus oauth_signature; the nonce and
					// timestamp sent must be the signed ones or the signature will not verify.
					Bundle authorizeUrlParams = new Bundle();
					authorizeUrlParams.putString("oauth_consumer_key", DalleRioTwitterHttpRequest.oauthConsumerKey);
					authorizeUrlParams.putString("oauth_nonce", nonce);
					authorizeUrlParams.putString("oauth_signature_method", DalleRioTwitterHttpRequest.oauthSignatureMethod);
					authorizeUrlParams.putString("oauth_timestamp", timestamp);
					authorizeUrlParams.putString("oauth_token", oauthToken);
					authorizeUrlParams.putString("oauth_version", DalleRioTwitterHttpRequest.oauthVersion);
					authorizeUrlParams.putString("oauth_signature", sign);
					authorizeUrlParams.putString("oauth_verifier", oauthVerifier);

					// Runs asynchronously. The exception callbacks print the stack trace and close
					// the spinner and dialog; no share listener is called on those paths.
					DalleRio.asyncRequest(DalleRioTwitterHttpRequest.twitterAccessTokenUrl, authorizeUrlParams,
							"GET", new DalleRio.IRequestListener() {

								@Override
								public void onMalformedURLException(MalformedURLException e) {
									e.printStackTrace();
									mSpinner.dismiss();
									dismiss();
								}

								@Override
								public void onIOException(IOException e) {
									e.printStackTrace();
									mSpinner.dismiss();
									dismiss();
								}

								@Override
								public void onFileNotFoundException(FileNotFoundException e) {
									e.printStackTrace();
									mSpinner.dismiss();
									dismiss();
								}

								@Override
								public void onComplete(String serverResponse) {
									Log.i(TAG, "access_token response received, length=" + (serverResponse == null ? 0 : serverResponse.length()));

									// The dialog closes as soon as a response arrives; a
									// JSONException below is only printed, so in that case no
									// listener call follows.
									dismiss();
										// key=value&key=value 形式的响应转换为 JSON 串
										String strResult = "{\"" + serverResponse + "}";
										strResult = strResult.replaceAll("=", "\":");
										strResult = strResult.replaceAll("&", ",\"");
										Log.i(TAG, "strResult length=" + strResult.length());

										try {
											JSONObject jsonObj = new JSONObject(strResult);

											String oauthToken = jsonObj.getString("oauth_token");
											String oauthUserId = jsonObj.getString("user_id");
											String oauthTokenSecret = jsonObj.getString("oauth_token_secret");
											Log.i(TAG, "accessTokenUrl oauthToken:" + oauthToken);
											Log.i(TAG, "accessTokenUrl oauthUserId:" + oauthUserId);
											Log.i(TAG, "accessTokenUrl oauthTokenSecret received");
											// The access token and its secret, not the
											// request-token values, go to updateStatus together
											// with the share text and listener for the actual
											// post.
											DalleRioTwitterHttpRequest.updateStatus(oauthToken, oauthTokenSecret, shareText, iTwitterShareListener);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
							});

				} catch (InvalidKeyException e) {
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

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i(TAG, "onPageFinished:" + url + "加载界面结束。。。。。");
			super.onPageFinished(view, url);
			mSpinner.dismiss();

			/**
			 * 一些界面优化工作
			 */
			mContent.setBackgroundColor(Color.TRANSPARENT);
			// The WebView, hidden since setUpWebView, is shown when a page finishes and stays
			// visible afterwards.
			mWebView.setVisibility(View.VISIBLE);

		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Any SSL certificate error cancels the load instead of proceeding.
			handler.cancel();
		}
	}
	
	@Override 
	public void onBackPressed() {
		// A back press does not close the dialog directly; it asks for confirmation, and only the
		// positive button dismisses and reports.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(DalleRio.NOTICE_LANAGE_9);
		builder.setPositiveButton(DalleRio.NOTICE_LANAGE_10, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DalleRioTwitterHttpShareStatusObject.this.dismiss();
				// Reports code 1 with "cmd_OnBackPressed" to the static
				// DalleRio.iTwitterShareListener, not to the listener passed to the constructor.
				DalleRio.iTwitterShareListener.onComplete(1, "cmd_OnBackPressed");
			}
		});
		// The negative button leaves the dialog and its page as they are.
		builder.setNegativeButton(DalleRio.NOTICE_LANAGE_11, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	};
}
