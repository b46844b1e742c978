/*
 * Runs a one-product Google Play in-app purchase once the billing helper finishes setup. On
 * success it queries inventory, with details, for that product, then refreshes DalleRio's shared
 * price currency and amount from the product details. It then either consumes a purchase already
 * owned or starts a new purchase flow; both paths end in DalleRio.completePurchase with the stored
 * pay_ext and serverId. Query and purchase failures report code 1 through
 * DalleRio.PURCHASE_LISTENER and dismiss DalleRio.mSpinner_googleplay. All helper calls go through
 * the shared static DalleRio.mHelper.
 */
package com.dallerio.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dallerio.android.googleinapp.util.IabHelper;
import com.dallerio.android.googleinapp.util.IabResult;
import com.dallerio.android.googleinapp.util.Inventory;
import com.dallerio.android.googleinapp.util.Purchase;
import com.dallerio.android.googleinapp.util.SkuDetails;
import com.dallerio.android.model.GaeaOrderInfo;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class DalleRioSetupListener implements IabHelper.OnIabSetupFinishedListener {
	/**
	 * productId is the only SKU queried, consumed or bought. pay_ext and serverId are passed
	 * through unchanged to completePurchase.
	 */
	private final String productId;
	private final String pay_ext;
	private final String serverId;
	private final Context context;

	DalleRioSetupListener(String productId, String pay_ext, String serverId,
			Context context) {
		this.productId = productId;
		this.pay_ext = pay_ext;
		this.serverId = serverId;
		this.context = context;
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		Log.d("DalleRio", "Setup finished." + productId);

		// A failed setup only dismisses the spinner and returns. PURCHASE_LISTENER is not called
		// on this path.
		if (!result.isSuccess()) {
			Log.d("DalleRio", "Problem setting up in-app billing:" + result);
			DalleRio.mSpinner_googleplay.dismiss();
			return;
		}

		// Every later step calls through the shared helper, so a null helper ends the flow
		// quietly.
		if (DalleRio.mHelper == null) {
			return;
		}

		Log.d("DalleRio", "Setup successful. Begin Querying inventory."
				+ productId);

		// A list holding just productId, together with the true flag, limits the query to this one
		// SKU and asks for its details.
		final List<String> skus = new ArrayList<String>();
		skus.add(productId);

		// 查询库存
		DalleRio.mHelper.queryInventoryAsync(true, skus,
				new IabHelper.QueryInventoryFinishedListener() {
					@Override
					public void onQueryInventoryFinished(IabResult result,
							Inventory inventory) {
						Log.d("DalleRio", "Query inventory finished."
								+ productId);
						Log.d("DalleRio", "Query inventory finished." + inventory);
						// The query reply arrives later, so the shared helper is checked again
						// before it is used.
						if (DalleRio.mHelper == null) {
							return;
						}

						if (result.isFailure()) {
							Log.d("DalleRio", "Query inventory finished."
									+ productId + ",data" + result);

							DalleRio.PURCHASE_LISTENER.onComplete(1, ""
									+ result);

							DalleRio.mSpinner_googleplay.dismiss();
							return;
						}

						Log.d("DalleRio", "Query inventory was successful--."
								+ productId);

						// A new order info is built for each query. Its fields are set only in the
						// owned-purchase branch below.
						GaeaOrderInfo googlePlayOrderInfo=new GaeaOrderInfo();
						Purchase myPurchase = null;
						if (inventory.hasPurchase(productId)) {
							myPurchase = inventory.getPurchase(productId);
							Log.d("DalleRio"," myPurchase:" + myPurchase);
							if (myPurchase != null) {
								// Amount and currency are read from DalleRio here, before the
								// SKU-details block below refreshes them. An owned purchase
								// therefore carries the values left by an earlier call.
								googlePlayOrderInfo.setPay_ext(pay_ext);
								googlePlayOrderInfo.setPay_amount(
										DalleRio.pay_amount);
								googlePlayOrderInfo.setPay_currency(
										DalleRio.pay_currency);
								googlePlayOrderInfo.setServerId(
										serverId);
								googlePlayOrderInfo.setProductCode(
										myPurchase.getSku());
								googlePlayOrderInfo.setOrderId(
										myPurchase.getOrderId());
								googlePlayOrderInfo.setPackageName(
										myPurchase.getPackageName());
								googlePlayOrderInfo.setToken(
										myPurchase.getToken());
								googlePlayOrderInfo.setCid(
										"13");

								Log.d("DalleRio", "Query inventory was successful myPurchase=====");
								Log.d("DalleRio", " myPurchase.itemType():" + myPurchase.getItemType());
								Log.d("DalleRio", " myPurchase.getOrderId():" + myPurchase.getOrderId());
								Log.d("DalleRio", " myPurchase.getOriginalJson():" + myPurchase.getOriginalJson());
								Log.d("DalleRio", " myPurchase.getPurchaseState():" + myPurchase.getPurchaseState());
								Log.d("DalleRio", " myPurchase.getPurchaseTime():" + myPurchase.getPurchaseTime());
								Log.d("DalleRio", " myPurchase.getSku():" + myPurchase.getSku());
								Log.d("DalleRio", " myPurchase.getToken():" + myPurchase.getToken());
								Log.d("DalleRio", " myPurchase.getSignature():" + myPurchase.getSignature());
								Log.d("DalleRio", " myPurchase.getPackageName():" + myPurchase.getPackageName());
								Log.d("DalleRio", " myPurchase.getDeveloperPayload():" + myPurchase.getDeveloperPayload());

							}
						}
						SkuDetails skuDetails = null;
						if(inventory.hasDetails(productId)){
							skuDetails = inventory.getSkuDetails(productId);
							Log.d("DalleRio","skuDetails my:" + skuDetails);
							if( skuDetails != null){
								Log.d("DalleRio","Query inventory was successful skuDetails=====");
								Log.d("DalleRio","skuDetails.getDescription():" + skuDetails.getDescription());
								Log.d("DalleRio","skuDetails.getPrice():" + skuDetails.getPrice());
								Log.d("DalleRio","skuDetails.getSku():" + skuDetails.getSku());
								Log.d("DalleRio","skuDetails.getTitle():" + skuDetails.getTitle());
								Log.d("DalleRio","skuDetails.getType():" + skuDetails.getType());
							}
						}
						// If the product has no details, getSkuDetails returns null and the call
						// throws. The handler catches it, and pay_currency and pay_amount keep
						// their previous values.
						try {
							String skuDetailsInfo = inventory.getSkuDetails(productId).toString();
							// skip the leading prefix of SkuDetails.toString() to get the raw JSON
							String skuJson = skuDetailsInfo.substring(11);
							JSONObject jsonObject = new JSONObject(skuJson);
							DalleRioLogUtil.i("DalleRio", "a[1]:"+skuJson);
							DalleRio.pay_currency = jsonObject.getString("price_currency_code");
							// Micros are divided by one million. For example, 1990000 becomes
							// 1990000 / 1000000.0 = 1.99, stored as the string "1.99".
							DalleRio.pay_amount = Double.toString(Long.valueOf(jsonObject.getString("price_amount_micros"))/1000000.0);
							DalleRioLogUtil.i("DalleRio", "appsflyer货币类型："+DalleRio.pay_currency);
							DalleRioLogUtil.i("DalleRio", "appsflyer货币钱数："+DalleRio.pay_amount);
						} catch (Exception e) {
							DalleRioExceptionUtil.handle(e);
						}

						// An owned purchase is consumed only if its developer payload verifies. If
						// it does not verify, neither this branch nor the purchase-flow branch
						// runs, and the spinner is left as is.
						if (myPurchase != null
								&& DalleRio.verifyDeveloperPayload(myPurchase)) {
							//消耗现在没耗完的
							DalleRio.mHelper.consumeAsync(
									inventory.getPurchase(productId),
									new IabHelper.OnConsumeFinishedListener() {

										@Override
										public void onConsumeFinished(
												Purchase purchase, IabResult result) {
											// The consume result is not checked here. Completion
											// depends only on a non-null purchase that passes the
											// payload check.
											if (purchase != null) {
												String product = purchase.getSku();
												Log.d("DalleRio", "product:"
														+ product);
												if (DalleRio.verifyDeveloperPayload(purchase)) {
													Log.d("DalleRio",
															"purchase:" + purchase);
													DalleRio.completePurchase(context,
															pay_ext, serverId,googlePlayOrderInfo);
												}
											}
										}
									});

						}

						// A new purchase starts only when nothing is owned. The context is cast to
						// Activity, so a non-Activity context throws ClassCastException here.
						if (myPurchase == null) {
							// 购买商品
							DalleRio.mHelper.launchPurchaseFlow((Activity) context,
									productId, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
										@Override
										public void onIabPurchaseFinished(
												IabResult result, Purchase info) {
											Log.d("DalleRio", "onIabPurchaseFinished:"
													+ info);

											if (result.isFailure()) {
												Log.d("DalleRio","result===="
														+ result);

												DalleRio.PURCHASE_LISTENER.onComplete(1,
														result.toString());
												DalleRio.mSpinner_googleplay.dismiss();
												return;
											}

											Log.d("DalleRio"," Purchase successful."
													+ productId);
											// In this branch googlePlayOrderInfo has none of its
											// fields set, because it is filled only from an owned
											// purchase.
											if (info != null){
												DalleRio.completePurchase(context, pay_ext,
														serverId,googlePlayOrderInfo);
											}else {
												// A null purchase with a non-failure result is still
												// reported as code 1.
												DalleRio.PURCHASE_LISTENER.onComplete(1, result.toString());
											}
										}
									}, "");
						}
					}
				});
	}
}
