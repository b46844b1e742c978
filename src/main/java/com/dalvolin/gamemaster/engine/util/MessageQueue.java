/*
 * Keeps a bounded, thread-safe FIFO of message strings and builds the JSON messages placed in it.
 * add evicts the oldest entry once the limit is reached, and get removes the head or returns null.
 * The three create methods each write a single-key object whose value is a nested object; for
 * example, createNetdelayMessage(120) gives {"msg_netdelay":{"delay":120}}.
 */
package com.dalvolin.gamemaster.engine.util;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 消息队列，用于发送消息
 */
public class MessageQueue {

    /**
     * Upper bound checked by add before each insert.
     */
    private final static int MSG_QUEUE_SIZE = 32;

    
    private final static String MSG_TYPE_REPAIR = "msg_repair";
    private final static String MSG_TYPE_NETDELAY = "msg_netdelay";
    private final static String MSG_TYPE_NETWORK_CHANGE = "msg_network_change";
    
    private static Queue<String> mq = new ConcurrentLinkedQueue<String>();
    
    public static void add(String msg) {
    	// With 32 entries held, the head is removed before appending, so the 33rd add discards the
    	// first message added.
    	if (mq.size() >= MSG_QUEUE_SIZE) {
    		mq.poll();	
    	}
    	mq.add(msg);
    }
    
    /**
     * Returns null when nothing is queued; poll removes the message, so each one is handed out
     * once.
     */
    public static String get() {
    	return mq.poll();
    }

    
    /**
     * 创建修复消息。
     * @param state 修复状态
     * 
     */
    public static String createRepairMessage(String state) {
    	StringWriter sw = new StringWriter();
        JsonWriter jw = null;
        try {
            jw = new JsonWriter(sw);
            jw.beginObject();
            jw.name(MSG_TYPE_REPAIR);
            jw.beginObject();
            // A null state is written as a JSON null literal.
            jw.name("state").value(state);
            jw.endObject();
            jw.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Misc.close(jw);
        }
        
        return sw.toString();
    }
    
    
    /**
     * 创建网络延时消息。
     * @param delay 延时
     * 
     */
    public static String createNetdelayMessage(long delay) {
    	StringWriter sw = new StringWriter();
        JsonWriter jw = null;
        try {
            jw = new JsonWriter(sw);
            jw.beginObject();
            jw.name(MSG_TYPE_NETDELAY);
            jw.beginObject();
            jw.name("delay").value(delay);
            jw.endObject();
            jw.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Misc.close(jw);
        }
        
        return sw.toString();
    }

    /**
     * 创建网络状态变化消息。
     * @param nc 网络类型
     * 
     */
    public static String createNetworkChangeMessage(int nc) {
    	StringWriter sw = new StringWriter();
        JsonWriter jw = null;
        try {
            jw = new JsonWriter(sw);
            jw.beginObject();
            jw.name(MSG_TYPE_NETWORK_CHANGE);
            jw.beginObject();
            // The network type goes under the key "class" as a JSON number.
            jw.name("class").value(nc);
            jw.endObject();
            jw.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Misc.close(jw);
        }
        
        return sw.toString();
    }
}
