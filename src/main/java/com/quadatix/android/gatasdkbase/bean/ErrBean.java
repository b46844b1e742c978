/*
 * An upload record adding the stored error text to the inherited values; serializeNulls keeps a
 * missing error as null in the JSON.
 */
package com.quadatix.android.gatasdkbase.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 上传bean：崩溃(dataType 400)
 */
public class ErrBean extends BaseUserBean {

	private String error;

	@Override
	public void initBean(GATAEventBean event) {
		super.init(event);
		error = event.getError();
	}

	@Override
	public String getjson() {
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.toJson(this);
	}

}
