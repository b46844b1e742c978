/*
 * Sends a notice of a failed Google Play purchase to the backend. The single static method builds
 * a POST Bundle from login and channel values held in DalleRio statics, plus the caller's server
 * id and extension data. It then hands the Bundle to DalleRio.asyncRequest. The reply is parsed
 * only to log its code and message, and transport errors are printed rather than rethrown, so the
 * caller gets no result in any case.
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

/**
 * google支付失败通知后台
 */
public class DalleRioPurchaseFailed {
	private static final String TAG = DalleRioPurchaseFailed.class
			.getSimpleName();
	/**
	 * Created lazily by getInsatnce; the notice method is static and does not need this instance.
	 */
	public static DalleRioPurchaseFailed purchaseFailedinsatance;

	public DalleRioPurchaseFailed(Context context) {
	}

	/**
	 * Synchronized so that concurrent first calls share one instance; the context goes to a
	 * constructor that does nothing with it.
	 */
	public synchronized static DalleRioPurchaseFailed getInsatnce(
			Context context) {

		if (purchaseFailedinsatance == null) {
			purchaseFailedinsatance = new DalleRioPurchaseFailed(context);

		}
		return purchaseFailedinsatance;
	}




	/**
	 * 通知后台购买失败
	 * 
	 * @param payExt
	 *            开发商自定义信息<br>
	 * @param server_id
	 *            用户所在服务器id<br>
	 */
	public static void GaeaGamepurchasefailed(final String payExt,
			final String server_id, Purchase purchase, IabResult result) {
		final Bundle parameter = new Bundle();
		// All fields except the order data are read from DalleRio statics when this runs, so they
		// reflect the login state at that moment.
		parameter.putString("uid", DalleRio.LOGIN_AUTH_USERID);// 登录用户ID
		parameter.putString("product_id", DalleRio.GAME_ID);// ＳＤＫ申请的产品标识符
		parameter.putString("union_id", DalleRio.UNION_ID);// 渠道ID
		parameter.putString("child_union_id",DalleRio.UNION_SUB_ID);// 子渠道号
		parameter.putString("game_code", DalleRio.GAMECODE);
		parameter.putString("v", "Android5.2.6");// 当前SDK的版本号
		parameter.putString("sign", DalleRio.LOGIN_AUTH_TOKEN);// 登录令牌
		parameter.putString("pay_ext", payExt);
		parameter.putString("cid", "13");
		parameter.putString("server_id", server_id);
		// These placeholders are sent when purchase is null; a non-null purchase overwrites all
		// three keys with its SKU, token and order id.
		parameter.putString("item", "no Sku");
		parameter.putString("orderId", "no orderId");
		parameter.putString("token", "no token");
		// DalleRio.context has to be set before this call, because its package name is read here.
		parameter.putString("package_name", DalleRio.context.getPackageName());
		if (purchase != null) {
			parameter.putString("item", purchase.getSku());
			parameter.putString("token", purchase.getToken());
			parameter.putString("orderId", purchase.getOrderId());
		}

		try {
			DalleRio.asyncRequest(DalleRio.GAEAPAYMENT_CALLBACK_URL, parameter,
					"POST", new DalleRio.IRequestListener() {

						@Override
						public void onComplete(String response) {
							Log.d(TAG, "PurchaseFailed Response msg ==========================>>"
									+ response);
							String code, msg;

							try {
								JSONObject jobj = new JSONObject(response);
								// getString throws if the body is not JSON or lacks either key;
								// that case goes to the exception handler and is only logged.
								code = jobj.getString("code");
								msg = jobj.getString("message");
								Log.d(TAG, "code:" + code);
								Log.d(TAG, "msg:" + msg);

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
			DalleRioExceptionUtil.handle(e);
		}
	}
}
