/*
 * Keeps a bounded FIFO of message strings and builds the JSON messages that go into it. Each
 * create method writes a one-key object whose value is a nested object, for example
 * {"msg_netdelay":{"delay":120}}. Messages go in through add and leave oldest-first through get.
 * The queue is a single static list shared by all callers.
 */
package com.dalvolin.gamemaster.engine.util;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.Queue;

public class MessageQueue {

    /**
     * Cap on queued messages; when it is reached, each new add drops the oldest one.
     */
    private static final int MSG_QUEUE_SIZE = 32;

    /**
     * Plain static list with no locking, so every caller sees and shares the same queue.
     */
    private static Queue<String> mq = new LinkedList<String>();

    // msgs
    private static final String MSG_TYPE_REPAIR = "msg_repair";

    private static final String MSG_TYPE_NETDELAY = "msg_netdelay";

    private static final String MSG_TYPE_NETWORK_CHANGE = "msg_network_change";

    public static void add(String msg) {
        // Evicts the head before adding, so the size never exceeds 32: the 33rd message pushes out
        // the 1st.
        if(mq.size() == MSG_QUEUE_SIZE) {
            mq.poll();
        }
        mq.add(msg);
    }

    /**
     * Removes and returns the oldest message, or null when the queue is empty.
     */
    public static String get() {
        return mq.poll();
    }

    /**
     * Produces {"msg_repair":{"count":3,"success":true}} for count 3 and status true. It shares
     * the msg_repair key with the state-based form below.
     */
    @Deprecated
    public static String createRepairMessage(int count, boolean status) {
        JsonWriter jr = null;
        StringWriter sw = new StringWriter();
        try {
            jr = new JsonWriter(sw);
            jr.beginObject();
            jr.name(MSG_TYPE_REPAIR);
            jr.beginObject();
            jr.name("count").value(count);
            jr.name("success").value(status);
            jr.endObject();
            jr.endObject();
        } catch (IOException e) {
            // On a write error the exception is printed and whatever was already written to the
            // buffer is still returned.
            e.printStackTrace();
        } finally {
            Misc.close(jr);
        }
        return sw.toString();
    }

    /**
     * Produces {"msg_repair":{"state":"..."}}; a null state is written as JSON null by JsonWriter.
     */
    public static String createRepairMessage(String state) {
        JsonWriter jr = null;
        StringWriter sw = new StringWriter();
        try {
            jr = new JsonWriter(sw);
            jr.beginObject();
            jr.name(MSG_TYPE_REPAIR);
            jr.beginObject();
            jr.name("state").value(state);
            jr.endObject();
            jr.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Misc.close(jr);
        }
        return sw.toString();
    }

    public static String createNetdelayMessage(long delayMillis) {
        JsonWriter jr = null;
        StringWriter sw = new StringWriter();
        try {
            jr = new JsonWriter(sw);
            jr.beginObject();
            jr.name(MSG_TYPE_NETDELAY);
            jr.beginObject();
            jr.name("delay").value(delayMillis);
            jr.endObject();
            jr.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Misc.close(jr);
        }
        return sw.toString();
    }

    /**
     * Produces {"msg_network_change":{"class":N}}, with the caller's value written as is.
     */
    public static String createNetworkChangeMessage(int newNetworkClass) {
        JsonWriter jr = null;
        StringWriter sw = new StringWriter();
        try {
            jr = new JsonWriter(sw);
            jr.beginObject();
            jr.name(MSG_TYPE_NETWORK_CHANGE);
            jr.beginObject();
            jr.name("class").value(newNetworkClass);
            jr.endObject();
            jr.endObject();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Misc.close(jr);
        }
        return sw.toString();
    }
}
