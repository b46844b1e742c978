/*
 * Runs a Google Play in-app purchase for one product and then reports it to a server so the item
 * can be delivered. The entry method shows a shared progress dialog, builds an IabHelper with the
 * Play key, and queries the inventory for the product. A purchase already owned is consumed, and
 * otherwise the purchase flow is launched and its purchase is consumed. Both paths end in
 * DalleRioGooglePlayV3_ConsumeFinish, which posts the order to the callback URL. The static price
 * fields are set during the inventory step and read when the server answers, so the steps must run
 * in that order.
 */
package com.dallerio.android.webview.webpurchase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.appsflyer.AppsFlyerLib;
import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.asyncRequest.DalleRioAsyncRequest;
import com.dallerio.android.googleinapp.googleverify.DalleRioGooglePurchaseVerify;
import com.dallerio.android.googleinapp.util.IabHelper;
import com.dallerio.android.googleinapp.util.IabResult;
import com.dallerio.android.googleinapp.util.Inventory;
import com.dallerio.android.googleinapp.util.Purchase;
import com.dallerio.android.googleinapp.util.SkuDetails;
import com.dallerio.android.model.GaeaOrderInfo;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.galdeno.DalleRioDBHelper;

import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DalleRioWebViewGoogleInAppPurchasev3 {
	/**
	 * Price and currency of the product, written by the inventory callback and read by
	 * DalleRioGooglePlayV3_ConsumeFinish and its response handler. They are static, so if parsing
	 * fails they keep whatever an earlier call left, or stay null.
	 */
	static String pay_amount;
	static String pay_currency;
	/**
	 * Replaced on every purchase call. The async callbacks read this field rather than a captured
	 * copy, so a second call started before the first finishes swaps the helper under them.
	 */
	public static IabHelper mHelper;
	static String TAG = "GaeaGameWebViewGoogleInAppPurchasev3";
	/**
	 * Starts the chain and returns at once; the outcome arrives later through
	 * DalleRio.PURCHASE_LISTENER. Only the synchronous part is inside the try, so exceptions
	 * thrown inside the later callbacks are not caught by it.
	 */
	public static void googleInAppPurchasev3(final Context mContext, final String productId, final String cpOrderId, final String pay_ext) {
		try {
			// The dialog is created once with the first context passed in and is reused by later
			// calls. Every path that finishes dismisses this shared instance.
			if (DalleRio.mSpinner_googleplay == null) {
				DalleRio.mSpinner_googleplay = new ProgressDialog(mContext);
				DalleRio.mSpinner_googleplay.requestWindowFeature(Window.FEATURE_NO_TITLE);
				DalleRio.mSpinner_googleplay.setMessage("Loading...");
			}
			DalleRio.mSpinner_googleplay.show();
			Log.d(TAG, "Creating IAB helper." + productId);
			// A key that is already set is used as is. When it is null and isHaveColumn returns
			// false, the key is loaded from the "number1" value of the stored union config. When
			// isHaveColumn returns true, the key stays null and the helper is built with null.
			if (DalleRioAdstrack.google_play_key == null) {
				if (!DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplay_channel)) {
					DalleRioLogUtil.i(TAG, "sqlite中有googleplay对应的数据");
					HashMap google_play_data = DalleRioDBHelper.select_defaultunionConfig_allvalue(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplay_channel);
					DalleRioAdstrack.google_play_key = google_play_data.get("number1").toString();
					DalleRioLogUtil.i(TAG, "从数据库取googleplay数据：" + google_play_data.get("number1").toString());
				}
			} else {
				DalleRioLogUtil.i(TAG, "从网络取googleplay对应的数据");
				DalleRioLogUtil.i(TAG, "从网络取googleplay对应的数据：" + DalleRioAdstrack.google_play_key);
			}
			mHelper = new IabHelper(mContext, DalleRioAdstrack.google_play_key);
			mHelper.enableDebugLogging(true);
			Log.d(TAG, "Starting setup.");
			// Setup runs asynchronously. Nothing can be queried until this listener reports
			// success, so the rest of the work is nested inside it.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished." + productId);
					// A setup failure only dismisses the dialog; the purchase listener is not
					// called on this path.
					if (!result.isSuccess()) {
						Log.d(TAG, "Problem setting up in-app billing:" + result);
						DalleRio.mSpinner_googleplay.dismiss();
						return;
					}
					if (mHelper == null) return;
					Log.d(TAG, "Setup successful. Begin Querying inventory." + productId);
					List<String> productIds = new ArrayList<String>();
					productIds.add(productId);
					// The true argument also asks for SKU details, which the price parsing below
					// depends on.
					mHelper.queryInventoryAsync(true, productIds, new IabHelper.QueryInventoryFinishedListener() {
								public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
									Log.d(TAG, "Query inventory finished." + productId);
									Log.d(TAG, "Query inventory finished." + inventory);

									if (mHelper == null) return;
									// A failed query is reported as code 1 with the result's text.
									if (result.isFailure()) {
										Log.d(TAG, "Query inventory finished." + productId + ",data" + result);
										DalleRio.PURCHASE_LISTENER.onComplete(
												1, result + "");
										DalleRio.mSpinner_googleplay.dismiss();
										return;
									}
									Log.d(TAG, "Query inventory was successful--." + productId);
									Purchase myPurchase = null;
									GaeaOrderInfo gaeaOrderInfo = new GaeaOrderInfo();
									// An owned, still unconsumed purchase of this product is
									// picked up here. Because of it, the flow below is skipped and
									// the purchase is consumed and reported again instead.
									if (inventory.hasPurchase(productId)) {
										myPurchase = inventory.getPurchase(productId);
										Log.d(TAG, " myPurchase:" + myPurchase);
										if (myPurchase != null) {
											Log.d(TAG, "Query inventory was successful myPurchase=====");
											Log.d(TAG, " myPurchase.itemType():" + myPurchase.getItemType());
											Log.d(TAG, " myPurchase.getOrderId():" + myPurchase.getOrderId());
											Log.d(TAG, " myPurchase.getOriginalJson():" + myPurchase.getOriginalJson());
											Log.d(TAG, " myPurchase.getPurchaseState():" + myPurchase.getPurchaseState());
											Log.d(TAG, " myPurchase.getPurchaseTime():" + myPurchase.getPurchaseTime());
											Log.d(TAG, " myPurchase.getSku():" + myPurchase.getSku());
											Log.d(TAG, " myPurchase.getToken():***");
											Log.d(TAG, " myPurchase.getSignature():" + myPurchase.getSignature());
											Log.d(TAG, " myPurchase.getPackageName():" + myPurchase.getPackageName());
											Log.d(TAG, " myPurchase.getDeveloperPayload():" + myPurchase.getDeveloperPayload());
											
											gaeaOrderInfo.setPay_ext(pay_ext);
											gaeaOrderInfo.setServerId(cpOrderId);
											gaeaOrderInfo.setProductCode(myPurchase.getSku());
											gaeaOrderInfo.setOrderId(myPurchase.getOrderId());
											gaeaOrderInfo.setPackageName(myPurchase.getPackageName());
											gaeaOrderInfo.setToken(myPurchase.getToken());

										
											// The same fixed cid value is sent as "cid" in the
											// server request.
											gaeaOrderInfo.setCid("13");
										}
									}

									if (inventory.hasDetails(productId)) {
										SkuDetails skuDetails = inventory.getSkuDetails(productId);
										Log.d(TAG, "skuDetails my:" + skuDetails);
										if (skuDetails != null) {
											Log.d(TAG, "Query inventory was successful skuDetails=====");
											Log.d(TAG, "skuDetails.getDescription():" + skuDetails.getDescription());
											Log.d(TAG, "skuDetails.getPrice():" + skuDetails.getPrice());
											Log.d(TAG, "skuDetails.getSku():" + skuDetails.getSku());
											Log.d(TAG, "skuDetails.getTitle():" + skuDetails.getTitle());
											Log.d(TAG, "skuDetails.getType():" + skuDetails.getType());
										}
									}

									try {
										// Drops the first 11 characters of the SKU details' text
										// form and parses the rest as JSON. If the product has no
										// details, getSkuDetails returns null and the resulting
										// exception is handled by the catch, leaving the price
										// fields unchanged.
										String sd = inventory.getSkuDetails(productId).toString().substring(11);
										JSONObject json = new JSONObject(sd);
										DalleRioLogUtil.i(TAG, "a[1]:" + sd);
										pay_currency = json.getString("price_currency_code");
										// Converts micros to units. For example, "1990000" parses
										// to 1990000 and divided by 1E06 gives 1.99, stored as
										// "1.99".
										pay_amount = Double.toString(Long.parseLong(json.getString("price_amount_micros")) / 1E06);
										DalleRioLogUtil.i(TAG, "appsflyer货币类型：" + pay_currency);
										DalleRioLogUtil.i(TAG, "appsflyer货币钱数：" + pay_amount);
									} catch (Exception e) {
										DalleRioExceptionUtil.handle(e);
									}
									
									// The two blocks below are exclusive: a found purchase is
									// consumed, and when none was found the purchase flow is
									// launched.
									if (myPurchase != null) {
										if (verifyDeveloperPayload(myPurchase)) {
											// On this path the result is forwarded to
											// ConsumeFinish without checking success, and the
											// dialog stays up until the server responds.
											mHelper.consumeAsync(inventory.getPurchase(productId),
																new IabHelper.OnConsumeFinishedListener() {
																	public void onConsumeFinished(
																			Purchase purchase,
																			IabResult result) {
																		Log.d(TAG, "Consume finished mUserId:"
																						+ DalleRio.LOGIN_AUTH_USERID);
																		Log.d(TAG, "Consume finished productId:"
																						+ productId);
																		Log.d(TAG, "Consume finished cpOrderId:"
																						+ cpOrderId);
																		Log.d(TAG, "Consume finished pay_ext:"
																						+ pay_ext);
																		Log.d(TAG, "Consume finished GAME_ID:"
																						+ DalleRio.GAME_ID);
																		DalleRioWebViewGoogleInAppPurchasev3.DalleRioGooglePlayV3_ConsumeFinish(
																				mContext,
																				cpOrderId,
																				purchase,
																				pay_ext);
																	}
																});
										}
									}

									if (myPurchase == null) {
										// Requires mContext to be an Activity because of the cast.
										// The number 10001 is the request code for this flow.
										mHelper.launchPurchaseFlow(
														(Activity) mContext,
														productId,
														10001,
														new IabHelper.OnIabPurchaseFinishedListener() {
															public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
																Log.d(TAG, "Purchase finished: " + result + ", purchase: "+ purchase + "--" + productId);
																if (result.isFailure()) {
																	Log.d(TAG, "Error purchasing: " + result + "--" + productId);
																	DalleRio.PURCHASE_LISTENER
																			.onComplete(
																					1,
																					"支付失败");
																	DalleRio.mSpinner_googleplay.dismiss();
																	return;
																}
																// verifyDeveloperPayload returns true for every
																// purchase, so this branch never returns here.
																if (!verifyDeveloperPayload(purchase)) {
																	Log.d(TAG, "Error purchasing. Authenticity verification failed.");
																	return;
																}
																Log.d(TAG, "Purchase successful." + productId);
																mHelper.consumeAsync(
																					purchase,
																					new IabHelper.OnConsumeFinishedListener() {
																						public void onConsumeFinished(
																								Purchase purchase,
																								IabResult result) {
																							// Only a successful consume goes on to the server
																							// report. A failed consume just dismisses the dialog
																							// and logs, without calling the purchase listener.
																							if (result.isSuccess()) {
																								DalleRio.mSpinner_googleplay.dismiss();
																								Log.d(TAG,"Consume finished. Purchase: "+ purchase+ ", result: "+ result+ "--pay_ext:"+ pay_ext+ "--GAME_ID:"+ DalleRio.GAME_ID);
																								Log.d(TAG,"Consumption successful. Provisioning.");
																								DalleRioGooglePlayV3_ConsumeFinish(mContext,cpOrderId,purchase,pay_ext);
																							} else {
																								DalleRio.mSpinner_googleplay.dismiss();
																								Log.d(TAG,"Error while consuming: "+ result);
																							}
																						}
																					});
															}
														},
														"");
									}
								}
							});
				}
			});
		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds the POST parameters from the global login and game values, the purchase and the
	 * static price fields, then sends them asynchronously. It returns before the server answers,
	 * and the response code decides what the purchase listener receives.
	 */
	public static void DalleRioGooglePlayV3_ConsumeFinish(final Context context, final String cpOrderId, final Purchase purchase,
													final String pay_ext) {
		Log.d(TAG, "Consumption successful. Provisioning.");
		// 向CP服务端发送成功信息，进行发货
		Bundle params = new Bundle();
		params.putString("uid", DalleRio.LOGIN_AUTH_USERID);// 游戏玩家ID
		params.putString("product_id", DalleRio.GAME_ID);
		params.putString("union_id", DalleRio.UNION_ID);
		params.putString("child_union_id", DalleRio.UNION_SUB_ID);
		params.putString("game_code", DalleRio.GAMECODE);
		params.putString("v", "Android5.2.6");
		params.putString("sign", DalleRio.LOGIN_AUTH_TOKEN);
		params.putString("pay_ext", pay_ext); // 透传字段
		params.putString("cid", "13");
		// These carry the values parsed during the inventory step of the current or an earlier
		// call.
		params.putString("pay_amount", pay_amount);
		params.putString("pay_currency", pay_currency);

		params.putString("server_id", cpOrderId);// 游戏服务器ID
		params.putString("item", purchase.getSku());// 商品件
		params.putString("package_name", purchase.getPackageName());
		params.putString("orderId", purchase.getOrderId());
		params.putString("token", purchase.getToken());
		Log.i(TAG, "2222222222");
		Log.i(TAG, "uid:" + DalleRio.LOGIN_AUTH_USERID);
		Log.i(TAG, "product_id:" + DalleRio.GAME_ID);
		Log.i(TAG, "union_id:" + DalleRio.UNION_ID);
		Log.i(TAG, "child_union_id:" + DalleRio.UNION_SUB_ID);
		Log.i(TAG, "game_code:" + DalleRio.GAMECODE);
		Log.i(TAG, "sdk:Android5.2.6");
		Log.i(TAG, "sign:***");
		Log.i(TAG, "server_id:" + cpOrderId);
		Log.i(TAG, "item:" + purchase.getSku());
		Log.i(TAG, "package_name:" + purchase.getPackageName());
		Log.i(TAG, "orderId:" + purchase.getOrderId());
		Log.i(TAG, "token:***");
		try {
			DalleRioAsyncRequest.asyncRequest(DalleRio.GOOGLEPLAYV3_CALLBACK_URL, params, "POST",
											new DalleRio.IcnRequestListener() {
												public void onComplete(
														int code,
														String message,
														String response) {
													Log.d(TAG,"Response msg ==========================>>"+ code);
													Log.d(TAG,"Response msg ==========================>>"+ message);
													Log.d(TAG,"Response msg ==========================>>"+ response);
													// Dismissed on every server response before the code
													// is checked. The three exception callbacks below
													// only print the stack trace, so on those errors
													// neither the dialog nor the listener is touched.
													DalleRio.mSpinner_googleplay.dismiss();
													try {
														// Code 0 means delivery succeeded: the amount and
														// currency are sent to AppsFlyer as a "purchase"
														// event, the listener gets 0, and the hosting
														// Activity is finished.
														if (code == 0) {
															DalleRioLogUtil.i(TAG,"appsflyer货币类型：" + pay_currency);
															DalleRioLogUtil.i(TAG,"appsflyer货币钱数：" + pay_amount);
															AppsFlyerLib.setCurrencyCode(pay_currency);
															AppsFlyerLib.sendTrackingWithEvent(context.getApplicationContext(), "purchase", pay_amount);
															DalleRio.PURCHASE_LISTENER
																	.onComplete(
																			0,
																			"支付成功");
															// The null check comes after context has already
															// been used above, so a null context fails first at
															// getApplicationContext and is handled by the catch.
															if (context != null) {
																Activity ac = (Activity) context;
																ac.finish();
															}
															
														} else if (code == 105|| code == 104) {
															// For codes 104 and 105, the listener is told the
															// payment failed and the purchase's SKU, package
															// name and token are then passed to
															// DalleRioGooglePurchaseVerify.
															DalleRio.PURCHASE_LISTENER
																	.onComplete(
																			1,
																			"支付失败");
															DalleRioGooglePurchaseVerify.DalleRioGooglePurchaseVerify(
																			purchase.getSku(),
																			purchase.getPackageName(),
																			purchase.getToken());
														} else {
															// Any other code is reported as a failure without
															// further handling.
															DalleRio.PURCHASE_LISTENER
																	.onComplete(
																			1,
																			"支付失败");
														}
													} catch (Exception e) {
														DalleRioExceptionUtil.handle(e);
													}
												}

												public void onIOException(
														IOException e) {
													e.printStackTrace();
												}

												public void onFileNotFoundException(
														FileNotFoundException e) {
													e.printStackTrace();
												}

												public void onMalformedURLException(
														MalformedURLException e) {
													e.printStackTrace();
												}
											});
		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
		}
	}

	/**
	 * Reads the payload but ignores it, and returns true for any purchase.
	 */
	public static boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();
		return true;
	}
}
