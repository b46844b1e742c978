/*
 * Keeps small pieces of login and UI state in one private SharedPreferences file named by
 * READER_PREFERENCE. That state covers access tokens and their times, a floating view's saved
 * position, per-game monthly pay data, user-info JSON and int flags. Every getter and setter goes
 * through getSharedPreferences, which caches the instance in spInstance on first use. Setters
 * write one key and call commit(). Getters return a fixed default (null, 0, "" or the screen
 * height) when the key is absent.
 */
package com.galdeno;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dallerio.android.DalleRio;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DalleRioSharedPreferencesUtil {

	/**
	 * setLoginUserInfo stores its JSON under this key and getLoginUserInfo reads it back from the
	 * same key.
	 */
	static String login_key = "login_userInfo";
	static String ZENDESK_KEY = "zendesk_userInfo";

	/**
	 * Filled from the first context passed in; later calls reuse it whatever context they pass.
	 */
	private static SharedPreferences spInstance = null;

	private static final String KEY_SINA_ACCESS_TOKEN  ="key_sina_access_token";

	private static final String KEY_FLOAT_VIEW_POSITION_X  ="key_float_view_position_x";

	private static final String KEY_FLOAT_VIEW_POSITION_Y  ="key_float_view_position_y";
	
	private static final String KEY_TECENT_ACCESS_TOKEN  ="key_tecent_access_token";
	
	private static final String KEY_TECENT_CREATE_TIME  ="key_tecent_create_time";
	
	private static final String KEY_TECENT_OPEN_ID  ="key_tecent_open_id";
	
	private static final String KEY_TECENT_REFRESH_TOKEN  ="key_tecent_refresh_token";
	
	private static final String KEY_TECENT_EXPIRES_IN  ="key_tecent_expires_in";

	private static final String READER_PREFERENCE = "accesstoken_preference";

	private static final String TAG = "DalleRioSharedPreferencesUtil";

	private static final String MONTHLY_PAYMENT_AMOUNT = "monthly_payment_amount";
	
	private static final String IS_REFUSE_GSLOGIN = "is_refuse_gslogin";

	public static SharedPreferences getSharedPreferences(Context paramContext)
	{
		if (spInstance == null)
		{
			spInstance = paramContext.getSharedPreferences(READER_PREFERENCE, Context.MODE_PRIVATE);
		}
		return spInstance;
	}
	
	/**
	 * Returns null when no token has been stored; the other string token getters below behave the
	 * same way.
	 */
	public static String getSinaAccessToken(Context paramContext){
		return getSharedPreferences(paramContext).getString(KEY_SINA_ACCESS_TOKEN, null);
	}
	
	public static void setSinaAccessToken(Context paramContext,String token){
		Log.i(TAG, "SharedPreferences setSinaAccessToken");
		SharedPreferences sp = getSharedPreferences(paramContext);
		SharedPreferences.Editor d = sp.edit();
		d.putString(KEY_SINA_ACCESS_TOKEN, token);
		// commit() writes to disk synchronously on the calling thread before returning; every
		// setter below follows the same edit, put, commit steps.
		d.commit();
	}
	
	public static String getTecentAccessToken(Context paramContext){
		return getSharedPreferences(paramContext).getString(KEY_TECENT_ACCESS_TOKEN, null);
	}
	
	public static void setTecentAccessToken(Context paramContext,String token){
		Log.i(TAG, "SharedPreferences setTecentAccessToken");
		SharedPreferences sp = getSharedPreferences(paramContext);
		SharedPreferences.Editor d = sp.edit();
		d.putString(KEY_TECENT_ACCESS_TOKEN, token);
		d.commit();
	}

	public static String getTecentOpenId(Context paramContext){
		return getSharedPreferences(paramContext).getString(KEY_TECENT_OPEN_ID, null);
	}
	
	public static void setTecentOpenId(Context paramContext,String openId){
		Log.i(TAG, "SharedPreferences setTecentRefreshToken:"+openId);
		SharedPreferences sp = getSharedPreferences(paramContext);
		SharedPreferences.Editor d = sp.edit();
		d.putString(KEY_TECENT_OPEN_ID, openId);
		d.commit();
	}
	
	public static long getTecentCreateTime(Context paramContext){
		// Stored as a long with a default of 0, so an unset value reads the same as a stored 0;
		// getTecentExpiresIn works the same way.
		return getSharedPreferences(paramContext).getLong(KEY_TECENT_CREATE_TIME, 0);
	}
	
	public static void setTecentCreateTime(Context paramContext,long time){
		Log.i(TAG, "SharedPreferences setTecentCreateTime:"+time);
		SharedPreferences sp = getSharedPreferences(paramContext);
		SharedPreferences.Editor d = sp.edit();
		d.putLong(KEY_TECENT_CREATE_TIME, time);
		d.commit();
	}
	
	public static long getTecentExpiresIn(Context paramContext){
		return getSharedPreferences(paramContext).getLong(KEY_TECENT_EXPIRES_IN, 0);
	}
	
	public static void setTecentExpiresIn(Context paramContext,long time){
		Log.i(TAG, "SharedPreferences setTecentExpiresIn:"+time);
		SharedPreferences sp = getSharedPreferences(paramContext);
		SharedPreferences.Editor d = sp.edit();
		d.putLong(KEY_TECENT_EXPIRES_IN, time);
		d.commit();
	}
	
	public static String getTecentRefreshToken(Context paramContext){
		return getSharedPreferences(paramContext).getString(KEY_TECENT_REFRESH_TOKEN, null);
	}
	
	public static void setTecentRefreshToken(Context paramContext,String refreshToken){
		Log.i(TAG, "SharedPreferences setTecentRefreshToken");
		SharedPreferences sp = getSharedPreferences(paramContext);
		SharedPreferences.Editor d = sp.edit();
		d.putString(KEY_TECENT_REFRESH_TOKEN, refreshToken);
		d.commit();
	}
	public static int getFloatPoisitionX(Context paramContext){
		// X defaults to 0 when nothing has been saved.
		int x = getSharedPreferences(paramContext).getInt(KEY_FLOAT_VIEW_POSITION_X, 0);
		Log.i(TAG, "SharedPreferences getFloatPoisitionX:"+x);
		return x;
	}

	public static void setFloatPositonX(Context paramContext,int x){
		Log.i(TAG, "SharedPreferences setFloatPositonX:"+x);
		SharedPreferences sp = getSharedPreferences(paramContext);
		SharedPreferences.Editor d = sp.edit();
		d.putInt(KEY_FLOAT_VIEW_POSITION_X, x);
		d.commit();
	}

	public static int getFloatPoisitionY(Context paramContext){
		int screenHeight = paramContext.getResources().getDisplayMetrics().heightPixels;
		// The default is the display height in pixels, read on every call; on a 1920-pixel-tall
		// display with nothing saved this returns 1920.
		int y = getSharedPreferences(paramContext).getInt(KEY_FLOAT_VIEW_POSITION_Y, screenHeight);
		Log.i(TAG, "SharedPreferences getFloatPoisitionY:"+y);
		return y;
	}

	public static void setFloatPositonY(Context paramContext,int y){
		Log.i(TAG, "SharedPreferences setFloatPositonY:"+y);
		SharedPreferences sp = getSharedPreferences(paramContext);
		SharedPreferences.Editor d = sp.edit();
		d.putInt(KEY_FLOAT_VIEW_POSITION_Y, y);
		d.commit();
	}

	public static String getPayamountMonthly(Context paramContext,String gameCode) {
		SharedPreferences sp = getSharedPreferences(paramContext);
		// The key is gameCode followed by the suffix, so gameCode "g1" reads
		// "g1monthly_payment_amount". The value is the JSON text written by setPayamountMonthly,
		// or "" if there is none.
		String result = sp.getString(gameCode + MONTHLY_PAYMENT_AMOUNT, "");
		Log.i(TAG, "SharedPreferences " + gameCode + MONTHLY_PAYMENT_AMOUNT + result);
		return result;
	}

	public static void setPayamountMonthly(Context paramContext,String gameCode,String payamount){
		Calendar calendar = Calendar.getInstance();
		String year  = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, hence the + 1. The month is not zero-padded, so index 2
		// becomes "3" and the date field is the year digits followed directly by "3".
		String month = String.valueOf(calendar.get(Calendar.MONTH)+1);
		Log.i(TAG, "year: " + year);
		Log.i(TAG, "month: " + month);
		SharedPreferences sp = getSharedPreferences(paramContext);
		SharedPreferences.Editor d = sp.edit();
		JSONObject object = new JSONObject();
		try {
			// If a put throws, the exception is only printed, and whatever the object holds at
			// that point is still stored below.
			object.put(DATE, (year+month).trim());
			object.put(PAYAMOUNT, payamount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Replaces any earlier entry for this gameCode, so only the latest amount is kept.
		d.putString(gameCode + MONTHLY_PAYMENT_AMOUNT, object.toString());
		d.commit();
		Log.i(TAG,gameCode + MONTHLY_PAYMENT_AMOUNT+"="+object.toString());
	}

	/**
	 * JSON field names used by setPayamountMonthly; they are public so code reading the stored
	 * JSON can look up the same names.
	 */
	public static String DATE = "date";
	public static String PAYAMOUNT = "payamount";
	/**
	 * Builds a fresh JSON object on each call, so any field omitted now is dropped from the stored
	 * entry even if an earlier call set it.
	 */
	public static void setLoginUserInfo(Context context, String nickName, String userId, String email, String userInfo, String gaId) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor d = sp.edit();

		JSONObject object = new JSONObject();
		try {
			// Null or empty arguments are left out and the rest are trimmed; with all five empty,
			// the stored value is "{}".
			if (!TextUtils.isEmpty(userId)) {
				object.put("userId", userId.trim());
			}
			if (!TextUtils.isEmpty(nickName)) {
				object.put("nick_name", nickName.trim());
			}
			if (!TextUtils.isEmpty(userInfo)) {
				object.put("userInfo", userInfo.trim());
			}
			if (!TextUtils.isEmpty(email)) {
				object.put("email", email.trim());
			}
			if (!TextUtils.isEmpty(gaId)) {
				object.put("userGAId", gaId.trim());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		d.putString(login_key, object.toString());
		d.commit();
		Log.i(TAG, "SharedPreferences setLoginUserInfo");
	}

	public static String getLoginUserInfo(Context paramContext){
		SharedPreferences sp = getSharedPreferences(paramContext);
		// Returns "" rather than null when nothing has been saved.
		String user_Info = sp.getString(login_key, "");
		Log.i(TAG, "SharedPreferences getLoginUserInfo");
		return user_Info;
	}

	/**
	 * Follows the same rules as setLoginUserInfo with three fields, but stores under ZENDESK_KEY,
	 * so the two entries never overwrite each other.
	 */
	public static void setZendeskUserInfo(Context context, String nickName, String userId, String email) {
		SharedPreferences sp = getSharedPreferences(context);
		SharedPreferences.Editor d = sp.edit();

		JSONObject object = new JSONObject();
		try {
			if (!TextUtils.isEmpty(userId)) {
				object.put("userId", userId.trim());
			}
			if (!TextUtils.isEmpty(nickName)) {
				object.put("nick_name", nickName.trim());
			}
			if (!TextUtils.isEmpty(email)) {
				object.put("email", email.trim());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		d.putString(ZENDESK_KEY, object.toString());
		d.commit();
		Log.i(TAG, "SharedPreferences setZendeskUserInfo");
	}

	public static String getZendeskUserInfo(Context paramContext){
		SharedPreferences sp = getSharedPreferences(paramContext);
		String user_Info = sp.getString(ZENDESK_KEY, "");
		Log.i(TAG, "SharedPreferences getZendeskUserInfo");
		return user_Info;
	}
	
	public static int getIfFirstOpen(Context paramContext)
	{
		SharedPreferences sp;
		sp = getSharedPreferences(paramContext);
		// The key embeds DalleRio.User_Agreement_version, so after that version changes the old
		// value is no longer read and this returns 0 again.
		int ifFirstOpen = sp.getInt("USER_AGREEMENT_VERSION_"+ DalleRio.User_Agreement_version, 0);
		Log.i(TAG, "ifFirstOpen " + ifFirstOpen);
		return ifFirstOpen;
	}

	public static void setIfFirstOpen(Context paramContext, int ifFirstToOversea)
	{
		SharedPreferences sp = getSharedPreferences(paramContext);
		SharedPreferences.Editor d = sp.edit();
		// This key string has to match the one built in getIfFirstOpen exactly, or the saved value
		// is never read back.
		d.putInt("USER_AGREEMENT_VERSION_"+DalleRio.User_Agreement_version, ifFirstToOversea);
		d.commit();
	}
	
	public static int getIsRefuseGSLogin(Context paramContext){
		SharedPreferences sp;
		sp = getSharedPreferences(paramContext);
		// Reads the literal key "IS_REFUSE_GSLOGIN", which setIsRefuseGSLogin writes with the same
		// literal; the result is 0 when the key has never been set.
		int isRefuse = sp.getInt("IS_REFUSE_GSLOGIN", 0);
		Log.i(TAG, "getIsRefuseGSLogin " + isRefuse);
		return isRefuse;
	}

	public static void setIsRefuseGSLogin(Context paramContext, int isRefuse){
		SharedPreferences sp = getSharedPreferences(paramContext);
		SharedPreferences.Editor d = sp.edit();
		d.putInt("IS_REFUSE_GSLOGIN", isRefuse);
		d.commit();
	}

}
