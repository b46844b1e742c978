/*
 * Wires the click handlers of the first-style login center screen: the Facebook, Google and
 * Twitter buttons hand off to their own login helpers, the guest button posts a device-based quick
 * registration, the account button posts the typed username and password, and the register and
 * forgot-password buttons open other screens. Each network path sends message 4 to the shared
 * DalleRioHandler on every outcome, then reports to the IGaeaLoginCenterListener with a type tag
 * ("guest" or "login"), a result code, a message and the raw data. Successful guest and account
 * logins set the static LOGIN_AUTH_USERID, LOGIN_AUTH_TOKEN and LOGIN_AUTH_DATA, send message 18,
 * save the account through db and fire tracking events. gaeaLoginCenterFirst must run after the
 * DalleRioGaeaLoginCenter button and text fields exist, since it dereferences them at once.
 */
package com.weldeza;

import static com.dallerio.android.DalleRio.API_FREGIST_URL;
import static com.dallerio.android.DalleRio.API_LOGIN_URL;
import static com.dallerio.android.DalleRio.GAMECODE;
import static com.dallerio.android.DalleRio.GAME_ID;
import static com.dallerio.android.DalleRio.DalleRioHandler;
import static com.dallerio.android.DalleRio.LANG;
import static com.dallerio.android.DalleRio.LOGIN_AUTH_DATA;
import static com.dallerio.android.DalleRio.LOGIN_AUTH_TOKEN;
import static com.dallerio.android.DalleRio.LOGIN_AUTH_USERID;
import static com.dallerio.android.DalleRio.KEY;
import static com.dallerio.android.DalleRio.UNION_ID;
import static com.dallerio.android.DalleRio.UNION_SUB_ID;
import static com.dallerio.android.DalleRio.asyncRequest;
import static com.dallerio.android.DalleRio.db;
import static com.dallerio.android.DalleRio.googleAdid;
import static com.dallerio.android.DalleRio.mSpinner;
import static com.dallerio.android.DalleRioUtil.logd;
import static com.dallerio.android.DalleRioUtil.parseJson;
import static com.dallerio.android.adstrack.DalleRioAdstrack.Appflyer_Dev_Key;
import static com.weldeza.DalleRioGaeaLoginCenter.dialogLoginCenter;
import static com.weldeza.DalleRioGaeaLoginCenter.igaeaLoginCenterListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRio.IGaeaLoginCenterListener;
import com.dallerio.android.DalleRio.IInitCallbackListener;
import com.dallerio.android.DalleRio.IRequestListener;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnFacebook;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnGooglePlus;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnTwitter;
import com.weldeza.authorization.DalleRioGaeaMissPasswordObject;
import com.weldeza.authorization.DalleRioGaeaRegist;
import com.weldeza.util.DalleRioGaeaLanguageManage;
import com.tune.Tune;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DalleRioGaeaLoginCenter第一种样式页面控制处理类
 * 包含了GaeaGameGaeaLoginCenter界面的点击事件，网络请求及跳转处理
 */
public class DalleRioGaeaLoginCenterFirst {

	/**
	 * Log tag passed to DalleRioLogUtil.i and logd for every message written by this class.
	 */
	private static final String TAG = "DalleRioGaeaLoginCenterFirst";

	
	/**
	 * 通过该方法控制GaeaGameGaeaLoginCenter界面点击事件，网络请求及跳转处理
	 */
	public static void gaeaLoginCenterFirst(final Context context,
			final IGaeaLoginCenterListener gaealoginCenterListener) {

		DalleRioGaeaLoginCenter.btnsinaweibofacebookLogin
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// When LANG is "zh-cn" the click is ignored entirely; the spinner is only
						// shown when the Facebook helper is actually called, so no path is left
						// needing to close it.
						if (!LANG.equals("zh-cn")) {//Facebook登录,不支持zh-cn
							mSpinner.show();
							DalleRioGaeaBtnFacebook.DalleRioGaeabtnfacebook(
									context, gaealoginCenterListener);
						}

					}
				});

		DalleRioGaeaLoginCenter.btnqqweibogoogleLogin
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// The spinner is shown before the language check, so the "zh-cn" branch
						// has to send message 4 right away, the same message the request paths
						// send once they finish.
						mSpinner.show();
						
						if (!LANG.equals("zh-cn")) {

							DalleRioGaeaBtnGooglePlus.DalleRioGaeabtngoogleplus(context, gaealoginCenterListener);
						} else {
							DalleRioHandler.sendEmptyMessage(4);
						}
						
					}
				});

		DalleRioGaeaLoginCenter.btnTwitterLogin
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						mSpinner.show();

						// Unlike the two buttons above, Twitter has no language check, so for
						// every LANG the spinner is shown and the helper called.
						DalleRioGaeaBtnTwitter.dalleRioGaeabtntwitter(context,
								gaealoginCenterListener);
					}
				});

		DalleRioGaeaLoginCenter.btnFastLogin
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						mSpinner.show();

						// 处理快速注册的网络访问
						gaeaFastRegist(context, gaealoginCenterListener);
					}

					// 处理快速注册的网络访问
					public void gaeaFastRegist(final Context context,
							final IGaeaLoginCenterListener gaealoginCenterListener) {
						// Builds the quick-registration request from device identifiers and the
						// static game settings; the id from getLocalDeviceId is preferred and
						// getLocalMacAddress is the fallback when it returns null.
						Bundle params = new Bundle();
						String local_mobId;// DalleRio Requires
						if (DalleRioUtil.getLocalDeviceId(context) != null) {
							local_mobId = DalleRioUtil
									.getLocalDeviceId(context);
							params.putString("mob_id",
									DalleRioUtil.getLocalDeviceId(context));
						} else {
							local_mobId = DalleRioUtil
									.getLocalMacAddress(context);
							params.putString("mob_id",
									DalleRioUtil.getLocalMacAddress(context));
						}
						// When the chosen id equals either of these two literal values no request
						// is sent: message 4 is queued and the alert from accountShowAlert is
						// shown if it is not null. A null from both id lookups would throw a
						// NullPointerException on this comparison.
						if (local_mobId.equals("352005048247251")||local_mobId.equals("00000000000000")) {

							final Message mMsgRespStop = new Message();
							mMsgRespStop.what = 4;
							DalleRioHandler.sendMessage(mMsgRespStop);
							AlertDialog mDialog = accountShowAlert(context);
							if (mDialog != null) {
								mDialog.show();
							}

						} else {
							// mob_id was already put above; this put replaces the earlier entry
							// under the same key with local_mobId.
							params.putString("mob_id", local_mobId);// DalleRio
																	// Requires

							params.putString("ip",
									DalleRioUtil.getLocalIpAddress(context));// DalleRio
																				// Requires

							if (DalleRioUtil.getLocalDeviceId(context) != null) {
								// udid repeats the mob_id choice, so both fields carry the same
								// device id or, failing that, the MAC address.
								params.putString("udid",
										DalleRioUtil.getLocalDeviceId(context));// DalleRio
																				// Requires
							} else {
								params.putString("udid",
										DalleRioUtil.getLocalMacAddress(context));// DalleRio
																					// Requires
							}

							// The sign entry below is the MD5 of local_mobId, GAMECODE and KEY
							// concatenated in that order, so changing any of them or their order
							// changes the digest sent with the request.
							params.putString("product_id", GAME_ID);// DalleRio
																	// Requires

							params.putString("union_id", UNION_ID);// DalleRio
																	// Requires

							params.putString("child_union_id", UNION_SUB_ID);// DalleRio
																				// Requires
							params.putString("game_code", GAMECODE);// DalleRio
																	// Requires

							params.putString("clientVersion", "Android5.2.6");// Gaea
																				// Requires

							params.putString("sign", DalleRioUtil.md5(local_mobId
									+ GAMECODE + KEY));// SIGN

							params.putString("googleAdid", googleAdid);

							// Posts to API_FREGIST_URL; each failure callback sends message 4 and
							// reports "guest" with its own code, -4 for a malformed URL, -2 for an
							// IOException and -3 for a FileNotFoundException, with an empty data
							// string.
							asyncRequest(API_FREGIST_URL, params, "POST",
									new IRequestListener() {

										@Override
										public void onMalformedURLException(
												MalformedURLException e) {

											final Message mMsgRespStop = new Message();
											mMsgRespStop.what = 4;
											DalleRioHandler
													.sendMessage(mMsgRespStop);
											gaealoginCenterListener
													.onComplete("guest", -4,
															e.getMessage(), "");

										}

										@Override
										public void onIOException(IOException e) {

											final Message mMsgRespStop = new Message();
											mMsgRespStop.what = 4;
											DalleRioHandler
													.sendMessage(mMsgRespStop);
											gaealoginCenterListener
													.onComplete("guest", -2,
															e.getMessage(), "");
										}

										@Override
										public void onFileNotFoundException(
												FileNotFoundException e) {

											final Message mMsgRespStop = new Message();
											mMsgRespStop.what = 4;
											DalleRioHandler
													.sendMessage(mMsgRespStop);
											gaealoginCenterListener
													.onComplete("guest", -3, e
															.getMessage(), "");
										}

										@Override
										public void onComplete(String response) {

											// DalleRioResponse splits the raw response into a
											// code, a message and a data string; code 0 is handled
											// as success below and any other code as failure.
											DalleRioResponse g = new DalleRioResponse(
													response);
											int respcode = g.getCode();
											String respMsg = g.getMessage();
											String respData = g.getData(); // JSON

											// Message 4 is sent before the code is checked, so it
											// follows every response, success or failure, pairing
											// with the mSpinner.show() done on click.
											final Message mMsgRespStop = new Message();
											mMsgRespStop.what = 4;
											DalleRioHandler
													.sendMessage(mMsgRespStop);
											// 处理请求错误信息
											if (respcode != 0
													&& !String
															.valueOf(respcode)
															.equals(null)) {
												// For a nonzero code the server message is sent as
												// message 5, with a map holding the context and the
												// text under the keys "context" and "msg".
												final Message mConRespMsg = new Message();
												mConRespMsg.what = 5;// 发送错误信息
												HashMap<String, Object> msg = new HashMap<String, Object>();
												msg.put("context", context);
												msg.put("msg", respMsg);
												mConRespMsg.obj = msg;
												DalleRioHandler
														.sendMessage(mConRespMsg);
											}

											if (respcode == 0) {// 网络请求成功的处理，返回数据回调给外部
												// userId and isNewUser stay empty when the data
												// lacks those keys or fails to parse; an empty
												// isNewUser takes the returning-user branch below,
												// and an empty userId is still passed to the
												// trackers and to db.
												String userId = "";
												String isNewUser = "";
												try {
													JSONObject data = parseJson(respData);
													if (!data.isNull("user_id")) {
														userId = data.getString("user_id");
													}
													if (!data.isNull("is_newuser")) {
														isNewUser = data.getString("is_newuser");
													}
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
												
												// 统计unionconfig
												DalleRioAdstrack.initGet_adsTrack(context, GAME_ID, UNION_ID,
														DalleRio.ActionNameAutoRegist,
														new IInitCallbackListener() {
															
															// A failure is ignored and completion is only
															// logged, so this ad-tracking call never changes the
															// login result.
															@Override
															public void onFailed(int code, String msg) {
															}
															
															@Override
															public void onComplete(int code, String msg) {
																DalleRioLogUtil.i(TAG, "快速注册unionconfig：code="+code
																		+";msg:"+msg);
															}
														});
												
												// "1" marks a new account and fires registration
												// events to Tune, Facebook and AppsFlyer, while any
												// other value fires login events to Tune and
												// AppsFlyer only. Each tracker sits in its own try
												// block so one throwing does not stop the others or
												// the steps that follow.
												if("1".equals(isNewUser)){
													try {
														Tune mTune = Tune.getInstance();
														if (mTune != null) {
															mTune.setUserId(userId);
															mTune.measureEvent("registration");
															DalleRioLogUtil.i(TAG, 
																	"mobileAppTracker statistics registration event");
														}
													} catch (Exception e) {
														DalleRioLogUtil.i(TAG, "MAT submit regist error");
														e.printStackTrace();
													}
													try {
														AppEventsLogger logger = AppEventsLogger.newLogger(context);
														if (logger != null) {
															Bundle bundle = new Bundle();
															bundle.putString(
																	"fb_registration_method",
																	"guest"); 
															logger.logEvent("fb_mobile_complete_registration", bundle);
														}
													} catch (Exception e) {
														DalleRioLogUtil.i(TAG, "facebook event submit regist error");
														e.printStackTrace();
													}
													try {
														// AppsFlyer
														if (Appflyer_Dev_Key != null) {
															// AppsFlyer is only called when Appflyer_Dev_Key is
															// set; the user id and a "guest" content type go
															// into the event map.
															Map<String, Object> eventValue = new HashMap<String, Object>();
															eventValue.put("af_customer_user_id", userId);
															eventValue.put("af_content_type", 
																	"guest"); 
															AppsFlyerLib.trackEvent(context.getApplicationContext(), 
																	"af_complete_registration", eventValue);
														}
													} catch (Exception e) {
														DalleRioLogUtil.i(TAG, "appflyer submit regist error");
														e.printStackTrace();
													}
												}else{
													try {
														Tune mTune = Tune.getInstance();
														if (mTune != null) {
															mTune.setUserId(userId);
															mTune.measureEvent("login");
															
															DalleRioLogUtil.i(TAG, 
																	"mobileAppTracker statistics login event");
														}
													} catch (Exception mException) {
														DalleRioLogUtil.i(TAG, "MAT submit fastlogin error");
														mException.printStackTrace();
													}
													
													try {
														//AppsFlyer
														if (Appflyer_Dev_Key != null) {
															Map<String, Object> eventValue = new HashMap<String, Object>();
															eventValue.put("af_customer_user_id", 
																	userId);
															eventValue.put("af_content_type", 
																	"gaeaLogin"); 
															AppsFlyerLib.trackEvent(context.getApplicationContext(), 
																	"af_login", eventValue);
														}
													} catch (Exception e) {
														DalleRioLogUtil.i(TAG, "appflyer submit fastlogin error");
														e.printStackTrace();
													}
												}
												
												
												
												
												// Message 2 carries the login center dialog and
												// message 7 the context; both are queued before the
												// account is saved, so they follow every successful
												// response even if the saving below fails.
												final Message mMsgStop = new Message();
												mMsgStop.what = 2;
												mMsgStop.obj = dialogLoginCenter;
												DalleRioHandler
														.sendMessage(mMsgStop);
												final Message mMsgMainPopStart = new Message();
												mMsgMainPopStart.what = 7;
												mMsgMainPopStart.obj = context;
												DalleRioHandler
														.sendMessage(mMsgMainPopStart);
											 
												try {
													// The data is parsed a second time to read sign,
													// which becomes LOGIN_AUTH_TOKEN; a missing sign
													// throws before any static is set, while a missing
													// or bad need_bind throws after the statics and
													// message 18, skipping only the db writes.
													JSONObject rst = parseJson(respData);
													String sign = rst.getString("sign");
													// The three statics are assigned before message 18
													// is queued, so they already hold the new values by
													// the time it is handled.
													LOGIN_AUTH_USERID = userId;
													LOGIN_AUTH_TOKEN = sign;
													LOGIN_AUTH_DATA = respData;

													DalleRioHandler
															.sendEmptyMessage(18);
													// need_bind arrives as a string and is parsed, so
													// "0" works but a non-numeric value throws
													// NumberFormatException into the catch below. With 0
													// the account is stored as type "gaea" with the
													// server's user_name; any other number stores it as
													// type "guest" with a localized guest name.
													int need_bind = Integer.parseInt((rst.getString("need_bind")));
													if (need_bind == 0) {
														String addUserName = rst.getString("user_name");
														// The first pair of calls chooses
														// insert_gaeaaccount_pwd or updateGaeaData by
														// isHaveGaeaColumn for this userId; the second pair
														// inserts when count_gaeaaccountTwice is 0 and
														// updates otherwise. Both pass "guest" as the third
														// argument and the token as the fourth.
														if (db.isHaveGaeaColumn(userId)) {
															db.insert_gaeaaccount_pwd(
																	"gaea", addUserName,
																	"guest",
																	LOGIN_AUTH_TOKEN,
																	userId);
														} else
														   if (!db.isHaveGaeaColumn(userId)) {
															db.updateGaeaData(
																	"gaea", addUserName,
																	"guest",
																	LOGIN_AUTH_TOKEN,
																	userId);
														}
														int count = db.count_gaeaaccountTwice();
														if (count == 0) {
															db.insert_gaeaaccount_pwdTwice(
																	"gaea", addUserName,
																	"guest",
																	LOGIN_AUTH_TOKEN,
																	userId);
														} else {
															db.updateGaeaDataTwice(
																	"gaea", addUserName,
																	"guest",
																	LOGIN_AUTH_TOKEN,
																	userId);
														}
													} else {
														// 读取游客ID，保存用户的账号密码,入库
														StringBuilder versiontwo = new StringBuilder();
														// The guest name is a localized prefix followed by
														// userId: "zh-cn" and "zh-sg" get the simplified
														// prefix, "zh-tw" the traditional one, and every
														// other LANG "Guest", so userId "123" with LANG "en"
														// gives "Guest123".
														if (!LANG.equals("zh-cn")&&!LANG.equals("zh-sg")) {
															if (LANG.equals("zh-tw")) {
																versiontwo.append("遊客").append(
																		userId);
															} else {
																versiontwo.append(
																		"Guest").append(
																		userId);
															}
													   }else {
														versiontwo.append(
																"游客").append(
																userId);
													   }
														String addUserName = versiontwo.toString();
														// Same write pattern as the bound case above, but
														// with type "guest" and the generated name in place
														// of the server's user_name.
														if (db.isHaveGaeaColumn(userId)) {
															db.insert_gaeaaccount_pwd(
																	"guest", addUserName,
																	"guest",
																	LOGIN_AUTH_TOKEN,
																	userId);
														} else
														   if (!db.isHaveGaeaColumn(userId)) {
															db.updateGaeaData(
																	"guest", addUserName,
																	"guest",
																	LOGIN_AUTH_TOKEN,
																	userId);
													   }
														int count = db.count_gaeaaccountTwice();
														if (count == 0) {
															db.insert_gaeaaccount_pwdTwice(
																	"guest", addUserName,
																	"guest",
																	LOGIN_AUTH_TOKEN,
																	userId);
														} else {
															db.updateGaeaDataTwice(
																	"guest", addUserName,
																	"guest",
																	LOGIN_AUTH_TOKEN,
																	userId);
														}
													}

												} catch (Exception e) {
													// Any exception from parsing or saving is logged and
													// another message 4 is sent; the listener below is
													// still called with the original response code.
													logd(TAG,
															":Parse Json error:"
																	+ e.getMessage());
													final Message mMsgFailedStop = new Message();
													mMsgFailedStop.what = 4;
													DalleRioHandler
															.sendMessage(mMsgFailedStop);
												}
											}

											if (gaealoginCenterListener == null) {

												DalleRioLogUtil.i(TAG, "gaealoginCenterListener is null");
											}
											// Reached for every response, success or not, with
											// "guest", the server code, message and raw data,
											// after all handler messages above have been queued.
											gaealoginCenterListener.onComplete(
													"guest", respcode, respMsg,
													respData);

										}
									});
						}
					}

				});

		DalleRioGaeaLoginCenter.btnUserLogin
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// 处理账号登陆网络请求
						String userName = DalleRioGaeaLoginCenter.userName
								.getText().toString().trim();
						// Both fields are trimmed, so leading or trailing spaces are never sent;
						// nothing here rejects empty input, and unlike the other request paths
						// this one does not call mSpinner.show().
						String userPwd = DalleRioGaeaLoginCenter.userPwd
								.getText().toString().trim();// PWD
						// The request carries the typed credentials, the device id or MAC fallback
						// as udid, the Android id as udid2, the game settings and a fixed client
						// version under "v"; unlike the guest request it has no sign field.
						Bundle params = new Bundle();
						params.putString("username", userName);// 账号登陆
						params.putString("password", userPwd);// 密码
						// 判断udid的值
						if (DalleRioUtil.getLocalDeviceId(context) != null) {
							params.putString("udid",
									DalleRioUtil.getLocalDeviceId(context));// DalleRio
																			// Requires
						} else {
							params.putString("udid",
									DalleRioUtil.getLocalMacAddress(context));// DalleRio
																				// Requires
						}

						params.putString("product_id", GAME_ID);// DalleRio
																// Requires

						params.putString("udid2",
								DalleRioUtil.getLocalAndroidId(context));// DalleRio
																			// Requires
						params.putString("union_id", UNION_ID);// DalleRio
																// Requires
						params.putString("child_union_id", UNION_SUB_ID);// DalleRio
																			// Requires
						params.putString("game_code", GAMECODE);// 游戏代码
																// DalleRio
																// Requires

						params.putString("v", "Android5.2.6");// Gaea Requires

						// Posts to API_LOGIN_URL; the failure callbacks mirror the guest ones,
						// sending message 4 and reporting "login" with -4, -2 or -3 and empty
						// data.
						asyncRequest(API_LOGIN_URL, params, "POST",
								new IRequestListener() {

									@Override
									public void onMalformedURLException(
											MalformedURLException e) {

										final Message mMsgStop = new Message();
										mMsgStop.what = 4;
										DalleRioHandler.sendMessage(mMsgStop);
										gaealoginCenterListener.onComplete(
												"login", -4, e.getMessage(),
												"");

									}

									@Override
									public void onIOException(IOException e) {

										final Message mMsgStop = new Message();
										mMsgStop.what = 4;
										DalleRioHandler.sendMessage(mMsgStop);
										gaealoginCenterListener.onComplete(
												"login", -2, e.getMessage(),
												"");
									}

									@Override
									public void onFileNotFoundException(
											FileNotFoundException e) {

										final Message mMsgStop = new Message();
										mMsgStop.what = 4;
										DalleRioHandler.sendMessage(mMsgStop);
										gaealoginCenterListener.onComplete(
												"login", -3, e.getMessage(),
												"");

									}

									@Override
									public void onComplete(String response) {
										DalleRioResponse g = new DalleRioResponse(
												response);
										int respcode = g.getCode();
										String respMsg = g.getMessage();
										String loginData = g.getData();

										final Message mMsgStop = new Message();
										mMsgStop.what = 4;
										DalleRioHandler.sendMessage(mMsgStop);// 网络请求完成
																				// 关闭progressBARDialog
										if (respcode == 0) {
											try {
												JSONObject rst = parseJson(loginData);
												if (rst.has("user_id")) {
													LOGIN_AUTH_USERID = rst.getString("user_id");
												}
											} catch (JSONException e1) {
												e1.printStackTrace();
											}
											try {
												Tune mTune = Tune.getInstance();
												if (mTune != null) {
													mTune.setUserId(LOGIN_AUTH_USERID);
													mTune.measureEvent("login");
													
													DalleRioLogUtil.i(TAG, "mobileAppTracker statistics login event");
												}
											} catch (Exception e) {
												DalleRioLogUtil.i(TAG, "MAT submit login error");
												e.printStackTrace();
											}

											//submit appflyer SDK
											try {
												// Login events go to Tune and, when Appflyer_Dev_Key
												// is set, to AppsFlyer with content type
												// "gaeaLogin"; no Facebook event is sent on this
												// path.
												if (Appflyer_Dev_Key != null) {
													Map<String, Object> eventValue = new HashMap<String, Object>();
													eventValue.put("af_customer_user_id", 
															LOGIN_AUTH_USERID);
													eventValue.put("af_content_type", "gaeaLogin"); 
													AppsFlyerLib.trackEvent(context.getApplicationContext(), 
															"af_login", eventValue);
												}
											}catch(Exception e){
												DalleRioLogUtil.i(TAG, "appflyer submit login error");
												e.printStackTrace();
											}
											// Messages 2 and 7 are queued only on success here; a
											// failure code instead sends message 5 with the server
											// text, built the same way as in the guest path.
											final Message mMsgStop1 = new Message();
											mMsgStop1.what = 2;
											mMsgStop1.obj = dialogLoginCenter;
											DalleRioHandler.sendMessage(mMsgStop1);
											final Message mMsgMainPopStart = new Message();
											mMsgMainPopStart.what = 7;
											mMsgMainPopStart.obj = context;
											DalleRioHandler
													.sendMessage(mMsgMainPopStart);
										} else {
											final Message mConRespMsg = new Message();
											mConRespMsg.what = 5;// 发送错误信息
											HashMap<String, Object> msg = new HashMap<String, Object>();
											msg.put("context", context);
											msg.put("msg", respMsg);
											mConRespMsg.obj = msg;
											DalleRioHandler
													.sendMessage(mConRespMsg);
										}
										// This block runs for every response code; when loginData
										// lacks user_id or sign, getString throws and the catch
										// sends message 4, leaving the statics and db unchanged.
										try {
											JSONObject rst = parseJson(loginData);
											String _user_id = rst.getString("user_id");
											String _sign = rst.getString("sign");
											LOGIN_AUTH_USERID = _user_id;
											LOGIN_AUTH_TOKEN = _sign;
											LOGIN_AUTH_DATA = loginData;
											DalleRioHandler.sendEmptyMessage(18);
											// 判断数据库的情况，然后再做存储
											if (db.isHaveGaeaColumn(_user_id)) {
												db.insert_gaeaaccount_pwd(
														"gaea", userName,
														userName, userPwd,
														_user_id);
											} else 
												if (!db.isHaveGaeaColumn(_user_id)) {
												db.updateGaeaData("gaea",
														userName, userName,
														userPwd, _user_id);
											}
											int count = db.count_gaeaaccountTwice();
											if (count == 0) {
												db.insert_gaeaaccount_pwdTwice(
														"gaea", userName,
														userName, userPwd,
														_user_id);
											} else {
												db.updateGaeaDataTwice("gaea",
														userName, userName,
														userPwd, _user_id);
											}

										} catch (Exception e) {
											
											final Message mMsgFailedStop = new Message();
											mMsgFailedStop.what = 4;
											DalleRioHandler
													.sendMessage(mMsgFailedStop);
											logd(TAG, ":Parse Json error:"
													+ e.getMessage());

										}
										// Called after the save attempt for every response, with
										// "login", the server code, message and data.
										gaealoginCenterListener.onComplete(
												"login", respcode, respMsg,
												loginData);
									}
								});

					}
				});

		DalleRioGaeaLoginCenter.btnUserRegister
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// 跳转到账号注册界面
						final Message mMsgStop = new Message();
						// Message 2 with the login center dialog is queued before the registration
						// screen opens. "ko-kr" uses dalleRioGaeaRegist and every other LANG
						// dalleRioGaeaRegistNoAgreement; both receive the static
						// igaeaLoginCenterListener, not the listener passed into this method.
						mMsgStop.what = 2;
						mMsgStop.obj = dialogLoginCenter;
						DalleRioHandler.sendMessage(mMsgStop);
						if ("ko-kr".equals(LANG)) {
							DalleRioGaeaRegist.dalleRioGaeaRegist(context,
									igaeaLoginCenterListener);
						} else {
							DalleRioGaeaRegist.dalleRioGaeaRegistNoAgreement(
									context, igaeaLoginCenterListener);
						}

					}
				});

		// context is cast to Activity when this button is tapped, so a non-Activity context throws
		// ClassCastException here; the listener passed into gaeaLoginCenterFirst is handed on.
		DalleRioGaeaLoginCenter.btnForgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// show forget password layout
				DalleRioGaeaMissPasswordObject mgaeaMissPasswordObject = new DalleRioGaeaMissPasswordObject((Activity) context,gaealoginCenterListener);
				mgaeaMissPasswordObject.show();
			}
		});
	}



	// 设置快速注册异常时AlertDialog
	static AlertDialog accountShowAlert(Context context) {

		// Returns null when context is an Activity that is finishing, so callers must check for
		// null before show(); otherwise it builds a non-cancelable alert with localized title,
		// message and confirm text.
		AlertDialog R = null;

		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return R;
		}

		// The theme is looked up at run time by the style name "Translucent_NoTitle" in the app's
		// own package rather than through a resource constant.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(context, context.getResources()
						.getIdentifier("Translucent_NoTitle", "style", context.getPackageName())));
		builder.setTitle(DalleRioGaeaLanguageManage.DalleRioLanguageManageRegCodeCheckAlertTitle(context));
		builder.setMessage(DalleRioGaeaLanguageManage.DalleRioLanguageManageAutoregistError(context));
		builder.setCancelable(false); // 返回键点不掉
		builder.setPositiveButton(
				DalleRioGaeaLanguageManage.DalleRioLanguageManageRegCodeCheckAlertSure(context),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The only button just dismisses the dialog; the quick registration is not
						// retried from here.
						dialog.dismiss();
					}
				});

		R = builder.create();

		return R;

	}

}
