package com.dallerio.amazon;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.dallerio.android.DalleRio;
import com.dallerio.android.model.GaeaPayInfo;

/**
 * Amazon store purchases (channel 23): the purchase request, the check for purchases left
 * unfulfilled when the game resumes, and the fulfilment once the server has delivered an order.
 */
public class GaeaAmazonPurchaseManager {

	/** The Amazon user of the last user data or receipt, sent with each order. */
	public static String amazon_user_id;

	private static GaeaAmazonPurchaseManager instance;

	final GaeaAmazonIapManager iapManager;

	private GaeaAmazonPurchaseManager() {
		iapManager = new GaeaAmazonIapManager(DalleRio.context);
	}

	public static synchronized GaeaAmazonPurchaseManager getInstance() {
		if (instance == null) {
			instance = new GaeaAmazonPurchaseManager();
		}
		return instance;
	}

	public void onResume() {
		GaeaAmazonLoignManager.getInstance().init();
		PurchasingService.getUserData();
		PurchasingService.getPurchaseUpdates(false);
	}

	public void purchase(GaeaPayInfo payInfo) {
		GaeaAmazonLoignManager.getInstance().init();
		PurchasingService.purchase(payInfo.getProductCode());
	}

	public void fulfulledPurchase(String receiptId) {
		PurchasingService.notifyFulfillment(receiptId, FulfillmentResult.FULFILLED);
	}
}
