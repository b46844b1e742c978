/*
 * Upload payload for task start and completion: initBean copies the base fields and task id, type,
 * fail point, status and end time, and getjson returns them as JSON with nulls kept.
 */
package com.quadatix.android.gatasdkbase.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 上传bean：任务开始/完成(dataType 4/5)
 */
public class TaskBean extends BaseUserBean {

	private String taskId;
	private int taskType;
	private String failPoint;
	private String status;
	private long endTime;

	@Override
	public void initBean(GATAEventBean event) {
		super.init(event);
		taskId = event.getTaskId();
		taskType = event.getTaskType();
		failPoint = event.getFailPoint();
		status = event.getStatus();
		endTime = event.getEndTime();
	}

	@Override
	public String getjson() {
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.toJson(this);
	}

}
