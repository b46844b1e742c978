/*
 * Full-screen dialog that runs a Facebook login in a WebView and turns the redirect into a
 * game-server account. When a page start matches the callback URL, onPageStarted takes the "code"
 * parameter and closes the dialog. On a new thread it then swaps the code for an access token,
 * fetches the profile, and passes the profile id and token to FaceBook_autoRegist. That method
 * posts a signed registration and stores the returned user id and sign in DalleRio statics.
 * Outcomes reach IFaceBookLoginListener.onComplete as 1 for local failures, -2/-3/-4 for IO,
 * file-not-found and malformed-URL errors, otherwise the server's code.
 */
package com.galdetro.facebookhttp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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

import com.galdetro.sinahttp.DalleRioHttpsUtil;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.constant.DalleRioHttpConstant;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

//connection to facebook login
@SuppressLint("SetJavaScriptEnabled")

public class DalleRioFaceBookHttpAuthorizationObject extends Dialog {
	private static final String TAG = "GaeaGamefbHttpObject";
	/**
	 * Fills the parent in both directions; applied to the WebView.
	 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * Receives the results of the token exchange, profile request and registration; the load-error
	 * and back-button paths report through the static DalleRio.iFaceBookLoginListener instead.
	 */
	private DalleRio.IFaceBookLoginListener IfacebookLoginListener;
	private FrameLayout mContent;
	private ProgressDialog mSpinner;
	private WebView mWebView;
	/**
	 * Context passed to FaceBook_autoRegist, which reads the device's local IP from it.
	 */
	private Activity payContent;

	public DalleRioFaceBookHttpAuthorizationObject(Activity context,DalleRio.IFaceBookLoginListener fb_LoginListener) {
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		this.payContent = context;
		this.IfacebookLoginListener = fb_LoginListener;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created once and reused; it is shown on every page start and hidden on page finish, load
		// error or confirmed back-out.
		if(mSpinner == null){
			mSpinner = new ProgressDialog(getContext());
		}

		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");
		// Window features must be requested before content is added, so this comes before
		// addContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);


		mContent = new FrameLayout(getContext());
		// Builds the WebView into mContent before mContent is attached to the dialog.
		setUpWebView();

		 DalleRioUtil.logd(TAG, "LayoutParams.MATCH_PARENT = " + ViewGroup.LayoutParams.MATCH_PARENT);


		addContentView(mContent,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

	}

		//webview
		@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
		private void setUpWebView() {
			Context myApp = getContext();
			LinearLayout webViewContainer = new LinearLayout(myApp);
			mWebView = new WebView(myApp);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setWebViewClient(new TYWebViewClient());
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setLayoutParams(FILL);
			// Kept invisible until onPageFinished shows it, so only the spinner is visible while
			// the first page loads.
			mWebView.setVisibility(View.INVISIBLE);
			mWebView.getSettings().setSavePassword(false);
			mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
			Bundle parameters = new Bundle();
			parameters.putString("client_id", DalleRioAdstrack.AppId_fb);
			parameters.putString("redirect_uri", DalleRioAdstrack.callbackurl_fb);
			// client_id and redirect_uri come from DalleRioAdstrack; the same redirect_uri is sent
			// again in the token exchange.
			parameters.putString("scope", "email,read_stream,status_update");
			
			// The authorize URL is fb_Token followed by the encoded parameters.
			mWebView.loadUrl(DalleRioHttpConstant.fb_Token
					+ DalleRioUtil.encodeUrl(parameters));

			mWebView.requestFocus();
			webViewContainer.addView(mWebView);
			mContent.addView(webViewContainer);
		}

		private class TYWebViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// Returning false lets the WebView load every URL itself, so each navigation,
				// including the redirect to the callback URL, still reaches onPageStarted.
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error closes the dialog and reports code 1 with "cmd_onReceivedError".
				dismiss();
				DalleRio.iFaceBookLoginListener.onComplete(1, "cmd_onReceivedError", "", "");
				mSpinner.dismiss();
			}

			@Override
			public void onPageStarted(WebView view, final String url, Bitmap favicon) {
				  super.onPageStarted(view, url, favicon);  
				  Log.e("onPageStarted",url + "开始加载界面。。。。。");
				  mSpinner.show();		
				    // The redirect to the callback URL carries the authorization code
				    if(url.startsWith(DalleRioAdstrack.callbackurl_fb)){
						view.cancelLongPress();
						// Stops the callback page from loading; only its query string is needed.
						view.stopLoading();
				        // Null when the callback URL has no "code" parameter, which ends in
				        // "cmd_NoAuthCode".
				        final String code = Uri.parse(url).getQueryParameter("code");


				        Log.e(TAG, DalleRioHttpConstant.fb_ACCESS_TOKEN + code);
				        dismiss();
				        
				        // The HTTPS POST returns its reply synchronously, so it runs on a new
				        // thread rather than the WebView's UI thread; listener calls from here are
				        // therefore made off the main thread.
				        new Thread()
				        {
				        	public void run()
				        	{

				        		if(code != null){
				        				

								     Bundle parameters = new Bundle();
								parameters.putString("client_id",
								DalleRioAdstrack.AppId_fb);
							parameters.putString("redirect_uri",
								DalleRioAdstrack.callbackurl_fb);
								
							parameters.putString("client_secret",
								DalleRioAdstrack.APPSecret_fb);



						String access_token = DalleRioHttpsUtil.HttpsPost(
								DalleRioHttpConstant.fb_ACCESS_TOKEN
										+ DalleRioUtil.encodeUrl(parameters)
												+ "&code=" + code, "");
						Log.e("Https地址", DalleRioHttpConstant.fb_ACCESS_TOKEN);
				        		// Parsed as a form-encoded body: "access_token=ABC&expires=60"
				        		// gives a[0] "access_token=ABC", which splits into
				        		// ["access_token","ABC"]. A null reply becomes "", which splits to
				        		// a single empty string and fails the check below with
				        		// "cmd_AccessTokenError".
				        		String [] a = new  String(access_token == null ? "" : access_token).split("&");
				        		if(a.length > 1) DalleRioLogUtil.i(TAG, a[1]);

				        		String [] access_token1 = new  String(a[0]).split("=");
				        		DalleRioLogUtil.i(TAG , access_token1[0]);
				        		if(access_token1.length < 2 || !"access_token".equals(access_token1[0])){
				        			IfacebookLoginListener.onComplete(1, "cmd_AccessTokenError", "", "");
				        			return;
				        		}
	
				        
				        		Bundle parameters1 = new Bundle();
				        		parameters1.putString("access_token", access_token1[1]);		        		

				        		// Profile request; its exception callbacks map to -4 for a
				        		// malformed URL, -2 for IO and -3 for file not found, all with
				        		// null data.
				        		DalleRio.asyncRequest(
				        				DalleRioHttpConstant.fb_user,
				        				parameters1, "GET",
				        				new DalleRio.IRequestListener() {

				        					@Override
				        					public void onMalformedURLException(MalformedURLException ex) {
				        						IfacebookLoginListener.onComplete(-4, ex.getMessage(), null, "");
				        					}

				        					@Override
				        					public void onIOException(IOException ex) {
				        						IfacebookLoginListener.onComplete(-2, ex.getMessage(), null, "");
				        					}

				        					@Override
				        					public void onFileNotFoundException(
				        							FileNotFoundException ex) {
				        						IfacebookLoginListener.onComplete(-3, ex.getMessage(), null, "");
				        					}

				        					@Override
				        					public void onComplete(String response) {
				        						DalleRioLogUtil.i(TAG, response);
				        						try {
						        					JSONObject json_data = new JSONObject(response);
				        							// A reply without "id" or with invalid JSON throws
				        							// here and is reported as code 1
				        							// "cmd_UserInfoError".
				        							String user_id = json_data.getString("id");
				        							
				        							FaceBook_autoRegist(payContent,user_id, access_token1[1],IfacebookLoginListener);
			


				        						}catch (Exception e) {
				        						    DalleRioExceptionUtil.handle(e);
				        						    IfacebookLoginListener.onComplete(1, "cmd_UserInfoError", "", "");
				        						}
				        					}

				        				});

					        } else {
					        	IfacebookLoginListener.onComplete(1, "cmd_NoAuthCode", "", "");
					        }

						}
					}.start();
				    }
				 }
				@Override
				public void onPageFinished(WebView view, final String url) {
					super.onPageFinished(view, url);
					mSpinner.dismiss();
						DalleRioLogUtil.i(TAG, "11111");						
						// Clears the content background to fully transparent once the page is
						// ready.
						mContent.setBackgroundColor(0x00000000);
						mWebView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler,
						SslError error) {
					// Any SSL error cancels the load instead of proceeding.
					handler.cancel();
				}
			}
		
			
			@Override
			public void onBackPressed() {
				// Back asks for confirmation: the positive button closes the dialog and reports
				// code 1 "cmd_OnBackPressed", while the negative button only closes the prompt and
				// leaves the login page open.
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			
				builder.setTitle(DalleRio.NOTICE_LANAGE_9);
				builder.setPositiveButton(DalleRio.NOTICE_LANAGE_10,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {

								dismiss();
								DalleRio.iFaceBookLoginListener.onComplete(1, "cmd_OnBackPressed", "", "");
								mSpinner.dismiss();
							}

						});
				builder.setNegativeButton(DalleRio.NOTICE_LANAGE_11,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								return;
							}
						});
				builder.create().show();
			}
			
			
			public static void FaceBook_autoRegist(Context context,String user_id, String access_token,final DalleRio.IFaceBookLoginListener facebook_listener){
				
				// Registration parameters pair the Facebook user id and token with the game's
				// product, union and game-code identifiers.
				Bundle parameters = new Bundle();
	        	parameters.putString("mob_id", user_id);
	        	parameters.putString("access_token", access_token);
	        	parameters.putString("ip", DalleRioUtil.getLocalIpAddress(context));
	        	parameters.putString("expand_mark", "facebook");
	        	parameters.putString("product_id", DalleRio.GAME_ID);
	        	parameters.putString("union_id", DalleRio.UNION_ID);
	        	parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
	        	parameters.putString("game_code", DalleRio.GAMECODE);
	        	parameters.putString("v", "Android1.1.0");        	
	        	// Request signature: MD5 of user_id, GAMECODE and KEY concatenated in that order.
	        	parameters.putString("sign",DalleRioUtil.md5(user_id + DalleRio.GAMECODE + DalleRio.KEY));

	        	DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, parameters, "POST",new DalleRio.IRequestListener() {
					
					@Override
					public void onMalformedURLException(MalformedURLException ex) {
						facebook_listener.onComplete(-4, ex.getMessage(), null, "");
					}
					
					@Override
					public void onIOException(IOException ex) {
						facebook_listener.onComplete(-2, ex.getMessage(), null, "");
					}
					
					@Override
					public void onFileNotFoundException(FileNotFoundException ex) {
						facebook_listener.onComplete(-3, ex.getMessage(), null, "");
					}
					
					@Override
					public void onComplete(String response) {
						// DalleRioResponse splits the reply into code, message and data.
						DalleRioResponse tyr = new DalleRioResponse(response);
						
						int code = tyr.getCode();
						String message = tyr.getMessage();
						String data = tyr.getData();
						
						DalleRioLogUtil.i(TAG, "code:" + code);
						DalleRioLogUtil.i(TAG, "msg:" + message);
						DalleRioLogUtil.i(TAG, "data:" + data);
						
						// Stays "-1" unless code is 0 and data parses with a "user_id"; the
						// listener is called with the server's code, message and data either way.
						String userid = "-1";
						
						if(code == 0){
							try {
							JSONObject json_data = new JSONObject(data);

							userid = json_data.getString("user_id");
							String token = json_data.getString("sign");
							
							// Reached only when both "user_id" and "sign" parse. If "sign" is
							// missing, userid keeps the parsed id but these static fields stay
							// unchanged: data {"user_id":"42"} reports "42" while LOGIN_AUTH_TOKEN
							// is not set.
							DalleRio.LOGIN_AUTH_USERID = userid;
							DalleRio.LOGIN_AUTH_TOKEN = token;
								
							} catch (Exception e) {
								DalleRioExceptionUtil.handle(e);
							}	
						}
						
						facebook_listener.onComplete(code, message, data, userid);
					}
				});
				
			}
			
			
}
