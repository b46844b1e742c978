package com.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Json2GaeaUserInfoUtil {
	/**
	 * Reads a login result such as {"user_id":"123","is_gs":"1","need_bind":"0",...}. Without a
	 * user_id, or when the text is not JSON, there is no user and null comes back; a missing flag
	 * counts as 0.
	 */
	public static GaeaUserInfo parseJson(String data) {
		try {
			JSONObject json = new JSONObject(data);
			return new GaeaUserInfo(json.getString("user_id"), json.optInt("is_gs", 0),
					json.optInt("need_bind", 0));
		} catch (JSONException e) {
			return null;
		}
	}
}
