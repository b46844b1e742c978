/*
 * On start, stores the current device's attributes through DBDeviceDao and then records a start
 * event of data type 0 through DBEventDao.
 */
package com.welbetec.android.gaeasdkbase.dao;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.GAEAAgent;
import com.welbetec.android.gaeasdkbase.bean.GAEADeviceBean;
import com.welbetec.android.gaeasdkbase.bean.GAEAEventBean;
import com.welbetec.android.gaeasdkbase.db.DBDeviceDao;
import com.welbetec.android.gaeasdkbase.db.DBEventDao;
import com.welbetec.android.gaeasdkbase.db.DaoUtil;
import com.welbetec.android.gaeasdkbase.imp.GATALifecycle;

public class GATALifecycleDao implements GATALifecycle {

	public GATALifecycleDao() {
	}

	@Override
	public void onStart(Context context) {

		// 保存当前设备信息

		DBDeviceDao deviceDao = DBDeviceDao.getinstall(context);
		GAEADeviceBean deviceBean = new GAEADeviceBean();

		// initDevice runs before add so the stored row holds the readings, including its device-id
		// key.
		deviceBean.initDevice(context);
		deviceDao.add(deviceBean);

		// 记录游戏启动事件，数据类型为0
		DBEventDao eventDao = DBEventDao.getinstall(context);
		GAEAEventBean gaea = new GAEAEventBean();
		// 类型
		gaea.setDataType(0);

		// 初始化设备信息
		gaea = DaoUtil.initDeviceBean(context, gaea);

		// No user data is added to this event; only the device and open-id fields come from
		// DaoUtil.
		gaea = DaoUtil.initOpenId(context, gaea);

		// The begin time is GAEAAgent.startTime, not the current clock, so the event carries that
		// recorded start time.
		gaea.setBeginTime(GAEAAgent.startTime);

		eventDao.add(gaea);
	}
}
