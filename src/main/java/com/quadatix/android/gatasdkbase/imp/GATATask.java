/*
 * Callback contract for task start with its type, and task completion with fail point and result.
 */
package com.quadatix.android.gatasdkbase.imp;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;

/**
 * 任务开始与完成
 */
public interface GATATask {

	void onTaskBegin(Context context, String taskId, int taskType);

	void onTaskComplete(Context context, String taskId, String failPoint, GATAConstant.GATATaskResult result);

}
