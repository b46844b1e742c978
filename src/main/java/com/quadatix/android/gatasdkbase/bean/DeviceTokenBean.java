/*
 * An upload record built on BaseBean directly: the device and app values plus the push token and
 * language, serialized with Gson keeping nulls as JSON null.
 */
package com.quadatix.android.gatasdkbase.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 上传bean：推送token(dataType 100)
 */
public class DeviceTokenBean extends BaseBean {

	private String deviceToken;
	private String language;

	@Override
	public void initBean(GATAEventBean event) {
		super.init(event);
		deviceToken = event.getDeviceToken();
		language = event.getLanguage();
	}

	@Override
	public String getjson() {
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.toJson(this);
	}

}
