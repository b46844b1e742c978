package com.dw.WLanLink;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Scans the local /24 network for rooms. Four threads send OP_GET_RINFO probes to each host
 * address, and one thread decodes the replies that arrive on port 18001 into WLRoomInfo entries.
 */
public class WLFetcher extends WLTransfer
{	
	private static final int BUFFER_SIZE = 32 * 1024;
	/**
	 * 2048 bytes: one buffer per send thread, indexed the same way as mSendThreads.
	 */
	private static final int SMALL_BUFFER_SIZE = 1 * 1024 * 2;
	
	private Selector mSelector = null;
	private DatagramChannel mChannel = null;
	WLRoomInfo mInfo = null;
	InetSocketAddress mServerIsa = null;
	private WLMessageListener mListener;
	
	private volatile boolean mRunning = false;
	private Thread mRecvThread = null;
	private Handler sHandler = null;
	
	private DatagramSocket mDSock = null;
	/**
	 * One flag per send thread. fetch() sets all four so each thread sweeps its 64-address range
	 * once more.
	 */
	private boolean[] mSendRestart = new boolean[4];
	private Object lock = new Object();
	Thread[] mSendThreads = new Thread[4];
	private static final int MSG_SCAN_OVER = 1;
	private static final int MSG_SEND_BR = 2;
	
	private ByteBuffer[] mSendBuffers = {
			ByteBuffer.allocate(SMALL_BUFFER_SIZE),
			ByteBuffer.allocate(SMALL_BUFFER_SIZE),
			ByteBuffer.allocate(SMALL_BUFFER_SIZE), 
			ByteBuffer.allocate(SMALL_BUFFER_SIZE)};
	
	public WLFetcher(WLMessageListener listener) {
		
		
		Log.d("WLMgr", "WLFetcher.creator......listener = " + listener);
		mReceiveBuffer = ByteBuffer.allocate(BUFFER_SIZE);
		((Buffer) mReceiveBuffer).clear();
		mSendMsgs = new LinkedBlockingQueue<WLMessage>();
		mRecvMsgs = new LinkedBlockingQueue<WLMessage>();
		mListener  = listener;
		
		sHandler = new Handler() {
		
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				Log.d("WLMgr", "WLFetcher.handleMessage() " + msg + " stopscan = " + WLMgr.isScanStopped());
				switch (msg.what) {
				case MSG_SCAN_OVER:
					Log.d("WLMgr", "WLFetcher.handleMessage.MSG_SCAN_OVER");
					break;
				
				case MSG_SEND_BR:
					Log.d("WLMgr", "WLFetcher.handleMessage.MSG_SEND_BR");
					break;
					
				default:
					break;
				}
			}
		};
		
		try {
			// Created unbound so reuse-address is set before bind. Both this socket and mChannel
			// bind port 18001, so reuse must be on for both.
			mDSock = new DatagramSocket(null);
			mDSock.setReuseAddress(true);
			mDSock.bind(new InetSocketAddress(18001));
			mChannel = DatagramChannel.open();
			mChannel.socket().setReceiveBufferSize(BUFFER_SIZE);
			mChannel.socket().setSendBufferSize(BUFFER_SIZE);
			mChannel.socket().setReuseAddress(true);
			// bind local address to send broadcast and receive return package.
			mChannel.socket().bind(new InetSocketAddress(18001));
			
			String strip = WLMgr.inst().getStrIp();
			String[] iparray = strip.split("\\.");
			String server_ip_f = iparray[0] + "." + iparray[1] + "." + iparray[2] + "." + "255"; // end with 255 as broadcast address.
			InetAddress addr = InetAddress.getByName(server_ip_f);
			mServerIsa = new InetSocketAddress(addr, 8001);
			
			// In non-blocking mode receive() returns null when nothing is waiting, so the receive
			// loop can keep re-checking mRunning.
			mChannel.configureBlocking(false);
			mSelector = Selector.open();
			mChannel.socket().setBroadcast(true);/* must set true on before to allow broadcast */
			mChannel.register(mSelector, SelectionKey.OP_READ);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("WLMgr", "WLFetcher.fetch......excep" + e.getCause());
		}
		
		
	}
	
	/**
	 * The argument is replaced by WLMgr's current IP. Returns false only when that IP is null or
	 * empty, or the channel could not be opened. Threads are created once; later calls only re-arm the sweeps.
	 */
	public boolean fetch(String strip)
	{
		Log.d("WLMgr", "WLFetcher.fetch......" + strip);	
		boolean ok = false;
		strip = WLMgr.inst().getStrIp();
		if (strip == null || strip.isEmpty() || mChannel == null)
		{
			return ok;
		}
		
		ok = true;
		mRunning = true;
		if (mRecvThread == null)
		{
			mRecvThread = new Thread(new Runnable() {
				@Override
				public void run()
				{
					Log.i("WLMgr", "select fetch run begin");
					while (mRunning)
					{
						synchronized (mReceiveBuffer)
						{
							SocketAddress sa = null;
							try
							{
								((Buffer) mReceiveBuffer).clear();
								sa = mChannel.receive(mReceiveBuffer);
								if (sa == null) // no data .
									continue;
							} catch (IOException e1)
							{
								e1.printStackTrace();
								Log.d("WLMgr", "WLFetcher.fetch...... excep 1" + e1.getCause());
							}
							
							// Flip only when receive wrote bytes, so decoding reads from 0 up to
							// the end of the datagram.
							if (mReceiveBuffer.position() != 0)
								((Buffer) mReceiveBuffer).flip(); // to readable state.
							
							while (mReceiveBuffer.hasRemaining())
							{
								WLMessage msg = decodeMessage(mReceiveBuffer);
								// A null or OP_NONE result stops decoding the rest of this
								// datagram.
								if (msg == null || msg.opcode == WLOp.OP_NONE) // fragement msg
								{
									Log.d("WLMgr", "WLFetcher receive...... fragment");
									break;
								} else 
								if (mRunning) {
									// Each message body is a WLRoomInfo in JSON. While running, it
									// is stored in both WLDataHandler and WLMgr's scan list.
									WLRoomInfo wrinfo = (WLRoomInfo) WLDataHandler.fromJson(WLUtils.decode(msg.data), WLRoomInfo.class);
									WLDataHandler.addRoomInfo(wrinfo);
									WLMgr.inst().addScanRoom(wrinfo);
									Log.i("WLMgr", " WLFetcher fetch " + WLUtils.decode(msg.data) + " sa = " + sa.toString());
								}
							}
						}
					} // end of while case.
					Log.i("WLMgr", "select fetch run end");
				}
			});
			mRecvThread.start();
		}
			
		/* send buffer array. */
		synchronized (lock) {
			for (int i=0; i<mSendRestart.length; ++i)
				mSendRestart[i] = true;
		}
		
		// clear buffer .
		for (int i = 0; i < mSendBuffers.length; ++i) { // send buffer .
			((Buffer) mSendBuffers[i]).clear();
		}
			
		if (mSendThreads[0] == null)
		{
			String[] iparray = strip.split("\\.");
			// For example "192.168.1." followed by j.
			final String server_ip_f = iparray[0] + "." + iparray[1] + "." + iparray[2] + "."; // network prefix, the 4th section is appended per probe.
			for (int i=0; i<mSendThreads.length; ++i) {
				final int c_turn = i;
				mSendThreads[i] = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						Log.i("WLMgr", "begin scan each ip in network section");// 192.168.1.ip
						while (mRunning)
						{
							boolean restart;
							synchronized (lock) {
								restart = mSendRestart[c_turn];
								mSendRestart[c_turn] = false;
							}
							if (restart) {
								// Thread c_turn covers j from c_turn*64 to c_turn*64+63: thread 0
								// takes 0..63, thread 3 takes 192..255. The values 0 and 255 are
								// skipped because they are the network and broadcast addresses.
								for (int j = c_turn * 64; j < c_turn * 64 + 64; /* range stands for ip 4th section */ ++j) {
									if (j == 0 || 255 == j)
										continue;
									
									try
									{
										String server_ip_f1 = server_ip_f + j;
										sendOne(server_ip_f1, mSendBuffers[c_turn]);
									} catch (Exception e) { // shield error.
										e.printStackTrace();
									}
								}
								// Cleared before the sweep. The thread then polls every 100 ms
								// until fetch() re-arms it or mRunning turns false.
								continue;
							}
							WLUtils.trySleep(100);
						}
						Log.i("WLMgr", "scan loop thread run end");
					}
				});
				mSendThreads[i].start();
			}
		} /* ip send end*/
				
		return ok;
	}

	/**
	 * Closes the channel, selector and probe socket. The threads leave their loops the next time
	 * they check mRunning.
	 */
	public void destory() {
		Log.d("WLMgr", "WLFetcher stop......");
		mRunning = false;
		try {
			if (mChannel != null) {
				mChannel.socket().close();
				mChannel.close();
			}
			if (mSelector != null)
				mSelector.close();
			if (mDSock != null)
				mDSock.close();
		} catch (IOException e) {
			Log.d("WLMgr", "WLFetcher stop() exception " + e.getCause());
			e.printStackTrace();
		}
	}
	
	/**
	 * Ends the loops without closing any socket. Clearing the thread fields lets the next fetch() start
	 * new receive and send threads.
	 */
	@Override
	public void stop()
	{
		Log.i("WLMgr", " fetcher stop()");
		mRunning = false;
		mRecvThread = null;
		for (int i = 0; i < mSendThreads.length; ++i)
			mSendThreads[i] = null;
		sHandler.removeMessages(MSG_SEND_BR);
		sHandler.removeMessages(MSG_SCAN_OVER);
	}
	
	/**
	 * Locks buffer idx for the whole write-send cycle. compact() keeps any bytes the channel did
	 * not send at the front of the buffer. Returns the number of bytes sent.
	 */
	public int send(WLMessage msg, int idx) throws IOException
	{
		int bytes_read = 0;
		synchronized (mSendBuffers[idx])
		{
			write(msg.opcode, msg.data, mSendBuffers[idx]);
			((Buffer) mSendBuffers[idx]).flip(); // after reading, use position() to read data.
			bytes_read = mChannel.send(mSendBuffers[idx], msg.addr);
			mSendBuffers[idx].compact();
		}
		
		return bytes_read;
	}
	
	/**
	 * Always returns 0. Errors are logged and swallowed so one bad address does not end a sweep.
	 */
	public int sendOne(String ipstr, ByteBuffer buffer) { // hope only run one thread.
		byte[] brdcst = null;
		int result = 0;
		try {
			((Buffer) buffer).clear(); // only do one thread at one time.
			
			DatagramSocket client = mDSock;
			brdcst = "safs".getBytes();
			
			InetAddress serverip_f = InetAddress.getByName(ipstr);			
			
			WLMessage msg = WLMessage.create(WLOp.OP_GET_RINFO, null, null);
			write(msg.opcode, msg.data, buffer);
			 
			// 12 bytes of header precede the message body.
			DatagramPacket dp = new DatagramPacket(buffer.array(), msg.len + 12, serverip_f, 8001);

			client.setSoTimeout(10);
			client.send(dp);
		}
		catch(final Exception e) { // shield error .
			Log.e("WLMgr", "sendOne  exception 2-2" + e.getCause() + e.getMessage());
		}
		
		/* send end. */
		return result;
	}
}
