/*
 * Keeps one session id per process. getSession creates a random UUID on first use, doingback
 * stores the time the app went to the background, and onResume replaces the session when that
 * pause lasted too long.
 */
package com.quadatix.android.gatasdkbase.util;

import android.content.Context;

import java.util.UUID;

/**
 * @classsee 会话：退到后台超过30秒再回到前台算新会话
 */
public class GATASessionUtil {

	private static final int backTime = 30 * 1000;
	private static GATASessionUtil sessionUtil;
	private String session;
	private Context mContext;

	public static synchronized GATASessionUtil getSessionInstall() {
		if (sessionUtil == null) {
			sessionUtil = new GATASessionUtil();
		}
		return sessionUtil;
	}

	public String getSession() {
		if (GATAStrUtil.isEmpty(session)) {
			createSession();
		}
		return session;
	}

	public void createSession() {
		session = UUID.randomUUID().toString();
	}

	/**
	 * 记录退到后台的时间
	 */
	public void doingback(Context context) {
		mContext = context;
		GATASharedPreferenceHelper.setLastPauseTime(context, System.currentTimeMillis() + "");
	}

	/**
	 * 回到前台：后台超过30秒则生成新的session
	 */
	public void onResume() {
		// mContext is set only by doingback, so a resume before any background call changes
		// nothing.
		if (mContext == null) {
			return;
		}
		String pauseTime = GATASharedPreferenceHelper.getLastPauseTime(mContext);
		// The test is strictly greater than 30000 ms. Paused at 1000 and resumed at 31001 gives
		// 30001 and a new session, while a gap of exactly 30000 keeps the old one.
		if (!GATAStrUtil.isEmpty(pauseTime) && System.currentTimeMillis() - Long.parseLong(pauseTime) > backTime) {
			createSession();
		}
	}

}
