/*
 * Connects a Unity game to a Wi-Fi room layer built on WLMgr, WLConnMgr and WLDataHandler, in both
 * directions. The public static methods receive commands such as create, scan, join, leave and
 * remove room, and most of them post their work to the UI thread of the Activity stored by
 * globalInit, so globalInit must run first. Rooms whose room_type is 2 are handled by WLConnMgr,
 * and all other rooms go through WLMgr's hotspot and Wi-Fi calls. Events come back through
 * mCallback, which turns each one into a UnitySendMessage call with a method name and a string
 * payload.
 */
package com.dw.WLanLink;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WLanProxy {

	private static final String TAG = "WLMgr";
	/**
	 * Set only by globalInit, and dereferenced without a null check by createRoom, removeRoom,
	 * startScanRoom, joinRoom and leaveRoom, so it must be set before any of those is called.
	 */
	static Activity mCtx = null;

	/**
	 * Becomes true only inside the posted runnable, after WLMgr init and the SetMac message, so
	 * isLanInited reports false until that runnable has actually run on the UI thread.
	 */
	private static boolean mIsGlobalInited = false;

	/**
	 * Handed to WLMgr in globalInit; each event it receives is forwarded to Unity, and several of
	 * them also push the full user list.
	 */
	static WLCallback mCallback = new WLCallback() {

		@Override
		public void startGroupDone(int result, int code) {
			// Only the result reaches Unity, because _Notify logs the second value but leaves it
			// out of the payload.
			_Notify("startGroupDone", result, code);
		}

		@Override
		public void stopGroupDone(int result, int code) {
			_Notify("stopGroupDone", result, code);
		}

		@Override
		public void joinGroupDone(int result, int code) {
			Log.d(TAG, "joinGroupDone: succ" + result);
			_Notify("joinGroupDone", result, code);
			// After the join result, Unity also gets a fresh DmUserList so that its player list
			// matches the data handler.
			updateAllWLUserInfoCallback(WLConnMgr.inst().getDataHandler().getAllUserInfos());
		}

		@Override
		public void leaveGroupDone(int result, int code) {
			_Notify("leaveGroupDone", result, code);
			// A leave with code 6 sends an extra HotspotFull message with an empty payload after
			// the normal leaveGroupDone notice.
			if (6 == code) {
				Log.d(TAG, "leaveGroupDone() sendRoomMessage");
				sendRoomMessage("HotspotFull", "");
			}
		}

		@Override
		public void userUpdate(WLUserInfo net, int flag) {
			Log.d(TAG, "userUpdate: user = " + net + ";operationType = " + flag);
			// Only a USER_OP_RMV flag triggers the quit message, which carries the JSON user list;
			// the DmUserList below is sent for every flag.
			if (flag != WLUserInfo.USER_OP_ADD && flag == WLUserInfo.USER_OP_RMV) {
				mCallback.userQuitHotspot();
			}
			updateAllWLUserInfoCallback(WLConnMgr.inst().getDataHandler().getAllUserInfos());
		}

		@Override
		public List<WLUserInfo> getAllUsers() {
			return WLConnMgr.inst().getDataHandler().getAllUserInfos();
		}

		@Override
		public void onInvite(WLUserInfo user, String data) {

		}

		@Override
		public void onInviteResponse(int result, int errorcode, WLUserInfo user) {
			Log.d(TAG, "onInviteResponse: wlanUser = " + user + ";isGranted = " + result + ";reason = " + errorcode);

		}

		@Override
		public void onFspFilePushed(String filePath) {

		}

		@Override
		public void onFspMessaged(String data) {
			Log.d(TAG, "onFspMessaged: message = " + data);

		}

		@Override
		public void onUserLoginRequest(WLUserInfo userInfo, boolean isLoggedIn, boolean isGlobalUICreated) {

		}

		@Override
		public void onLoginResponse(boolean result, int errorCode) {
			Log.d(TAG, "onLoginResponse: isGranted = " + result + ";reason = " + errorCode);

		}

		@Override
		public void onLoginDone(boolean result, int errorcode) {
			Log.d(TAG, "onLoginDone: isSucess = " + result + ";reason = " + errorcode);

		}

		@Override
		public void onLogout(WLUserInfo user) {
			Log.d(TAG, "onLogout() sendRoomMessage");
			// The payload is the value from WLUtils.getImei, the same value createRoom uses as the
			// room name.
			sendRoomMessage("UserQuitHotspot", WLUtils.getImei());
		}

		@Override
		public void updateNetworkInfo(final List<WLRoomInfo> hotspotList) {
			
			Log.d(TAG, "updateNetworkInfo: networks = " + hotspotList);
			// The list is handled on the UI thread; a null list and an empty list both reach
			// UpdateHotspotListCallback as null, which gives an empty UpdateHotspotList payload.
			mCtx.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Log.d(TAG, "updateNetworkInfo-----------------");
					if (hotspotList == null || hotspotList.size() == 0) {
						Log.d(TAG, "hotspotList null");
						UpdateHotspotListCallback(null);
					} else {
						Log.d(TAG, "hotspotList count = " + hotspotList.size());
						UpdateHotspotListCallback(hotspotList);
					}
				}
			});
		}
		
		@Override
		public void receiveGroupNotification(String msg) {
			Log.d(TAG, "receiveGroupNotification:" + msg);
			// Only messages that start with "{" are forwarded to Unity as ReceiveGroupMessage; any
			// other notification is only logged.
			if (msg.startsWith("{")) {
				sendRoomMessage("ReceiveGroupMessage", msg);
			}
		}

		@Override
		public void receiveUserNotification(String msg) {
			Log.d(TAG, "receiveUserNotification:" + msg);

		}

		@Override
		public void onDmMessageReceived(String msg, String clientIp) {
			Log.d(TAG, "onDmMessageReceived:" + msg + ":sourceAddress=" + clientIp);

		}

		@Override
		public void userQuitHotspot() {
			Log.d(TAG, "userQuitHotspot() sendRoomMessage");
			// The payload is "UserQuitHotspot:" followed by WLDataHandler.toJson of the current
			// user list.
			sendRoomMessage("UserQuitHotspot", "UserQuitHotspot" + ":" + WLDataHandler.toJson(WLConnMgr.inst().getDataHandler().getAllUserInfos()));
		}

		@Override
		public void JoinDoneCallback() {
			Log.d(TAG, "JoinDoneCallback() sendRoomMessage");
			sendRoomMessage("JoinDone", "JoinDone");

		}

		@Override
		public void JoinErrorCallback() {
			Log.d(TAG, "JoinErrorCallback() sendRoomMessage");
			sendRoomMessage("JoinFailed", "JoinFailed");
		}

		@Override
		public void hotspotFullCallback() {
			Log.d(TAG, "hotspotFullCallback() sendRoomMessage");
			sendRoomMessage("HotspotFull", "HotspotFull");

		}

		@Override
		public void userQuitHotspotCallback() {
			Log.d(TAG, "userQuitHotspotCallback() sendRoomMessage");
			sendRoomMessage("UserQuitHotspot", "UserQuitHotspot");

		}

		@Override
		public void MutiGameStartCallback() {

		}

		@Override
		public void RefreshAllHotspotInfos() {
			Log.d(TAG, "RefreshAllHotspotInfos() sendRoomMessage");
			sendRoomMessage("RefreshAllHotspotInfos", "RefreshAllHotspotInfos");

		}

		@Override
		public void ReceiveGroupMessage(String msg) {
			Log.d(TAG, "ReceiveGroupMessage() sendRoomMessage");
			sendRoomMessage("ReceiveGroupMessage", msg);

		}

	};

	public static void initLan(Context ctx) {
		Log.d(TAG, "initLan() ");
		globalInit(ctx);
	}

	public static void globalInit(Context ctx) {
		Log.d(TAG, "globalInit() mIsGlobalInited = " + mIsGlobalInited);
		// The check makes repeated calls do nothing once the posted initialisation has finished.
		if (!mIsGlobalInited)
		{
			mCtx = (Activity) ctx;
			mCtx.runOnUiThread(new Runnable() {
				public void run() {
					WLMgr.inst().init(mCtx, mCallback);
					// 向上层传送MAC地址
					Log.d(TAG, "globalInit() sendRoomMessage");
					// The MAC address is read only after WLMgr init has run in the same runnable.
					sendRoomMessage("SetMac", WLMgr.inst().getMac());
					mIsGlobalInited = true;
				}
			});
		}
	}

	public static void destroyed() {
		Log.d(TAG, "destroyed() ");
		WLMgr.inst().destory();
	}

	public static void createRoom(final boolean randomMac) {
		Log.d(TAG, "createRoom() " + randomMac);
		mCtx.runOnUiThread(new Runnable() {
			public void run() {
				String wlanRoomname = WLUtils.getImei();
				// Sets the local room's name to the getImei value, with an empty password, the
				// password type derived from an empty string, and the randomMac choice, before
				// _createRoom reads that room info back.
				WLDataHandler.setRoomInfo(wlanRoomname, "", WLDataHandler.getRoomPasswdType(""), randomMac);
				_createRoom();
			}
		});
	}

	public static void removeRoom() {
		mCtx.runOnUiThread(new Runnable() {
			public void run() {
				_removeRoom();
			}
		});
	}

	public static void startScanRoom() {
		mCtx.runOnUiThread(new Runnable() {
			public void run() {
				WLConnMgr.inst().mNetInfoCnt = 10;
				WLConnMgr.inst().startScanNormal();
				// Both the normal scan and the hotspot scan are started; their results come back
				// through updateNetworkInfo.
				WLMgr.inst().startScanHotspot();
			}
		});
	}

	public static void stopScanRoom() {
		// Unlike the other room commands, this one checks mCtx first, so calling it before
		// globalInit does nothing.
		if (mCtx != null)
			mCtx.runOnUiThread(new Runnable() {
				public void run() {
					WLMgr.inst().stopScan();
				}
			});
	}

	public static void joinRoom(final String nm) {

		mCtx.runOnUiThread(new Runnable() {
			public void run() {

				if (mCtx != null) {
					Log.e(TAG, "joinHotspots service is running ");
					_enterRoom(nm, "");
				}
			}
		});
	}

	public static void joinRoom(final int idx) {
		mCtx.runOnUiThread(new Runnable() {
			public void run() {

				if (mCtx != null) {
					Log.e(TAG, "joinRoom index is running " + idx);
					// The index is the one the scan gave the room in UpdateHotspotList.
					for (WLRoomInfo room : WLDataHandler.getAllRoomInfos()) {
						// The reference check leaves out the local room itself; if several rooms
						// carry the same index, _enterRoom runs for each of them in turn.
						if (room.index == idx && room != WLDataHandler.getLocalRoomInfo()) {
							_enterRoom(room.name, "");
						}
					}
				}
			}
		});
	}

	public static void leaveRoom() {
		mCtx.runOnUiThread(new Runnable() {
			public void run() {
				if (mCtx != null)
					_exitRoom();
			}
		});
	}

	/**
	 * Stops scanning first, then picks the join path by room_type; an unknown room name is only
	 * logged.
	 */
	private static void _enterRoom(String roomname, String password) {
		WLRoomInfo info = WLDataHandler.getRoomInfo(roomname);
		WLMgr.inst().stopScan();

		if (info == null) {
			Log.e(TAG, "_enterRoom() error info is null " + roomname);
		} else {
			Log.i(TAG, "WlanLinkProxy.enterRoom() " + info + "room_type = " + (info != null ? info.room_type : "unkunow type"));
			if (info != null && 2 == info.room_type) {
				WLConnMgr.inst().enterRoom(roomname);
			} else {
				WLMgr.inst().connectWifi(roomname, "");
			}
		}
	}

	private static void _exitRoom() {

		// Leaves the room that WLDataHandler recorded as entered, not a room named by the caller.
		String roomname = WLDataHandler.getEnterRoomName();
		WLRoomInfo info = WLDataHandler.getRoomInfo(roomname);

		if (info == null) {
			Log.e(TAG, "_exitRoom() error info is null " + roomname);
		} else if (2 == info.room_type) {
			WLConnMgr.inst().exitRoom();
		} else {
			if (mCtx != null) {
				@SuppressWarnings("unused")
				WLUserInfo user = WLDataHandler.getLocalUserInfo();
				WLMgr.inst().disconnect();
			}
		}
	}

	/**
	 * Reads the local room info that createRoom set just before; for rooms that are not type 2 it
	 * opens the access point and queues message 11 on the WLUtils handler to run 30 seconds later.
	 */
	private static void _createRoom() {
		WLRoomInfo roominfo = WLDataHandler.getLocalRoomInfo();
		WLMgr.inst().stopScan();
		if (2 == roominfo.room_type) {
			WLConnMgr.inst().createRoom();
		} else {
			Log.d(TAG, "createHotspots() ");
			WLUtils.getHandler().sendEmptyMessageDelayed(11, 30000L);
			@SuppressWarnings("unused")
			String roomname = WLDataHandler.getLocalRoomName();
			WLMgr.inst().openWifiAp();
		}
	}

	private static void _removeRoom() {

		String roomname = WLDataHandler.getEnterRoomName();
		WLRoomInfo info = WLDataHandler.getRoomInfo(roomname);
		WLUserInfo user = WLDataHandler.getLocalUserInfo();
		
		// Sends message type 12 with the encoded room_id of the local user before any teardown,
		// then waits 100 ms on the UI thread before removing the room.
		WLConnMgr.inst().sendMessage(12, WLUtils.encode(user.room_id), null);
		WLUtils.trySleep(100L);
		if (info == null) {
			Log.e(TAG, "_removeRoom() error info is null " + roomname);
		} else if (2 == info.room_type) {
			WLConnMgr.inst().removeRoom();
		} else {
			if (mCtx != null) {
				WLMgr.inst().closeWifiAp();
			}
		}
	}

	public static void sendGroupMessage(String info) {
		// Same as sendMessage with type 2.
		WLConnMgr.inst().sendMessage(2, WLUtils.encode(info), null);
	}

	public static void sendMessage(int type, String info) {
		WLConnMgr.inst().sendMessage(type, WLUtils.encode(info), null);
	}

	public static void setRoomName(String name) {
		WLDataHandler.setRoomName(name);
	}

	public static void setMaxLinkNum(int max) {
		WLDataHandler.setMaxMembers(max);
	}

	public static void updateNetInfo(String info) {
		Log.d(TAG, "updateNetInfo() sendRoomMessage");
		sendRoomMessage("UpdateNetInfo", info);
	}

	public static void setPlayerName(String pid, String pname, int oflag) {
		WLConnMgr.inst().getDataHandler().setPlayerName(pid, pname, oflag);
	}

	public static void initRoomParam(int id, String nickname, String playername) {
		WLUserInfo user = WLDataHandler.getLocalUserInfo();
		// The numeric id is stored as its decimal string, for example 7 becomes "7".
		user.userid = id + "";
		user.name = nickname;
	}

	public static boolean isReady() {
		return WLDataHandler.getLocalUserInfo().isReady();
	}

	public static boolean amServer() {
		return WLDataHandler.getLocalUserInfo().isHost();
	}

	public static boolean isSingle() {
		return false;
	}

	private static void initAllPlayerInfo() {

	}

	private static WLUserInfo getPlayerInfo(String playerId) {
		WLUserInfo playerInfo = WLConnMgr.inst().getDataHandler().getUserInfo(playerId);
		if (playerInfo != null) {
			Log.d(TAG, "playerInfo : " + playerInfo.name + " ip=" + playerInfo.ipAddr);
		} else {
			Log.d(TAG, "playerInfo is null");
		}
		return null;
	}

	public static WLUserInfo getLocalPlayerInfo() {
		// 获得当前用户
		return WLDataHandler.getLocalUserInfo();
	}

	public static String getMyIp() {
		Log.i(TAG, "getMyIp() strip = " + WLMgr.inst().getStrIp());
		String strip = "";

		// While the hotspot is open the AP server address is used, otherwise the Wi-Fi address;
		// with neither available the result is an empty string.
		if (WLMgr.inst().isHotSpotOpen()) {
			String hotspotIp = WLUtils.getApServerIp();
			strip = hotspotIp;
		}
		else if (WLMgr.inst().getWifiConnInfo() != null) {
			strip = WLMgr.inst().getStrIp();
		}
		else {
			Log.e(TAG, "WlanLinkProxy.getMyIp() error");
		}

		return strip;
	}

	public static WLUserInfo getLocalUser() {
		return getLocalPlayerInfo();
	}

	public static WLUserInfo getHostPlayerInfo() {
		return WLConnMgr.inst().getDataHandler().getHostUserInfo();
	}

	private static int getIPNum(String ip) {
		return WLUtils.getIPNum(ip);
	}

	public static WLUserInfo[] getAllClientPlayerInfo() {

		List<WLUserInfo> list = WLConnMgr.inst().getDataHandler().getAllUserInfos();

		// Copies the data handler's current user list into a new array.
		return list.toArray(new WLUserInfo[0]);
	}

	public static int getMaxPlayerNum() {
		// Reads from the host's room info, not the local room info.
		WLRoomInfo roomInfo = WLDataHandler.getHostRoomInfo();
		return roomInfo.max_num;
	}

	public static boolean getRoomIsFull() {
		WLRoomInfo roomInfo = WLDataHandler.getHostRoomInfo();
		boolean isFull = roomInfo.isFull();
		return isFull;
	}

	public static String getLocalNickName() {

		WLRoomInfo roomInfo = WLDataHandler.getLocalRoomInfo();
		// Returns the local room's name, which createRoom sets to the getImei value.
		return roomInfo.name;
	}

	public static void mutiGameStart() {
		mCallback.MutiGameStartCallback();
	}

	public static boolean isLanInited()
	{
		return mIsGlobalInited;
	}

	/**
	 * Builds one line per room in the form "name=N/index=I/nMaxPlayers=M/nPlayers=C", joined by
	 * "\n" with no trailing newline, and sends it as UpdateHotspotList.
	 */
	static void UpdateHotspotListCallback(List<WLRoomInfo> hotspotList) {
		String str = "";
		if (hotspotList != null) {
			for (int i = 0; i < hotspotList.size(); i++) {
				WLRoomInfo room = hotspotList.get(i);
				Log.d("UpdateHotspotListCallback add ", room.ssid);
				str += "name=" + room.name;
				// the last "_"-separated part of the ssid is the max player count, the third the password type
				String[] ssid = room.ssid.split("_");
				// For example, ssid "a_b_t1_4" splits into four parts, which sets max_num to 4 and
				// pass_type to 1 after "t" is removed from "t1". An ssid with fewer than four
				// parts keeps the room's existing values. If only the pass_type parse fails,
				// max_num has already been updated.
				if (ssid.length >= 4) {
					try {
						room.max_num = Integer.parseInt(ssid[ssid.length-1]);
						room.pass_type = Integer.parseInt(ssid[2].replace("t", ""));
					} catch (Exception e) {
						Log.e(TAG, "UpdateHotspotListCallback parse int error" + room.ssid);
					}
				}
				str += "/index=" + room.index;// 编号
				str += "/nMaxPlayers=" + room.max_num;// 最大用户数
				str += "/nPlayers=" + room.curr_num;// 当前用户数
				
				if (i < hotspotList.size() - 1) {
					str += "\n";
				}
			}
		}
		Log.d(TAG, "UpdateHotspotListCallback sendRoomMessage");
		sendRoomMessage("UpdateHotspotList", str);
	}

	
	/**
	 * Sends JSON of the form
	 * {"list":[{"IpAddr","mac","stype","role","__type":"xGame.Others.DmUserHandle"},
	 * ...],"__type":"xGame.Others.DmUserList"}; if a JSONException occurs, the message is still
	 * sent with an empty payload.
	 */
	static void updateAllWLUserInfoCallback(List<WLUserInfo> wlanUserList) {// DmUserList // DmUserHandle
		Log.d(TAG, "updateAllWLUserInfoCallback begin");
		// 组装消息
		JSONObject jObjDmUserList = new JSONObject();
		String msg = "";
		try {
			JSONArray jSonarray = new JSONArray();
			for (int i = 0; i < wlanUserList.size(); i++) {
				WLUserInfo wlanUser = wlanUserList.get(i);
				JSONObject jObjDmUserHandle = new JSONObject();
				jObjDmUserHandle.put("IpAddr", wlanUser.ipAddr);
				jObjDmUserHandle.put("mac", wlanUser.mac);
				jObjDmUserHandle.put("stype", wlanUser.stype);
				jObjDmUserHandle.put("role", wlanUser.role);
				jObjDmUserHandle.put("__type", "xGame.Others.DmUserHandle");
				jSonarray.put(jObjDmUserHandle);
			}
			jObjDmUserList.put("list", jSonarray);
			jObjDmUserList.put("__type", "xGame.Others.DmUserList");

			msg = jObjDmUserList.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "updateAllWLUserInfoCallback() ");
		sendRoomMessage("DmUserList", msg);
	}

	static void _Notify(String method, int resultCode, int extra) {
		Log.d(TAG, "WlanLinkProxy._Notify: isSuccess = " + resultCode + ";extra = " + extra + " fn " + method);
		// The result is sent as its decimal string, for example 0 becomes "0".
		sendRoomMessage(method, resultCode + "");
	}

	static void sendRoomMessage(String method, String msg) {
		// Every message to Unity goes to the game object named "BluetoothManager", and the method
		// argument names the script method that receives msg.
		unityMessage("BluetoothManager", method, msg);
	}

	private static void unityMessage(String name, String method, String msg) {
		Log.d(TAG, "unityMessage() " + method + " value = " + msg);
		UnityPlayer.UnitySendMessage(name, method, msg);
	}

}
