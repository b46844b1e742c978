/*
 * Runs the hosting side of a LAN room: onStarted fills the shared static local user and room
 * records, handleMessage answers peers by updating mAllUserInfos and sLocalRoomInfo and sending
 * replies or room-wide updates, and onStopped resets those same records. onEnter and onLeave pass
 * roster changes to the WLMgr callback, while onCreateRoom and onRemoveRoom bracket a broadcast
 * receiver for hotspot station events. The static records are shared through WLDataHandler, so
 * onStarted has to run before requests that read sLocalRoomInfo are served.
 */
package com.dw.WLanLink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class WLServerDataHandler extends WLDataHandler {

	private static String TAG = "WLMgr";
	
	private BroadcastReceiver mConnApReceiver = null;

	public WLServerDataHandler(Context ctx) {
		super(ctx);
	}

	@Override
	public void destory() {
		super.destory();
	}

	public void onCreateRoom() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.wifi.WIFI_AP_STA_STATUS_CHANGED");
		
		// Reads the NUM, EVENT and MAC extras of each hotspot station status broadcast and logs
		// them.
		mConnApReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int num = intent.getIntExtra("NUM", 0);
				String evn = intent.getStringExtra("EVENT");
				String mac = intent.getStringExtra("MAC");
				Log.d(TAG, "WLServerDataHandler.onReceive......" + intent + " num = " + num + " evn = " + evn + " mac = " + mac);

				if("sta_join".equals(evn)) {

				} else if("sta_leave".equals(evn)) {

				}
			}
		};	

		mContext.registerReceiver(mConnApReceiver, filter);

	}

	public void onRemoveRoom() {
		// The null check and reset make a second call do nothing; unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		if(mConnApReceiver != null) {
			mContext.unregisterReceiver(mConnApReceiver);
			mConnApReceiver = null;
		}

	}

	@Override
	public boolean handleMessage(WLMessage msg) {
		// Stays false unless a reply went straight to the sender's address (cases 6, 8 and a full
		// room in case 9); updates sent with a null address leave it false.
		boolean reply = false;
		switch (msg.opcode) {
		case 3: {
			Log.d(TAG, "WLServerDataHandler.handleMessage() 1" + WLUtils.decode(msg.data));

			// Only a user already in mAllUserInfos is updated, in place through copy, so its stype
			// and role keep their old values; an unknown userid is only logged.
			WLUserInfo info = WLDataHandler.fromJson(WLUtils.decode(msg.data), WLUserInfo.class);
			if(mAllUserInfos.containsKey(info.userid)) {
				mAllUserInfos.get(info.userid).copy(info);
			} else {
				Log.e(TAG, "WLServerDataHandler.handleMessage() error");
			}
			break;
		}
		case 6: {
			List<WLUserInfo> ls = new ArrayList<WLUserInfo>();
			Set<String> keys = mAllUserInfos.keySet();

			// Keeps only users for which sLocalRoomInfo.contains is true, so entries in
			// mAllUserInfos outside the room are not sent.
			for(String key : keys) {
				if(sLocalRoomInfo.contains(key)) {
					ls.add(mAllUserInfos.get(key));
				}
			}

			String json = WLDataHandler.toJson(ls);
			sendMessage(WLMessage.create(6, WLUtils.encode(json), 
					new InetSocketAddress(msg.addr.getAddress(), msg.addr.getPort())));
			reply = true;
			break;
		}
		case 8: {
			String json = WLDataHandler.toJson(sLocalRoomInfo);
			sendMessage(WLMessage.create(8, WLUtils.encode(json), 
					new InetSocketAddress(msg.addr.getAddress(), msg.addr.getPort())));
			reply = true;
			break;
		}
		case 9: {
			WLUserInfo info = WLDataHandler.fromJson(WLUtils.decode(msg.data), WLUserInfo.class);

			// A user already in mAllUserInfos gets the user and room messages again without taking
			// a new slot, so a repeated request does not use up room capacity.
			if(mAllUserInfos.containsKey(info.userid)) {
				String json = WLDataHandler.toJson(sLocalRoomInfo);
				sendMessage(9, WLDataHandler.toJson(info), null);
				onEnter(info);
				sendMessage(7, json, null);

			} else {
				if(sLocalRoomInfo.isFull()) {
					// room is full: deny the request
					sendMessage(WLMessage.create(11, null,
							new InetSocketAddress(msg.addr.getAddress(), msg.addr.getPort())));
					reply = true;
					break;
				}

				// addUser chooses the slot index, which is stored on the user before it is put in
				// mAllUserInfos and sent out.
				info.room_id = sLocalRoomInfo.name;
				info.index = sLocalRoomInfo.addUser(info.userid);
				mAllUserInfos.put(info.userid, info);

				// The room JSON is taken after addUser so it lists the new user; the user record
				// goes out first, then local listeners get onEnter, then the updated room is sent.
				String json = WLDataHandler.toJson(sLocalRoomInfo);
				sendMessage(9, WLDataHandler.toJson(info), null);
				onEnter(info);
				sendMessage(7, json, null);

			}

			break;
		}
		case 10: {
			String userid = WLUtils.decode(msg.data);

			if(mAllUserInfos.containsKey(userid)) {
				WLUserInfo info = new WLUserInfo();
				// The copy is taken before removal so onLeave still receives the departing user's
				// fields once the map entry and room slot are gone.
				info.copy(mAllUserInfos.get(userid));

				mAllUserInfos.remove(userid);
				sLocalRoomInfo.rmvUser(userid);

				String json = WLDataHandler.toJson(sLocalRoomInfo);
				sendMessage(10, userid, null);
				onLeave(info);
				sendMessage(7, json, null);

				break;
			} else {
				Log.e(TAG, "WLServerDataHandler.handleMessage() error not found userid = " + userid);
			}
			break;
		}
		case 12: {
			// Drops any pending message with what 11 from the shared WLUtils handler, the same
			// entry onStarted clears.
			WLUtils.getHandler().removeMessages(11);
			break;
		}
		}
		return reply;
	}

	@Override
	public boolean handleSend(WLMessage msg) throws IOException {
		switch (msg.opcode) {

		}
		return false;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public int onRecvMsg(String msg, int origin) {
		Log.d(TAG, "WLServerDataHandler.onReceive() " + msg);
		WLMgr.inst().getCallback().ReceiveGroupMessage(msg);

		return 0;
	}

	@Override
	public void onEnter(WLUserInfo info) {
		if(info == null) {
			Log.d(TAG, "WLServerDataHandler.onEnter() error info is null ");
		} else {
			Log.d(TAG, "WLServerDataHandler.onEnter() " + info.userid);
			WLMgr.inst().getCallback().userUpdate(info, WLUserInfo.USER_OP_ADD);
		}
	}

	@Override
	public void onLeave(WLUserInfo info) {
		if(info == null) {
			Log.d(TAG, "WLServerDataHandler.onLeave() error userid is null ");
		} else {
			if(sLocalUserInfo.userid.equals(info.userid)) {
			} 
			Log.d(TAG, "WLServerDataHandler.onLeave() " + info);
			WLMgr.inst().getCallback().userUpdate(info, WLUserInfo.USER_OP_RMV);
		}
	}

	@Override
	public void onStarted() {
		// The host's userid is its MAC address; it always takes index 0 and is recorded both as
		// owner and in users[0].
		sLocalUserInfo.imei = WLUtils.getImei();
		sLocalRoomInfo.port = 8001;
		sLocalUserInfo.ipPort = 8002;
		sLocalUserInfo.mac = WLMgr.inst().getMac();
		sLocalUserInfo.userid = sLocalUserInfo.mac;
		sLocalUserInfo.playerAvatarPath = "";
		sLocalUserInfo.stype = WLUserInfo.TYPE_HOST;

		// The callback runs before room_id, ip and the room's user list are filled in below, so a
		// listener reading them inside startGroupDone sees values not yet set for this start.
		WLMgr.inst().getCallback().startGroupDone(1, 0);
		
		sLocalUserInfo.room_id = sLocalRoomInfo.name;
		sLocalUserInfo.index = 0;
		
		// With the hotspot open the room address is the AP server IP; otherwise getWifiConnInfo is
		// called first and getStrIp then supplies the station address.
		if(WLMgr.inst().isHotSpotOpen()) {
			sLocalRoomInfo.ip = sLocalUserInfo.ipAddr = WLUtils.getApServerIp();
		} else {
			WLMgr.inst().getWifiConnInfo();
			sLocalRoomInfo.ip = sLocalUserInfo.ipAddr = WLMgr.inst().getStrIp();
		}
		sLocalRoomInfo.curr_num = 1;
		sLocalRoomInfo.users[0] = sLocalUserInfo.userid;	
		sLocalRoomInfo.owner = sLocalUserInfo.userid;

		sAllRoomInfos.put(sLocalRoomInfo.name, sLocalRoomInfo);
		// Resets the roster to hold only the local host, dropping users left from an earlier
		// session.
		mAllUserInfos.clear();
		mAllUserInfos.put(sLocalUserInfo.userid, sLocalUserInfo);
		
		onEnter(WLDataHandler.getLocalUserInfo());

		WLUtils.getHandler().removeMessages(11);
		WLUtils.popupMsg("lan server started!!");
	}

	@Override
	public void onStopped() {
		sLocalUserInfo.stype = WLUserInfo.TYPE_NONE;
		WLMgr.inst().getCallback().stopGroupDone(1, 0);
		
		// Only room_id, ip, curr_num and the user slots are reset; the room's name, owner, port
		// and its sAllRoomInfos entry stay as they were.
		sLocalUserInfo.room_id = "";
		sLocalRoomInfo.ip = "";
		sLocalRoomInfo.curr_num = 0;
		for(int i = 0; i < sLocalRoomInfo.users.length; i++) {
			sLocalRoomInfo.users[i] = "";
		}
		
		mAllUserInfos.clear();
		
		WLUtils.popupMsg("lan server stopped!!");
	}


}
