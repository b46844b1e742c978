/*
 * Stores analytics events in the local "event" table through a Dao obtained from DatabaseHelper.
 * getinstall returns one shared instance, and add writes a bean and logs it as JSON. Rows can be
 * removed all at once, from a given list, one by one, or by transaction id.
 */
package com.welbetec.android.gaeasdkbase.db;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.bean.GAEAEventBean;
import com.welbetec.android.gaeasdkbase.util.GAEALogUtil;
import com.welbetec.android.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class DBEventDao {
	DatabaseHelper helper;
	Dao<GAEAEventBean, Integer> dataDao;
	private static DBEventDao eventDao;
	public DBEventDao(Context mContext) {
		helper = DatabaseHelper.getHelper(mContext);
		try {
			dataDao = helper.getDao(GAEAEventBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static DBEventDao getinstall(Context context){
		if(eventDao == null){
			eventDao = new DBEventDao(context);
		}
		return eventDao;
	}
	public void add(GAEAEventBean gaeaEventBean){
		try {
			// The log line is written only after create succeeds; a SQLException skips it and is
			// printed instead.
			dataDao.create(gaeaEventBean);
			GAEALogUtil.d("GAEASDK", "create:"+gaeaEventBean.beanToJSON(gaeaEventBean));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void delAllData(){
		try {
			List<GAEAEventBean> dataBeans = SelectAllData();
			for(GAEAEventBean dataBean : dataBeans){
				dataDao.delete(dataBean);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Deleting stops at the first row that fails, and the remaining rows of the list stay stored.
	 */
	public void delAllData(List<GAEAEventBean> list){
		try {
			for(GAEAEventBean dataBean : list){
				dataDao.delete(dataBean);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void delDataBean(GAEAEventBean dataBean){
		try {
			dataDao.delete(dataBean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void delDataBean(String transactionId){
		try {
			// The id is bound to the ? placeholder, so every row with that transaction id is
			// removed.
			dataDao.executeRaw("delete from event where transaction_id=?", transactionId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public List<GAEAEventBean> SelectAllData(){
		List<GAEAEventBean> eventList = null;
		try {
			eventList = dataDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return eventList;
	}
	
}
