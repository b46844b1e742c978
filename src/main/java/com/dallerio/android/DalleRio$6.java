/*
 * Handles the server reply to an automatic registration request. On code 0 it sends a tracking
 * event with ActionNameAutoRegist, logging its result, and stores the returned user_id and sign in
 * DalleRio's static login fields. It then passes code, message and data to the login listener.
 * Transport exceptions reach the same listener as -2 (IO), -3 (file not found) or -4 (malformed
 * URL), with null data.
 */
package com.dallerio.android;

import android.content.Context;

import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

class DalleRio$6 implements DalleRio.IRequestListener {
		private final Context context;
		private final DalleRio.ILoginListener loginListener;

		DalleRio$6(Context context, DalleRio.ILoginListener listener) {
			this.context = context;
			this.loginListener = listener;
		}

		@Override
		public void onComplete(String res) {
			DalleRioResponse response = new DalleRioResponse(res);
			// 从response里获取code，message，data
			int code = response.getCode();
			String message = response.getMessage();
			String data = response.getData();
			// 注册成功，调registration广播
			if (code == 0) {
				
				// The tracking result is only logged and a tracking failure is ignored, so neither
				// changes the login outcome.
				DalleRioAdstrack.initGet_adsTrack(context, DalleRio.GAME_ID, DalleRio.UNION_ID, DalleRio.ActionNameAutoRegist, new DalleRio.IInitCallbackListener() {

					public void onComplete(int code, String message) {
						DalleRioLogUtil.i("DalleRio","注册" + "unionconfig：code="+code+";msg:"+message);
					}

					@Override
					public void onFailed(int agentcode, String message) {
					}
					
				});

				// 从data中解析出用户ID和token并赋值
				try {
					// If parsing fails, the error is only logged, neither static field is
					// assigned, and the listener still gets the raw data.
					JSONObject data_json = DalleRioUtil.parseJson(data);
					// 初始化静态变量
					String user_id = data_json.getString("user_id");
					String sign = data_json.getString("sign");
					DalleRio.LOGIN_AUTH_USERID = user_id;
					DalleRio.LOGIN_AUTH_TOKEN = sign;

				} catch (Exception e) {
					DalleRioUtil.logd("DalleRio", ":Parse Json error:" + e.getMessage());
				}
			}
			// Runs for every server code, including errors, after any static fields have been set.
			this.loginListener.onComplete(code, message, data);
		}

		@Override
		public void onIOException(IOException e) {
			this.loginListener.onComplete(-2, e.getMessage(), null);
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e) {
			this.loginListener.onComplete(-3, e.getMessage(), null);
		}

		@Override
		public void onMalformedURLException(MalformedURLException e) {
			this.loginListener.onComplete(-4, e.getMessage(), null);
		}

	}
