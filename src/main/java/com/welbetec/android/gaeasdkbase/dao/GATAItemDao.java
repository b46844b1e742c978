/*
 * Records item events through DBEventDao, with data type 16 for purchase, 17 for consume and 18
 * for get. Each method builds a fresh GAEAEventBean, lets DaoUtil add user, device and open-id
 * data, and stamps the current time. It then copies the item arguments in, with counts and amounts
 * turned into decimal strings.
 */
package com.welbetec.android.gaeasdkbase.dao;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.bean.GAEAEventBean;
import com.welbetec.android.gaeasdkbase.db.DBEventDao;
import com.welbetec.android.gaeasdkbase.db.DaoUtil;
import com.welbetec.android.gaeasdkbase.imp.GATAItem;

public class GATAItemDao implements GATAItem {

	@Override
	public void purchase(Context context, String itemId, String itemType,
			int itemCount, long currencyAmount, String currencyType,
			String failPoint, String levelId) {

		DBEventDao eventDao = DBEventDao.getinstall(context);
		GAEAEventBean gaea = new GAEAEventBean();
		gaea.setDataType(16);
		gaea = DaoUtil.initUserBean(context, gaea);

		gaea = DaoUtil.initDeviceBean(context, gaea);

		gaea = DaoUtil.initOpenId(context, gaea);

		gaea.setBeginTime(System.currentTimeMillis());

		// The item type goes into the shared type field, the same field the coin and task events
		// use for their own type values.
		gaea.setItemId(itemId);
		gaea.setItemCount(itemCount + "");
		gaea.setType(itemType);
		gaea.setCurrencyAmount(currencyAmount + "");
		gaea.setCurrencyType(currencyType);
		gaea.setFailPoint(failPoint);
		gaea.setLevelId(levelId);

		eventDao.add(gaea);

	}

	@Override
	public void consume(Context context, String item, String type, int amount,
			String reason, String levelId) {

		DBEventDao eventDao = DBEventDao.getinstall(context);
		GAEAEventBean gaea = new GAEAEventBean();
		gaea.setDataType(17);
		gaea = DaoUtil.initUserBean(context, gaea);

		gaea = DaoUtil.initDeviceBean(context, gaea);

		gaea = DaoUtil.initOpenId(context, gaea);

		gaea.setBeginTime(System.currentTimeMillis());

		gaea.setItemId(item);
		// amount is stored as a decimal string in the item-count field, so 2 becomes "2"; purchase
		// fills this same column with itemCount.
		gaea.setItemCount(amount + "");
		gaea.setType(type);
		gaea.setLevelId(levelId);

		eventDao.add(gaea);
	}

	@Override
	public void get(Context context, String item, String type, int amount,
			String reason, String levelId) {

		DBEventDao eventDao = DBEventDao.getinstall(context);
		GAEAEventBean gaea = new GAEAEventBean();
		gaea.setDataType(18);
		gaea = DaoUtil.initUserBean(context, gaea);

		gaea = DaoUtil.initDeviceBean(context, gaea);

		gaea = DaoUtil.initOpenId(context, gaea);

		gaea.setBeginTime(System.currentTimeMillis());

		// get copies the same fields as consume, so only the data type, 18 instead of 17, tells
		// the two events apart.
		gaea.setItemId(item);
		gaea.setItemCount(amount + "");
		gaea.setType(type);
		gaea.setLevelId(levelId);

		eventDao.add(gaea);

	}

}
