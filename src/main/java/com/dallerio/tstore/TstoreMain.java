package com.dallerio.tstore;

import android.text.TextUtils;

import com.dallerio.android.DalleRio;
import com.dallerio.android.model.GaeaOrderInfo;
import com.dallerio.android.model.GaeaPayInfo;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.skplanet.dodo.IapPlugin;

import org.json.JSONObject;

/**
 * T store purchases through the T store IAP plugin. The server's configuration (TStore section)
 * may replace the channel id, the app id, the store link and the plugin mode. A paid order goes to
 * the server's delivery check like the other stores' orders; a failed one is reported to the pay
 * listener.
 */
public class TstoreMain {

	private static final String TAG = "TstoreMain";

	/** Store channel of T store: not Google Play (13), Nstore (20) or Amazon (23). */
	public static int CHANNEL_TSTORE_ID = 21;
	public static String TSTORE_APP_ID = "";
	public static String TSTORE_APP_LINK = "";
	public static String pluginMode = IapPlugin.RELEASE_MODE;
	public static String pluginMode_versionCode = "";

	public static IapPlugin mPlugin;

	public static void requestPayment(final GaeaPayInfo payInfo) {
		if (mPlugin == null) {
			mPlugin = IapPlugin.getPlugin(payInfo.getContext(),
					TextUtils.isEmpty(pluginMode) ? IapPlugin.RELEASE_MODE : pluginMode);
		}
		String request = "appid=" + payInfo.getAppId() + "&product_id=" + payInfo.getProductCode() + "&tid="
				+ payInfo.getTid() + "&product_name=" + payInfo.getProductName() + "&bpinfo=" + payInfo.getBPinfo();
		DalleRioLogUtil.i(TAG, "tstore request:" + request);
		mPlugin.sendPaymentRequest(new IapPlugin.RequestCallback() {
			@Override
			public void onResponse(IapPlugin.IapResponse data) {
				try {
					JSONObject result = new JSONObject(data.getContentToString()).getJSONObject("result");
					if (!"0000".equals(result.getString("code"))) {
						DalleRio.gaeaPayListener.onComplete(-1, result.getString("code") + ":" + result.optString("message"));
						return;
					}
					GaeaOrderInfo orderInfo = new GaeaOrderInfo();
					orderInfo.setCid(String.valueOf(CHANNEL_TSTORE_ID));
					orderInfo.setAppId(payInfo.getAppId());
					orderInfo.setProductCode(payInfo.getProductCode());
					orderInfo.setServerId(payInfo.getServerId());
					orderInfo.setPay_ext(payInfo.getPay_ext());
					orderInfo.setPay_amount(payInfo.getProductPrice());
					orderInfo.setPay_currency("KRW");
					orderInfo.setOrderId(result.getString("txid"));
					orderInfo.setSignature(result.getString("receipt"));
					payInfo.setOrderId(result.getString("txid"));
					DalleRio.gaeaPayment_ConsumeFinish(payInfo.getContext(), orderInfo);
				} catch (Exception e) {
					DalleRioExceptionUtil.handle(e);
					DalleRio.gaeaPayListener.onComplete(-1, e.toString());
				}
			}

			@Override
			public void onError(String reqid, String errcode, String errmsg) {
				DalleRioLogUtil.i(TAG, "tstore error " + reqid + " " + errcode + " " + errmsg);
				DalleRio.gaeaPayListener.onComplete(-1, errcode + ":" + errmsg);
			}
		}, request);
	}
}
