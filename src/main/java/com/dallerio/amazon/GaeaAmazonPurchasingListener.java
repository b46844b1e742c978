/*
 * Receives Amazon In-App Purchasing SDK callbacks and routes them. Each receipt from a successful
 * purchase or purchase-update page is passed, with its user data, to the GaeaAmazonIapManager
 * given at construction. Other purchase statuses report -1 to DalleRio.gaeaPayListener or call
 * iapManager.purchaseFailed. A successful user-data reply stores the Amazon user id in
 * GaeaAmazonPurchaseManager.amazon_user_id. Product data replies are ignored. Purchase updates
 * arrive in pages: while a response reports more, another getPurchaseUpdates(false) request is
 * issued, and its reply returns to this same listener.
 */
package com.dallerio.amazon;

import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.dallerio.android.DalleRio;

/**
 * This class is the callback handler for calls made to the Amazon Appstore SDK.
 *
 */
public class GaeaAmazonPurchasingListener implements PurchasingListener
{
	private static final String TAG = "GaeaAmazonPurchasingListener";

	/**
	 * The manager that processes receipts and failed purchases; it is fixed at construction.
	 */
	private final GaeaAmazonIapManager iapManager;

	/**
	 * Constructor.
	 *
	 * @param iapManager used to communicate updates on purchases.
	 */
	public GaeaAmazonPurchasingListener(final GaeaAmazonIapManager iapManager)
	{
		this.iapManager = iapManager;
	}

	/*
	 * (non-Javadoc)
	 * @see com.amazon.device.iap.PurchasingListener#onProductDataResponse(com.amazon.device.iap.model.ProductDataResponse)
	 */
	@Override
	public void onProductDataResponse(final ProductDataResponse productDataResponse)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see com.amazon.device.iap.PurchasingListener#onPurchaseResponse(com.amazon.device.iap.model.PurchaseResponse)
	 */
	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse)
	{
		
		Log.d(TAG, "onAmazonPurchaseResponse: -------------------response = "+purchaseResponse.toString());
		
		final String requestId = purchaseResponse.getRequestId().toString();
		final String userId = purchaseResponse.getUserData().getUserId();
		final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();

		Log.d(TAG, "onPurchaseResponse: requestId (" + requestId + ") userId (" + userId
				+ ") purchaseRequestStatus (" + status + ")");

		switch (status) 
		{
			case SUCCESSFUL:
			{
				// Only the SUCCESSFUL case reads the receipt. handleReceipt receives it together
				// with the user data from the same response.
				final Receipt receipt = purchaseResponse.getReceipt();

				Log.d(TAG, "onPurchaseResponse: receipt json:" + receipt.toJSON());

				iapManager.handleReceipt(receipt, purchaseResponse.getUserData());
				break;
			}
			case FAILED:
			{
				DalleRio.gaeaPayListener.onComplete(-1, purchaseResponse.toString());
			}
			case NOT_SUPPORTED:
			{
				Log.d(TAG, "onPurchaseResponse: failed so remove purchase request from local storage");
				iapManager.purchaseFailed(purchaseResponse.getReceipt().getSku());
				break;
			}
			// INVALID_SKU and ALREADY_PURCHASED only notify the pay listener with -1 and the
			// response text; iapManager is not told.
			case INVALID_SKU:
			{
				DalleRio.gaeaPayListener.onComplete(-1, purchaseResponse.toString());
				Log.d(TAG, "onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
				break;
			}
			case ALREADY_PURCHASED:
			{
				DalleRio.gaeaPayListener.onComplete(-1, purchaseResponse.toString());
				Log.d(TAG, "onPurchaseResponse: already purchased, should never get here for a consumable.");
				break;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.amazon.device.iap.PurchasingListener#onPurchaseUpdatesResponse(com.amazon.device.iap.model.PurchaseUpdatesResponse)
	 */
	@Override
	public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response)
	{
		Log.d(TAG, "onPurchaseUpdatesResponse: requestId (" + response.getRequestId()
				+ ") purchaseUpdatesResponseStatus ("
				+ response.getRequestStatus() + ") userId (" + response.getUserData().getUserId() + ")");

		final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
		switch (status) 
		{
			case SUCCESSFUL:
			{
				// Every receipt in this page is handled, in order, before the next page is
				// requested.
				for (final Receipt receipt : response.getReceipts()) 
				{
					iapManager.handleReceipt(receipt, response.getUserData());
				}

				// hasMore means the SDK holds further pages. Passing false asks for updates since
				// the last request rather than the full history, and that page arrives in another
				// call to this method.
				if (response.hasMore())
				{
					PurchasingService.getPurchaseUpdates(false);
				}
				break;
			}
			// These statuses are only logged; nothing is retried here.
			case FAILED:
			case NOT_SUPPORTED:
			{
				Log.d(TAG, "onProductDataResponse: failed, should retry request");
				break;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.amazon.device.iap.PurchasingListener#onUserDataResponse(com.amazon.device.iap.model.UserDataResponse)
	 */
	@Override
	public void onUserDataResponse(final UserDataResponse response)
	{
		Log.d(TAG, "onUserDataResponse: -------------------onUserDataResponse = "+response.toString());
		
		Log.d(TAG, "onGetUserDataResponse: requestId (" + response.getRequestId()
				+ ") userIdRequestStatus: "
				+ response.getRequestStatus() + ")");

		final UserDataResponse.RequestStatus status = response.getRequestStatus();

		switch (status) 
		{
		   case SUCCESSFUL:
		   {
			   Log.d(TAG, "onUserDataResponse: get user id (" + response.getUserData().getUserId()
					   + ", marketplace (" + response.getUserData().getMarketplace() + ") ");

			   // Stored in a static field of GaeaAmazonPurchaseManager; FAILED or NOT_SUPPORTED
			   // replies leave any previous value unchanged.
			   GaeaAmazonPurchaseManager.amazon_user_id = response.getUserData().getUserId();
			   break;
		   }
		   case FAILED:
		   case NOT_SUPPORTED:
			   Log.d(TAG, "onUserDataResponse failed, status code is " + status);
		}
	}

}
