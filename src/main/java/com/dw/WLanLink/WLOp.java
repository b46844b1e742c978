/*
 * Integer opcodes for the link protocol, plus a lookup table from each code to its constant name
 * that logs and WLOpState use as text keys.
 */
package com.dw.WLanLink;

import android.util.SparseArray;

public class WLOp {

	public static final int OP_NONE = 0;
	public static final int OP_HEARTBEAT = 1;
	
	public static final int OP_SEND_CHAT_MSG = 2;
	public static final int OP_UPDATE_UINFO = 3;
	public static final int OP_NOTIFY_ADD_UINFO = 4;
	public static final int OP_NOTIFY_RMV_UINFO = 5;
	public static final int OP_GET_ALL_UINFOS = 6;
	
	public static final int OP_NOTIFY_RINFO = 7;
	public static final int OP_GET_RINFO = 8;
	public static final int OP_ENTER_ROOM = 9;
	public static final int OP_LEAVE_ROOM = 10;
	public static final int OP_NOTIFY_ROOM_FULL = 11;
	public static final int OP_SERVER_QUIT = 12;
	public static final int OP_INVOKE = 13;
	
	/**
	 * Acknowledgement codes are the request code plus 100, e.g. OP_SEND_CHAT_MSG 2 gives 102 and
	 * OP_ENTER_ROOM 9 gives 109.
	 */
	public static final int OP_SEND_CHAT_MSG_ACK = 102;
	public static final int OP_ENTER_ROOM_ACK = 109;
	public static final int OP_LEAVE_ROOM_ACK = 110;
	
	/**
	 * Empty until fillNameOpMap runs, so name.get returns null for every code before that.
	 */
	public static SparseArray<String> name = new SparseArray<String>();
	/**
	 * Must run before any WLOpState is built: its constructor keys queues by these names, and with
	 * an empty table all three would share the single null key.
	 */
	public static void fillNameOpMap()
	{
		name.put(0, "OP_NONE");
		name.put(1, "OP_HEARTBEAT");
		name.put(2, "OP_SEND_CHAT_MSG");
		name.put(3, "OP_UPDATE_UINFO");
		name.put(4, "OP_NOTIFY_ADD_UINFO");
		name.put(5, "OP_NOTIFY_RMV_UINFO");
		name.put(6, "OP_GET_ALL_UINFOS");
		name.put(7, "OP_NOTIFY_RINFO");
		name.put(8, "OP_GET_RINFO");
		name.put(9, "OP_ENTER_ROOM");
		name.put(10, "OP_LEAVE_ROOM");
		name.put(11, "OP_NOTIFY_ROOM_FULL");
		name.put(12, "OP_SERVER_QUIT");
		name.put(13, "OP_INVOKE");
		name.put(102, "OP_SEND_CHAT_MSG_ACK");
		name.put(109, "OP_ENTER_ROOM_ACK");
		name.put(110, "OP_LEAVE_ROOM_ACK");
	}
	
	public WLOp()
	{
	}
}
