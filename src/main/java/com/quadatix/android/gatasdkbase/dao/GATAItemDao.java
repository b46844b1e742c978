/*
 * Records item purchase (data type 16), consume (17) and get (18) events in the local event table.
 * Each method builds a new GATAEventBean and fills user, device and open-id data through DaoUtil.
 * It then stamps the current time, sets the item details and adds the bean through DBEventDao.
 * Counts and amounts are stored as strings.
 */
package com.quadatix.android.gatasdkbase.dao;

import android.content.Context;

import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.db.DBEventDao;
import com.quadatix.android.gatasdkbase.db.DaoUtil;
import com.quadatix.android.gatasdkbase.imp.GATAItem;

public class GATAItemDao implements GATAItem{

	/**
	 * Purchase stores the item, currency and failPoint data. For example, itemCount 3 is stored as
	 * "3" and currencyAmount 99 as "99".
	 */
	@Override
	public void purchase(Context context, String itemId,
			String itemType,int itemCount,long currencyAmount,String currencyType, String failPoint,int levelId) {
		DBEventDao dao = DBEventDao.getinstall(context);	

		GATAEventBean gataEventBean = new GATAEventBean();
		
		gataEventBean.setDataType(16);
		
		gataEventBean = DaoUtil.initUserBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initDeviceBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initOpenId(context, gataEventBean);
		
		
		gataEventBean.setBeginTime(System.currentTimeMillis());
		
		
		gataEventBean.setItemId(itemId);
		gataEventBean.setItemCount(itemCount+"");
		gataEventBean.setItemType(itemType);
		gataEventBean.setCurrencyAmount(currencyAmount+"");
		gataEventBean.setCurrencyType(currencyType);
		gataEventBean.setFailPoint(failPoint);
		// levelId is set after initUserBean has run, so the argument replaces any level that call
		// filled in.
		gataEventBean.setLevelId(levelId);
		
		dao.add(gataEventBean);
	}

	/**
	 * Consume stores the item id, count, type and level under data type 17.
	 */
	@Override
	public void consume(Context context, String itemId, String itemType, int itemCount ,String consumePoint,int levelId) {
		DBEventDao dao = DBEventDao.getinstall(context);	

		GATAEventBean gataEventBean = new GATAEventBean();
		
		gataEventBean.setDataType(17);
		
		gataEventBean = DaoUtil.initUserBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initDeviceBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initOpenId(context, gataEventBean);
		
		
		
		gataEventBean.setBeginTime(System.currentTimeMillis());
		
		
		gataEventBean.setItemId(itemId);
		gataEventBean.setItemCount(itemCount+"");
		gataEventBean.setItemType(itemType);
		// As in purchase, the level argument is applied last, after the DaoUtil calls.
		gataEventBean.setLevelId(levelId);
		
		dao.add(gataEventBean);
	}
	
	/**
	 * Get stores the same item fields as consume, but under data type 18.
	 */
	@Override
	public void get(Context context, String itemId, String itemType, int itemCount ,String getPoint,int levelId) {

		DBEventDao dao = DBEventDao.getinstall(context);

		GATAEventBean gataEventBean = new GATAEventBean();
		
		gataEventBean.setDataType(18);
		
		gataEventBean = DaoUtil.initUserBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initDeviceBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initOpenId(context, gataEventBean);
		
		gataEventBean.setBeginTime(System.currentTimeMillis());
		
		gataEventBean.setItemId(itemId);
		gataEventBean.setItemCount(itemCount+"");
		gataEventBean.setItemType(itemType);
		gataEventBean.setLevelId(levelId);
		
		// Each call adds a new row. Repeated calls with the same arguments produce separate events
		// with different begin times.
		dao.add(gataEventBean);
	}

}
