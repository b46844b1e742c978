/*
 * Runs one Google Play purchase of a single product once the billing helper reports that setup has
 * finished. It queries the inventory for productId. If an unconsumed purchase of it is already
 * owned, it fills an order record from that purchase and consumes it; otherwise it launches the
 * purchase flow and consumes the new purchase. Between these steps it reads the product's price
 * and currency from the SKU details into the static DalleRio.pay_amount and pay_currency fields,
 * which the consume callbacks then log. Each async callback rechecks the shared static
 * DalleRio.mHelper and stops if it has become null, and query and purchase failures reach
 * DalleRio.PURCHASE_LISTENER with code 1.
 */
package com.dallerio.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dallerio.android.googleinapp.paymark.DalleRioPurchasePayMark;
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

/**
 * Holds the request's product, extra payload, server and context so the nested callbacks can still
 * use them after onIabSetupFinished has returned.
 */
class DalleRio$11 implements IabHelper.OnIabSetupFinishedListener {
	private final String productId;
	private final String pay_ext;
	private final String serverId;
	private final Context context;

	DalleRio$11(String productId, String pay_ext, String serverId, Context context) {
		this.productId = productId;
		this.pay_ext = pay_ext;
		this.serverId = serverId;
		this.context = context;
	}

	public void onIabSetupFinished(IabResult result) {
		Log.d("DalleRio", "Setup finished." + productId);
		// A failed setup only dismisses the spinner, so PURCHASE_LISTENER hears nothing in this
		// case.
		if (!result.isSuccess()) {
			// Oh noes, there was a problem.
			Log.d("DalleRio", "Problem setting up in-app billing:" + result);
			DalleRio.mSpinner_googleplay.dismiss();
			return;
		}
		// A null shared helper ends the flow silently, without dismissing the spinner.
		if (DalleRio.mHelper == null) {
			return;
		} else {
			Log.d("DalleRio", "Setup successful. Begin Querying inventory." + productId);
			// Only this one SKU is asked for, so the purchase and details checks below concern
			// productId alone.
			ArrayList<String> additionalSkuList = new ArrayList<String>();
			additionalSkuList.add(productId);
			// The true flag asks the helper to load item details as well as owned purchases, and
			// the price parse below depends on those details.
			DalleRio.mHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener() {

				public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
					Log.d("DalleRio", "Query inventory finished." + productId);
					Log.d("DalleRio", "Query inventory finished." + inventory);
					// Have we been disposed of in the meantime? If so, quit.
					if (DalleRio.mHelper == null)
						return;

					// A failed query reports code 1 with the result text and dismisses the
					// spinner, and nothing is bought or consumed.
					if (result.isFailure()) {
						Log.d("DalleRio", "Query inventory finished." + productId + ",data" + result);
						DalleRio.PURCHASE_LISTENER.onComplete(1, "" + result);
						DalleRio.mSpinner_googleplay.dismiss();
						return;
					} else {
						Log.d("DalleRio", "Query inventory was successful--." + productId);
					}

					// myPurchase stays null unless an unconsumed purchase of productId is owned,
					// and that null later decides between consuming the existing purchase and
					// launching a new one.
					Purchase myPurchase = null;
					// Final so the consume callbacks can read it; only the existing-purchase path
					// sets its fields here, and the new-purchase path hands it on with none of
					// these setters called.
					final GaeaOrderInfo gaeaOrderInfo = new GaeaOrderInfo();
					// 查询是否已经付费成功，未被消费
					if (inventory.hasPurchase(productId)) {
						// 还未被消费进行消耗
						myPurchase = inventory.getPurchase(productId);
						Log.d("DalleRio", " myPurchase:" + myPurchase);
						if (myPurchase != null) {
							// The order takes DalleRio.pay_amount and pay_currency as they are
							// now, before the price parse below overwrites them.
							gaeaOrderInfo.setPay_ext(pay_ext);
							gaeaOrderInfo.setPay_amount(DalleRio.pay_amount);
							gaeaOrderInfo.setPay_currency(DalleRio.pay_currency);
							gaeaOrderInfo.setServerId(serverId);

							gaeaOrderInfo.setProductCode(myPurchase.getSku());
							gaeaOrderInfo.setOrderId(myPurchase.getOrderId());
							gaeaOrderInfo.setPackageName(myPurchase.getPackageName());
							gaeaOrderInfo.setToken(myPurchase.getToken());
							gaeaOrderInfo.setCid("13");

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

					// The details are only logged here; the price parse below fetches them again
					// on its own.
					if (inventory.hasDetails(productId)) {
						SkuDetails skuDetails = inventory.getSkuDetails(productId);
						Log.d("DalleRio", "skuDetails my:" + skuDetails);

						if (skuDetails != null) {
							Log.d("DalleRio", "Query inventory was successful skuDetails=====");
							Log.d("DalleRio", "skuDetails.getDescription():" + skuDetails.getDescription());
							Log.d("DalleRio", "skuDetails.getPrice():" + skuDetails.getPrice());
							Log.d("DalleRio", "skuDetails.getSku():" + skuDetails.getSku());
							Log.d("DalleRio", "skuDetails.getTitle():" + skuDetails.getTitle());
							Log.d("DalleRio", "skuDetails.getType():" + skuDetails.getType());
						}
					}

					// Overwrites the static currency and then the amount from the SKU details; any
					// failure, such as null details or text that is not JSON, goes to
					// DalleRioExceptionUtil and leaves every field not yet assigned unchanged.
					try {
						String sample = inventory.getSkuDetails(productId).toString();
						// The first 11 characters of the toString text are dropped and the rest is
						// parsed as a JSON object; text shorter than 11 characters throws and ends
						// in the catch.
						String s = sample.substring(11);
						JSONObject json = new JSONObject(s);
						DalleRioLogUtil.i("DalleRio", "a[1]:" + s);
						DalleRio.pay_currency = json.getString("price_currency_code");
						Long pay_f = Long.parseLong(json.getString("price_amount_micros"));
						Long pay_f1 = pay_f;
						// Micros are millionths of a currency unit: 1990000 / 1000000 gives 1.99,
						// stored as "1.99", and 5000000 becomes "5.0".
						Double pay_f2 = Double.valueOf(Double.valueOf(pay_f1) / 1000000L);
						DalleRio.pay_amount = Double.toString(pay_f2);
						DalleRioLogUtil.i("DalleRio", "appsflyer货币类型：" + DalleRio.pay_currency);
						DalleRioLogUtil.i("DalleRio", "appsflyer货币钱数：" + DalleRio.pay_amount);
					} catch (Exception e) {
						DalleRioExceptionUtil.handle(e);
					}

					// Consumes an owned purchase only if it passes
					// DalleRio.verifyDeveloperPayload; when it fails, neither this branch nor the
					// purchase launch below runs.
					if ((myPurchase != null) && DalleRio.verifyDeveloperPayload(myPurchase)) {
						// 验证，消耗
						DalleRio.mHelper.consumeAsync(inventory.getPurchase(productId),
								new IabHelper.OnConsumeFinishedListener() {
									public void onConsumeFinished(Purchase purchase,
																  IabResult result) {
										Log.d("DalleRio", "Consumption finished. Purchase: " + purchase
												+ ", result: " + result);

										// This existing-purchase path marks payInfo with
										// GOOGLE_BEFORE_CONSUMEASYNC, while the new-purchase path
										// uses GOOGLE_AFTER_CONSUMEASYNC.
										DalleRioPurchasePayMark.dallerioPurchasePayMark(
												DalleRio.payInfo,
												DalleRio.payInfo.getOrderId(),
												DalleRioPurchasePayMark.GOOGLE_BEFORE_CONSUMEASYNC);

										// The price parse has finished before consumeAsync is
										// called, so this logs the parsed amount and currency, not
										// the earlier values gaeaOrderInfo took.
										DalleRio.instaceManage
												.DalleRioPurchaseLogManage(context, pay_ext,
														DalleRio.pay_amount, DalleRio.pay_currency, serverId,
														purchase.getSku(),
														purchase.getPackageName(),
														purchase.getOrderId(), purchase.getToken());

										// if we were disposed of in the meantime, quit.
										if (DalleRio.mHelper == null)
											return;
										// Only a successful consume calls
										// gaeaPayment_ConsumeFinish; the marking and logging above
										// run whatever the result.
										if (result.isSuccess()) {
											DalleRio.gaeaPayment_ConsumeFinish(context, gaeaOrderInfo);
										} else {
											Log.d("DalleRio", "Consumption error.");
										}
										Log.d("DalleRio", "End consumption flow.");
									}
								});
					}

					// With no owned purchase, the flow starts with request code 10001 and an empty
					// developer payload; context must be an Activity, or the cast throws
					// ClassCastException.
					if (myPurchase == null) {
						DalleRio.mHelper.launchPurchaseFlow((Activity) context, productId, 10001,
								new IabHelper.OnIabPurchaseFinishedListener() {
									public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
										Log.d("DalleRio", "Purchase finished: " + result + ", purchase: " + purchase);

										// if we were disposed of in the meantime, quit.
										if (DalleRio.mHelper == null)
											return;

										// A failed purchase reports code 1, shows a toast and
										// dismisses the spinner before anything is consumed.
										if (result.isFailure()) {
											DalleRio.PURCHASE_LISTENER.onComplete(1, "" + result);
											DalleRio.ShowToast(context, DalleRio.NOTICE_LANAGE_6);
											DalleRio.mSpinner_googleplay.dismiss();
											return;
										}
										// A purchase that fails payload verification ends the flow
										// without calling PURCHASE_LISTENER or dismissing the
										// spinner.
										if (!DalleRio.verifyDeveloperPayload(purchase)) {
											Log.d("DalleRio", "!verifyDeveloperPayload(purchase)");
											return;
										}

										Log.d("DalleRio", "Purchase successful.");
										Log.d("DalleRio", "sku:" + purchase.getSku());
										Log.d("DalleRio", "token:" + purchase.getToken());
										Log.d("DalleRio", "json:" + purchase.getOriginalJson());
										Log.d("DalleRio", "orderid:" + purchase.getOrderId());
										Log.d("DalleRio", "Purchase successful finish.");
										// Only a purchase whose SKU equals the requested productId
										// is consumed; any other SKU is left unconsumed.
										if (purchase.getSku().equals(productId)) {
											Log.d("DalleRio", "Purchase. Starting consumption.");
											DalleRio.mHelper.consumeAsync(purchase,
													new IabHelper.OnConsumeFinishedListener() {
														public void onConsumeFinished(Purchase purchase, IabResult result) {
															Log.d("DalleRio", "Consumption finished. Purchase: " + purchase + ", result: " + result);
															Log.d("DalleRio", "sku:" + purchase.getSku());
															Log.d("DalleRio", "token:" + purchase.getToken());
															Log.d("DalleRio", "json:" + purchase.getOriginalJson());
															Log.d("DalleRio", "orderid:" + purchase.getOrderId());
															Log.d("DalleRio", "consumAsync successful finish.");

															DalleRioPurchasePayMark.dallerioPurchasePayMark(
																	DalleRio.payInfo,
																	DalleRio.payInfo.getOrderId(),
																	DalleRioPurchasePayMark.GOOGLE_AFTER_CONSUMEASYNC);

															// Logs the same fields as the existing-purchase
															// path, with the amount and currency parsed before
															// the launch.
															DalleRio.instaceManage.DalleRioPurchaseLogManage(context, pay_ext, DalleRio.pay_amount, DalleRio.pay_currency, serverId,
																	purchase.getSku(),
																	purchase.getPackageName(),
																	purchase.getOrderId(), purchase.getToken());

															// This check comes after marking and logging, so a
															// disposed helper only skips the consume-finish
															// call.
															if (DalleRio.mHelper == null)
																return;
															if (result.isSuccess()) {
																DalleRio.gaeaPayment_ConsumeFinish(context, gaeaOrderInfo);
															} else {
																Log.d("DalleRio", "Consumption error.");
															}
															Log.d("DalleRio", "End consumption flow.");
														}
													});
										}
									}
								}, "");

					}
				}
			});
		}
	}
}
