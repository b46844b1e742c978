/*
 * Runs a Facebook OAuth login in a full-screen dialog whose WebView loads the authorization page.
 * When navigation reaches the configured redirect URL, the `code` query value is exchanged for an
 * access token on a new thread, and that token fetches the user's id and name. FaceBook_autoRegist
 * then posts these to the game account server; on code 0 it logs tracking events, sends handler
 * messages for the login-center dialogs, stores the result in static fields and the local account
 * tables, and finally reports to the listener. Failure paths send message 4 to
 * DalleRio.DalleRioHandler and call the listener with a non-zero code. The static nick_name set by
 * the user lookup is read later when accounts are saved.
 */
package com.weldeza.authorization;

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

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.constant.DalleRioHttpConstant;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioHttpsUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.weldeza.DalleRioGaeaLoginCenter;
import com.weldeza.DalleRioGaeaLoginCenterTwice;
import com.tune.Tune;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Dialog that hosts the authorization WebView and reports the outcome through the listener given
 * to its constructor; JavaScript is enabled for the login page, which is what the lint suppression
 * covers.
 */
@SuppressLint("SetJavaScriptEnabled") 
public class DalleRioGaeaFaceBookHttpAuthorizationObject extends Dialog
{
	private static final String TAG = "GaeaGamefbHttpObject";
	/**
	 * Static layout params shared by every instance, making the WebView fill its LinearLayout
	 * container.
	 */
	static final FrameLayout.LayoutParams FILL =	new	FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * Activity kept so the user-lookup callback can pass it as context to FaceBook_autoRegist.
	 */
	private Activity payContent;
	private ProgressDialog	mSpinner;
	private WebView			mWebView;
	private FrameLayout		mContent;
	/**
	 * Receives results from the web flow; the back-press path reports to
	 * DalleRioGaeaLoginCenter.igaeaLoginCenterListener instead.
	 */
	private DalleRio.IGaeaLoginCenterListener IfacebookLoginListener;
	/**
	 * Static, so it is shared by all instances: written by the user lookup and read by
	 * FaceBook_autoRegist when saving accounts, and a later login replaces it.
	 */
	static String nick_name;
	public DalleRioGaeaFaceBookHttpAuthorizationObject(Activity context, DalleRio.IGaeaLoginCenterListener listener)
	{
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		this.payContent = context;
		this.IfacebookLoginListener = listener;
	}

	/**
	 * Sends message 4 to the shared handler, then reports the code and message with empty data; it
	 * is also called from the worker thread started in onPageStarted, so the listener can run off
	 * the main thread.
	 */
	private void notifyLoginFailed(int code, String message)
	{
		Message msg = new Message();
		msg.what = 4;
		DalleRio.DalleRioHandler.sendMessage(msg);
		IfacebookLoginListener.onComplete("facebook", code, message, "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Created here, shown on each page start and dismissed on each page finish by
		// TYWebViewClient.
		mSpinner = new ProgressDialog(getContext());
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");
		// Window features must be requested before content is added, so this precedes
		// addContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContent = new FrameLayout(getContext());
		// Starts loading the authorization URL before the container is attached to the dialog
		// window.
		setUpWebView();
		DalleRioUtil.logd(TAG,"LayoutParams.MATCH_PARENT = "+ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(mContent,	new	ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void setUpWebView() 
	{
		Context context = getContext();
		LinearLayout webViewContainer = new LinearLayout(context);
		mWebView = new WebView(context);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new TYWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setLayoutParams(FILL);
		// Hidden until the first onPageFinished, so the spinner is what the user sees while the
		// page loads.
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// For example the URL becomes fb_Token followed by encoded client_id, redirect_uri and
		// scope; redirect_uri must equal callbackurl_fb, because onPageStarted detects completion
		// by that same prefix.
		Bundle parameters = new Bundle();
		parameters.putString("client_id", DalleRioAdstrack.AppId_fb);
		parameters.putString("redirect_uri", DalleRioAdstrack.callbackurl_fb);
		parameters.putString("scope", "email,read_stream,status_update");
		String url = DalleRioHttpConstant.fb_Token+DalleRioUtil.encodeUrl(parameters);
		mWebView.loadUrl(url);
		mWebView.requestFocus();
		webViewContainer.addView(mWebView);
		mContent.addView(webViewContainer);
	}
	/**
	 * Asks for confirmation: the positive button closes the dialog, reports code 1 with
	 * "cmd_OnBackPressed" to the login center's static listener and sends message 4; the negative
	 * button does nothing and leaves the dialog open.
	 */
	@Override  
	public void onBackPressed()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(DalleRio.NOTICE_LANAGE_9);
		builder.setPositiveButton(DalleRio.NOTICE_LANAGE_10,
			new OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dismiss();
					DalleRioGaeaLoginCenter.igaeaLoginCenterListener.onComplete("facebook", 1, "cmd_OnBackPressed", "");
					Message msg = new Message();
					msg.what = 4;
					DalleRio.DalleRioHandler.sendMessage(msg);
				}
			});
		builder.setNegativeButton(DalleRio.NOTICE_LANAGE_11,
			new OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{

				}
			});
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * Watches WebView navigation to catch the redirect carrying the authorization code and to
	 * close the dialog on load errors.
	 */
	private class TYWebViewClient extends WebViewClient 
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Returning false lets the WebView load every URL itself, so redirects reach
			// onPageStarted, where the callback is recognised.
			return false;
		}
	
		@Override
		public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) 
		{
			// A reported load error closes the dialog, sends message 4 and reports -1 "Network
			// error." to the constructor's listener.
			super.onReceivedError(view, errorCode, description, failingUrl);
			dismiss();
			Message msg = new Message();
			msg.what = 4;
			DalleRio.DalleRioHandler.sendMessage(msg);
			DalleRioGaeaFaceBookHttpAuthorizationObject.this.IfacebookLoginListener.onComplete("facebook", -1, "Network error.", "");
		}
		
		@Override
		public void onPageStarted(final WebView view, String url, Bitmap favicon) 
		{
			super.onPageStarted(view, url, favicon);
			Log.e("onPageStarted", url+"开始加载界面。。。。。");
			mSpinner.show();
		    // A redirect whose URL begins with callbackurl_fb followed by its query string ends
		    // the web flow; other pages load normally.
		    if (url.startsWith(DalleRioAdstrack.callbackurl_fb))
		    {
		        view.cancelLongPress();
		        // Stops the WebView from loading the callback page itself; the dialog is then
		        // dismissed before the token exchange starts.
		        view.stopLoading();
		    	Uri uri = Uri.parse(url);
		    	final String code = uri.getQueryParameter("code"); 
		    	Log.e(TAG, DalleRioHttpConstant.fb_ACCESS_TOKEN+code);
		    	dismiss();
			    // The token exchange and user lookup run on this new thread rather than in the
			    // WebView callback.
			    new Thread()  
				{  
					public void run()  
					{  
						// A redirect without a `code` parameter is treated as a cancel and
						// reported with code 1.
						if(code==null)
						{
							notifyLoginFailed(1, "cancel");
							return;
						}
						if(code!=null)
						{
							/*
							 * 获取访问toke请求
							 */
							Bundle parameters = new Bundle();
							parameters.putString("client_id", DalleRioAdstrack.AppId_fb);
							parameters.putString("redirect_uri", DalleRioAdstrack.callbackurl_fb);
							parameters.putString("client_secret", DalleRioAdstrack.APPSecret_fb);
							// The encoded parameters include client_secret, and the authorization
							// code is appended raw after them.
							String url = DalleRioHttpConstant.fb_ACCESS_TOKEN+DalleRioUtil.encodeUrl(parameters)+"&code="+code;
							String result = DalleRioHttpsUtil.HttpsPost(url, "");
							Log.e("Https地址", DalleRioHttpConstant.fb_ACCESS_TOKEN);
							// The reply must split on '&' into at least two parts with the first
							// being key=value; for example "access_token=T&expires=3600" gives
							// splits_token ["access_token","T"] and token T, while anything
							// shorter reports -1.
							if(result == null || result.split("&").length < 2 || result.split("&")[0].split("=").length < 2)
							{
								notifyLoginFailed(-1, "Network error.");
								return;
							}
							String[] splits = new String(result).split("&");//分割access_token与expires  
						    DalleRioLogUtil.i(TAG,splits[1]);
						    String[] splits_token = new String(splits[0]).split("=");//分割access_token与值
						    DalleRioLogUtil.i(TAG,splits_token[0]);
						    /*
						     * 通过获取的access_token登录获取用户信息
						     */
							final Bundle bundle = new Bundle();
					        bundle.putString("access_token", splits_token[1]);
					        // Looks up the user at fb_user with the token; transport failures map
					        // to -4 malformed URL, -2 I/O and -3 file not found.
					        DalleRio.asyncRequest(DalleRioHttpConstant.fb_user, bundle, "GET", 
					        		new DalleRio.IRequestListener() 
							        {
										
										@Override
										public void onMalformedURLException(
												MalformedURLException e) 
										{
											notifyLoginFailed(-4, e.getMessage());
											
										}
										
										@Override
										public void onIOException(IOException e) 
										{
											notifyLoginFailed(-2, e.getMessage());
											
										}
										
										@Override
										public void onFileNotFoundException(
												FileNotFoundException e) 
										{
											notifyLoginFailed(-3, e.getMessage());
											
										}
										
										@Override
										public void onComplete(String response) 
										{
											DalleRioLogUtil.i(TAG,response);
											try
											{
												 // The response must contain "id" and "name";
												 // getString throws if either is missing, which is
												 // caught below and reported as -1.
												 JSONObject json = new JSONObject(response);  
												 String user_id = json.getString("id");  
												 nick_name = json.getString("name");
												 // The Facebook user id becomes mob_id, and the same
												 // access token is forwarded for server-side
												 // registration.
												 FaceBook_autoRegist(payContent,user_id,splits_token[1],IfacebookLoginListener);
											}
											catch(Exception e)
											{
												DalleRioExceptionUtil.handle(e);
												notifyLoginFailed(-1, e.getMessage());
											}
										}
									});
						     
						}
					} 
				}.start();
		    }
		}
		
		@Override
		public void onPageFinished(WebView view, String url) 
		{
			super.onPageFinished(view, url);
			mSpinner.dismiss();
			DalleRioLogUtil.i(TAG,"11111");
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) 
		{
			handler.cancel();
		}
		
	}
	
	/**
	 * Facebook游戏账号下账号自动注册接口
	 * @param mob_id
	 * @param token
	 * @param authCallBack
	 */
	public static void FaceBook_autoRegist(final Context context ,String mob_id,String token,final DalleRio.IGaeaLoginCenterListener authCallBack)
	{
	    Bundle params = new Bundle();
	    params.putString("mob_id", mob_id);
	    params.putString("access_token", token);
	    params.putString("ip", DalleRioUtil.getLocalIpAddress(context));
	    params.putString("expand_mark", "facebook");
		// The device id is used as udid when it is non-null; otherwise the MAC address is used.
		if(DalleRioUtil.getLocalDeviceId(context)!=null )
		{
			String udid = DalleRioUtil.getLocalDeviceId(context);
			params.putString("udid", udid);
		}
		else
		{
			String udid = DalleRioUtil.getLocalMacAddress(context);
		    params.putString("udid", udid);
		}
	    params.putString("product_id", DalleRio.GAME_ID);
	    params.putString("union_id", DalleRio.UNION_ID);
	    params.putString("child_union_id", DalleRio.UNION_SUB_ID);
	    params.putString("game_code", DalleRio.GAMECODE);
	    params.putString("v", "Android5.2.6");
	    // The signature is the MD5 of mob_id, GAMECODE and KEY concatenated with no separator.
	    params.putString("sign", DalleRioUtil.md5(mob_id+DalleRio.GAMECODE+DalleRio.KEY));
	    params.putString("googleAdid", DalleRio.googleAdid);
	    // Each transport failure sends message 4 and reports "facebook" with the same codes as the
	    // user lookup: -4, -2 or -3.
	    DalleRio.asyncRequest(DalleRio.API_FREGIST_URL,
	                params, "POST", new DalleRio.IRequestListener() 
	                {
				@Override
				public void onMalformedURLException(MalformedURLException e)   
				{
					Message msg = new Message();
					msg.what = 4;
					DalleRio.DalleRioHandler.sendMessage(msg);
					authCallBack.onComplete("facebook", -4, e.getMessage(), "");
				}

				@Override
				public void onIOException(IOException e) 
				{
					Message msg = new Message();
					msg.what = 4;
					DalleRio.DalleRioHandler.sendMessage(msg);					
					authCallBack.onComplete("facebook", -2, e.getMessage(), "");
				}
				
				@Override
				public void onFileNotFoundException(FileNotFoundException e) 
				{
					Message msg = new Message();
					msg.what = 4;
					DalleRio.DalleRioHandler.sendMessage(msg);					
					authCallBack.onComplete("facebook", -3, e.getMessage(), "");
				}
	    		
				@Override
				public void onComplete(String response) 
		    	{
					// Message 4 is sent after parsing and before the code check, so it goes out
					// whether registration succeeds or not.
					DalleRioResponse RegistResponse = new DalleRioResponse(response);
					int code = RegistResponse.getCode();
					String msg = RegistResponse.getMessage();
					String data = RegistResponse.getData();
					DalleRioLogUtil.i(TAG, "code:"+code);
					DalleRioLogUtil.i(TAG, "msg:"+msg);
					DalleRioLogUtil.i(TAG, "data:"+data);
					Message msgClose = new Message();
					msgClose.what = 4;
					DalleRio.DalleRioHandler.sendMessage(msgClose);					
		    		// Only code 0 runs the side effects below; any other code skips them and goes
		    		// straight to the listener with the server's message and data.
		    		if(code == 0)
		    		{
						AppEventsLogger logger = null;
						// A failure to create the event logger is printed and the registration
						// event is skipped.
						try 
						{
							logger = AppEventsLogger.newLogger(context);
						}
						catch (Exception e1) 
						{
							e1.printStackTrace();
						}
						if(logger!=null)
						{
		    				Bundle parameters = new Bundle();
		    				parameters.putString("fb_registration_method", "Facebook");
		    				logger.logEvent("fb_mobile_complete_registration", parameters);
						}
		    			// Each tracker has its own try block, so a library error or a data string
		    			// without user_id in one does not stop the other or the steps after it.
		    			try
		    			{
							Tune mobileAppTracker = Tune.getInstance();
							if(mobileAppTracker!=null)
							{
								mobileAppTracker.setUserId(new JSONObject(data).getString("user_id"));
								mobileAppTracker.measureEvent("login");
								DalleRioLogUtil.i(TAG,"mobileAppTracker statistics login event");
							}
		    			}
		    			catch(Exception e)
						{
							DalleRioLogUtil.i(TAG,"MAT submit login error");
                        	e.printStackTrace();
						}
		    			try
		    			{
                            // AppsFlyer is called only when a dev key is configured.
                            if(DalleRioAdstrack.Appflyer_Dev_Key!=null)
                            {
                                Map<String, Object> eventValue = new HashMap<String, Object>();
                                eventValue.put("af_customer_user_id", new JSONObject(data).getString("user_id"));
                                eventValue.put("af_content_type", "gaeaLogin");
                                AppsFlyerLib.trackEvent(context.getApplicationContext(), "af_login", eventValue);
                            }
		    			}
		    			catch(Exception e)
						{
							DalleRioLogUtil.i(TAG,"appflyer submit login error");
                        	e.printStackTrace();
						}
						
						// The ads-track result is only logged on success; failure is ignored.
						DalleRioAdstrack.initGet_adsTrack(context,DalleRio.GAME_ID,DalleRio.UNION_ID,
									DalleRio.ActionNameAutoRegist,
									new DalleRio.IInitCallbackListener() 
									{
		                        	
										@Override
										public void onComplete(int code, String msg) 
										{
											DalleRioLogUtil.i(TAG,"google注册unionconfig；code="+code+";msg:"+msg);
										}
										
										@Override
										public void onFailed(int code, String msg) 
										{
								   			
										}
									});
		    			// Message 7 carries the context to the shared handler.
		    			Message msg_turn = new Message();
		    			msg_turn.what = 7;
	        			msg_turn.obj = context;
	        			DalleRio.DalleRioHandler.sendMessage(msg_turn);
						// Three cursors are opened and their counts logged, but only the first
						// one's count decides which dialog is sent below; all three are closed
						// after the check.
						Cursor cursor = DalleRio.db.select_gaeaaccount();
						Cursor cursor1 = DalleRio.db.select_gaeaaccount_Cursor();
						Cursor cursor2 = DalleRio.db.select_gaeaaccountTwice_Cursor();
						DalleRioLogUtil.i(TAG, "消失参数"+cursor.getCount());
						DalleRioLogUtil.i(TAG, "消失参数"+cursor1.getCount());
						DalleRioLogUtil.i(TAG, "消失参数"+cursor2.getCount());
		    			// When either login-center dialog exists, an empty gaea account table
		    			// sends message 2 with dialogLoginCenter; otherwise it sends message 2
		    			// with DalleRioGaeaLoginCenterTwice.dialog.
		    			if(DalleRioGaeaLoginCenter.dialogLoginCenter!=null ||
		    						DalleRioGaeaLoginCenterTwice.dialog!=null)
	    				{	
	    					if(cursor.getCount() == 0)
	    					{
	    						DalleRioLogUtil.i(TAG, "让popup消失");
		    		    		Message msgCenter = new Message();
		    		    		msgCenter.what = 2;
		    		    		msgCenter.obj = DalleRioGaeaLoginCenter.dialogLoginCenter;
		    		    		DalleRio.DalleRioHandler.sendMessage(msgCenter);
	    					}
	    					else if(cursor.getCount() != 0)
	    					{
	    						DalleRioLogUtil.i(TAG, "让dialog消失");
            		    		Message msgCenter = new Message();
            		    		msgCenter.what = 2;
            		    		msgCenter.obj = DalleRioGaeaLoginCenterTwice.dialog;
            		    		DalleRio.DalleRioHandler.sendMessage(msgCenter);
	    					}
	    				}
						cursor.close();
						cursor1.close();
						cursor2.close();
		    			
		    			try 
		    			{
							// data must contain user_id and sign; these and the raw data are kept
							// in DalleRio's static login fields for later use.
							JSONObject json = new JSONObject(data);  
							String user_id = json.getString("user_id");  
							String sign = json.getString("sign");
							/*记录数据再application下*/
							DalleRio.LOGIN_AUTH_USERID = user_id;
							DalleRio.LOGIN_AUTH_TOKEN = sign;
							DalleRio.LOGIN_AUTH_DATA = data;
							
							//数据库保存账号
							if(DalleRio.db.isHaveGaeaColumn(user_id))
							{
								DalleRioLogUtil.i(TAG,user_id);
								DalleRioLogUtil.i(TAG,"进行插入");
								DalleRio.db.insert_gaeaaccount_pwd("facebook", nick_name, mob_id,token,user_id);
							}
							else if(!DalleRio.db.isHaveGaeaColumn(user_id))
							{
								DalleRioLogUtil.i(TAG,"进行修改");
								DalleRio.db.updateGaeaData("facebook", nick_name, mob_id,token,user_id);
							}
							//数据库保存2账号
							if(DalleRio.db.count_gaeaaccountTwice() == 0)
							{
								DalleRio.db.insert_gaeaaccount_pwdTwice("facebook", nick_name, mob_id,token,user_id);
							} 
							else
							{
								DalleRio.db.updateGaeaDataTwice("facebook", nick_name, mob_id,token,user_id);
							}
		    			} 
		    			catch (Exception e) 
		    			{
		            		// A JSON or database failure sends message 4 again but does not change
		            		// the code reported below.
		            		Message msg1 = new Message();
		            		msg1.what = 4;
		            		DalleRio.DalleRioHandler.sendMessage(msg1);
		            		DalleRioExceptionUtil.handle(e);
						}

		    		}
		    		// Reached for every server response, so the listener gets the server's code,
		    		// message and data on both success and failure.
		    		authCallBack.onComplete("facebook", code, msg, data); 
		    	}
		  });
	}
}
