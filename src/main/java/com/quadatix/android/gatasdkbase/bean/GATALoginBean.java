/*
 * Login event payload that carries the gaea id and login type on top of the BaseBean fields.
 * initBean fills both from a GATAEventBean, and getjson serializes the whole object with Gson.
 */
package com.quadatix.android.gatasdkbase.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GATALoginBean extends BaseBean{

	
	private String gaeaId;
	private String loginType;
	public String getGaeaId() {
		return gaeaId;
	}
	public void setGaeaId(String gaeaId) {
		this.gaeaId = gaeaId;
	}
	
	public String getLoginType() {
		return loginType;
	}
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
	@Override
	public void initBean(GATAEventBean event) {
		super.init(event);
		setGaeaId(event.getGaeaId());
		setLoginType(event.getLoginType());
	}
	@Override
	public String getjson() {
		// serializeNulls writes null fields as explicit JSON nulls instead of omitting them.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String result = gson.toJson(this);
		return result;
	}
}
