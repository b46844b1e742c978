/*
 * Adds one recharge event per call. A new bean of data type 3 is filled with user, device and app
 * details through DaoUtil, then given the order details and the current time, and stored in the
 * event table.
 */
package com.quadatix.android.gatasdkbase.dao;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.db.DBEventDao;
import com.quadatix.android.gatasdkbase.db.DaoUtil;
import com.quadatix.android.gatasdkbase.imp.GATAVirtualCurrency;

public class GATAVirtualCurrencyDao implements GATAVirtualCurrency {

	/**
	 * goodsName is stored in the goods id field and paymentName in the pay channel. The order
	 * result is stored as its enum ordinal in string form, so reordering GATAOrderResult changes
	 * the stored status values.
	 */
	@Override
	public void onRecharge(Context context, String transactionid,
			String goodsName, String currencyAmount, String currency,
			String paymentName,
			GATAConstant.GATAOrderResult isSuccessful) {
		
		DBEventDao dbEventDao = DBEventDao.getinstall(context);
		GATAEventBean event =new GATAEventBean();
		event.setDataType(3);
		GATAEventBean initUserBean = DaoUtil.initUserBean(context,	event);
		initUserBean = DaoUtil.initDeviceBean(context, initUserBean);
		initUserBean = DaoUtil.initOpenId(context,initUserBean);
		
		initUserBean.setCurrencyAmount(currencyAmount);
		initUserBean.setCurrencyType(currency);
		initUserBean.setGoodsId(goodsName);
		initUserBean.setStatus(isSuccessful.ordinal()+"");
		initUserBean.setTransactionId(transactionid);
		initUserBean.setPayChannel(paymentName);
		initUserBean.setStatus(isSuccessful.ordinal()+"");
		initUserBean.setBeginTime(System.currentTimeMillis());
		
		dbEventDao.add(initUserBean);
	}

}
