/*
 * Process-wide holder of the game begin time and the role login time, reached through
 * getGameTimeInstall. Both values are plain fields that are set and read without locking.
 */
package com.quadatix.android.gatasdkbase.util;

/**
 * @classsee 游戏时间：游戏开始时间和角色登录时间(未登录为-1)
 */
public class GATAGameTimeUtil {

	private static GATAGameTimeUtil gameTimeUtil;
	/**
	 * Stays 0 until setBeginTime is called.
	 */
	private long beginTime;
	private long loginTime = -1;

	public static synchronized GATAGameTimeUtil getGameTimeInstall() {
		if (gameTimeUtil == null) {
			gameTimeUtil = new GATAGameTimeUtil();
		}
		return gameTimeUtil;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

}
