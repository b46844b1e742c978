/*
 * Records a custom event, named by the caller's identifier, as data type 10. It attaches user,
 * device and open-id data and the current time, then adds the event to the local table through
 * DBEventDao.
 */
package com.quadatix.android.gatasdkbase.dao;

import android.content.Context;

import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.db.DBEventDao;
import com.quadatix.android.gatasdkbase.db.DaoUtil;
import com.quadatix.android.gatasdkbase.imp.GATAMyEvent;

public class GATAMyEventDao implements GATAMyEvent {

	@Override
	public void event(Context context, String identifier) {
		DBEventDao dao = DBEventDao.getinstall(context);
		GATAEventBean gataEventBean = new GATAEventBean();
		gataEventBean.setDataType(10);
		gataEventBean = DaoUtil.initUserBean(context, gataEventBean);
		gataEventBean = DaoUtil.initDeviceBean(context, gataEventBean);
		gataEventBean = DaoUtil.initOpenId(context, gataEventBean);
		gataEventBean.setBeginTime(System.currentTimeMillis());
		// The identifier is the only value the caller supplies. No end time is set here.
		gataEventBean.setIdentifier(identifier);
		dao.add(gataEventBean);
	}

}
