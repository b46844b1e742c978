/*
 * Loads SDK configuration from the server into the shared ConfigBean, and can also write a fixed
 * set of configuration values back. Both methods send the app id from GATAGameUtil to the same
 * GETCONFIG endpoint through GATAHttpUtil: one as GET and one as PUT. Both hand the response body
 * to ConfigBean.initData. The calls return at once, and the result reaches ConfigBean only when
 * the callback runs.
 */
package com.quadatix.android.gatasdkbase.util;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.bean.ConfigBean;
import com.quadatix.android.http.HCKHttpResponseHandler;
import com.quadatix.android.http.RequestParams;

/**
 * @classsee 配置信息获取工具
 */
public class GATAConfigUtil {

	/**
	 * Asynchronous: ConfigBean keeps its previous values until onSuccess runs with a 200 status
	 * and a non-empty body.
	 */
	public static void initConfig(Context context) {
		RequestParams params = new RequestParams();
		params.put("appId", GATAGameUtil.getAppId(context));
		// onFailure and onFinish only log, so a failed request leaves ConfigBean unchanged.
		GATAHttpUtil.get(GATAConstant.GETCONFIG, params,new HCKHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                GATALogUtil.d("GAEASDK", content);
                if(statusCode == 200 && !GATAStrUtil.isEmpty(content)) {
                	ConfigBean.getInstance().initData(content);
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                GATALogUtil.d("GAEASDK", "initConfig onFailure");
            }
            @Override
            public void onFinish(String content) {
                super.onFinish(content);
                GATALogUtil.d("GAEASDK", "initConfig onFinish");
            }
        });
	}
	
	
	/**
	 * Sends every value as a string. Unlike initConfig, onSuccess passes the body to
	 * ConfigBean.initData without checking the status code or whether the body is empty.
	 */
	public static void setConfig(Context context) {
		RequestParams params = new RequestParams();
		params.put("appId", GATAGameUtil.getAppId(context));
		params.put("password", "CONFIG_PASSWORD");
		params.put("upload_interval", "2");
		params.put("upload_all_interval", "40");
		params.put("net_ping_interval", "3");
		params.put("net_ping_timeout", "2");
		params.put("msg_expire", "720");
		params.put("post_limit", "20");
		params.put("auto_update", "false");
		params.put("block_data_type", "[3]");
		GATAHttpUtil.put(GATAConstant.GETCONFIG, params,new HCKHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                ConfigBean.getInstance().initData(content);
                GATALogUtil.d("GAEASDK", "initConfig:"+content);
            }
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                GATALogUtil.d("GAEASDK", "initConfig onFailure");
            }
            @Override
            public void onFinish(String content) {
                super.onFinish(content);
                GATALogUtil.d("GAEASDK", "initConfig onFinish");
            }
        });
	}
	
}
