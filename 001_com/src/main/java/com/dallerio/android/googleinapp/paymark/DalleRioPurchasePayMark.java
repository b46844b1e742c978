/*
 * Reports a purchase step to the DalleRio PAY_MARK endpoint. dallerioPurchasePayMark collects
 * login and game identifiers from DalleRio statics and product fields from a GaeaPayInfo, adds the
 * caller's order id and status label, and POSTs them through DalleRio.asyncRequest. The reply is
 * parsed only to log whether its "code" is zero. No result reaches the caller, and transport
 * failures are only printed as stack traces.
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

public class DalleRioPurchasePayMark {

	/**
	 * Status labels. Each value equals its constant's name except PAYMENT_CANNCEL, whose value is
	 * spelled "PAYMENT_CANCEL".
	 */
	public static String START = "START";
	public static String PAYMENT_CANNCEL = "PAYMENT_CANCEL";
	public static String GET_ORDERID = "GET_ORDERID";
	public static String SUCCESS = "SUCCESS";
	public static String STORE_SUCCESS = "STORE_SUCCESS";
	public static String STORE_ERROR = "STORE_ERROR";
	public static String CHECK_ORDER_FAILED = "CHECK_ORDER_FAILED";
	public static String NET_WORK_ERROR = "NET_WORK_ERROR";
	public static String GOOGLE_BEFORE_CONSUMEASYNC = "GOOGLE_BEFORE_CONSUMEASYNC";
	public static String GOOGLE_AFTER_CONSUMEASYNC = "GOOGLE_AFTER_CONSUMEASYNC";
	public static String FAILED = "FAILED";

	private static String TAG = "DalleRioPurchasePayMark";

	public static void dallerioPurchasePayMark(GaeaPayInfo mGaeaPayInfo, String orderId, String payStatus) {
		Log.d(TAG, "DalleRioPurchasePayMark begin.");

		Bundle paramsBundle = new Bundle();

		// The identity fields hold whatever values were last assigned to these DalleRio statics
		// when this call runs.
		paramsBundle.putString("uid", DalleRio.LOGIN_AUTH_USERID);
		paramsBundle.putString("product_id", DalleRio.GAME_ID);
		paramsBundle.putString("union_id", DalleRio.UNION_ID);
		paramsBundle.putString("child_union_id", DalleRio.UNION_SUB_ID);
		paramsBundle.putString("game_code", DalleRio.GAMECODE);
		paramsBundle.putString("v", "Android5.2.6");
		paramsBundle.putString("sign", DalleRio.LOGIN_AUTH_TOKEN);

		// These reads sit outside the try, so a null mGaeaPayInfo throws NullPointerException
		// straight to the caller before any request is made.
		paramsBundle.putString("pay_ext", mGaeaPayInfo.getPay_ext());
		paramsBundle.putString("cid", mGaeaPayInfo.getCid());
		paramsBundle.putString("pay_amount", mGaeaPayInfo.getProductPrice());
		paramsBundle.putString("server_id", mGaeaPayInfo.getServerId());
		paramsBundle.putString("item", mGaeaPayInfo.getProductCode());
		paramsBundle.putString("package_name", mGaeaPayInfo.getPackagename());
		paramsBundle.putString("orderId", orderId);
		paramsBundle.putString("payStatus", payStatus);
		// Only the identity fields are logged; the token, amount and order data are not.
		Log.i(TAG, "uid:" + DalleRio.LOGIN_AUTH_USERID);
		Log.i(TAG, "product_id:" + DalleRio.GAME_ID);
		Log.i(TAG, "union_id:" + DalleRio.UNION_ID);
		Log.i(TAG, "child_union_id:" + DalleRio.UNION_SUB_ID);
		Log.i(TAG, "game_code:" + DalleRio.GAMECODE);
		Log.i(TAG, "sdk:Android5.2.6");

		try {
			DalleRio.asyncRequest(DalleRio.PAY_MARK, paramsBundle, "POST", new DalleRio.IRequestListener() {

				@Override
				public void onComplete(String result) {

					Log.d(TAG, "PayMark   msg ==========================>>" + result);

					JSONObject mjsonObject;
					try {
						mjsonObject = new JSONObject(result);
						// A missing "code" or "message" key throws JSONException, and a
						// non-numeric code such as "ok" makes parseInt throw
						// NumberFormatException; both land in the catch below.
						String code = mjsonObject.getString("code");
						String msg = mjsonObject.getString("message");

						Log.d(TAG, "code:" + code);
						Log.d(TAG, "msg:" + msg);

						// Code "0" counts as success; any other number, e.g. "1003", is only
						// logged as a failure and the report is not resent.
						if (Integer.parseInt(code) == 0) {
							Log.d(TAG, "DalleRioPurchasePayMark successful.");
						} else {
							Log.d(TAG, "DalleRioPurchasePayMark fail.");
						}
					} catch (Exception e1) {
						DalleRioExceptionUtil.handle(e1);
					}

				}

				// This and the next two callbacks only print the stack trace, so a report that
				// fails in transport is not retried.
				@Override
				public void onIOException(IOException e) {
					e.printStackTrace();

				}

				@Override
				public void onFileNotFoundException(FileNotFoundException e) {
					e.printStackTrace();

				}

				@Override
				public void onMalformedURLException(MalformedURLException e) {
					e.printStackTrace();

				}
			});
		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
		}

	}
}
