/*
 * Performs a device-based guest registration or login against the platform server and records the
 * result. gaeaPlatformLogin builds a Bundle from optional codes in the user map, a device
 * identifier (the device id, or the MAC address as fallback), fixed game and union ids and an md5
 * signature, then posts it asynchronously to DalleRio.API_FREGIST_URL. Transport errors become
 * negative codes on the listener. A server reply is parsed by DalleRioResponse and, on code 0,
 * drives handler messages, tracking events, the static DalleRio login fields and the local account
 * database before the listener receives the raw code, message and data. accountShowAlert supplies
 * the dialog shown instead of the request for two rejected device ids.
 */
package com.dallerio.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextThemeWrapper;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.weldeza.util.DalleRioGaeaLanguageManage;
import com.mobileapptracker.MobileAppTracker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GaeaAuthorizationLoginManager {
	static String TAG = "GaeaAuthorizationLoginManager";
	/** Registers or logs in the device's guest account and reports the result
	 * to the given listener.
	 */
	public static void gaeaPlatformLogin(final Context context, final HashMap<String, String> mUser_id,
			final String access_token, final DalleRio.GaeaPlatformLoginListener gaeaPlatformLoginListener) {
		DalleRioLogUtil.i(TAG,"GaeaPlatformLogin start -------------------------------------");
		Bundle parameters = new Bundle();
		// A null map is allowed; only the gs_code and amazon_code keys are forwarded, each only
		// when present.
		if (mUser_id != null) {
			if (mUser_id.containsKey("gs_code")) {
				parameters.putString("gs_code", mUser_id.get("gs_code"));
				DalleRioLogUtil.i(TAG,"gs_code -------------------------------------" + mUser_id.get("gs_code"));
			}
			if (mUser_id.containsKey("amazon_code")) {
				parameters.putString("amazon_code", mUser_id.get("amazon_code"));
				DalleRioLogUtil.i(TAG,"amazon_code -------------------------------------" + mUser_id.get("amazon_code"));
			}	
		} 
		
		String mob_id;
		// mob_id is the device id unless that is null or the all-zero placeholder, in which case
		// the local MAC address is used instead.
		if (DalleRioUtil.getLocalDeviceId(context) != null) {
			mob_id = DalleRioUtil.getLocalDeviceId(context);
			DalleRioLogUtil.i(TAG,"deviceID ====================== "+mob_id);
			if("000000000000000".equals(mob_id)){
				mob_id = DalleRioUtil.getLocalMacAddress(context);
				DalleRioLogUtil.i(TAG,"MACADD ====================== "+mob_id);
			}
			// This entry is provisional: when the request is actually sent, mob_id is written
			// again below with the possibly substituted value.
			parameters.putString("mob_id",DalleRioUtil.getLocalDeviceId(context));
		} else {
			mob_id = DalleRioUtil.getLocalMacAddress(context);
			parameters.putString("mob_id", DalleRioUtil.getLocalMacAddress(context));
		}
		
		
		// For these two ids no request is sent and the listener is never called; only a
		// non-cancelable alert appears, and only when the context is not a finishing Activity.
		if (mob_id.equals("352005048247251") || mob_id.equals("00000000000000")) {
			AlertDialog dialog = accountShowAlert(context);
			if (dialog != null){
				dialog.show();
			}
		}else{
			parameters.putString("mob_id", mob_id);
			parameters.putString("ip", DalleRioUtil.getLocalIpAddress(context));
			// udid keeps the raw device id even when mob_id was replaced by the MAC address for
			// the all-zero id.
			if(DalleRioUtil.getLocalDeviceId(context) != null){
				parameters.putString("udid", DalleRioUtil.getLocalDeviceId(context));
			}else{
				parameters.putString("udid", DalleRioUtil.getLocalMacAddress(context));
			}
			
			parameters.putString("product_id", DalleRio.GAME_ID);
			parameters.putString("union_id", DalleRio.UNION_ID);
			parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
			parameters.putString("game_code", DalleRio.GAMECODE);
			parameters.putString("clientVersion",
					"Android1.1.0");
			// The signature is the md5 of mob_id, game code and key concatenated in that order, so
			// it must use the same mob_id value that is sent in the request.
			parameters.putString(
					"sign",
					DalleRioUtil
							.md5(mob_id + DalleRio.GAMECODE + DalleRio.KEY));
			parameters.putString("googleAdid", DalleRio.googleAdid);

			DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, parameters, "POST",
					new DalleRio.IRequestListener() {

						// Transport failures report user type guest with empty data and codes -2
						// for I/O, -3 for file not found and -4 for a malformed URL.
						@Override
						public void onIOException(IOException e) {
							if (gaeaPlatformLoginListener != null) {
								gaeaPlatformLoginListener.onComplete("guest", -2, e.getMessage(),"");
							}

						}

						@Override
						public void onFileNotFoundException(FileNotFoundException e) {
							if (gaeaPlatformLoginListener != null) {
								gaeaPlatformLoginListener.onComplete("guest", -3, e.getMessage(),"");
							}
							
						}

						@Override
						public void onMalformedURLException(
								MalformedURLException e) {
							if (gaeaPlatformLoginListener != null) {
								gaeaPlatformLoginListener.onComplete("guest", -4, e.getMessage(),"");
							}
						}

						@Override
						public void onComplete(String response) {
							// DalleRioResponse splits the reply into code, message and data; any
							// non-zero code posts message 5, carrying the context and the server
							// message, to DalleRioHandler.
							DalleRioResponse gaeaResponse = new DalleRioResponse(
									response);
							int code = gaeaResponse.getCode();
							final String message = gaeaResponse.getMessage();
							final String data = gaeaResponse.getData();
							if(code != 0 && !String.valueOf(code).equals(null)){
								Message msg1 = new Message();
								msg1.what = 5;
								HashMap<String,Object> ToastMap = new HashMap<String,Object>();
								ToastMap.put("context", context);
								ToastMap.put("msg", message);
								msg1.obj=ToastMap;
								DalleRio.DalleRioHandler.sendMessage(msg1);
							}

							if (code == 0) {
								// Defaults are an empty user id, an empty new-user flag and is_gs
								// "1"; a missing key or a JSON error leaves the default in place.
								String userid = "";
								String is_newuser = "";
								String is_gs = "1";
								try {
									JSONObject jsonObjectLogin = DalleRioUtil.parseJson(data);
									if(!jsonObjectLogin.isNull("user_id"))
										userid = jsonObjectLogin.getString("user_id");
									if(!jsonObjectLogin.isNull("is_newuser"))
										is_newuser = jsonObjectLogin.getString("is_newuser");
									if(!jsonObjectLogin.isNull("is_gs"))
										is_gs = jsonObjectLogin.getString("is_gs");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								// An is_gs of "0" posts the same message-5 toast even though the
								// login succeeded.
								if ("0".equals(is_gs)) {
									Message msg1 = new Message();
									msg1.what = 5;
									HashMap<String, Object> ToastMap = new HashMap<String, Object>();
									ToastMap.put("context", context);
									ToastMap.put("msg", message);
									msg1.obj = ToastMap;
									DalleRio.DalleRioHandler.sendMessage(msg1);
								}
								// 快速注册unionconfig
								DalleRioAdstrack.initGet_adsTrack(context, DalleRio.GAME_ID,
										DalleRio.UNION_ID,
										DalleRio.ActionNameAutoRegist, new DalleRio.IInitCallbackListener() {

											@Override
											public void onFailed(int code, String message) {
												
											}

											@Override
											public void onComplete(int code, String msg) {
												DalleRioLogUtil.i(TAG,"快速注册unionconfig：code="+code+";msg:"+msg);
											}
										});
								
								// is_newuser "1" is recorded as a registration in MobileAppTracker
								// and in Facebook app events with method guest; any other value,
								// including an empty one, is recorded as a login.
								if("1".equals(is_newuser)){//新用户
									MobileAppTracker mobileAppTrackerReg = MobileAppTracker.getInstance();
									if (mobileAppTrackerReg != null) {
										mobileAppTrackerReg.setUserId(userid);
										mobileAppTrackerReg
										.measureAction("registration");
										DalleRioLogUtil.i(TAG,"mobileAppTracker statistics registration event");
									}

									AppEventsLogger logger = null;
									// A failure to create the logger is swallowed, so the login
									// continues without the registration event.
									try {
										logger = AppEventsLogger.newLogger(context);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (logger != null) {
										Bundle parameters = new Bundle();
										parameters.putString(
												AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD,
												"guest");
										logger.logEvent(
												AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION,
												parameters);
									}
								}else{//老用户 
									MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
									if (mobileAppTracker != null) {
										mobileAppTracker.setUserId(userid);
										mobileAppTracker.measureAction("login");
									}
								}

								// Message 7 carries the context to the handler after tracking and
								// before the token is stored.
								Message noticeMsg = new Message();
								noticeMsg.what = 7;
								noticeMsg.obj=context;
								DalleRio.DalleRioHandler.sendMessage(noticeMsg);
								
								// The data is parsed again here; a missing sign or need_bind key,
								// or a non-numeric need_bind, throws and is only logged, skipping
								// every step after the failing one, but the listener is still
								// called below.
								try {
									JSONObject jsonObject = DalleRioUtil
											.parseJson(data);
									String token = jsonObject
											.getString("sign");
									// Login state is shared through static DalleRio fields;
									// message 18 is sent only after all three fields are set.
									DalleRio.LOGIN_AUTH_USERID = userid;
									DalleRio.LOGIN_AUTH_TOKEN = token;
									
									DalleRio.LOGIN_AUTH_DATA = data;
									DalleRio.DalleRioHandler
											.sendEmptyMessage(18);
									// When need_bind is 0, the server's user_name is stored under
									// type gaea; otherwise a localized guest label is stored under
									// type guest. Both branches write the primary account table
									// and the secondary table, inserting into the secondary one
									// when its count is 0 and updating it otherwise.
									if(Integer.parseInt(jsonObject.getString("need_bind")) == 0)
									{
										String user_name=jsonObject.getString("user_name");
										
										if(DalleRio.db.isHaveGaeaColumn(userid)){
											DalleRio.db.insert_gaeaaccount_pwd("gaea", user_name, "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
										}else if(!DalleRio.db.isHaveGaeaColumn(userid)){
											DalleRio.db.updateGaeaData("gaea", user_name, "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
										}
										
										if(DalleRio.db.count_gaeaaccountTwice()==0){
											DalleRio.db.insert_gaeaaccount_pwdTwice("gaea", user_name, "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
										}else {
											DalleRio.db.updateGaeaDataTwice("gaea", user_name, "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
										}	
									}else {
										StringBuilder sb = new StringBuilder();
										// Label example: LANG zh-tw and user id 123 give 遊客123,
										// while a language outside the three Chinese codes gives
										// Guest123.
										if (DalleRio.LANG.equals("zh-cn")||DalleRio.LANG.equals("zh-sg")) {
											sb.append("游客").append(userid);
										} else if (DalleRio.LANG.equals("zh-tw")) {
											sb.append("遊客").append(userid);
										} else {
											sb.append("Guest").append(userid);
										}
										if(DalleRio.db.isHaveGaeaColumn(userid)){
											DalleRio.db.insert_gaeaaccount_pwd("guest", sb.toString(), "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
										} else if(!DalleRio.db.isHaveGaeaColumn(userid)){
											DalleRio.db.updateGaeaData("guest", sb.toString(), "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
										}
										
										if(DalleRio.db.count_gaeaaccountTwice()==0){
											DalleRio.db.insert_gaeaaccount_pwdTwice("guest", sb.toString(), "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
										}else {
											DalleRio.db.updateGaeaDataTwice("guest", sb.toString(), "guest", DalleRio.LOGIN_AUTH_TOKEN, userid);
										}
									}
									
								} catch (Exception e) {
									DalleRioUtil.logd(TAG, ":Parse Json error:"
											+ e.getMessage());
								}

							}

							// The listener runs once for every server reply, success or error,
							// after all the handling above, with the raw code, message and data.
							if (gaeaPlatformLoginListener == null) 
							{
								DalleRioLogUtil.i(TAG,"gaealoginCenterListener is null");
							} 
							else 
							{
								gaeaPlatformLoginListener.onComplete("guest", code, message, data);
							}

						}
					});
		}
	}
	private static  AlertDialog accountShowAlert(final Context context) {
		// A finishing Activity must not show a dialog, so null is returned and the caller skips
		// show().
		if (context instanceof Activity) {
			boolean isfinishDialog = ((Activity) context).isFinishing();
			if (isfinishDialog) {
				return null;
			}
		}
		// The theme is looked up by name at runtime. The dialog cannot be cancelled, and its only
		// button dismisses it.
		ContextThemeWrapper ctw= new ContextThemeWrapper(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName())); 
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
		builder.setTitle(DalleRioGaeaLanguageManage.DalleRioLanguageManageRegCodeCheckAlertTitle(context));
		builder.setMessage(DalleRioGaeaLanguageManage.DalleRioLanguageManageAutoregistError(context));
		builder.setCancelable(false);
		builder.setPositiveButton(DalleRioGaeaLanguageManage.DalleRioLanguageManageRegCodeCheckAlertSure(context),
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

}
