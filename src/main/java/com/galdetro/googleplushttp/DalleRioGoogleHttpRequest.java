package com.galdetro.googleplushttp;

import android.content.Context;

import com.dallerio.android.DalleRio;
import com.weldeza.authorization.googleplus.DalleRioGaeaGoogleHttpAuthoOjbect;
import com.weldeza.authorization.googleplus.DalleRioGaeaGoogleHttpRequest;

import org.json.JSONObject;

/**
 * The Google+ web sign-in for DalleRio.googlePlusHttpLogin. The requests are the login window's
 * (DalleRioGaeaGoogleHttpRequest); only the listener differs: the result reaches an
 * IGooglePlusLoginListener as (code, message, user id, sign).
 */
public class DalleRioGoogleHttpRequest {

	public static String requestForCode(Context context,
			DalleRio.IGooglePlusLoginListener googlePlusLoginListener) {
		return DalleRioGaeaGoogleHttpRequest.requestForCode(context,
				toLoginCenterListener(googlePlusLoginListener));
	}

	public static void requestForAccessToken(Context context, String authCode,
			DalleRio.IGooglePlusLoginListener googlePlusLoginListener) {
		// The shared request closes the sign-in page through this handler once the user info
		// has come back: here it is the handler of this package's page.
		DalleRioGaeaGoogleHttpAuthoOjbect.handler = DalleRioGoogleHttpAuthoOjbect.handler;
		DalleRioGaeaGoogleHttpRequest.requestForAccessToken(context, authCode,
				toLoginCenterListener(googlePlusLoginListener));
	}

	private static DalleRio.IGaeaLoginCenterListener toLoginCenterListener(
			final DalleRio.IGooglePlusLoginListener googlePlusLoginListener) {
		return new DalleRio.IGaeaLoginCenterListener() {
			@Override
			public void onComplete(String type, int code, String message, String data) {
				JSONObject json;
				try {
					json = new JSONObject(data);
				} catch (Exception e) {
					// A failed sign-in carries no data: no user id, no sign.
					json = new JSONObject();
				}
				googlePlusLoginListener.onComplete(code, message,
						json.optString("user_id"), json.optString("sign"));
			}
		};
	}
}
