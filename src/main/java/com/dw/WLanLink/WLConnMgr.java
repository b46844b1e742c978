/*
 * Coordinates one active transfer (WLClient or WLServer), the matching data handler and a
 * WLFetcher for broadcast scans, through a lazily created singleton. enterRoom and createRoom each
 * stop the fetcher on the caller's thread, then on a new thread replace the handler, stop any old
 * transfer and start a new one. On failure they send message 9 or 10 to WLUtils' handler. mInRoom
 * records whether a transfer was started, and exit, remove and stop clear it on background
 * threads.
 */
package com.dw.WLanLink;

import android.util.Log;

import java.net.InetSocketAddress;

public class WLConnMgr {

	private static String TAG = "WLMgr";
	private static WLConnMgr mInstance = null;

	public static WLConnMgr inst() {
		if (mInstance == null) {
			mInstance = new WLConnMgr();
		}

		return mInstance;
	}

	/**
	 * Starts as a plain handler with no context until enterRoom or createRoom replaces it; a
	 * fetcher created before then keeps this instance.
	 */
	private WLDataHandler mDataHandler = new WLDataHandler(null);
	private WLTransfer mTransfer = null;
	private WLFetcher mFetcher = null;

	private boolean mInRoom = false;

	/**
	 * Limits the updateNetInfo calls made by startScanNormal to its first ten scans.
	 */
	public int mNetInfoCnt = 10;

	public void destory() {
		// do nothing
	}

	public void enterRoom(String roomName) {

		Log.i(TAG, "WLConnMgr.enterRoom()");

		if (mFetcher != null) {
			mFetcher.stop();
			mFetcher = null;
		}

		// Copied into a final local so the background Runnable can capture it.
		final String name = roomName;

		new Thread(new Runnable() {
			@Override
			public void run() {

				// The listener is cleared before stop whenever an earlier room is still marked
				// active.
				if (mInRoom) {
					Log.e(TAG, "joinHotspots service is running, try stop");
					if (mTransfer != null) {

						mTransfer.setReceiveListener(null);
						mTransfer.stop();
						mTransfer = null;
					}

					mInRoom = false;
				}

				WLDataHandler.setEnterRoomName(name);
				mDataHandler = new WLClientDataHandler(WLMgr.inst().getContext());
				WLDataHandler.setUserType(WLUserInfo.TYPE_CLIENT);

				// Stops a transfer that may exist even when mInRoom is false, for example after a
				// createRoom.
				if (mTransfer != null) {
					mTransfer.setReceiveListener(null);
					mTransfer.stop();
					mTransfer = null;
				}

				WLRoomInfo roomInfo = WLDataHandler.getRoomInfo(name);

				if (roomInfo != null) {

					// The second argument is true only when room_type is 1; an error code of 1
					// means the client could not be built.
					mTransfer = new WLClient(roomInfo.ip, roomInfo.room_type == 1, false);

					if (mTransfer.getError() == 1) {
						mTransfer = null;

						Log.d(TAG, "HotspotClientService create client failed");

						WLUtils.getHandler().sendEmptyMessage(9);
						return;
					}

					// The handler must receive the transfer before start, because
					// WLClientDataHandler casts mTransfer to WLClient while handling messages.
					mDataHandler.setTransfer(mTransfer);
					((WLClient) mTransfer).start();

					mInRoom = true;
				} else {
					// On this path mInRoom stays false and no transfer exists.
					Log.e(TAG, "enter room error room not found");

					WLUtils.popupMsg("enter room not found!!");
				}
			}
		}).start();

	}

	public void exitRoom() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mTransfer != null) {

					mTransfer.stop();
					mTransfer = null;
				}

				mInRoom = false;
			}
		}).start();
	}

	public void createRoom() {

		Log.i(TAG, "WLConnMgr.createRoom()");

		if (mFetcher != null) {
			mFetcher.stop();
			mFetcher = null;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {

				mDataHandler = new WLServerDataHandler(WLMgr.inst().getContext());
				WLDataHandler.setUserType(WLUserInfo.TYPE_HOST);
				if (mTransfer != null) {
					mTransfer.setReceiveListener(null);
					mTransfer.stop();
					mTransfer = null;
				}

				mTransfer = new WLServer();

				if (mTransfer.getError() == 1) {
					mTransfer = null;

					Log.d(TAG, "HotspotServerService create client failed");

					WLUtils.getHandler().sendEmptyMessage(10);
					return;
				}

				mDataHandler.setTransfer(mTransfer);
				// If start throws, the half-built server is stopped and cleared, and failure is
				// posted with the same message 10 as a construction error.
				try {
					((WLServer) mTransfer).start();
				} catch (Exception e) {
					e.printStackTrace();
					Log.d(TAG,
							"WLConnMgr create server exception "
									+ e.getCause() + e.getMessage());
					mTransfer.stop();
					mTransfer = null;
					WLUtils.getHandler().sendEmptyMessage(10);
					return;
				}

				mInRoom = true;

			}
		}).start();
	}

	public void removeRoom() {
		Log.i(TAG, "WLConnMgr.removeRoom()");

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mTransfer != null) {
					mTransfer.stop();
					mTransfer = null;
				}

				// The server handler is told about the removal only after its transfer has been
				// stopped.
				if (mDataHandler != null
						&& mDataHandler instanceof WLServerDataHandler) {
					((WLServerDataHandler) mDataHandler).onRemoveRoom();
				}

				mInRoom = false;
			}
		}).start();
	}

	public void startScanNormal() {
		Log.i(TAG, "WLConnMgr.startScanNormal()");
		if (mFetcher == null) {
			mFetcher = new WLFetcher(mDataHandler);
		}

		if (mNetInfoCnt > 0) {
			WLanProxy.updateNetInfo(WLMgr.inst().getSSID());
			mNetInfoCnt--;
		}

		// A local copy keeps the scan thread on this fetcher even if enterRoom or createRoom later
		// sets mFetcher to null.
		final WLFetcher fetcher = mFetcher;
		new Thread(new Runnable() {
			public void run() {
				fetcher.fetch("255.255.255.255");
			}
		}).start();
	}

	public void sendMessage(int opcode, byte[] data, InetSocketAddress isa) {
		// Reads mTransfer once, so a concurrent stop that nulls the field cannot break the call
		// between the check and the send.
		WLTransfer transfer = mTransfer;
		if (transfer != null) {
			transfer.sendMessage(opcode, data, isa);
		}
	}

	public void stop() {
		Log.i(TAG, "WLConnMgr.stop()");
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mTransfer != null) {
					mTransfer.stop();
					mTransfer = null;
				}
				mInRoom = false;
			}
		}).start();
	}

	public boolean isInRoom() {
		return mInRoom;
	}

	public WLDataHandler getDataHandler() {
		return mDataHandler;
	}
}
