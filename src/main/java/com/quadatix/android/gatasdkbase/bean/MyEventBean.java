/*
 * Custom event payload that adds an identifier and an end time to the user fields from
 * BaseUserBean. initBean fills the payload from a GATAEventBean, and getjson turns it into JSON.
 */
package com.quadatix.android.gatasdkbase.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MyEventBean extends BaseUserBean{

	private long endTime;
	private String identifier;
	
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	
	@Override
	public void initBean(GATAEventBean event) {
		// BaseUserBean.init fills the user and base fields before the two custom fields are
		// copied.
		super.init(event);
		setEndTime(event.getEndTime());
		setIdentifier(event.getIdentifier());
	}
	@Override
	public String getjson() {
		// A new Gson is built on each call. It does not filter on @Expose, so inherited fields are
		// written too, and nulls are kept.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String result = gson.toJson(this);
		return result;
	}
}
