/*
 * Records contest begin (data type 11) and contest complete (12) events with the contest and
 * battle ids. Each method builds a new GATAEventBean and fills user, device and open-id data
 * through DaoUtil. It then stamps the current time and adds the bean through DBEventDao.
 */
package com.quadatix.android.gatasdkbase.dao;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.db.DBEventDao;
import com.quadatix.android.gatasdkbase.db.DaoUtil;
import com.quadatix.android.gatasdkbase.imp.GATAMoba;

public class GATAMobaDao implements GATAMoba {

	@Override
	public void onContestBegin(Context context, String contestId,
			String battleId) {
		
		DBEventDao dao = DBEventDao.getinstall(context);	

		GATAEventBean gataEventBean = new GATAEventBean();
		
		gataEventBean.setDataType(11);
		
		gataEventBean = DaoUtil.initUserBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initDeviceBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initOpenId(context, gataEventBean);
		
		
		gataEventBean.setBeginTime(System.currentTimeMillis());
		
		
		gataEventBean.setContestId(contestId);
		
		gataEventBean.setBattleId(battleId);
		
		dao.add(gataEventBean);
	}

	@Override
	public void onContestComplete(Context context, String contestId,
			String battleId, GATAConstant.GATAMobaResult result) {
		
		// The complete event repeats the begin steps and also stores the result.
		DBEventDao dao = DBEventDao.getinstall(context);	

		GATAEventBean gataEventBean = new GATAEventBean();
		
		gataEventBean.setDataType(12);
		
		gataEventBean = DaoUtil.initUserBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initDeviceBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initOpenId(context, gataEventBean);
		
		
		gataEventBean.setBeginTime(System.currentTimeMillis());
		
		
		gataEventBean.setContestId(contestId);
		
		gataEventBean.setBattleId(battleId);
		
		// The result is stored as its enum ordinal in string form: the first constant gives "0".
		// Reordering GATAMobaResult therefore changes the stored values.
		gataEventBean.setStatus(result.ordinal()+"");
		
		dao.add(gataEventBean);
		
	}

}
