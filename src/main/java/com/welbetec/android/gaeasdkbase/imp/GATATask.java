package com.welbetec.android.gaeasdkbase.imp;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.GAEAConstant;

/**
 * onTaskBegin and onTaskComplete describe the same mission through a shared missionId. Completion
 * also carries a GATATaskResult.
 */
public interface GATATask {

	/**
	 * 当开始一个关卡时，用来上报关卡开始这个中间事件
	 * @param context 
	 * @param missionId 任务id
	 * @param missionName 任务名
	 */
	public void onTaskBegin(Context context, String missionId, String missionName);
	
	/**
	 * 当一个关卡结束时，用来上报关卡内的结束中间事件
	 * @param context
	 * @param missionId 任务id
	 * @param missionName 任务名
	 * @param status 任务结果
	 */
	public void onTaskComplete(Context context, String missionId, String missionName, GAEAConstant.GATATaskResult status);
}
