/*
 * Stores a push device token as an event with data type 100. The event includes device and open-id
 * data, the system language and the current time. It is written to the local table through
 * DBEventDao.
 */
package com.quadatix.android.gatasdkbase.dao;

import android.content.Context;

import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.db.DBEventDao;
import com.quadatix.android.gatasdkbase.db.DaoUtil;
import com.quadatix.android.gatasdkbase.imp.IDeviceToken;
import com.quadatix.android.gatasdkbase.util.GATADeviceUtil;

public class GATADeviceTokenDao  implements IDeviceToken {

	@Override
	public void registDeviceToken(Context context, String deviceToken) {

		DBEventDao dao = DBEventDao.getinstall(context);

		GATAEventBean gataEventBean = new GATAEventBean();
		
		gataEventBean.setDataType(100);
		
		// There is no initUserBean call here, unlike the other event recorders, so no user data is
		// attached to this event.
		gataEventBean = DaoUtil.initDeviceBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initOpenId(context, gataEventBean);

		gataEventBean.setBeginTime(System.currentTimeMillis());

		gataEventBean.setDeviceToken(deviceToken);
		
		gataEventBean.setLanguage(GATADeviceUtil.getSystemLanguage(context));
		
		dao.add(gataEventBean);

	}

}
