/*
 * An upload record that adds the stored ip to the inherited values, serialized with nulls kept.
 */
package com.quadatix.android.gatasdkbase.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 上传bean：心跳(dataType 19)
 */
public class CycleBean extends BaseUserBean {

	private String ip;

	@Override
	public void initBean(GATAEventBean event) {
		super.init(event);
		ip = event.getIp();
	}

	@Override
	public String getjson() {
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.toJson(this);
	}

}
