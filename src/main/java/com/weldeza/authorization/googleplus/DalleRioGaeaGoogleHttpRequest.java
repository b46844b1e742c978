/*
 * Runs a Google OAuth sign-in against the game's account server. requestForCode builds the
 * authorization URL; requestForAccessToken posts the returned code on a background thread through
 * asyncRequestGooglePlus and postGooglePlusAuth; requestForUserInfo fetches the profile;
 * googlePlusAutoRegister signs in on the account server, records tracking events, and stores the
 * session globals and local account rows. Each stage starts the next only on success and otherwise
 * reports a negative code to the same login listener. The profile name passes between stages
 * through the static nick_name, and progress reaches the UI as handler messages.
 */
package com.weldeza.authorization.googleplus;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.constant.DalleRioHttpConstant;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.weldeza.DalleRioGaeaLoginCenter;
import com.weldeza.DalleRioGaeaLoginCenterTwice;
import com.tune.Tune;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DalleRioGaeaGoogleHttpRequest {
	private final static String TAG = "DalleRioGoogleHttpRequest";
	/**
	 * Set by requestForUserInfo just before it calls googlePlusAutoRegister, whose server callback
	 * writes it into both local account tables.
	 */
	static String nick_name;
	/**
	 * Builds the URL as the authorization base URL, a question mark, then the url-encoded bundle,
	 * and returns it for the caller to open.
	 */
	public static String requestForCode(Context context,final DalleRio.IGaeaLoginCenterListener googlePlusLoginListener) {
		Bundle b = new Bundle();
		b.putString("response_type", "code");//来自 URL 的值必须是 code
		b.putString("client_id", DalleRioAdstrack.googleClientId);
		b.putString("redirect_uri", DalleRioHttpConstant.googleRedirectUri);
		b.putString("scope", DalleRioHttpConstant.googleScope);
		b.putString("state", "profile");
		// With force, Google shows the consent screen on every request instead of skipping it for
		// an already approved app.
		b.putString("approval_prompt","force");
		return DalleRioHttpConstant.requestForTokenUrl+"?"+DalleRioUtil.encodeUrl(b);
	}

	/**
	 * Exchanges the authorization code for tokens with a form POST on a background thread; on
	 * success it continues to requestForUserInfo, otherwise it reports through the listener under
	 * the label google.
	 */
	public static void requestForAccessToken(final Context context,final String authCode,final DalleRio.IGaeaLoginCenterListener googlePlusLoginListener) {
		Bundle b = new Bundle();
		b.putString("code", authCode);
		b.putString("client_id",  DalleRioAdstrack.googleClientId);
		b.putString("client_secret",  DalleRioAdstrack.googleApiKey);
		b.putString("redirect_uri", DalleRioHttpConstant.googleRedirectUri);
		b.putString("grant_type", "authorization_code");
		String data = DalleRioUtil.encodeUrl(b);
		Log.i(TAG, "requestForAccessToken");
		asyncRequestGooglePlus(DalleRioHttpConstant.requestForAccessToken, data, new DalleRio.IRequestUploadListener() {
			@Override
			public void onComplete(int code, String message) {
				Log.i(TAG, "code=" + code);
				if (code == 0) {
					try {
						JSONObject jo = new JSONObject(message);
						String access_token = jo.getString("access_token");
						// refresh_token is optional and becomes an empty string, but a missing
						// expires_in or id_token makes getString throw, which is reported as -1.
						String refresh_token = jo.has("refresh_token") ? jo.getString("refresh_token") : "";
						String expires_in = jo.getString("expires_in");
						String id_token = jo.getString("id_token");

						Log.i(TAG, "access_token received");
						Log.i(TAG, "refresh_token present=" + (refresh_token.length() > 0));
						Log.i(TAG, "expires_in=" + expires_in);
						Log.i(TAG, "id_token present=" + (id_token.length() > 0));
						// Only the access token is carried forward; the other values are just
						// logged.
						requestForUserInfo(context,access_token, googlePlusLoginListener);
					} catch (JSONException e) {
						googlePlusLoginListener.onComplete("google", -1, e.getMessage(), "");
						e.printStackTrace();
					}

				} else {
					// Forwards the code set by postGooglePlusAuth or asyncRequestGooglePlus
					// unchanged, for example -1 for a non-200 status or -3 for an empty body.
					googlePlusLoginListener.onComplete("google", code, message, "");
				}
			}
		});
	}

	/**
	 * Fetches the profile with a GET carrying alt=json and the access token as parameters, then
	 * registers the Google id on the account server.
	 */
	public static void requestForUserInfo(final Context context,final String accessToken,
			final DalleRio.IGaeaLoginCenterListener googlePlusLoginListener) {
		Bundle bundle = new Bundle();
		bundle.putString("alt", "json");
		bundle.putString("access_token", accessToken);

		DalleRio.asyncRequest(DalleRioHttpConstant.requestForUserInfo, bundle, "GET", new DalleRio.IRequestListener() {
			@Override
			public void onComplete(String response) {
				Log.i(TAG, "userinfo response:" + response);
				
				try {
					JSONObject json = new JSONObject(response);
					String id = json.getString("id");
					// Assigned before googlePlusAutoRegister starts, so the name is in place when
					// its callback saves the account rows.
					nick_name = json.getString("name");
					googlePlusAutoRegister(context,id, accessToken, googlePlusLoginListener);
				} catch (JSONException e) {
					googlePlusLoginListener.onComplete("google", -5, e.getMessage(), "");
					e.printStackTrace();
				}
				// Message 1 is sent after both a parsed profile and a JSON failure, but the
				// exception callbacks below never send it.
				Message msg = new Message();
				msg.what = 1;
				DalleRioGaeaGoogleHttpAuthoOjbect.handler.sendMessage(msg);
			}

			@Override
			public void onIOException(IOException e) {
				// The codes -2, -3 and -4 match those asyncRequestGooglePlus uses for the same
				// exceptions, so the listener sees one scheme for both requests.
				googlePlusLoginListener.onComplete("google", -2, e.getMessage(), "");
				e.printStackTrace();
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				googlePlusLoginListener.onComplete("google", -3, e.getMessage(), "");
				e.printStackTrace();
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				googlePlusLoginListener.onComplete("google", -4, e.getMessage(), "");
				e.printStackTrace();
			}
		});

	}
	
	/**
	 * Signs the Google user in on the account server with a signed POST. On code 0 it shows a
	 * dialog, sends tracking events, stores the auth globals and saves the account locally. It
	 * always ends by passing the server's code, message and data to the listener.
	 */
	public static void googlePlusAutoRegister(final Context context,final String googlePlusId,final String accessToken,final DalleRio.IGaeaLoginCenterListener googlePlusLoginListener) {
		
		Bundle b = new Bundle();
		b.putString("mob_id", googlePlusId);
		b.putString("access_token", accessToken);
		b.putString("ip", DalleRioUtil.getLocalIpAddress(context));
		b.putString("expand_mark", "google");
		// Prefers the device id and falls back to the MAC address when the device id is null.
		if (DalleRioUtil.getLocalDeviceId(context)!=null) {
			b.putString("udid", DalleRioUtil.getLocalDeviceId(context));
		} else {
			b.putString("udid", DalleRioUtil.getLocalMacAddress(context));
		}
		b.putString("product_id", DalleRio.GAME_ID);
		b.putString("union_id", DalleRio.UNION_ID);
		b.putString("child_union_id", DalleRio.UNION_SUB_ID);
		b.putString("game_code", DalleRio.GAMECODE);
		b.putString("v", "Android5.2.6");
		// The signature is the MD5 of the Google id, game code and key joined with no separator,
		// in that order.
		String sign_md5 = DalleRioUtil.md5(googlePlusId + DalleRio.GAMECODE + DalleRio.KEY);
		b.putString("sign", sign_md5);
		// google AdId
		b.putString("googleAdid", DalleRio.googleAdid);

		DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, b, "POST", new DalleRio.IRequestListener() {
			@Override
			public void onComplete(String response) {

                DalleRioResponse res = new DalleRioResponse(response);
                int code = res.getCode();
                String msg = res.getMessage();
                String data = res.getData();
                
				// Message 4 goes out for every server reply before its code is checked, and the
				// catch below sends a second one if saving fails.
				Message msg1 = new Message();
				msg1.what = 4;
				DalleRio.DalleRioHandler.sendMessage(msg1);
				
                if (code == 0) {
                	// The dialog sent with message 2 depends on the stored account count: zero
                	// selects the login center dialog, any other count the second login dialog.
                	int gaeaCount = DalleRio.db.count_gaeaaccount();
                	if (gaeaCount==0) {
    					Message msg3 = new Message();
    					msg3.what = 2;
    					msg3.obj=DalleRioGaeaLoginCenter.dialogLoginCenter;
    					DalleRio.DalleRioHandler.sendMessage(msg3);
                	}
                	else if (gaeaCount!=0) {
                		Message msg4 = new Message();
                		msg4.what = 2;
                		msg4.obj=DalleRioGaeaLoginCenterTwice.dialog;
                		DalleRio.DalleRioHandler.sendMessage(msg4);
					}
                	// If data lacks these fields or does not parse, user_id stays null and isNew
                	// stays empty, so the returning-user branch runs.
                	String user_id=null,isNew = "";
                	try {
                		JSONObject jo = DalleRioUtil.parseJson(data);
                		if (!jo.isNull("user_id")) {
                			user_id = jo.getString("user_id");
                		}
                		if (!jo.isNull("is_newuser")) {
                			isNew = jo.getString("is_newuser");
                		}
                	} catch (JSONException e) {
                		e.printStackTrace();
                	}

					// Only an is_newuser value of exactly 1 counts as a registration; each tracker
					// call has its own try so one failing SDK does not stop the others.
					if ("1".equals(isNew)){
						// tracker 统计登录事件(新手)
						try {
							Tune tune = Tune.getInstance();
							if (tune != null) {
								tune.setUserId(user_id);
								tune.measureEvent("registration");
								DalleRioLogUtil.i(TAG,"mobileAppTracker statistics registration event");
							}
						} catch (Exception e) {
							DalleRioLogUtil.i(TAG,"MAT submit regist error");
							e.printStackTrace();
						}

						// FaceBook 统计新手事件
						try {
							AppEventsLogger logger = AppEventsLogger.newLogger(context);
							if(logger != null){
								Bundle params = new Bundle();
								params.putString("fb_registration_method", "guest");
								logger.logEvent("fb_mobile_complete_registration", params);
							}
						} catch (Exception e) {
							DalleRioLogUtil.i(TAG,"facebook event submit regist error");
							e.printStackTrace();
						}

						// appsflyer 统计注册事件
						try {
							if (DalleRioAdstrack.Appflyer_Dev_Key != null) {
								Map<String, Object> eventValue = new HashMap<String, Object>();
								eventValue.put("af_customer_user_id", user_id);
								eventValue.put("af_content_type", "guest");
								AppsFlyerLib.trackEvent(context.getApplicationContext(),"af_complete_registration",eventValue);
							}
						} catch (Exception e) {
							DalleRioLogUtil.i(TAG,"appflyer submit regist error");
							e.printStackTrace();
						}
					}
					else{
						// tracker 统计登录事件
						try {
							Tune tune = Tune.getInstance();
							if (tune != null) {
								tune.setUserId(user_id);
								tune.measureEvent("login");
								DalleRioLogUtil.i(TAG,"mobileAppTracker statistics login event");
							}
						} catch (Exception e) {
							DalleRioLogUtil.i(TAG,"MAT submit fastlogin error");
							e.printStackTrace();
						}

						// appsflyer 统计游客登录事件
						try {
							if (DalleRioAdstrack.Appflyer_Dev_Key != null) {
								Map<String, Object> loginValue = new HashMap<String, Object>();
								loginValue.put("af_customer_user_id", user_id);
								loginValue.put("af_content_type", "gaeaLogin");
								AppsFlyerLib.trackEvent(context.getApplicationContext(),"af_login",loginValue);
							}
						} catch (Exception e) {
							DalleRioLogUtil.i(TAG,"appflyer submit fastlogin error");
							e.printStackTrace();
						}
					}

					// 广告追踪注册事件和登录事件
					DalleRioAdstrack.initGet_adsTrack(context, DalleRio.GAME_ID, DalleRio.UNION_ID, DalleRio.ActionNameAutoRegist, new DalleRio.IInitCallbackListener() {
						@Override
						public void onFailed(int code, String msg) {
						}

						@Override
						public void onComplete(int code, String UnionConfigJsonObj) {
							DalleRioLogUtil.i(TAG,"google注册unionconfig："+"code="+code+";msg:"+UnionConfigJsonObj);
						}
					});

					// appsflyer 统计google登录事件
					try {
						if (DalleRioAdstrack.Appflyer_Dev_Key != null) {
							Map<String, Object> googleloginValue = new HashMap<String, Object>();
							googleloginValue.put("af_customer_user_id", user_id);
							googleloginValue.put("af_content_type", "google");
							AppsFlyerLib.trackEvent(context.getApplicationContext(),"af_login",googleloginValue);
						}
					} catch (Exception e) {
						DalleRioLogUtil.i(TAG,"appflyer submit google error");
						e.printStackTrace();
					}

					// Message 7 carries the context to the handler.
					Message msgGeett = new Message();
					msgGeett.what= 7;
					msgGeett.obj = context;
					DalleRio.DalleRioHandler.sendMessage(msgGeett);

					try {
						JSONObject object = new JSONObject(data);

						// sign is read first, so if it is missing none of the auth globals are
						// set, no rows are saved, and message 4 is sent from the catch.
						String sign = object.getString("sign");
						DalleRio.LOGIN_AUTH_USERID = user_id;
						DalleRio.LOGIN_AUTH_TOKEN = sign;
						DalleRio.LOGIN_AUTH_DATA = data;

                		// When isHaveGaeaColumn returns true a new row is inserted; otherwise the
                		// existing row is updated.
                		if (DalleRio.db.isHaveGaeaColumn(user_id)) {
                			DalleRio.db.insert_gaeaaccount_pwd("googleplus",nick_name,googlePlusId,accessToken,user_id);
                		}
                		else{
                			DalleRio.db.updateGaeaData("googleplus",nick_name,googlePlusId,accessToken,user_id);
                		}
                		// The second table gets an insert only while it is empty and an update at
                		// any other count.
                		if (DalleRio.db.count_gaeaaccountTwice()==0) {
                			DalleRio.db.insert_gaeaaccount_pwdTwice("googleplus",nick_name,googlePlusId,accessToken,user_id);
                		}
                		else{
                			DalleRio.db.updateGaeaDataTwice("googleplus",nick_name,googlePlusId,accessToken,user_id);
                		}
						
					} catch (Exception e) {

						Message msg2 = new Message();
						msg2.what = 4;
						DalleRio.DalleRioHandler.sendMessage(msg2);

						e.printStackTrace();
					}
                }
                // Reached for every server reply, success or not, and labelled googleplus, unlike
                // the earlier stages which report as google.
                googlePlusLoginListener.onComplete("googleplus",code,msg,data);
			}
			
			@Override
			public void onIOException(IOException e) {
				
				// Every transport failure first sends message 4, then reports -2, -3 or -4 to the
				// listener.
				Message msg = new Message();
				msg.what = 4;
				DalleRio.DalleRioHandler.sendMessage(msg);
				
				googlePlusLoginListener.onComplete("googleplus",-2, e.getMessage(), "");
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				
				Message msg = new Message();
				msg.what = 4;
				DalleRio.DalleRioHandler.sendMessage(msg);
				
				googlePlusLoginListener.onComplete("googleplus",-3, e.getMessage(), "");
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				
				Message msg = new Message();
				msg.what = 4;
				DalleRio.DalleRioHandler.sendMessage(msg);
				
				googlePlusLoginListener.onComplete("googleplus",-4, e.getMessage(), "");
			}
		});
	}

	/**
	 * Runs postGooglePlusAuth on a new thread. An empty URL returns without ever calling the
	 * listener, and a null URL throws NullPointerException on the caller's thread.
	 */
	public static void asyncRequestGooglePlus(final String requestUrl,final String data, final DalleRio.IRequestUploadListener requestListener) {
		if (requestUrl.equals("")) {
			DalleRioUtil.logd(TAG, "Async request url is empty.");
			return;
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				// FileNotFoundException and MalformedURLException are subclasses of IOException,
				// so they must be caught first to keep their codes of -3 and -4 instead of -2.
				try {
					postGooglePlusAuth(requestUrl, data,requestListener);
				} catch (FileNotFoundException e) {
					DalleRioUtil.logd(TAG, "onFileNotFoundException:" + e.getMessage());
					requestListener.onComplete(-3, e.getMessage());
				} catch (MalformedURLException e) {
					DalleRioUtil.logd(TAG, "MalformedURLException:" + e.getMessage());
					requestListener.onComplete(-4, e.getMessage());
				} catch (IOException e) {
					DalleRioUtil.logd(TAG, "IOException:" + e.getMessage());
					requestListener.onComplete(-2,  e.getMessage());
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Posts the form body, reads the reply and calls the listener itself before returning the
	 * body. Exceptions thrown before the response is read propagate instead, so the listener is
	 * then called from asyncRequestGooglePlus.
	 */
	public static String postGooglePlusAuth(String url, String params,final DalleRio.IRequestUploadListener requestUploadListener) throws MalformedURLException, IOException {
		DalleRioUtil.logd(TAG, "POST URL: " + url );
		URL _url = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) _url.openConnection();
		// Content-Length is the byte count of the encoded form; for example, the body code=ab
		// gives 7.
		byte[] entity = params.getBytes();

		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		conn.setRequestProperty("Content-Length", String.valueOf(entity.length));
		conn.setRequestProperty("Accept-Charset", "UTF-8");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestProperty("Connection", "Keep-Alive");
		
		conn.connect();
		OutputStream os = new BufferedOutputStream(conn.getOutputStream());
		os.write(entity);
		os.flush();
		os.close();
		String result = "";
		// Stays -1 for any status other than 200, with the error stream's text as the message.
		int resultCode = -1;
		try {
	         int responseCode = conn.getResponseCode();
	         Log.e(TAG, "response code:" + responseCode);
	         if (responseCode == HttpURLConnection.HTTP_OK) {
	         		resultCode = 0; //   0 means success
		            result = read(conn.getInputStream());
		     } else {
		    	 result = read(conn.getErrorStream());
		     }
		} catch(FileNotFoundException e) {
			Log.i(TAG, "FileNotFoundException connection responseMessage=" + conn.getResponseMessage());
			result = read(conn.getErrorStream());
			resultCode = -1;
		} 	catch (IOException e) {
			resultCode = -2;
			Log.i(TAG, "IOException connection responseMessage=" + conn.getResponseMessage());
			result = read(conn.getErrorStream());
		} 

		// An empty body replaces any code with -3 and the text Network error; for example, a 200
		// reply with no body arrives as -3.
		if (result.equals("") || result == null) {
			resultCode = -3; // -3 means empty response
			result = "Network error";
		}
		DalleRioUtil.logd(TAG, ":Response code:" + resultCode);
		conn.disconnect();

		requestUploadListener.onComplete(resultCode,result);

		return result;
	}// end of post function
	
	/**
	 * Reads the whole stream and closes it, returning an empty string for a null stream, which
	 * happens when getErrorStream has no error body.
	 */
	private static String read(InputStream in) throws IOException {
        if (in != null) {
	        StringBuilder sb = new StringBuilder();
	        BufferedReader r = new BufferedReader(new InputStreamReader(in),1024);   
		    // readLine drops line breaks and nothing is added back, so a body of a, newline, b
		    // comes back as ab.
		    for (String line = r.readLine(); line != null; line = r.readLine()) {   
		    	sb.append(line);   
		    }   
		    in.close();   
		    return sb.toString(); 
        }
        return "";
	}// end of read function
}
