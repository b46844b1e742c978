/*
 * Keeps device records in the local database through a Dao obtained from DatabaseHelper.
 * getinstall hands out one shared instance, add inserts or updates a row keyed by device id, and
 * the delete and select methods work over the whole table.
 */
package com.welbetec.android.gaeasdkbase.db;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.bean.GAEADeviceBean;
import com.welbetec.android.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class DBDeviceDao {
	Dao<GAEADeviceBean, Integer> dataDao;
	DatabaseHelper helper;
	private static DBDeviceDao deviceDao;
	/**
	 * The first caller's context builds the shared instance, and contexts passed on later calls
	 * are ignored.
	 */
	public static DBDeviceDao getinstall(Context context){
		if(deviceDao == null){
			deviceDao = new DBDeviceDao(context);
		}
		return deviceDao;
	}
	
	public DBDeviceDao(Context mContext) {
		helper = DatabaseHelper.getHelper(mContext);
		try {
			dataDao = helper.getDao(GAEADeviceBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void add(GAEADeviceBean gaeaDeviceBean){
		try {
			// Existence is checked by scanning every stored row, so a bean whose device id is
			// already stored replaces that row instead of adding a second one.
			if(SelectDevice(gaeaDeviceBean.getDevice_id())){
				dataDao.update(gaeaDeviceBean);
			}else{
				dataDao.create(gaeaDeviceBean);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void delAllData(){
		try {
			List<GAEADeviceBean> dataBeans = SelectAllDevice();
			for(GAEADeviceBean dataBean : dataBeans){
				dataDao.delete(dataBean);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void delDataBean(GAEADeviceBean dataBean){
		try {
			dataDao.delete(dataBean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public List<GAEADeviceBean> SelectAllDevice(){
		List<GAEADeviceBean> deviceList = null;
		try {
			deviceList = dataDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return deviceList;
		
	}
	/**
	 * 判断设备是否已存在
	 * return 是否存在
	 */
	public boolean SelectDevice(String deviceId){
		boolean isExit = false;
		List<GAEADeviceBean> deviceList = SelectAllDevice();
		for(GAEADeviceBean gaeaDeviceBean : deviceList){
			if(gaeaDeviceBean.getDevice_id().equals(deviceId)){
				return true;
			}
		}
		return isExit;
	}
}
