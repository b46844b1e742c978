/*
 * Builds the web addresses opened for menu entries such as the user center, forum, question page,
 * Facebook page and home page. Both getWebviewUrl overloads switch on a key. The user-center and
 * question branches encode a query of game, login, server, role and version data through
 * DalleRioUtil.encodeUrl, and the other branches append only languageCode to a base address. The
 * DalleRioMenuData overload takes that base from the menu item, while the int overload reads it
 * from DalleRioAdstrack statics.
 */
package com.dallerio.android.constant;

import android.os.Bundle;
import android.util.Log;

import com.renvonix.DalleRioMenuData;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;

public class GaeaUrlUtils {

	/**
	 * Keys compared against DalleRioMenuData.getKey() or the int argument; both overloads branch
	 * on these same values.
	 */
	public static final int KEY_USER_CENTER = 0;
	public static final int KEY_FORUM = 1;
	public static final int KEY_QUESTION_ASK = 2;
	public static final int KEY_FACEBOOK = 3;
	public static final int KEY_HOME = 4;
	private static final int KEY_FLOATBTN5 = 5;

	private static String TAG = "GaeaUrlUtils";

	/**
	 * 悬浮按钮的url
	 * @param object
	 * @return String
	 */
	public static String getWebviewUrl(DalleRioMenuData object, String ServerID, String RoleID) {
		// Only the forum, Facebook, home and default branches use the menu item's own URL. The
		// user-center and question branches ignore it and start from the DalleRio base URLs.
		String url = object.getUrl();
		// object must be non-null, since getUrl() above and getKey() below are called on it
		// without a check; urlstring starts as the item's own URL.
		String urlstring = url;
		switch (object.getKey()) {
		case KEY_USER_CENTER:
			// The user-center query differs from the question query only by jumpto=/user/email,
			// and it carries the login token in the query string.
			Bundle bundle = new Bundle();
			bundle.putString("pid", DalleRio.GAME_ID);
			bundle.putString("uid", DalleRio.LOGIN_AUTH_USERID);
			bundle.putString("serverId", ServerID);
			bundle.putString("rid", RoleID);
			bundle.putString("token", DalleRio.LOGIN_AUTH_TOKEN);
			bundle.putString("clientVersion", DalleRio.ClientVersion);
			bundle.putString("SDKVersion", "Android5.2.6");
			bundle.putString("product_id", DalleRio.GAME_ID);
			bundle.putString("jumpto", "/user/email");
			bundle.putString("languageCode", DalleRio.languageCode);

			urlstring = DalleRio.WEB_USERCENTER_URL + "?" + DalleRioUtil.encodeUrl(bundle);
			// Only the base address is logged, not the encoded query that holds the token.
			Log.i(TAG, "usercenter url=" + DalleRio.WEB_USERCENTER_URL);
			break;

		case KEY_FORUM:
			urlstring = url+"?languageCode="+DalleRio.languageCode;
			Log.i(TAG, "usercenter forum url=" + urlstring);
			break;
		case KEY_QUESTION_ASK:

			Bundle bundle1 = new Bundle();
			bundle1.putString("pid", DalleRio.GAME_ID);
			bundle1.putString("uid", DalleRio.LOGIN_AUTH_USERID);
			bundle1.putString("serverId", ServerID);
			bundle1.putString("rid", RoleID);
			bundle1.putString("token", DalleRio.LOGIN_AUTH_TOKEN);
			bundle1.putString("clientVersion", DalleRio.ClientVersion);
			bundle1.putString("SDKVersion", "Android5.2.6");
			bundle1.putString("product_id", DalleRio.GAME_ID);
			bundle1.putString("languageCode", DalleRio.languageCode);
			urlstring = DalleRio.WEB_QUESTION_ASK_URL + "?" + DalleRioUtil.encodeUrl(bundle1);
			Log.i(TAG, "usercenter ask question url=" + DalleRio.WEB_QUESTION_ASK_URL);

			break;
		case KEY_FACEBOOK:
			urlstring = url + "?languageCode=" + DalleRio.languageCode;
			Log.i(TAG, "user facebook url=" + urlstring);
			break;

		case KEY_HOME:
			urlstring = url + "?languageCode=" + DalleRio.languageCode;
			Log.i(TAG, "user facebook url=" + urlstring);
			break;
		// Any other key, for example 5, falls back to the item's URL with languageCode appended:
		// "page" with languageCode "en" becomes "page?languageCode=en".
		default :
			urlstring = url + "?languageCode=" + DalleRio.languageCode;
			break;

		}

		return urlstring;

	}
	
	
	/**
	 * 论坛，用户中心等的url
	 * @param key
	 * @return String
	 */
	public static String getWebviewUrl(int key, String ServerID, String RoleID) {
		// Starts empty and the switch below has no default, so an unrecognised key such as 5
		// returns "" rather than a URL.
		String urlstring = "";
		switch (key) {
		// Same query as the menu-item overload's user-center branch, built from the caller's
		// ServerID and RoleID.
		case KEY_USER_CENTER:
			Bundle bundle = new Bundle();
			bundle.putString("pid", DalleRio.GAME_ID);
			bundle.putString("uid", DalleRio.LOGIN_AUTH_USERID);
			bundle.putString("serverId", ServerID);
			bundle.putString("rid", RoleID);
			bundle.putString("token", DalleRio.LOGIN_AUTH_TOKEN);
			bundle.putString("clientVersion", DalleRio.ClientVersion);
			bundle.putString("SDKVersion", "Android5.2.6");
			bundle.putString("product_id", DalleRio.GAME_ID);
			bundle.putString("jumpto", "/user/email");
			bundle.putString("languageCode", DalleRio.languageCode);

			urlstring = DalleRio.WEB_USERCENTER_URL + "?" + DalleRioUtil.encodeUrl(bundle);
			Log.i(TAG, "usercenter url=" + DalleRio.WEB_USERCENTER_URL);
			break;

		case KEY_FORUM:
			Log.i(TAG, "usercenter forum url=" + urlstring);
			// The forum, Facebook and home addresses are read from DalleRioAdstrack statics. If
			// one is still null, Java string concatenation yields "null?languageCode=...".
			urlstring = DalleRioAdstrack.game_forum_url + "?languageCode=" + DalleRio.languageCode;
			break;
		case KEY_QUESTION_ASK:
			// Same fields as the user-center query minus jumpto, appended to WEB_QUESTION_ASK_URL.
			Bundle bundle1 = new Bundle();
			bundle1.putString("pid", DalleRio.GAME_ID);
			bundle1.putString("uid", DalleRio.LOGIN_AUTH_USERID);
			bundle1.putString("serverId", ServerID);
			bundle1.putString("rid", RoleID);
			bundle1.putString("token", DalleRio.LOGIN_AUTH_TOKEN);
			bundle1.putString("clientVersion", DalleRio.ClientVersion);
			bundle1.putString("SDKVersion", "Android5.2.6");
			bundle1.putString("product_id", DalleRio.GAME_ID);
			bundle1.putString("languageCode", DalleRio.languageCode);
			urlstring = DalleRio.WEB_QUESTION_ASK_URL + "?" + DalleRioUtil.encodeUrl(bundle1);
			Log.i(TAG, "usercenter ask question url=" + DalleRio.WEB_QUESTION_ASK_URL);
			break;

		case KEY_FACEBOOK:
			// With languageCode "en", the result is the stored Facebook address followed by
			// "?languageCode=en".
			urlstring = DalleRioAdstrack.game_facebook_url + "?languageCode=" + DalleRio.languageCode;
			Log.i(TAG, "user facebook url=" + urlstring);
			break;
		case KEY_HOME:
			urlstring = DalleRioAdstrack.game_home_url + "?languageCode=" + DalleRio.languageCode;
			Log.i(TAG, "user facebook url=" + urlstring);
			break;

		}

		return urlstring;

	}

}
