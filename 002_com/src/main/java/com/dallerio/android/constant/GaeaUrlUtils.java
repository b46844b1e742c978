/*
 * Builds the web page URL for a user-center menu entry, chosen by the integer key constants below.
 * Both getWebviewUrl overloads switch on the same keys. For the user-center and question-ask keys
 * they build a fresh URL: a base URL held in DalleRio, then "?", then a query made from a Bundle
 * of game id, user id, server id, login token and version fields. For other keys, the menu-data
 * overload passes on the menu entry's own URL, while the int overload reads forum, Facebook and
 * home URLs from static DalleRioAdstrack fields. Nothing is cached, so each call reads whatever
 * the static fields hold at that moment.
 */
package com.dallerio.android.constant;

import android.os.Bundle;
import android.util.Log;

import com.renvonix.DalleRioMenuData;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;

public class GaeaUrlUtils {
	
	private static String TAG = "GaeaUrlUtils";
	
	//用户中心菜单项Key
	public static final int KEY_USER_CENTER = 0;
	/**
	 * These values are the cases both overloads switch on, so a menu item's getKey() must return
	 * one of them to have its URL rebuilt.
	 */
	public static final int KEY_FORUM = 1;
	public static final int KEY_QUESTION_ASK = 2;
	public static final int KEY_FACEBOOK = 3;
	public static final int KEY_HOME = 4;
	
	/**
	 * No case in either switch matches 5. The menu overload returns the entry's own URL for it,
	 * and the int overload returns the empty string.
	 */
	private static final int KEY_FLOATBTN5 = 5;
	
	/**
	 * The result starts as the URL stored in the menu data and is replaced only for user center
	 * and question ask. Forum, Facebook, home and any other key return mData.getUrl() unchanged,
	 * and a null mData throws on that first call.
	 */
	public static String getWebviewUrl(DalleRioMenuData mData, String serverid){
		String web_url = mData.getUrl();
		switch(mData.getKey()){
				case KEY_USER_CENTER:
					// The Bundle entries become the query string after "?", and pid and product_id
					// both carry GAME_ID.
					Bundle usercenter_params = new Bundle();
					usercenter_params.putString("pid", DalleRio.GAME_ID);// AppKey
					usercenter_params.putString("uid", DalleRio.LOGIN_AUTH_USERID);// uid
					usercenter_params.putString("serverId", serverid);
					usercenter_params.putString("token", DalleRio.LOGIN_AUTH_TOKEN);// token
					usercenter_params.putString("clientVersion", DalleRio.ClientVersion);// clientVersion
					usercenter_params.putString("SDKVersion", "Android1.1.0");// SDKVersion
					usercenter_params.putString("product_id", DalleRio.GAME_ID);//GAME_ID
					// jumpto is the one parameter that separates this query from the question-ask
					// query.
					usercenter_params.putString("jumpto", "/user/email");
					web_url = DalleRio.WEB_USERCENTER_URL+"?"+DalleRioUtil.encodeUrl(usercenter_params);
					// the full url carries the login token, so only the base url is logged
					Log.i(TAG, "usercenter url=" + DalleRio.WEB_USERCENTER_URL);
					break;
				case KEY_FORUM:
					// The menu overload keeps the entry's URL for the forum, so this log shows the
					// URL that will be returned.
					Log.i(TAG, "usercenter forum url=" + web_url);
					break;
				case KEY_QUESTION_ASK:
					Bundle asknewquestion_params = new Bundle();
					asknewquestion_params.putString("pid", DalleRio.GAME_ID);// AppKey
					asknewquestion_params.putString("uid", DalleRio.LOGIN_AUTH_USERID);// uid
					asknewquestion_params.putString("serverId",serverid);
					asknewquestion_params.putString("token", DalleRio.LOGIN_AUTH_TOKEN);// token
					asknewquestion_params.putString("clientVersion", DalleRio.ClientVersion);// clientVersion
					asknewquestion_params.putString("SDKVersion", "Android1.1.0");// SDKVersion
					asknewquestion_params.putString("product_id", DalleRio.GAME_ID);//GAME_ID
					// Same fields as the user-center query, minus jumpto, appended to the
					// question-ask base URL instead.
					web_url = DalleRio.WEB_QUESTION_ASK_URL+"?"+DalleRioUtil.encodeUrl(asknewquestion_params);
					Log.i(TAG, "usercenter ask question url=" + DalleRio.WEB_QUESTION_ASK_URL);
					break;
				case KEY_FACEBOOK:
					Log.i(TAG, "user facebook url=" + web_url);
					break;
				case KEY_HOME:
					Log.i(TAG, "user facebook url=" + web_url);
					break;
							
			}
		
		return web_url;
	}
	

	/**
	 * Resolves the same keys without menu data. Forum, Facebook and home come from
	 * DalleRioAdstrack fields. A key that matches no case returns the empty string, never null.
	 */
	public static String getWebviewUrl(int keyurl, String serverid){
		// The empty starting value is what a key outside 0 to 4 returns, for example 5.
		String web_url = "";
		switch(keyurl){
				case KEY_USER_CENTER:
					Bundle usercenter_params = new Bundle();
					usercenter_params.putString("pid", DalleRio.GAME_ID);// AppKey
					usercenter_params.putString("uid", DalleRio.LOGIN_AUTH_USERID);// uid
					usercenter_params.putString("serverId", serverid);
					usercenter_params.putString("token", DalleRio.LOGIN_AUTH_TOKEN);// token
					usercenter_params.putString("clientVersion", DalleRio.ClientVersion);// clientVersion
					usercenter_params.putString("SDKVersion", "Android1.1.0");// SDKVersion
					usercenter_params.putString("product_id", DalleRio.GAME_ID);//GAME_ID
					usercenter_params.putString("jumpto", "/user/email");
					web_url = DalleRio.WEB_USERCENTER_URL+"?"+DalleRioUtil.encodeUrl(usercenter_params);
					// the full url carries the login token, so only the base url is logged
					Log.i(TAG, "usercenter url=" + DalleRio.WEB_USERCENTER_URL);
					break;
				case KEY_FORUM:
					// This log runs before the assignment below, so it prints the empty starting
					// value rather than the forum URL.
					Log.i(TAG, "usercenter forum url=" + web_url);
					// Forum, Facebook and home URLs come from DalleRioAdstrack at call time.
					// Whatever those static fields hold when this runs is returned as is.
					web_url = DalleRioAdstrack.game_forum_url;
					break;
				case KEY_QUESTION_ASK:
					Bundle asknewquestion_params = new Bundle();
					asknewquestion_params.putString("pid", DalleRio.GAME_ID);// AppKey
					asknewquestion_params.putString("uid", DalleRio.LOGIN_AUTH_USERID);// uid
					asknewquestion_params.putString("serverId", serverid);
					asknewquestion_params.putString("token", DalleRio.LOGIN_AUTH_TOKEN);// token
					asknewquestion_params.putString("clientVersion", DalleRio.ClientVersion);// clientVersion
					asknewquestion_params.putString("SDKVersion", "Android1.1.0");// SDKVersion
					asknewquestion_params.putString("product_id", DalleRio.GAME_ID);//GAME_ID
					web_url = DalleRio.WEB_QUESTION_ASK_URL+"?"+DalleRioUtil.encodeUrl(asknewquestion_params);
					Log.i(TAG, "usercenter ask question url=" + DalleRio.WEB_QUESTION_ASK_URL);
					break;
				case KEY_FACEBOOK:
					web_url = DalleRioAdstrack.game_facebook_url;
					Log.i(TAG, "user facebook url=" + web_url);
					break;
				case KEY_HOME:
					web_url = DalleRioAdstrack.game_home_url;
					Log.i(TAG, "user facebook url=" + web_url);
					break;			
			}
		
		return web_url;
	}
}
