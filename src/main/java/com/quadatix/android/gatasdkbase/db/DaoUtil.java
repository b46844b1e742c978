/*
 * Static fillers that copy shared state into an event bean and return the same bean, so callers
 * can chain them in any order. One copies device and network details, one copies the current
 * user's profile and session, and one copies the app id, channel, version name and tag. The device
 * and app fillers do nothing when context is null, and the user filler does nothing when there is
 * no current user.
 */
package com.quadatix.android.gatasdkbase.db;

import android.content.Context;

import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.bean.GATAUserBean;
import com.quadatix.android.gatasdkbase.util.GATADeviceUtil;
import com.quadatix.android.gatasdkbase.util.GATAGameUtil;
import com.quadatix.android.gatasdkbase.util.GATASessionUtil;
import com.quadatix.android.gatasdkbase.util.GATAUserUtil;

public class DaoUtil {

	/**
	 * 初始化设备数据
	 * 
	 * @param context
	 * @param GanalyticsEvent
	 */
	public static GATAEventBean initDeviceBean(Context context,
			GATAEventBean GanalyticsEvent) {
		if (context != null) {
			GanalyticsEvent.setDeviceId(GATADeviceUtil.getDeviceId(context));
			GanalyticsEvent
					.setDeviceBrand(GATADeviceUtil.getDeviceBrand(context));
			GanalyticsEvent.setMac(GATADeviceUtil.getMac(context));

			GanalyticsEvent.setDeviceOs(GATADeviceUtil.getOs());
			GanalyticsEvent.setDeviceResolution(GATADeviceUtil
					.getResolution(context));
			GanalyticsEvent.setDeviceType(GATADeviceUtil.getDeviceType(context));
			GanalyticsEvent.setNetworkType(GATADeviceUtil.getNetworkType(context));
			GanalyticsEvent.setOperator(GATADeviceUtil.getOperator(context));
			GanalyticsEvent.setPlatform("android");
			// checkAndGetAdId runs before the static adId field is read, so the event gets
			// whatever value that call leaves there.
			GATADeviceUtil.checkAndGetAdId(context);
			GanalyticsEvent.setAdId(GATADeviceUtil.adId);
		}
		return GanalyticsEvent;
	}

	/**
	 * 初始化用户数据
	 * 
	 * @param context
	 * @param GanalyticsEvent
	 */
	public static GATAEventBean initUserBean(Context context,
			GATAEventBean GanalyticsEvent) {
		GATAUserBean user = GATAUserUtil.getUserInstall().getUserBean();
		if (user != null) {
			GanalyticsEvent.setAccountId(user.getAccountId());
			GanalyticsEvent.setGender(user.getGender());
			GanalyticsEvent.setAge(user.getAge());
			GanalyticsEvent.setLevelId(user.getLevelId());
			GanalyticsEvent.setServerId(user.getServerId());
			GanalyticsEvent.setLoginType(user.getLoginType());
			GanalyticsEvent.setGaeaId(user.getGaeaId());
			// The session is copied only when a current user exists; with no user, this method
			// leaves the event's session as it was.
			GanalyticsEvent.setSession(GATASessionUtil.getSessionInstall()
					.getSession());
		}

		return GanalyticsEvent;
	}

	public static GATAEventBean initOpenId(Context context,
			GATAEventBean GanalyticsEvent) {
		if (context != null) {
			GanalyticsEvent.setAppId(GATAGameUtil.getAppId(context));
			GanalyticsEvent.setChannel(GATAGameUtil.getChannel(context));
			GanalyticsEvent.setAppVersion(GATAGameUtil.getVersionName(context));
			GanalyticsEvent.setTag1(GATAGameUtil.getTag(context));
		}
		return GanalyticsEvent;
	}

}
