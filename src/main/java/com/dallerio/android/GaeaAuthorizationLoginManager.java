/*
 * Runs a device-based platform login: gaeaPlatformLogin gathers the caller's login codes and
 * device identifiers into a Bundle, signs it and posts it asynchronously through
 * DalleRio.asyncRequest. Network exceptions reach the listener as a "guest" result with a negative
 * code and empty data. A completed response is split into code, message and data. On code 0 the
 * data drives tracking events, fills the static DalleRio auth fields and writes the account to the
 * local database, and the listener is called afterwards. loginType is static, so its value carries
 * over from one call to the next.
 */
package com.dallerio.android;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.dallerio.pelvanex.PelvaNexUserInfo;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.tune.Tune;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权登录接口管理类
 * 功能：主要是提供给各个组件第三方授权登录登录验证接口
 * 
 */
public class GaeaAuthorizationLoginManager {
	static String TAG = "GaeaAuthorizationLoginManager";
	/**
	 * Reassigned only when a matching key is present, so a call with null or unmatched loginParams
	 * reports the type left by an earlier call, or "gs" if none.
	 */
	static String loginType = "gs";
	/**
	 * 提供用户 登录 (包括游戏联合登录)
	 * 
	 * @param context
	 *            上下文(activity 或的Application对象)
	 *            
	 * @param loginParams
	 *            key（gs_code）/value（String：gs）,key（ga_code）/value（String：ga）,key（amazon_code）/value（String：amazon）,key（pelvanex_code）/value（String：pelvanex）登录流程完毕之后需要传递过来
	 * @param expandMark
	 *            扩展标签                                    
	 * @param gaealoginCenterListener
	 *            登录结果回调接口            
	 */
	public static void gaeaPlatformLogin(final Context context, HashMap<String, String> loginParams, final String expandMark,
			final DalleRio.GaeaPlatformLoginListener gaealoginCenterListener)
	{
		// Posted before any request work; message 4 is posted only from onComplete, not from the
		// three exception callbacks.
		DalleRio.DalleRioHandler.sendEmptyMessage(3);
		DalleRioLogUtil.i(TAG, "GaeaPlatformLogin start -------------------------------------");
		Bundle params = new Bundle();
		String mob_idNow = null;
		if(loginParams != null)
		{
			// These checks are not exclusive. A later matching key overwrites loginType and
			// expand_mark, so pelvanex wins over amazon, amazon over ga, and ga over gs.
			if(loginParams.containsKey("gs_code"))
			{
				params.putString("gs_code", loginParams.get("gs_code"));
				loginType = "gs";
				DalleRioLogUtil.i(TAG, "gs_code -------------------------------------" + loginParams.get("gs_code"));
			}	
			if(loginParams.containsKey("ga_code"))
			{
				params.putString("ga_code", loginParams.get("ga_code"));
				loginType = "ga";
				DalleRioLogUtil.i(TAG, "ga_code -------------------------------------" + loginParams.get("ga_code"));
			}
			if(loginParams.containsKey("amazon_code"))
			{
				params.putString("amazon_code", loginParams.get("amazon_code"));
				params.putString("expand_mark", "amazon");
				loginType = "amazon";
				DalleRioLogUtil.i(TAG, "amazon_code -------------------------------------" + loginParams.get("amazon_code"));
			}
			if(loginParams.containsKey("pelvanex_code"))
			{
				params.putString("pelvanex_code", loginParams.get("pelvanex_code"));
				params.putString("expand_mark","pelvaNex");
				loginType = "pelvanex";
				DalleRioLogUtil.i(TAG, "pelvanex_code -------------------------------------" + loginParams.get("pelvanex_code"));
			}
		}
		final String mob_id;
		// A non-null device id is used unless it equals one of the two fixed values, in which case
		// the MAC address becomes mob_idNow; a null device id falls back to the MAC address.
		if (DalleRioUtil.getLocalDeviceId(context) != null) {
			String deviceID = DalleRioUtil.getLocalDeviceId(context);
			DalleRioLogUtil.i(TAG, "deviceID ====================== " + deviceID);
			if (deviceID.equals("352005048247251") || deviceID.equals("000000000000000")) {
				deviceID = DalleRioUtil.getLocalMacAddress(context);
				DalleRioLogUtil.i(TAG, "MACADD ====================== " + deviceID);
				params.putString("mob_id",
						DalleRioUtil.getLocalDeviceId(context));
				mob_idNow = deviceID;
			}else{
				params.putString("mob_id", DalleRioUtil.getLocalDeviceId(context));
				mob_idNow = DalleRioUtil.getLocalDeviceId(context);
			}
		} else {
			params.putString("mob_id", DalleRioUtil.getLocalMacAddress(context));
			mob_idNow = DalleRioUtil.getLocalMacAddress(context);
		}
		mob_id = mob_idNow;
		// Overwrites any mob_id put in the branches above, so the Bundle always carries mob_idNow,
		// the same value that is signed.
		params.putString("mob_id", mob_idNow);
		params.putString("ip", DalleRioUtil.getLocalIpAddress(context));
		// Unlike mob_id, udid keeps the device id even when it matches one of the fixed values,
		// and uses the MAC only when the device id is null.
		if (DalleRioUtil.getLocalDeviceId(context) != null) {
			params.putString("udid", DalleRioUtil.getLocalDeviceId(context));
		} else {
			params.putString("udid", DalleRioUtil.getLocalMacAddress(context));
		}
		params.putString("product_id", DalleRio.GAME_ID);
		params.putString("union_id", DalleRio.UNION_ID);
		params.putString("child_union_id", DalleRio.UNION_SUB_ID);
		params.putString("game_code", DalleRio.GAMECODE);
		params.putString("clientVersion", "Android5.2.6");
		// The signature is the md5 of mob_id, GAMECODE and KEY concatenated in that order, so any
		// change to how mob_id is chosen changes the signature too.
		params.putString("sign", DalleRioUtil.md5(mob_id + DalleRio.GAMECODE + DalleRio.KEY));
		params.putString("googleAdid", DalleRio.googleAdid);//google广告id
		// Error codes by callback: -4 for a malformed URL, -2 for an IO error, -3 for file not
		// found, always with type "guest" whatever loginType is.
		DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, params, "POST", new DalleRio.IRequestListener() {
			@Override
			public void onMalformedURLException(MalformedURLException e) {
				if (gaealoginCenterListener != null) {
					gaealoginCenterListener.onComplete("guest", -4, e.getMessage(), "");
				}
			}
			@Override
			public void onIOException(IOException e) {
				if (gaealoginCenterListener != null) {
					gaealoginCenterListener.onComplete("guest", -2, e.getMessage(), "");
				}
			}
			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				if (gaealoginCenterListener != null) {
					gaealoginCenterListener.onComplete("guest", -3, e.getMessage(), "");
				}
			}
			@Override
			public void onComplete(String response) {
				DalleRio.DalleRioHandler.sendEmptyMessage(4);
				// The code can be null, in which case neither the failure branch nor the success
				// branch runs, but the listener is still called below.
				DalleRioResponse gaeaerResponse = new DalleRioResponse(response);
				String msg = gaeaerResponse.getMessage();
				String data = gaeaerResponse.getData();
				Integer code = gaeaerResponse.getCode();
				if (code != null && code != 0) {
					// 没登陆成功，给出failed提示
					Message msgs = new Message();
					msgs.what = 5;
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("context", context);
					map.put("msg", msg);
					msgs.obj = map;
					DalleRio.DalleRioHandler.sendMessage(msgs);
				}
				if (code != null && code == 0) {
					JSONObject jsonObjects;
					// Defaults when a field is missing or null: empty user_id, empty is_newuser
					// (handled as a returning user) and is_GS "1", which raises no failure
					// message.
					String user_id = "";
					String is_newuser="";
					String is_GS ="1";
					try {
						jsonObjects = DalleRioUtil.parseJson(data);
						if(!jsonObjects.isNull("user_id"))
						{
							user_id = jsonObjects.getString("user_id");
						}
						if(!jsonObjects.isNull("is_newuser"))
						{
							is_newuser = jsonObjects.getString("is_newuser");
						}
						if(!jsonObjects.isNull("is_gs"))
						{
							is_GS = jsonObjects.getString("is_gs");
						}
					} catch (JSONException e) {
						// Fields read before the exception keep their values and the others keep
						// their defaults; the flow continues either way.
						e.printStackTrace();
					}
					// 不是GS登陆，给出failed提示
					if("0".equals(is_GS))
					{
						// 没登陆成功，给出failed提示
						Message msgs = new Message();
						// Same failure message as for a nonzero code, but the flow does not stop:
						// tracking, storage and the listener call below still run when is_gs is
						// "0".
						msgs.what = 5;
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("context", context);
						map.put("msg", msg);
						msgs.obj = map;
						DalleRio.DalleRioHandler.sendMessage(msgs);
					}
					
					//上报快速注册事件
					DalleRioAdstrack.initGet_adsTrack(context,
							DalleRio.GAME_ID, DalleRio.UNION_ID ,DalleRio.ActionNameAutoRegist,
							new DalleRio.IInitCallbackListener() {
								// This report is sent on every successful login, new or returning
								// user; its result is only logged and failures are ignored.
								@Override
								public void onFailed(int errorcode, String msg) {
								}
								@Override
								public void onComplete(int code, String obj) {
									DalleRioLogUtil.i(TAG, "快速注册unionconfig：code=" + code + ";msg:" + obj);
								}
							});
					// 不是新用户，都判断为快速登录
					if("1".equals(is_newuser))//新用户
					{
						// mobileAppTracker中上报注册事件
						try {				
							// Each tracker call has its own try block, so an exception from one
							// SDK is logged and the other trackers and the account storage still
							// run.
							Tune tune = Tune.getInstance();
							if (tune != null){
								tune.setUserId(user_id);
								tune.measureEvent("registration");
								DalleRioLogUtil.i(TAG, "mobileAppTracker statistics registration event");
							}
						}catch (Exception e){
							DalleRioLogUtil.i(TAG, "MAT submit regist error");
							e.printStackTrace();
						}
						// facebook SDK => Facebook Insight 中上报fb_mobile_complete_registration, account
						try {
							AppEventsLogger logger = AppEventsLogger.newLogger(context);
							if (logger != null){
								Bundle paramsb = new Bundle();
								paramsb.putString("fb_registration_method", "guest");
								logger.logEvent("fb_mobile_complete_registration", paramsb);
							}
						}catch (Exception e){
							DalleRioLogUtil.i(TAG, "facebook event submit regist error");
							e.printStackTrace();
						}
						// Apps Flye 中上报af_complete_registration event
						try{
							// AppsFlyer events are sent only when a dev key is set, here and in
							// the returning-user branch.
							if (DalleRioAdstrack.Appflyer_Dev_Key != null){
								Map<String, Object> eventValues = new HashMap<String, Object>();
								eventValues.put("af_customer_user_id", user_id);
								eventValues.put("af_content_type", "guest");
								AppsFlyerLib.trackEvent(context.getApplicationContext(), "af_complete_registration", eventValues);
							}
						}catch (Exception e){
							DalleRioLogUtil.i(TAG, "appflyer submit regist error");
							e.printStackTrace();
						}
					}else {
						try {				
							// For a returning user Tune is only obtained and no event is measured.
							Tune.getInstance();
						}catch (Exception e){
							DalleRioLogUtil.i(TAG, "MAT submit fastlogin error");
							e.printStackTrace();
						}
						// Apps Flye 中上报af_login event
						try{
							if (DalleRioAdstrack.Appflyer_Dev_Key != null){
								Map<String, Object> eventValues = new HashMap<String, Object>();
								eventValues.put("af_customer_user_id", user_id);
								eventValues.put("af_content_type", "gaeaLogin");
								AppsFlyerLib.trackEvent(context.getApplicationContext(), "af_login", eventValues);
							}
						}catch (Exception e){
							DalleRioLogUtil.i(TAG, "appflyer submit fastlogin error");
							e.printStackTrace();
						}
					}
					JSONObject jsonObject;
					String user_name = "";
					String sign = "";
					try {
						// getString throws when "sign" or "need_bind" is absent, and parseInt
						// throws on a non-integer need_bind. The catch below then logs the error
						// and skips the rest of this block, so the database is not written.
						jsonObject = DalleRioUtil.parseJson(data);
						sign = jsonObject.getString("sign");// 商家的标签验证
						// user_id comes from the first parse and is still empty if that parse
						// failed or had no user_id.
						DalleRio.LOGIN_AUTH_USERID = user_id;
						DalleRio.LOGIN_AUTH_TOKEN = sign;
						DalleRio.LOGIN_AUTH_DATA = data;
						// Posted only after the three auth fields are assigned, so they already
						// hold this login's values when the message is queued.
						DalleRio.DalleRioHandler.sendEmptyMessage(18);
					
						// need_bind字段是判断用户是否需要绑定为商家账号的标识,1为需要绑定，0位不需要绑定。
						// is_gs字段是判断用户是否是gs登录的标识。当1时，表示用户是商家账号登录，0表示非商家账号登录。
						int need_bind = Integer.parseInt(jsonObject.getString("need_bind"));
						// need_bind 0 stores the account as type "gaea" under the server's
						// user_name; any other value stores it as type "guest" under a name built
						// from user_id.
						if (need_bind == 0) {
							// 获取用户名，当用户绑定后分配到的账号
							user_name = jsonObject.getString("user_name");
							// isHaveGaeaColumn(user_id) chooses between insert_gaeaaccount_pwd and
							// updateGaeaData for the row of this user_id.
							if (DalleRio.db.isHaveGaeaColumn(user_id)) {
								DalleRio.db.insert_gaeaaccount_pwd("gaea", user_name,  "guest", DalleRio.LOGIN_AUTH_TOKEN, user_id);
							} else {
								if (!DalleRio.db.isHaveGaeaColumn(user_id)){
									DalleRio.db.updateGaeaData("gaea", user_name,  "guest", DalleRio.LOGIN_AUTH_TOKEN, user_id);
								}
							}
							// The twice table gets an insert only while it has no rows and an
							// update otherwise; the cursor is closed once the count has been read.
							Cursor c_twice = DalleRio.db.select_gaeaaccountTwice();
							//每次登陆都写入gaeatwice的表
							if (c_twice.getCount() == 0) {
								//如果没有数据
								DalleRio.db.insert_gaeaaccount_pwdTwice("gaea", user_name,  "guest", DalleRio.LOGIN_AUTH_TOKEN, user_id);
							} else {
								DalleRio.db.updateGaeaDataTwice("gaea", user_name,  "guest", DalleRio.LOGIN_AUTH_TOKEN, user_id);
							}
							c_twice.close();
						} else {// 用户需要绑定商家账号
							StringBuilder bulder = new StringBuilder();
							// Example: LANG "en" and user_id "1234" give "Guest1234"; zh-cn and
							// zh-sg use the simplified prefix, zh-tw the traditional one.
							if (DalleRio.LANG.equals("zh-cn")
									|| DalleRio.LANG
											.equals("zh-sg")) {
								bulder.append("游客").append(user_id);
							} else if (DalleRio.LANG
									.equals("zh-tw")) {
								bulder.append("遊客").append(user_id);
							} else {
								bulder.append("Guest").append(user_id);
							}
							if (DalleRio.db.isHaveGaeaColumn(user_id)) {
								DalleRio.db.insert_gaeaaccount_pwd("guest", bulder.toString(), "guest", DalleRio.LOGIN_AUTH_TOKEN, user_id);
							} else {
								if (!DalleRio.db.isHaveGaeaColumn(user_id)){
									DalleRio.db.updateGaeaData("guest", bulder.toString(), "guest", DalleRio.LOGIN_AUTH_TOKEN, user_id);
								}
							}
							Cursor c_twice = DalleRio.db.select_gaeaaccountTwice();
							//每次登陆都写入gaeatwice的表
							if (c_twice.getCount() == 0) {
								//如果没有数据
								DalleRio.db.insert_gaeaaccount_pwdTwice("guest", bulder.toString(), "guest", DalleRio.LOGIN_AUTH_TOKEN, user_id);
							} else {
								DalleRio.db.updateGaeaDataTwice("guest", bulder.toString(), "guest", DalleRio.LOGIN_AUTH_TOKEN, user_id);
							}	
							c_twice.close();
						}						
					} catch (Exception e) {
						DalleRioUtil.logd(TAG, ":Parse Json error:"	+ e.getMessage());
					}
				}
				// Reached for every completed response, failures and null codes included; a null
				// listener only causes a log line.
				if (gaealoginCenterListener == null) {
					DalleRioLogUtil.i(TAG, "gaealoginCenterListener is null");
				} else {
					if(DalleRio.LOGIN_CHANNEL == 24){ //afreecaLogin
						// For this channel the pelvaNex user info is nested under
						// "pelvaNex_userInfo". Empty info becomes {"message":"pelvaNex login
						// failed"}. If either string is not valid JSON, data is passed on
						// unchanged.
						try {
							String pelvaNex_userInfo = PelvaNexUserInfo.getInstance().getPELVANEX_USERINFO();
							if(TextUtils.isEmpty(pelvaNex_userInfo))
								pelvaNex_userInfo= new JSONObject().put("message", "pelvaNex login failed").toString();
							DalleRioLogUtil.i(TAG, "gaealoginCenterListener--> pelvaNex_userInfo = "+pelvaNex_userInfo);
							JSONObject _data = new JSONObject(data);
							_data.put("pelvaNex_userInfo", new JSONObject(pelvaNex_userInfo));
							data = _data.toString();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					DalleRioLogUtil.i(TAG, "gaeaPlatformLoginListener.onComplete--> resultData = "+data);
					// data here is the raw response data, or for channel 24 the version with
					// pelvaNex_userInfo added.
					gaealoginCenterListener.onComplete(loginType, code, msg, data);
				}
			}
		});
	}
}
