/*
 * Fills a GAEAEventBean with shared context before it is stored: user fields come from GAEAAgent's
 * static user bean, device fields from the first stored device row, and app details from
 * DalleRioUtil. Each method returns the same bean it was given, so callers can chain them. A
 * method that finds no source data leaves its fields unset.
 */
package com.welbetec.android.gaeasdkbase.db;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.GAEAAgent;
import com.welbetec.android.gaeasdkbase.bean.GAEADeviceBean;
import com.welbetec.android.gaeasdkbase.bean.GAEAEventBean;
import com.welbetec.android.gaeasdkbase.util.DalleRioUtil;

public class DaoUtil {

	public static GAEAEventBean initDeviceBean(Context mContext, GAEAEventBean gaeaEventBean) {
		DBDeviceDao deviceDao = DBDeviceDao.getinstall(mContext);
		// Only the row at index 0 is used, and an empty or null device list sets no device field
		// at all.
		if(deviceDao.SelectAllDevice() != null && deviceDao.SelectAllDevice().size()>0){
			GAEADeviceBean deviceBean = deviceDao.SelectAllDevice().get(0);
			gaeaEventBean.setTimeZone(deviceBean.getTimezone());
			gaeaEventBean.setDeviceId(deviceBean.getDevice_id());
			gaeaEventBean.setDeviceBrand(deviceBean.getDeviceBrand());
			gaeaEventBean.setMac(deviceBean.getMac());
			gaeaEventBean.setDeviceOs(deviceBean.getDevice_os());
			gaeaEventBean.setDeviceResolution(deviceBean.getDevice_resolution());
			gaeaEventBean.setDeviceType(deviceBean.getDevice_type());
			
			gaeaEventBean.setNetworkType(deviceBean.getNetwork_type());
			gaeaEventBean.setOperator(deviceBean.getOperator());
			gaeaEventBean.setPlatform(deviceBean.getPlatform());
			
		}
		return gaeaEventBean;
	}

	public static GAEAEventBean initUserBean(Context mContext, GAEAEventBean gaeaEventBean) {
		// With no user bean on GAEAAgent, the account fields stay unset, and so does the ad id,
		// because it is copied only alongside a user.
		if(GAEAAgent.userBean != null){
			gaeaEventBean.setAccountId(GAEAAgent.userBean.getAccountId());
			gaeaEventBean.setAccountName(GAEAAgent.userBean.getAccountName());
			gaeaEventBean.setGender(GAEAAgent.userBean.getGender());
			gaeaEventBean.setAge(GAEAAgent.userBean.getAge());
			gaeaEventBean.setLevelId(GAEAAgent.userBean.getLevelId());
			gaeaEventBean.setServerId(GAEAAgent.userBean.getServerId());
			gaeaEventBean.setLoginType(GAEAAgent.userBean.getLoginType());
			gaeaEventBean.setGaeaId(GAEAAgent.userBean.getGaeaId());
			gaeaEventBean.setAdId(GAEAAgent.adId);
		}
		return gaeaEventBean;
	}

	/**
	 * App id, channel and version name are read from DalleRioUtil with the given context and set
	 * on every call.
	 */
	public static GAEAEventBean initOpenId(Context mContext, GAEAEventBean gaeaEventBean) {
		gaeaEventBean.setAppId(DalleRioUtil.getAppId(mContext));
		gaeaEventBean.setChannel(DalleRioUtil.getChannel(mContext));
		gaeaEventBean.setAppVersion(DalleRioUtil.getVersionName(mContext));
		
		return gaeaEventBean;
	}

}
