/*
 * Sends a Google purchase's item, package name and token as a POST to the DalleRio Google_Verify
 * endpoint and only logs the reply text.
 */
package com.dallerio.android.googleinapp.googleverify;

import android.os.Bundle;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class DalleRioGooglePurchaseVerify {

	private static String TAG = "DalleRioGooglePurchaseVerify";

	public static void DalleRioGooglePurchaseVerify(String item, String packageName, String token) {

		final Bundle bundle = new Bundle();
		bundle.putString("item", item);
		bundle.putString("package_name", packageName);
		bundle.putString("token", token);

		// The address is Google_Verify, "/", GAME_ID and a trailing "?"; with GAME_ID "7" it ends
		// in "/7?".
		DalleRio.asyncRequest(DalleRio.Google_Verify + "/" + DalleRio.GAME_ID + "?", bundle, "POST",
				new DalleRio.IRequestListener() {

					// The three failure handlers are empty, so a network or URL error is dropped
					// without logging and nothing is reported to the caller.
					@Override
					public void onMalformedURLException(MalformedURLException e) {

					}

					@Override
					public void onIOException(IOException e) {

					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e) {

					}

					@Override
					public void onComplete(String result) {
						DalleRioLogUtil.i(TAG, result);
					}
				});
	}

}
