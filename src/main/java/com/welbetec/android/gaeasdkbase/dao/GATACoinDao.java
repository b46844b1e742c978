/*
 * Records currency events. Each method builds a GAEAEventBean and tags it with its own data type:
 * 13 for a total, 14 for a loss and 15 for a gain. It then fills user, device and open-id fields
 * through DaoUtil, stamps the current time and hands the bean to the DBEventDao instance for the
 * context.
 */
package com.welbetec.android.gaeasdkbase.dao;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.bean.GAEAEventBean;
import com.welbetec.android.gaeasdkbase.db.DBEventDao;
import com.welbetec.android.gaeasdkbase.db.DaoUtil;
import com.welbetec.android.gaeasdkbase.imp.GATACoin;

public class GATACoinDao implements GATACoin {

	@Override
	public void setCoinNum(Context context, long total, String type) {

		DBEventDao eventDao = DBEventDao.getinstall(context);
		GAEAEventBean gaea = new GAEAEventBean();
		// 类型
		gaea.setDataType(13);
		// 设置用户信息
		gaea = DaoUtil.initUserBean(context, gaea);

		// 初始化设备信息
		gaea = DaoUtil.initDeviceBean(context, gaea);

		// Each DaoUtil helper returns the bean to use, and gaea is reassigned every time, so the
		// setters below act on the object the helpers hand back.
		gaea = DaoUtil.initOpenId(context, gaea);

		gaea.setBeginTime(System.currentTimeMillis());
		// Numbers are stored as decimal strings through concatenation, so a total of 1500 becomes
		// "1500".
		gaea.setCoinNum(total + "");
		gaea.setType(type);

		eventDao.add(gaea);
	}

	@Override
	public void lost(Context context, String reason, String type, long amount,
			long balance) {
		DBEventDao eventDao = DBEventDao.getinstall(context);
		GAEAEventBean gaea = new GAEAEventBean();
		// 类型
		gaea.setDataType(14);
		// 设置用户信息
		gaea = DaoUtil.initUserBean(context, gaea);

		// 初始化设备信息
		gaea = DaoUtil.initDeviceBean(context, gaea);

		gaea = DaoUtil.initOpenId(context, gaea);

		gaea.setBeginTime(System.currentTimeMillis());
		gaea.setReason(reason);
		gaea.setType(type);
		gaea.setLost(amount + "");
		// The coin-number field carries the balance after the loss; setCoinNum uses this same
		// field for the total.
		gaea.setCoinNum(balance + "");

		eventDao.add(gaea);
	}

	@Override
	public void gain(Context context, String reason, String type, long amount,
			long balance) {
		DBEventDao eventDao = DBEventDao.getinstall(context);
		GAEAEventBean gaea = new GAEAEventBean();
		// 类型
		gaea.setDataType(15);
		// 设置用户信息
		gaea = DaoUtil.initUserBean(context, gaea);

		// 初始化设备信息
		gaea = DaoUtil.initDeviceBean(context, gaea);

		gaea = DaoUtil.initOpenId(context, gaea);

		gaea.setBeginTime(System.currentTimeMillis());
		gaea.setReason(reason);
		gaea.setType(type);
		gaea.setGain(amount + "");
		gaea.setCoinNum(balance + "");

		eventDao.add(gaea);
	}

}
