package com.dallerio.android.initgooglepurchase;

import android.content.Context;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.googleinapp.util.IabHelper;
import com.dallerio.android.googleinapp.util.IabResult;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.galdeno.DalleRioDBHelper;

/**
 * Sets up Google Play billing once the product list is known: a new DalleRio.mHelper with the
 * licence key (from the server's configuration, else the one cached in the union config table),
 * and, once set up, the query of the products' details.
 */
public class DalleRioInitStartup {

	private static final String TAG = "DalleRioInitStartup";

	public static void gaeaGameinitStartUp(final Context context) {
		if (DalleRio.PAY_CHANNEL != DalleRio.GOOGLEPLAYV3PAYMENT) {
			return;
		}
		if (DalleRioAdstrack.google_play_key == null
				&& !DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplay_channel)) {
			DalleRioAdstrack.google_play_key = DalleRioDBHelper
					.select_defaultunionConfig_allvalue(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplay_channel)
					.get("number1");
		}
		if (DalleRio.mHelper != null) {
			DalleRio.mHelper.dispose();
		}
		DalleRio.mHelper = new IabHelper(context, DalleRioAdstrack.google_play_key);
		DalleRio.mHelper.enableDebugLogging(true);
		DalleRio.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				DalleRioLogUtil.i(TAG, "init setup finished: " + result);
				if (result.isSuccess() && DalleRio.mHelper != null) {
					DalleRioInitQueryInventoryAsync.initQueryInventoryAsync(context);
				}
			}
		});
	}
}
