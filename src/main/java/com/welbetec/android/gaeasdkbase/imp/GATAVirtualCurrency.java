/*
 * Contract for reporting a recharge order; GATAVirtualCurrencyDao implements it by saving the
 * order as a local event row.
 */
package com.welbetec.android.gaeasdkbase.imp;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.GAEAConstant;

/**
 * 用来统计游戏中的充值（虚拟货币交易）事件。
 */
public interface GATAVirtualCurrency {
	public void onRecharge(Context mContext,String transactionId,
			String goodsId,String goodsName,String amount,
			String currency,String payChannel,GAEAConstant.GATAOrderResult status);
}
