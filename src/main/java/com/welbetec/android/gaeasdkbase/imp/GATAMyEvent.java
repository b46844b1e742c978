package com.welbetec.android.gaeasdkbase.imp;

import android.content.Context;

/**
 * A free-form event. Duration, count and value are all passed as String, so their format is up to
 * the caller.
 */
public interface GATAMyEvent {

	/**
	 * 当游戏中有一些事件想要您手动上报时，适合自定义事件。
	 * @param mContext
	 * @param eventId 事件ID
	 * @param msg 事件GOODid/场景ID/标志
	 * @param duration 事件发生时长
	 * @param count 事件发生次数
	 * @param value 事件发生值
	 */
	public void event(Context mContext,String eventId,String msg,String duration,String count,String value);
	
}
