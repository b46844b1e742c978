package com.dw.WLanLink;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.nio.charset.Charset;

/**
 * Helpers of the link: the payload codec, the device's ids and addresses, and the main-thread
 * handler that turns link failures into Unity messages.
 */
public class WLUtils {

	private static final String TAG = "WLMgr";
	private static final Charset CHARSET = Charset.forName("UTF-8");

	private static Handler sHandler = null;

	public static byte[] encode(String str) {
		if (str == null) {
			return null;
		}
		return str.getBytes(CHARSET);
	}

	/**
	 * A message without payload decodes to "".
	 */
	public static String decode(byte[] data) {
		if (data == null) {
			return "";
		}
		return new String(data, CHARSET);
	}

	/**
	 * The device id followed by the Wi-Fi MAC without separators: unique for each phone.
	 */
	public static String getImei() {
		Context ctx = WLMgr.inst().getContext();
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		try {
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		imei = (imei == null ? "" : imei.toUpperCase());
		return imei + WLMgr.inst().getMac().replaceAll("[:.]", "").toUpperCase();
	}

	/**
	 * The hotspot owner's address: the owner takes the first address of its network, the .1 of
	 * the Wi-Fi address's /24.
	 */
	public static String getApServerIp() {
		String ip = WLMgr.inst().getStrIp();
		return ip.isEmpty() ? "" : ip.substring(0, ip.lastIndexOf('.')) + ".1";
	}

	/**
	 * The app's version code, so that only players of the same build meet in a room. Empty before
	 * WLMgr.init.
	 */
	public static String getBuildPrefix() {
		Context ctx = WLMgr.inst().getContext();
		if (ctx == null) {
			return "";
		}
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getDefaultRoomName() {
		return getImei();
	}

	/**
	 * Main-thread handler for the link's failures: 8 no heartbeat from the room for 30 s, 9 client
	 * not created, 10 server not created, 11 hotspot or server not started in 30 s.
	 */
	public static synchronized Handler getHandler() {
		if (sHandler == null) {
			sHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					Log.d(TAG, "WLUtils.handleMessage " + msg.what);
					WLCallback callback = WLMgr.inst().getCallback();
					switch (msg.what) {
					case 8:
						// the room is gone: leaving ends in leaveGroupDone
						if (WLUserInfo.TYPE_CLIENT.equals(WLDataHandler.getLocalUserInfo().stype)) {
							WLConnMgr.inst().exitRoom();
						}
						break;
					case 9:
						callback.joinGroupDone(0, msg.what);
						break;
					case 10:
					case 11:
						callback.startGroupDone(0, msg.what);
						break;
					default:
						break;
					}
				}
			};
		}
		return sHandler;
	}

	public static void popupMsg(final String msg) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(WLMgr.inst().getContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void trySleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Log.d(TAG, "WLUtils.trySleep interrupted");
		}
	}

	/**
	 * The dotted address as one number, first part highest: "127.0.0.1" gives 0x7f000001.
	 */
	public static int getIPNum(String ip) {
		int num = 0;
		for (String part : ip.split("\\.")) {
			num = (num << 8) | Integer.parseInt(part);
		}
		return num;
	}
}
