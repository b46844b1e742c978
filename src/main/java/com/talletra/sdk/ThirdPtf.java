/*
 * Bridges a Unity game to native SDKs on Android. Unity calls the static methods here, which pass
 * login, payment, leaderboard, analytics and Facebook share, invite and login requests on to
 * DalleRio, GATAAgent and the Facebook SDK, then report results back through Unity3DCallback.
 * State is kept in static fields. mActivity supplies the UI thread and dialogs, bInitFlag blocks
 * login until SDKInit's callback succeeds, and m_sdkUserId and m_AccountId carry ids between
 * login, character events and logout. InitFaceBook must run before anything that uses
 * callbackManager or languageSetting, because both stay null until it does. onActivityResult feeds
 * every result to both DalleRio and callbackManager, so Facebook login and share callbacks only
 * fire when the host forwards results there.
 */
package com.talletra.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dw.Unity.ChannelLog;
import com.dw.Unity.IThird;
import com.dw.Unity.SysServerMgr;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.game.data.ChannelInfoDataMgr;
import com.quadatix.android.gatasdkbase.GATAAgent;
import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.util.GATALogUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.unity3d.player.UnityPlayer;
import com.utils.GaeaUserInfo;
import com.utils.Json2GaeaUserInfoUtil;
import com.utils.MyToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPtf extends IThird {
	private static final String TAG = "JNI_ThirdPtf";

	/**
	 * Created in InitFaceBook. FB login registration, share dialog registration and
	 * onActivityResult all use this one instance, so they throw NullPointerException if called
	 * before InitFaceBook.
	 */
	public static CallbackManager callbackManager;

	/**
	 * Set in InitFaceBook from LanguageSettingUtil.get(). SetLanguage and doLogin dereference it,
	 * so calling either before InitFaceBook throws NullPointerException.
	 */
	private static LanguageSettingUtil languageSetting;

	/**
	 * Channel user id from the most recent successful DalleRio login, or the char id from
	 * getCharIdFromServer. EventNotifyLoginChar passes it to ChannelLog.
	 */
	private static String m_sdkUserId = "";
	/**
	 * Account id recorded by EventNotifyLoginChar and later handed to gaeaUsercenter in LogOut.
	 */
	private static String m_AccountId = "";
	public static Context mContext = null;
	private static boolean bIsLoginIng = false;
	/**
	 * Becomes true only in SDKInit's success callback. Until then doLogin shows a toast and
	 * returns without starting any login.
	 */
	private static boolean bInitFlag = false;
	private static GaeaUserInfo mUserinfo = null;
	/**
	 * Read once when the class is initialized. It is public, so the host can replace it; every
	 * method that posts to the UI thread or shows a dialog depends on it.
	 */
	public static Activity mActivity = UnityPlayer.currentActivity;
	/**
	 * Raw language code stored by SetLanguage. ShowEvaluate and FbLogin_callback_share compare
	 * against it to choose localized text.
	 */
	private static String Lan = "";
	/**
	 * These three fields are written by FBShare and read by FbLogin_callback_share, which runs
	 * later on the UI thread.
	 */
	public static String sUploadpic = "";
	public static String sHeroName = "";
	public static String sHeroDesc = "";

	/**
	 * One listener shared by every ShareDialog built in FbLogin_callback_share. Success reports
	 * code 0 to Unity through doWxShareCallBack, an error shows an AlertDialog with the exception
	 * message, and cancel only logs.
	 */
	private static FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
		@Override
		public void onCancel() {
			Log.d(TAG, "Canceled");
		}

		@Override
		public void onError(FacebookException error) {
			Log.d(TAG, String.format("Error: %s", error.toString()));
			String title = "Error";
			String alertMessage = error.getMessage();
			showResult(title, alertMessage);
		}

		@Override
		public void onSuccess(Sharer.Result result) {
			Log.d(TAG, "Success!");
			if (result.getPostId() != null) {
				result.getPostId();
			}
			Unity3DCallback.doWxShareCallBack(0, "");
		}

		private void showResult(String title, String alertMessage) {
			new AlertDialog.Builder(mActivity)
					.setTitle(title)
					.setMessage(alertMessage)
					.setPositiveButton("", null)
					.show();
		}
	};
	private ShareDialog shareDialog;

	/**
	 * Returns a constant and stores nothing; the companion getter and setter below behave the same
	 * way.
	 */
	public static String GetLoginIp() {
		Log.d(TAG, "GetLoginIp loginIp:");
		return "";
	}

	public static String GetLoginPort() {
		Log.d(TAG, "GetLoginPort loginPort:");
		return "";
	}

	public static void SetPhpIpPort(String ip, String port) {
		Log.d(TAG, "" + ip + " port:");
	}

	/**
	 * Only accountid and serverid reach GATAAgent; accountname is logged and nothing more.
	 */
	public static void EventNotifyCreateChar(String accountid,
			String accountname, String serverid) {
		Log.d(TAG, "EventNotifyCreateChar accountid:" + accountid
				+ " accountname:" + accountname + " serverid = " + serverid);
		GATAAgent.roleCreate(accountid, serverid);
	}

	/**
	 * Order matters: the account id is recorded first, then channel info is saved, then the role
	 * login is reported. A non-numeric levelid such as "abc" makes Integer.valueOf throw only
	 * after the first two steps have already run.
	 */
	public static void EventNotifyLoginChar(String accountid,
			String accountname, String serverid, String levelid) {
		Log.d(TAG, "EventNotifyLoginChar accountid:" + accountid
				+ " accountname:" + accountname + " serverid = " + serverid
				+ " levelid = " + levelid);
		m_AccountId = accountid;
		ChannelLog.saveChannelInfo(String.valueOf(GetChannelType()),
				m_sdkUserId, accountname, SysServerMgr.getMac());
		GATAAgent.roleLogin(accountid, serverid, Integer.valueOf(levelid));
	}

	public static void EventNotifyLogoutChar(String accountid) {
		Log.d(TAG, "EventNotifyLogoutChar accountid:" + accountid);
		GATAAgent.roleLogout();
	}

	/**
	 * level must parse as an int. For example "12" becomes setLevel(12), while "12a" throws
	 * NumberFormatException.
	 */
	public static void EventNotifyLevelUpChar(String accountid, String level) {
		Log.d(TAG, "EventNotifyLevelUpChar accountid:" + accountid + " level = "
				+ level);
		GATAAgent.setLevel(Integer.valueOf(level));
	}

	// trace for kpi
	public static void EventNotifyCustom(String identy, int value) {
		// Only identy is sent to GATAAgent as the event name.
		Log.d(TAG, String.format("EventNotifyCustom %s", identy));
		GATAAgent.setEvent(identy);
	}

	public static void ReportScore(String id, long value) {
		Log.d(TAG, String.format("ReportScore id=%s, value=%d", id, value));
		// Submits through the Google game service object held by DalleRio. The id must name a
		// leaderboard known to that service.
		DalleRio.dalleRioGoogleGameService.leaderboardsSubmitScore(id, value);
	}
	/**
	 * Lan keeps the caller's raw value, while Lan1, the mapped value chosen by the branch chain,
	 * goes to both the saved app setting and DalleRio. A code that matches no branch leaves Lan1
	 * at its initial value.
	 */
	public static void SetLanguage(String lan) {
		Log.d(TAG, String.format("SetLanguage %s", lan));
		Lan = lan;
		String Lan1 = "";
		if (lan.equals("")) {
			Lan1 = "";
		} else if (lan.equals("")) {
			Lan1 = "";
		} else if (lan.equals("")) {
			Lan1 = "";
		}else if (lan.equals("")) {
			Lan1 = "";
		}else if (lan.equals("")) {
			Lan1 = "";
		}
		Log.d(TAG, String.format("SetLanguage %s, %s", lan, Lan1));
		// The null check guards only the local save and refresh. DalleRio.setSDKLanguage below
		// runs in every case.
		if (ThirdPtf.mActivity != null)
		{
			Log.d(TAG, String.format("SetLanguage ___ %s" , Lan1));
			languageSetting.saveLanguage(Lan1);
			LanguageSettingUtil.get().refreshLanguage();
		}
		DalleRio.setSDKLanguage(Lan1);
	}
	public static void ReportProgress(String id, int value) {
		Log.d(TAG, String.format("ReportProgress id=%s, value=%d", id, value));
		// Only a value of 100 or more unlocks the achievement: 99 does nothing, while 100 and 150
		// both unlock. Partial progress is never reported.
		if (value >= 100) {
			DalleRio.dalleRioGoogleGameService.unlockAchievement(id);
		}
	}

	public static void ShowEvaluate() {
		Log.d(TAG, "ShowEvaluate......");
		// Posted to the UI thread because AlertDialog must be built there. One localized prompt is
		// picked by Lan, and if Lan matches no branch no dialog appears. In each variant the
		// positive button opens the store listing and the negative button only dismisses.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (Lan.equals("")) {
					new AlertDialog.Builder(mActivity)
							.setTitle("")
							.setMessage(
									"You've reached the rank of Apprentice Lv. 3! Way to dominate the arenas! Please support us by rating Ace of Arenas so that we can make it even better.")
							.setPositiveButton("Sure!",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// A market: URI needs a store app to handle it.
											// Without one, startActivity throws
											// ActivityNotFoundException from inside the click
											// handler.
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setData(Uri
													.parse("market://details?id=APP_PACKAGE_ID"));
											mActivity.startActivity(intent);
										}
									})
							.setNegativeButton("Not now",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichBut) {
										}
									}).show();
				} else if (Lan.equals("")) {
					new AlertDialog.Builder(mActivity)
							.setTitle("")
							.setMessage(
									"업적 포인트 500 달성을 축하드립니다!실력이 대단하시네요.Ace of Arenas에 대해 의견을 남겨주시겠어요?회원님의 소중한 의견은 Ace of Arenas에게 최고의 격려가 됩니다.")
							.setPositiveButton("", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setData(Uri
													.parse("market://details?id=APP_PACKAGE_ID"));
											mActivity.startActivity(intent);
										}
									})
							.setNegativeButton("",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichBut) {
										}
									}).show();
				} else if (Lan.equals("")) {
					new AlertDialog.Builder(mActivity)
							.setTitle("Tips")
							.setMessage("")
							.setPositiveButton("", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setData(Uri
													.parse("market://details?id=APP_PACKAGE_ID"));
											mActivity.startActivity(intent);
										}
									})
							.setNegativeButton("",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichBut) {
										}
									}).show();
				} else if (Lan.equals("")) {
					new AlertDialog.Builder(mActivity)
							.setTitle("")
							.setMessage(
									"恭喜！你已获得500点荣誉值，实力毋容置疑！请考虑为 Ace of Arenas 来一份好评，这是对我们莫大的鼓励")
							.setPositiveButton("", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setData(Uri
													.parse("market://details?id=APP_PACKAGE_ID"));
											mActivity.startActivity(intent);
										}
									})
							.setNegativeButton("",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichBut) {
										}
									}).show();
				}else if (Lan.equals("")) {
					new AlertDialog.Builder(mActivity)
							.setTitle("")
							.setMessage(
									"恭喜！你已獲得500點積分，實力無庸置疑！請考慮給 Ace of Arenas 留一個好評，這是對我們莫大的鼓勵！")
							.setPositiveButton("", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setData(Uri
													.parse("market://details?id=APP_PACKAGE_ID"));
											mActivity.startActivity(intent);
										}
									})
							.setNegativeButton("",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichBut) {
										}
									}).show();
				}

			}

		});
	}

	public static void AccountBind() {
		Log.d(TAG, "AccountBind ");

		// Google game service login through DalleRio with mContext. On code 0 the JSON is parsed
		// into mUserinfo, reported to GATAAgent and stored as m_sdkUserId. Unity then gets
		// "userid" + "," + need_bind + is_gs; with userid 123 and need_bind 0 that gives
		// "123,,need_bind" followed by the is_gs suffix. A failure code or an unparseable payload
		// only logs, and Unity receives no callback.
		DalleRio.gaeaGoogleGameServiceLogin(mContext, new DalleRio.GaeaPlatformLoginListener() {
					@Override
					public void onComplete(String type, int code,
							String message, String data) {
						bIsLoginIng = false;
						Log.d(TAG, "gaeaLogin_en " + "onComplete type = "
								+ type + " | code = " + code + " | message = "
								+ message + " | data = " + data);
						if (code == 0) {
							mUserinfo = Json2GaeaUserInfoUtil.parseJson(data);
							if (null != mUserinfo) {
								Log.d(TAG, data);
								// GATAAgent sdk login
								String userid = mUserinfo.getChannelUserId();
								GATAAgent.gaeaLogin(userid, type);
								m_sdkUserId = userid;
								String is_gs = "";
								if (mUserinfo.is_gs == 1) {
									is_gs = "";
								}
								String need_bind = ",need_bind";
								// need_bind 0 maps to ",need_bind" and any other value maps to
								// ",no_need_bind". need_bind already starts with a comma, which
								// produces the double comma after the id.
								if (mUserinfo.need_bind == 0) {
									need_bind = ",need_bind";
								} else {
									need_bind = ",no_need_bind";
								}
								Unity3DCallback
										.doBindResultCallback(0, userid + ","
												+ need_bind + is_gs);
							} else {
								Log.d(TAG, "");
							}
						} else {
							Log.d(TAG, "");
							bIsLoginIng = false;
						}
					}
				});
	}

	private static void doLogin() {
		// Runs on the UI thread because ShowloginView posts it there. It reapplies the saved
		// language, then checks bInitFlag. Only after SDKInit has succeeded does it report the
		// current Facebook state and start the DalleRio login.
		Resources res = mActivity.getResources();
		res.getConfiguration();
		res.getDisplayMetrics();
		Log.d(TAG, String.format("dologin SetLanguage %s,%s", Lan, languageSetting.getLanguage()));
		// Saves the stored language again and refreshes it, so the resources use it before
		// DalleRio's login starts. Lan is only logged here.
		languageSetting.saveLanguage(languageSetting.getLanguage());
		LanguageSettingUtil.get().refreshLanguage();
		
		if (!bInitFlag) {
			Toast.makeText(mActivity, "",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Log.d(TAG, "dologin :");
		// Passing false reports Unity a Facebook login only when both a token and a profile exist;
		// otherwise it reports a Facebook logout.
		FbLogin_callback(false);
		Log.d(TAG, "");
		DalleRio.gaeaLogin_en(mActivity,
				new DalleRio.GaeaPlatformLoginListener() {
					@Override
					public void onComplete(String type, int code,
							String message, String data) {
						// Reset at the start of the callback, so it is cleared whatever the
						// outcome.
						bIsLoginIng = false;
						Log.d(TAG, "gaeaLogin_en " + "onComplete type = "
								+ type + " | code = " + code + " | message = "
								+ message + " | data = " + data);
						if (code == 0) {
							mUserinfo = Json2GaeaUserInfoUtil.parseJson(data);
							if (null != mUserinfo) {
								Log.d(TAG, data);
								// GATAAgent sdk login
								String userid = mUserinfo.getChannelUserId();
								GATAAgent.gaeaLogin(userid, type);
								m_sdkUserId = userid;
								String is_gs = "";
								if (mUserinfo.is_gs == 1) {
									is_gs = "";
								}
								String need_bind = ",need_bind";
								if (mUserinfo.need_bind == 0) {
									need_bind = ",need_bind";
								} else {
									need_bind = ",no_need_bind";
								}
								// Same result format as AccountBind, sent through
								// doLoginResultCallback instead. For example, userid 55 with
								// need_bind 1 gives "55,,no_need_bind" plus the is_gs suffix.
								Unity3DCallback
										.doLoginResultCallback(0, userid + ","
												+ need_bind + is_gs);
							} else {
								Log.d(TAG, "");
							}
						} else {
							Log.d(TAG, "");
							bIsLoginIng = false;
						}
					}
				});
	}

	private static void doPay(String productId, float charge, String serverid,
			String productName, String productDesc, String extraInfo) {
		// Payment starts only when DalleRio reports a logged-in session. Otherwise the player gets
		// a toast and neither Unity nor GATAAgent hears anything.
		if (DalleRio.isLogin()) {
			Log.d(TAG, "DalleRio.isLogin()");
			// extraInfo is the order id built in Purchase. It becomes the fallback transaction id
			// when the SDK's reply lacks one.
			String transactionId = extraInfo;
			String productCode = productId;
			String amount = "" + charge;
			// GetChannelType parses the channel id, so a non-numeric id throws here before the SDK
			// is called.
			String paychannel = "" + GetChannelType();
			DalleRio.gaeaPay(mContext, productId, productName,
					String.format("", charge), 0,
					serverid, extraInfo, new DalleRio.IGaeaPayListener() {
						@Override
						public void onComplete(int code, String json) {
							// Start from the request's own values so that any key missing from the
							// reply falls back to them. For example, {"transactionId":"T1"} with
							// charge 4.99 gives transId T1, currAmount "4.99" and prodCode equal
							// to productId.
							String transId = transactionId;
							String currency = "";
							String currAmount = amount;
							String prodCode = productCode;
							Log.d(TAG, String.format(
									"DalleRio dopay omcomplete,code=%d,message=%s",
									code, json));
							if (code == 0) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									if (!jsonObject.isNull("transactionId"))
										transId = jsonObject
												.getString("transactionId");
									if (!jsonObject.isNull("currency"))
										currency = jsonObject
												.getString("currency");
									if (!jsonObject.isNull("amount"))
										currAmount = jsonObject.getString("amount");
									if (!jsonObject.isNull("productCode"))
										prodCode = jsonObject
												.getString("productCode");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// On success Unity receives fixed arguments; none of the parsed
								// values are passed on.
								Unity3DCallback.doPayCallback(0, "", 0.0F, 0,
										"");
							}
							// Outside the success branch, so the recharge is reported for failure
							// codes as well, with the request values and that code.
							GATAAgent.onRecharge(transId, prodCode,
									currAmount, currency, paychannel, code);
						}
					});
		} else {
			Log.d(TAG, "DalleRio unLogin()");
			MyToast.showMessage(
					mActivity,
					"");
		}
	}

	/********* Google start *******/



	public static void InitFaceBook(Activity activity, Context context,
			Bundle savedInstanceState) {
		// Must run before any Facebook, GATAAgent or language call. It initializes the Facebook
		// SDK, initializes GATAAgent with the application and then with the activity using the
		// Europe region constant, creates callbackManager, and sets up LanguageSettingUtil.
		FacebookSdk.sdkInitialize(activity.getApplicationContext());
		com.quadatix.android.gatasdkbase.GATAAgent
				.initApplication(activity.getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		com.quadatix.android.gatasdkbase.GATAAgent.initContext(activity,
				GATAConstant.GATACountry.GATA_EUROPE);

		LanguageSettingUtil.init(context);
		languageSetting = LanguageSettingUtil.get();

		// The registration service is started only when Play Services is usable. Otherwise nothing
		// is started and checkPlayServices only logs.
		if (checkPlayServices(activity)) {
			// Start IntentService to register this application.
			Intent intent = new Intent(activity, RegistrationIntentService.class);
			activity.startService(intent);
		}
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK.
	 */
	public static boolean checkPlayServices(Activity activity) {
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(activity);
		// Any status other than SUCCESS returns false. Even user-resolvable errors are only
		// logged; no resolution dialog is shown.
		if (result != ConnectionResult.SUCCESS) {
			if(googleAPI.isUserResolvableError(result)) {
				Log.i("", "isUserResolvableError");
			} else {
				Log.i("", "This device is not supported.");
			}
			return false;
		}
		return true;
	}

	/********* Google end *******/

	public static void SDKInit() {
		// DalleRio.init is called on the UI thread. On code 0 it turns on GATA debug logging, sets
		// bInitFlag so doLogin can proceed, and tells Unity that init finished. A non-zero code
		// and onFailed only log, so bInitFlag stays false.
		Log.d(TAG, "SDKInit calling...");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DalleRio.init(mActivity, "", "", "1.0", "", "", "",
						false, new DalleRio.IInitCallbackListener() {
							public void onComplete(int code, String message) {
								if (code == 0) {
									//Debug
									GATALogUtil.debug(true);
									bInitFlag = true;
									Unity3DCallback.doInitResultCallback(0, "");
									Log.d(TAG, "");
								} else {
									Log.d(TAG, "");
								}
							}

							public void onFailed(int code,
									String errorMessage) {
								Log.d(TAG, "");
							}
						});
			}
		});
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	public static void ShowHelp() {
		// Opens DalleRio's customer service screen directly on the calling thread, without posting
		// to the UI thread.
		DalleRio.gaeaZendesk_CustomerService(mActivity);
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	public static void exitSDK() {
		Log.d(TAG, "exitSDK calling...");
		DalleRio.gaeaSDKonDestory(mActivity);
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	public static void ShowloginView() {
		Log.d(TAG, "ShowloginView calling...");
		// Exceptions thrown by doLogin, such as a NullPointerException when languageSetting is
		// unset, are printed here instead of propagating on the UI thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					doLogin();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	public static void SetAutoRotation(boolean isAuto) {
		// The argument is ignored; this and the two toolbar methods below only write a log line.
		Log.d(TAG, "SetAutoRotation calling...");
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	public static void ShowToolBar(int place, boolean isUseOld) {
		Log.d(TAG, "ShowToolBar calling...");
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	public static void HideToolBar() {
		Log.d(TAG, "HideToolBar calling...");
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	public static void GoogleLogOut() {
		Log.d(TAG, "GoogleLogOut calling...");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					DalleRio.gaeaGoogleGameServiceLogout();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	public static void LogOut() {
		Log.d(TAG, "LogOut calling...");

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Uses the account id recorded by EventNotifyLoginChar, which still holds its
					// initial value if no character login has run.
					DalleRio.gaeaUsercenter("6", m_AccountId, mActivity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	public static void Destory() {
		Log.d(TAG, "SDK Destory");
	}

	public static void Start() {
		// Notifies only GATAAgent, unlike onStart(Activity), which also notifies DalleRio.
		GATAAgent.onStart();
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	public static int GetChannelType() {
		Log.d(TAG, "GetChannelType calling...");
		// Integer.parseInt throws NumberFormatException for a channel id that is not a decimal
		// integer. Both EventNotifyLoginChar and doPay depend on this value.
		String strChannelId = ChannelInfoDataMgr.getChannelId();
		int channelid = Integer.parseInt(strChannelId);
		return channelid;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	public static void Purchase(String data) {
		Log.d(TAG, "Purchase calling...");
		// Expects at least seven comma-separated fields: productId, price in cents, warseId,
		// serverId, charId, productName and extra. With fewer, indexing throws
		// ArrayIndexOutOfBoundsException before anything is posted.
		String[] dataArr = data.split(",");
		String productId = dataArr[0];
		String price = dataArr[1];
		String warseId = dataArr[2];
		String serverId = dataArr[3];
		String charId = dataArr[4];
		String productName = dataArr[5];
		String extra = dataArr[6];
		System.out.println("productId:" + productId);
		System.out.println("price:" + price);
		System.out.println("warseId:" + warseId);
		System.out.println("serverId:" + serverId);
		System.out.println("charId:" + charId);

		final String temp = price;
		final String temp1 = serverId;
		final String temp2 = charId;
		final String temp3 = productId;
		final String temp4 = warseId;
		final String temp5 = productName;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 价格以分传入
				float amount = (float) Integer.parseInt(temp) / 100;
				System.out.println("amount:" + amount);
				// The order id is built from numeric serverId, charId and productId. For
				// "7,499,gem01,12,3456,Gems,x" that means getOrderId(12, 3456, 7), and a
				// non-numeric field throws.
				String orderId = OrderUtils.getOrderId(
				// 服务器id
						Integer.parseInt(temp1),
						// 角色id
						Integer.parseInt(temp2),
						// 商品type值
						Integer.parseInt(temp3));
				// warseId becomes doPay's productId, productName is passed as both name and
				// description, and the order id travels as extraInfo.
				doPay(String.valueOf(temp4), amount, String.valueOf(temp1),
						temp5, temp5, orderId);
			}
		});

	}

	// //////////////////////////////////////////////////////////////////////////////////////
	public static String GetSdkLanguage() {
		// Returns a constant and does not read Lan.
		return "";
	}

	// 暂停回调
	public static void onPause(Activity activity) {
		GATAAgent.onPause();
	}

	// 重新启动
	public static void onRestart(Activity activity) {
		Log.d(TAG, "");
	}

	// 切换回来时窗体获取焦点
	public static void onStart(Activity activity) {
		Log.d(TAG, "onStart()");
		// Forwards to both DalleRio and GATAAgent, unlike Start(), which only notifies GATAAgent.
		DalleRio.gaeaSDKonStart(activity);
		GATAAgent.onStart();
	}

	// 停止回调
	public static void onStop(Activity activity) {
		Log.d(TAG, "onStop()");
		GATAAgent.onStop();
	}

	// 页面返回
	public static void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult()");
		if (data != null) {
			DalleRioLogUtil.i(TAG, "requestCode = " + requestCode
					+ "resultCode = " + resultCode + "intent = "
					+ data.toString());
		} else {
			DalleRioLogUtil.i(TAG, "requestCode = " + requestCode
					+ "resultCode = " + resultCode + "intent = null~!!");
		}
		// Every result goes to both handlers. The Facebook CallbackManager dispatches by request
		// code to the login and share callbacks registered on it, and it is null until
		// InitFaceBook has run.
		DalleRio.gaeaOnActivityResult(activity, requestCode, resultCode, data);
		/*******FB start*******/
		callbackManager.onActivityResult(requestCode, resultCode, data);
		/*******FB end*******/
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onResume(Activity activity2) {
		GATAAgent.onResume();
	}

	public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
	}

	public static void onSaveInstanceState(Bundle outState) {
	}

	// ////////////////////////////////////////////////////////////////////
	private static void getCharIdFromServer(String sessionUser) {
		// Posts the session id as a "sessionid" form field to the URL from CharIdUitils. Errno 200
		// stores the char id as m_sdkUserId and sends "charId," to Unity as a login result. Any
		// other errno shows a toast with that number, and an unparseable reply or an HTTP failure
		// shows a toast with no Unity callback.
		LyHttpClient lyHttpClient = new LyHttpClient();
		ArrayList<BasicNameValuePair> bnvpArray = new ArrayList<BasicNameValuePair>();
		bnvpArray.add(new BasicNameValuePair("sessionid", sessionUser));
		lyHttpClient.post(CharIdUitils.GetPhpUrl(), bnvpArray,
				new LyHttpClient.LyHttpCallBack() {
					@Override
					protected void onSuccess(String data) {
						super.onSuccess(data);
						System.out.println("");
						CharIdUitils.CharObj charObj = CharIdUitils.parseCharId(data);
						if (charObj == null) {
							Toast.makeText(mActivity, "",
									Toast.LENGTH_SHORT).show();
						} else {
							int errno = charObj.getErrno();
							if (charObj.getErrno() == 200) {
								m_sdkUserId = charObj.getCharId();
								Unity3DCallback.doLoginResultCallback(0,
										charObj.getCharId() + ",");
								System.out.println("SDKInit5555-charId:"
										+ charObj.getCharId());
							} else {
								Toast.makeText(mActivity, "" + errno,
										Toast.LENGTH_SHORT).show();
							}
						}
						return;
					}

					@Override
					protected void onFailed(int errno, String errInfo) {
						super.onFailed(errno, errInfo);
						Toast.makeText(mActivity, "",
								Toast.LENGTH_SHORT).show();
						return;
					}
				});
	}	public static void FbLogin_callback_share(boolean force) {
		// Shares only when a token and a profile both exist, or when force is true, as FBShare
		// always passes. The content URL is picked by sHeroName ("award", "recruit" or the
		// default). The image id, the URL-encoded sUploadpic and a Lan-chosen lang parameter are
		// then appended, and the matching share text is chosen.
		boolean enableButtons = (AccessToken.getCurrentAccessToken() != null);
		Profile profile = Profile.getCurrentProfile();

		if ((enableButtons && profile != null) || (force)) {
			Log.d(TAG, "FbLogin_callback facebook logined......");
			Log.d(TAG, String.format("share  %s, %s", sHeroDesc, sHeroName));
			String strurl = sUploadpic;
			String strimg = String.format("%s/en/hero_pic/%s.jpg", sHeroDesc,
					sHeroName);
			String baseurl = "http://share.example/en/facebook/Special/?union_id=10095";
			if (sHeroName.equals("award")) {
				baseurl = "http://share.example/en/facebook/award?union_id=10095";
			} else if (sHeroName.equals("recruit")) {
				baseurl = "http://share.example/en/facebook/recruit?union_id=10095";
			}

			// imageid joins sHeroName and sHeroDesc with nothing in between.
			baseurl += "&imageid=" + sHeroName + "" + sHeroDesc;

			try {
				// URLEncoder escapes reserved characters and turns a space into "+", so "a b.png"
				// is appended as "a+b.png".
				baseurl += "&imageurl="
						+ URLEncoder.encode(strurl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 support is required on every Java platform, so this branch is not expected
				// to run.
				throw new RuntimeException("Unsupported encoding type.");
			}
			Log.d(TAG, String.format("share  %s,%s,%s", baseurl, strimg, strurl));

			String shareText = "";
			if (Lan.equals("")) {
				baseurl += "&lang=en";
				strimg = String.format("%s/hero_pic/en/%s.jpg", sHeroDesc, sHeroName);
				shareText = "My Ace of Arenas score. Can you do better?";
			} else if (Lan.equals("")) {
				baseurl += "&lang=ko";
				strimg = String.format("", sHeroDesc, sHeroName);
				shareText = "최고 KDA에 도전할 용자를 찾습니다. 지금 바로 도전해 보세요!";
				if (sHeroName.equals("award")) {
					shareText = "최고의 KDA(킬/데스/어시스트) 에 도전할 전우를 찾습니다. 지금 바로 도전해 보세요!";
				}
			} else if (Lan.equals("")) {
				baseurl += "&lang=ja";
				strimg = String.format("%s/hero_pic/ja/%s.jpg", sHeroDesc, sHeroName);
				shareText = "挑戦者求む！更なる高みを目指そう！";
			} else if (Lan.equals("")) {
				baseurl += "";
				strimg = String.format("", sHeroDesc, sHeroName);
				shareText = "兄弟叫你来战斗，比兵比钱比人头";
			} else if (Lan.equals("")) {
				baseurl += "";
				strimg = String.format("", sHeroDesc, sHeroName);
				shareText = "掌中電競決戰峽谷，和我一起挑戰世界";
			}

			Log.d(TAG, "share url:" + baseurl);

			ShareLinkContent content = new ShareLinkContent.Builder()
					.setContentTitle("Ace of Arenas")
					.setContentUrl(Uri.parse(baseurl))
					.setImageUrl(Uri.parse(strurl))
					.setContentDescription(shareText).build();

			ShareDialog shareDialog = new ShareDialog(mActivity);
			shareDialog.registerCallback(callbackManager, shareCallback);
			ShareDialog.show(mActivity, content);
			
		} else {
			Log.d(TAG, "FbLogin_callback facebook unlogin......");
		}
	}

	public static void FBShare(String name, String text, String imagepath) {
		// The arguments are stored in static fields first, because the share itself runs later on
		// the UI thread and reads them from there.
		sUploadpic = imagepath;
		sHeroName = name;
		sHeroDesc = text;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					FbLogin_callback_share(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	public static void FbLogin_callback_invite(boolean force) {
		// The invite is shown only when the login test passes or force is true, and only if
		// AppInviteDialog.canShow() also returns true. Otherwise nothing is shown and nothing is
		// reported.
		boolean enableButtons = (AccessToken.getCurrentAccessToken() != null);
		Profile profile = Profile.getCurrentProfile();
		
		if ((enableButtons && profile != null) || (force)) {
			Log.d(TAG, "FbLogin_callback facebook logined......");

			String appLinkUrl, previewImageUrl;

			 appLinkUrl =
			 "https://fb.me/APP_LINK_ID";
			 previewImageUrl = "";


			if (AppInviteDialog.canShow()) {
				AppInviteContent content = new AppInviteContent.Builder()
						.setApplinkUrl(appLinkUrl)
						.setPreviewImageUrl(previewImageUrl)
						.build();
				AppInviteDialog.show(mActivity, content);
			}
		} else {
			Log.d(TAG, "FbLogin_callback facebook unlogin......");
		}
	}

	public static void FBInvite(String url, String urlimg) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Already logged in means the invite opens immediately. Otherwise a login
					// callback is registered and a read-permission login is started; on success
					// Unity is told about the login and the invite is forced.
					boolean enableButtons = (AccessToken.getCurrentAccessToken() != null);
					Profile profile = Profile.getCurrentProfile();

					if ((enableButtons && profile != null)) {
						FbLogin_callback_invite(false);
						Log.d(TAG, "FbLogin_callback facebook logined......");
					} else {
						LoginManager.getInstance().registerCallback(callbackManager,
								new FacebookCallback<LoginResult>() {
									@Override
									public void onSuccess(LoginResult loginResult) {
										Log.d(TAG, "SessionStatusCallback facebook logined onSuccess......");
										FbLogin_callback(true);
										FbLogin_callback_invite(true);
									}

									@Override
									public void onCancel() {
										Log.d(TAG, "SessionStatusCallback facebook logined onCancel......");
									}

									@Override
									public void onError(FacebookException exception) {
										Log.d(TAG, "SessionStatusCallback facebook logined onError......");
									}

									private void showAlert() {
										new AlertDialog.Builder(mActivity)
												.setTitle("cancelled")
												.setMessage("permission_not_granted")
												.setPositiveButton("", null)
												.show();
									}
								});
						LoginManager.getInstance()
								.logInWithReadPermissions(mActivity,
										Arrays.asList("email", "public_profile"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}	
	
	public static void FbLogin_callback(boolean force) {
		// Reports a Facebook login to Unity when both a token and a profile exist, or when force
		// is true; otherwise it reports a logout. The login-success paths pass true, so their
		// report does not depend on the Profile lookup.
		boolean enableButtons = (AccessToken.getCurrentAccessToken() != null);
		Profile profile = Profile.getCurrentProfile();
		if ((enableButtons && profile != null) || (force)) {
			Unity3DCallback.doFbLoginResultCallback(
					0,
					","
							+ "");
			Log.d(TAG, "FbLogin_callback facebook logined......");
		} else {
			Unity3DCallback.doFbLogoutResultCallback(0, ",");
			Log.d(TAG, "FbLogin_callback facebook unlogin......");
		}
	}
	
	public static void FBLogin() {
		Log.d(TAG, "FBLogin()...");		
		// The login result arrives through callbackManager, so it only fires if onActivityResult
		// forwards results to it. Only success notifies Unity; cancel and error only log, so Unity
		// gets no reply for them.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Log.d(TAG, "SessionStatusCallback facebook logined onSuccess......");
						FbLogin_callback(true);
					}
					@Override
					public void onCancel() {
						Log.d(TAG, "SessionStatusCallback facebook logined onCancel......");
					}
					@Override
					public void onError(FacebookException exception) {
						Log.d(TAG, "SessionStatusCallback facebook logined onError......");
					}
					private void showAlert() {
						new AlertDialog.Builder(mActivity)
								.setTitle("cancelled")
								.setMessage("permission_not_granted")
								.setPositiveButton("", null).show();
					}
				});
		LoginManager.getInstance().logInWithReadPermissions(mActivity,
				Arrays.asList("email", "public_profile"));
	}

	public static void FBLogOut() {
        // Clears the Facebook session and reports a logout to Unity, whatever the previous login
        // state was.
        LoginManager.getInstance().logOut();
		Unity3DCallback.doFbLogoutResultCallback(0, ",");
		Log.d(TAG, "SessionStatusCallback facebook unlogin......");
	}

}
