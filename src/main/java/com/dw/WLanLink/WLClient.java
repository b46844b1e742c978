/*
 * A UDP client that binds local port 8002 and sends datagrams to port 8001 on the given host.
 * Outgoing messages go into the mSendMsgs queue; incoming datagrams are decoded into mRecvMsgs.
 * start() runs three threads: one in talk() that sends at most one queued message per loop and
 * reads datagrams, one that dispatches received messages through handleMessage, and one that calls
 * handleSend and then handleResend. Both talk() and the send thread take from mSendMsgs, so each
 * message is sent by whichever thread takes it first. mOpState records requests that wait for an
 * acknowledgement, and the volatile mShouldStop flag ends all three loops.
 */
package com.dw.WLanLink;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

public class WLClient extends WLTransfer {
	/**
	 * Milliseconds per select call, so talk() checks the send queue and the stop flag at least
	 * this often.
	 */
	private static final int SELECT_TIMEOUT = 10;
	/**
	 * Used for both ByteBuffers and both socket buffers; a datagram larger than this is truncated
	 * by DatagramChannel.receive.
	 */
	private static final int BUFFER_SIZE = 32 * 1024;

	private Selector mSelector = null;
	private DatagramChannel mChannel = null;

	private Thread mSelectThread = null;
	private Thread mSendThread = null;
	private Thread mRecvThread = null;
	private InetSocketAddress mServerIsa = null;

	volatile boolean mShouldStop = false;
	private WLOpState mOpState = null;
	ExecutorService mThreadPoolExecutor = null;

	/**
	 * The constructor never throws; if socket setup fails it sets mError to 1, so callers must
	 * check mError before calling start().
	 */
	public WLClient(String ip, boolean keepalive, boolean reconnect) {  
		Log.d("WLMgr", "HotSpotClient.creator......" + ip);

		mSendBuffer = ByteBuffer.allocate(BUFFER_SIZE);
		mReceiveBuffer = ByteBuffer.allocate(BUFFER_SIZE);

		mSendMsgs = new LinkedBlockingQueue<WLMessage>();
		mRecvMsgs = new LinkedBlockingQueue<WLMessage>();

		mOpState = new WLOpState();
		if (!keepalive) {
			if (!_try_connect(ip)) {
				mError = 1;
			}
		} else {
			if (!_try_connect(ip)) {
				mError = 1;
			}
		}

	}

	/**
	 * Despite its name this makes no connection: it opens a UDP channel, records the server
	 * address, binds local port 8002 and sets non-blocking mode. On any exception it closes the
	 * channel and returns false.
	 */
	private boolean _try_connect(String host) {
		boolean ret = true;
		Log.d("WLMgr", "_try_connect() " + host);

		try {
			mChannel = DatagramChannel.open();
			mChannel.socket().setReceiveBufferSize(BUFFER_SIZE);
			mChannel.socket().setSendBufferSize(BUFFER_SIZE);

			InetAddress serverIp = InetAddress.getByName(host);
			mServerIsa = new InetSocketAddress(serverIp, 8001);

			// Address reuse must be set before bind to have any effect.
			mChannel.socket().setReuseAddress(true);
			InetSocketAddress sourceIsa = new InetSocketAddress(8002);
			mChannel.socket().bind(sourceIsa);

			mChannel.configureBlocking(false);
			mSelector = Selector.open();

			Log.d("WLMgr", "HotSpotClient creator connect success!!!"
					+ mServerIsa.toString());
		} catch (Exception e) {
			ret = false;
			Log.d("WLMgr", "HotSpotClient creator connect exception!!!"
					+ e.getCause() + e.getMessage() + e.getClass() + e.toString());
			e.printStackTrace();
			if (mChannel != null) {
				try {
					mChannel.close();
				} catch (IOException ce) {
					ce.printStackTrace();
				}
			}
		}
		return ret;
	}

	/**
	 * Opens a blocking TCP channel to port 8001 on the host and returns true only if the connect
	 * call succeeds.
	 */
	private boolean _try_tcp_connect(String host) {
		boolean ret = true;
		Log.d("WLMgr", "_try_tcp_connect() " + host);

		try {
			SocketChannel channel = SocketChannel.open();
			InetAddress serverIp = InetAddress.getByName(host);
			channel.connect(new InetSocketAddress(serverIp, 8001));

			Log.d("WLMgr",
					"HotSpotClient creator connect success!!!"
							+ InetAddress.getLocalHost());
		} catch (Exception e) {
			ret = false;
			Log.d("WLMgr", "HotSpotClient creator connect exception!!!"
					+ e.getCause() + e.getMessage() + e.getClass() + e.toString());
			e.printStackTrace();
		}
		return ret;
	}

	public void start() {
		Log.d("WLMgr", "HotSpotClient start()...... running = "
				+ mIsRunning);
		// Prevents a second set of threads from being started on the same sockets.
		if (mIsRunning) {  
			return;
		}

		mSelectThread = new Thread() {
			@Override
			public void run() {
				Log.d("WLMgr",
						"HotSpotClient mWorkThread run()......" + mShouldStop);

				try {
					talk();
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("WLMgr", "HotSpotClient.mDataThread.run exception"
							+ e + " e.msg = " + e.getMessage());

				}

				Log.d("WLMgr",
						"HotSpotClient mWorkThread run() end" + mShouldStop);

				// Whether talk() returns normally or throws, the handler is told and mShouldStop
				// is set, so the other two threads also leave their loops.
				if (mDataHandler != null) {
					mDataHandler.onStopped();
				}

				mShouldStop = true;
			}
		};
		mSelectThread.start();

		mRecvThread = new Thread() {
			@Override
			public void run() {
				Log.d("WLMgr",
						"HotSpotClient mRecvThread run()......" + mShouldStop);
				while (!mShouldStop) {
					try {
						// Checking size() before take() means take() never blocks, so the loop
						// keeps seeing mShouldStop; the cost is that the loop spins while the
						// queue is empty.
						if (mRecvMsgs.size() > 0) {
							WLMessage msg = ((LinkedBlockingQueue<WLMessage>) mRecvMsgs).take();
							handleMessage(msg);
						}
					} catch (IOException e) {
						e.printStackTrace();
						Log.d("WLMgr",
								"HotSpotClient.mRecvThread.run exception" + e
										+ " e.msg = " + e.getMessage());

					} catch (InterruptedException e) {
						Log.d("WLMgr",
								"HotSpotClient.mRecvThread.run exception 2" + e
										+ " e.msg = " + e.getMessage());
						e.printStackTrace();
					}
				}
				Log.d("WLMgr", "HotSpotClient mRecvThread run() end"
						+ mShouldStop);
			}
		};
		mRecvThread.start();

		mSendThread = new Thread() {
			@Override
			public void run() {
				Log.d("WLMgr",
						"HotSpotClient mSendThread run()......" + mShouldStop);
				while (!mShouldStop) {
					try {
						if (mSendMsgs.size() > 0) {
							WLMessage msg = ((LinkedBlockingQueue<WLMessage>) mSendMsgs).take();
							handleSend(msg);
							// Called after every send with the sent opcode; handleResend does
							// nothing unless that opcode is 1.
							handleResend(msg.opcode);
						}
					}  catch (IOException e) {
						e.printStackTrace();
						Log.d("WLMgr",
								"HotSpotClient.mSendThread.run exception" + e
										+ " e.msg = " + e.getMessage());

					} catch (InterruptedException e) {
						Log.d("WLMgr",
								"HotSpotClient.mSendThread.run exception 2" + e
										+ " e.msg = " + e.getMessage());
						e.printStackTrace();
					}
				}
				Log.d("WLMgr", "HotSpotClient mSendThread run() end"
						+ mShouldStop);
			}
		};
		mSendThread.start();

		if (mDataHandler != null) {
			mDataHandler.onStarted();
		}

		mIsRunning = true;
		// Message 8 is rescheduled 30 s ahead here, and handleMessage reschedules it each time
		// opcode 1 arrives, so it fires only after 30 s with no opcode 1.
		WLUtils.getHandler().removeMessages(8);
		WLUtils.getHandler().sendEmptyMessageDelayed(8, 30 * 1000);
	}

	@Override
	public void stop() {
		Log.d("WLMgr", "HotSpotClient stop......");
		// The opcode 10 message carrying the local user id is only queued; the 200 ms sleep gives
		// a sending thread time to transmit it before the flags are set and the sockets are
		// closed.
		WLMessage msg = WLMessage.create(10,
				WLUtils.encode(WLDataHandler.getLocalUserInfo().userid), null);
		sendMessage(msg);
		WLUtils.trySleep(200);

		mIsRunning = false;
		mShouldStop = true;

		try {
			if (mSelector != null && mChannel != null) {
				mChannel.disconnect();
				mSelector.close();
				mChannel.close();
			}
		} catch (IOException e) {
			Log.d("WLMgr",
					"HotSpotClient stop() exception " + e.getCause());
			e.printStackTrace();
		}
	}

	/**
	 * The channel is registered for reads only; outgoing data is sent directly through _send
	 * rather than on write readiness.
	 */
	private void talk() throws Exception {
		Log.d("WLMgr", "HotSpotClient talk......");

		SelectionKey key = mChannel.register(mSelector, SelectionKey.OP_READ);

		while (!mShouldStop && mSelector.isOpen()) {
			try {
				if (mSendMsgs.size() > 0) {
					WLMessage msg = ((LinkedBlockingQueue<WLMessage>) mSendMsgs).take();
					handleSend(msg);
				}

				// A return of 0 means the select timed out, so the loop goes back to check the
				// send queue and the stop flag.
				if (mSelector.select(SELECT_TIMEOUT) == 0) {
					continue;
				}

				if (!mSelector.isOpen()) {
					Log.d("WLMgr", "HotSpotClient.talk selector closed ");
					return;
				}

				Iterator<SelectionKey> iterator = null;
				try {
					iterator = mSelector.selectedKeys().iterator();
				} catch (Exception e) {
					Log.e("WLMgr",
							"HotSpotClient.talk selectedKeys() exception "
									+ e.getCause() + " msg = " + e.getMessage());
					e.printStackTrace();
				}

				while (iterator.hasNext()) {
					key = (SelectionKey) iterator.next();

					if (!key.isValid()) {
						Log.d("WLMgr",
								"HotSpotClient.talk()...... invalid event");
						;
					} else if (key.isConnectable()) {
						Log.d("WLMgr",
								"HotSpotClient.talk()...... connect event");
						;
					} else if (key.isReadable()) {
						Log.d("WLMgr",
								"HotSpotClient.talk()...... readable event");
						_receive(key);

					} else if (key.isWritable()) {
						Log.d("WLMgr",
								"HotSpotClient.talk()...... write event");
						key.interestOps(key.interestOps()
								& ~SelectionKey.OP_WRITE);
						;
					}

					// The key must be removed from the selected set, or the next select would
					// report it again.
					iterator.remove();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("WLMgr", "HotSpotClient.service exception" + e
						+ " e.msg = " + e.getMessage());
				key.cancel();
				key.channel().close();
				return;
			} catch (CancelledKeyException e) {
				e.printStackTrace();
				Log.e("WLMgr", "HotSpotClient.talk exception 2" + e
						+ " e.msg = " + e.getMessage());
				key.cancel();
				key.channel().close();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("WLMgr", "HotSpotClient.talk exception 3" + e
						+ " e.msg = " + e.getMessage());
				key.cancel();
				key.channel().close();
				return;
			}
		}

		Log.d("WLMgr",
				"HotSpotClient.talk 0 selector closed =  "
						+ mSelector.isOpen());
	}

	public WLOpState getOpState() {
		return mOpState;
	}

	/**
	 * The key argument is ignored. flip() exposes the bytes that write() has placed in the buffer,
	 * send() transmits them as one datagram to the server, and compact() resets the buffer for the
	 * next write. For example, 40 buffered bytes give position 0 and limit 40, and after the send
	 * and compact the position is 0 again. Locking the buffer keeps this sequence from
	 * interleaving when talk() and the send thread both call _send.
	 */
	private void _send(SelectionKey key) throws IOException 
	{
		Log.d("WLMgr", "HotSpotClient _send......" + mServerIsa);
		synchronized (mSendBuffer) {
			Log.d("WLMgr", "HotSpotClient._send start");
			mSendBuffer.flip();
			mChannel.send(mSendBuffer, mServerIsa);
			mSendBuffer.compact();
			Log.d("WLMgr", "HotSpotClient._send end");
		}
	}

	/**
	 * This only enqueues the message; put() on an unbounded LinkedBlockingQueue does not wait for
	 * space.
	 */
	@Override
	public void sendMessage(WLMessage msg)
	{
		try {
			((LinkedBlockingQueue<WLMessage>) mSendMsgs).put(msg);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Log.e("WLMgr", " sendMessage() exception ========"+e.getCause()+e.getMessage());
		}
	}

	/**
	 * Reads one datagram and decodes every message packed into it. On a non-blocking channel
	 * receive() returns null when no datagram is available; this is treated as a disconnect, so
	 * the channel is closed and the IOException ends talk().
	 */
	private void _receive(SelectionKey key) throws IOException,
			InterruptedException {
		DatagramChannel channel = (DatagramChannel) key.channel();
		mReceiveBuffer.clear();
		SocketAddress sa = channel.receive(mReceiveBuffer);

		if (sa == null) {
			Log.d("WLMgr", "HotSpotClient.receive disconnect "
					+ mChannel.socket().getInetAddress() + ":"
					+ mChannel.socket().getPort());
			key.cancel();
			mChannel.close();
			throw new IOException();
		}

		Log.d("WLMgr", "HotSpotClient receive......sa" + sa);
		if (mReceiveBuffer.position() != 0) {
			mReceiveBuffer.flip();
		}

		// msgLen counts the undecoded bytes; each message takes its data length plus a 12-byte
		// header of three ints. For example, a 52-byte datagram holding messages with data lengths
		// 8 and 20 goes 52 - 20 = 32 and then 32 - 32 = 0, which ends the loop.
		int msgLen = mReceiveBuffer.limit();

		while (mReceiveBuffer.hasRemaining() && msgLen > 0) {
			WLMessage msg = decodeMessage(mReceiveBuffer);
			// A null result (an incomplete message) or an unknown opcode stops decoding, and the
			// rest of the datagram is dropped.
			if (msg == null) {
				Log.d("WLMgr", "WLClient receive......SEGMENT");
				break;
			}

			if (msg.opcode <= 0 || WLOp.name.get(msg.opcode) == null) {
				Log.d("WLMgr", "WLClient receive......invalid op = "
						+ msg.opcode);
				break;
			}

			((LinkedBlockingQueue<WLMessage>) mRecvMsgs).put(msg); 
			msgLen -= msg.len + 3 * 4;
		}
	}

	/**
	 * Runs on the receive thread. Opcodes 1 and 12 are sent back to the server; opcode 1 also
	 * restarts the 30 s timer and spends one mNetInfoCnt count on a network info update. After the
	 * switch, every non-null message, including ignored opcodes, is passed to mDataHandler.
	 */
	private void handleMessage(WLMessage msg) throws IOException {
		if (msg == null) {
			Log.e("WLMgr", "WLClient.handleMessage msg is null");
			return;
		}

		Log.d("WLMgr", "WLClient.handleMessage" + " op = "
				+ WLOp.name.get(msg.opcode) + " data = "
				+ WLUtils.decode(msg.data));

		switch (msg.opcode) {
		case 1: {
			sendMessage(msg.opcode, msg.data, null);
			WLUtils.getHandler().removeMessages(8);
			WLUtils.getHandler().sendEmptyMessageDelayed(8, 30 * 1000);
			if (mNetInfoCnt > 0) {
				WLanProxy.updateNetInfo(WLMgr.inst().getSSID());
				mNetInfoCnt--;
			}
		}
			break;

		case 12: {
			sendMessage(msg.opcode, msg.data, null);
		}
			break;

		// acknowledgements: opcode - 100 is the acknowledged request
		case 102:
		case 109:
		case 110: {
			// For example, ack 109 decrements the wait count for opcode 9 and removes the stored
			// message with the matching pktid.
			if (mOpState.isWaitOp(msg.opcode - 100)) {
				mOpState.minusWaitOp(msg.opcode - 100);
				mOpState.removeWaitMsg(msg.opcode - 100, msg.pktid);
			}

		}
			break;

		case 2: {
			if (mDataHandler != null) {
				mDataHandler.onRecvMsg(WLUtils.decode(msg.data), 0);
			}

			// The 102 reply reuses the incoming pktid, so the sender can match it to the stored
			// message.
			sendMessage(102, null, null, msg.pktid);
		}
			break;
			
		// Closing the channel makes talk() end through its closed-selector or exception path, and
		// the stop flag ends the other two loops.
		case 11: {
			mChannel.keyFor(mSelector).cancel();
			mChannel.close();
			mShouldStop = true;
		}
			break;

		default:
			Log.e("WLMgr", "WLClient.handleMessage ignore "+ WLOp.name.get(msg.opcode));
			break;
		}

		if (mDataHandler != null) {
			mDataHandler.handleMessage(msg);
		}
	}

	/**
	 * mDataHandler sees each message before it is written. Opcodes 2, 3, 6, 9 and 10 are
	 * registered as waiting before they are sent, so an acknowledgement that arrives quickly still
	 * finds its wait entry. Opcodes this switch does not list are logged and never sent.
	 */
	public void handleSend(WLMessage msg) throws IOException {
		if (msg == null) {
			Log.e("WLMgr", "WLClient.handleSend msg is null");
			return;
		}

		Log.d("WLMgr", "WLClient.handleSend" + " op = "
				+ WLOp.name.get(msg.opcode) + " data = "
				+ WLUtils.decode(msg.data) + " " + msg.addr);

		if (mDataHandler != null) {
			mDataHandler.handleSend(msg);
		}

		switch (msg.opcode) 
		{
		case 1:
		{
			write(msg);
			_send(null);
		}
		break;
		
		case 7: {
			write(msg);
			_send(null);
		}
			break;
	
		
		case 2: 
		{
			// waiting for send ack, message kept for resend
			mOpState.addWaitOp(msg.opcode);
			mOpState.addWaitMsg(msg);
			mOpState.updasteWaitTime(msg.opcode);
			write(msg);
			_send(null);
		}
			break;
	
		case 3: 
		case 6:
		case 9: 
		case 10: 
		{
			// waiting for send ack
			mOpState.addWaitOp(msg.opcode);
			mOpState.updasteWaitTime(msg.opcode);
			write(msg);
			_send(null);
		}
			break;
	
		case 12: 
		{
			write(msg);
			_send(null);
			if (mDataHandler != null) {
				WLUserInfo user = WLDataHandler.getLocalUserInfo();
				// The leave notice goes to mDataHandler only after the datagram has been sent.
				mDataHandler.onLeave(user);
			}
		}
			break;

		case 102:
		case 109: 
		case 110: 
		{
			write(msg);
			_send(null);
		}	
			break;

		default:
			Log.e("WLMgr", "WLClient.handleSend ignore "+ WLOp.name.get(msg.opcode));
			break;
		}
	}

	/**
	 * Runs only when an opcode 1 reply has just been sent, so resends happen at the rate opcode 1
	 * arrives from the server. For each op that mOpState reports as overdue, a new message is
	 * queued. Opcodes 9, 10 and 3 carry freshly built JSON for the local user, and opcode 6
	 * carries no data. Because each resend passes through handleSend again, its wait time is
	 * refreshed there.
	 */
	public void handleResend(int sendmsgopcode) throws IOException {
		if (1 == sendmsgopcode
				&& mOpState.hasWaiting())
		{
			if (mOpState.needResendOp(9))
			{
				sendMessage(9, WLUtils.encode(WLDataHandler.toJson(WLDataHandler.getLocalUserInfo())), null);
				Log.d("WLMgr", "======================WLClient.handleResend op = "+ WLOp.name.get(9)+ "================================");
			}
			
			if(mOpState.needResendOp(10))
			{
				sendMessage(10, WLUtils.encode(WLDataHandler.toJson(WLDataHandler.getLocalUserInfo())), null);
				Log.d("WLMgr", "======================WLClient.handleResend op = "+ WLOp.name.get(10)+ "================================");
			}
			
			if (mOpState.needResendOp(2))
			{
				// Each stored opcode 2 message is resent with its original pktid, so the matching
				// 102 ack removes the right entry.
				for(WLMessage tmp : mOpState.setItrOp(2))
				{
					if(tmp!=null)
					{
						sendMessage(2, tmp.data, null, tmp.pktid);
						Log.d("WLMgr", "=======================WLClient.handleResend op = "+ WLOp.name.get(2)+ "================================");
					}
				}
			}
			
			if(mOpState.needResendOp(6))
			{
				sendMessage(6, null, null);
				Log.d("WLMgr", "======================WLClient.handleResend op = "+ WLOp.name.get(6)+ "================================");
			}
			
			if(mOpState.needResendOp(3))
			{
				mOpState.addWaitOp(3);
				{
					sendMessage(3, WLUtils.encode(WLDataHandler.toJson(WLDataHandler.getLocalUserInfo())), null);
					Log.d("WLMgr", "======================WLClient.handleResend op = "+ WLOp.name.get(3)+ "================================");
				}
			}
		}
	}

}
