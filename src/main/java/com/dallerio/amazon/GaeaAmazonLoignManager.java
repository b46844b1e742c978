/*
 * Signs the Amazon store's user in to the publisher's server and acts as the store's listener.
 * init registers this singleton once and builds the purchasing listener that receives every
 * callback. gaeaAmazonLogin sets a pending flag and asks the store for user data. Each user-data
 * answer is forwarded first; only when the flag is set does it go on to the platform login or to a
 * failure report.
 */
package com.dallerio.amazon;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;
import com.dallerio.android.DalleRio;
import com.dallerio.android.GaeaAuthorizationLoginManager;

import java.util.HashMap;

/**
 * Amazon sign-in (channel 23): the Amazon user of the store is logged in to the publisher's
 * server as amazon_code. It is the one listener registered with the store; purchase callbacks go
 * on to GaeaAmazonPurchasingListener.
 */
public class GaeaAmazonLoignManager implements PurchasingListener {

	/** The signed-in Amazon user's name (the store gives its user id). */
	public static String userName;

	private static GaeaAmazonLoignManager instance;

	private PurchasingListener purchasingListener;
	private boolean loginPending;

	public static synchronized GaeaAmazonLoignManager getInstance() {
		if (instance == null) {
			instance = new GaeaAmazonLoignManager();
		}
		return instance;
	}

	/** Registers with the store once. */
	public void init() {
		// The purchasing listener also serves as the registration flag, so the calls from both
		// onResume and purchase register only once. Every callback below forwards to it, so init
		// has to run before any store request.
		if (purchasingListener == null) {
			purchasingListener = new GaeaAmazonPurchasingListener(GaeaAmazonPurchaseManager.getInstance().iapManager);
			PurchasingService.registerListener(DalleRio.context.getApplicationContext(), this);
		}
	}

	public void gaeaAmazonLogin() {
		// GaeaAmazonPurchaseManager.onResume also asks for user data; the flag marks which answer
		// belongs to a login, so a resume's answer does not log the user in.
		loginPending = true;
		PurchasingService.getUserData();
	}

	@Override
	public void onUserDataResponse(UserDataResponse response) {
		purchasingListener.onUserDataResponse(response);
		if (!loginPending) {
			return;
		}
		// Cleared before acting, so one login request leads to at most one login or one failure
		// report.
		loginPending = false;
		if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
			userName = response.getUserData().getUserId();
			HashMap<String, String> loginParams = new HashMap<String, String>();
			loginParams.put("amazon_code", response.getUserData().getUserId());
			GaeaAuthorizationLoginManager.gaeaPlatformLogin(DalleRio.context, loginParams,
					response.getUserData().toJSON().toString(), DalleRio.gaeaPlatformLoginListener);
		} else {
			// Any status other than SUCCESSFUL is reported as code -1, with the status in the
			// message and an empty data string.
			DalleRio.gaeaPlatformLoginListener.onComplete("amazon", -1,
					"amazon login " + response.getRequestStatus(), "");
		}
	}

	@Override
	public void onProductDataResponse(ProductDataResponse response) {
		purchasingListener.onProductDataResponse(response);
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		purchasingListener.onPurchaseResponse(response);
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		purchasingListener.onPurchaseUpdatesResponse(response);
	}
}
