/*
 * Runs a UDP message server on port 8001: a data thread polls a non-blocking selector, _receive
 * splits each datagram into messages on mRecvMsgs, and pool tasks apply them through
 * handleMessage. Outgoing messages go through sendMessage onto mSendMsgs, and pool tasks route
 * each one with handleSend, fanning address-less messages out to every registered client, then
 * call handleResend. A heart thread ticks every 3 s, driving heartbeats, client timeouts and
 * resends of unanswered requests. Client addresses, user ids, heartbeat counters and pending
 * request states live in concurrent maps shared by these threads, while mSendBuffer is locked
 * around each encode-and-send.
 */
package com.dw.WLanLink;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WLServer extends WLTransfer {
	private static final String TAG = "WLMgr";

	/**
	 * Because the pool's work queue is an unbounded LinkedBlockingQueue, ThreadPoolExecutor never
	 * grows past CORE_POOL_SIZE threads; extra tasks wait in the queue.
	 */
	private static final int CORE_POOL_SIZE = 4;
	private static final int MAX_POOL_SIZE = 10;
	private static final int KEEP_ALIVE_TIME = 5000;
	/**
	 * Milliseconds each select waits, which also roughly bounds how long a queued outgoing message
	 * waits before service submits a send task.
	 */
	private static final int SELECT_TIMEOUT = 10;
	/**
	 * Used twice: as the number of heartbeat rounds a client may miss before removal, and times
	 * 300 as the heart thread's sleep, giving 3000 ms per round.
	 */
	private static final int HEART_TIMEOUT = 10;
	/**
	 * Size of both byte buffers and of the socket send and receive buffers.
	 */
	private static final int BUFFER_SIZE = 32768;

	public static final int HOTSPOT_SERVER_INITED = 1;


	private Selector mSelector = null; 	
	private DatagramChannel mChannel = null;	

	private String mLockChannel = "lock_channel";
	private String mLockMsg = "lock_msg";
	
	/**
	 * Set only when service leaves its loop on an unexpected exception; read by the data thread
	 * afterwards to report the failure.
	 */
	private boolean mHasException = false;

	private Object mGate = new Object();	 	
	/**
	 * Volatile so every worker loop sees stop(); the loops check it only between iterations, so
	 * the heart thread may sleep up to one round after stop.
	 */
	volatile boolean mShouldStop = false;
	
	Thread mAcceptThread = null;
	Thread mDataThread = null;
	Thread mHeartThread = null;
	Thread mBrThread = null;
	ExecutorService mThreadPoolExecutor = null;

	// opcodes that are resent while a client has not answered them yet
	private static final int[] resendOps = {2, 9, 10, 7};
	
	/**
	 * Pending requests per client address, filled by _send_all for tracked opcodes and cleared by
	 * acknowledgements in handleMessage.
	 */
	private ConcurrentMap<InetSocketAddress, WLOpState> mOpStates = null;
	/**
	 * Registered clients, address to user id, added when opcode 9 is accepted and removed by
	 * _clear or by a heartbeat timeout.
	 */
	ConcurrentMap<InetSocketAddress, String> mClientChannels = null;
	/**
	 * Per user id, heartbeat rounds without a reply; _checkTimeout raises it each round and an
	 * incoming opcode 1 lowers it by one.
	 */
	ConcurrentMap<String, Integer> mClientHeartTimeouts = null;
	/**
	 * The counter value seen at the previous round, which _checkTimeout compares against to detect
	 * a reply.
	 */
	ConcurrentMap<String, Integer> mOldHeartTimeouts = null;
	
	public WLServer()
	{
		Log.d(TAG, "HotSpotServer.creator");

		mSendBuffer = ByteBuffer.allocate(BUFFER_SIZE);
		mReceiveBuffer = ByteBuffer.allocate(BUFFER_SIZE);
		mClientChannels = new ConcurrentHashMap<InetSocketAddress, String>();
		mClientHeartTimeouts = new ConcurrentHashMap<String, Integer>();
		mOldHeartTimeouts = new ConcurrentHashMap<String, Integer>();
		mSendMsgs = new ConcurrentLinkedQueue<WLMessage>();
		mRecvMsgs = new ConcurrentLinkedQueue<WLMessage>();
		mOpStates = new ConcurrentHashMap<InetSocketAddress, WLOpState>();
		
		mThreadPoolExecutor = 
				new ThreadPoolExecutor(CORE_POOL_SIZE,
					MAX_POOL_SIZE,
					KEEP_ALIVE_TIME,
					TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>());
		
		try {						
			mChannel = DatagramChannel.open();
			mChannel.socket().setReceiveBufferSize(BUFFER_SIZE);
			mChannel.socket().setSendBufferSize(BUFFER_SIZE);
			// Reuse is enabled before binding, since the option only affects a later bind.
			mChannel.socket().setReuseAddress(true);
			mChannel.socket().bind(new InetSocketAddress(8001));
			// The channel must be non-blocking before it can be registered with a selector,
			// otherwise register throws.
			mChannel.configureBlocking(false);
			mSelector = Selector.open();
			mChannel.register(mSelector, SelectionKey.OP_READ);
						
			Log.d(TAG, "HotSpotServer server creator " + InetAddress.getLocalHost());
		} catch (Exception e) {
			e.printStackTrace();    			
			Log.d(TAG, "HotSpotServer.creator exception" + e + " e.msg = " + e.getMessage());
			// On any setup failure the error flag is set and the channel closed; mSelector may
			// then be null or have nothing registered.
			mError = 1;
			if (mChannel != null) {
				try {
					mChannel.close();
				} catch (IOException ce) {
					ce.printStackTrace();
				}
			}
		}	
	}
	
	public void start() throws Exception {
		Log.d(TAG, "HotSpotServer.start......");
		if (!mIsRunning) {
			final WLServer server = this;
			mDataThread = new Thread()
			{
				@Override
				public void run()
				{
					Log.d(TAG, "HotSpotServer dataThread run()......" + mShouldStop);
					try {
						server.service();
					}
					catch (Exception e)
					{
						Log.d(TAG, "HotSpotServer dataThread run() exception" +
								e.getCause() + e.getMessage());
						e.printStackTrace();
					}

					Log.d(TAG, "HotSpotServer dataThread run() end" + mShouldStop);
					// Once service returns no more tasks are submitted, so the pool is shut down
					// here; tasks already queued still run.
					mThreadPoolExecutor.shutdown();

					// Message 10 to the shared handler and a popup report the end only when
					// service broke out on an unexpected exception.
					if (mHasException) {
						WLUtils.getHandler().sendEmptyMessage(10);
						WLUtils.popupMsg("WLServer.data thread has excpetion!!");
					}
				}
			};
			mDataThread.start();

			mHeartThread = new Thread()
			{
				@Override
				public void run()
				{
					Log.d(TAG, "HotSpotServer mHeartThread run()......" + mShouldStop);
					try {
						server.heartbeat();
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Log.d(TAG, "HotSpotServer heart exception " + e.getCause());
					}

					Log.d(TAG, "HotSpotServer mHeartThread run() end" + mShouldStop);
				}
			};
			mHeartThread.start();

			mBrThread = new Thread()
			{
				@Override
				public void run() {
					Log.d(TAG,"HotSpotServer mBrThread run()......" + mShouldStop);
			    	server.recvBroadcast();
					Log.d(TAG,"HotSpotServer mBrThread run() end" + mShouldStop);
				}
			};
			// The handler is told it started, then mIsRunning makes further calls to start no-ops
			// until stop clears it.
			if (mDataHandler != null) { 
				mDataHandler.onStarted();
			}

			mIsRunning = true;
		}
	}
	
	@Override
	public void stop() {
		
		// mShouldStop is set before closing so the heart thread and the data loop exit on their
		// next check.
		mIsRunning = false;
		mShouldStop = true;
		
		try {
			if (mSelector != null && mChannel != null) {
				// Closing the selector ends service's loop on its next pass.
				mSelector.close();
				mChannel.close();
			}
		} catch (IOException e) {
			Log.d(TAG, "HotSpotServer stop() exception " + e.getCause());
			e.printStackTrace();
		}
		
		if (mDataHandler != null) {
			mDataHandler.onStopped();
		}
	}

	private void accept() {
	}

	/**
	 * Event loop of the data thread. Each pass first submits one send task if messages are queued,
	 * then waits up to SELECT_TIMEOUT ms for a datagram, so queued sends are dispatched about once
	 * per pass even with no traffic.
	 */
	private void service() throws Exception{

		SelectionKey key;
		while (!mShouldStop) {  

			if (!mSelector.isOpen()) {
				break;
			}
			try {

				// hand queued outgoing messages to the pool
				if (mSendMsgs.size() > 0) {
					mThreadPoolExecutor.execute(createRunnable(false));
				}
				if (mSelector.select(SELECT_TIMEOUT) <= 0) {
					continue;
				}

				if (mSelector.isOpen()) {
					Iterator<SelectionKey> keyItor = mSelector.selectedKeys().iterator();
					while (keyItor.hasNext()) {
						key = keyItor.next();

						if (!key.isValid()) {
							Log.d(TAG, "HotSpotServer.service()...... invalid");
						}
						else if (key.isConnectable()) {
							Log.d(TAG, "HotSpotServer.service()...... connectable");
						}
						else if (key.isAcceptable()) {
							Log.d(TAG, "HotSpotServer.service()...... acceptable");
						}
						else if (key.isReadable()) {
							Log.d(TAG, "HotSpotServer.service()...... readable" + key.isValid() + " readyops = " + key.readyOps());
							// Readable is the only event that does work, since the channel
							// registers only OP_READ.
							_receive(key);
						}
						else if (key.isWritable()) {
							Log.d(TAG, "HotSpotServer.service()...... write event " + mChannel + " ," +  key.channel());

							// Drops write interest so the selector stops reporting a writable key
							// every pass.
							key.interestOps(key.interestOps() & ~SelectionKey.OP_WRITE);
						}
						// Removed from the selected set so the same key is not handled again on
						// the next select.
						keyItor.remove();
					}
				} else {
					Log.d(TAG,"HotSpotServer.service selector closed ");
				}

			} catch (IOException e) {
				e.printStackTrace();
				Log.d(TAG, "HotSpotServer.service exception" + e + " e.msg = " + e.getMessage());
			}catch (CancelledKeyException e) {
				Log.d(TAG, "HotSpotServer.service cancel exception" + e + " e.msg = " + e.getMessage());
			} catch (Exception e) {
				Log.d(TAG, "HotSpotServer.service other exception" + e + " e.msg = " + e.getMessage());
				mHasException = true;
				break;
			}
		}
	}

	/**
	 * Heart thread body. Each round requests an opcode 1 message with no address, which handleSend
	 * expands into per-client heartbeats and timeout checks, and whose send also triggers
	 * handleResend. While mNetInfoCnt is positive it also pushes the SSID, one update per round,
	 * so a count of 3 yields three updates over about 9 s.
	 */
	private void heartbeat() throws Exception {
		while (true) {
			if (mShouldStop) {
				break;
			}
			if (mClientChannels.size() > 0) {
				sendMessage(1, null, null);
			}
			if (mNetInfoCnt > 0) {
				WLanProxy.updateNetInfo(WLMgr.inst().getSSID());
				--mNetInfoCnt;
			}
			Log.d(TAG, "heartbeat() called");
			Thread.sleep(HEART_TIMEOUT * 300);
		}
	}
	
	/**
	 * Discovery responder on its own blocking channel bound to port 8801: each datagram received
	 * is answered with an opcode 8 message carrying the local room info as JSON, sent back to the
	 * sender's address and port.
	 */
	private void recvBroadcast() {
		DatagramChannel br = null;
		try {
			br = DatagramChannel.open();
			br.socket().bind(new InetSocketAddress(8801));
			byte[] ccc = new byte [4];
			ByteBuffer buff = ByteBuffer.allocate(1024);
			DatagramPacket pacc = new DatagramPacket(ccc, ccc.length);
			while (!mShouldStop) {
				buff.clear();

				// Only the first four bytes of a request are kept, for the log; clearing them
				// keeps a short packet from showing the previous request's bytes.
				ccc[0] = ccc[1] = ccc[2] = ccc[3] = 0;
				Log.i(TAG, "WLServer brthread recv 0");
				try {
					br.socket().receive(pacc);
				} catch (SocketTimeoutException e) {
					 Log.d(TAG,"HotSpotServer mBrThread time out except " + e.getCause());
					continue;
				}
				Log.i(TAG, "WLServer brthread recv " + pacc.getData()[0] + pacc.getData()[1] + pacc.getData()[2] + pacc.getData()[3] + " addr = " + pacc.getAddress().toString() + " port = " + pacc.getPort());
				// answer the discovery request with the local room info
				String r = WLDataHandler.toJson(WLDataHandler.getLocalRoomInfo());
				Log.i(TAG, "WLServer brthread recv " + r);
				WLMessage msg = WLMessage.create(8, WLUtils.encode(r), null);
				Log.i(TAG, "WLServer brthread recv 2");
				WLTransfer.encodeMessage(msg, buff);
				Log.i(TAG, "WLServer brthread recv 3");
				// The datagram length is msg.len plus the 12-byte header, so msg.len 200 gives a
				// 212-byte packet.
				DatagramPacket data = new DatagramPacket(buff.array(), msg.len + 12, new InetSocketAddress(pacc.getAddress(), pacc.getPort()));
				Log.i(TAG, "WLServer brthread recv 4" + data);
				br.socket().send(data);
			}		
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG,"HotSpotServer mBrThread exception " + e.getCause());
		} finally {
			// The channel is closed whether the loop ended by stop or by an error.
			try {
				br.socket().close();
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fan-out for an address-less message: a copy addressed to each registered client is queued
	 * through sendMessage, so each copy passes through handleSend again with its own address. With
	 * isReq set, the request is also recorded per client in mOpStates.
	 */
	private void _send_all(WLMessage msg, boolean isReq) throws IOException {
		Iterator<InetSocketAddress> itr = mClientChannels.keySet().iterator();

		if (itr != null) {
			while(itr.hasNext()) {
				InetSocketAddress ip = (InetSocketAddress) itr.next();
				Log.i(TAG, "HotSpotServer._send_all userid =" + mClientChannels.get(ip));
				if (ip != null) {
					sendMessage(WLMessage.create(msg.opcode, msg.data, new InetSocketAddress(ip.getAddress(), ip.getPort())));
				} else {
					continue;
				}

				if (isReq) {
					if (!mOpStates.containsKey(ip)) {
						mOpStates.put(ip, new WLOpState());
					}
					mOpStates.get(ip).addWaitOp(msg.opcode);
					// Opcodes 2, 9 and 10 keep the message itself for resending; opcode 7 records
					// only the wait time because handleResend rebuilds its payload.
					if (msg.opcode == 2 || msg.opcode == 9 || msg.opcode == 10) {
						mOpStates.get(ip).addWaitMsg(msg);
						mOpStates.get(ip).updasteWaitTime(msg.opcode);
					} else if (msg.opcode == 7) {
						mOpStates.get(ip).updasteWaitTime(msg.opcode);
					}
				}	
			}
		} else {
			Log.e(TAG, "HotSpotServer._send_all no clients");
		}
	}
	
	/**
	 * Per-client heartbeat step: clients without a user id are skipped, timed-out ones are
	 * removed, and the rest get an opcode 1 carrying their own user id.
	 */
	private void _send_all_heart() throws IOException {
		Iterator<InetSocketAddress> itr = mClientChannels.keySet().iterator();

		if (itr == null) { 
			Log.e(TAG, "HotSpotServer._send_all_heart no clients");
		} else {
			while(itr.hasNext()) {

				InetSocketAddress ip = (InetSocketAddress) itr.next();
				String userid = null;
				userid = mClientChannels.get(ip);

				Log.i(TAG, "HotSpotServer._send_all_heart userid =" + userid);

				if (ip == null) {
					Log.e(TAG, "HotSpotServer._send_all_heart clear1 userid =" + userid);
					continue;
				} 

				if (!TextUtils.isEmpty(userid)) {
					if (_checkTimeout(ip, userid)) {
						// client timed out: drop it and report the timeout locally
						itr.remove();
						WLMessage suicideMsg = WLMessage.create(10, WLUtils.encode(userid), new InetSocketAddress(ip.getAddress(), ip.getPort()));
						if (mDataHandler != null) {
							mDataHandler.handleMessage(suicideMsg);
						}
					} else {
						sendMessage(WLMessage.create(1,
								WLUtils.encode(userid), 
								new InetSocketAddress(ip.getAddress(), ip.getPort())));
					}
				}
			}
		}

	}
	
	/**
	 * Forgets a client: removes its user from the local room info, its address mapping and both
	 * heartbeat counters. Returns 1 if the address was registered, 0 if not or if an exception was
	 * caught.
	 */
	private int _clear(InetSocketAddress addr) {
		Log.d(TAG, "HotSpotServer._clear()");
		try {
			if (mClientChannels.containsKey(addr)) {
				String userid = mClientChannels.get(addr);		
				WLDataHandler.getLocalRoomInfo().rmvUser(userid);
				mClientChannels.remove(addr);
				if(mClientHeartTimeouts.containsKey(userid)) {
					mClientHeartTimeouts.remove(userid);
					mOldHeartTimeouts.remove(userid);
				}
				return 1;
			}			
		} catch (Exception  e) {
			e.printStackTrace();
			Log.d(TAG, "HotSpotServer.clear() exception" + e + " e.msg = " + e.getMessage());
		}
		return 0;
	}
	
	/**
	 * Advances a client's miss counter once per heartbeat round and returns true when it has
	 * reached HEART_TIMEOUT, after removing both counters. A reply between rounds lowers the
	 * counter to the value stored last round, which restarts it: counter 0 with no old value gives
	 * old 0, counter 1; a reply lowers it to 0, which equals old, so it restarts at 1. Without
	 * replies it climbs 1, 2, ... 10, and the next round returns true.
	 */
	private boolean _checkTimeout(InetSocketAddress addr, String userid) {
		boolean ret = false;
		if (mClientHeartTimeouts.containsKey(userid)) {
			int timeout = mClientHeartTimeouts.get(userid);
			if (timeout >= HEART_TIMEOUT) {
				Log.e(TAG, 
						"HotSpotServer._send_all_heart clear2 userid =" + 
						userid + " time = " + timeout);
				if (mClientHeartTimeouts.containsKey(userid)) {
					mClientHeartTimeouts.remove(userid);
					mOldHeartTimeouts.remove(userid);
				}
				ret = true;
			} else {
				// counter unchanged since the last round: start counting again
				if (mOldHeartTimeouts.containsKey(userid) 
				&& mOldHeartTimeouts.get(userid) == timeout) {
					Log.d(TAG, "WLServer._send_all_heart() reset heartbeat timeout");
					timeout = 0;
				} 
				mOldHeartTimeouts.put(userid, timeout);
				mClientHeartTimeouts.put(userid, timeout + 1);
			}
		} else if (userid != null) {
			// A user with no counter yet starts at 0 and is not timed out this round.
			mClientHeartTimeouts.put(userid, 0);	
		}
		return ret;
	}
	
	/**
	 * Sends the bytes written so far in mSendBuffer as one datagram to addr. Flip turns the buffer
	 * to read mode and compact returns it to write mode, keeping any bytes the non-blocking send
	 * did not take.
	 */
	private void _send(InetSocketAddress addr) throws IOException {
		Log.d(TAG, "HotSpotServer._send ");
		// Callers already hold this lock; Java monitors are reentrant, so the nesting is allowed.
		synchronized(mSendBuffer) {
			Log.d(TAG, "HotSpotServer._send start");
			mSendBuffer.flip();
			mChannel.send(mSendBuffer, addr);
			mSendBuffer.compact();
			Log.d(TAG, "HotSpotServer._send end");
		}

	}

	/**
	 * Reads one datagram and splits it into messages, each a 12-byte header plus msg.len bytes: a
	 * 40-byte datagram holding lengths 8 and 12 gives limit 40, then 20, then 0. Each message is
	 * tagged with the sender's address, queued on mRecvMsgs and matched by one receive task; tasks
	 * poll the shared queue, so pool threads may handle them in any order.
	 */
	private void _receive(SelectionKey key) throws IOException {

		Log.d(TAG, "HotSpotServer.receive");

		mReceiveBuffer.clear();
		InetSocketAddress addr = (InetSocketAddress)((DatagramChannel)key.channel()).receive(mReceiveBuffer);
		// The buffer is flipped only when data arrived.
		if (mReceiveBuffer.position() != 0) {
			mReceiveBuffer.flip();
		}
		int limit = mReceiveBuffer.limit();
		Log.d(TAG, "HotSpotServer receive......" + limit + " from " + addr.toString());

		// one datagram may carry several messages
		WLMessage msg = null;
		while (limit > 0) {
			msg = decodeMessage(mReceiveBuffer);
			if (msg != null) {
				// An opcode that is not positive or not named in WLOp.name stops decoding the rest
				// of the datagram.
				if (!(msg.opcode > 0 && WLOp.name.get(msg.opcode) != null)) {
					Log.d(TAG, "HotSpotServer receive......invalid op = " + msg.opcode);
					break;
				}
				msg.addr = new InetSocketAddress(addr.getAddress(), addr.getPort());
				Log.d(TAG, "HotSpotServer.receive1 decode msg = " + msg.opcode + " " + msg.len);
				mRecvMsgs.add(msg);	
				limit -= (12 + msg.len);
				mThreadPoolExecutor.execute(createRunnable(true));
			} else {
				// A null decode ends the loop and any remaining bytes are dropped, since the
				// buffer is cleared on the next read.
				Log.d(TAG, "HotSpotServer receive......SEGMENT");
				break;
			}
		}	
	}

	@Override
	public void sendMessage(WLMessage msg) {
		mSendMsgs.add(msg);
	}

	/**
	 * Applies one received message. Opcode 1 lowers the sender's miss counter; 2 is delivered,
	 * acknowledged with 102 and relayed to all clients; 9 registers a joining user; 10 removes a
	 * leaving one; 102, 109 and 110 settle pending requests. Every message passing the first check
	 * is then also passed to mDataHandler, ignored opcodes included.
	 */
	private void handleMessage(WLMessage msg) throws IOException {
		
		if (msg == null || msg.opcode == 0) {
			Log.e(TAG ,"WLServer.handleMessage msg is null or opcode is null " + msg);
			return;
		}
		
		Log.d(TAG ,"WLServer.handleMessage op = " + 
				WLOp.name.get(msg.opcode) + " data = " + 
				WLUtils.decode(msg.data));

		switch (msg.opcode) {

			case 1:

				String uid = WLUtils.decode(msg.data);

				if (mClientHeartTimeouts.containsKey(uid)) {
					int clientTime = mClientHeartTimeouts.get(uid);
					Log.d(TAG, "HotSpotServer.handleMessage heart beat time = " + clientTime);
					mClientHeartTimeouts.put(uid, (int)(clientTime - 1));
				}
				break;

			case 2:
				if (mDataHandler != null) {
					String data = WLUtils.decode(msg.data);
					mDataHandler.onRecvMsg(data, 0);
				}
				// The acknowledgement carries the incoming pktid; the relay goes to every
				// registered client, the sender included, and as opcode 2 it is tracked for
				// resending.
				sendMessage(102, null, msg.addr, msg.pktid);
				Log.i(TAG ,"WLServer handleMessage() =============OP_SEND_CHAT_MSG send ===============");
				sendMessage(msg.opcode, msg.data, null); //opcode in -> opcode out
				break;

			case 3:
				sendMessage(msg.opcode, msg.data, null);
				break;

			case 7:
				if (mOpStates.containsKey(msg.addr) && mOpStates.get(msg.addr).isWaitOp(msg.opcode)) {
					mOpStates.get(msg.addr).clearWaitOp(msg.opcode);
				}
				break;

			case 9: 
				// A full room still gets a 109 reply echoing the request, but the user is not
				// registered.
				if (!WLDataHandler.isLocalRoomFull()) {

					WLUserInfo user = WLDataHandler.fromJson(WLUtils.decode(msg.data), WLUserInfo.class);

					mClientChannels.put(msg.addr, user.userid);
					mClientHeartTimeouts.put(user.userid, 0);
				}

				sendMessage(109, msg.data, msg.addr, msg.pktid);
				break;

			case 10:

				String userid = WLUtils.decode(msg.data);
				// The user is cleared only when this address is registered under the same user id,
				// so one client cannot remove another.
				if (mClientChannels.containsValue(userid)) {
					String ip = mClientChannels.get(msg.addr);
					if (userid != null && userid.equals(ip)) {
						_clear(msg.addr); 
					}
				}
				sendMessage(110, msg.data, msg.addr, msg.pktid);
				break;

			case 12:
				stop();
					break;
				
			case 102:
			case 109:
			case 110:
				// a response clears the pending request (response op = request op + 100)
				WLOpState opState = mOpStates.get(msg.addr);
				if (opState != null) {
					// Response opcodes are the request opcode plus 100, so 109 gives 9; the wait
					// count drops and the stored message with the same pktid is discarded.
					int reqOp = msg.opcode - 100;
					if (opState.isWaitOp(reqOp)) {
						opState.minusWaitOp(reqOp);
						opState.removeWaitMsg(reqOp, msg.pktid);
					}
				}	
				break;
				
			default:
				Log.e(TAG ,"WLServer.handleMessage ignore " + WLOp.name.get(msg.opcode));
				break;
		}
		
		if (mDataHandler != null) {
			mDataHandler.handleMessage(msg);
		}
	}
	
	/**
	 * Routes one outgoing message by opcode. A null address means every client: heartbeats via
	 * _send_all_heart, opcodes 2, 6, 7, 9 and 10 via tracked _send_all, and 3, 12, 102, 109 and
	 * 110 untracked. Opcodes 8 and 11 go only to a given address, and 11 then forgets that client.
	 * Returns false in every path.
	 */
	public boolean handleSend(WLMessage msg) throws IOException {
		if (msg == null) {
			Log.e(TAG, "WLServer.handleSend msg is null");
		} else {
			Log.i(TAG, "WLServer.handleSend op = " + 
						WLOp.name.get(msg.opcode) + " data = " +
						WLUtils.decode(msg.data) + " addr = " + msg.addr);
			
			if (mDataHandler != null) {
				mDataHandler.handleSend(msg);
			}
			switch (msg.opcode) {
				case 1:
					if (msg.addr == null) {
						_send_all_heart();
					} else {
						// write and _send share the lock so another pool thread cannot put its
						// bytes in mSendBuffer between encoding and sending.
						synchronized (mSendBuffer) {
							write(msg);
							_send(msg.addr);
						}
					}
					break;

				case 2: 
				case 6:
				case 7:
				case 9:
				case 10:
					if (msg.addr == null) {
						_send_all(msg, true);
					} else {
						synchronized (mSendBuffer) {
							write(msg);
							_send(msg.addr);
						}
					}
					break;
				
				case 3:
				case 12:
				case 102:
				case 109:
				case 110:
					if (msg.addr == null) {
						_send_all(msg, false);
					} else {
						synchronized (mSendBuffer) {
							write(msg);
							_send(msg.addr);
						}
					}
					break;

				case 8:
					if (msg.addr != null) {
						synchronized (mSendBuffer) {
							write(msg);
							_send(msg.addr);
						}
					}
					break;

				case 11:
					if (msg.addr != null) {
						synchronized (mSendBuffer) {
							write(msg);
							_send(msg.addr);
						}
						_clear(msg.addr);
					}
					break;
				default:
					Log.e(TAG ,"WLServer.handleSend ignore " + WLOp.name.get(msg.opcode));
					break;
			}
		}
		return false;
	}
	
	/**
	 * Resends requests still unanswered. It acts only for opcode 1, so it runs after each
	 * heartbeat send, both the address-less tick and every per-client heartbeat. For each client
	 * with waiting requests, needResendOp selects the ops due; 2, 9 and 10 resend their stored
	 * messages and 7 sends a fresh copy of the local room info.
	 */
	public void handleResend(int op) throws IOException {
		// resending is driven by the heartbeat
		if (1 == op) {
				for(InetSocketAddress addr : mOpStates.keySet()) {
					WLOpState state = mOpStates.get(addr);
					if (state.hasWaiting()) {
						for (int i = 0; i < resendOps.length; ++i) {
							int waitop = resendOps[i];
							if (state.needResendOp(waitop)) {
								Log.i(TAG, "WLServer.handleResend() resend op = " 
										+ WLOp.name.get(waitop));
								switch(waitop) {
									case 2:
									case 9:
									case 10:
										for (WLMessage msg : state.setItrOp(waitop)) {
											synchronized (mSendBuffer) {
												write(msg);
												_send(addr);
											}
											Log.d(TAG, "==================WLServer.handleResend op = " 
												+ WLOp.name.get(waitop) 
												+ " for addr" + addr 
												+ "================================"); 
										}
										break;
									case 7:
										// resent with the current local room info
										synchronized (mSendBuffer) {
											write(waitop, WLUtils.encode(WLDataHandler.toJson(WLDataHandler.getLocalRoomInfo())));
											_send(addr);
										}
										Log.d(TAG, "====================WLServer.handleResend op = " 
												+ WLOp.name.get(waitop) 
												+ " for addr" + addr 
												+ "================================"); 
										break;
									
									default:
										Log.i(TAG, "WLServer.handleReSend ignore op = " 
										+ WLOp.name.get(resendOps[i]));
										break;
								}
							}
						}
					}
				}
		}	
	}
	
	/**
	 * Builds a pool task that takes one message from the receive or send queue and handles it; it
	 * returns quietly when another task already emptied the queue. The initializer fixes the queue
	 * choice at creation.
	 */
	private Runnable createRunnable(final boolean isRecv) {
		Runnable run = new Runnable() {	
			Queue<WLMessage> msgs;
			boolean sign;
			{
				sign = isRecv;
				if (isRecv) {
					msgs = mRecvMsgs;
				} else {
					msgs = mSendMsgs;
				}
			}
			@Override
			public void run() {
				try {
					WLMessage msg = null;
					msg = msgs.poll();
					if (msg == null) {
						return;
					}
					if (sign) {
						handleMessage(msg);
					} else {
						handleSend(msg);
						handleResend(msg.opcode);
					}
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, "HotSpotServer.handle recv thread exception " + e.getCause() + " " + e.getMessage());
				}
			}
		};
		return run;
	}
}
