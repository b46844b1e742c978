/*
 * Upload payload shared by the login-family events and the user-attribute events: initBean copies
 * action, end time, duration, login type, gender and age from the event. getjson sends all of
 * them, including the ones a given event did not set.
 */
package com.quadatix.android.gatasdkbase.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 上传bean：注册/登录/登出/游戏时长(dataType 1)及等级、性别、年龄(6/7/8)
 */
public class LoginBean extends BaseUserBean {

	private int action;
	private long endTime;
	private long duration;
	private String loginType;
	private int gender;
	private int age;

	@Override
	public void initBean(GATAEventBean event) {
		super.init(event);
		action = event.getAction();
		endTime = event.getEndTime();
		duration = event.getDuration();
		loginType = event.getLoginType();
		gender = event.getGender();
		age = event.getAge();
	}

	@Override
	public String getjson() {
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.toJson(this);
	}

}
