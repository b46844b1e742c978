/*
 * Records task progress through DBEventDao. onTaskBegin adds a data type 4 event with a begin
 * time, and onTaskComplete adds a data type 5 event with an end time. Each event gets user, device
 * and open-id data through DaoUtil before it is added.
 */
package com.welbetec.android.gaeasdkbase.dao;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.GAEAConstant;
import com.welbetec.android.gaeasdkbase.bean.GAEAEventBean;
import com.welbetec.android.gaeasdkbase.db.DBEventDao;
import com.welbetec.android.gaeasdkbase.db.DaoUtil;
import com.welbetec.android.gaeasdkbase.imp.GATATask;

public class GATATaskDao implements GATATask {

	@Override
	public void onTaskBegin(Context context, String taskId, String item) {

		DBEventDao eventDao = DBEventDao.getinstall(context);
		GAEAEventBean gaea = new GAEAEventBean();
		// 类型
		gaea.setDataType(4);
		// 设置用户信息
		gaea = DaoUtil.initUserBean(context, gaea);

		// 初始化设备信息
		gaea = DaoUtil.initDeviceBean(context, gaea);

		gaea = DaoUtil.initOpenId(context, gaea);

		gaea.setBeginTime(System.currentTimeMillis());
		gaea.setTaskId(taskId);
		gaea.setType(item);

		eventDao.add(gaea);
	}

	@Override
	public void onTaskComplete(Context context, String taskId, String desc,
			GAEAConstant.GATATaskResult taskResult) {

		DBEventDao eventDao = DBEventDao.getinstall(context);
		GAEAEventBean gaea = new GAEAEventBean();
		// 类型
		gaea.setDataType(5);
		// 设置用户信息
		gaea = DaoUtil.initUserBean(context, gaea);

		// 初始化设备信息
		gaea = DaoUtil.initDeviceBean(context, gaea);

		gaea = DaoUtil.initOpenId(context, gaea);

		// Only the end time is set here; the begin time of the matching start event is not looked
		// up, and desc is stored in the fail-point field.
		gaea.setEndTime(System.currentTimeMillis());
		gaea.setTaskId(taskId);
		gaea.setFailPoint(desc);
		// The status is the enum ordinal as text, so the first GATATaskResult constant gives "0".
		// Reordering the enum changes the stored values, and a null taskResult throws
		// NullPointerException.
		gaea.setStatus(taskResult.ordinal() + "");

		eventDao.add(gaea);
	}

}
