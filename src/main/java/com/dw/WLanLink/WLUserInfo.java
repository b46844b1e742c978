/*
 * Holds one player's profile and room slot, and checks its place against the room returned by
 * WLDataHandler.getHostRoomInfo.
 */
package com.dw.WLanLink;

import android.text.TextUtils;
import android.util.Log;

public class WLUserInfo {
	private static String TAG = "WLMgr";

	public static String TYPE_NONE = "NONE";
	public static String TYPE_CLIENT = "CLIENT";
	public static String TYPE_HOST = "HOST";
	
	public static String ROLE_ME = "ME";
	public static String ROLE_OTHER = "OTHER";
	
	public static int USER_OP_ADD = 9;
	public static int USER_OP_RMV = 10;

	public String stype = "";
	public String role = "";
	public String mac = "";
	public String ipAddr = "";
	public int ipPort = 0;
	public String imei = "";
	public String userid = "";
	public String name = "";
	public String room_id = "";
	public int index = -1;
	public int ready = 0;
	public String playerAvatarPath = "";
	

	public boolean isHost() {
		boolean isHost = false;
		WLRoomInfo info = WLDataHandler.getHostRoomInfo();

		if (info != null) {
			// True only when this userid equals the room owner; with no host room the result is
			// false.
			isHost = info.owner.equals(this.userid) ? true : false;
		}

		return isHost;
	}

	public boolean isClient() {
		boolean isClient = false;
		String user = null;
		WLRoomInfo info = WLDataHandler.getHostRoomInfo();
		
		if(info != null) {
			// Scans the first max_num slots of users, skipping empty ones, so an owner whose id is
			// also in users matches here too.
			for(int i = 0;i < info.max_num;i++) {
				user = info.users[i];
				if(TextUtils.isEmpty(user))
					continue;
				if(user.equals(this.userid)) {
					isClient = true;
					break;
				}
			}
		}
		return isClient;
	}
	
	public boolean isReady() {
		return this.ready > 0;
	}

	/**
	 * Copies every field except stype and role, which keep the target's values; a null source only
	 * logs an error.
	 */
	public void copy(WLUserInfo usr) {
		if (usr == null) {
			Log.e(TAG, "WLUserInfo.copy() null!!!!!!");
		} else {
			this.name = usr.name;
			this.index = usr.index;
			this.ready = usr.ready;
			this.userid = usr.userid;
			this.room_id = usr.room_id;
			this.ipAddr = usr.ipAddr;
			this.ipPort = usr.ipPort;
			this.mac = usr.mac;
			this.imei = usr.imei;
			this.playerAvatarPath = usr.playerAvatarPath;
		}
	}	
}
