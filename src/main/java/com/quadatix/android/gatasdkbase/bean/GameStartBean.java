/*
 * Upload payload for the game-start event: initBean copies the shared fields plus the first-open
 * flag and language from a stored event, and getjson serializes the filled object with Gson.
 */
package com.quadatix.android.gatasdkbase.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 上传bean：游戏启动(dataType 0)
 */
public class GameStartBean extends BaseBean {

	private String firstOpen;
	private String language;

	@Override
	public void initBean(GATAEventBean event) {
		super.init(event);
		firstOpen = event.getFirstOpen();
		language = event.getLanguage();
	}

	@Override
	public String getjson() {
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.toJson(this);
	}

}
