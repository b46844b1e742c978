/*
 * Callback contract for the user's account: registration, platform login, role login and logout,
 * and setting level, gender, age and game server. Logout takes only a context and no account id.
 */
package com.quadatix.android.gatasdkbase.imp;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;

/**
 * 用户：注册、平台登录、角色登录登出及属性
 */
public interface GATAUser {

	void regist(Context context, String accountId, String serverId);

	void gaeaLogin(Context context, String gaeaId, String type);

	void login(Context context, String accountId, String serverId, int levelid);

	void logout(Context context);

	void setLevel(Context context, int levelid);

	void setGender(Context context, GATAConstant.GATAGender gender);

	void setAge(Context context, int age);

	void setGameServer(Context context, String game, String server);

}
