package com.dw.WLanLink;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device side of the link: Wi-Fi state and addresses, the hotspot that hosts a type-1 room,
 * the hotspot scan, and the list of rooms found, which goes to the callback.
 */
public class WLMgr {

	private static final String TAG = "WLMgr";
	private static WLMgr mInstance = null;
	private static boolean mScanStopped = true;

	public static WLMgr inst() {
		if (mInstance == null) {
			mInstance = new WLMgr();
		}

		return mInstance;
	}

	public static boolean isScanStopped() {
		return mScanStopped;
	}

	private Activity mCtx = null;
	private WLCallback mCallback = null;
	private WifiManager mWifiManager = null;
	private ConnectivityManager mConnManager = null;
	private WLScanReceiver mScanReceiver = null;
	private WLConnReceiver mConnReceiver = null;
	private boolean mApOpen = false;
	private int mNetId = -1;

	/**
	 * The rooms found by name, in the order found; each keeps the index it was first given.
	 */
	private Map<String, WLRoomInfo> mScanRooms = new LinkedHashMap<String, WLRoomInfo>();
	private int mNextIndex = 0;

	public void init(Activity ctx, WLCallback callback) {
		Log.d(TAG, "WLMgr.init()");
		mCtx = ctx;
		mCallback = callback;
		mWifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mConnManager = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		WLDataHandler.global_init(ctx);

		mScanReceiver = new WLScanReceiver();
		ctx.registerReceiver(mScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		mConnReceiver = new WLConnReceiver();
		IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		ctx.registerReceiver(mConnReceiver, filter);
	}

	public Context getContext() {
		return mCtx;
	}

	public WLCallback getCallback() {
		return mCallback;
	}

	public String getMac() {
		String mac = mWifiManager.getConnectionInfo().getMacAddress();
		return mac == null ? "" : mac;
	}

	/**
	 * The Wi-Fi interface's IPv4 address, dotted; "" when the phone is not on Wi-Fi.
	 */
	public String getStrIp() {
		if (getWifiConnInfo() == null) {
			return "";
		}
		int ip = mWifiManager.getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
	}

	public String getSSID() {
		String ssid = mWifiManager.getConnectionInfo().getSSID();
		return ssid == null ? "" : ssid.replace("\"", "");
	}

	/**
	 * The Wi-Fi connection, or null when the phone is not on Wi-Fi.
	 */
	public Object getWifiConnInfo() {
		NetworkInfo net = mConnManager.getActiveNetworkInfo();
		if (net != null && net.getType() == ConnectivityManager.TYPE_WIFI && net.isConnected()) {
			return mWifiManager.getConnectionInfo();
		}
		return null;
	}

	public boolean isHotSpotOpen() {
		return mApOpen;
	}

	/**
	 * Opens the hotspot named after the local room, then the room's server on it.
	 */
	public void openWifiAp() {
		WLRoomInfo room = WLDataHandler.getLocalRoomInfo();
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = room.ssid;
		if (room.pass_type == WLDataHandler.WifiCipherType.Wifi_Cipher_NOPASS.ordinal()) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			config.preSharedKey = room.passwd;
		}

		// the phone cannot be a hotspot and a Wi-Fi client at once
		mWifiManager.setWifiEnabled(false);
		mApOpen = setWifiApEnabled(config, true);
		Log.d(TAG, "WLMgr.openWifiAp() " + room.ssid + " open = " + mApOpen);
		if (mApOpen) {
			WLConnMgr.inst().createRoom();
		} else {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void closeWifiAp() {
		WLConnMgr.inst().removeRoom();
		setWifiApEnabled(null, false);
		mApOpen = false;
		mWifiManager.setWifiEnabled(true);
	}

	private boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
		try {
			Method method = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			return (Boolean) method.invoke(mWifiManager, config, enabled);
		} catch (NoSuchMethodException e) {
			// Android 8 and later: the system's tethering runs the hotspot this configuration sets
			return !enabled || mWifiManager.setWifiApConfiguration(config);
		} catch (Exception e) {
			Log.e(TAG, "WLMgr.setWifiApEnabled() " + e);
			return false;
		}
	}

	public void startScanHotspot() {
		mScanStopped = false;
		mWifiManager.startScan();
	}

	public void stopScan() {
		mScanStopped = true;
	}

	/**
	 * Scan results named as WLDataHandler.setRoomName names rooms, of this build, become type-1
	 * rooms; hotspot rooms no longer seen are dropped.
	 */
	public void updateHotspotScan() {
		Map<String, WLRoomInfo> rooms = new LinkedHashMap<String, WLRoomInfo>();
		List<ScanResult> results = mWifiManager.getScanResults();
		List<WLRoomInfo> list;
		synchronized (mScanRooms) {
			for (WLRoomInfo room : mScanRooms.values()) {
				if (room.room_type != WLRoomInfo.TYPE_HOTSPOT) {
					rooms.put(room.name, room);
				}
			}
			if (results != null) {
				for (ScanResult result : results) {
					String ssid = result.SSID;
					if (ssid == null || !ssid.startsWith("zy_zz") || !ssid.contains("_ip" + WLUtils.getBuildPrefix() + "_")) {
						continue;
					}
					WLRoomInfo room = new WLRoomInfo();
					room.name = room.ssid = ssid;
					room.capabilities = result.capabilities;
					room.room_type = WLRoomInfo.TYPE_HOTSPOT;
					room.index = mScanRooms.containsKey(ssid) ? mScanRooms.get(ssid).index : mNextIndex++;
					rooms.put(ssid, room);
					WLDataHandler.addRoomInfo(room);
				}
			}
			WLDataHandler.removeScanless(rooms);
			mScanRooms.clear();
			mScanRooms.putAll(rooms);
			list = new ArrayList<WLRoomInfo>(mScanRooms.values());
		}
		mCallback.updateNetworkInfo(list);
	}

	/**
	 * A room that answered the fetcher. It is reported when new or when its player count changed.
	 */
	public void addScanRoom(WLRoomInfo room) {
		List<WLRoomInfo> list = null;
		synchronized (mScanRooms) {
			WLRoomInfo old = mScanRooms.get(room.name);
			room.index = (old != null ? old.index : mNextIndex++);
			mScanRooms.put(room.name, room);
			if (old == null || old.curr_num != room.curr_num) {
				list = new ArrayList<WLRoomInfo>(mScanRooms.values());
			}
		}
		if (list != null) {
			mCallback.updateNetworkInfo(list);
		}
	}

	/**
	 * Joins the hotspot ssid, then enters its room, whose server is the hotspot's owner.
	 */
	public void connectWifi(final String ssid, String pass) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (TextUtils.isEmpty(pass)) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.preSharedKey = "\"" + pass + "\"";
		}

		mWifiManager.setWifiEnabled(true);
		mNetId = mWifiManager.addNetwork(config);
		mWifiManager.enableNetwork(mNetId, true);
		mWifiManager.reconnect();

		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < 60; i++) {
					WLRoomInfo room = WLDataHandler.getRoomInfo(ssid);
					if (room != null && getWifiConnInfo() != null && ssid.equals(getSSID())) {
						room.ip = WLUtils.getApServerIp();
						WLConnMgr.inst().enterRoom(ssid);
						return;
					}
					WLUtils.trySleep(500);
				}
				Log.e(TAG, "WLMgr.connectWifi() not joined " + ssid);
				WLUtils.getHandler().sendEmptyMessage(9);
			}
		}).start();
	}

	/**
	 * Leaves the hotspot room and forgets the hotspot.
	 */
	public void disconnect() {
		WLConnMgr.inst().exitRoom();
		if (mNetId >= 0) {
			mWifiManager.removeNetwork(mNetId);
			mNetId = -1;
		}
	}

	public void destory() {
		Log.d(TAG, "WLMgr.destory()");
		stopScan();
		if (mScanReceiver != null) {
			mCtx.unregisterReceiver(mScanReceiver);
			mCtx.unregisterReceiver(mConnReceiver);
			mScanReceiver = null;
			mConnReceiver = null;
		}
		if (mApOpen) {
			closeWifiAp();
		}
		WLConnMgr.inst().stop();
		WLConnMgr.inst().destory();
	}
}
