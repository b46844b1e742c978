package com.dallerio.amazon;

import android.content.Context;
import android.util.Log;

import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.dallerio.android.DalleRio;
import com.dallerio.android.googleinapp.paymark.DalleRioPurchasePayMark;
import com.dallerio.android.model.GaeaOrderInfo;
import com.dallerio.android.model.GaeaPayInfo;

/**
 * Turns the Amazon store's receipts into orders for the server's delivery check; the order is
 * fulfilled with the store once the server has delivered it (DalleRio.gaeaPayment_ConsumeFinish).
 */
public class GaeaAmazonIapManager {

	private static final String TAG = "GaeaAmazonIapManager";

	private final Context context;

	public GaeaAmazonIapManager(Context context) {
		this.context = context;
	}

	/** A paid, not cancelled receipt (new, or one still unfulfilled from before) is delivered. */
	public void handleReceipt(Receipt receipt, UserData userData) {
		Log.d(TAG, "handleReceipt: " + receipt.toJSON());
		if (receipt.isCanceled()) {
			return;
		}
		GaeaAmazonPurchaseManager.amazon_user_id = userData.getUserId();
		GaeaPayInfo payInfo = DalleRio.payInfo;
		GaeaOrderInfo orderInfo = new GaeaOrderInfo();
		orderInfo.setCid("23");
		orderInfo.setAppId(DalleRio.GAME_ID);
		orderInfo.setProductCode(receipt.getSku());
		orderInfo.setOrderId(receipt.getReceiptId());
		orderInfo.setToken(userData.getUserId());
		orderInfo.setServerId(payInfo.getServerId());
		orderInfo.setPay_ext(payInfo.getPay_ext());
		orderInfo.setPay_amount(payInfo.getProductPrice());
		payInfo.setOrderId(receipt.getReceiptId());
		DalleRio.gaeaPayment_ConsumeFinish(context, orderInfo);
	}

	/** The store turned the purchase of sku down; the attempt is marked on the server. */
	public void purchaseFailed(String sku) {
		Log.d(TAG, "purchaseFailed: " + sku);
		DalleRioPurchasePayMark.dallerioPurchasePayMark(DalleRio.payInfo, "no_orderId", "amazon purchase failed " + sku);
	}
}
