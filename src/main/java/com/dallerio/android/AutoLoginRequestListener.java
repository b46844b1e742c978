/*
 * Handles the server reply to an automatic login request and passes it on to an ILoginListener. A
 * reply with code 0 reports the auto-register action to ad tracking and stores user_id and sign
 * from the data JSON in DalleRio's shared auth fields. Transport exceptions are turned into
 * negative result codes.
 */
package com.dallerio.android;

import android.content.Context;

import com.dallerio.android.adstrack.DalleRioAdstrack;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

import com.dallerio.android.utils.DalleRioLogUtil;

class AutoLoginRequestListener implements DalleRio.IRequestListener {
	private final Context context;
	private final DalleRio.ILoginListener loginListener;

	AutoLoginRequestListener(Context context, DalleRio.ILoginListener loginListener) {
		this.context = context;
		this.loginListener = loginListener;
	}

	@Override
	public void onComplete(String response) {
		int code;
		String message;
		String data;

		DalleRioResponse mDalleRioResponse = new DalleRioResponse(
				response);
		
		code = mDalleRioResponse.getCode();
		message = mDalleRioResponse.getMessage();
		data = mDalleRioResponse.getData();
		
		// Only code 0 counts as success. Any other code goes straight to the listener with the
		// server's own message and data.
		if (code == 0) {

			DalleRioAdstrack.initGet_adsTrack(context, DalleRio.GAME_ID, DalleRio.UNION_ID,
					DalleRio.ActionNameAutoRegist, new DalleRio.IInitCallbackListener() {

						@Override
						public void onComplete(int code, String msg) {
							DalleRioLogUtil.i("DalleRio","注册unionconfig："+"code="+code+";msg:"+msg);
						}

						@Override
						public void onFailed(int status, String msg) {

						}
					});

			// If data does not parse or lacks a key, both auth fields keep their old values. Both
			// keys are read before either is assigned, so a missing sign also leaves
			// LOGIN_AUTH_USERID unchanged.
			try {
				JSONObject jsonObj = DalleRioUtil.parseJson(data);
				String userId = jsonObj.getString("user_id");
				String sign = jsonObj.getString("sign");
				DalleRio.LOGIN_AUTH_USERID = userId;
				DalleRio.LOGIN_AUTH_TOKEN = sign;
			} catch (Exception e) {
				DalleRioUtil.logd("DalleRio", ":Parse Json error:" + e.getMessage());
			}

		}
		// This runs after the success branch whether or not parsing worked, so the listener always
		// gets the server's code, message and raw data.
		loginListener.onComplete(code, message, data);
	}

	@Override
	public void onIOException(IOException e) {
		// Codes -2, -3 and -4 keep these exception paths apart from server codes. Data is null in
		// each.
		loginListener.onComplete(-2, e.getMessage(), null);
	}

	@Override
	public void onFileNotFoundException(FileNotFoundException e) {
		loginListener.onComplete(-3, e.getMessage(), null);
	}

	@Override
	public void onMalformedURLException(MalformedURLException e) {
		loginListener.onComplete(-4, e.getMessage(), null);
	}

}
