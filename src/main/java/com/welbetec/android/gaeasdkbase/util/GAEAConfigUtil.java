/*
 * Reads and writes the SDK's remote configuration over HTTP. initConfig sends a GET with the app
 * id and, on success, passes the reply body to ConfigBean.initData, which updates the shared
 * singleton. setConfig sends a PUT with fixed values to the same endpoint and feeds the reply to
 * the same parser. Failures and completion are only logged, so the singleton keeps its defaults or
 * its previous values.
 */
package com.welbetec.android.gaeasdkbase.util;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.GAEAConstant;
import com.welbetec.android.gaeasdkbase.bean.ConfigBean;
import com.welbetec.android.http.HCKHttpResponseHandler;
import com.welbetec.android.http.RequestParams;

public class GAEAConfigUtil {
	public static void initConfig(Context mContext) {
		RequestParams params = new RequestParams();
		// The app id is the only parameter for the GET. It is read through DalleRioUtil from the
		// given context.
		params.put("appId", DalleRioUtil.getAppId(mContext));
		GAEAHttpUtil.get(GAEAConstant.GETCONFIG, params, new HCKHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				GAEALogUtil.d("GAEASDK", content );
				// Parsing happens inside the success callback, so settings change only after the
				// reply arrives. Code that reads ConfigBean earlier sees the defaults.
				ConfigBean.getInstance().initData(content);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				GAEALogUtil.d("GAEASDK","initConfig onFailure");
			}
			@Override
			public void onFinish(String url) {
				super.onFinish(url);
				GAEALogUtil.d("GAEASDK","initConfig onFinish");
			}
		});
	}

	public static void setConfig(Context mContext) {
		RequestParams params = new RequestParams();
		params.put("appId", DalleRioUtil.getAppId(mContext));
		params.put("password", "PASSWORD_PLACEHOLDER");
		// Every value is sent as a string, including the block list "[]" and the boolean "false".
		// The reply, not these values, is what initData applies locally.
		params.put("upload_interval", "1");
		params.put("net_ping_interval", "10");
		params.put("net_ping_timeout", "10");
		params.put("msg_expire", "10");
		params.put("post_limit", "10");
		params.put("auto_update", "false");
		params.put("block_data_type", "[]");

		// Uses the GETCONFIG URL with an HTTP PUT, so the method, not the path, separates this
		// from initConfig.
		GAEAHttpUtil.put(GAEAConstant.GETCONFIG, params, new HCKHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				ConfigBean.getInstance().initData(content);
				GAEALogUtil.d("GAEASDK", content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				GAEALogUtil.d("GAEASDK","initConfig onFailure");
			}

			@Override
			public void onFinish(String url) {
				super.onFinish(url);
				GAEALogUtil.d("GAEASDK","initConfig onFinish");
			}
		});
	}
}
