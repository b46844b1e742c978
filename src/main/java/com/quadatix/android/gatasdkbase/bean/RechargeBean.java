/*
 * Upload payload for recharge events: initBean copies the base fields plus transaction, goods,
 * amount, currency type, pay channel and status from the stored event.
 */
package com.quadatix.android.gatasdkbase.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 上传bean：充值(dataType 3)
 */
public class RechargeBean extends BaseUserBean {

	private String transactionId;
	private String goodsId;
	private String currencyAmount;
	private String currencyType;
	private String payChannel;
	private String status;

	@Override
	public void initBean(GATAEventBean event) {
		super.init(event);
		transactionId = event.getTransactionId();
		goodsId = event.getGoodsId();
		currencyAmount = event.getCurrencyAmount();
		currencyType = event.getCurrencyType();
		payChannel = event.getPayChannel();
		status = event.getStatus();
	}

	@Override
	public String getjson() {
		// Gson writes this object's fields together with the inherited ones, and serializeNulls
		// keeps missing values as null keys.
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.toJson(this);
	}

}
