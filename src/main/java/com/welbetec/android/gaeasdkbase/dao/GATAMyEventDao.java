/*
 * Records a custom event: event builds a GAEAEventBean of data type 10 and adds user, device and
 * open-id fields through DaoUtil. It then stamps the current time, copies the five caller strings
 * in and passes the bean to DBEventDao.add.
 */
package com.welbetec.android.gaeasdkbase.dao;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.bean.GAEAEventBean;
import com.welbetec.android.gaeasdkbase.db.DBEventDao;
import com.welbetec.android.gaeasdkbase.db.DaoUtil;
import com.welbetec.android.gaeasdkbase.imp.GATAMyEvent;

public class GATAMyEventDao implements GATAMyEvent {

	@Override
	public void event(Context context, String group, String identifier,
			String value, String type, String desc) {
		DBEventDao eventDao = DBEventDao.getinstall(context);
		GAEAEventBean gaea = new GAEAEventBean();
		// 类型
		gaea.setDataType(10);
		// 设置用户信息
		gaea = DaoUtil.initUserBean(context, gaea);

		// 初始化设备信息
		gaea = DaoUtil.initDeviceBean(context, gaea);

		gaea = DaoUtil.initOpenId(context, gaea);

		gaea.setBeginTime(System.currentTimeMillis());

		// The five strings are copied as given, without checks or conversion.
		gaea.setGroup(group);
		gaea.setIdentifier(identifier);
		gaea.setValue(value);
		gaea.setType(type);
		gaea.setDesc(desc);

		eventDao.add(gaea);

	}

}
