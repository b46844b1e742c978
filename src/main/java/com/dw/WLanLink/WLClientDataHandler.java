/*
 * Handles the client side of the LAN link protocol on top of WLDataHandler. Outgoing opcode 3 gets
 * the local user's JSON as payload. Incoming messages are decoded from JSON to update the shared
 * user map mAllUserInfos and room map sAllRoomInfos, clear pending waits on the WLClient's op
 * state, and report changes through WLMgr's callback. onStarted fills in the local user and
 * announces it with opcode 9, whose 109 reply leads to joinGroupDone. Because mTransfer is cast to
 * WLClient, a WLClient transfer must be set before messages arrive.
 */
package com.dw.WLanLink;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class WLClientDataHandler extends WLDataHandler {

	public WLClientDataHandler(Context ctx) {
		super(ctx);
	}

	@Override
	public void destory() {
		super.destory();
	}

	@Override
	public boolean handleSend(WLMessage msg) throws IOException {

		switch (msg.opcode) {
		case 3:
			msg.data = WLUtils.encode(WLDataHandler.toJson(sLocalUserInfo));
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public boolean handleMessage(WLMessage msg) {
		switch (msg.opcode) {
		case 6: {

			List<WLUserInfo> infos = (List<WLUserInfo>) WLDataHandler.fromJson(
					WLUtils.decode(msg.data), List.class);
			
			
			
			if (infos != null) {

				// An existing entry is updated in place with copy, so objects already handed out
				// keep seeing current values; a new userid is inserted as is.
				for (WLUserInfo _info : infos) {

					if (mAllUserInfos.containsKey(_info.userid)) {
						mAllUserInfos.get(_info.userid).copy(_info);
						Log.e(TAG, "WLClientDataHandler.handleMessage get all "
								+ _info.userid);
					} else {
						mAllUserInfos.put(_info.userid, _info);
						Log.e(TAG,
								"WLClientDataHandler.handleMessage get all 2 "
										+ _info.userid);
					}

				}

				Log.i(TAG, "WLCLientDtaHander.getall ");
			}

			// The wait is cleared only if this opcode was actually pending.
			if (((WLClient) mTransfer).getOpState().isWaitOp(msg.opcode)) {
				((WLClient) mTransfer).getOpState().clearWaitOp(msg.opcode);
			}

			
			// Passes a null user after a bulk update, so the callback cannot tell which users
			// changed.
			WLMgr.inst()
					.getCallback()
					.userUpdate(null, WLUserInfo.USER_OP_ADD);

		}
			break;
		case 3: {

			WLUserInfo info_me = WLDataHandler.fromJson(
					WLUtils.decode(msg.data), WLUserInfo.class);

			if (mAllUserInfos.containsKey(info_me.userid)) {
				mAllUserInfos.get(info_me.userid).copy(info_me);

			} else {
				mAllUserInfos.put(info_me.userid, info_me);
			}

			// The pending wait is released only when the echoed user is the local one; updates
			// about other users leave it set.
			if (sLocalUserInfo.userid.equals(info_me.userid)) {

				if (((WLClient) mTransfer).getOpState().isWaitOp(msg.opcode)) {
					((WLClient) mTransfer).getOpState().clearWaitOp(msg.opcode);
				}

			}

			WLMgr.inst().getCallback()
					.userUpdate(info_me, WLUserInfo.USER_OP_ADD);
		}
			break;
		case 7: {

			WLRoomInfo info = WLDataHandler.fromJson(WLUtils.decode(msg.data),
					WLRoomInfo.class);

			if (sAllRoomInfos.containsKey(info.name)) {
				sAllRoomInfos.get(info.name).copy(info);

			} else {
				sAllRoomInfos.put(info.name, info);
			}

			// After storing the room, asks for opcodes 7 and 6 again; the reply to 6 lands in the
			// list branch above and refreshes all users.
			sendMessage(7, null, null);
			sendMessage(6, null, null);

		}
			break;
		case 110:
		case 10: {

			String userid = WLUtils.decode(msg.data);

			if (mAllUserInfos.containsKey(userid)) {

				// Makes a snapshot before removing the entry, so onLeave gets a detached copy of
				// the user.
				WLUserInfo rmvInfo = new WLUserInfo();

				rmvInfo.copy(mAllUserInfos.get(userid));

				mAllUserInfos.remove(userid);

				onLeave(rmvInfo);

			} else {
				Log.e(TAG, "WLSvc.handleMessage() error not found userid = "
						+ userid);
			}

			// Only opcode 10 is acknowledged, with 110 carrying the same userid and pktid; 110
			// itself is not answered, which keeps the two sides from echoing forever.
			if (10 == msg.opcode) {

				sendMessage(110, userid, null,
						msg.pktid);
			}

		}
			break;
		case 9:
		case 109: {

			WLUserInfo info = WLDataHandler.fromJson(WLUtils.decode(msg.data),
					WLUserInfo.class);

			// Unlike opcode 3, this replaces the map entry with a new object rather than copying
			// into the existing one.
			mAllUserInfos.put(info.userid, info);

			if (sLocalUserInfo.userid.equals(info.userid)) {

				sLocalUserInfo.room_id = info.room_id;

			}

			if (9 == msg.opcode) {

				if (info != null) {
					WLMgr.inst()
							.getCallback()
							.userUpdate(info,
									WLUserInfo.USER_OP_ADD);
				}

				// Replies with 109 carrying the same user JSON and pktid, which the sender handles
				// in the 109 branch below.
				sendMessage(109,
						WLUtils.decode(msg.data), null, msg.pktid);
			} else if (109 == msg.opcode) {

				if (info != null) {
					WLMgr.inst().getCallback().joinGroupDone(1, 0);
				}
			}

		}
			break;
		
		case 11:
			WLMgr.inst().getCallback()
					.joinGroupDone(0, 0);

			WLMgr.inst()
					.getCallback()
					.leaveGroupDone(1, 6);
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public int onRecvMsg(String msg, int type) {

		Log.d(TAG, "WLClientDataHandler.onRecvMsg() ");

		WLMgr.inst().getCallback().ReceiveGroupMessage(msg);

		return 0;
	}

	@Override
	public void onEnter(WLUserInfo info) {

		if (info == null) {
			Log.d(TAG,
					"WLClientDataHandler.onEnter() error info is null ");

			return;
		}

		Log.d(TAG, "WLClientDataHandler.onEnter() " + info.userid);

		if (sLocalUserInfo.userid.equals(info.userid)) {

			WLMgr.inst().getCallback().joinGroupDone(1, 0);
		} else {
			WLMgr.inst().getCallback()
					.userUpdate(info, WLUserInfo.USER_OP_ADD);
		}
	}

	@Override
	public void onLeave(WLUserInfo info) {
		if (info == null) {
			Log.d(TAG,
					"WLClientDataHandler.onLeave() error info is null ");

			return;
		}

		Log.d(TAG, "WLClientDataHandler.onLeave() " + info.userid);
		if (sLocalUserInfo.userid.equals(info.userid)) {

			Log.d(TAG, "WLClientDataHandler.onLeave() 1");
		} else {
			Log.d(TAG, "WLClientDataHandler.onLeave() 2");
		}

		WLMgr.inst().getCallback()
				.userUpdate(info, WLUserInfo.USER_OP_RMV);
	}

	@Override
	public void onStarted() {

		sLocalUserInfo.imei = WLUtils.getImei();
		sLocalRoomInfo.port = 8001;
		sLocalUserInfo.ipPort = 8002;
		sLocalUserInfo.mac = WLMgr.inst().getMac();
		sLocalUserInfo.userid = sLocalUserInfo.mac;
		sLocalUserInfo.playerAvatarPath = "";
		sLocalUserInfo.stype = WLUserInfo.TYPE_CLIENT;

		sLocalUserInfo.ipAddr = WLMgr.inst().getStrIp();

		sendMessage(9,
				WLDataHandler.toJson(sLocalUserInfo), null);

		WLUtils.popupMsg("lan client started!!");

	}

	@Override
	public void onStopped() {

		sLocalUserInfo.stype = WLUserInfo.TYPE_NONE;

		WLMgr.inst().getCallback().leaveGroupDone(1, 0);
		WLUtils.popupMsg("lan client stopped!!");
	}

}
