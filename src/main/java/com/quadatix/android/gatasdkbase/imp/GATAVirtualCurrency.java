/*
 * Callback contract for one recharge order: transaction id, goods, amount and currency as strings,
 * payment name, and whether the order succeeded.
 */
package com.quadatix.android.gatasdkbase.imp;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;

/**
 * 充值
 */
public interface GATAVirtualCurrency {

	void onRecharge(Context context, String transactionid, String goodsName, String currencyAmount, String currency, String paymentName, GATAConstant.GATAOrderResult isSuccessful);

}
