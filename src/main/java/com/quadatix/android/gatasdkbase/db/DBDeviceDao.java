/*
 * Wraps an ORMLite DAO for device rows in one shared instance that is created on first use. add
 * inserts or updates by device id, deciding by scanning all rows, and the delete helpers remove
 * rows one at a time. SQL errors are printed and swallowed, so callers get no signal when one
 * fails.
 */
package com.quadatix.android.gatasdkbase.db;

import android.content.Context;

import com.quadatix.android.gatasdkbase.bean.GATADeviceBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class DBDeviceDao {

	DatabaseHelper helper;
	Dao<GATADeviceBean, Integer> dataDao;
	private static DBDeviceDao deviceDao;

	/**
	 * Builds the instance with the first context passed in; later calls return that instance and
	 * ignore their context.
	 */
	public static DBDeviceDao getinstall(Context context) {
		if (deviceDao == null) {
			deviceDao = new DBDeviceDao(context);
		}
		return deviceDao;
	}

	public DBDeviceDao(Context context) {
		helper = DatabaseHelper.getHelper(context);
		try {
			dataDao = helper.getDao(GATADeviceBean.class);

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * SelectDevice decides between update and create, so a device with a null id is always
	 * created.
	 */
	public void add(GATADeviceBean device) {
		boolean isupdate;
		String device_id = device.getDevice_id();

		// 设备已存在则更新，否则新建
		try {
			isupdate = SelectDevice(device_id);
			if (isupdate) {

				dataDao.update(device);
			} else
				dataDao.create(device);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

    public void delAllData() {

        try {
            List<GATADeviceBean> SelectAllData = SelectAllDevice();
            for (GATADeviceBean data : SelectAllData) {
                dataDao.delete(data);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delDataBean(GATADeviceBean data) {

        try {
            dataDao.delete(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Returns null rather than an empty list if the query throws.
	 */
	public List<GATADeviceBean> SelectAllDevice() {
		List<GATADeviceBean> query = null;
		try {
			query = dataDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return query;

	}

	/**
	 * Compares the given id with equals against every stored device. A null id returns false
	 * without querying.
	 */
	public boolean SelectDevice(String deviceid) {
		if (deviceid != null) {
			List<GATADeviceBean> SelectAllDevice = SelectAllDevice();
			for (GATADeviceBean device : SelectAllDevice) {
				if (deviceid.equals(device.getDevice_id())) {
					return true;
				}
			}

		}
		return false;
	}

}
