/*
 * Opens the SDK's SQLite file through ORMLite and creates the event, user and device tables when
 * the file is first made. getHelper returns one shared instance, so every caller works on the same
 * helper and connection source.
 */
package com.quadatix.android.gatasdkbase.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quadatix.android.gatasdkbase.bean.GATADeviceBean;
import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.bean.GATAUserBean;

import java.sql.SQLException;

/**
 * sdk数据库：事件表、用户表、设备表
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DB_NAME = "gata_sdk.db";
	private static final int DB_VERSION = 1;
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DatabaseHelper getHelper(Context context) {
		if (instance == null) {
			// The application context is stored instead of the caller's, so the process-wide
			// instance does not keep an Activity alive.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// These calls run only when the database is first created. A SQLException is printed
			// and not rethrown, and any tables created before it stay in place.
			TableUtils.createTableIfNotExists(connectionSource, GATAEventBean.class);
			TableUtils.createTableIfNotExists(connectionSource, GATAUserBean.class);
			TableUtils.createTableIfNotExists(connectionSource, GATADeviceBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

}
