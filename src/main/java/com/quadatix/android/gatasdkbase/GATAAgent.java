/*
 * A static entry point that the host game calls to record analytics: initApplication or
 * initContext stores the shared Context, the activity callbacks drive the session, upload, ping
 * and heartbeat services, and the event methods hand their arguments to a new DAO. Every event
 * method passes the stored mContext, so one of the two init methods must run first. Many of them
 * then ask GATAUploadUtil to upload at once under a GATAConstant type code. Most methods catch
 * every exception and only print it, so errors in the SDK do not reach the game; onStart and
 * onStop are the exceptions.
 */
package com.quadatix.android.gatasdkbase;

import android.content.Context;

import com.quadatix.android.gatasdkbase.dao.GATACoinDao;
import com.quadatix.android.gatasdkbase.dao.GATADeviceTokenDao;
import com.quadatix.android.gatasdkbase.dao.GATAItemDao;
import com.quadatix.android.gatasdkbase.dao.GATALifecycleDao;
import com.quadatix.android.gatasdkbase.dao.GATAMyEventDao;
import com.quadatix.android.gatasdkbase.dao.GATATaskDao;
import com.quadatix.android.gatasdkbase.dao.GATAUserDao;
import com.quadatix.android.gatasdkbase.dao.GATAVirtualCurrencyDao;
import com.quadatix.android.gatasdkbase.enums.GATATaskType;
import com.quadatix.android.gatasdkbase.util.GATAConfigUtil;
import com.quadatix.android.gatasdkbase.util.GATAGameTimeUtil;
import com.quadatix.android.gatasdkbase.util.GATAGameUtil;
import com.quadatix.android.gatasdkbase.util.GATAHeartBeatUtil;
import com.quadatix.android.gatasdkbase.util.GATALogUtil;
import com.quadatix.android.gatasdkbase.util.GATANetWorkUtil;
import com.quadatix.android.gatasdkbase.util.GATASessionUtil;
import com.quadatix.android.gatasdkbase.util.GATASharedPreferenceHelper;
import com.quadatix.android.gatasdkbase.util.GATAUploadUtil;
import com.quadatix.android.gatasdkbase.util.GATAUserUtil;

public class GATAAgent {
	
	
	
	/**
	 * True from class load, and again after initContext, until an onResume finishes without
	 * throwing; onStart reads it so the launch that initContext already recorded is not recorded a
	 * second time.
	 */
	private  static  boolean isStartGame = true;
	private static final String sdkVersion = "2.5.1.4572";
	/**
	 * Shared by every method and handed as-is to the DAOs and utilities; null until
	 * initApplication or initContext runs. GATACrashHandler reads it through getCurrentContext.
	 */
	private static Context mContext;
	
	
	/**
	 * 针对application里面的context初始化
	 * @param context
	 */
	public static void initApplication(Context context) {
		mContext = context;
		// Makes the singleton crash handler the thread default handler, keeping whatever handler
		// was installed before it.
		GATACrashHandler cr = GATACrashHandler.getInstance();
		cr.init(context);
	}
	/**
	 * 
	 * 功能描述：游戏初始化，必须先加调用
	 * @param context
	 * @param gataCountry
	 */
	public static void initContext(Context context,GATAConstant.GATACountry gataCountry) {
		GATALogUtil.d("GAEASDK", "initContext");
		isStartGame = true;
		mContext = context;
		// Runs first because setHOST_PATH is what fills HOST, GETIPLIST and GETCONFIG, which stay
		// null until then. toString of the country is its base URL, not its name.
		// The GATA_HOST setting (manifest meta-data), where present, takes the country's place.
		GATAConstant.setHOST_PATH(GATAGameUtil.getHost(context) != null ? GATAGameUtil.getHost(context) : gataCountry.toString());
		GATAConfigUtil.initConfig(context);
		try {
			// The begin time is stamped before the lifecycle record is written; a failure in
			// either step is printed and initContext still returns normally.
			GATAGameTimeUtil.getGameTimeInstall().setBeginTime(System.currentTimeMillis());
			new GATALifecycleDao().onCreate(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static void onStart() {
		GATALogUtil.d("GAEASDK", "onStart");
		GATASessionUtil.getSessionInstall().onResume();
		new GATAUserDao().userIntoForeground(mContext);
		// A new lifecycle record is written only when the login time is -1 and the game is
		// returning from the background, not on the first start after initContext.
		if (GATAGameTimeUtil.getGameTimeInstall().getLoginTime() == -1&&!isStartGame) {
			GATAGameTimeUtil.getGameTimeInstall().setLoginTime(System.currentTimeMillis());
			try {
			new GATALifecycleDao().onCreate(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void onResume() {
		try {
			GATALogUtil.d("GAEASDK", "onResume");
			GATAUploadUtil.getInstall().resume();
			// The upload and ping services restart on every resume, but the heartbeat restarts
			// only for a logged-in user; roleCreate and roleLogin start it themselves.
			GATAUploadUtil.getInstall().startUploadServer(mContext);
			GATANetWorkUtil.getInstall().startPingServer(mContext);
			if (GATAUserUtil.getUserInstall().isLogin()) {
				GATAHeartBeatUtil.getInstance().startCreateHeartBeat(mContext);
			}
			// Skipped if any step above throws, so a later onStart still treats the session as the
			// initial start.
			isStartGame = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onPause() {
		try {
			GATALogUtil.d("GAEASDK", "onPause");
			// Pauses the same three services that onResume starts.
			GATAUploadUtil.getInstall()	.pause();
			GATANetWorkUtil.getInstall().PausePingServer();
			GATAHeartBeatUtil.getInstance().stopCreateHeartBeat();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onStop() {
		GATALogUtil.d("GAEASDK", "onStop");
		GATASessionUtil.getSessionInstall().doingback(mContext);
		// The account id is passed only when a user bean exists; otherwise null is passed.
		new GATAUserDao().userIntoBackground(mContext,GATAUserUtil.getUserInstall().getUserBean()!=null?GATAUserUtil.getUserInstall().getUserBean().getAccountId():null);
		
	}

	public static void onDestroy() {
		GATALogUtil.d("GAEASDK", "onDestroy");
		// Ending with a logout means the pending data is pushed through uploadAll before the app
		// goes away.
		roleLogout();
	}
	
	public static void roleCreate(String accountId,String accountName) {
		try {
			new GATAUserDao().regist(mContext,accountId,accountName);
			GATAHeartBeatUtil.getInstance().startCreateHeartBeat(mContext);
			// Registration and login share LOGIN_TYPE and are told apart by the GATAAction
			// ordinal: 0 for GATA_REGIST, 1 for GATA_LOGIN.
			GATAUploadUtil.getInstall().uploadImmediately(mContext, GATAConstant.LOGIN_TYPE,GATAConstant.GATAAction.GATA_REGIST.ordinal());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static void gaeaLogin(String uid,String nick) {
		try {
			new GATAUserDao().gaeaLogin(mContext,uid,nick);
			// Unlike roleLogin, this login uploads under GAEA_LOGIN and does not start the
			// heartbeat.
			GATAUploadUtil.getInstall().uploadImmediately(mContext, GATAConstant.GAEA_LOGIN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void roleLogin(String accountId,String accountName,int serverId) {
		try {
			new GATAUserDao().login(mContext,accountId,accountName,serverId);
			GATAHeartBeatUtil.getInstance().startCreateHeartBeat(mContext);
			GATAUploadUtil.getInstall().uploadImmediately(mContext, GATAConstant.LOGIN_TYPE,GATAConstant.GATAAction.GATA_LOGIN.ordinal());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	public static void roleLogout() {
		try {
			// The order matters: the logout is recorded, then everything queued is uploaded, and
			// only then is the user info cleared, so the upload still carries the account.
			new GATAUserDao().logout(mContext);
			GATAUploadUtil.getInstall().uploadAll();
			GATAUserUtil.getUserInstall().getUserBean().clearUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static void setLevel(int level) {
		try {
			new GATAUserDao().setLevel(mContext, level);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setAge(int age) {
		try {
		new GATAUserDao().setAge(mContext, age);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void setGender(int gender) {
		try {
			// 0 maps to male and any other value maps to female, so both 1 and -1 are recorded as
			// female.
			new GATAUserDao().setGender(mContext, gender==0?GATAConstant.GATAGender.GATA_Male:GATAConstant.GATAGender.GATA_Female);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public static void onRecharge(String orderId,String itemName,String amount,String currencyType,String payType,int resultCode) {
		try {
			// A resultCode of 0 is recorded as success and any other value as failure; for example
			// 0 gives GATA_Succ and 3 gives GATA_Fail.
			new GATAVirtualCurrencyDao().onRecharge(mContext,orderId,itemName,amount,currencyType,payType,resultCode==0?GATAConstant.GATAOrderResult.GATA_Succ:GATAConstant.GATAOrderResult.GATA_Fail);
			GATAUploadUtil.getInstall().uploadImmediately(mContext, GATAConstant.VIRTUALCURRENCY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void onTaskBegin(String taskId,GATATaskType taskType) {
		try {
			// The task type is stored by ordinal, so reordering GATATaskType changes the recorded
			// values.
			new GATATaskDao().onTaskBegin(mContext, taskId, taskType.ordinal());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void onTaskComplete(String taskId,String taskName,int resultCode) {
		try {
			// This uses the same mapping as onRecharge: 0 is success and anything else is failure.
			new GATATaskDao().onTaskComplete(mContext, taskId, taskName, resultCode==0?GATAConstant.GATATaskResult.GATA_Succ:GATAConstant.GATATaskResult.GATA_Fail);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static void setEvent(String eventId) {
		try {
			// This is only recorded, with no immediate upload; the running upload service sends it
			// later.
			new GATAMyEventDao().event(mContext, eventId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public static void lost(String virtualCurrencyName,String reson,long amount,long balance) {
		try {
			new GATACoinDao().lost(mContext,virtualCurrencyName, reson, amount, balance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void gain(String virtualCurrencyName,String reson,long amount,long balance) {
		try {
			new GATACoinDao().gain(mContext,virtualCurrencyName, reson, amount, balance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void purchaseItem(String itemid,String itemname,int amount,int price,String virtualCurrencyName,String orderId,int resultCode) {
		try {
			// The item methods pass resultCode through unchanged instead of mapping it to a result
			// enum.
			new GATAItemDao().purchase(mContext, itemid, itemname, amount, price, virtualCurrencyName, orderId, resultCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void consumeItem(String itemid,String itemname,int amount,String orderId,int resultCode) {
		try {
			new GATAItemDao().consume(mContext,  itemid, itemname, amount, orderId, resultCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void getItem(String itemid,String itemname,int amount,String orderId,int resultCode) {
		try {
			new GATAItemDao().get(mContext,  itemid, itemname, amount, orderId, resultCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void registDeviceToken(String deviceToken) {
		try {
			String oldToken = GATASharedPreferenceHelper.getDeviceToken(mContext);
			// A token is registered only when it differs from the stored one. For example, calling
			// twice with the same token stores and uploads it once, and the second call does
			// nothing.
			if (oldToken==null||!oldToken.equals(deviceToken)) {
				// The token is saved before the DAO and upload run, so if either of them throws,
				// the same token is not retried on the next call.
				GATASharedPreferenceHelper.setDeviceToken(mContext, deviceToken);
				new GATADeviceTokenDao().registDeviceToken(mContext,deviceToken);
				GATAUploadUtil.getInstall().uploadImmediately(mContext,GATAConstant.DEVICE_TOKEN);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 返回sdk版本号
	 * @return
	 */
	public static String getVersionCode() {
		return sdkVersion;
	}
	
	public static Context getCurrentContext() {
		return mContext;
	}
	
	
}
