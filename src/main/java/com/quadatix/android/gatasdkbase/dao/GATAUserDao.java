/*
 * Records account lifecycle and profile changes as rows in the local event table. The
 * registration, login and setter methods update the current-user bean held by GATAUserUtil, and
 * most of them save it through DBUserDao. Each event starts as a fresh GATAEventBean, is filled
 * with device, user and app details by DaoUtil, and is then given its action, times and changed
 * field before DBEventDao stores it. GATASessionUtil and the login time kept by GATAGameTimeUtil
 * tie the calls together: regist and a first login start both, and logout and userIntoBackground
 * measure duration from that stored login time. Going to the background caches a timing event in
 * shared preferences, and userIntoForeground later either drops it or stores it.
 */
package com.quadatix.android.gatasdkbase.dao;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.bean.GATAUserBean;
import com.quadatix.android.gatasdkbase.db.DBEventDao;
import com.quadatix.android.gatasdkbase.db.DBUserDao;
import com.quadatix.android.gatasdkbase.db.DaoUtil;
import com.quadatix.android.gatasdkbase.imp.GATAUser;
import com.quadatix.android.gatasdkbase.util.GATAGameTimeUtil;
import com.quadatix.android.gatasdkbase.util.GATASessionUtil;
import com.quadatix.android.gatasdkbase.util.GATASharedPreferenceHelper;
import com.quadatix.android.gatasdkbase.util.GATAStrUtil;
import com.quadatix.android.gatasdkbase.util.GATAUserUtil;

public class GATAUserDao implements GATAUser {

	/**
	 * Registration always starts a new session and resets the login time. It reuses the current
	 * bean if one exists, so fields such as level or gender carry over. The bean is made current
	 * before the event is built, so initUserBean copies the new account, the new server and the
	 * new session into the event.
	 */
	@Override
	public void regist(Context context, String accountId,String serverId) {
		DBUserDao userDaoOpe = DBUserDao.getinstall(context);
		GATAUserBean user = GATAUserUtil.getUserInstall().getUserBean();
		if (user == null) {
			user = new GATAUserBean();
		}
		// 生成新的session
		GATASessionUtil.getSessionInstall().createSession();

		// 向上下文维护的用户对象中添加基本账户信息
		user.setAccountId(accountId);
		user.setServerId(serverId);
		// 添加数据到本地数据库
		userDaoOpe.add(user);
		// 设置当前用户
		GATAUserUtil.getUserInstall().setUserBean(user);
		// 添加注册事件到本地数据库
		
		DBEventDao dbEventDao = DBEventDao.getinstall(context);
		
		GATAEventBean event=new GATAEventBean();
		// 插入注册事件到本地数据库event表中
		event.setDataType(1);
		// This must run after setUserBean and createSession above; otherwise the event would carry
		// the previous account and session.
		GATAEventBean initUserBean = DaoUtil.initUserBean(context,
				event);
		initUserBean = DaoUtil.initDeviceBean(context,
				initUserBean);
		initUserBean = DaoUtil.initOpenId(context,
				initUserBean);
		// 开启游戏会话时间统计
		long currentTimeMillis = System.currentTimeMillis();
		// One timestamp is used for both the stored login time and the event's begin time, so a
		// later logout measures its duration from exactly this moment.
		GATAGameTimeUtil.getGameTimeInstall().setLoginTime(
				currentTimeMillis);
		initUserBean.setBeginTime(currentTimeMillis);
		initUserBean.setAction(GATAConstant.GATAAction.GATA_REGIST.ordinal());
		dbEventDao.add(initUserBean);
	}

	/**
	 * Only the login type and gaeaId change on the current bean. No session is created and the
	 * user row is not written here, so the change stays in memory until another method saves the
	 * bean. The event gets data type 21 and no explicit action.
	 */
	@Override
	public void gaeaLogin(Context context, String gaeaId, String type) {
		GATAUserBean user = GATAUserUtil.getUserInstall().getUserBean();
		if (user == null) {
			user = new GATAUserBean();
		}
		user.setLoginType(type);
		user.setGaeaId(gaeaId);
		GATAUserUtil.getUserInstall().setUserBean(user);
		// 添加事件到本地数据库
		DBEventDao dbEventDao = DBEventDao.getinstall(context);
		GATAEventBean event = new GATAEventBean();
		event.setDataType(21);
		GATAEventBean initUserBean = DaoUtil.initUserBean(context,
				event);
		initUserBean = DaoUtil.initDeviceBean(context,
				initUserBean);
		initUserBean = DaoUtil.initOpenId(context,
				initUserBean);
		initUserBean.setBeginTime(System.currentTimeMillis());
		dbEventDao.add(initUserBean);
	}

	/**
	 * A current bean with an empty account id counts as a first login. Only then are a new session
	 * and a fresh login time started, so a later login call while an account is set keeps the
	 * running session and its duration.
	 */
	@Override
	public void login(Context context, String accountId, String serverId,
			int levelid) {
		DBUserDao userDaoOpe = DBUserDao.getinstall(context);
		GATAUserBean user = GATAUserUtil.getUserInstall().getUserBean();
		if (user == null) {
			user = new GATAUserBean();
		}
		// Captured once so the session's login time and the event's begin time match exactly.
		long currentTimeMillis = System.currentTimeMillis();
		// 如果是第一次login，则生成新的session
		if (GATAStrUtil.isEmpty(user.getAccountId())) {
			// 生成新的会话
			GATASessionUtil.getSessionInstall().createSession();
			// 开启游戏会话时间统计
			GATAGameTimeUtil.getGameTimeInstall().setLoginTime(currentTimeMillis);
		}
		// 向上下文维护的用户对象中添加基本账户信息
		user.setAccountId(accountId);
		user.setServerId(serverId);
		// After add writes this bean, the current user is replaced by the row read back by account
		// id. If queryForId finds nothing, the current user becomes null and isLogin() then
		// reports false.
		user.setLevelId(levelid);
		// 添加或更新账户信息到数据库
		userDaoOpe.add(user);
		// 从数据库选择用户并设置为当前用户
		GATAUserUtil.getUserInstall().setUserBean(
				userDaoOpe.selectUser(accountId));
		// 添加登录事件到数据库
		DBEventDao dbEventDao = DBEventDao.getinstall(context);

		GATAEventBean event = new GATAEventBean();

		event.setDataType(1);

		GATAEventBean initDeviceBean = DaoUtil.initDeviceBean(context,
				event);
		initDeviceBean = DaoUtil.initOpenId(context, initDeviceBean);
		GATAEventBean initUserBean = DaoUtil.initUserBean(context,
				initDeviceBean);
		// initUserBean already fills account and server from the current user. They are set again
		// from the arguments so the event keeps them even if the re-read user came back null.
		initUserBean.setAccountId(accountId);
		initUserBean.setServerId(serverId);
		initUserBean.setAction(GATAConstant.GATAAction.GATA_LOGIN.ordinal());
		initUserBean.setBeginTime(currentTimeMillis);
		dbEventDao.add(initUserBean);
	}

	/**
	 * Builds the logout event without changing the current user or the session. When logged in,
	 * the begin time is the stored login time and the duration is in whole seconds. For example,
	 * login at 1,000,000 ms and logout at 1,125,500 ms gives 125 s, because integer division
	 * truncates.
	 */
	@Override
	public void logout(Context context) {
		long currentTimeMillis = System.currentTimeMillis();
		// 添加登出事件到数据库
		DBEventDao dbEventDao = DBEventDao.getinstall(context);
		GATAEventBean event = new GATAEventBean();
		event.setDataType(1);
		GATAEventBean initDeviceBean = DaoUtil.initDeviceBean(context,
				event);
		GATAEventBean initUserBean = DaoUtil.initOpenId(context,
				initDeviceBean);
		initUserBean = DaoUtil.initUserBean(context,
				initUserBean);
		// 设置登出事件的结束时间
		initUserBean.setEndTime(currentTimeMillis);
		// 更新登出事件的Time和Duration
		// 判断是否是已登录状态，如果是已登录状态，则计算并赋值事件的Time和Duration
		if (GATAUserUtil.getUserInstall().isLogin()) {
			// 获取登录事件发生的时间，赋值给登出事件的Time字段
			long loginTime = GATAGameTimeUtil.getGameTimeInstall()
					.getLoginTime();	//此处获取的是登录时保存的时间
			// 设置Time
			initUserBean.setBeginTime(loginTime);
			// 计算持续时间,并更新登出事件的Duration字段
			initUserBean.setDuration((currentTimeMillis - loginTime) / 1000);
		} else {
			// 若未登录，则登出事件的Time为游戏开始时间
			initUserBean.setBeginTime(GATAGameTimeUtil.getGameTimeInstall()
					.getBeginTime());
			initUserBean.setDuration(0);
			// The session has to be cleared here because initUserBean sets it whenever any bean
			// exists, even one with an empty account id.
			initUserBean.setSession(null);
		}
		// 赋值登出事件类型
		initUserBean.setAction(GATAConstant.GATAAction.GATA_LOGOUT.ordinal());
		dbEventDao.add(initUserBean);
	}

	/**
	 * Level, gender, age and server changes follow one pattern. Only while isLogin() holds do they
	 * change the field on the current bean, save the bean, and add an event of their own data type
	 * (6, 7, 8 or 9) stamped with the current time. When not logged in the call writes nothing.
	 */
	@Override
	public void setLevel(Context context, int levelid) {
		// 处于登录状态
		if (isLogin()) {
			GATAUserBean user = GATAUserUtil.getUserInstall().getUserBean();
			// 设置等级并更新数据库
			if (user != null && user.getAccountId() != null) {
				user.setLevelId(levelid);
			}
			// DBUserDao.add updates the row when one exists for this account id, and creates it
			// otherwise.
			DBUserDao userDaoOpe = DBUserDao.getinstall(context);
			userDaoOpe.add(user);
			DBEventDao dbEventDao = DBEventDao.getinstall(context);
			GATAEventBean event = new GATAEventBean();

			event.setDataType(6);

			GATAEventBean initDeviceBean = DaoUtil.initDeviceBean(context,
					event);
			GATAEventBean initOpenId = DaoUtil.initOpenId(context,
					initDeviceBean);
			GATAEventBean initUserBean = DaoUtil.initUserBean(context,
					initOpenId);
			initUserBean.setLevelId(levelid);
			initUserBean.setBeginTime(System.currentTimeMillis());
			dbEventDao.add(initUserBean);
		}
	}

	/**
	 * Gender is stored as the enum's ordinal, so reordering the GATAGender constants changes both
	 * the stored values and the reported ones.
	 */
	@Override
	public void setGender(Context context, GATAConstant.GATAGender gender) {
		// 处于登录状态
		if (isLogin()) {
			GATAUserBean user = GATAUserUtil.getUserInstall().getUserBean();
			// 设置性别并更新数据库
			if (user != null && user.getAccountId() != null) {
				user.setGender(gender.ordinal());
			}
			DBUserDao userDaoOpe = DBUserDao.getinstall(context);
			userDaoOpe.add(user);
			// 添加性别变更事件到本地数据库
			DBEventDao dbEventDao = DBEventDao.getinstall(context);
			GATAEventBean event = new GATAEventBean();
			event.setDataType(7);
			GATAEventBean initDeviceBean = DaoUtil.initDeviceBean(context,
					event);
			GATAEventBean initOpenId = DaoUtil.initOpenId(context,
					initDeviceBean);
			GATAEventBean initUserBean = DaoUtil.initUserBean(context,
					initOpenId);
			initUserBean.setGender(gender.ordinal());
			initUserBean.setBeginTime(System.currentTimeMillis());
			dbEventDao.add(initUserBean);
		}
	}

	@Override
	public void setAge(Context context, int age) {
		// 处于登录状态
		if (isLogin()) {
			GATAUserBean user = GATAUserUtil.getUserInstall().getUserBean();
			// 设置年龄并更新数据库
			if (user != null && user.getAccountId() != null) {
				user.setAge(age);
			}
			DBUserDao userDaoOpe = DBUserDao.getinstall(context);
			userDaoOpe.add(user);
			// 添加年龄变更事件到本地数据库
			DBEventDao dbEventDao = DBEventDao.getinstall(context);
			GATAEventBean event = new GATAEventBean();
			event.setDataType(8);
			GATAEventBean initDeviceBean = DaoUtil.initDeviceBean(context,
					event);
			GATAEventBean initOpenId = DaoUtil.initOpenId(context,
					initDeviceBean);
			GATAEventBean initUserBean = DaoUtil.initUserBean(context,
					initOpenId);
			initUserBean.setAge(age);
			initUserBean.setBeginTime(System.currentTimeMillis());
			dbEventDao.add(initUserBean);
		}

	}

	/**
	 * Only the server is written to the bean. The event's server id then comes from that updated
	 * bean through initUserBean.
	 */
	@Override
	public void setGameServer(Context context, String game, String server) {
		// 处于登录状态
		if (isLogin()) {
			GATAUserBean user = GATAUserUtil.getUserInstall().getUserBean();
			// 设置游戏区名并更新数据库
			if (user != null && user.getAccountId() != null) {
				user.setServerId(server);
			}
			DBUserDao userDaoOpe = DBUserDao.getinstall(context);
			userDaoOpe.add(user);
			// 添加区服变更事件到本地数据库
			DBEventDao dbEventDao = DBEventDao.getinstall(context);
			GATAEventBean event = new GATAEventBean();
			event.setDataType(9);
			GATAEventBean initDeviceBean = DaoUtil.initDeviceBean(context,
					event);
			GATAEventBean initOpenId = DaoUtil.initOpenId(context,
					initDeviceBean);
			GATAEventBean initUserBean = DaoUtil.initUserBean(context,
					initOpenId);
			initUserBean.setBeginTime(System.currentTimeMillis());
			dbEventDao.add(initUserBean);
		}
	}

	/**
	 * Logged in here means a current bean exists and its account id is non-empty, as set by regist
	 * or login.
	 */
	private boolean isLogin() {
		boolean isLogin = false;
		GATAUserBean user = GATAUserUtil.getUserInstall().getUserBean();
		if (user != null && user.getAccountId() != null
				&& !GATAStrUtil.isEmpty(user.getAccountId())) {
			isLogin = true;
		}
		return isLogin;
	}

	/**
	 * Builds a timing event that runs from the stored login time to now. It caches the event as
	 * JSON in shared preferences, together with the current session and the pause time, instead of
	 * writing it to the table. A null or empty userName skips everything. The filler return values
	 * can be ignored because each filler changes and returns the same bean.
	 */
	public void userIntoBackground(Context context, String userName) {
		if (!GATAStrUtil.isEmpty(userName)) {

			GATAEventBean event = new GATAEventBean();
			event.setDataType(1);
			DaoUtil.initDeviceBean(context, event);
			DaoUtil.initUserBean(context, event);
			DaoUtil.initOpenId(context, event);

			// Overrides the account id filled by initUserBean with the name passed in.
			event.setAccountId(userName);
			long beginTime = GATAGameTimeUtil.getGameTimeInstall()
					.getLoginTime();
			long currenttime = System.currentTimeMillis();
			event.setBeginTime(beginTime);
			event.setEndTime(currenttime);
			// The duration is in whole seconds. For example, login at 10,000 ms and pause at
			// 70,999 ms gives 60.
			event.setDuration((currenttime - beginTime) / 1000);
			event.setAction(GATAConstant.GATAAction.GATA_TIME.ordinal());
			// 缓存游戏时长事件，回到前台时再决定是否入库
			GATASharedPreferenceHelper.setCache(context,
					event.beanToJSON(),
					GATASessionUtil.getSessionInstall().getSession(),
					currenttime + "");
		}
	}

	/**
	 * Resolves the event cached by userIntoBackground. If the same session is active and the app
	 * returns within 30,000 ms of the pause, the cache is cleared and nothing is stored. For
	 * example, a pause at 100,000 and a resume at 125,000 gives 25,000, which is dropped.
	 * Otherwise the event is stored and the cache cleared. With no cached record nothing happens.
	 */
	public void userIntoForeground(Context context) {
		long currenttime = System.currentTimeMillis();
		String record = GATASharedPreferenceHelper
				.getRecord(context);
		String beforeSession = GATASharedPreferenceHelper
				.getSession(context);
		String timeString = GATASharedPreferenceHelper
				.getLastPauseTime(context);
		DBEventDao dbevent = null;
		if (!GATAStrUtil.isEmpty(record)) {
			// 同一会话且在30秒内回到前台则丢弃缓存，否则将缓存的事件入库
			if (beforeSession != null
					&& beforeSession.equals(GATASessionUtil
							.getSessionInstall().getSession())
					&& currenttime - Long.parseLong(timeString) <= 30000) {
				// The pause time is parsed only when the sessions match, because && stops at the
				// first false test.
				GATASharedPreferenceHelper.setCache(
						context, null, null, null);
			} else {
				GATAEventBean event = GATAEventBean
						.JsonToBean(record);
				// 将数据插入到统计表中
				dbevent = DBEventDao.getinstall(context);
				dbevent.add(event);
				GATASharedPreferenceHelper.setCache(
						context, null, null, null);
			}
		}
	}
}
