/*
 * Turns Wi-Fi broadcasts into network-name updates for WLanProxy once it reports LAN support as
 * initialised. Wi-Fi enable and disable changes are only logged. A connection-state change is
 * mapped to a label: the SSID when connected, "waiting" while connecting or disconnecting, and
 * "none" when disconnected, suspended or unknown. The label is then passed to
 * WLanProxy.updateNetInfo.
 */
package com.dw.WLanLink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

public class WLConnReceiver extends BroadcastReceiver {
	protected static final String TAG = "WLMgr";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "WLConnReceiver.onReceive......" + intent.getAction()
				+ " ctx = " + context);

		// Broadcasts that arrive before initialisation are dropped entirely.
		if (!WLanProxy.isLanInited()) {
			return;
		}

		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			// If the extra is missing, 0 is used, which is handled by the default branch here.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			Log.i(TAG, "WLConnReceiver.onReceive......WIFI_STATE_CHANGED_ACTION "
					+ wifiState);
			switch (wifiState) {
			case WifiManager.WIFI_STATE_DISABLED:
				break;
			case WifiManager.WIFI_STATE_DISABLING:
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				break;
			default:
				break;
			}
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
				.getAction())) {

			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

			// Without a NetworkInfo extra, no update is sent.
			if (null != parcelableExtra) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				State state = networkInfo.getState();
				Log.i(TAG, "WLConnReceiver.onReceive......NETWORK_STATE_CHANGED_ACTION "
						+ state);

				// Stays empty only for a state missing from the cases below, and that empty name
				// is still sent.
				String netName = "";

				switch (state) {
				case CONNECTED:
					netName = WLMgr.inst().getSSID();
					break;
				case CONNECTING:
					netName = "waiting";
					break;
				case DISCONNECTED:
					netName = "none";
					break;
				case DISCONNECTING:
					netName = "waiting";
					break;
				case SUSPENDED:
					netName = "none";
					break;
				case UNKNOWN:
					netName = "none";
					break;
				default:
					break;
				}

				WLanProxy.updateNetInfo(netName);
			}
		}

	}
}
