package com.dallerio.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.galdetro.googleplushttp.DalleRioGoogleHttpAuthoOjbect;
import com.galdetro.googleplushttp.DalleRioGoogleHttpRequest;
import com.galdetro.twitterhttp.DalleRioTwitterHttpAuthorizationObject;
import com.galdetro.twitterhttp.DalleRioTwitterHttpRequest;
import com.galdetro.twitterhttp.DalleRioTwitterHttpSharePicObject;
import com.galdetro.twitterhttp.DalleRioTwitterHttpShareStatusObject;
import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.renvonix.DalleRioFloatWebview;
import com.renvonix.DalleRioMyfloatView;
import com.dallerio.amazon.GaeaAmazonLoignManager;
import com.dallerio.amazon.GaeaAmazonPurchaseManager;
import com.dallerio.android.activitygooglepurchase.DalleRioGooglePlayV3Activity;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.constant.DalleRioURLMessage;
import com.dallerio.android.constant.GaeaUrlUtils;
import com.dallerio.android.googleinapp.googleverify.DalleRioGooglePurchaseVerify;
import com.dallerio.android.googleinapp.paymark.DalleRioPurchasePayMark;
import com.dallerio.android.googleinapp.purchasefile.DalleRioPurchaseLogManager;
import com.dallerio.android.googleinapp.purchasefile.DalleRioPurchaseLogSaveToFile;
import com.dallerio.android.googleinapp.util.IabHelper;
import com.dallerio.android.googleinapp.util.IabResult;
import com.dallerio.android.googleinapp.util.Inventory;
import com.dallerio.android.googleinapp.util.Purchase;
import com.dallerio.android.initgooglepurchase.DalleRioGoogleSkuDetails;
import com.dallerio.android.model.GaeaOrderInfo;
import com.dallerio.android.model.GaeaPayInfo;
import com.dallerio.android.popupwindow.DalleRioPopupwindowLoginCenter;
import com.dallerio.android.utils.GaeaDialog;
import com.dallerio.android.utils.DalleRioAgeCollectDialog;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioHandlerManageUtil;
import com.dallerio.android.utils.DalleRioLanguageUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioPurchaseBeyondDialog;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.dallerio.android.video.DalleRioVideoViewActivity;
import com.dallerio.android.webview.facebookinvite.DalleRioWebviewFacebookInvite;
import com.dallerio.android.webview.webpersoncenter.DalleRioWebviewPersonCenter;
import com.dallerio.android.webview.webpurchase.DalleRioWebviewPurchase;
import com.dallerio.nstore.DalleRioNstoreIapPurchaseV2;
import com.dallerio.nstore.GaeaNstoreIapV2PaymentActivity;
import com.dallerio.nstore.GaeaNstorerReplacementOrder;
import com.dallerio.nstore.PaymentActivity;
import com.dallerio.nstore.model.NstorePayInfo;
import com.dallerio.pelvanex.GaeaAfGameManager;
import com.dallerio.tstore.TstoreMain;
import com.weldeza.DalleRioGaeaLoginCenter;
import com.weldeza.DalleRioGaeaLoginCenterTwice;
import com.weldeza.DalleRioGaeaLogout;
import com.weldeza.DalleRioUserAgreementDialog;
import com.weldeza.authorization.twitter.DalleRioGaeaTwitterHttpAuthorizationObject;
import com.weldeza.event.DalleRioAddEventLog;
import com.weldeza.notice.DalleRioGaeaNotice;
import com.ixraren.DalleRioRsa;
import com.ixraren.DalleRioTicket;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;
import com.pelvanex.gamecenter.PelvaNexGameCenter;
import com.tune.Tune;
import com.galdeno.DalleRioDBHelper;
import com.galdeno.DalleRioSharedPreferencesUtil;
import com.zendesk.rememberthedate.model.GaeaRateMyAppDialog;
import com.zendesk.rememberthedate.ui.GaeaZendeskCustomerService;
import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.model.network.Identity;
import com.zendesk.sdk.model.network.JwtIdentity;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.requests.RequestActivity;
import com.zendesk.sdk.support.SupportActivity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Activity, yet its constructor is private and onCreate only calls super; callers work
 * through the static methods, which share all state through the static fields below.
 */
public class DalleRio extends Activity {

	private static final String TAG = "DalleRio";

	/**
	 * Set by init from the package version code, trimmed; the person-centre and Facebook invite
	 * URLs send it as clientVersion.
	 */
	public static String ClientVersion = "";
	/**
	 * Appended last to the autoRegist signature input, after the trimmed udid and the trimmed
	 * GAMECODE, before the MD5 is taken.
	 */
	public static String KEY = "";
	/**
	 * Bit flags tested against DalleRioAdstrack.floatbtn_ext in creatFloatBtn; each is a distinct
	 * power of two, so a single int can switch on any mix of floating-button entries.
	 */
	public static int FloatBtnQrcode = 1;
	public static int FloatBtnBBS = 2;
	public static int PushMessage = 4;
	public static int FloatBtnHome = 8;
	public static int FloatBtnCS = 16;
	public static int FloatBtnFB = 32;

	/**
	 * Bit 64 is tested fourth in creatFloatBtn, after the push-message bit, so its entry sits
	 * before the home, customer-service and Facebook entries.
	 */
	public static int FloatBtn5 = 64;

	/**
	 * The endpoint fields start empty; asyncRequest drops a request whose URL is still empty,
	 * logging it and calling no listener, so these must hold values before the account and payment
	 * calls run.
	 */
	public static String API_REGIST_URL = "";

	public static String API_FREGIST_URL = "";

	public static String API_BIND_EMAIL = "";

	public static String API_LOGIN_URL = "";

	public static String GOOGLEPLAY_CALLBACK_URL = "";

	public static String API_FIND_PW_URL = "";

	public static String WEB_USERCENTER_URL = "";

	public static String Google_Verify = "";

	public static String SERVER_LIST = "";

	public static String PAY_MARK = "";

	public static String WEB_QUESTION_ASK_URL = "";

	public static String WEB_FORUM_URL = "game_forum_url";

	public static String WEB_FACEBOOK_URL = "";

	public static String WEB_HOME_URL = "";

	public static String GOOGLEPLAYV3_CALLBACK_URL = "";

	public static String CHANGE_PWD;

	public static String CHECK_USER_INFO;

	public static String BIND_ACCOUNT;

	public static String PURCHASE_URL = "";

	public static String REQUEST_NOTICE_MSG = "";

	public static String REG_Code = "";

	public static String TICKET_URL = "";

	/**
	 * Set by init; sent as product_id, pid or appId in the account requests, web URLs and order
	 * confirmations.
	 */
	public static String GAME_ID = "";

	/**
	 * Replaced by init and again by login_en with whatever context the latest caller passed.
	 */
	public static Context context;

	public static Context GAEA_context;

	/**
	 * Compared case-sensitively with "ko-kr", "ja-jp" and "zh-cn" in regist, gaeaPay, webPurchase
	 * and gaeaPayment_ConsumeFinish, so those branches only fire for a lower-case value.
	 */
	public static String LANG = "";

	/** LANG with the country upper-cased where the pages expect it: "ja-JP", "ko-KR". */
	public static String languageCode = "";

	/**
	 * True from createFlowView until removeFlowView; gaeaSDKonPause removes the view but leaves
	 * this flag set, so gaeaSDKonResume rebuilds the button with showFloatBtnServerId and the last
	 * listener.
	 */
	public static boolean showFloatBtn = false;

	public static String showFloatBtnServerId;

	/**
	 * Opened by init and closed and nulled by gaeaSDKonDestory; logout, the Twitter share calls,
	 * googleInAppPurchasev3 and the order confirmations use it without a null check, so they need
	 * init first and must not run after destroy.
	 */
	public static DalleRioDBHelper db;
	/**
	 * removeFloatBtn removes and nulls it; gaeaSDKonConfigurationChanged moves it when it is
	 * docked on the right.
	 */
	public static DalleRioMyfloatView floatView;

	/**
	 * DalleRioHandler receives the float-button message (what 10) and the login-centre message
	 * (what 8); gaeaSDKonDestory drops every pending message of all three handlers.
	 */
	public static Handler DalleRioHandler;
	public static Handler DalleRioHandlerResume;
	public static Handler DalleRioHandlerStart;

	public static DalleRioPurchaseLogSaveToFile Log_instace;
	public static DalleRioPurchaseLogManager instaceManage;

	/**
	 * When non-null, gaeaSDKonRestart restarts its session on the restarting Activity.
	 */
	public static Chartboost cb;
	public static Handler chartboost_start_handler;
	public static Handler facebook_ad_handler;
	public static Handler ad_handler = null;

	/**
	 * Set by gaeaGoogleGameServiceLogin; gaeaSDKonDestory logs it out when present, while
	 * gaeaGoogleGameServiceLogout and the two show methods call it with no null check.
	 */
	public static DalleRioGoogleGameService dalleRioGoogleGameService;

	public static String googleAdid;

	public static Tune mobileAppTracker = null;

	/**
	 * Action codes for ads tracking; init passes ActionNameOpen to
	 * DalleRioAdstrack.initGet_adsTrack.
	 */
	public static String ActionNameOpen = "1";
	public static String ActionNameAutoRegist = "2";
	public static String ActionNameRegist = "3";

	public static String ADS_CONFIGURATION = "";
	public static String UNION_ID = "";
	public static String UNION_SUB_ID = "";

	/**
	 * login, regist, bind and autoRegist fill the user id and token when the reply's data parses;
	 * isLogin reads the token, logout nulls it on success, and later calls send it as sign or
	 * token.
	 */
	public static String LOGIN_AUTH_USERID = "";
	public static String LOGIN_AUTH_NICKNAME = "";
	public static String LOGIN_AUTH_TOKEN = "";
	public static String LOGIN_AUTH_DATA = "";

	public static HashMap<String, DalleRioGoogleSkuDetails> GAEAGoogleSkuDetailsMap = new HashMap<String, DalleRioGoogleSkuDetails>();

	public static Map<String, HashMap<String, String>> AdHashMapOpen = new HashMap<String, HashMap<String, String>>();
	public static Map<String, HashMap<String, String>> AdHashMapAutoRegist = new HashMap<String, HashMap<String, String>>();
	public static Map<String, HashMap<String, String>> AdHashMapRegist = new HashMap<String, HashMap<String, String>>();

	public static PaymentActivity nstoreMain = new PaymentActivity();

	/**
	 * While empty, Google Analytics activity start/stop reports and the purchase item hit in
	 * gaeaPayment_ConsumeFinish are skipped.
	 */
	public static String GOOGLEANALYTICSPROPERTY_ID = "";

	/**
	 * Read by initialiseZendeskSdk; zendeskConfig_model equal to "JWT" selects a JWT identity, any
	 * other value an anonymous identity.
	 */
	public static String zendeskConfig_url = "";
	public static String zendeskConfig_appID = "";
	public static String zendeskConfig_clientID = "";
	public static String zendeskConfig_model = "";
	public static String zendeskConfig_supportSections = "";
	public static String zendeskConfig_TAG = "";

	public static String User_Agreement_version = "";
	public static String User_Agreement_url = "";

	private DalleRio() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private static Object obj = new Object();
	private static DalleRio instance = null;

	/**
	 * Lazily creates the single instance; the second null check inside the lock keeps two threads
	 * that both saw null from each constructing one.
	 */
	public static DalleRio getInstance() {

		if (instance == null) {
			synchronized (obj) {
				if (instance == null)
					instance = new DalleRio();
			}
		}

		return instance;
	}


	/**
	 * Prepares the SDK's shared state: language strings, database, purchase log helpers, handlers,
	 * store channel and a shared payInfo, then starts ads tracking, which is the only code here
	 * that receives callbackListener.
	 */
	public static void init(Context context, String language, String gameId, String clientVersion, String unionId,
			String unionSid, String gameCode, boolean isDebug, IInitCallbackListener callbackListener) {
		DalleRio.context = context;

		Log.i(TAG, "Init SDK:" + SDK_VERSION);


		LANG = language;
		languageCode = toLanguageCode(language);

		// ClientVersion comes from the package version code, not from the caller's strings; a
		// version code of 12 becomes "12".
		ClientVersion = String.valueOf(DalleRioUtil.getVersionCode(context)).trim();

		GAME_ID = gameId;

		GAMECODE = gameCode;
		UNION_ID = unionId;

		// UNION_ID ends up as the manifest's channel meta-data value in decimal text, so a value
		// of 5 gives "5", whatever unionId was passed.
		UNION_ID = String.valueOf(DalleRioUtil.getApplicationMetaData(context, "UMENG_CHANNEL"));

		UNION_SUB_ID = unionSid;

		// payInfo is shared by every later payment; creating it here means pay and
		// gaeaReplacementOrder find it non-null after init.
		if (payInfo == null) {
			payInfo = new GaeaPayInfo();
		}
		payInfo.setContext(context);
		payInfo.setPackagename(context.getPackageName());

		// The Nstore channel id is fixed at 20 here; pay, regist, gaeaPay and the order
		// confirmations compare PAY_CHANNEL with it.
		DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID = 20;

		DalleRioLanguageUtil.init();
		// Replaces the English defaults of NOTICE_LANAGE_1 to 14 with the strings for the given
		// language; setSDKLanguage later does not reload them.
		NOTICE_LANAGE_1 = DalleRioLanguageUtil.getString(context, language, 1);
		NOTICE_LANAGE_2 = DalleRioLanguageUtil.getString(context, language, 2);
		NOTICE_LANAGE_3 = DalleRioLanguageUtil.getString(context, language, 3);
		NOTICE_LANAGE_4 = DalleRioLanguageUtil.getString(context, language, 4);
		NOTICE_LANAGE_5 = DalleRioLanguageUtil.getString(context, language, 5);
		NOTICE_LANAGE_6 = DalleRioLanguageUtil.getString(context, language, 6);
		NOTICE_LANAGE_7 = DalleRioLanguageUtil.getString(context, language, 7);
		NOTICE_LANAGE_8 = DalleRioLanguageUtil.getString(context, language, 8);
		NOTICE_LANAGE_9 = DalleRioLanguageUtil.getString(context, language, 9);
		NOTICE_LANAGE_10 = DalleRioLanguageUtil.getString(context, language, 10);
		NOTICE_LANAGE_11 = DalleRioLanguageUtil.getString(context, language, 11);
		NOTICE_LANAGE_12 = DalleRioLanguageUtil.getString(context, language, 12);
		NOTICE_LANAGE_13 = DalleRioLanguageUtil.getString(context, language, 13);
		NOTICE_LANAGE_14 = DalleRioLanguageUtil.getString(context, language, 14);
		DalleRioURLMessage.getUrlMessage(language, isDebug);
		// The two sets of table probes below only feed the log; nothing branches on their results.
		db = DalleRioDBHelper.getInsatnce(context);
		boolean b1 = db.tableIsExist("TABLE_NAME_ACCOUNT");
		boolean b2 = db.tableIsExist("TABLE_NAME_GAEA_ACCOUNT");
		boolean b3 = db.tableIsExist("TABLE_NAME_GAEA_ACCOUNTTWICE");
		boolean b4 = db.tableIsExist("TABLE_NAME_UNIONCONFIG");

		DalleRioLogUtil.i(TAG, b1);
		DalleRioLogUtil.i(TAG, b2);
		DalleRioLogUtil.i(TAG, b3);
		DalleRioLogUtil.i(TAG, b4);

		boolean _b1 = db.tableIsExistNotCreateTable("TABLE_NAME_ACCOUNT");
		boolean _b2 = db.tableIsExistNotCreateTable("TABLE_NAME_GAEA_ACCOUNT");
		boolean _b3 = db.tableIsExistNotCreateTable("TABLE_NAME_GAEA_ACCOUNTTWICE");
		boolean _b4 = db.tableIsExistNotCreateTable("TABLE_NAME_UNIONCONFIG");

		DalleRioLogUtil.i(TAG, "_:" + _b1);
		DalleRioLogUtil.i(TAG, "_:" + _b2);
		DalleRioLogUtil.i(TAG, "_:" + _b3);
		DalleRioLogUtil.i(TAG, "_:" + _b4);

		Log_instace = DalleRioPurchaseLogSaveToFile.getInsatnce(context);
		instaceManage = DalleRioPurchaseLogManager.getInsatnce(context);

		DalleRioHandlerManageUtil.DalleRio_HandlerManage(context);
		DalleRioHandlerManageUtil.DalleRioResume_HandlerManage(context);
		DalleRioHandlerManageUtil.DalleRioStart_HandlerManage(context);

		// Meta-data "StoreChannel" picks the payment store; login_en reads it again, so a value
		// changed at runtime is overwritten there too.
		PAY_CHANNEL = DalleRioUtil.getApplicationMetaData(context, "StoreChannel");

		// Without a store channel in the manifest, Google Play is used
		if (PAY_CHANNEL == 0) {
			PAY_CHANNEL = GOOGLEPLAYV3PAYMENT;
		}

		// Ads tracking runs last, after GAME_ID and UNION_ID are final, and callbackListener is
		// handed to it so the caller hears success or failure from there.
		DalleRioAdstrack.initGet_adsTrack(context, GAME_ID, UNION_ID, ActionNameOpen, callbackListener);

	}

	/**
	 * Kept as an empty hook so games can call every lifecycle forwarder symmetrically.
	 */
	public static void gaeaSDKonCreate(Context context) {
	};

	/**
	 * context must be an Activity whenever the analytics property id is set, because of the cast.
	 */
	public static void gaeaSDKonStart(Context context) {

		if (!TextUtils.isEmpty(GOOGLEANALYTICSPROPERTY_ID)) {
			GoogleAnalytics.getInstance(context).reportActivityStart(((Activity) context));
		}

	};

	/**
	 * Only acts when a Chartboost instance is stored in cb; context is cast to Activity.
	 */
	public static void gaeaSDKonRestart(Context context) {
		if (cb != null) {
			cb.onStart((Activity) context);
			cb.startSession();
			DalleRioLogUtil.i(TAG, "onrestart执行");
		}
	};

	/**
	 * Keeps a right-docked floating button on the right edge after a rotation by moving it to the
	 * new screen width.
	 */
	public static void gaeaSDKonConfigurationChanged(Context context, Configuration newConfig) {

		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;


		if (floatView != null && floatView.mPosition != null) {
			switch (floatView.mPosition) {

			case Right:

				// After turning a 1080x1920 screen to landscape, widthPixels is 1920, so x becomes
				// 1920 and updateViewPosition applies it.
				floatView.x = screenWidth;

				break;

			default:
				break;

			}

			floatView.updateViewPosition();

		}

	};

	/**
	 * Channel 23 forwards resume to the Amazon purchase manager; the floating button removed in
	 * onPause is rebuilt when showFloatBtn is still set.
	 */
	public static void gaeaSDKonResume(Context context) {

		if (23 == PAY_CHANNEL) {
			GaeaAmazonPurchaseManager.getInstance().onResume();
		}

		if (showFloatBtn) {
			creatFloatBtn(context, showFloatBtnServerId, iGaeaFloatViewListener);
		}

	};

	/**
	 * Removes the floating view without clearing showFloatBtn, which is how onResume knows to show
	 * it again.
	 */
	public static void gaeaSDKonPause(Context context) {

		removeFloatBtn();

		// The Facebook logger is deactivated only when a Facebook ads key was configured.
		if (DalleRioAdstrack.ADKey_fb != null) {
			AppEventsLogger.deactivateApp(context);
		}
	};

	public static void gaeaSDKonStop(Context context) {

		if (!TextUtils.isEmpty(GOOGLEANALYTICSPROPERTY_ID)) {
			GoogleAnalytics.getInstance(context).reportActivityStop(((Activity) context));
		}

	};

	/**
	 * Tears down in order: game-service logout, floating view (which also clears showFloatBtn),
	 * database, billing helper, store plugin, dialogs, then every pending handler message.
	 */
	public static void gaeaSDKonDestory(Context context) {
		if (dalleRioGoogleGameService != null) {
			dalleRioGoogleGameService.googleGameServiceLogout();
		}

		removeFlowView(context);
		if (null != db) {
			db.close();
			db = null;
		}

		if (mHelper != null) {

			// Nulling mHelper after dispose makes any billing callback still in flight return at
			// its mHelper == null check.
			mHelper.dispose();

			mHelper = null;

		}

		DalleRioLogUtil.i(TAG, "DalleRioNstoreIapPurchaseV2.niapHelper = null");

		if (TstoreMain.mPlugin != null) {
			TstoreMain.mPlugin.exit();
		}

		if (DalleRioGaeaLoginCenterTwice.dialog != null) {
			DalleRioGaeaLoginCenterTwice.dialog.dismiss();
			DalleRioGaeaLoginCenterTwice.dialog = null;
		}

		if (mSpinner != null) {
			mSpinner.dismiss();
			mSpinner = null;
		}
		// The view was already removed above; this only drops the reference.
		floatView = null;

		DalleRioLogUtil.i(TAG, "DalleRioNstoreIapPurchaseV2.nstoreIaphandler == null");

		// A null token removes every callback and message of the handler, so nothing queued runs
		// after destroy.
		if (null != DalleRioHandlerStart) {
			DalleRioHandlerStart.removeCallbacksAndMessages(null);

		}
		if (null != DalleRioHandlerResume) {
			DalleRioHandlerResume.removeCallbacksAndMessages(null);

		}
		if (null != DalleRioHandler) {
			DalleRioHandler.removeCallbacksAndMessages(null);

		}

	};

	/**
	 * Forwards results to the partner game centre only for login channel 24, and to the Google
	 * game service whenever one was created by a login.
	 */
	public static void gaeaOnActivityResult(Context context, int requestCode, int responseCode, Intent intent) {
		if (24 == LOGIN_CHANNEL) { // the partner's app answers the game centre's sign-in
			GaeaAfGameManager.getInstance(context).afreeCatvOnActivityResult(requestCode, responseCode, intent);
		}
		if (dalleRioGoogleGameService != null) {
			dalleRioGoogleGameService.googleGameServiceOnActivityResult(requestCode, responseCode, intent);
		}
	};


	/**
	 * Plays the logo video in its own Activity; the flag picks portrait or landscape there.
	 */
	public static void playGaeaLogo(Context context, Boolean bScreenOrientationVertical) {
		Intent intent = new Intent(context, DalleRioVideoViewActivity.class);
		intent.putExtra(DalleRioVideoViewActivity.KEY_SCREEN_ORIENTATION, bScreenOrientationVertical);
		context.startActivity(intent);
	}

	/**
	 * Remembers the server id and sets showFloatBtn so onPause/onResume can hide and rebuild the
	 * button.
	 */
	public static void createFlowView(Context context, String serverId, IGaeaFloatViewListener gaeaFloatViewListener) {

		showFloatBtn = true;
		showFloatBtnServerId = serverId;
		creatFloatBtn(context, serverId, gaeaFloatViewListener);

	}

	/**
	 * Turns the bit mask into a list of button ids and posts it to DalleRioHandler;
	 * DalleRioHandler must be set or sendMessage throws a NullPointerException.
	 */
	private static void creatFloatBtn(Context context, String serverId, IGaeaFloatViewListener gaeaFloatViewListener) {

		// floatbtn_ext is a bit mask of the buttons enabled on the server side
		List<Integer> idArrayList = new ArrayList<Integer>();
		// Id 0 is always first; ids for enabled bits follow in check order, not bit order. With
		// floatbtn_ext 35 (bits 1, 2 and 32) the list is [0, 6, 1, 3].
		idArrayList.add(0);

		if ((DalleRioAdstrack.floatbtn_ext & FloatBtnQrcode) == FloatBtnQrcode) {
			idArrayList.add(6);
		}
		if ((DalleRioAdstrack.floatbtn_ext & FloatBtnBBS) == FloatBtnBBS) {
			idArrayList.add(1);
		}
		if ((DalleRioAdstrack.floatbtn_ext & PushMessage) == PushMessage) {
			idArrayList.add(7);
		}
		if ((DalleRioAdstrack.floatbtn_ext & FloatBtn5) == FloatBtn5) {
			idArrayList.add(5);
		}
		if ((DalleRioAdstrack.floatbtn_ext & FloatBtnHome) == FloatBtnHome) {
			idArrayList.add(4);
		}
		if ((DalleRioAdstrack.floatbtn_ext & FloatBtnCS) == FloatBtnCS) {
			idArrayList.add(2);
		}
		if ((DalleRioAdstrack.floatbtn_ext & FloatBtnFB) == FloatBtnFB) {
			idArrayList.add(3);
		}

		// The listener is kept statically so gaeaSDKonResume can rebuild the button with it later.
		DalleRio.iGaeaFloatViewListener = gaeaFloatViewListener;

		// what 10 tells DalleRioHandler to build the floating view from the context, serverId and
		// idArrayList entries of the map.
		Message msg = new Message();
		msg.what = 10;
		HashMap<String, Object> floatViewMap = new HashMap<String, Object>();
		floatViewMap.put("context", context);
		floatViewMap.put("serverId", serverId);
		floatViewMap.put("idArrayList", idArrayList);
		msg.obj = floatViewMap;
		DalleRioHandler.sendMessage(msg);
	}

	/**
	 * Clears showFloatBtn first, so onResume will not bring the button back.
	 */
	public static void removeFlowView(Context context) {
		showFloatBtn = false;
		removeFloatBtn();
	}

	private static void removeFloatBtn() {

		if (DalleRio.floatView != null) {

			DalleRioLogUtil.i(TAG, "floatview开始移除");
			DalleRio.floatView.removeView();
			DalleRio.floatView = null;
		}
	}


	protected static ILoginListener LOGIN_LISTENER = null;

	/**
	 * code is the server's code on a reply, -2 on I/O failure or timeout, -3 on file not found, -4
	 * on a malformed URL, and -1 when the Korean registration agreement is cancelled; data is the
	 * reply's data text.
	 */
	public interface ILoginListener {
		void onComplete(int code, String message, String data);

	}



	/**
	 * The web screens get only a URL, so these listeners are held in static fields.
	 */
	public static IWebPersonCenterListener web_Person_CenterListener = null;

	public interface IWebPersonCenterListener {
		void oncomplete(int code, String note);

	}

	public static IWebfaceBookInvateListener facebookInviteListener = null;

	public interface IWebfaceBookInvateListener {
		void oncomplete(int code, String note);

	}

	/**
	 * Set by webPurchase; completePurchase reports the delivery result through it.
	 */
	public static IPurchaseListener PURCHASE_LISTENER = null;

	public interface IPurchaseListener {
		void onComplete(int code, String note);

	}

	public interface IGaeaRoleList {
		void onComplete(int code, String message);

	}

	public interface IBindAccountListener {
		void onComplete(int code, String message, String data);

	}

	public interface IChangePwdListener {
		void onComplete(int code, String note);

	}

	public static GaeaPlatformLoginListener gaeaPlatformLoginListener = null;

	public interface GaeaPlatformLoginListener {
		void onComplete(String userId, int platformId, String accesstoekn, String data);

	}

	public interface GaeaBindEmailListener {
		void onComplete(String userId, int platformId, String accesstoekn, String data);

	}


	public interface ILogoutListener {

		void onComplete(int code, String message);

	}


	public interface IRequestUploadListener {
		void onComplete(int code, String note);

	}


	public interface IRequestUploadFbListener {
		void onComplete(String note);

	}

	/**
	 * Callbacks run on asyncRequest's worker thread, not the UI thread; at most one is called per
	 * request and none when the URL is empty.
	 */
	public interface IRequestListener {

		void onComplete(String response);

		void onFileNotFoundException(FileNotFoundException ex);

		void onIOException(IOException ex);

		void onMalformedURLException(MalformedURLException ex);

	}

	public interface IRequestWithoutTicketListener {

		void onComplete(String response);

		void onFileNotFoundException(FileNotFoundException ex);

		void onIOException(IOException ex);

		void onMalformedURLException(MalformedURLException ex);

	}

	public interface ITicketRequestListener {

		void onComplete(DalleRioTicket ticket);

		void onFileNotFoundException(FileNotFoundException ex);

		void onIOException(IOException ex);

		void onJSONException(JSONException e);

		void onMalformedURLException(MalformedURLException ex);

	}

	public interface IcnRequestListener {

		void onComplete(int code, String message, String data);

		void onFileNotFoundException(FileNotFoundException ex);

		void onIOException(IOException ex);

		void onMalformedURLException(MalformedURLException ex);

	}

	public interface IServerListListener {

		void oncomplete(int code, String note);

	}

	public interface IGaeaKaKaoLinkInvideListener {

		void onComplete(int code, String message);

	}

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER
	}

	public static int HTTPORSDK = 1;

	public static String PURCHASE_LOG_FILE = "";
	public static String ADD_EVENT_LOG = "";

	public interface IGaeaLoginCenterListener {

		void onComplete(String userId, int code, String message, String token);

	}

	public interface ISinaLoginListener {

		void onComplete(int code, String note, String userId, String token);

	}

	public interface IQQLoginListener {

		void onComplete(int code, String message, String userId, String token);

	}

	public interface ITwitterLoginListener {

		void onComplete(int code, String note, String userId, String token);

	}

	public interface ITwitterShareListener {

		void onComplete(int code, String note);

	}

	public interface IFaceBookLoginListener {

		void onComplete(int code, String message, String userId, String token);

	}

	public interface IWeixinLoginListener {

		void onComplete(int code, String message, String userId, String token);

	}

	public interface IFacebookShareListener {

		void onComplete(int code, String note);

	}

	public interface ISinaShareListener {

		void onComplete(int code, String note);

	}

	public interface IQQShareListener {

		void onComplete(int code, String message);

	}

	public interface IQQWeiboShareListener {

		void onComplete(int code, String message);

	}

	public interface IGaeaFloatViewListener {

		void oncomplete(int code, String note);

	}

	public interface IGooglePlusLoginListener {

		void onComplete(int code, String message, String userId, String token);

	}

	/**
	 * Store channel: 13 Google Play, CHANNEL_NSTORE_ID (20), TstoreMain.CHANNEL_TSTORE_ID, 23
	 * Amazon; a manifest value of 0 becomes 13.
	 */
	public static int PAY_CHANNEL;

	/** Login channel from the manifest meta-data "LoginChannel"; 24 is the partner game centre. */
	public static int LOGIN_CHANNEL;

	public static IGaeaFloatViewListener iGaeaFloatViewListener = null;

	public static ISinaLoginListener iSinaLoginListener = null;

	public static IQQLoginListener iQQLoginListener = null;

	public static ITwitterLoginListener iTwitterLoginListener = null;

	public static ITwitterShareListener iTwitterShareListener = null;

	public static IFaceBookLoginListener iFaceBookLoginListener = null;

	public static IWeixinLoginListener iWeixinLoginListener = null;

	public static IFacebookShareListener iFaceBookShareListener = null;

	public static ISinaShareListener iSinaShareListener = null;

	public static IQQShareListener iQQShareListener = null;

	public static IQQWeiboShareListener iQQWeiboShareListener = null;

	public interface IGaeaAddEventLogListener {

		void onComplete(int code, String message);

	}

	public interface IInitCallbackListener {

		void onComplete(int code, String message);

		void onFailed(int code, String message);

	}




	/**
	 * Sent as v on account and payment requests, as clientVersion in autoRegist and as SDKVersion
	 * in the web URLs.
	 */
	public final static String SDK_VERSION = "Android1.1.0";



	public static String GAEAPAYMENT_CALLBACK_URL = "";

	public final static String DEBUG_KEY = "88888888";

	public final static String MOBILE_KEY = "";

	public static boolean aliPayCheck = false;

	/**
	 * Default PAY_CHANNEL when the manifest gives none; it matches the cid "13" sent for Google
	 * Play orders.
	 */
	public static final int GOOGLEPLAYV3PAYMENT = 13;

	Handler ppHandler = new Handler();

	/**
	 * Logs in with username and password; the reply's user_id and sign become the session, and the
	 * listener always gets the server code and data.
	 */
	public static void login(Context context, String user_name, String password, ILoginListener loginListener) {
		Bundle parameters = new Bundle();
		parameters.putString("username", user_name);
		parameters.putString("password", password);
		// The device id is preferred; the MAC address is sent as udid only when the device id is
		// null. The same fallback appears in sendRegist and autoRegist.
		if (DalleRioUtil.getLocalDeviceId(context) != null) {
			parameters.putString("udid", DalleRioUtil.getLocalDeviceId(context));
		} else {
			parameters.putString("udid", DalleRioUtil.getLocalMacAddress(context));
		}

		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("union_id", DalleRio.UNION_ID);
		parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
		parameters.putString("game_code", DalleRio.GAMECODE);
		parameters.putString("v", SDK_VERSION);

		DalleRio.asyncRequest(API_LOGIN_URL, parameters, "POST", new IRequestListener() {

			@Override
			public void onMalformedURLException(MalformedURLException ex) {

				loginListener.onComplete(-4, ex.getMessage(), null);
			}

			@Override
			public void onIOException(IOException ex) {

				loginListener.onComplete(-2, ex.getMessage(), null);

			}

			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {

				loginListener.onComplete(-3, ex.getMessage(), null);

			}

			@Override
			public void onComplete(String response) {
				DalleRioResponse gaeaResponse = new DalleRioResponse(response);
				int code = gaeaResponse.getCode();
				String message = gaeaResponse.getMessage();
				String data = gaeaResponse.getData();
				// When data is not JSON or lacks user_id or sign, the exception is logged, the
				// previous session stays, and the listener still gets the server's code.
				try {

					JSONObject jsonObject = DalleRioUtil.parseJson(data);
					String userid = jsonObject.getString("user_id");
					String token = jsonObject.getString("sign");

					LOGIN_AUTH_USERID = userid;
					LOGIN_AUTH_TOKEN = token;

				} catch (Exception e) {
					DalleRioUtil.logd(TAG, ":Parse Json error:" + e.getMessage());

				}
				loginListener.onComplete(code, message, data);
			}

		});

	}

	/**
	 * Sends a fixed test uid and an RSA-encrypted test password to TICKET_URL; every result is
	 * only printed or logged.
	 */
	public static void testTicket(Context context) {
		Bundle parameters = new Bundle();
		DalleRioRsa.rsaEncrypt(context, "username");
		String str64base = DalleRioRsa.rsaEncrypt(context, "123456");
		parameters.putString("uid", "1233333");
		parameters.putString("password", str64base);
		DalleRioTicket.sendTicket(TICKET_URL, parameters, "POST",
				new ITicketRequestListener() {

					@Override
					public void onMalformedURLException(MalformedURLException ex) {
						ex.printStackTrace();

					}

					@Override
					public void onJSONException(JSONException e) {
						e.printStackTrace();

					}

					@Override
					public void onIOException(IOException ex) {
						ex.printStackTrace();

					}

					@Override
					public void onFileNotFoundException(FileNotFoundException ex) {
						ex.printStackTrace();

					}

					@Override
					public void onComplete(DalleRioTicket ticket) {
						int code = ticket.getCode();
						String message = ticket.getMessage();
						String sign = ticket.getSign();
						String sData = ticket.getSData();
						Log.i(TAG, "response ticket:code=" + code);
						Log.i(TAG, "response ticket:message=" + message);
						Log.i(TAG, "response ticket:sign=" + sign);
						Log.i(TAG, "response ticket:sData=" + sData);

					}
				});
	}

	/**
	 * For a Korean build on Tstore or Nstore, the user must accept the registration agreement
	 * first; other cases register at once.
	 */
	public static void regist(final Context context, final String user_name, final String password,
			final ILoginListener regist_Listener) {

		if (DalleRio.LANG.equals("ko-kr")
				&& (DalleRio.PAY_CHANNEL == TstoreMain.CHANNEL_TSTORE_ID
						|| DalleRio.PAY_CHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID)) {

			int icon_id = DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_ko_kr_icon");

			String registagreement_title = context
					.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_registagreement_title"));

			String registagreement_content = context
					.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_registagreement_content"));

			// Button labels come from NOTICE_LANAGE_2 and _3, which init loads for the chosen
			// language.
			String registagreement_confirmtex = NOTICE_LANAGE_2;

			String registagreement_canceltex = NOTICE_LANAGE_3;

			GaeaDialog.gaeaConfirm(context, icon_id, registagreement_title, registagreement_content,
					registagreement_confirmtex, registagreement_canceltex, new GaeaDialog.GaeaConfirmListener() {

						@Override
						public void onConfirm() {
							DalleRioLogUtil.i(TAG, "你选择了确定！");
							sendRegist(context, user_name, password, regist_Listener);
						}

						@Override
						public void onCancel() {
							DalleRioLogUtil.i(TAG, "你选择了取消！");
							// Cancelling ends with code -1 and message "onCancel", and no request
							// is sent.
							regist_Listener.onComplete(-1, "onCancel", null);
						}
					});
			return;
		}

		sendRegist(context, user_name, password, regist_Listener);
	}

	/**
	 * Same parameters and reply handling as login, posted to API_REGIST_URL.
	 */
	private static void sendRegist(final Context context, final String user_name, final String password,
			final ILoginListener regist_Listener) {
		Bundle parameters = new Bundle();
		parameters.putString("username", user_name);
		parameters.putString("password", password);
		if (DalleRioUtil.getLocalDeviceId(context) != null) {
			parameters.putString("udid", DalleRioUtil.getLocalDeviceId(context));
		} else {
			parameters.putString("udid", DalleRioUtil.getLocalMacAddress(context));
		}

		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("union_id", DalleRio.UNION_ID);
		parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
		parameters.putString("game_code", DalleRio.GAMECODE);
		parameters.putString("v", SDK_VERSION);

		DalleRio.asyncRequest(API_REGIST_URL, parameters, "POST", new IRequestListener() {

			@Override
			public void onMalformedURLException(MalformedURLException ex) {

				regist_Listener.onComplete(-4, ex.getMessage(), null);
			}

			@Override
			public void onIOException(IOException ex) {

				regist_Listener.onComplete(-2, ex.getMessage(), null);

			}

			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {

				regist_Listener.onComplete(-3, ex.getMessage(), null);

			}

			@Override
			public void onComplete(String response) {
				DalleRioResponse gaeaResponse = new DalleRioResponse(response);
				int code = gaeaResponse.getCode();
				String message = gaeaResponse.getMessage();
				String data = gaeaResponse.getData();
				try {

					JSONObject jsonObject = DalleRioUtil.parseJson(data);
					String userid = jsonObject.getString("user_id");
					String token = jsonObject.getString("sign");

					LOGIN_AUTH_USERID = userid;
					LOGIN_AUTH_TOKEN = token;

				} catch (Exception e) {
					DalleRioUtil.logd(TAG, ":Parse Json error:" + e.getMessage());

				}

				regist_Listener.onComplete(code, message, data);
			}
		});

	}

	/**
	 * Binds a username and password to the device account given as udid (sent as mob_id), signed
	 * with the current session token.
	 */
	public static void bind(Context context, String user_name, String password, String udid,
			IBindAccountListener bind_accountListener) {
		Bundle parameters = new Bundle();
		parameters.putString("mob_id", udid);
		parameters.putString("username", user_name);
		parameters.putString("password", password);
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("union_id", DalleRio.UNION_ID);
		parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
		parameters.putString("game_code", DalleRio.GAMECODE);
		parameters.putString("v", SDK_VERSION);
		parameters.putString("sign", LOGIN_AUTH_TOKEN);

		DalleRio.asyncRequest(BIND_ACCOUNT, parameters, "POST", new IRequestListener() {

			@Override
			public void onMalformedURLException(MalformedURLException ex) {
				bind_accountListener.onComplete(-4, ex.getMessage(), null);

			}

			@Override
			public void onIOException(IOException ex) {

				bind_accountListener.onComplete(-2, ex.getMessage(), null);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {

				bind_accountListener.onComplete(-3, ex.getMessage(), null);
			}

			@Override
			public void onComplete(String response) {
				DalleRioResponse gaeaResponse = new DalleRioResponse(response);
				int code = gaeaResponse.getCode();
				String message = gaeaResponse.getMessage();
				DalleRioLogUtil.i("info", message);
				String data = gaeaResponse.getData();
				try {

					JSONObject jsonObject = DalleRioUtil.parseJson(data);
					String userid = jsonObject.getString("user_id");
					String token = jsonObject.getString("sign");

					LOGIN_AUTH_USERID = userid;
					LOGIN_AUTH_TOKEN = token;

				} catch (Exception e) {
					DalleRioUtil.logd(TAG, ":Parse Json error:" + e.getMessage());

				}
				// Data reaches the caller only when code is 0; any other code gets an empty
				// string, though the session fields may already have been updated above.
				if (code == 0) {
					bind_accountListener.onComplete(code, message, data);
				} else {
					bind_accountListener.onComplete(code, message, "");
				}
			}
		});

	}

	/**
	 * Creates or fetches the account for a device id without a password; the request is signed
	 * with an MD5 over the device id, the game code and KEY.
	 */
	public static void autoRegist(final Context context, final String udid, final ILoginListener loginListener) {

		Bundle parameters = new Bundle();
		parameters.putString("ip", DalleRioUtil.getLocalIpAddress(context));
		if (DalleRioUtil.getLocalDeviceId(context) != null) {
			parameters.putString("udid", DalleRioUtil.getLocalDeviceId(context));
		} else {
			parameters.putString("udid", DalleRioUtil.getLocalMacAddress(context));
		}
		// mob_id carries udid exactly as passed, while the signature below uses it trimmed; a null
		// udid throws at trim.
		parameters.putString("mob_id", udid);
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("union_id", DalleRio.UNION_ID);
		parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
		parameters.putString("game_code", DalleRio.GAMECODE);
		parameters.putString("clientVersion", DalleRio.SDK_VERSION);


		DalleRioLogUtil.i(TAG, "++++++++++++++++++++++++++++");

		// For udid " d1 " the hash input is "d1" followed by the trimmed GAMECODE and then KEY,
		// with no separators.
		parameters.putString("sign",
				DalleRioUtil.md5(udid.trim() + DalleRio.GAMECODE.trim() + DalleRio.KEY));

		DalleRioLogUtil.i(TAG, "++++++++++++++++++++++++++++");

		DalleRio.asyncRequest(API_FREGIST_URL, parameters, "POST", new IRequestListener() {

			@Override
			public void onMalformedURLException(MalformedURLException ex) {
				loginListener.onComplete(-4, ex.getMessage(), null);
			}

			@Override
			public void onIOException(IOException ex) {

				loginListener.onComplete(-2, ex.getMessage(), null);

			}

			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {

				loginListener.onComplete(-3, ex.getMessage(), null);
			}

			@Override
			public void onComplete(String response) {
				DalleRioResponse gaeaResponse = new DalleRioResponse(response);
				int code = gaeaResponse.getCode();
				String message = gaeaResponse.getMessage();
				String data = gaeaResponse.getData();
				try {

					JSONObject jsonObject = DalleRioUtil.parseJson(data);
					String userid = jsonObject.getString("user_id");
					String token = jsonObject.getString("sign");

					LOGIN_AUTH_USERID = userid;
					LOGIN_AUTH_TOKEN = token;

				} catch (Exception e) {
					DalleRioUtil.logd(TAG, ":Parse Json error:" + e.getMessage());

				}

				loginListener.onComplete(code, message, data);

			}

		});

	}

	/**
	 * A null or empty token counts as logged out; logout sets it to null on success.
	 */
	public static boolean isLogin() {
		if (LOGIN_AUTH_TOKEN == null || LOGIN_AUTH_TOKEN.equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * Reads code and message straight from the reply JSON rather than through DalleRioResponse; a
	 * reply that fails to parse or has a non-numeric code reports -1 with the exception message.
	 */
	public static void changePwd(final Context context, String user_name, String password, String oldpwd,
			IChangePwdListener change_pwdListener) {
		Bundle parameters = new Bundle();
		parameters.putString("username", user_name);
		parameters.putString("password", password);
		parameters.putString("oldpwd", oldpwd);
		parameters.putString("sign", LOGIN_AUTH_TOKEN);
		DalleRioLogUtil.i(TAG, "user_name:" + user_name);
		DalleRio.asyncRequest(CHANGE_PWD, parameters, "POST", new IRequestListener() {

			@Override
			public void onMalformedURLException(MalformedURLException ex) {

				ex.printStackTrace();
				change_pwdListener.onComplete(-4, ex.getMessage());
			}

			@Override
			public void onIOException(IOException ex) {

				ex.printStackTrace();
				change_pwdListener.onComplete(-2, ex.getMessage());

			}

			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {

				ex.printStackTrace();
				change_pwdListener.onComplete(-3, ex.getMessage());

			}

			@Override
			public void onComplete(String response) {

				DalleRioLogUtil.i(TAG, "change_pwd:" + response);
				JSONObject json_obj;
				try {
					json_obj = new JSONObject(response);

					String code = json_obj.getString("code");

					String msg = json_obj.getString("message");
					DalleRioLogUtil.i(TAG, "change_pwd_code:" + code);
					DalleRioLogUtil.i(TAG, "change_pwd_msg:" + msg);
					// A code string "0" becomes 0; "abc" throws NumberFormatException, which the
					// catch turns into -1.
					change_pwdListener.onComplete(Integer.parseInt(code), msg);

				} catch (Exception e) {
					DalleRioExceptionUtil.handle(e);
					change_pwdListener.onComplete(-1, e.getMessage());

				}

			}
		});
	}



	public static IGaeaLoginCenterListener iGaeaLoginCenterListener = null;




	/**
	 * The listener is stored before the message is posted, so it is in place when DalleRioHandler
	 * handles what 8 with the context as obj.
	 */
	public static void gaeaLoginCenter(Context context, IGaeaLoginCenterListener gaeaLoginCenterListener) {
		DalleRio.iGaeaLoginCenterListener = gaeaLoginCenterListener;

		Message msg = new Message();
		msg.what = 8;
		msg.obj = context;
		DalleRioHandler.sendMessage(msg);

	}




	public static void gaeaLoginCenterLogout(Context context, ILogoutListener gaeaLogoutListener) {

		DalleRioGaeaLogout.logout(context, gaeaLogoutListener);

	}




	public static void gaeaNotice(Context context) {

		DalleRioGaeaNotice.dalleRioNotice(context);

	}




	public static void gaeaAddEvent(Context context, int event_code, IGaeaAddEventLogListener gaeaAddEventLog) {

		DalleRioAddEventLog.dalleRioAddEventLog(context, event_code, gaeaAddEventLog);
	}


	public interface IPopupwindowLoginCenterListener {

		void onComplete(String userId, int code, String message, String token);
	}


	public static void popuowindowLoginCenter(Context context, IPopupwindowLoginCenterListener choose_skinListener) {

		DalleRioPopupwindowLoginCenter.popupLoginCenter(context, choose_skinListener);
	}



	/**
	 * Scratch fields for logout's account scan; they are static and are not reset at the start of
	 * a call.
	 */
	static String logout_type;
	static String logout_name;
	static String logout_pwd;
	static Cursor db_account;

	/**
	 * Deletes the saved account, then reads the account table back: success (0) only when no row
	 * supplied an account name or password, in which case the token is cleared; otherwise 1.
	 */
	public static void logout(Context context, ILogoutListener Logout_Listener) {

		DalleRio.db.delete_account();

		try {

			db_account = db.select_account_Cursor();
			for (int i = 0; i < db_account.getCount(); i++) {
				if (db_account != null) {
					// The inner while walks the cursor to its end, so the outer loop finds no more
					// rows on later passes.
					while (db_account.moveToNext()) {
						int nameColumnIndex_type = db_account.getColumnIndex("type");
						int nameColumnIndex_name = db_account.getColumnIndex("account");
						int nameColumnIndex_pwd = db_account.getColumnIndex("pwd");
						logout_type = db_account.getString(nameColumnIndex_type);
						logout_name = db_account.getString(nameColumnIndex_name);
						logout_pwd = db_account.getString(nameColumnIndex_pwd);

						Log.d(TAG, logout_type);
						Log.d(TAG, logout_name);
					}
				}
			}

			if (logout_name == null && logout_pwd == null) {

				LOGIN_AUTH_TOKEN = null;
				Logout_Listener.onComplete(0, "注销成功");
			} else {
				Logout_Listener.onComplete(1, "注销失败");
			}
		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);

		} finally {
			if (db_account != null) {
				db_account.close();
			}
		}

	}



	/**
	 * Built by handleTwitterHandler; the what codes 1, 2 and 3 match the request kinds that
	 * twitterHttpLogin, twitterHttpSharePic and twitterHttpShareText pass to
	 * twitterRequestForToken.
	 */
	public static Handler twitterHandler;

	public static void handleTwitterHandler(final Context context, final String text, final Bitmap bitmap) {
		twitterHandler = null; // a new handler for each call: it holds this call's context, text and picture
		if (twitterHandler == null) {

			DalleRioLogUtil.i(TAG, "twitter_handler is NULL");
			twitterHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					switch (msg.what) {
					// Kind 1 opens the authorization dialog at the URL in obj and reports to
					// iTwitterLoginListener.
					case 1: {
						String url = (String) msg.obj;
						DalleRioTwitterHttpAuthorizationObject gaeaTwitterHttpAuthorizationObject = new DalleRioTwitterHttpAuthorizationObject(
								(Activity) context, url, DalleRio.iTwitterLoginListener);
						gaeaTwitterHttpAuthorizationObject.show();

						break;
					}

					// Kind 2 posts the text and the bitmap captured when the handler was built;
					// kind 3 posts text only.
					case 2: {
						String url = (String) msg.obj;
						DalleRioTwitterHttpSharePicObject gaeaTwitterHttpSharePicObject = new DalleRioTwitterHttpSharePicObject(
								(Activity) context, url, text, bitmap, DalleRio.iTwitterShareListener);
						gaeaTwitterHttpSharePicObject.show();

						break;
					}
					case 3: {
						String url = (String) msg.obj;
						DalleRioTwitterHttpShareStatusObject myDialogShareStatusObject = new DalleRioTwitterHttpShareStatusObject(
								(Activity) context, url, text, DalleRio.iTwitterShareListener);
						myDialogShareStatusObject.show();

						break;
					}

					default:
						break;
					}
				}
			};

		}
	}

	public static Handler gaeaTwitterHandler;

	/**
	 * Same dispatch as handleTwitterHandler, except that kind 1 opens the login-centre
	 * authorization dialog, which reports to DalleRioGaeaLoginCenter's listener.
	 */
	public static void gaeaHandleTwitterHandler(final Context context, final String text, final Bitmap bitmap) {
		gaeaTwitterHandler = null; // a new handler for each call: it holds this call's context, text and picture
		if (gaeaTwitterHandler == null) {

			DalleRioLogUtil.i(TAG, "GaeaTwitterHandler is NULL");
			gaeaTwitterHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					switch (msg.what) {
					case 1: {
						String url = (String) msg.obj;
						DalleRioLogUtil.i(TAG, "进入twitter授权");
						DalleRioLogUtil.i(TAG, "进入授权url:" + url);

						DalleRioGaeaTwitterHttpAuthorizationObject gaeaTwitterHttpAuthorizationObject = new DalleRioGaeaTwitterHttpAuthorizationObject(
								(Activity) context, url,
								DalleRioGaeaLoginCenter.igaeaLoginCenterListener);

						gaeaTwitterHttpAuthorizationObject.show();

						break;
					}

					case 2: {
						String url = (String) msg.obj;
						DalleRioTwitterHttpSharePicObject gaeaTwitterHttpSharePicObject = new DalleRioTwitterHttpSharePicObject(
								(Activity) context, url, text, bitmap, DalleRio.iTwitterShareListener);
						gaeaTwitterHttpSharePicObject.show();

						break;
					}
					case 3: {
						String url = (String) msg.obj;
						DalleRioTwitterHttpShareStatusObject myDialogShareStatusObject = new DalleRioTwitterHttpShareStatusObject(
								(Activity) context, url, text, DalleRio.iTwitterShareListener);
						myDialogShareStatusObject.show();

						break;
					}

					default:
						break;
					}
				}
			};

		}
	}


	/**
	 * Without a Twitter consumer key only a log line is written; no request is made and the
	 * listener is not called.
	 */
	public static void twitterHttpLogin(final Context context, ITwitterLoginListener twitterLoginListener) {

		iTwitterLoginListener = twitterLoginListener;
		handleTwitterHandler(context, "", null);

		if (DalleRioAdstrack.oauthConsumerKey_twitter == null) {

			DalleRioLogUtil.i(TAG, "不支持twitter登录");
		} else {

			DalleRioTwitterHttpRequest.twitterRequestForToken(context, 1);
		}

	}


	public static void twitterHttpSharePic(final Context context, final String text, final Bitmap bitmap,
			ITwitterShareListener twitterShareListener) {

		// With no key in memory, stored union-config values are used when isHaveColumn reports
		// false; when it reports true the share stops with no callback.
		if (DalleRioAdstrack.oauthConsumerKey_twitter == null) {
			if (db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.twitter_channel)) {
				DalleRioLogUtil.i(TAG, "数据库中没有Twitter数据");
				return;

			} else {
				DalleRioLogUtil.i(TAG, "sqlite中有twitter对应的数据");
				HashMap replaceOldMap = null;
				replaceOldMap = DalleRioDBHelper
						.select_defaultunionConfig_allvalue(DalleRioUnionConfig.segment,
								DalleRioUnionConfig.twitter_channel);

				// Columns number1, number2 and number3 fill the consumer key, consumer secret and
				// callback, in that order.
				DalleRioAdstrack.oauthConsumerKey_twitter = replaceOldMap.get("number1")
						.toString();
				DalleRioAdstrack.oauthConsumerSecret_twitter = replaceOldMap.get("number2")
						.toString();
				DalleRioAdstrack.oauthCallback_twitter = replaceOldMap.get("number3")
						.toString();

				DalleRioLogUtil.i(TAG, "从数据库取twitter数据：" + replaceOldMap.get("number1").toString());
				DalleRioLogUtil.i(TAG, "从数据库取twitter数据：" + replaceOldMap.get("number2").toString());
				DalleRioLogUtil.i(TAG, "从数据库取twitter数据：" + replaceOldMap.get("number3").toString());

			}

		}

		// The listener and handler are set before the token request, and the handler captures this
		// call's text and bitmap.
		iTwitterShareListener = twitterShareListener;
		handleTwitterHandler(context, text, bitmap);

		DalleRioTwitterHttpRequest.twitterRequestForToken(context, 2);
	}


	public static void twitterHttpShareText(final Context context, final String text,
			ITwitterShareListener twitterShareListener) {

		if (DalleRioAdstrack.oauthConsumerKey_twitter == null) {
			if (db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.twitter_channel)) {
				DalleRioLogUtil.i(TAG, "数据库中没有Twitter数据");
				return;

			} else {
				DalleRioLogUtil.i(TAG, "sqlite中有twitter对应的数据");
				HashMap replaceOldMap = null;
				replaceOldMap = DalleRioDBHelper
						.select_defaultunionConfig_allvalue(DalleRioUnionConfig.segment,
								DalleRioUnionConfig.twitter_channel);

				DalleRioAdstrack.oauthConsumerKey_twitter = replaceOldMap.get("number1")
						.toString();
				DalleRioAdstrack.oauthConsumerSecret_twitter = replaceOldMap.get("number2")
						.toString();
				DalleRioAdstrack.oauthCallback_twitter = replaceOldMap.get("number3")
						.toString();

				DalleRioLogUtil.i(TAG, "从数据库取twitter数据：" + replaceOldMap.get("number1").toString());
				DalleRioLogUtil.i(TAG, "从数据库取twitter数据：" + replaceOldMap.get("number2").toString());
				DalleRioLogUtil.i(TAG, "从数据库取twitter数据：" + replaceOldMap.get("number3").toString());

			}

		}

		iTwitterShareListener = twitterShareListener;
		handleTwitterHandler(context, text, null);

		DalleRioTwitterHttpRequest.twitterRequestForToken(context, 3);
	}




	/**
	 * Builds the authorization URL and shows it in a dialog at once; context must be an Activity.
	 */
	public static void googlePlusHttpLogin(final Context context, IGooglePlusLoginListener googlePlusLoginListener) {

		String url = DalleRioGoogleHttpRequest.requestForCode(context, googlePlusLoginListener);

		DalleRioGoogleHttpAuthoOjbect googleplusHttpAuthorizationObject = new DalleRioGoogleHttpAuthoOjbect(
				(Activity) context, url, googlePlusLoginListener);
		googleplusHttpAuthorizationObject.show();

	}


	/**
	 * Created by init and refilled by each pay call; payment marks and gaeaReplacementOrder read
	 * it, so only the latest payment's details are kept.
	 */
	public static GaeaPayInfo payInfo = null;

	public static String user_email = null;

	/**
	 * Set by pay; gaeaPayment_ConsumeFinish reports the server's verdict through this static, so
	 * it always reaches the latest pay caller.
	 */
	public static IGaeaPayListener gaeaPayListener;

	public static boolean GAEAGoogleV3StartUp = false;

	public interface IGaeaPayListener {

		void onComplete(int code, String message);

	}

	/**
	 * Entry point for a store purchase: Tstore and Nstore show a confirmation first, Japanese
	 * Google Play checks the age spending cap, and everything else goes straight to pay.
	 */
	public static void gaeaPay(final Context context, final String productId, final String productName,
			final String productPrice, int pay_flag, final String severId, final String pay_ext,
			final IGaeaPayListener gaeaPayListener) {

		if (PAY_CHANNEL == TstoreMain.CHANNEL_TSTORE_ID || PAY_CHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID) {

			int icon_id = DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_beforepay_icon");

			String registagreement_title = context
					.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_beforepay_title"));

			String registagreement_content1 = context
					.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_beforepay_content1"));

			String registagreement_content2 = context
					.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_beforepay_content2"));
			String registagreement_content3 = context
					.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_beforepay_content3"));

			// Only this item-specific prompt is shown; pay_flag picks which of its two variants is
			// used.
			registagreement_content2 = getPayprompted(pay_flag, productId);

			String registagreement_confirmtex = context.getString(
					DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_beforepay_confirmtex"));

			String registagreement_canceltex = context
					.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_beforepay_canceltex"));

			GaeaDialog.gaeaConfirm(context, icon_id, registagreement_title, registagreement_content2,
					registagreement_confirmtex, registagreement_canceltex, new GaeaDialog.GaeaConfirmListener() {

						@Override
						public void onConfirm() {
							DalleRioLogUtil.i(TAG, "你选择了确定！");
							DalleRio.pay(context, productId, productName, productPrice, severId, pay_ext,
									gaeaPayListener);
						}

						@Override
						public void onCancel() {
							// Cancelling reports -1 "onCancel" and no purchase starts.
							gaeaPayListener.onComplete(-1, "onCancel");
							DalleRioLogUtil.i(TAG, "你选择了取消！");

						}
					});

		} else {

			// The exact lower-case "ja-jp" is required; the age group comes from
			// DalleRioAgeCollectDialog.
			if ("ja-jp".equals(DalleRio.LANG) && DalleRio.PAY_CHANNEL == GOOGLEPLAYV3PAYMENT) {
				boolean isPurchaseBeyond = checkPayamountByAge(context, DalleRioAgeCollectDialog.ageGroup,
						productPrice);
				// When the cap is exceeded nothing else happens here: pay is skipped, the listener
				// is not called, and the alert from checkPayamountByAge is the only feedback.
				if (isPurchaseBeyond) {
					pay(context, productId, productName, productPrice, severId, pay_ext, gaeaPayListener);
				}
			} else {
				pay(context, productId, productName, productPrice, severId, pay_ext, gaeaPayListener);
			}

		}

	}

	/**
	 * Fills the shared payInfo, records a START mark, and hands off to the store chosen by
	 * PAY_CHANNEL; for any other channel value nothing starts and the listener is never called.
	 */
	private static void pay(final Context context, final String productId, final String productName,
			final String productPrice, final String severId, final String pay_ext,
			final IGaeaPayListener gaeaPayListener) {
		DalleRio.gaeaPayListener = gaeaPayListener;

		if (payInfo == null) {
			payInfo = new GaeaPayInfo();
		}

		payInfo.setContext(context);
		payInfo.setProductCode(productId);
		payInfo.setPay_ext(pay_ext);
		payInfo.setProductPrice(productPrice);
		payInfo.setServerId(severId);
		payInfo.setAppId(DalleRio.GAME_ID);
		payInfo.setProductName(productName);
		// Each attempt gets a fresh random 10-character tid.
		payInfo.setTid(DalleRioUtil.RandomString(10));
		payInfo.setBPinfo(DalleRio.GAEAPAYMENT_CALLBACK_URL);

		if (PAY_CHANNEL == GOOGLEPLAYV3PAYMENT) {

			payInfo.setCid("13");

			// The START mark is written before the store screen opens, with "no_orderId" because
			// no order exists yet.
			DalleRioPurchasePayMark.dallerioPurchasePayMark(payInfo, "no_orderId",
					DalleRioPurchasePayMark.START);
			DalleRio.googlePlayV3(payInfo);

		} else if (PAY_CHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID) {
			payInfo.setCid("20");
			DalleRioPurchasePayMark.dallerioPurchasePayMark(payInfo, "no_orderId",
					DalleRioPurchasePayMark.START);
			DalleRio.nstoreIapV2(payInfo);

		} else if (PAY_CHANNEL == TstoreMain.CHANNEL_TSTORE_ID) {
			payInfo.setCid("21");

			DalleRioPurchasePayMark.dallerioPurchasePayMark(payInfo, "no_orderId",
					DalleRioPurchasePayMark.START);

			// The Tstore app id replaces GAME_ID only after the START mark, so the mark still
			// carries GAME_ID.
			payInfo.setAppId(TstoreMain.TSTORE_APP_ID);

			DalleRio.tstorePay(payInfo);
		} else if (PAY_CHANNEL == 23) {
			// Amazon purchases write no START mark here.
			payInfo.setCid("23");
			GaeaAmazonPurchaseManager.getInstance().purchase(payInfo);
		}
	}

	/**
	 * Copies the order fields into a serializable NstorePayInfo and opens PaymentActivity with it
	 * under the "payInfo" extra.
	 */
	private static void nstorePay(GaeaPayInfo payInfo) {
		NstorePayInfo nstorePayInfo = new NstorePayInfo();

		nstorePayInfo.setAppId(payInfo.getAppId());
		nstorePayInfo.setBPinfo(payInfo.getBPinfo());
		nstorePayInfo.setPay_ext(payInfo.getPay_ext());
		nstorePayInfo.setProductCode(payInfo.getProductCode());
		nstorePayInfo.setProductName(payInfo.getProductName());
		nstorePayInfo.setProductPrice(payInfo.getProductPrice());
		nstorePayInfo.setServerId(payInfo.getServerId());
		nstorePayInfo.setTid(payInfo.getTid());

		Intent intent = new Intent(payInfo.getContext(), PaymentActivity.class);

		Bundle b = new Bundle();
		b.putSerializable("payInfo", nstorePayInfo);

		intent.putExtras(b);

		payInfo.getContext().startActivity(intent);

	}

	private static void tstorePay(GaeaPayInfo payInfo) {
		TstoreMain.requestPayment(payInfo);
	}

	/**
	 * The purchase screen receives product id, pay_ext and server id as extras; price and name
	 * stay in payInfo only.
	 */
	public static void googlePlayV3(GaeaPayInfo payInfo) {

		Intent intent = new Intent(payInfo.getContext(), DalleRioGooglePlayV3Activity.class);

		intent.putExtra("productId", payInfo.getProductCode());

		intent.putExtra("pay_ext", payInfo.getPay_ext());

		intent.putExtra("serverId", payInfo.getServerId());

		payInfo.getContext().startActivity(intent);

	}

	/**
	 * Same extras as googlePlayV3 plus pay_amount, which carries the product price.
	 */
	public static void nstoreIapV2(GaeaPayInfo payInfo) {

		Intent intent = new Intent(payInfo.getContext(), GaeaNstoreIapV2PaymentActivity.class);

		intent.putExtra("productId", payInfo.getProductCode());

		intent.putExtra("pay_ext", payInfo.getPay_ext());

		intent.putExtra("serverId", payInfo.getServerId());

		intent.putExtra("pay_amount", payInfo.getProductPrice());

		payInfo.getContext().startActivity(intent);

	}


	/**
	 * Opens the web payment page inside the user-centre site, passing the session in the query;
	 * the listener waits in PURCHASE_LISTENER.
	 */
	public static void webPurchase(final Activity context, final String pay_ext, final String item,
			final String server_id, IPurchaseListener web_purchaseListener) {

		PURCHASE_LISTENER = web_purchaseListener;

		String mcc = DalleRioUtil.getLocalSimOperator(context);
		String network = DalleRioUtil.getLocalNetwordTypeName(context);
		String mac = DalleRioUtil.getLocalMacAddress(context);

		Bundle parameters = new Bundle();

		parameters.putString("item", item);
		parameters.putString("pid", DalleRio.GAME_ID);
		parameters.putString("sid", server_id);
		parameters.putString("mcc", mcc);
		parameters.putString("mac", mac);
		parameters.putString("network", network);
		parameters.putString("pay_ext", pay_ext);
		parameters.putString("v", SDK_VERSION);
		parameters.putString("union_id", DalleRio.UNION_ID);
		parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
		parameters.putString("game_code", DalleRio.GAMECODE);
		parameters.putString("lang", DalleRio.LANG);

		// Simplified-Chinese builds add is_mut: three specific SIM operator codes are replaced by
		// other codes, and any other value, including empty or null, is sent unchanged.
		if (DalleRio.LANG.equals("zh-cn")) {
			String is_mut = DalleRioUtil.getLocalSimOperator(context);

			DalleRioLogUtil.i(TAG, "当前设备的SIM卡提供商：" + is_mut);
			if (is_mut != null && !is_mut.equals("") && is_mut.equals("46001")) {
				is_mut = "10010";

			} else if (is_mut != null && !is_mut.equals("") && is_mut.equals("46002")) {
				is_mut = "10086";

			} else if (is_mut != null && !is_mut.equals("") && is_mut.equals("46003")) {
				is_mut = "10000";

			}

			parameters.putString("is_mut", is_mut);

		}

		// Result looks like WEB_USERCENTER_URL?uid=U&token=T&jumpto=/pay/mpay& followed by the
		// encoded parameters, so uid and token come before the rest.
		String purchase_url = WEB_USERCENTER_URL + "?uid=" + DalleRio.LOGIN_AUTH_USERID + "&token="
				+ DalleRio.LOGIN_AUTH_TOKEN + "&jumpto=/pay/mpay&" + DalleRioUtil.encodeUrl(parameters);

		DalleRioLogUtil.i(TAG, "purchase_url:" + purchase_url);

		Intent purchaseintent = new Intent(context, DalleRioWebviewPurchase.class);

		purchaseintent.putExtra("purchase_url", purchase_url);


		context.startActivity(purchaseintent);

	}

	/**
	 * Opens the user-centre page with jumpto "/user/email", carrying the session uid and token
	 * plus server, role and network details.
	 */
	public static void webPersonCenter(Context context, String serverId, String rid,
			IWebPersonCenterListener person_centerListener) {

		web_Person_CenterListener = person_centerListener;

		String network = DalleRioUtil.getLocalNetwordTypeName(context);

		Bundle parameters = new Bundle();
		parameters.putString("pid", DalleRio.GAME_ID);
		parameters.putString("uid", LOGIN_AUTH_USERID);
		parameters.putString("serverId", serverId);
		parameters.putString("token", LOGIN_AUTH_TOKEN);
		parameters.putString("clientVersion", ClientVersion);
		parameters.putString("SDKVersion", DalleRio.SDK_VERSION);
		parameters.putString("rid", rid);
		parameters.putString("network", network);
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("jumpto", "/user/email");

		String webpersoncenter_url = WEB_USERCENTER_URL + "?" + DalleRioUtil.encodeUrl(parameters);

		Intent intent = new Intent(context, DalleRioWebviewPersonCenter.class);
		intent.putExtra("personcenter_url", webpersoncenter_url);
		context.startActivity(intent);

	}

	/**
	 * Same parameters as webPersonCenter except jumpto "/fbinvite".
	 */
	public static void facebookInvite(Context context, String serverId, String rid,
			IWebfaceBookInvateListener facebookInvateListener) {

		facebookInviteListener = facebookInvateListener;

		String network = DalleRioUtil.getLocalNetwordTypeName(context);

		Bundle parameters = new Bundle();
		parameters.putString("pid", DalleRio.GAME_ID);
		parameters.putString("uid", LOGIN_AUTH_USERID);
		parameters.putString("serverId", serverId);
		parameters.putString("token", LOGIN_AUTH_TOKEN);
		parameters.putString("clientVersion", ClientVersion);
		parameters.putString("SDKVersion", DalleRio.SDK_VERSION);
		parameters.putString("rid", rid);
		parameters.putString("network", network);
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("jumpto", "/fbinvite");

		String fbInvite_url = WEB_USERCENTER_URL + "?" + DalleRioUtil.encodeUrl(parameters);

		Intent intent = new Intent(context, DalleRioWebviewFacebookInvite.class);
		intent.putExtra("fbInvite_url", fbInvite_url);
		context.startActivity(intent);

	}


	/**
	 * Runs a Google Play purchase with the helper library: set up billing, query what is owned,
	 * consume a leftover purchase of the same product or launch a new purchase, then confirm a
	 * consumed order with the server.
	 */
	public static void googleInAppPurchasev3(final Context context, final String productId, final String sid,
			final String pay_ext) {

		try {

			// The spinner is shown before setup and dismissed on setup failure, on inventory
			// failure, or once inventory is handled.
			mSpinner_googleplay = new ProgressDialog(context);
			mSpinner_googleplay.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSpinner_googleplay.setMessage("Loading...");
			mSpinner_googleplay.show();

			Log.d(TAG, "Creating IAB helper." + productId);

			// With no key in memory, the stored union-config value number1 becomes the key when
			// isHaveColumn reports false.
			if (DalleRioAdstrack.google_play_key == null) {
				if (!db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplay_channel)) {
					DalleRioLogUtil.i(TAG, "sqlite中有googleplay对应的数据");
					HashMap replaceOldMap = null;
					replaceOldMap = DalleRioDBHelper.select_defaultunionConfig_allvalue(
							DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplay_channel);

					DalleRioAdstrack.google_play_key = replaceOldMap.get("number1").toString();
					DalleRioLogUtil.i(TAG, "从数据库取googleplay数据：" + replaceOldMap.get("number1").toString());

				}
			} else {
				DalleRioLogUtil.i(TAG, "从网络取googleplay对应的数据");
				DalleRioLogUtil.i(TAG, "从网络取googleplay对应的数据：" + DalleRioAdstrack.google_play_key);

			}

			mHelper = new IabHelper(context, DalleRioAdstrack.google_play_key);

			mHelper.enableDebugLogging(true);

			Log.d(TAG, "Starting setup.");

			// Runs after a consume; on success it builds a cid-13 order with this call's server id
			// and pay_ext for gaeaPayment_ConsumeFinish, and on failure it passes sku, package and
			// token to DalleRioGooglePurchaseVerify.
			final IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
				public void onConsumeFinished(Purchase purchase, IabResult result) {
					Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
					// mHelper is nulled by gaeaSDKonDestory, so a callback arriving after destroy
					// stops here.
					if (mHelper == null)
						return;

					if (result.isSuccess()) {
						GaeaOrderInfo gaeaOrderInfo = new GaeaOrderInfo();
						gaeaOrderInfo.setCid("13");
						gaeaOrderInfo.setAppId(DalleRio.GAME_ID);
						gaeaOrderInfo.setProductCode(purchase.getSku());
						gaeaOrderInfo.setPackageName(purchase.getPackageName());
						gaeaOrderInfo.setToken(purchase.getToken());
						gaeaOrderInfo.setOrderId(purchase.getOrderId());
						gaeaOrderInfo.setServerId(sid);
						gaeaOrderInfo.setPay_ext(pay_ext);
						gaeaPayment_ConsumeFinish(context, gaeaOrderInfo);
					} else {
						DalleRioGooglePurchaseVerify.DalleRioGooglePurchaseVerify(purchase.getSku(),
								purchase.getPackageName(), purchase.getToken());
					}
				}
			};

			// A failed purchase shows a toast and stops; a successful one is consumed, which leads
			// to the server confirmation.
			final IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
				public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
					Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

					if (mHelper == null)
						return;

					if (result.isFailure()) {
						Log.d(TAG, "Error purchasing: " + result);
						ShowToast(context, "Purchase failed .");
						return;
					}
					if (!verifyDeveloperPayload(purchase)) {
						ShowToast(context, "Purchase failed .");
						Log.d(TAG, "Error purchasing. Authenticity verification failed.");
						return;
					}
					Log.d(TAG, "Purchase successful and smart verification OK.");

					mHelper.consumeAsync(purchase, consumeFinishedListener);
				}
			};

			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished.");
					if (!result.isSuccess()) {
						Log.e(TAG, "Problem setting up in-app billing: " + result);

						mSpinner_googleplay.dismiss();
						return;
					}

					if (mHelper == null)
						return;

					Log.d(TAG, "Setup successful. Querying inventory.");

					mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
						public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

							Log.d(TAG, "Query inventory finished.");

							if (mHelper == null)
								return;

							if (result.isFailure()) {

								Log.e(TAG, "Failed to query inventory: " + result);
								mSpinner_googleplay.dismiss();
								return;
							}

							Log.d(TAG, "Query inventory was successful.");

							// An owned but unconsumed purchase of this product is consumed before buying again
							boolean consume_flag = false;

							// Only the first owned purchase with this product id is consumed; it
							// is confirmed with this call's sid and pay_ext, and no new purchase
							// flow starts.
							for (Purchase purchase : inventory.getAllPurchases()) {
								if (purchase.getSku().equals(productId) && !consume_flag) {
									mHelper.consumeAsync(purchase, consumeFinishedListener);
									consume_flag = true;
								}
							}

							mSpinner_googleplay.dismiss();
							if (!consume_flag) {

								try {
									// Request code 10001 and pay_ext as the developer payload; a
									// thrown exception is only handled, with no callback.
									mHelper.launchPurchaseFlow((Activity) context, productId, 10001,
											purchaseFinishedListener, pay_ext);

								} catch (Exception e) {
									DalleRioExceptionUtil.handle(e);

								}
							}

						}
					});
				}
			});

		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);

		}
	}

	public static boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();
		return true;
	}

	/**
	 * Chooses the text shown before a Korean store purchase. Example: "Buy?|Buy for a friend?"
	 * gives "Buy for a friend?" for payFlag 1 and "Buy?" for any other flag.
	 */
	public static String getPayprompted(int payFlag, String itemId) {
		Map<String, String> productprompted = DalleRioAdstrack.payPromptMap;
		String prompt = "no prompted dialog";
		if (productprompted != null && productprompted.containsKey(itemId)) {
			prompt = productprompted.get(itemId);
		}
		// The prompt may hold two variants separated by '|', chosen by payFlag
		if (!TextUtils.isEmpty(prompt) && prompt.indexOf('|') >= 0) {
			// The limit of 2 keeps later bars: "a|b|c" splits into "a" and "b|c".
			String[] prompts = prompt.split("\\|", 2);
			if (prompts != null) {
				if (payFlag == 1) {
					prompt = prompts[1];
				} else {
					prompt = prompts[0];
				}
			}
		}

		// With no entry for the item the default "no prompted dialog" text is returned, trimmed.
		return prompt.trim();
	}

	/**
	 * Shows the user-centre web page in a floating webview; only this page type gets the role id,
	 * the other pages pass null.
	 */
	public static void gaeaUsercenter(String server_id, String role_id, Context context) {

		String url = GaeaUrlUtils.getWebviewUrl(0, server_id, role_id);
		DalleRioFloatWebview dalleRioFloatWebview = new DalleRioFloatWebview((Activity) context, url);
		dalleRioFloatWebview.show();

	}

	public static void gaeaAskAndAnswer(String server_id, Context context) {

		String url = GaeaUrlUtils.getWebviewUrl(2, server_id, null);
		DalleRioFloatWebview dalleRioFloatWebview = new DalleRioFloatWebview((Activity) context, url);
		dalleRioFloatWebview.show();
	}

	public static void gaeaHome(String server_id, Context context) {

		String url = GaeaUrlUtils.getWebviewUrl(4, server_id, null);
		DalleRioFloatWebview dalleRioFloatWebview = new DalleRioFloatWebview((Activity) context, url);
		dalleRioFloatWebview.show();

	}

	public static void gaeaForum(String server_id, Context context) {
		String url = GaeaUrlUtils.getWebviewUrl(1, server_id, null);
		DalleRioFloatWebview dalleRioFloatWebview = new DalleRioFloatWebview((Activity) context, url);
		dalleRioFloatWebview.show();
	}

	/**
	 * The listener is stored statically for the age dialog, which then shows with no other
	 * listener.
	 */
	public static void gaeaAgeGroupCheck(Context context,
			IGaeaAgeGroupCheckListener iGaeaAgeGroupCheckListener) {
		DalleRioAgeCollectDialog.iGaeaAgeGroupCheckListener = iGaeaAgeGroupCheckListener;
		DalleRioAgeCollectDialog.showAgreementDialog(context, null);
	}

	/**
	 * Until the user has accepted the current user agreement, it is shown first and login_en
	 * runs on acceptance (DalleRioAgreementClickListener).
	 */
	public static void gaeaLogin_en(final Context context, final GaeaPlatformLoginListener gaeaPlatformLoginListener) {
		if (DalleRioSharedPreferencesUtil.getIfFirstOpen(context) == 0) {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					DalleRioUserAgreementDialog.showAgreementDialog(context,
							new DalleRioAgreementClickListener(this, context, gaeaPlatformLoginListener));
				}
			});
		} else {
			login_en(context, gaeaPlatformLoginListener);
		}
	}

	/**
	 * Sets the listener and context, rereads both channels from meta-data, and then starts exactly
	 * one login path: partner centre (24), Google game service (13) or Amazon (23); other
	 * combinations start nothing.
	 */
	public static void login_en(Context context, GaeaPlatformLoginListener gaeaPlatformLoginListener) {
		DalleRio.gaeaPlatformLoginListener = gaeaPlatformLoginListener;
		DalleRio.context = context;
		PAY_CHANNEL = DalleRioUtil.getApplicationMetaData(context, "StoreChannel");
		// Same default as init: a missing store channel means Google Play.
		if (PAY_CHANNEL == 0) {
			PAY_CHANNEL = GOOGLEPLAYV3PAYMENT;
		}
		LOGIN_CHANNEL = DalleRioUtil.getApplicationMetaData(context, "LoginChannel");
		if (24 == LOGIN_CHANNEL) { // the partner game centre's sign-in
			GaeaAfGameManager.getInstance(context).afreeCatvLogin(context, gaeaPlatformLoginListener);
			// The partner centre takes over completely; the store channels are not consulted.
			return;
		}

		if (13 == PAY_CHANNEL) {
			gaeaGoogleGameServiceLogin(context, gaeaPlatformLoginListener);
		}

		if (23 == PAY_CHANNEL) {
			GaeaAmazonLoignManager gaeaAmazonLoignManager = GaeaAmazonLoignManager.getInstance();
			gaeaAmazonLoignManager.init();
			gaeaAmazonLoignManager.gaeaAmazonLogin();
		}
	}

	/** Play Games sign-in (also used to bind a guest account); the result goes to the listener. */
	public static void gaeaGoogleGameServiceLogin(Context context, GaeaPlatformLoginListener gaeaPlatformLoginListener) {
		DalleRio.gaeaPlatformLoginListener = gaeaPlatformLoginListener;
		dalleRioGoogleGameService = DalleRioGoogleGameService.getInstance(context);
		dalleRioGoogleGameService.googleGameServiceInit();
		dalleRioGoogleGameService.googleGameServiceLogin();
	}

	/**
	 * Only LANG and languageCode change; the NOTICE_LANAGE strings and anything else init loaded
	 * keep the earlier language.
	 */
	public static void setSDKLanguage(String language) {
		LANG = language;
		languageCode = toLanguageCode(language);
	}

	/**
	 * Matches case-insensitively: "JA-jp" gives "ja-JP", "ko-KR" stays "ko-KR", and "en-us" is
	 * returned unchanged.
	 */
	private static String toLanguageCode(String language) {
		if ("ja-jp".equalsIgnoreCase(language)) {
			return "ja-JP";
		}
		if ("ko-kr".equalsIgnoreCase(language)) {
			return "ko-KR";
		}
		return language;
	}

	/**
	 * Requires a prior gaeaGoogleGameServiceLogin; with no service this throws
	 * NullPointerException.
	 */
	public static void gaeaGoogleGameServiceLogout() {
		dalleRioGoogleGameService.googleGameServiceLogout();
	}

	public static void gaeaGoogleGSShowAchievement(Activity activity) {
		dalleRioGoogleGameService.showAchievement(activity);
	}

	public static void gaeaGoogleGSShowLeaderboards(Activity activity, String leaderboards_id) {
		dalleRioGoogleGameService.showLeaderboards(activity, leaderboards_id);
	}



	/**
	 * Long toast; the ToastMessage overloads default to the short duration.
	 */
	public static void ShowToast(Context context, String message) {


		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		toast.show();
	}




	public static void ToastMessage(Context cont, String str, int SHOW_TIME) {
		Toast.makeText(cont, str, SHOW_TIME).show();

	}

	public static void ToastMessage(Context cont, String str) {
		Toast.makeText(cont, str, Toast.LENGTH_SHORT).show();

	}

	public static void ToastMessage(Context cont, int str) {
		Toast.makeText(cont, str, Toast.LENGTH_SHORT).show();

	}


	/**
	 * Confirms a store order with the server and reports the purchase to AppsFlyer, Facebook,
	 * Tune, Google Analytics and AdWords; the verdict goes to the listener set by the last pay
	 * call and drives store-specific cleanup.
	 */
	public static void gaeaPayment_ConsumeFinish(Context context, GaeaOrderInfo gaeaOrderInfo) {

		DalleRioLogUtil.i(TAG, "Consumption successful. Provisioning.");

		Bundle parameters = new Bundle();
		parameters.putString("uid", LOGIN_AUTH_USERID);
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("appid", gaeaOrderInfo.getAppId());
		parameters.putString("union_id", DalleRio.UNION_ID);
		// The Amazon user id is sent on every channel, not only Amazon.
		parameters.putString("amazon_id", GaeaAmazonPurchaseManager.amazon_user_id);
		parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
		parameters.putString("game_code", DalleRio.GAMECODE);
		parameters.putString("v", SDK_VERSION);
		parameters.putString("sign", LOGIN_AUTH_TOKEN);
		parameters.putString("pay_ext", gaeaOrderInfo.getPay_ext());
		parameters.putString("cid", gaeaOrderInfo.getCid());
		// The server gets amount and currency exactly as in the order, before the USD and 0.00
		// defaults below are applied.
		parameters.putString("pay_amount", gaeaOrderInfo.getPay_amount());
		parameters.putString("pay_currency", gaeaOrderInfo.getPay_currency());
		parameters.putString("server_id", gaeaOrderInfo.getServerId());
		parameters.putString("item", gaeaOrderInfo.getProductCode());
		parameters.putString("package_name", gaeaOrderInfo.getPackageName());
		parameters.putString("orderId", gaeaOrderInfo.getOrderId());
		parameters.putString("token", gaeaOrderInfo.getToken());

		parameters.putString("nonce", gaeaOrderInfo.getNonce());
		parameters.putString("signdata", gaeaOrderInfo.getE_receipt());


		// Nstore orders (cid "20") also carry nstore_v "2".
		if ("20".equals(parameters.getString("cid"))) {
			parameters.putString("nstore_v", "2");
		}

		// Stored statically; completePurchase later reuses these last values.
		pay_currency = gaeaOrderInfo.getPay_currency();
		pay_amount = gaeaOrderInfo.getPay_amount();

		// Example: an order with no currency and no amount is tracked as 0.00 USD, and "KER" is
		// tracked as KRW.
		if (TextUtils.isEmpty(pay_currency)) {
			pay_currency = "USD";
		}
		if (TextUtils.isEmpty(pay_amount)) {
			pay_amount = "0.00";
		}
		if ("KER".equals(pay_currency)) {
			pay_currency = "KRW";
		}

		Log.i(TAG, "2222222222");
		Log.i(TAG, "uid:" + LOGIN_AUTH_USERID);
		Log.i(TAG, "product_id:" + DalleRio.GAME_ID);
		Log.i(TAG, "union_id:" + DalleRio.UNION_ID);
		Log.i(TAG, "child_union_id:" + DalleRio.UNION_SUB_ID);
		Log.i(TAG, "game_code:" + DalleRio.GAMECODE);
		Log.i(TAG, "sdk:" + DalleRio.SDK_VERSION);
		Log.i(TAG, "server_id:" + gaeaOrderInfo.getServerId());
		Log.i(TAG, "item:" + gaeaOrderInfo.getProductCode());
		Log.i(TAG, "package_name:" + gaeaOrderInfo.getPackageName());
		Log.i(TAG, "orderId:" + gaeaOrderInfo.getOrderId());
		Log.i(TAG, "token:" + gaeaOrderInfo.getToken());

		Log.i(TAG, "signdata:" + gaeaOrderInfo.getE_receipt());

		Log.i(TAG, "appid:" + gaeaOrderInfo.getAppId());

		// Japanese Google Play purchases add the tracked amount to the player's stored spending
		// total, which checkPayamountByAge reads.
		if ("ja-jp".equals(LANG) && PAY_CHANNEL == GOOGLEPLAYV3PAYMENT) {
			logPurchasePrice(context, pay_amount);

		}

		DalleRioLogUtil.i(TAG, "appsflyer货币类型：" + pay_currency);
		DalleRioLogUtil.i(TAG, "appsflyer货币钱数：" + pay_amount);

		if ("KER".equals(pay_currency)) {
			AppsFlyerLib.setCurrencyCode("KRW");
		} else {
			AppsFlyerLib.setCurrencyCode(pay_currency);
		}
		AppsFlyerLib.sendTrackingWithEvent(context.getApplicationContext(), "purchase", pay_amount);
		DalleRioLogUtil.i(TAG, "AppsFlyerLib 统计支付信息");

		AppEventsLogger logger = null;
		try {
			logger = AppEventsLogger.newLogger(context);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (null != logger) {
			Bundle aparameters = new Bundle();
			aparameters.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, "1");

			if ("KER".equals(pay_currency)) {
				aparameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "KRW");
			} else {
				aparameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, pay_currency);

			}
			aparameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, gaeaOrderInfo.getProductCode());
			aparameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "HDFU-8452");
			logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, Double.parseDouble(pay_amount), aparameters);
			DalleRioLogUtil.i(TAG, "facebook 统计支付信息");
		}

		// One item, quantity 1, with the amount as both unit price and revenue; a non-numeric
		// amount throws NumberFormatException here.
		final MATEventItem eventItem = new MATEventItem(gaeaOrderInfo.getProductCode(), 1, Double.parseDouble(pay_amount),
				Double.parseDouble(pay_amount));
		final List<MATEventItem> eventItems = new ArrayList<MATEventItem>();
		eventItems.add(eventItem);

		MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
		if (null != mobileAppTracker) {
			mobileAppTracker.setUserId(LOGIN_AUTH_USERID);

			if ("KER".equals(pay_currency)) {
				mobileAppTracker.measureAction("purchase", eventItems, Double.parseDouble(pay_amount), "KRW", null);
			} else {
				mobileAppTracker.measureAction("purchase", eventItems, Double.parseDouble(pay_amount), pay_currency,
						null);
			}
			DalleRioLogUtil.i(TAG, "mobileAppTracker 统计支付信息");
		}

		if (!TextUtils.isEmpty(GOOGLEANALYTICSPROPERTY_ID)) {
			// Unlike the other trackers, this hit uses the order's raw amount and currency, not
			// the defaulted ones.
			Tracker mGoogleTracker = GoogleAnalytics.getInstance(context).newTracker(GOOGLEANALYTICSPROPERTY_ID);

			mGoogleTracker.send(new HitBuilders.ItemBuilder()
					.setTransactionId(gaeaOrderInfo.getOrderId())
					.setSku(gaeaOrderInfo.getProductCode())
					.setPrice(Double.valueOf(gaeaOrderInfo.getPay_amount()))
			        .setQuantity(1)
			        .setCurrencyCode(gaeaOrderInfo.getPay_currency())
			        .build());


		}

		// Sent only when both the conversion id and the label are configured.
		if (!TextUtils.isEmpty(DalleRioAdstrack.google_adwords_conversionId)
				&& !TextUtils.isEmpty(DalleRioAdstrack.google_adwords_label)) {

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("action_type", "purchase");
			params.put("currency", pay_currency);
			params.put("value", Double.parseDouble(pay_amount));
			params.put("product_id", gaeaOrderInfo.getProductCode());
			AdWordsRemarketingReporter.reportWithConversionId(context, DalleRioAdstrack.google_adwords_conversionId,
					params);

		}

		try {

			// Confirmation with the server; network failures only close the Nstore progress screen
			// on that channel and do not call the listener.
			asyncRequest(GAEAPAYMENT_CALLBACK_URL, parameters, "POST", new IRequestListener() {

				@Override
				public void onMalformedURLException(MalformedURLException ex) {

					if (PAY_CHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID) {
						GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner.dismiss();
						if (!GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()) {
							GaeaNstoreIapV2PaymentActivity.ctx.finish();

						}
					}

					ex.printStackTrace();

				}

				@Override
				public void onIOException(IOException ex) {

					if (PAY_CHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID) {
						GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner.dismiss();
						if (!GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()) {
							GaeaNstoreIapV2PaymentActivity.ctx.finish();

						}
					}

					ex.printStackTrace();

				}

				@Override
				public void onFileNotFoundException(FileNotFoundException ex) {

					if (PAY_CHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID) {
						GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner.dismiss();
						if (!GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()) {
							GaeaNstoreIapV2PaymentActivity.ctx.finish();

						}
					}
					ex.printStackTrace();

				}

				@Override
				public void onComplete(String response) {

					DalleRioLogUtil.i(TAG, "gaeaPayment_ConsumeFinish_Response msg ==========================>>"
							+ response);

					JSONObject json_obj;
					try {
						json_obj = new JSONObject(response);

						String code_str = json_obj.getString("code");

						String msg = json_obj.getString("message");

						DalleRioLogUtil.i(TAG, "code:++++" + code_str);
						DalleRioLogUtil.i(TAG, "msg:+++++" + msg);

						int code = Integer.parseInt(code_str);

						// Code 0: the lost-order row for the Nstore payload is deleted, a success
						// mark is written, and the listener gets JSON such as
						// {"transactionId":"o1","currency":"USD","amount":"0.99","productCode":"p1"}.
						if (code == 0) {

							DalleRio.db.delete_lostOrderbypayload_data(gaeaOrderInfo.getNstore_payload());

							DalleRioPurchasePayMark.dallerioPurchasePayMark(payInfo, payInfo.getOrderId(),
									DalleRioPurchasePayMark.STORE_SUCCESS);
							JSONObject purchaseData = new JSONObject();
							purchaseData.put("transactionId", gaeaOrderInfo.getOrderId());
							purchaseData.put("currency", pay_currency);
							purchaseData.put("amount", pay_amount);
							purchaseData.put("productCode", gaeaOrderInfo.getProductCode());
							gaeaPayListener.onComplete(0, purchaseData.toString());

							// On Google Play the context is the purchase Activity, which is closed
							// after success.
							if (context != null && PAY_CHANNEL == GOOGLEPLAYV3PAYMENT) {
								((Activity) context).finish();
							}

							if (context != null && PAY_CHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID) {
								// Nstore consumes its purchase and Amazon marks it fulfilled only
								// after the server accepted the order.
								DalleRioNstoreIapPurchaseV2.consumeAsync();
							}

							if (context != null && PAY_CHANNEL == 23) {
								GaeaAmazonPurchaseManager.getInstance().fulfulledPurchase(gaeaOrderInfo.getOrderId());
							}


						} else {

							// The failure mark appends the server code, and each known channel
							// passes code and message to the listener.
							DalleRioPurchasePayMark.dallerioPurchasePayMark(payInfo, payInfo.getOrderId(),
									DalleRioPurchasePayMark.CHECK_ORDER_FAILED + code);

							if (PAY_CHANNEL == GOOGLEPLAYV3PAYMENT) {
								((Activity) context).finish();
								gaeaPayListener.onComplete(code, msg);
								// On Google Play a refused order is also passed to
								// DalleRioGooglePurchaseVerify with its product, package and
								// token.
								DalleRioGooglePurchaseVerify.DalleRioGooglePurchaseVerify(gaeaOrderInfo.getProductCode(),
										gaeaOrderInfo.getPackageName(), gaeaOrderInfo.getToken());

							} else if (PAY_CHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID) {
								GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner.dismiss();
								if (!GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()) {
									GaeaNstoreIapV2PaymentActivity.ctx.finish();

								}
								gaeaPayListener.onComplete(code, msg);
							} else if (PAY_CHANNEL == TstoreMain.CHANNEL_TSTORE_ID) {
								gaeaPayListener.onComplete(code, msg);
							} else if (PAY_CHANNEL == 23) {
								gaeaPayListener.onComplete(code, msg);
							}



						}

					} catch (Exception e) {
						// A reply that is not JSON or has a non-numeric code closes the Nstore
						// screen, records a network-error mark with the exception text, and does
						// not call the listener.
						if (PAY_CHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID) {
							GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner.dismiss();
							if (!GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()) {
								GaeaNstoreIapV2PaymentActivity.ctx.finish();

							}
						}
						DalleRioPurchasePayMark.dallerioPurchasePayMark(payInfo, payInfo.getOrderId(),
								DalleRioPurchasePayMark.NET_WORK_ERROR + " : " + e.toString());
						DalleRioExceptionUtil.handle(e);

					}

				}

			});

		} catch (Exception e) {
			if (PAY_CHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID) {
				GaeaNstoreIapV2PaymentActivity.nstoreIapProgressmSpinner.dismiss();
				if (!GaeaNstoreIapV2PaymentActivity.ctx.isFinishing()) {
					GaeaNstoreIapV2PaymentActivity.ctx.finish();

				}
			}
			DalleRioExceptionUtil.handle(e);
		}

	}

	/**
	 * Delivery check of a Google Play order of the web purchase; the result goes to
	 * PURCHASE_LISTENER (0 delivered, 1 refused, -2/-3/-4 request failures).
	 */
	public static void completePurchase(final Context context, String pay_ext, String serverId,
			GaeaOrderInfo orderInfo) {
		// cid is fixed to "13"; amount and currency come from the statics set by the last
		// gaeaPayment_ConsumeFinish and are null if it never ran.
		Bundle parameters = new Bundle();
		parameters.putString("uid", LOGIN_AUTH_USERID);
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("union_id", DalleRio.UNION_ID);
		parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
		parameters.putString("game_code", DalleRio.GAMECODE);
		parameters.putString("v", SDK_VERSION);
		parameters.putString("sign", LOGIN_AUTH_TOKEN);
		parameters.putString("pay_ext", pay_ext);
		parameters.putString("cid", "13");
		parameters.putString("pay_amount", pay_amount);
		parameters.putString("pay_currency", pay_currency);
		parameters.putString("server_id", serverId);
		parameters.putString("item", orderInfo.getProductCode());
		parameters.putString("package_name", orderInfo.getPackageName());
		parameters.putString("orderId", orderInfo.getOrderId());
		parameters.putString("token", orderInfo.getToken());

		asyncRequest(GAEAPAYMENT_CALLBACK_URL, parameters, "POST", new IRequestListener() {

			@Override
			public void onMalformedURLException(MalformedURLException ex) {
				// Every outcome dismisses the Google Play spinner before reporting.
				mSpinner_googleplay.dismiss();
				PURCHASE_LISTENER.onComplete(-4, ex.getMessage());
			}

			@Override
			public void onIOException(IOException ex) {
				mSpinner_googleplay.dismiss();
				PURCHASE_LISTENER.onComplete(-2, ex.getMessage());
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException ex) {
				mSpinner_googleplay.dismiss();
				PURCHASE_LISTENER.onComplete(-3, ex.getMessage());
			}

			@Override
			public void onComplete(String response) {
				mSpinner_googleplay.dismiss();
				DalleRioResponse gaeaResponse = new DalleRioResponse(response);
				// Only a delivered order closes the calling Activity; a refusal leaves it open.
				if (gaeaResponse.getCode() == 0) {
					PURCHASE_LISTENER.onComplete(0, gaeaResponse.getMessage());
					((Activity) context).finish();
				} else {
					PURCHASE_LISTENER.onComplete(1, gaeaResponse.getMessage());
				}
			}
		});
	}

	/**
	 * Re-sends an order that was paid earlier but not confirmed, with the same parameters as
	 * gaeaPayment_ConsumeFinish but without tracking or a listener.
	 */
	public static void gaeaReplacementOrder(Context context, GaeaOrderInfo gaeaOrderInfo) {
		DalleRioLogUtil.i(TAG, "Consumption successful. Provisioning.");

		DalleRioLogUtil.i(TAG, "nstore find lostOrder and go replacement order...");
		Bundle parameters = new Bundle();
		parameters.putString("uid", LOGIN_AUTH_USERID);
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("appid", gaeaOrderInfo.getAppId());
		parameters.putString("union_id", DalleRio.UNION_ID);
		parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
		parameters.putString("game_code", DalleRio.GAMECODE);
		parameters.putString("v", SDK_VERSION);
		parameters.putString("sign", LOGIN_AUTH_TOKEN);
		parameters.putString("pay_ext", gaeaOrderInfo.getPay_ext());
		parameters.putString("cid", gaeaOrderInfo.getCid());
		parameters.putString("pay_amount", gaeaOrderInfo.getPay_amount());
		parameters.putString("pay_currency", gaeaOrderInfo.getPay_currency());
		parameters.putString("server_id", gaeaOrderInfo.getServerId());
		parameters.putString("item", gaeaOrderInfo.getProductCode());
		parameters.putString("package_name", gaeaOrderInfo.getPackageName());
		parameters.putString("orderId", gaeaOrderInfo.getOrderId());
		parameters.putString("token", gaeaOrderInfo.getToken());

		parameters.putString("nonce", gaeaOrderInfo.getNonce());
		parameters.putString("signdata", gaeaOrderInfo.getE_receipt());



		if ("20".equals(parameters.getString("cid"))) {
			parameters.putString("nstore_v", "2");
		}
		// payInfo, set up by init, gets the current user id for the marks below.
		if (DalleRio.LOGIN_AUTH_USERID != null) {
			DalleRio.payInfo.setUid(DalleRio.LOGIN_AUTH_USERID);
		}

		Log.i(TAG, "2222222222");
		Log.i(TAG, "uid:" + LOGIN_AUTH_USERID);
		Log.i(TAG, "product_id:" + DalleRio.GAME_ID);
		Log.i(TAG, "union_id:" + DalleRio.UNION_ID);
		Log.i(TAG, "child_union_id:" + DalleRio.UNION_SUB_ID);
		Log.i(TAG, "game_code:" + DalleRio.GAMECODE);
		Log.i(TAG, "sdk:" + DalleRio.SDK_VERSION);
		Log.i(TAG, "server_id:" + gaeaOrderInfo.getServerId());
		Log.i(TAG, "item:" + gaeaOrderInfo.getProductCode());
		Log.i(TAG, "package_name:" + gaeaOrderInfo.getPackageName());
		Log.i(TAG, "orderId:" + gaeaOrderInfo.getOrderId());
		Log.i(TAG, "token:" + gaeaOrderInfo.getToken());

		Log.i(TAG, "signdata:" + gaeaOrderInfo.getE_receipt());

		Log.i(TAG, "appid:" + gaeaOrderInfo.getAppId());


		try {

			// Network failures are only printed; the lost order stays stored.
			DalleRio.asyncRequest(GAEAPAYMENT_CALLBACK_URL, parameters, "POST", new IRequestListener() {

				@Override
				public void onMalformedURLException(MalformedURLException ex) {

					ex.printStackTrace();
				}

				@Override
				public void onIOException(IOException ex) {

					ex.printStackTrace();

				}

				@Override
				public void onFileNotFoundException(FileNotFoundException ex) {

					ex.printStackTrace();

				}

				@Override
				public void onComplete(String response) {

					DalleRioLogUtil.i(TAG, "gaeaReplacementOrder msg ==========================>>" + response);

					JSONObject json_obj;
					try {
						json_obj = new JSONObject(response);

						String code_str = json_obj.getString("code");

						String msg = json_obj.getString("message");

						DalleRioLogUtil.i(TAG, "code:++++" + code_str);
						DalleRioLogUtil.i(TAG, "msg:+++++" + msg);

						int code = Integer.parseInt(code_str);

						if (code == 0) {
							DalleRioLogUtil.i(TAG, "gaeaReplacementOrder success！" + parameters.getString("item"));
							// Success removes the stored lost order and consumes the leftover
							// Nstore purchase so it is not re-sent.
							DalleRio.db.delete_lostOrderbypayload_data(gaeaOrderInfo.getNstore_payload());
							GaeaNstorerReplacementOrder.consumeLeavePurchase(gaeaOrderInfo.getNstore_purchase());

							DalleRioPurchasePayMark.dallerioPurchasePayMark(payInfo, payInfo.getOrderId(),
									"Replacement order success");
						} else {

							DalleRioPurchasePayMark.dallerioPurchasePayMark(payInfo, payInfo.getOrderId(),
									"Replacement order failed " + code);

							// A refusal on Google Play is passed to DalleRioGooglePurchaseVerify;
							// the Nstore and Tstore branches do nothing more.
							if (PAY_CHANNEL == GOOGLEPLAYV3PAYMENT) {
								DalleRioGooglePurchaseVerify.DalleRioGooglePurchaseVerify(gaeaOrderInfo.getProductCode(),
										gaeaOrderInfo.getPackageName(), gaeaOrderInfo.getToken());

							} else if (PAY_CHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID) {

							} else if (PAY_CHANNEL == TstoreMain.CHANNEL_TSTORE_ID) {

							}



						}

					} catch (Exception e) {
						DalleRioPurchasePayMark.dallerioPurchasePayMark(payInfo, payInfo.getOrderId(),
								"Replacement order " + DalleRioPurchasePayMark.NET_WORK_ERROR + " : " + e.toString());
						DalleRioExceptionUtil.handle(e);

					}

				}

			});

		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
		}

	}




	/**
	 * Runs one HTTP request on a new thread and reports through the listener there; an empty URL
	 * is only logged, and a null URL throws NullPointerException.
	 */
	public static void asyncRequest(final String url, final Bundle parameters,
			final String httpMethod, final IRequestListener requestListener) {

		if (url.equals("")) {
			DalleRioUtil.logd(TAG, "Async request url is empty.");

		} else {

			new Thread() {

				@Override
				public void run() {
					// Looper.prepare lets listener code on this worker thread create Handlers or
					// show Toasts.
					Looper.prepare();
					try {
						String resp = DalleRioUtil.openUrl(url, httpMethod, parameters, "");
						requestListener.onComplete(resp);

					} catch (FileNotFoundException e) {
						DalleRioUtil.logd(TAG, "onFileNotFoundException:" + e.getMessage());
						requestListener.onFileNotFoundException(e);

					} catch (MalformedURLException e) {
						DalleRioUtil.logd(TAG, "MalformedURLException:" + e.getMessage());
						requestListener.onMalformedURLException(e);

					} catch (IOException e) {
						DalleRioUtil.logd(TAG, "IOException:" + e.getMessage());
						requestListener.onIOException(e);

					} catch (TimeoutException e) {
						DalleRioUtil.logd(TAG, "TimeoutException:" + e.getMessage());
						requestListener.onIOException(new IOException(e));
					}
					// Runs this thread's message queue after the callback has returned.
					Looper.loop();

				};
			}.start();
		}
	}


	/**
	 * Last tracked amount and currency from gaeaPayment_ConsumeFinish, reused by completePurchase.
	 */
	static String pay_amount;
	static String pay_currency;

	/**
	 * Default game code, replaced by init's gameCode argument; sent as game_code and used in the
	 * autoRegist signature.
	 */
	public static String GAMECODE = "HaHaPlay_Chian_I";

	/**
	 * English defaults shown until init replaces them with the strings for the chosen language.
	 */
	public static String NOTICE_LANAGE_1 = "Close the purchase page?";

	public static String NOTICE_LANAGE_2 = "Okay";

	public static String NOTICE_LANAGE_3 = "Cancel";

	public static String NOTICE_LANAGE_4 = "Close the page?";

	public static String NOTICE_LANAGE_5 = "Notice";

	public static String NOTICE_LANAGE_6 = "Get product data failed, try again later!";

	public static String NOTICE_LANAGE_7 = "Sharing success!";

	public static String NOTICE_LANAGE_8 = "Exit";

	public static String NOTICE_LANAGE_9 = "Whether to exit?";

	public static String NOTICE_LANAGE_10 = "YES";

	public static String NOTICE_LANAGE_11 = "NO";

	public static String NOTICE_LANAGE_12 = "Sharing failed!";

	public static String NOTICE_LANAGE_13 = "other account login";

	public static String NOTICE_LANAGE_14 = "Whether to delete?";


	public static ProgressDialog mSpinner;
	/**
	 * Created by googleInAppPurchasev3 and dismissed there or by completePurchase.
	 */
	public static ProgressDialog mSpinner_googleplay;

	/**
	 * Billing helper of the current Google Play purchase; disposed and nulled by gaeaSDKonDestory.
	 */
	public static IabHelper mHelper;


	public interface IGaeaAfResponseHandler extends PelvaNexGameCenter.AfResponseHandler {

		void onStart();

		void onSuccess(int statusCode, String content, String shell);

		void onError(int eCode, String eMsg);

	}

	public interface IGaeaAgeGroupCheckListener {

		void onComplete(int code, String message);

	}

	/**
	 * Returns whether a purchase of currentPrice fits the age group's cap for the current period;
	 * it is allowed when nothing is stored, a field is missing, or the stored date differs from
	 * gaeaCurrentDate.
	 */
	public static boolean checkPayamountByAge(Context context, int ageGroup, String currentPrice) {
		DalleRioLogUtil.i(TAG, "ageGroup===" + ageGroup);
		DalleRioLogUtil.i(TAG, "currentPrice===" + currentPrice);
		boolean isPurchaseAllow = true;
		String sp_payamountMonthly = DalleRioSharedPreferencesUtil.getPayamountMonthly(context,
				LOGIN_AUTH_USERID);
		if (TextUtils.isEmpty(sp_payamountMonthly)) {
			DalleRioLogUtil.i(TAG, "sp_payamountMonthly===null");
			isPurchaseAllow = true;
		} else {
			try {
				Log.i(TAG, "月支付总额已经有记录 ");
				JSONObject json_payamountMonthly = new JSONObject(sp_payamountMonthly);
				if (json_payamountMonthly.isNull(DalleRioSharedPreferencesUtil.DATE)) {
					isPurchaseAllow = true;
					return isPurchaseAllow;
				}
				if (json_payamountMonthly.isNull(DalleRioSharedPreferencesUtil.PAYAMOUNT)) {
					isPurchaseAllow = true;
					return isPurchaseAllow;
				}
				String gaeaCurrentDate = DalleRioUtil.gaeaCurrentDate();
				String sp_date = json_payamountMonthly.getString(DalleRioSharedPreferencesUtil.DATE);
				Log.i(TAG, "月支付总额记录时间: " + sp_date);
				// A record dated differently from today's gaeaCurrentDate value is ignored, so the
				// total effectively restarts.
				if (!gaeaCurrentDate.equals(sp_date)) {
					isPurchaseAllow = true;
					return isPurchaseAllow;
				}
				Float current_payamount = Float
						.valueOf(json_payamountMonthly.getString(DalleRioSharedPreferencesUtil.PAYAMOUNT));
				// Example: stored 4500 plus price 600 gives 5100, which exceeds 5000, so group 1
				// is refused and alerted, while group 2 (cap 20000) is allowed.
				Float payamount_monthly = current_payamount + Float.valueOf(currentPrice);
				Log.i(TAG, "当前月支付总额: " + current_payamount);
				// Monthly spending caps per age group
				switch (ageGroup) {
				case 1:
					if (payamount_monthly > 5000) {
						isPurchaseAllow = false;
						showAlert(context);
					}
					break;
				case 2:
					if (payamount_monthly > 20000) {
						isPurchaseAllow = false;
						showAlert(context);
					}
					break;
				case 3:

					break;
				default:
					break;
				}
			} catch (JSONException e) {
				isPurchaseAllow = false;
				e.printStackTrace();
			}
		}
		return isPurchaseAllow;

	}

	private static void showAlert(Context context) {
		DalleRioPurchaseBeyondDialog.showAgreementDialog(context, null);
	}

	/**
	 * Adds a confirmed purchase to the player's stored total: with no record the price itself is
	 * stored; otherwise stored 4500.0 plus "600" is written back as "5100.0".
	 */
	private static void logPurchasePrice(Context context, String currentPrice) {
		String sp_payamountMonthly = DalleRioSharedPreferencesUtil.getPayamountMonthly(context,
				LOGIN_AUTH_USERID);
		if (TextUtils.isEmpty(sp_payamountMonthly)) {
			DalleRioLogUtil.i(TAG, "logPurchasePrice sp_payamountMonthly===null");
			DalleRioSharedPreferencesUtil.setPayamountMonthly(context, LOGIN_AUTH_USERID,
					currentPrice);
		} else {
			try {
				JSONObject json_payamountMonthly = new JSONObject(sp_payamountMonthly);
				if (json_payamountMonthly.isNull(DalleRioSharedPreferencesUtil.PAYAMOUNT)) {
					DalleRioSharedPreferencesUtil.setPayamountMonthly(context, LOGIN_AUTH_USERID,
							currentPrice);

				}
				if (json_payamountMonthly.isNull(DalleRioSharedPreferencesUtil.DATE)) {
					DalleRioSharedPreferencesUtil.setPayamountMonthly(context, LOGIN_AUTH_USERID,
							currentPrice);
				}
				Float current_payamount = Float
						.valueOf(json_payamountMonthly.getString(DalleRioSharedPreferencesUtil.PAYAMOUNT));
				Float payamount_monthly = current_payamount + Float.valueOf(currentPrice);
				DalleRioLogUtil.i(TAG, "logPurchasePrice currentPrice===" + currentPrice);
				DalleRioLogUtil.i(TAG, "logPurchasePrice current_payamount===" + current_payamount);
				DalleRioLogUtil.i(TAG, "logPurchasePrice payamount_monthly===" + payamount_monthly);
				DalleRioSharedPreferencesUtil.setPayamountMonthly(context, LOGIN_AUTH_USERID,
						payamount_monthly.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sets up Zendesk for support screens with the configured URL, app id and client id, a fixed
	 * ticket subject, and a player identity.
	 */
	public static void initialiseZendeskSdk(Context context, String userName, String userId, String userEmail) {
		DalleRioLogUtil.i("GaeainitialiseZendeskSdk", "init initialiseZendeskSdk");

		// The device locale is fixed to US English whatever the device language.
		ZendeskConfig.INSTANCE.setDeviceLocale(Locale.US);


		ZendeskConfig.INSTANCE.init(context, zendeskConfig_url, zendeskConfig_appID, zendeskConfig_clientID);

		ZendeskConfig.INSTANCE.setContactConfiguration(new BaseZendeskFeedbackConfiguration() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getRequestSubject() {
				return "Android App Ticket";
			}
		});


		// "JWT" mode identifies the player only by userId; otherwise an anonymous identity carries
		// userId, email and name, and COPPA mode is turned off.
		if ("JWT".equals(zendeskConfig_model)) {
			DalleRioLogUtil.i("GaeainitialiseZendeskSdk", "init JWT");
			ZendeskConfig.INSTANCE.setIdentity(new JwtIdentity(userId));
		} else {
			DalleRioLogUtil.i("GaeainitialiseZendeskSdk", "init anonymous");
			ZendeskConfig.INSTANCE.setCoppaEnabled(false);

			Identity anonymousIdentity = new AnonymousIdentity.Builder().withExternalIdentifier(userId)
					.withEmailIdentifier(userEmail).withNameIdentifier(userName)
					.build();
			ZendeskConfig.INSTANCE.setIdentity(anonymousIdentity);
		}
	}

	/**
	 * The Zendesk SDK screens opened below rely on initialiseZendeskSdk having run first.
	 */
	public static void gaeaZendesk_CustomerService(Activity context) {
		Intent mIntent = new Intent(context, GaeaZendeskCustomerService.class);
		context.startActivity(mIntent);
	}

	public static void gaeaZendesk_ContactUs(Activity context) {
		Intent mIntent = new Intent(context, ContactZendeskActivity.class);
		context.startActivity(mIntent);
	}

	public static void gaeaZendesk_SubmitTickets(Activity context) {
		Intent mIntent = new Intent(context, RequestActivity.class);
		context.startActivity(mIntent);
	}

	public static void gaeaZendesk_KnowledgeBase(Activity context) {
		Intent mIntent = new Intent(context, SupportActivity.class);
		context.startActivity(mIntent);
	}

	public static void gaeaZendesk_RateApp(Activity context) {
		Intent mIntent = new Intent(context, GaeaRateMyAppDialog.class);
		context.startActivity(mIntent);
	}
}
