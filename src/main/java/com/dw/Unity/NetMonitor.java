/*
 * Classifies the active connection and broadcasts it: onReceive ignores every intent but
 * connectivity changes, asks isConnected for a NetState, then calls each handler in the shared
 * static ehList. Callers add their handlers to ehList themselves, and isConnected can also be
 * called directly.
 */
package com.dw.Unity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * Watches connectivity changes and tells every registered handler the new network state.
 */
public class NetMonitor extends BroadcastReceiver
{
	private static final String TAG = "NetMonitor";

	/** Unity receives the ordinal of these values. */
	public enum NetState
	{
		/**
		 * Since the ordinal is what gets sent, reordering these values changes the numbers Unity
		 * sees.
		 */
		NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
	}

	public interface NetEventHandle
	{
		void netState(NetState netCode);
	}

	public static ArrayList<NetEventHandle> ehList = new ArrayList<NetEventHandle>();

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
			return;
		NetState state = isConnected(context);
		Log.d(TAG, "network changed: " + state);
		// Iterating over a copy lets a handler add or remove itself from ehList during the
		// callback without a ConcurrentModificationException.
		for (NetEventHandle handle : new ArrayList<NetEventHandle>(ehList))
			handle.netState(state);
	}

	public static NetState isConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return NetState.NET_NO;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return NetState.NET_WIFI;
		// Any other connected type, such as Ethernet, becomes NET_UNKNOWN.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE)
			return NetState.NET_UNKNOWN;
		switch (info.getSubtype())
		{
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NetState.NET_2G;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return NetState.NET_4G;
			// Any subtype not listed above, for example NETWORK_TYPE_UMTS, counts as NET_3G.
			default:
				return NetState.NET_3G;
		}
	}
}
