/*
 * Network ping payload that pairs a net status with the user fields. getjson serializes every
 * field and keeps nulls.
 */
package com.quadatix.android.gatasdkbase.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class PingServerBean extends BaseUserBean{
	private String netStatus;

	public String getNetStatus() {
		return netStatus;
	}

	public void setNetStatus(String netStatus) {
		this.netStatus = netStatus;
	}
	@Override
	public void initBean(GATAEventBean event) {
		// The user and base fields are filled first, then the status is copied from the event.
		super.init(event);
		setNetStatus(event.getNetStatus());
	}
	@Override
	public String getjson() {
		Gson gson = new GsonBuilder().serializeNulls().create();
		String result = gson.toJson(this);
		return result;
	}
	
}
