/*
 * Upload payload for contest events: initBean copies the base fields plus contest id, battle id
 * and status from the event, and getjson turns the filled object into JSON with null fields kept.
 */
package com.quadatix.android.gatasdkbase.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 上传bean：比赛开始/结束(dataType 11/12)
 */
public class MobaBean extends BaseUserBean {

	private String contestId;
	private String battleId;
	private String status;

	@Override
	public void initBean(GATAEventBean event) {
		super.init(event);
		contestId = event.getContestId();
		battleId = event.getBattleId();
		status = event.getStatus();
	}

	@Override
	public String getjson() {
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.toJson(this);
	}

}
