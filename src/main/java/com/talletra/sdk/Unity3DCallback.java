package com.talletra.sdk;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * The SDK's results back to the game: each goes to the Unity object "ThirdPtfMgr", to the method
 * named after the result, with the callback's arguments joined by '|', code first. A login of
 * user 123 gives OnLoginResult "0|123,,need_bind".
 */
public class Unity3DCallback {
	private static final String TAG = "Unity3DCallback";
	private static final String UNITY_OBJECT = "ThirdPtfMgr";

	public static void doInitResultCallback(int code, String msg) {
		send("OnInitResult", code + "|" + msg);
	}

	public static void doLoginResultCallback(int code, String msg) {
		send("OnLoginResult", code + "|" + msg);
	}

	public static void doBindResultCallback(int code, String msg) {
		send("OnBindResult", code + "|" + msg);
	}

	public static void doPayCallback(int code, String msg, float amount, int count, String extra) {
		send("OnPayResult", code + "|" + msg + "|" + amount + "|" + count + "|" + extra);
	}

	public static void doFbLoginResultCallback(int code, String msg) {
		send("OnFbLoginResult", code + "|" + msg);
	}

	public static void doFbLogoutResultCallback(int code, String msg) {
		send("OnFbLogoutResult", code + "|" + msg);
	}

	public static void doWxShareCallBack(int code, String msg) {
		send("OnShareResult", code + "|" + msg);
	}

	private static void send(String method, String text) {
		Log.d(TAG, method + " " + text);
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, text);
	}
}
