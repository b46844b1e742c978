/*
 * Frames messages for the LAN link with a 12-byte header and holds the queues, buffers, fragment
 * state and data handler that transfer subclasses share. The write methods pack a message into a
 * send buffer through encodeMessage, clearing the buffer first when the frame would not fit.
 * decodeMessage reads one frame per call from a receive buffer and reassembles payloads spanning
 * several reads through mFragMsg and the SIGNAL_SEGMENT bits of mSignal. sendMessage(WLMessage)
 * here only logs an error, so the convenience overloads depend on a subclass overriding it.
 */
package com.dw.WLanLink;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WLTransfer {

	protected final static String TAG = "WLMgr";
	
	protected static final int HEARTBEAT_CHECK = 1;
	protected static final int BEAT_INTERVAL = 3000;

	private final static int MASK = 0xffff;
	public final static int PKG_HEADER_SIZE = 12;

	public final static int ERROR_NONE = 0;
	public final static int ERROR_CREATE_FAILED = 1;


	protected final static int SIGNAL_NONE = 0;
	protected final static int SIGNAL_SEND = 1;
	protected final static int SIGNAL_HEARTBEAT = 2;
	protected final static int SIGNAL_SEGMENT = 3;


	protected int mSignal = SIGNAL_NONE;

	protected enum Target{Single,Group};

	protected Queue<WLMessage> mRecvMsgs;
	protected Queue<WLMessage> mSendMsgs;

	protected Charset mCharset = Charset.forName("GBK");
	protected ByteBuffer mSendBuffer = null;
	protected ByteBuffer mReceiveBuffer = null;

	protected WLDataHandler mDataHandler = null;
	
	protected boolean mIsRunning = false;
	protected int mError = 0;

	protected ConcurrentLinkedQueue<WLMessage> mOpMsgs = new ConcurrentLinkedQueue<WLMessage>();

	/**
	 * Reused holder for a payload split across reads: while a fragment is pending, len counts the
	 * bytes still missing and data is sized to the full payload.
	 */
	protected WLMessage mFragMsg = new WLMessage();

	protected int mNetInfoCnt = 10;

	WLTransfer() {
	}

	public int getError() {
		return mError;
	}

	public boolean isRunning() {
		return mIsRunning;
	}

	protected void write(WLMessage msg) {
		int len = 0;
		
		if(msg.data != null)
			len = msg.data.length;
		
		// Locks on the buffer so concurrent writers cannot interleave frames; when header plus
		// payload would reach or pass capacity, the buffer is cleared and bytes not yet sent are
		// discarded.
		synchronized(mSendBuffer) {
			if(mSendBuffer.position() + PKG_HEADER_SIZE + len >= mSendBuffer.capacity()) 
				mSendBuffer.clear();
			
			if(msg.opcode == 10) {
				int total = 0 + len;
			}
			
			WLMessage newMsg = new WLMessage();
			newMsg.len = len;
			newMsg.opcode = msg.opcode;
			newMsg.data = msg.data;
			newMsg.pktid = msg.pktid;
			
			encodeMessage(newMsg, mSendBuffer);
		}
	}
	
	protected void write(int opcode, byte[] data) {
		int len = 0;		
		if(data != null)
			len = data.length;
		
		synchronized(mSendBuffer) {
			if(mSendBuffer.position() + PKG_HEADER_SIZE + len >= mSendBuffer.capacity()) 
				mSendBuffer.clear();
			
			WLMessage newMsg = new WLMessage();
			newMsg.len = len;
			newMsg.opcode = opcode;
			newMsg.data = data;
			encodeMessage(newMsg, mSendBuffer);
		}
	}
	
	protected void write(int opcode, byte[] data, ByteBuffer buffer) {
		int len = 0;		
		if(data != null)
			len = data.length;

		// Unlike the other write overloads this one takes no lock, so the caller must own the
		// buffer.
		if(buffer.position() + PKG_HEADER_SIZE + len >= buffer.capacity()) 
			buffer.clear();

		WLMessage newMsg = new WLMessage();
		newMsg.len = len;
		newMsg.opcode = opcode;
		newMsg.data = data;
		encodeMessage(newMsg, buffer);
	}
	
	public void setReceiveListener(WLMessageListener listener) {
		Log.d(TAG, "HotspotTransfer setReceiveListener......" + listener);
		// The listener has to be a WLDataHandler; any other WLMessageListener makes this cast
		// throw ClassCastException.
		mDataHandler = (WLDataHandler) listener;
	}	
	
	public void handleSend(int opcode, byte[] data) throws IOException {

	}
	
	public void sendMessage(WLMessage msg) {
		Log.e(TAG, " sendMessage() should not call this func");
	}
	
	public void sendMessage(int opcode, byte[] data, InetSocketAddress addr) {
		WLMessage msg = new WLMessage();
		msg.opcode = opcode;
		msg.data = data;
		msg.addr = addr;
		sendMessage(msg);
	}
	
	public void sendMessage(int opcode, byte[] data, InetSocketAddress addr, long pktid) {
		WLMessage msg = new WLMessage();
		msg.opcode = opcode;
		msg.data = data;
		msg.addr = addr;
		msg.pktid = pktid;
		sendMessage(msg);
	}

	//								 	  WLMessage
	//	|----------------------------------------------------------------------------------------------------------|
	//	| len(unsigned short)(help to find the end of the message) | op code(unsigned short) | pkt id(long) |
	//	|----------------------------------------------------------------------------------------------------------|

	public static void encodeMessage(WLMessage in, ByteBuffer bybuf) {
		if(bybuf.position() + PKG_HEADER_SIZE > bybuf.capacity()) {
			Log.e(TAG, "encodeMessage() buf overflow error!!!!!");
			bybuf.clear();
		}

		// Packs the length into the high 16 bits and the opcode into the low 16, e.g. len 5 and
		// opcode 3 give 0x00050003; only the low 16 bits of each are kept, so a length of 70000 is
		// stored as 4464.
		int s = ((in.len & MASK) << 16) | (in.opcode & MASK);
		
		bybuf.putInt(s);
		bybuf.putLong(in.pktid);
		
		if(in.data != null)
			bybuf.put(in.data);
	}

	public WLMessage decodeMessage(ByteBuffer bybuf) {

		WLMessage msg = null;

		Log.d(TAG, "HotspotTransfer.decodeMessage limit = " + bybuf.limit() + " pos" + bybuf.position());
		
		// Bytes at the front of the buffer continue the pending fragment at offset data.length -
		// len: for a 100-byte payload with 40 bytes in the first read, a 30-byte read lands at
		// offset 40 leaving len 30, and the last 30 bytes land at offset 70, len returns to 100
		// and mFragMsg is returned.
		if((mSignal & SIGNAL_SEGMENT) == SIGNAL_SEGMENT) {
			int buflen = bybuf.limit() - bybuf.position();
			
			if(buflen < mFragMsg.len) {
				bybuf.get(mFragMsg.data, mFragMsg.data.length - mFragMsg.len, buflen);
				mFragMsg.len = mFragMsg.len - buflen;
			} else {
				bybuf.get(mFragMsg.data, mFragMsg.data.length - mFragMsg.len, mFragMsg.len);
				mFragMsg.len = mFragMsg.data.length;
				mSignal &= ~SIGNAL_SEGMENT;
				msg = mFragMsg;
			}
		} else {
			WLMessage message = new WLMessage();

			// The header needs at least 12 remaining bytes; fewer makes getInt or getLong throw
			// BufferUnderflowException.
			int s = bybuf.getInt();
			long p = bybuf.getLong();
			
			int limit = bybuf.limit();
			int pos = bybuf.position();

			message.len = (s >> 16) & MASK;
			message.opcode = s & MASK;
			message.pktid = p;
			
			Log.d(TAG, "decodeMessage ============= len = " + message.len + " op = " + message.opcode);

			// The payload is read only for a positive length, a positive opcode and an opcode
			// present in WLOp.name; otherwise data is null and any payload bytes stay in the
			// buffer.
			if(message.len > 0 && message.opcode > 0 && WLOp.name.get(message.opcode) != null) {
				int buflen = limit - pos;

				// A short read starts a fragment: the available bytes go to the front of
				// mFragMsg.data, len keeps the remainder, and null is returned until the rest
				// arrives.
				if(buflen < message.len) {
					mFragMsg.opcode = message.opcode;
					mFragMsg.data = new byte[message.len];
					mFragMsg.len = message.len - buflen;
					mFragMsg.pktid = message.pktid;

					bybuf.get(mFragMsg.data, 0, buflen);

					mSignal = mSignal | SIGNAL_SEGMENT;

					return msg;
				} else {
					message.data = new byte[message.len];
					bybuf.get(message.data);
				}
			}
			else {
				message.data = null;
			}

			msg = message;
		}


		return msg;
	}

	public void stop() {

	}
}
