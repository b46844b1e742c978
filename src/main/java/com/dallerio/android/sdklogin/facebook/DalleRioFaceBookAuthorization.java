/*
 * Registers a Facebook login with the DalleRio server. FaceBook_autoRegist packs the Facebook user
 * id and access token, the game's ids and an MD5 signature into a POST request. The async callback
 * stores the server's login user id and sign in DalleRio's static fields, then reports to the
 * listener. Each callback path ends in one listener call.
 */
package com.dallerio.android.sdklogin.facebook;

import android.content.Context;
import android.os.Bundle;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class DalleRioFaceBookAuthorization {



	private static String TAG = "Dallerio_Fcaebook";

	private static String access_token;
	private static String user_id;

	public static void facebook_login(Context context,
			final DalleRio.IFaceBookLoginListener facebook_listener) {

	}

	public static void FaceBook_autoRegist(final Context context,
			final String user_id, final String access_token,
			final DalleRio.IFaceBookLoginListener facebook_listener) {
		Bundle params = new Bundle();
		params.putString("mob_id", user_id);
		params.putString("access_token", access_token);
		params.putString("ip", DalleRioUtil.getLocalIpAddress(context));
		params.putString("expand_mark", "facebook");
		params.putString("product_id", DalleRio.GAME_ID);
		params.putString("union_id", DalleRio.UNION_ID);
		params.putString("child_union_id", DalleRio.UNION_SUB_ID);
		params.putString("game_code", DalleRio.GAMECODE);
		params.putString("v", "Android5.2.6");
		// The sign is the MD5 of a plain concatenation: user id "42" and game code "g1" give the
		// string "42g1" followed by DalleRio.KEY, with no separators.
		String key = user_id + DalleRio.GAMECODE + DalleRio.KEY;
		params.putString("sign", DalleRioUtil.md5(key));

		DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, params, "POST",
				new DalleRio.IRequestListener() {

					@Override
					public void onComplete(String response) {
						DalleRioResponse dalleRioResponse = new DalleRioResponse(
								response);
						int code = dalleRioResponse.getCode();
						String msg = dalleRioResponse.getMessage();
						String data = dalleRioResponse.getData();
						DalleRioLogUtil.i(TAG, "code:"
								+ code);
						DalleRioLogUtil.i(TAG, "msg:"
								+ msg);
						DalleRioLogUtil.i(TAG, "data:"
								+ data);

						// Only code 0 updates the login fields, and both are assigned after both
						// reads succeed. If data is not JSON or lacks user_id or sign, the
						// exception is handled, neither field changes, and the listener is still
						// told code 0.
						if (code == 0) {
							try {
								JSONObject jo = new JSONObject(data);
								String user_id = jo.getString("user_id");
								String token = jo.getString("sign");
								DalleRio.LOGIN_AUTH_USERID = user_id;
								DalleRio.LOGIN_AUTH_TOKEN = token;
							} catch (Exception e) {
								DalleRioExceptionUtil.handle(e);
							}
						}
						// user_id here is the method parameter, so the listener gets the Facebook
						// id that was sent, not the user_id parsed from the response.
						facebook_listener.onComplete(code, msg, data, user_id);
					}

					@Override
					public void onIOException(IOException e) {
						// Request failures map to fixed negative codes: -2 for I/O, -3 for file
						// not found and -4 for a malformed URL. The message comes from the
						// exception, and data is null.
						facebook_listener.onComplete(-2,
								e.getMessage(), null, user_id);
					}

					@Override
					public void onFileNotFoundException(
							FileNotFoundException e) {
						facebook_listener.onComplete(-3,
								e.getMessage(), null, user_id);
					}

					@Override
					public void onMalformedURLException(
							MalformedURLException e) {
						facebook_listener.onComplete(-4,
								e.getMessage(), null, user_id);
					}
				});
	}
}
