/*
 * Records coin loss and gain as rows in the local event table. Each method builds a new
 * GATAEventBean and tags it with data type 14 for lost or 15 for gain. It fills user, device and
 * open-id data through DaoUtil, stamps the current time and adds the bean through the DBEventDao
 * instance.
 */
package com.quadatix.android.gatasdkbase.dao;

import android.content.Context;

import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.db.DBEventDao;
import com.quadatix.android.gatasdkbase.db.DaoUtil;
import com.quadatix.android.gatasdkbase.imp.GATACoin;

public class GATACoinDao  implements GATACoin {

	@Override
	public void lost(Context context, String reason,String coinType,
			 long lost, long coinNum) {
		
		DBEventDao dao = DBEventDao.getinstall(context);	

		GATAEventBean gataEventBean = new GATAEventBean();
		
		gataEventBean.setDataType(14);
		
		// Each DaoUtil helper returns the bean it filled and the result is reassigned, so the
		// object that is finally stored is whatever the last helper returned.
		gataEventBean = DaoUtil.initUserBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initDeviceBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initOpenId(context, gataEventBean);
		
		gataEventBean.setBeginTime(System.currentTimeMillis());
		
		
		gataEventBean.setReason(reason);
		gataEventBean.setCoinType(coinType);
		// Amounts are stored as decimal strings: a lost of 500 becomes "500", and a coinNum of
		// 1200 becomes "1200".
		gataEventBean.setLost(lost +"");
		gataEventBean.setCoinNum(coinNum+"");
		
		
		dao.add(gataEventBean);
	}

	@Override
	public void gain(Context context, String reason,String coinType,long gain,long coinNum) {

		DBEventDao dao = DBEventDao.getinstall(context);	

		GATAEventBean gataEventBean = new GATAEventBean();
		
		// This differs from lost only in the data type tag and in setting gain instead of lost.
		gataEventBean.setDataType(15);
		
		gataEventBean = DaoUtil.initUserBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initDeviceBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initOpenId(context, gataEventBean);
		
		
		
		gataEventBean.setBeginTime(System.currentTimeMillis());
		
		gataEventBean.setReason(reason);
		gataEventBean.setCoinType(coinType);
		gataEventBean.setGain(gain +"");
		gataEventBean.setCoinNum(coinNum+"");
		
		dao.add(gataEventBean);
	}

}
