package com.dallerio.pelvanex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dallerio.android.DalleRio;
import com.pelvanex.gamecenter.PelvaNexGameCenter;

/**
 * The SDK's access to the partner game centre (login channel 24), made with the client id and
 * secret of the manifest meta-data "PelvaNexClientId" and "PelvaNexSecretKey".
 */
public class GaeaAfGameManager {

	private static GaeaAfGameManager instance;

	private final PelvaNexGameCenter gameCenter;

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

	/** Reports a paid order (store, price, currency) to the game centre. */
	public void afreeCatvsendPaymentInfo(String platform, float price, String currency,
			DalleRio.IGaeaAfResponseHandler handler) {
		gameCenter.sendPaymentInfo(platform, price, currency, handler);
	}
}
