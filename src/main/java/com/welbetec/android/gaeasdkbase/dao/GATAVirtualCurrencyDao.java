/*
 * Records a recharge order as a local event row. It builds a GAEAEventBean with data type 3 and
 * fills it with user, device and app fields through DaoUtil. It then adds the order details and a
 * millisecond timestamp, and stores the bean through the shared DBEventDao.
 */
package com.welbetec.android.gaeasdkbase.dao;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.GAEAConstant;
import com.welbetec.android.gaeasdkbase.bean.GAEAEventBean;
import com.welbetec.android.gaeasdkbase.db.DBEventDao;
import com.welbetec.android.gaeasdkbase.db.DaoUtil;
import com.welbetec.android.gaeasdkbase.imp.GATAVirtualCurrency;

/**
 * 用来统计游戏中的充值（虚拟货币交易）事件，事件会写入本地数据库。
 */
public class GATAVirtualCurrencyDao implements GATAVirtualCurrency {

	@Override
	public void onRecharge(Context mContext, String transactionId,
			String goodsId, String goodsName, String amount,
			String currency, String payChannel, GAEAConstant.GATAOrderResult status) {
		DBEventDao eventDao = DBEventDao.getinstall(mContext);
		GAEAEventBean eventBean = new GAEAEventBean();
		eventBean.setDataType(3);
		eventBean = DaoUtil.initUserBean(mContext, eventBean);
		eventBean = DaoUtil.initDeviceBean(mContext, eventBean);
		eventBean = DaoUtil.initOpenId(mContext, eventBean);
		
		eventBean.setCurrencyAmount(amount);
		eventBean.setCurrencyType(currency);
		eventBean.setGoodsId(goodsId);
		eventBean.setGoodsName(goodsName);
		// Status is stored as the enum ordinal in text form, so the first GATAOrderResult constant
		// is saved as "0", and reordering the enum changes what stored rows mean.
		eventBean.setStatus(new StringBuilder().append(status.ordinal()).toString());
		
		eventBean.setTransactionId(transactionId);
		eventBean.setPayChannel(payChannel);
		eventBean.setStatus(new StringBuilder().append(status.ordinal()).toString());
		eventBean.setBeginTime(System.currentTimeMillis());
		eventDao.add(eventBean);
	}
}
