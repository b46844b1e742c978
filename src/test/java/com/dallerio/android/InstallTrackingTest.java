/*
 * Checks three things: the tracker libraries start from the publisher config read during
 * DalleRio.init, the register and auto-register fetches fill the SDK's per-action config maps, and
 * one install-referrer broadcast reaches every receiver. The tracker stubs keep what they receive
 * in statics, so the assertions read those statics. Teardown clears the Tune instance the test
 * created.
 */
package com.dallerio.android;

import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dw.Unity.ZxingUnityActivity;
import com.google.ads.conversiontracking.InstallReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.mobileapptracker.MobileAppTracker;
import com.tune.Tune;

import localserver.LocalServer;
import localserver.PublisherServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The trackers start with the config; register and auto-register fill their maps; the install referrer reaches them all. */
@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {
	@After
	public void stopServer() {
		LocalServer.stop();
		TuneReset.clear();
	}

	/** Ends the Tune tracker this test started (one per process otherwise). */
	static final class TuneReset extends MobileAppTracker {
		static void clear() {
			instance = null;
		}
	}

	@Test
	public void trackersGetTheirSettingsAndTheReferrer() throws Exception {
		ZxingUnityActivity activity = SdkHost.launch();
		// The config is stored under "tracked", the name passed to init below, after launch and
		// before init runs.
		PublisherServer.configure("tracked", "appsFlyer", "{\"DevKey\":\"af-key\"}");
		PublisherServer.configure("tracked", "MobileApp", "{\"conversionKey\":\"tune-key\",\"AdvertiserId\":\"tune-adv\"}");
		PublisherServer.configure("tracked", "qq", "{\"key\":\"qq-key\",\"secret\":\"qq-secret\"}"); // no callback url
		AppsFlyerLib.events.clear();
		// A one-element array lets the anonymous listener record the code. The value stays -1
		// until onComplete runs.
		final int[] init = {-1};
		DalleRio.init(activity, "", "tracked", "1.0", "", "", "", false, new DalleRio.IInitCallbackListener() {
			public void onComplete(int code, String message) {
				init[0] = code;
			}

			public void onFailed(int code, String message) {
			}
		});
		// init succeeding is not enough here; the wait also needs the Tune session to have been
		// measured, which happens after init on another path.
		assertTrue(SdkHost.await(() -> init[0] == 0 && Tune.getInstance() != null && Tune.getInstance().measured.contains("session|user=null")));
		assertTrue(AppsFlyerLib.events.contains("launch"));

		// Both maps are cleared first so that the waits below see only what these two fetches add.
		DalleRio.AdHashMapRegist.clear();
		DalleRio.AdHashMapAutoRegist.clear();
		DalleRioAdstrack.initGet_adsTrack(activity, DalleRio.GAME_ID, DalleRio.UNION_ID, DalleRio.ActionNameRegist, null);
		assertTrue(SdkHost.await(() -> DalleRio.AdHashMapRegist.containsKey("MobileApp")));
		assertEquals("af-key", DalleRio.AdHashMapRegist.get("appsFlyer").get("DevKey"));
		DalleRioAdstrack.initGet_adsTrack(activity, DalleRio.GAME_ID, DalleRio.UNION_ID, DalleRio.ActionNameAutoRegist, null);
		assertTrue(SdkHost.await(() -> DalleRio.AdHashMapAutoRegist.containsKey("MobileApp")));
		assertEquals("tune-adv", DalleRio.AdHashMapAutoRegist.get("MobileApp").get("AdvertiserId"));

		// One broadcast is sent, then each tracker's recorded referrer is checked. Receiver lists
		// are read at their last entry because earlier entries may already be there.
		activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ad7"));
		SdkHost.await(() -> "utm_source=ad7".equals(AppsFlyerLib.referrer));
		assertEquals("utm_source=ad7", AppsFlyerLib.referrer);
		assertEquals("utm_source=ad7", CampaignTrackingReceiver.referrers.get(CampaignTrackingReceiver.referrers.size() - 1));
		assertEquals("utm_source=ad7", InstallReceiver.referrers.get(InstallReceiver.referrers.size() - 1));
		assertEquals("utm_source=ad7", Tune.getInstance().profile.get("referral_url"));
	}
}
