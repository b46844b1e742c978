/*
 * Posts a payment-progress mark to the server, tagging one order with a status string. The status
 * constants below name the steps of a purchase, such as start, order fetch, store result, consume
 * before and after, cancel and failure. dallerioPurchasePayMark combines identity fields from
 * static DalleRio state with pay_ext, cid, price, server, item and package from a GaeaPayInfo,
 * adds the order id and status, and sends them to DalleRio.PAY_MARK. The listener reads the
 * reply's code, where 0 counts as success, but it only logs the outcome, so callers get nothing
 * back.
 */
package com.dallerio.android.googleinapp.paymark;

import android.os.Bundle;
import android.util.Log;

import com.dallerio.android.DalleRio;
import com.dallerio.android.model.GaeaPayInfo;
import com.dallerio.android.utils.DalleRioExceptionUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * The step names are public and not final, so any code can reassign one and change the string that
 * later marks send.
 */
public class DalleRioPurchasePayMark {
	/** 支付流程：点击Button开始  */
	public static	String START = "START";
	
	/** 支付流程：支付成功 */
	public static 	String SUCCESS = "SUCCESS";
	
	/** 支付流程：支付取消 */
	public static 	String PAYMENT_CANNCEL = "PAYMENT_CANCEL";
	
	/** 支付流程：获取游戏SDK服务器订单   */
	public static	String GET_ORDERID = "GET_ORDERID";
	
	/** 支付流程：保存订单成功  */
	public static	String STORE_SUCCESS = "STORE_SUCCESS";
	
	/** 支付流程：保存订单失败  */
	public static	String STORE_ERROR = "STORE_ERROR";

	/** 支付流程：失败返回信息*/
	public static	String CHECK_ORDER_FAILED = "CHECK_ORDER_FAILED";
	
	/** 支付流程：支付失败，提示网络异常错误*/
	public static	String NET_WORK_ERROR = "NET_WORK_ERROR";
	
	/** 支付流程：支付核单完成之后  在GoogleFinish之前*/
	public static	String GOOGLE_BEFORE_CONSUMEASYNC = "GOOGLE_BEFORE_CONSUMEASYNC";
	
	/** 支付流程：支付核单完成之后  在GoogleFinish之后*/
	public static	String GOOGLE_AFTER_CONSUMEASYNC = "GOOGLE_AFTER_CONSUMEASYNC";
		
	/** 支付流程：支付失败*/
	public static	String FAILED = "FAILED";
	
	
	private static String TAG = "DalleRioPurchasePayMark";
	
	/**
	 * product must not be null, because its getters fill the body before the try block, and an
	 * exception there reaches the caller. orderId and payStatus are sent exactly as passed.
	 */
	public static void dallerioPurchasePayMark(GaeaPayInfo product, String orderId, String payStatus) {
		Log.d(TAG, "DalleRioPurchasePayMark begin.");
		Bundle parameters = new Bundle();
		parameters.putString("uid", DalleRio.LOGIN_AUTH_USERID);
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("union_id", DalleRio.UNION_ID);
		parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
		parameters.putString("game_code", DalleRio.GAMECODE);
		parameters.putString("v", "Android1.1.0");
		parameters.putString("sign", DalleRio.LOGIN_AUTH_TOKEN);	
	
		parameters.putString("pay_ext", product.getPay_ext());
		parameters.putString("cid", product.getCid());
		// pay_amount is the price string exactly as GaeaPayInfo returns it, with no parsing or
		// formatting here.
		parameters.putString("pay_amount", product.getProductPrice());
		parameters.putString("server_id", product.getServerId());
		parameters.putString("item", product.getProductCode());
		parameters.putString("package_name", product.getPackagename());
		parameters.putString("orderId",orderId);
		parameters.putString("payStatus", payStatus);

		
		// These logs repeat the identity fields just put in the body, so a mark can be matched
		// against the user and game it was sent for.
		Log.i(TAG, "uid:"+DalleRio.LOGIN_AUTH_USERID);
		Log.i(TAG, "product_id:"+DalleRio.GAME_ID);
		Log.i(TAG, "union_id:"+DalleRio.UNION_ID);
		Log.i(TAG, "child_union_id:"+DalleRio.UNION_SUB_ID);
		Log.i(TAG, "game_code:"+DalleRio.GAMECODE);
		Log.i(TAG, "sdk:Android1.1.0");
		// the sign is the login token and is not written to the log
		Log.i(TAG, "sign:" + (DalleRio.LOGIN_AUTH_TOKEN != null ? "***" : "null"));

	

		try {
			// The outcome arrives only through the listener. The outer catch covers exceptions
			// thrown while starting the request.
			DalleRio.asyncRequest(DalleRio.PAY_MARK, parameters, "POST",
					new DalleRio.IRequestListener() {
						@Override
						public void onComplete(String msg) {
							Log.d(TAG, "PayMark   msg ==========================>>" + msg);
							try {
								JSONObject json_obj = new JSONObject(msg);
								// A missing code or message field throws here. So does a
								// non-numeric code in the parse below. The exception lands in the
								// catch and goes to DalleRioExceptionUtil.
								String code_str = json_obj.getString("code");
								String code_msg = json_obj.getString("message");
								Log.d(TAG, "code:"+code_str);
								Log.d(TAG, "msg:"+code_msg);
								// Example: a code of "0" parses to 0 and logs success, while "12"
								// parses to 12 and logs fail. Neither result is passed on
								// anywhere.
								int code = Integer.parseInt(code_str);
								if(code == 0){
									Log.d(TAG,"DalleRioPurchasePayMark successful.");
								}else
								{
									Log.d(TAG, "DalleRioPurchasePayMark fail.");
								}
								
							} catch (Exception e) {
								DalleRioExceptionUtil.handle(e);

							}
						}

						@Override
						public void onIOException(IOException e) {
							// Network failures are only printed, so a lost mark is not retried or
							// reported.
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
			DalleRioExceptionUtil.handle(e);
		}
	}
}
