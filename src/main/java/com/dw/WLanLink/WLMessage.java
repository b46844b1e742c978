package com.dw.WLanLink;

import java.net.InetSocketAddress;

/**
 * One protocol message. pktid holds the creation time in milliseconds, raised where needed so that
 * no two messages share it, and is the key WLOpState
 * uses for waiting messages.
 */
public class WLMessage 
{
	public int len = 0;
	public int opcode = 0;
	public long pktid = 0; // system time millis
	public byte[] data = null;
	
	InetSocketAddress addr = null;
	
	private static long lastPktid = 0;
	
	private static synchronized long nextPktid()
	{
		long now = System.currentTimeMillis();
		lastPktid = (now > lastPktid) ? now : lastPktid + 1;
		return lastPktid;
	}
	
	WLMessage()
	{
		pktid = nextPktid();
	}
	
	/**
	 * Shares the data array and keeps this object's own pktid.
	 */
	public void copy(WLMessage msg)
	{
		this.opcode = msg.opcode;
		this.len = msg.len;
		this.data = msg.data;
		this.addr = msg.addr;
	}
	
	public static WLMessage create(int opcode, byte[] data, InetSocketAddress addr) 
	{
		WLMessage msg = new WLMessage();
		msg.opcode = opcode;
		msg.len = (data != null ? data.length : 0);
		msg.data = data;
		msg.addr = addr;
		
		return msg;
	}
}
