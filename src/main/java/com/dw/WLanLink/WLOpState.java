/*
 * Tracks operations that are waiting for a reply. A per-opcode 3-bit counter packed into one
 * AtomicLong says how many are outstanding, while enter, leave and chat messages also keep a queue
 * of packet ids keyed by opcode name, with the messages themselves held in a map by pktid. Send
 * times per opcode drive the resend check, and the iterator walks the queued messages of one
 * chosen opcode.
 */
package com.dw.WLanLink;

import android.support.v4.util.LongSparseArray;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

public class WLOpState implements Iterable<WLMessage>
{
	private static final int MaxWait = 7;
	private static String TAG  = "WLMgr";
	/**
	 * Op n owns bits 3n to 3n+2, e.g. OP_ENTER_ROOM 9 uses bits 27 to 29, so codes 0 to 20 fit in
	 * the 64-bit value.
	 */
	private AtomicLong mState = new AtomicLong();
	
	private Map<String, ConcurrentLinkedQueue<Long>> mWaitPktIds = null;
	private LongSparseArray<WLMessage> mWaitMsgs = null;
	/**
	 * Indexed directly by opcode, so needResendOp and updasteWaitTime accept only codes 0 to 16.
	 */
	private long[] mWaitTimes = new long[17];
	
	WLOpState()
	{
		mWaitPktIds = new HashMap<String, ConcurrentLinkedQueue<Long>>();
		mWaitMsgs = new LongSparseArray<WLMessage>();
		mWaitPktIds.put(WLOp.name.get(WLOp.OP_ENTER_ROOM), new ConcurrentLinkedQueue<Long>());
		mWaitPktIds.put(WLOp.name.get(WLOp.OP_LEAVE_ROOM), new ConcurrentLinkedQueue<Long>());
		mWaitPktIds.put(WLOp.name.get(WLOp.OP_SEND_CHAT_MSG), new ConcurrentLinkedQueue<Long>());
	}

	// each op keeps a 3-bit wait counter in mState.
	public void addWaitOp(int op)
	{
		int shift = op * 3;
		// Reads this op's counter alone; refusing to go past 7 keeps the increment below from
		// carrying into the next op's bits.
		long waitnum = 0x07L & (mState.get() >> shift);
		if (waitnum == MaxWait)
		{
			Log.e(TAG, " =======addWaitOp() full op = " + WLOp.name.get(op) + " ========");
			return;
		}
		mState.set(mState.get() + (1L << shift));
	}
	
	public void minusWaitOp(int op)
	{
		int shift = op * 3;
		long waitnum = 0x07L & (mState.get() >> shift);
		if (waitnum == 0)
		{
			Log.i(TAG, " =======minusWaitOp() has minus to zero just do nothing. op = " + WLOp.name.get(op) + " ========");
			return;
		}
		mState.set(mState.get() - (1L << shift));
	}
	
	public void clearWaitOp(int op)
	{
		mState.set(mState.get() & (~(0x07L << (op * 3))));
	}
	
	public boolean isWaitOp(int op)
	{
		int shift = op * 3;
		// Ops with no queue default to 1 so only the counter decides; queued ops also need at
		// least one pending pktid.
		int qsize = 1;
		if (mWaitPktIds.containsKey(WLOp.name.get(op)))
		{
			qsize = mWaitPktIds.get(WLOp.name.get(op)).size();
		}
		return (((0x07L << shift) & mState.get()) > 0 && qsize > 0) ? true : false;
	}
	
	public boolean needResendOp(int op)
	{
		boolean needresend = false;
		long cur = System.currentTimeMillis();
		// Zero means never sent; a resend is due only after more than 3000 ms have passed and the
		// op is still waiting.
		if (mWaitTimes[op] > 0 && cur - mWaitTimes[op] > 3000)
		{
			needresend = isWaitOp(op);
		}
		return needresend;
	}
	
	public void updasteWaitTime(int op)
	{
		mWaitTimes[op] = System.currentTimeMillis();
	}
	
	public boolean hasWaiting()
	{
		return mState.get() > 0;
	}
	
	public void addWaitMsg(WLMessage msg)
	{
		// Opcodes without a queue are still stored by pktid, but the iterator cannot reach them.
		ConcurrentLinkedQueue<Long> pktqueue = mWaitPktIds.get(WLOp.name.get(msg.opcode));
		if (pktqueue != null)
			pktqueue.add(msg.pktid);
		
		mWaitMsgs.put(msg.pktid, msg);
	}
	
	public WLMessage removeWaitMsg(int op, long pktid)
	{
		WLMessage msg = null;
		ConcurrentLinkedQueue<Long> pktqueue = mWaitPktIds.get(WLOp.name.get(op));
		if (pktqueue != null && pktqueue.contains(pktid))
			pktqueue.remove(pktid);
		
		mWaitMsgs.remove(pktid);
		
		return msg;
	}
	
	
	private int mItrOp = 0;
	@Override
	public Iterator<WLMessage> iterator()
	{
		return new MsgIterator(mItrOp);
	}
	
	/**
	 * Chosen before a for-each loop, e.g. for (WLMessage m : state.setItrOp(WLOp.OP_CHAT)) walks
	 * that op's pending messages.
	 */
	public WLOpState setItrOp(int op)
	{
		mItrOp = op;
		return this;
	}
	
	public class MsgIterator implements java.util.Iterator<WLMessage>
	{
		private Iterator<Long> queueItr = null;
		public MsgIterator(int op)
		{
			if (mWaitPktIds.containsKey(WLOp.name.get(op)))
			{
				queueItr = mWaitPktIds.get(WLOp.name.get(op)).iterator();
			}
		}

		@Override
		public boolean hasNext()
		{
			if (queueItr!=null)
				return queueItr.hasNext();
			else
				return false;
		}

		@Override
		public WLMessage next()
		{
			// An id whose message was already removed from mWaitMsgs yields null here.
			if (queueItr!=null)
				return mWaitMsgs.get(queueItr.next());
			else 
				return  null;
		}

		@Override
		public void remove()
		{
		}
		
	}
}
