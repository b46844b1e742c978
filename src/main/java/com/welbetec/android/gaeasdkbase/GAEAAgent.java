/*
 * Static entry point that apps call to report analytics events. Each reporting method builds a new
 * DAO, passes it the shared mContext with its arguments, and prints any exception instead of
 * throwing it to the caller. initContext must run first, because it stores that context and sets
 * the upload host through GAEAConstant.setHOST_PATH. onPause and onResume share pauseTime and
 * session, so that a long enough gap between them starts a new session id. Integer status codes
 * from callers are mapped to success or failure enums, where 0 means success.
 */
package com.welbetec.android.gaeasdkbase;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.GAEAConstant.GATACountry;
import com.welbetec.android.gaeasdkbase.GAEAConstant.GATAGender;
import com.welbetec.android.gaeasdkbase.GAEAConstant.GATAOrderResult;
import com.welbetec.android.gaeasdkbase.GAEAConstant.GATATaskResult;
import com.welbetec.android.gaeasdkbase.bean.GAEAUserBean;
import com.welbetec.android.gaeasdkbase.dao.GATACoinDao;
import com.welbetec.android.gaeasdkbase.dao.GATAItemDao;
import com.welbetec.android.gaeasdkbase.dao.GATALifecycleDao;
import com.welbetec.android.gaeasdkbase.dao.GATAMobaDao;
import com.welbetec.android.gaeasdkbase.dao.GATAMyEventDao;
import com.welbetec.android.gaeasdkbase.dao.GATATaskDao;
import com.welbetec.android.gaeasdkbase.dao.GATAUserDao;
import com.welbetec.android.gaeasdkbase.dao.GATAVirtualCurrencyDao;
import com.welbetec.android.gaeasdkbase.util.DalleRioUtil;
import com.welbetec.android.gaeasdkbase.util.GAEALogUtil;
import com.welbetec.android.gaeasdkbase.util.GAEAUploadUtil_new;

import java.util.UUID;

/**
 * sdk入口
 * 
 */
public class GAEAAgent {
	/**
	 * Shared session id; it holds the literal "session" until onResume replaces it with a random
	 * UUID, and since pauseTime starts at 0 the first onResume always replaces it.
	 */
	public static String session="session";
	/**
	 * Written by the worker thread started in onStart, so it stays null until that lookup
	 * finishes.
	 */
	public static String adId;
	/**
	 * Reported to callers through getVersionCode.
	 */
	private static final int sdkVersion = 3;
	/**
	 * Epoch milliseconds of the most recent onPause, and 0 before any pause.
	 */
	public static long pauseTime;
	/**
	 * Assigned only in initContext; every reporting method below passes it on, so calls made
	 * before initContext pass null.
	 */
	public static Context mContext;

	public static GAEAUserBean userBean;
	/**
	 * Epoch milliseconds taken when initContext runs.
	 */
	public static long startTime;

	/**
	 * Written only by isPingServer.
	 */
	public static boolean isPing;
	/**
	 * hostCountry.toString() returns the enum's base URL text rather than its name, which
	 * setHOST_PATH then extends into the upload and IP-list URLs; a null hostCountry throws here,
	 * because this method has no try/catch.
	 */
	public static void initContext(Context context, GATACountry hostCountry) {
		mContext = context;
		GAEAConstant.setHOST_PATH(hostCountry.toString());
		startTime = System.currentTimeMillis();

	}

	public static int getVersionCode() {
		return sdkVersion;
	}

	/**
	 * The ad id lookup runs on its own thread, so lifecycle reporting goes ahead at once and may
	 * run while adId is still unset; exceptions thrown inside that thread are not caught by this
	 * try block.
	 */
	public static void onStart() {
		try {
			Thread thr = new Thread() {

				@Override
				public void run() {

					adId = DalleRioUtil.getGoogleAdid(mContext);
					GAEALogUtil.i("GAEA", adId);
				}

			};
			thr.start();
			GATALifecycleDao lifecycleDao = new GATALifecycleDao();
			lifecycleDao.onStart(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Worked example: paused at 100000 ms and resumed at 125000 ms gives a 25000 ms gap and keeps
	 * the session, while resuming at 131000 ms gives 31000 ms and a new UUID; a gap of exactly
	 * 30000 ms keeps it.
	 */
	public static void onResume() {
		try {
			GAEALogUtil.i("GAEA", "onResume");
			// a new session starts after more than 30 seconds in the background
			if(System.currentTimeMillis()-pauseTime>30*1000){
				session=UUID.randomUUID().toString();
				GAEALogUtil.i("GAEA", "onResume:"+session);
			}
			// The uploader stopped by onPause is resumed before it is asked to upload with the
			// stored context.
			GAEAUploadUtil_new.getInstall().resume();
			GAEAUploadUtil_new.getInstall().uploadData(mContext); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only stores the flag in isPing; nothing else happens here.
	 */
	public static void isPingServer(boolean isCheckPing) {
		try {
			isPing = isCheckPing;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The time is recorded before the uploader is paused, so the next onResume measures its gap
	 * from this call.
	 */
	public static void onPause() {
		try {
			GAEALogUtil.i("GAEA", "onPause");
			pauseTime=System.currentTimeMillis();
			GAEAUploadUtil_new.getInstall().pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册
	 *
	 * @param accountId
	 * @param accountName
	 * @param serverId
	 */
	public static void regist(final String accountId, final String accountName,
			final String serverId) {
		// Like the other reporting wrappers, each call makes a new DAO, so this class keeps no
		// per-user state between calls.
		try {
			GATAUserDao userDao = new GATAUserDao();
			userDao.regist(mContext, accountId, accountName, serverId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户帐号关联
	 *
	 * @param gaeaId
	 * @param loginType
	 */
	public static void gaeaLogin(final String gaeaId,
			final String loginType) {
		try {
			GATAUserDao userDao = new GATAUserDao();
			userDao.gaeaLogin(mContext, gaeaId, loginType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登陆
	 *
	 * @param accountId
	 * @param accountName
	 * @param serverId
	 * @param level
	 */
	public static void login(final String accountId, final String accountName,
			final String serverId, final String level) {
		try {
			GATAUserDao userDao = new GATAUserDao();
			userDao.login(mContext, accountId, accountName, serverId, level);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出登录
	 *
	 * @param accountId
	 */
	public static void logout(String accountId) {
		try {
			GATAUserDao userDao = new GATAUserDao();
			userDao.logout(mContext, accountId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置level
	 *
	 * @param accountId
	 * @param level
	 */
	public static void setLevel(String accountId, String level) {
		try {
			GATAUserDao userDao = new GATAUserDao();
			userDao.setLevel(mContext, accountId, level);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置年龄
	 *
	 * @param accountId
	 * @param age
	 */
	public static void setAge(String accountId, int age) {
		try {
			GATAUserDao userDao = new GATAUserDao();
			userDao.setAge(mContext, accountId, age);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置性别(0:男，其他:女)
	 *
	 * @param accountId
	 * @param gender
	 */
	public static void setGender(String accountId, int gender) {
		try {
			GATAUserDao userDao = new GATAUserDao();
			// The value defaults to male and switches only for non-zero input, so 0 gives
			// GATA_Male while 1, 2 or -1 all give GATA_Female.
			GATAGender sex = GATAGender.GATA_Male;
			if (gender == 0) {

			} else {
				sex = GATAGender.GATA_Female;
			}
			userDao.setGender(mContext, accountId, sex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 充值生成订单
	 *
	 * @param orderId
	 * @param itemId
	 * @param currencyName
	 * @param currencyAmount
	 * @param currencyType
	 * @param paymentType
	 * @param orderResult
	 *            0: 成功, 其他: 失败
	 */
	public static void onRecharge(final String orderId, final String itemId,
			final String currencyName, final String currencyAmount,
			String currencyType, final String paymentType,
			final int orderResult) {
		try {
			GATAVirtualCurrencyDao dao = new GATAVirtualCurrencyDao();
			// Any non-zero code, negative ones included, maps to GATA_Fail.
			GATAOrderResult result = orderResult == 0 ? GATAOrderResult.GATA_Succ
					: GATAOrderResult.GATA_Fail;
			dao.onRecharge(mContext, orderId, itemId, currencyName,
					currencyAmount, currencyType, paymentType, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 任务开始
	 *
	 * @param taskId
	 * @param type
	 */
	public static void onTaskBegin(final String taskId, final String type) {
		try {
			GATATaskDao dao = new GATATaskDao();
			dao.onTaskBegin(mContext, taskId, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 任务完成
	 *
	 * @param taskId
	 * @param taskDetail
	 * @param taskStatus
	 *            0: 成功, 其他: 失败
	 */
	public static void onTaskComplete(final String taskId,
			final String taskDetail, final int taskStatus) {
		try {
			GATATaskDao dao = new GATATaskDao();
			// Same mapping as onRecharge: 0 gives GATA_Succ and any other value, such as 1 or -1,
			// gives GATA_Fail.
			GATATaskResult result = taskStatus == 0 ? GATATaskResult.GATA_Succ
					: GATATaskResult.GATA_Fail;
			dao.onTaskComplete(mContext, taskId, taskDetail, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 事件(自定义事件)
	 */
	public static void setEvent(String eventType, final String eventName,
			final String eventDetail, String level, String accountID) {
		try {
			// Event type, name, detail, level and account id are passed on as given, with no
			// checks for null or empty values here.
			GATAMyEventDao dao = new GATAMyEventDao();
			dao.event(mContext, eventType, eventName, eventDetail, level,
					accountID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onContestBegin(String contestId, String contestType,
			String[] allies, String[] opponents) {
		try {
			GATAMobaDao dao = new GATAMobaDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onContestComplete(String contestId, String contestDesc,
			int contestResult) {
		try {
			GATAMobaDao dao = new GATAMobaDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*** 货币系统 ***/

	/**
	 * 设置已有货币数量
	 *
	 * @param totalCoin
	 * @param coinType
	 */
	public static void setCoinNum(long totalCoin, String coinType) {
		// The total is forwarded as the caller states it; this method does no arithmetic on it.
		try {
			GATACoinDao dao = new GATACoinDao();
			dao.setCoinNum(mContext, totalCoin, coinType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 消费货币数量
	 *
	 * @param reason
	 * @param coinType
	 * @param lostNum
	 * @param coinBalance
	 */
	public static void lost(String reason, String coinType, long lostNum,
			long coinBalance) {
		// Both the amount spent and the resulting balance come from the caller; they are not
		// checked against each other here.
		try {
			GATACoinDao dao = new GATACoinDao();
			dao.lost(mContext, reason, coinType, lostNum, coinBalance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得货币数量
	 *
	 * @param reason
	 * @param coinType
	 * @param gainNum
	 * @param coinBalance
	 */
	public static void gain(String reason, String coinType, long gainNum,
			long coinBalance) {
		// As in lost, gainNum and coinBalance are forwarded separately, with no check that they
		// agree.
		try {
			GATACoinDao dao = new GATACoinDao();
			dao.gain(mContext, reason, coinType, gainNum, coinBalance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*** 道具系统 ***/

	/**
	 * 购买虚拟道具
	 *
	 * @param item
	 * @param itemType
	 * @param itemCount
	 * @param virtualCurrencyAmount
	 * @param currencyType
	 * @param payType
	 * @param levelId
	 */
	public static void purchaseItem(String item, String itemType,
			int itemCount, int virtualCurrencyAmount, String currencyType,
			String payType, String levelId) {
		try {
			// All seven purchase fields go to the item DAO in the same order as this method's
			// parameters.
			GATAItemDao dao = new GATAItemDao();
			dao.purchase(mContext, item, itemType, itemCount,
					virtualCurrencyAmount, currencyType, payType, levelId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 消耗虚拟道具
	 *
	 * @param item
	 * @param itemType
	 * @param itemCount
	 * @param consumptionPoint
	 * @param levelId
	 */
	public static void consumeItem(String item, String itemType,
			int itemCount, String consumptionPoint, String levelId) {
		try {
			GATAItemDao dao = new GATAItemDao();
			dao.consume(mContext, item, itemType, itemCount, consumptionPoint,
					levelId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得虚拟道具
	 *
	 * @param item
	 * @param itemType
	 * @param itemCount
	 * @param getPoint
	 * @param levelId
	 */
	public static void getItem(String item, String itemType, int itemCount,
			String getPoint, String levelId) {
		try {
			// A fresh item DAO is used, like consumeItem and purchaseItem, with the receive point
			// and level passed unchanged.
			GATAItemDao dao = new GATAItemDao();
			dao.get(mContext, item, itemType, itemCount, getPoint, levelId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
