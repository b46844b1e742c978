/*
 * Tracks the player account through the static GAEAAgent.userBean, which is shared across the SDK.
 * regist, login and gaeaLogin create that bean when it is null. regist, login, setLevel,
 * setGender, setAge and setGameServer update the bean and save it with DBUserDao.add, and every
 * method except gaeaLogin also writes an event through DBEventDao. The four setters act only when
 * the bean already exists, so one of the creating methods has to run first; otherwise they do
 * nothing. Register, login and logout all use data type 1 and differ only in the action ordinal.
 */
package com.welbetec.android.gaeasdkbase.dao;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.GAEAAgent;
import com.welbetec.android.gaeasdkbase.GAEAConstant;
import com.welbetec.android.gaeasdkbase.bean.GAEAEventBean;
import com.welbetec.android.gaeasdkbase.bean.GAEAUserBean;
import com.welbetec.android.gaeasdkbase.db.DBEventDao;
import com.welbetec.android.gaeasdkbase.db.DBUserDao;
import com.welbetec.android.gaeasdkbase.db.DaoUtil;
import com.welbetec.android.gaeasdkbase.imp.GATAUser;

public class GATAUserDao implements GATAUser {

	/**
	 * Being logged in here means only that GAEAAgent.userBean is non-null, and logout in this
	 * class does not clear it.
	 */
	private boolean isLogin() {
		return GAEAAgent.userBean == null ? false : true;
	}

	/**
	 * 玩家注册
	 * 
	 * @param context
	 * @param userId
	 * @param userName
	 * @param serverId
	 */
	@Override
	public void regist(Context context, String userId, String userName,
                       String serverId) {
		DBUserDao userDao = DBUserDao.getinstall(context);

		// An existing bean is reused, so fields this method does not set, such as gender, age or a
		// GAEA id, carry over from earlier calls.
		if (null == GAEAAgent.userBean) {
			GAEAAgent.userBean = new GAEAUserBean();
		}
		GAEAAgent.userBean.setAccountId(userId);
		GAEAAgent.userBean.setAccountName(userName);
		GAEAAgent.userBean.setServerId(serverId);
		// Registration always resets the level to "0", overwriting any level set earlier.
		GAEAAgent.userBean.setLevelId("0");

		/**
		 * 在注册的时候就将 user数据存入数据库
		 */

		userDao.add(GAEAAgent.userBean);

		DBEventDao eventDao = DBEventDao.getinstall(context);
		GAEAEventBean gaea = new GAEAEventBean();
		// 类型
		gaea.setDataType(1);
		// 设置用户信息
		gaea = DaoUtil.initUserBean(context, gaea);

		// 初始化设备信息
		gaea = DaoUtil.initDeviceBean(context, gaea);

		gaea = DaoUtil.initOpenId(context, gaea);

		gaea.setBeginTime(System.currentTimeMillis());

		// The action is the GATAAction ordinal as text, so reordering that enum changes the stored
		// codes.
		gaea.setAction(GAEAConstant.GATAAction.GATA_REGIST.ordinal() + "");

		eventDao.add(gaea);
	}

	/**
	 * 玩家登录
	 * 
	 * @param context
	 * @param userId
	 * @param userName
	 * @param serverId
	 */
	@Override
	public void login(Context context, String userId, String userName,
                      String serverId, String levelId) {

		DBUserDao userDao = DBUserDao.getinstall(context);

		if (null == GAEAAgent.userBean) {
			GAEAAgent.userBean = new GAEAUserBean();
		}

		GAEAAgent.userBean.setAccountId(userId);
		GAEAAgent.userBean.setAccountName(userName);
		GAEAAgent.userBean.setServerId(serverId);

		GAEAAgent.userBean.setLevelId(levelId);

		userDao.add(GAEAAgent.userBean);

		DBEventDao eventDao = DBEventDao.getinstall(context);
		GAEAEventBean gaea = new GAEAEventBean();
		// 类型
		gaea.setDataType(1);
		// 设置用户信息
		gaea = DaoUtil.initDeviceBean(context, gaea);

		gaea = DaoUtil.initOpenId(context, gaea);

		// Here initUserBean runs after the device and open-id helpers, and the setters below then
		// overwrite account id, name and server with the arguments.
		gaea = DaoUtil.initUserBean(context, gaea);

		gaea.setAccountId(userId);
		gaea.setAccountName(userName);
		gaea.setServerId(serverId);

		gaea.setAction(GAEAConstant.GATAAction.GATA_LOGIN.ordinal() + "");

		gaea.setBeginTime(System.currentTimeMillis());

		eventDao.add(gaea);
	}

	/**
	 * 玩家登出
	 * 
	 * @param context
	 */
	@Override
	public void logout(Context context, String userId) {

		DBEventDao eventDao = DBEventDao.getinstall(context);
		GAEAEventBean gaea = new GAEAEventBean();
		// 类型
		gaea.setDataType(1);
		// 设置用户信息
		gaea = DaoUtil.initDeviceBean(context, gaea);

		gaea = DaoUtil.initOpenId(context, gaea);

		gaea = DaoUtil.initUserBean(context, gaea);

		gaea.setAccountId(userId);
		long logTime = System.currentTimeMillis();
		// The begin time is GAEAAgent.startTime and the end time is now, so the pair spans from
		// that start to this logout. The user bean and its saved row are left unchanged.
		gaea.setBeginTime(GAEAAgent.startTime);
		gaea.setEndTime(logTime);

		gaea.setAction(GAEAConstant.GATAAction.GATA_LOGOUT.ordinal() + "");

		eventDao.add(gaea);
	}

	/**
	 * 设置玩家等级
	 * 
	 * @param context
	 * @param level
	 */
	@Override
	public void setLevel(Context context, String userId, String level) {
		// Without a user bean from regist, login or gaeaLogin, this call does nothing: no event is
		// written and no error is raised.
		if (isLogin()) {
			GAEAAgent.userBean.setAccountId(userId);
			GAEAAgent.userBean.setLevelId(level);

			DBUserDao userDao = DBUserDao.getinstall(context);

			userDao.add(GAEAAgent.userBean);

			DBEventDao eventDao = DBEventDao.getinstall(context);
			GAEAEventBean gaea = new GAEAEventBean();
			// 类型
			gaea.setDataType(6);
			// 设置用户信息
			gaea = DaoUtil.initDeviceBean(context, gaea);

			gaea = DaoUtil.initOpenId(context, gaea);
			gaea = DaoUtil.initUserBean(context, gaea);

			gaea.setAccountId(userId);

			gaea.setLevelId(level);

			gaea.setBeginTime(System.currentTimeMillis());

			eventDao.add(gaea);
		}
	}

	/**
	 * 设置玩家性别
	 * 
	 * @param context
	 * @param gender
	 */
	@Override
	public void setGender(Context context, String userId, GAEAConstant.GATAGender gender) {

		if (isLogin()) {

			// Gender is kept as the GATAGender ordinal, and a null gender throws
			// NullPointerException.
			GAEAAgent.userBean.setGender(gender.ordinal());
			GAEAAgent.userBean.setAccountId(userId);

			DBUserDao userDao = DBUserDao.getinstall(context);
			userDao.add(GAEAAgent.userBean);

			DBEventDao eventDao = DBEventDao.getinstall(context);
			GAEAEventBean gaea = new GAEAEventBean();
			// 类型
			gaea.setDataType(7);
			// 设置用户信息
			gaea = DaoUtil.initDeviceBean(context, gaea);

			gaea = DaoUtil.initOpenId(context, gaea);

			gaea = DaoUtil.initUserBean(context, gaea);

			gaea.setAccountId(userId);
			gaea.setGender(gender.ordinal());
			gaea.setBeginTime(System.currentTimeMillis());

			eventDao.add(gaea);
		}
	}

	/**
	 * 设置玩家年龄
	 * 
	 * @param context
	 * @param age
	 */
	@Override
	public void setAge(Context context, String userId, int age) {

		if (isLogin()) {

			GAEAAgent.userBean.setAge(age);
			GAEAAgent.userBean.setAccountId(userId);

			DBUserDao userDao = DBUserDao.getinstall(context);
			userDao.add(GAEAAgent.userBean);

			DBEventDao eventDao = DBEventDao.getinstall(context);
			GAEAEventBean gaea = new GAEAEventBean();
			// 类型
			gaea.setDataType(8);
			// 设置用户信息
			gaea = DaoUtil.initDeviceBean(context, gaea);

			gaea = DaoUtil.initOpenId(context, gaea);

			gaea = DaoUtil.initUserBean(context, gaea);

			gaea.setAccountId(userId);
			gaea.setAge(age);
			gaea.setBeginTime(System.currentTimeMillis());

			eventDao.add(gaea);
		}
	}

	/**
	 * 设置角色所在服务器
	 * 
	 * @param context
	 * @param gameServer
	 */
	@Override
	public void setGameServer(Context context, String userId,
                              String gameServer) {

		if (isLogin()) {
			GAEAAgent.userBean.setAccountId(userId);
			GAEAAgent.userBean.setServerId(gameServer);

			DBUserDao userDao = DBUserDao.getinstall(context);
			userDao.add(GAEAAgent.userBean);

			DBEventDao eventDao = DBEventDao.getinstall(context);
			GAEAEventBean gaea = new GAEAEventBean();
			// 类型
			gaea.setDataType(9);
			// 设置用户信息
			gaea = DaoUtil.initDeviceBean(context, gaea);

			gaea = DaoUtil.initOpenId(context, gaea);

			gaea = DaoUtil.initUserBean(context, gaea);

			// Unlike the other setters, no argument is copied onto the event, so its account and
			// server fields come only from what DaoUtil.initUserBean supplies.
			gaea.setBeginTime(System.currentTimeMillis());

			eventDao.add(gaea);
		}
	}

	@Override
	public void gaeaLogin(Context context, String GAEAID, String loginType) {
		// Creates the bean when no login happened first but saves nothing. The login type and GAEA
		// id reach DBUserDao only when a later regist, login or setter saves the bean.
		if (GAEAAgent.userBean == null) {
			// 表明用户没有手动调用login方法登录，直接使用gaea账号登录
			GAEAAgent.userBean = new GAEAUserBean();
		}
		GAEAAgent.userBean.setLoginType(loginType);
		GAEAAgent.userBean.setGaeaId(GAEAID);
	}

}
