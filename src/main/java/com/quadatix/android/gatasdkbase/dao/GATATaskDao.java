/*
 * Records task begin (data type 4) and task complete (5) events. Each method builds a new
 * GATAEventBean and fills user, device and open-id data through DaoUtil. It stamps the time, sets
 * the task fields and adds the bean through DBEventDao.
 */
package com.quadatix.android.gatasdkbase.dao;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.db.DBEventDao;
import com.quadatix.android.gatasdkbase.db.DaoUtil;
import com.quadatix.android.gatasdkbase.imp.GATATask;

public class GATATaskDao implements GATATask {

	@Override
	public void onTaskBegin(Context context, String taskId, int taskType) {

		DBEventDao dao = DBEventDao.getinstall(context);	

		GATAEventBean gataEventBean = new GATAEventBean();
		
		gataEventBean.setDataType(4);
		
		gataEventBean = DaoUtil.initUserBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initDeviceBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initOpenId(context, gataEventBean);
		
		
		gataEventBean.setBeginTime(System.currentTimeMillis());
		
		
		gataEventBean.setTaskId(taskId);
		// The task type is stored as the int it was passed.
		gataEventBean.setTaskType(taskType);
		
		dao.add(gataEventBean);
	}

	@Override
	public void onTaskComplete(Context context, String taskId,
			String failPoint, GATAConstant.GATATaskResult result) {

		DBEventDao dao = DBEventDao.getinstall(context);	

		GATAEventBean gataEventBean = new GATAEventBean();
		
		gataEventBean.setDataType(5);
		
		gataEventBean = DaoUtil.initUserBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initDeviceBean(context, gataEventBean);
		
		gataEventBean = DaoUtil.initOpenId(context, gataEventBean);
		
		
		// Begin and end come from two separate clock reads taken at completion, so they can differ
		// by a millisecond and neither marks when the task started.
		gataEventBean.setBeginTime(System.currentTimeMillis());
		gataEventBean.setEndTime(System.currentTimeMillis());
		
		
		gataEventBean.setTaskId(taskId);
		gataEventBean.setFailPoint(failPoint);
		
		// The result is stored as its enum ordinal in string form: the first GATATaskResult
		// constant gives "0". Reordering the constants changes the stored values.
		gataEventBean.setStatus(result.ordinal()+"");
		
		
		dao.add(gataEventBean);
		
	}

}
