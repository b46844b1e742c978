/*
 * Shared ORMLite access to the user table, keyed by a String id that add and selectUser treat as
 * the account id. Created lazily on first use, with SQL errors printed and swallowed.
 */
package com.quadatix.android.gatasdkbase.db;

import android.content.Context;

import com.quadatix.android.gatasdkbase.bean.GATAUserBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class DBUserDao {

	private DatabaseHelper helper;
	private Dao<GATAUserBean, String> userDaoOpe;
	private static DBUserDao userDao;

	public static DBUserDao getinstall(Context context) {
		if (userDao == null) {
			userDao = new DBUserDao(context);
		}
		return userDao;
	}

	public DBUserDao(Context context) {
		helper = DatabaseHelper.getHelper(context);

		try {
			userDaoOpe = helper.getDao(GATAUserBean.class);

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works as an upsert: if queryForId finds a row for the bean's account id, the row is updated,
	 * otherwise it is created. A failed lookup also returns null, so it leads to create.
	 */
	public void add(GATAUserBean user) {
		try {
			String accountId = user.getAccountId();
			if (selectUser(accountId) != null) {
				userDaoOpe.update(user);
			} else {
				userDaoOpe.create(user);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

    public void delAllUser() {

        try {
            List<GATAUserBean> SelectUserBeans = SelectUser();
            for (GATAUserBean userbean : SelectUserBeans) {
                userDaoOpe.delete(userbean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Returns null rather than an empty list if the query throws.
	 */
	public List<GATAUserBean> SelectUser() {
		List<GATAUserBean> query = null;
		try {
			query = userDaoOpe.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return query;

	}

	/**
	 * Returns null when no row has that key or when the query throws.
	 */
	public GATAUserBean selectUser(String userName) {
		GATAUserBean query = null;
		try {
			query = userDaoOpe.queryForId(userName);// 按主键查询出一个符合条件的user
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return query;
	}

}
