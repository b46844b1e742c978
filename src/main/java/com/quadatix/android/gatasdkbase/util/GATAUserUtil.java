/*
 * Holds the current user as one shared GATAUserBean reference. isLogin reads the account id, so
 * clearing that bean counts as logged out even while the reference remains.
 */
package com.quadatix.android.gatasdkbase.util;

import com.quadatix.android.gatasdkbase.bean.GATAUserBean;

/**
 * @classsee 当前用户
 */
public class GATAUserUtil {

	private static GATAUserUtil userUtil;
	private GATAUserBean userBean;

	public static synchronized GATAUserUtil getUserInstall() {
		if (userUtil == null) {
			userUtil = new GATAUserUtil();
		}
		return userUtil;
	}

	public GATAUserBean getUserBean() {
		return userBean;
	}

	public void setUserBean(GATAUserBean userBean) {
		this.userBean = userBean;
	}

	/**
	 * 有当前用户且账户id不为空
	 */
	public boolean isLogin() {
		return userBean != null && !GATAStrUtil.isEmpty(userBean.getAccountId());
	}

}
