/*
 * Shows a full-screen dialog with a WebView that opens a Twitter authorization page and watches
 * each page load for the OAuth callback URL. When that URL appears, onPageStarted takes
 * oauth_token and oauth_verifier from it, signs an access-token request with HMAC-SHA1 and sends
 * it through DalleRio.asyncRequest. The reply's user id and token go to twitterAutoRegister, which
 * registers them with the game server, stores the account locally and sets the global login id and
 * token. Outcomes such as success, load errors, missing callback parameters, network failures and
 * a confirmed back press reach a login listener's onComplete with a result code. A progress dialog
 * is created lazily on page start and dropped by dismissProgress, so mSpinner is shared between
 * the page callbacks.
 */
package com.galdetro.twitterhttp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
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
import com.dallerio.android.DalleRioResponse;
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

/***************************************************************************************************
 * 功 能：twitter 授权网页对话框
 **************************************************************************************************/
@SuppressLint("SetJavaScriptEnabled")
public class DalleRioTwitterHttpAuthorizationObject extends Dialog{
    private final static String TAG = "DalleRioTwitterHttpAuthorizationObject";
    private WebView mWebView;
    private ProgressDialog mSpinner;
    private FrameLayout mContent;
    /**
     * One shared parameters object that makes the WebView fill its parent in both directions.
     */
    static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private Activity mContext;
    /**
     * Receives the outcomes of the flow: 1 for a failed authorization, -2 for I/O, -3 for
     * file-not-found and -4 for a malformed URL, with other values coming from the server's reply.
     */
    private DalleRio.ITwitterLoginListener iTwitterLoginListener;
    /**
     * Authorization page URL, loaded once when the view is built in onCreate.
     */
    private String url;
    
    /**
     * Uses a full-screen light theme with no title bar so the page covers the activity.
     */
    public DalleRioTwitterHttpAuthorizationObject(Activity context, String url,DalleRio.ITwitterLoginListener _facebookLoginListener){
    	super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    	mContext =context;
    	this.url = url;
    	iTwitterLoginListener = _facebookLoginListener;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this comes before
        // addContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContent = new FrameLayout(getContext());
        // setUpWebView adds its container to mContent, so mContent must exist first.
        setUpWebView();
        DalleRioUtil.logd(TAG,"LayoutParams.MATCH_PARENT = "+ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        // The WebView starts hidden and is shown in onPageFinished, with the progress dialog
        // covering the wait; JavaScript is enabled for the loaded page.
        Context context = getContext();
        LinearLayout webViewContainer = new LinearLayout(context);
        mWebView = new WebView(context);
        mWebView.loadUrl(url);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // This client drives the rest of the flow: it intercepts the callback URL and closes the
        // dialog on load errors.
        mWebView.setWebViewClient(new TYWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setLayoutParams(FILL);
        mWebView.setVisibility(View.INVISIBLE);
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocus();
        webViewContainer.addView(mWebView);
        mContent.addView(webViewContainer);
    }
    
    private class TYWebViewClient extends WebViewClient {
    	
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigation itself, so redirects,
            // including the one to the callback URL, pass through onPageStarted.
            return false;
        }
        @Override
        public void onReceivedError(WebView view, int errorCode,
        		String description, String failingUrl) {
        	super.onReceivedError(view, errorCode, description, failingUrl);
            // A failed load ends the flow: the dialog closes and the listener gets code 1 with
            // "cmd_onReceivedError".
            dismiss();
            iTwitterLoginListener.onComplete(1, "cmd_onReceivedError", null, "");
    	}
        @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.i(TAG, "onPageStarted:"+url+"开始加载界面。。。。。");
			// The spinner is built lazily and reused until dismissProgress clears it, after which
			// the next page start creates a fresh one.
			if (mSpinner == null) {
				mSpinner = new ProgressDialog(getContext());
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Loading...");
			}
			mSpinner.show();
			// After the user approves, the page redirects to the registered callback; loading
			// stops there, and the URL's query supplies the request token and verifier.
			if (url.startsWith(DalleRioAdstrack.oauthCallback_twitter)) {
				view.cancelLongPress();
				view.stopLoading();
				Uri uri = Uri.parse(url);
				String oauthToken = uri.getQueryParameter("oauth_token");
				String oauthVerifier = uri.getQueryParameter("oauth_verifier");
				Log.i(TAG, "oauthVerifier:"+oauthVerifier);
				// Both values are needed to exchange the request token, so if either is absent the
				// flow ends with code 1 and "cmd_NoAuthCode".
				if (oauthToken == null || oauthVerifier == null) {
					dismissProgress();
					dismiss();
					iTwitterLoginListener.onComplete(1, "cmd_NoAuthCode", null, "");
					return;
				}
				String oauthNonce = DalleRioUtil.randomString(32);//随机字符串
				// OAuth timestamps are in seconds, so 1234567890123 ms becomes 1234567890.
				String oauthTimestamp = String.valueOf(System.currentTimeMillis() / 1000L);//时间戳
					//客户端签名的，该签名请求携带参数的方式是：
					//oauth_consumer_key=参数值&oauth_nonce=参数值&oauth_signature_method=参数值&oauth_timestamp=参数值&oauth_token=参数值&oauth_verifier=参数值&oauth_version=参数值
					//参数值为参数名称的原值，经过同一个URL编码
				String strTemp = URLEncoder.encode("oauth_consumer_key") + "="	+ URLEncoder.encode(DalleRioTwitterHttpRequest.oauthConsumerKey) + "&" 
							+ URLEncoder.encode("oauth_nonce") + "=" + URLEncoder.encode(oauthNonce) + "&" 
							+ URLEncoder.encode("oauth_signature_method") + "=" + URLEncoder.encode(DalleRioTwitterHttpRequest.oauthSignatureMethod) + "&" 
							+ URLEncoder.encode("oauth_timestamp") + "=" + URLEncoder.encode(oauthTimestamp) + "&" 
							+ URLEncoder.encode("oauth_token") + "=" + URLEncoder.encode(oauthToken) + "&" 
							+ URLEncoder.encode("oauth_verifier") + "=" + URLEncoder.encode(oauthVerifier) + "&" 
					      	+ URLEncoder.encode("oauth_version") + "=" + URLEncoder.encode(DalleRioTwitterHttpRequest.oauthVersion);
				// OAuth 1.0a signature base string: the method, the encoded URL and the encoded
				// parameter string joined by &; the parameters in strTemp are already in
				// alphabetical order as the standard requires, so reordering them would change the
				// signature.
				String baseString = URLEncoder.encode("GET") + "&" + URLEncoder.encode(DalleRioTwitterHttpRequest.twitterAccessTokenUrl) + "&" + URLEncoder.encode(strTemp);
				Log.i(TAG, "twitter access_token baseString = " + baseString);
				// The signing key is the consumer secret and the request-token secret joined by &.
				String secret = DalleRioTwitterHttpRequest.oauthConsumerSecret + "&" 
									+ DalleRioTwitterHttpRequest.oauthSecretForRequestToken;
				try {
					String sign = DalleRioHMACSHA1.computeHmac(baseString,secret);
			        Log.i(TAG, "authorize sign="+sign);
			        // Sends the same values that were signed, plus the signature; the request runs
			        // asynchronously and its listener methods finish the flow.
			        Bundle params = new Bundle();
			        params.putString("oauth_consumer_key", DalleRioTwitterHttpRequest.oauthConsumerKey);
			        params.putString("oauth_nonce", oauthNonce);
			        params.putString("oauth_signature_method", DalleRioTwitterHttpRequest.oauthSignatureMethod);
			        params.putString("oauth_timestamp", oauthTimestamp);
			        params.putString("oauth_token", oauthToken);
			        params.putString("oauth_version", DalleRioTwitterHttpRequest.oauthVersion);
			        params.putString("oauth_signature", sign);
			        params.putString("oauth_verifier", oauthVerifier);
					DalleRio.asyncRequest(DalleRioTwitterHttpRequest.twitterAccessTokenUrl, params, "GET", new DalleRio.IRequestListener() {
						@Override
						public void onMalformedURLException(MalformedURLException e) {
							// Transport failures close the dialog and pass a negative code with
							// the exception message.
							dismissProgress();
							dismiss();
							iTwitterLoginListener.onComplete(-4, e.getMessage(), null,"");
						}
						@Override
						public void onIOException(IOException e) {
							dismissProgress();
							dismiss();
							iTwitterLoginListener.onComplete(-2, e.getMessage(), null,"");
						}
						@Override
						public void onFileNotFoundException(FileNotFoundException e) {
							dismissProgress();
							dismiss();
							iTwitterLoginListener.onComplete(-3, e.getMessage(), null,"");
						}
						@Override
						public void onComplete(String response) {
							Log.i(TAG, "access_token response received");
							dismiss();
							// Turns the form-encoded reply into JSON text: for
							// "oauth_token=ab&user_id=12" the three steps give
							// {"oauth_token=ab&user_id=12}, then {"oauth_token":ab&user_id":12},
							// then {"oauth_token":ab,"user_id":12}, which org.json reads with
							// unquoted values.
							response = "{\""+response+"}";
							response = response.replaceAll("=", "\":");
							response = response.replaceAll("&", ",\"");
					      	try {
								JSONObject jsonObject = new JSONObject(response);
								// The token and user id are passed to twitterAutoRegister, which
								// reports the final result to the same listener; of the token
								// secret only its presence is logged.
								String accessTokenUrl_oauth_token = jsonObject.getString("oauth_token");
								String accessTokenUrl_oauth_user_id = jsonObject.getString("user_id");
								String accessTokenUrl_oauth_token_secret = jsonObject.getString("oauth_token_secret");
								Log.i(TAG, "accessTokenUrl oauthToken:"+accessTokenUrl_oauth_token);
								Log.i(TAG, "accessTokenUrl oauthUserId:"+accessTokenUrl_oauth_user_id);
								Log.i(TAG, "accessTokenUrl oauthTokenSecret received: "+(accessTokenUrl_oauth_token_secret.length() > 0));
								//这边去做twitter的服务自动登录操作
								twitterAutoRegister(mContext, accessTokenUrl_oauth_user_id, accessTokenUrl_oauth_token, iTwitterLoginListener);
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
			Log.i(TAG, "onPageFinished:"+url+"加载界面结束。。。。。");
			super.onPageFinished(view, url);
			dismissProgress();
			// Once a page has loaded, the spinner goes away and the hidden WebView is revealed.
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);
		}
    	
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// A certificate error cancels that load rather than continuing it.
			handler.cancel();
		}
    }
    /**
     * 返回类别：
     *      1：表示用户取消
     * */
	@Override
	public void onBackPressed() {
		// Asks for confirmation first; only the positive button closes the dialog and reports code
		// 1 with "cmd_OnBackPressed" through DalleRio's static listener, while the negative button
		// leaves the page open.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(DalleRio.NOTICE_LANAGE_9);
		builder.setPositiveButton(DalleRio.NOTICE_LANAGE_10, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dismissProgress();
				DalleRioTwitterHttpAuthorizationObject.this.dismiss();
				DalleRio.iTwitterLoginListener.onComplete(1, "cmd_OnBackPressed", "","");
			}
		});
		builder.setNegativeButton(DalleRio.NOTICE_LANAGE_11, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	
	
	

	/**
	 * Static, so it needs no dialog instance; posts the Twitter user id and access token to the
	 * game's registration endpoint and reports each outcome, success or failure, to the listener
	 * passed in.
	 */
	public static void twitterAutoRegister(final Context context,final String oauthUserId,final String oauthToken, final DalleRio.ITwitterLoginListener iTwitterLoginListener) {
		Bundle params = new Bundle();
		params.putString("mob_id",oauthUserId);
		params.putString("access_token",oauthToken);
		params.putString("ip",DalleRioUtil.getLocalIpAddress(context));
		params.putString("expand_mark","twitter");
    	params.putString("product_id", DalleRio.GAME_ID);
    	params.putString("union_id", DalleRio.UNION_ID);
    	params.putString("child_union_id", DalleRio.UNION_SUB_ID);
    	params.putString("game_code", DalleRio.GAMECODE);
    	params.putString("v", "Android5.2.6");
		// vcode
		String g = oauthUserId + DalleRio.GAMECODE + DalleRio.KEY;
		params.putString("sign", DalleRioUtil.md5(g));
		DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, params, "POST",new DalleRio.IRequestListener() {
			public void onComplete(String response) {
				DalleRioResponse dalleRioResponse = new DalleRioResponse(response);
				int intResult = dalleRioResponse.getCode();
				String strResult = dalleRioResponse.getMessage();
				String strData = dalleRioResponse.getData();
				// Stays "-1" unless the server returns code 0 and its data holds a user_id.
				String loginUserId = "-1";
				if(intResult == 0){
					// On success the Twitter id and token are stored as a local account, and the
					// returned user_id and sign become the global login id and token.
					DalleRio.db.insert_account_pwd("twitter", oauthUserId,oauthToken);
					//循环输出键值
					Cursor cursor = DalleRio.db.select_account_Cursor();
					for (int i = 0; i < cursor.getCount(); i++) {
				    	if (cursor != null) {
							while (cursor.moveToNext()) {
								cursor.getString(cursor.getColumnIndex("account"));
								Log.d("DalleRioTwitterHttpAuthorizationObject",oauthUserId);
							}
						}
				    }
					// The cursor is closed once the reads are done.
					if (cursor != null) cursor.close();
					try {
						JSONObject jsonObject = new JSONObject(strData);
						loginUserId = jsonObject.getString("user_id");
						String sign = jsonObject.getString("sign");
						DalleRio.LOGIN_AUTH_USERID = loginUserId;
						DalleRio.LOGIN_AUTH_TOKEN = sign;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs for every server reply, so non-zero codes also reach the listener, with
				// loginUserId still "-1".
				iTwitterLoginListener.onComplete(intResult, strResult, strData,loginUserId);
			}
			@Override
			public void onMalformedURLException(MalformedURLException e) {
		    	// Transport failures use the same negative codes as the access-token request.
		    	iTwitterLoginListener.onComplete(-4, e.getMessage(), null,"");
			}
			@Override
			public void onIOException(IOException e) {
				iTwitterLoginListener.onComplete(-2, e.getMessage(), null,"");
			}
			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				iTwitterLoginListener.onComplete(-3, e.getMessage(), null,"");
			}
		});
	}
	
	
    /**
     * Dismisses the spinner only while it is showing, then clears the field so onPageStarted
     * builds a new one; with no spinner it does nothing.
     */
    private void dismissProgress(){
   	 if(mSpinner!= null && mSpinner.isShowing()){
	   		 mSpinner.dismiss();
	   		 mSpinner = null;
	   	 }
    }
}
