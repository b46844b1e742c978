/*
 * Reports a failed Google Play purchase to the payment callback URL. GaeaGamepurchasefailed fills
 * a POST body with the logged-in user's and game's identity from static DalleRio fields, plus the
 * purchase's SKU, package name, order id and token, then passes it to DalleRio.asyncRequest with a
 * listener. The listener only logs the server's reply, and the method returns nothing, so the
 * caller learns nothing about the outcome. getInsatnce lazily creates one shared instance under
 * the class lock.
 */
package com.dallerio.android.googleinapp.purchasefailed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dallerio.android.DalleRio;
import com.dallerio.android.googleinapp.util.IabResult;
import com.dallerio.android.googleinapp.util.Purchase;
import com.dallerio.android.utils.DalleRioExceptionUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class DalleRioPurchaseFailed {

	public static DalleRioPurchaseFailed purchaseFailedinsatance = null;
	
	private static final String TAG = "DalleRioPurchaseFailed";
	

	public DalleRioPurchaseFailed(Context context){
		
	}
	
	/**
	 * Synchronized so two threads that arrive together cannot both see null and build two
	 * instances. Only the first caller's context reaches the constructor.
	 */
	public static synchronized  DalleRioPurchaseFailed getInsatnce(Context context){
		if (purchaseFailedinsatance == null) {
			purchaseFailedinsatance =  new DalleRioPurchaseFailed(context);
		}
		return purchaseFailedinsatance;
	}

	/**
	 * purchase must not be null. Its getters run before the try block, so an exception there
	 * reaches the caller instead of DalleRioExceptionUtil.
	 */
	public static void GaeaGamepurchasefailed(
			final String pay_ext,
			final String serverId, 
			final Purchase purchase,
			final IabResult result) {
		
		Bundle parameters = new Bundle();
		parameters.putString("uid", DalleRio.LOGIN_AUTH_USERID);
		parameters.putString("product_id", DalleRio.GAME_ID);
		parameters.putString("union_id", DalleRio.UNION_ID);
		parameters.putString("child_union_id", DalleRio.UNION_SUB_ID);
		parameters.putString("game_code", DalleRio.GAMECODE);		
		parameters.putString("v", "Android1.1.0");
		parameters.putString("sign", DalleRio.LOGIN_AUTH_TOKEN);	
		
		parameters.putString("pay_ext", pay_ext);
		// This report always sends cid 13, whereas the pay-mark report takes cid from the product.
		parameters.putString("cid", "13");
		
		parameters.putString("server_id", serverId);
		parameters.putString("item", purchase.getSku());
		parameters.putString("package_name", purchase.getPackageName());
		parameters.putString("orderId", purchase.getOrderId());		
		parameters.putString("token", purchase.getToken());
		
	
		
		try {
			// The server's reply is handled only in the listener below. The catch around this call
			// covers exceptions thrown while starting the request.
			DalleRio.asyncRequest(DalleRio.GAEAPAYMENT_CALLBACK_URL, parameters, "POST",
					new DalleRio.IRequestListener() {
						@Override
						public void onComplete(String msg) {
							Log.d(TAG,
									"PurchaseFailed Response msg ==========================>>"
											+ msg);
							try {
								// If code or message is absent, the exception is handed to
								// DalleRioExceptionUtil. Neither field decides any later step.
								JSONObject json_obj = new JSONObject(msg);
								String code = json_obj.getString("code");
								String code_msg = json_obj.getString("message");
								Log.d(TAG, "code:"+code);
								Log.d(TAG, "msg:"+code_msg);
							} catch (Exception e) {
								DalleRioExceptionUtil.handle(e);
							}
						}
						@Override
						public void onIOException(IOException e) {
							// Network failures are only printed, with no retry and no signal to
							// the caller.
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
