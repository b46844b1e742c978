/*
 * Records a periodic heartbeat event in the local event database while a user account is set. One
 * lazily created instance owns one Timer. startCreateHeartBeat schedules addCycleTypeData to run
 * at once and then every ConfigBean upload interval, and stopCreateHeartBeat cancels it.
 */
package com.quadatix.android.gatasdkbase.util;

import android.content.Context;

import com.quadatix.android.gatasdkbase.bean.ConfigBean;
import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.bean.GATAUserBean;
import com.quadatix.android.gatasdkbase.db.DBEventDao;
import com.quadatix.android.gatasdkbase.db.DaoUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @classsee 心跳事件管理
 */
public class GATAHeartBeatUtil {
	
	private static GATAHeartBeatUtil instance;
	private Timer timer;
	
	public synchronized static GATAHeartBeatUtil getInstance(){
		if (instance == null) {
			instance = new GATAHeartBeatUtil();
		}
		return instance;
	}
	
	public void startCreateHeartBeat(final Context context){
		GATALogUtil.d("GAEASDK", "Start create heart beat");
		// Repeat starts are ignored while a timer exists, and the interval is read only here, so a
		// ConfigBean change takes effect only after a stop and a new start.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					addCycleTypeData(context);
				}
			}, 0, ConfigBean.getInstance().getUploadInterval());
		}
	}
	
	public void stopCreateHeartBeat(){
		GATALogUtil.d("GAEASDK", "Stop create heart beat");
		if (timer != null) {
			timer.cancel();
			// A cancelled Timer cannot be scheduled again, so clearing the field lets the next
			// start build a new one.
			timer = null;
		}
	}
	
	private void addCycleTypeData(Context context){
		GATALogUtil.d("GAEASDK", "create base data");
		GATAUserBean user = GATAUserUtil.getUserInstall().getUserBean();
		if (user == null || GATAStrUtil.isEmpty(user.getAccountId())) {
			return;
		}
		DBEventDao dao = DBEventDao.getinstall(context);
		// Each tick writes one event of data type 19 with the current time, the Wi-Fi IP, and
		// user, device and open-id fields filled by DaoUtil.
		GATAEventBean eventBean = new GATAEventBean();
		eventBean.setDataType(19);
		eventBean = DaoUtil.initUserBean(context, eventBean);
		eventBean = DaoUtil.initDeviceBean(context, eventBean);
		eventBean = DaoUtil.initOpenId(context, eventBean);
		eventBean.setBeginTime(System.currentTimeMillis());
		eventBean.setIp(GATADeviceUtil.getIp(context));
		dao.add(eventBean);
	}
	

}
