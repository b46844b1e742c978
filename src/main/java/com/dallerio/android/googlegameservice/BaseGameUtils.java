package com.dallerio.android.googlegameservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in failure handling for the Play Games client.
 */
public class BaseGameUtils {

	/**
	 * Starts the failure's resolution (e.g. the account picker) for requestCode and returns true;
	 * without one, shows fallbackErrorMessage and returns false. A resolution that cannot be sent
	 * reconnects and returns false.
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
			ConnectionResult result, int requestCode, String fallbackErrorMessage) {
		if (result != null && result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				client.connect();
				return false;
			}
		}
		new AlertDialog.Builder(activity).setMessage(fallbackErrorMessage)
				.setNeutralButton(android.R.string.ok, null).create().show();
		return false;
	}
}
