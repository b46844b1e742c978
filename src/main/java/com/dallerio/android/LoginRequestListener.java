/*
 * Handles the server reply to a login request and passes it on to an ILoginListener. It works like
 * AutoLoginRequestListener, except that a successful reply reports DalleRio.ActionNameRegist to ad
 * tracking. A successful reply also stores user_id and sign in DalleRio's shared auth fields.
 */
package com.dallerio.android;

import android.content.Context;

import com.dallerio.android.adstrack.DalleRioAdstrack;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

import com.dallerio.android.utils.DalleRioLogUtil;

class LoginRequestListener implements DalleRio.IRequestListener {
	private final Context context;
	private final DalleRio.ILoginListener loginListener;

	LoginRequestListener(Context context, DalleRio.ILoginListener loginListener) {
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

		// Only code 0 starts the tracking call and the auth parsing. Other codes are passed on as
		// received.
		if(code==0){

			// The tracking callback only logs. A failure is ignored and does not affect the login
			// result.
			DalleRioAdstrack.initGet_adsTrack(context, DalleRio.GAME_ID, DalleRio.UNION_ID,
					DalleRio.ActionNameRegist, new DalleRio.IInitCallbackListener() {

						@Override
						public void onComplete(int code, String msg) {
							DalleRioLogUtil.i("DalleRio","注册unionconfig："+"code="+code+";msg:"+msg);
						}

						@Override
						public void onFailed(int status, String msg) {

						}
					});

			// Both keys are read before either field is assigned, so a parse error or a missing
			// key leaves both auth fields as they were.
			try {
				JSONObject jsonObj = DalleRioUtil.parseJson(data);
				String userId = jsonObj.getString("user_id");
				String sign = jsonObj.getString("sign");
				DalleRio.LOGIN_AUTH_USERID = userId;
				DalleRio.LOGIN_AUTH_TOKEN = sign;
			} catch (Exception e) {
				DalleRioUtil.logd("DalleRio", ":Parse Json error:"
						+ e.getMessage());
			}

		}
		// This is reached on every reply, including parse failures, with the server's code,
		// message and raw data.
		loginListener.onComplete(code, message, data);
	}

	@Override
	public void onIOException(IOException e) {
		// Exception paths report -2, -3 or -4 with the exception message and null data, separate
		// from server result codes.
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
