/*
 * Reports a consumed Google Play purchase to the payment server and acts on the server's answer.
 * It packs the logged-in user, game identifiers, order details and purchase token into a POST to
 * DalleRio.GAEAPAYMENT_CALLBACK_URL. On code 0 it records the purchase with AppsFlyer and
 * Facebook, reports 0 to DalleRio.PURCHASE_LISTENER and finishes the calling activity. Codes 104
 * and 105 report 1 and start another verification of the purchase, and any other code reports 1.
 * Parse and request errors go to DalleRioExceptionUtil or are only printed, and the listener is
 * not called for them.
 */
package com.dallerio.android.webview.webpurchase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.dallerio.android.DalleRio;
import com.dallerio.android.googleinapp.googleverify.DalleRioGooglePurchaseVerify;
import com.dallerio.android.googleinapp.util.Purchase;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

	public class GaeaGamGooglePlayV3ConsumeFinish {

		private static String TAG="GaeaGamGooglePlayV3ConsumeFinish";

		/**
		 * All values reach the server as strings; pay_amount must also parse as a number, because
		 * the code 0 path passes it to Double.parseDouble.
		 */
		public static void dalleRioGooglePlayV3ConsumeFinish(final Context context,final String server_id,final Purchase purchase, final String pay_ext,final String pay_amount,final String pay_currency){
			Log.d(TAG, "Consumption successful. Provisioning.");
			///supply on server.
			Bundle b = new Bundle();
			// The uid and sign come from DalleRio's static login state, so the user must still be
			// logged in; after a logout both are null.
			b.putString("uid",DalleRio.LOGIN_AUTH_USERID); //用户的uid
			b.putString("product_id", DalleRio.GAME_ID);
			b.putString("union_id", DalleRio.UNION_ID);
			b.putString("child_union_id",DalleRio.UNION_SUB_ID);
			b.putString("game_code", DalleRio.GAMECODE);		//游戏标识码
			// The SDK version and cid are fixed values sent with every request.
			b.putString("v", "Android5.2.6");				//sdk版本
			b.putString("sign", DalleRio.LOGIN_AUTH_TOKEN);
			b.putString("pay_ext", pay_ext);		//用户自定义字段
			b.putString("cid", "13");
			b.putString("pay_amount", pay_amount); //支付的金额
			b.putString("pay_currency", pay_currency); //支付的货币
	  		b.putString("server_id", server_id);//用户的区号
	  		b.putString("item", purchase.getSku());
	  		b.putString("package_name", purchase.getPackageName());
	  		b.putString("orderId", purchase.getOrderId());
	  		b.putString("token", purchase.getToken());
	  		
	  		Log.i(TAG, "2222222222");
	  		Log.i(TAG, "uid:"+DalleRio.LOGIN_AUTH_USERID);
	  		Log.i(TAG, "product_id:"+DalleRio.GAME_ID);
	  		Log.i(TAG, "union_id:"+DalleRio.UNION_ID);
	  		Log.i(TAG, "child_union_id:"+DalleRio.UNION_SUB_ID);
	  		Log.i(TAG, "game_code:"+DalleRio.GAMECODE);
	  		Log.i(TAG, "sdk:Android5.2.6");
	  		// The log shows only whether the sign and token are set, not their values.
	  		Log.i(TAG, "sign:"+(DalleRio.LOGIN_AUTH_TOKEN != null ? "***" : "null"));
	  		Log.i(TAG, "server_id:"+server_id);
	  		Log.i(TAG, "item:"+purchase.getSku());
	  		Log.i(TAG, "package_name:"+purchase.getPackageName());
	  		Log.i(TAG, "orderId:"+purchase.getOrderId());
	  		Log.i(TAG, "token:"+(purchase.getToken() != null ? "***" : "null"));
	  		Log.i(TAG, "pay_amount:"+pay_amount);
	  		Log.i(TAG, "pay_currency:"+pay_currency);

			try {
				DalleRio.asyncRequest(DalleRio.GAEAPAYMENT_CALLBACK_URL,
	        			b, "POST",
	    				new DalleRio.IRequestListener() {
	    					@Override
	    					public void onComplete(String response) {
	    						Log.d(TAG, "Response msg ==========================>>"+response);
	    						// The shared Google Play spinner is dismissed before parsing, so
	    						// it closes even when the response is not valid JSON.
	    						DalleRio.mSpinner_googleplay.dismiss();
	    						try {
	    							JSONObject json = new JSONObject(response);
	   								String code = json.getString("code");
	   								String msg = json.getString("message");

										Log.d(TAG, "code:"+code);
										Log.d(TAG, "msg:"+msg);

										// A non-numeric code throws here and goes to the catch
										// below, so the listener is not called.
										int temp = Integer.parseInt(code);
	    								
	    								switch (temp) {
	    								case 0:

	    									DalleRioLogUtil.i(TAG, "appsflyer货币类型：" + pay_currency);
	    									DalleRioLogUtil.i(TAG, "appsflyer货币钱数：" + pay_amount);
	    									// appsflyer事件
	    									AppsFlyerLib.setCurrencyCode(pay_currency);
	    									AppsFlyerLib.sendTrackingWithEvent(context.getApplicationContext(), "purchase", pay_amount);
	    									// facebook事件
	    									AppEventsLogger logger = null;
	    									// If the logger cannot be created, the error is
	    									// printed and only the Facebook event is skipped;
	    									// success is still reported.
	    									try{
	    										logger = AppEventsLogger.newLogger(context);
	    									}catch (Exception e){
	    										e.printStackTrace();
	    									}
	    									if(logger != null){
	    										Bundle params = new Bundle();
	    					                	params.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, "1");
	    					                	params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, pay_currency);
	    					                	params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, purchase.getSku());
	    					                	params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "HDFU-8452");
	    					                	// Example: pay_amount "4.99" logs a purchase worth
	    					                	// 4.99 in pay_currency; a non-numeric amount throws
	    					                	// here, after the AppsFlyer event, and the success
	    					                	// report below is skipped.
	    					                	logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, Double.parseDouble(pay_amount), params);
	    									}

	    									DalleRio.PURCHASE_LISTENER.onComplete(0, "支付成功");
	    									// The cast requires context to be an Activity; the
	    									// null check only guards against a missing context.
	    									if(context!=null)
	    									((Activity) context).finish();//返回主页面;
	    									break;
	    								// Codes 104 and 105 share one branch: failure is reported,
	    								// and the purchase is sent for verification again with its
	    								// SKU, package name and token.
	    								case 104:
	    								case 105:
	    									DalleRio.PURCHASE_LISTENER.onComplete(1, "支付失败");
	    									DalleRioGooglePurchaseVerify.DalleRioGooglePurchaseVerify(purchase.getSku(), purchase.getPackageName(), purchase.getToken()); // 重新验证
	    									break;
	    								default:
	    									DalleRio.PURCHASE_LISTENER.onComplete(1, "支付失败");
	    									break;
	    								}
	    							} catch (Exception e) {
										DalleRioExceptionUtil.handle(e);
	    							}
	    					}

							@Override
							public void onIOException(IOException e) {
								e.printStackTrace();
							}
							@Override
							public void onFileNotFoundException(
									FileNotFoundException e) {
								e.printStackTrace();
							}
							@Override
							public void onMalformedURLException(
									MalformedURLException e) {
								e.printStackTrace();
							}
						});
			} catch (Exception e) {
				// Errors thrown while starting the request are passed to DalleRioExceptionUtil
				// instead of the listener.
				DalleRioExceptionUtil.handle(e);
			}

		}
	}
