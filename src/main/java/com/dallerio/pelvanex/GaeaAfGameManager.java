package com.dallerio.pelvanex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.dallerio.android.DalleRio;
import com.dallerio.android.GaeaAuthorizationLoginManager;
import com.pelvanex.gamecenter.PelvaNexGameCenter;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's access to the partner game centre (login channel 24), made with the client id and
 * secret of the manifest meta-data "PelvaNexClientId" and "PelvaNexSecretKey".
 */
public class GaeaAfGameManager {

	private static GaeaAfGameManager instance;

	private final PelvaNexGameCenter gameCenter;

	/** The sign-in that authorize was last given, which the partner's app answers through the host activity. */
	private DalleRio.IGaeaAfResponseHandler signIn;

	private GaeaAfGameManager(Context context) {
		Bundle meta = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			meta = info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			meta = null;
		}
		gameCenter = new PelvaNexGameCenter(context, meta == null ? null : meta.getString("PelvaNexClientId"),
				meta == null ? null : meta.getString("PelvaNexSecretKey"), false);
	}

	public static synchronized GaeaAfGameManager getInstance(Context context) {
		if (instance == null) {
			instance = new GaeaAfGameManager(context);
		}
		return instance;
	}

	/**
	 * The partner's sign-in (login channel 24): the sign-in dialog's button authorises with the game
	 * centre (its app, or its sign-in page when the app is absent), then gets the user's info, keeps
	 * it in PelvaNexUserInfo and logs the partner's user id in as pelvanex_code, to the listener. A
	 * refused or canceled sign-in reaches the listener as a failed login.
	 */
	public void afreeCatvLogin(final Context context, final DalleRio.GaeaPlatformLoginListener listener) {
		signIn = new DalleRio.IGaeaAfResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content, String userInfo) {
				if (userInfo == null) { // authorised (it gives no data): then the user's info
					gameCenter.getUserInfo(this);
					return;
				}
				try {
					HashMap<String, String> loginParams = new HashMap<String, String>();
					loginParams.put("pelvanex_code", new JSONObject(userInfo).getString("USER_ID"));
					PelvaNexUserInfo.getInstance().setPELVANEX_USERINFO(userInfo);
					DalleRioAfLoginDialog.dialogAfLogin.dismiss();
					GaeaAuthorizationLoginManager.gaeaPlatformLogin(context, loginParams, userInfo, listener);
				} catch (JSONException e) {
					onError(10001, e.getMessage());
				}
			}

			@Override
			public void onError(int eCode, String eMsg) {
				listener.onComplete("pelvanex", -1, "pelvaNex login " + eCode + " " + eMsg, "");
			}
		};
		DalleRioAfLoginDialog.gaeaShowAfLoginDialog(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gameCenter.authorize((Activity) context, signIn);
			}
		});
	}

	/** Hands the host activity's result on: the partner's app answers the sign-in with it. */
	public void afreeCatvOnActivityResult(int requestCode, int resultCode, Intent data) {
		gameCenter.onActivityResult(requestCode, resultCode, data, signIn);
	}

	/** Reports a paid order (store, price, currency) to the game centre. */
	public void afreeCatvsendPaymentInfo(String platform, float price, String currency,
			DalleRio.IGaeaAfResponseHandler handler) {
		gameCenter.sendPaymentInfo(platform, price, currency, handler);
	}
}
