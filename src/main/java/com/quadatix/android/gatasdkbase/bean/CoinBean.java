/*
 * Copies the coin values of a stored event into an upload record and serializes it with Gson.
 */
package com.quadatix.android.gatasdkbase.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 上传bean：货币数量/消耗/获得(dataType 13/14/15)
 */
public class CoinBean extends BaseUserBean {

	private String reason;
	private String coinType;
	private String lost;
	private String gain;
	private String coinNum;

	@Override
	public void initBean(GATAEventBean event) {
		// The inherited values come first, then the five coin values, all kept as stored text.
		super.init(event);
		reason = event.getReason();
		coinType = event.getCoinType();
		lost = event.getLost();
		gain = event.getGain();
		coinNum = event.getCoinNum();
	}

	@Override
	public String getjson() {
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.toJson(this);
	}

}
