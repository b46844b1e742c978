/*
 * Room description that WLFetcher parses from JSON replies and that tracks members in a fixed
 * array of MAX_NUM slots, where an empty string marks a free slot. Only the first min(max_num,
 * users.length) slots count; adding and removing run under one lock, and the count is recomputed
 * from the slots rather than trusted from curr_num.
 */
package com.dw.WLanLink;

import android.text.TextUtils;
import android.util.Log;

public class WLRoomInfo {
	public static final String TAG = "WLMgr";
	public static final int MAX_NUM = 10;
	public static final int TYPE_HOTSPOT = 1;
	public static final int TYPE_NORMAL = 2;
	
	public String name = "";
	public int index = 0;
	public String ip = "";
	public int port = 0;
	public int max_num = 0;
	public int curr_num = 0; 
	public String version = ""; // Version
	public int network_id = 0;
	public String capabilities = "";
	
	public String ssid = "";
	public String passwd="";
	public int pass_type=WLDataHandler.WifiCipherType.Wifi_Cipher_NOPASS.ordinal();
	public int room_type = TYPE_NORMAL;
	public String owner = "";
	public String[] users = new String[MAX_NUM];
	
	private final Object userLock = new Object();

	public WLRoomInfo() {
		
		for (int i=0; i<MAX_NUM; ++i)
			users[i] = "";
	}
	
	private int userSlots()
	{
		// Worked values: max_num 4 gives 4 slots, max_num 20 is capped at 10, and a null array
		// gives 0.
		if (users == null)
			return 0;
		return Math.min(max_num, users.length);
	}
	
	public int addUser(String uid)
	{
		synchronized (userLock) {
			int ret = -1;
			int slots = userSlots();
			for (int i=0; i<slots; ++i)
			{
				// Takes the first free slot; returns -1 when every usable slot is occupied.
				if (users[i].equals(""))
				{
					users[i] = uid;
					ret = i;
					++curr_num;
					break;
				}
			}
			
			return ret;
		}
	}
	
	public int rmvUser(String uid)
	{
		synchronized (userLock) {
			int ret = -1;
			int slots = userSlots();
			for (int i=0; i<slots; ++i)
			{
				// The loop does not stop at the first match, so duplicate entries of the same uid
				// are all cleared.
				if (users[i].equals(uid))
				{
					ret = i;
					users[i] = "";
					--curr_num;
				}
			}
			
			return 0;
		}
	}
	
	public boolean isFull()
	{
		// currNum recounts the slots and overwrites curr_num, so a stale curr_num from copy does
		// not affect this test.
		if (currNum() >= max_num)
			return true;
		else
			return false;
	}
	
	public int currNum()
	{
		int num = 0;
		int slots = userSlots();
		for (int i=0; i<slots; ++i)
		{
			if (!TextUtils.isEmpty(users[i]))
				++num;
		}
		
		curr_num = num; // update now.
		return num;
	}
	
	public boolean isHotspotRoom()
	{
		// Judged by a non-empty ssid, not by room_type.
		return !TextUtils.isEmpty(ssid);
	}
	
	/**
	 * index, port, capabilities, pass_type and room_type are not copied and keep their current
	 * values.
	 */
	public void copy(WLRoomInfo rinfo)
	{
		this.name = rinfo.name;
		this.ip = rinfo.ip;
		this.max_num = rinfo.max_num;
		this.curr_num = rinfo.curr_num;
		this.version = rinfo.version;
		this.network_id = rinfo.network_id;
		this.ssid = rinfo.ssid;
		this.passwd =rinfo.passwd;
		this.owner = rinfo.owner;
		
		for (int i=0; i<MAX_NUM; ++i) {
			// Only the source's first max_num slots are taken; the rest are blanked, e.g. max_num
			// 3 copies slots 0 to 2 and empties 3 to 9.
			if (i < rinfo.max_num && rinfo.users != null && i < rinfo.users.length) {
				Log.i(TAG, "WLRoomInfo.copy() 1 " + rinfo.max_num);
				users[i] = rinfo.users[i];
			} else {
				Log.i(TAG, "WLRoomInfo.copy() 2 " + rinfo.max_num);
				users[i] = "";
			}
		}
	}
	
	public boolean contains(String uid)
	{
		boolean b = false;
		int slots = userSlots();
		for (int i = 0; i < slots; ++i)
		{
			if (users[i].equals(uid))
			{
				b = true;
				break;
			}
		}
		
		return b;
	}
}
