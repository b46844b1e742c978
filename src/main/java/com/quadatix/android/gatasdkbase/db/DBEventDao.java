/*
 * Manages the event table through ORMLite in one shared instance. getinstall creates it under a
 * lock, and building it first deletes events older than the configured expiry. Every method
 * besides the constructor is synchronized on the instance, so inserts, queries and deletes from
 * different threads run one at a time. Queries return null instead of a list when ORMLite throws,
 * and SQL errors are printed and swallowed.
 */
package com.quadatix.android.gatasdkbase.db;

import android.content.Context;

import com.quadatix.android.gatasdkbase.bean.ConfigBean;
import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.util.GATALogUtil;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBEventDao {
    DatabaseHelper helper;
    Dao<GATAEventBean, Integer> dataDao;

    private static DBEventDao eventDao;
    /**
     * Monitor for getinstall, so that concurrent first callers share one instance.
     */
    private static final String lock = "lock";
    public static DBEventDao getinstall(Context context) {
        synchronized (lock) {
            if (eventDao == null) {
                eventDao = new DBEventDao(context);
            }
            return eventDao;
        }
    }

    public DBEventDao(Context context) {
        helper = DatabaseHelper.getHelper(context);
        try {
            dataDao = helper.getDao(GATAEventBean.class);
            delExpireData();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * The cutoff is now minus ConfigBean's expiry value, in milliseconds. For example, now =
     * 1,000,000,000 and expiry = 86,400,000 deletes rows whose begin_time is below 913,600,000.
     * This runs only when the instance is built, and the log shows the row count returned by
     * executeRaw.
     */
    private synchronized void delExpireData(){
    long begintime_end=System.currentTimeMillis()-ConfigBean.getInstance().getMsgExpire();

    String sql="delete from event where begin_time < ?";

    try {
        GATALogUtil.d("GAEASDK","delDataBean : "+dataDao.executeRaw(sql, String.valueOf(begintime_end)));
    } catch (SQLException e) {
        e.printStackTrace();
    }
}

    public synchronized void add(GATAEventBean ganalyticsevent) {
        try {
            dataDao.create(ganalyticsevent);
            GATALogUtil.d("GAEASDK","create:"+ganalyticsevent.beanToJSON());
        } catch (SQLException e) {
            e.printStackTrace();

        }
    }

    public synchronized void delAllData() {

        try {
            List<GATAEventBean> SelectAllData = SelectAllData();
            for (GATAEventBean data : SelectAllData) {
                dataDao.delete(data);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only the rows passed in. An exception on one row ends the loop, so the rows after it
     * stay in the table.
     */
    public synchronized void delAllData(List<GATAEventBean> array) {

        try {
            for (GATAEventBean data : array) {
                dataDao.delete(data);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized void delDataBean(GATAEventBean data) {

        try {
            dataDao.delete(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw delete by transaction_id, which removes every row sharing that id.
     */
    public synchronized void delDataBean(String transactionId) {

        try {
            dataDao.executeRaw("delete from event where transaction_id=?",
                    transactionId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized List<GATAEventBean> SelectAllData() {
        List<GATAEventBean> query = null;
        try {
            query = dataDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * Returns rows whose data_type is not in the given list; ORMLite's notIn builds the IN clause
     * from the list.
     */
    public synchronized List<GATAEventBean> SelectDataByDataTypeFilter(ArrayList<Integer> array) {
        List<GATAEventBean> query = null;
        try {
            StringBuffer sb=new StringBuffer();
            for(int i=0;i<array.size();i++){
                sb.append(String.valueOf(array.get(i))+",");
            }

            GATALogUtil.d("GAEASDK","过滤数据："+array.toString());
            query = dataDao.queryBuilder().where().notIn("data_type", array)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return query;
    }

    /**
     * An action_value of -1 matches on data type alone; any other value also requires that action.
     */
    public synchronized List<GATAEventBean> SelectDataByDataType(int EventType,
                                                                 int action_value) {
        List<GATAEventBean> query = null;
        try {
            if (action_value == -1) {
                query = dataDao.queryBuilder().where()
                        .eq("data_type", EventType).query();
            } else {

                query = dataDao.queryBuilder().where()
                        .eq("data_type", EventType).and()
                        .eq("action", action_value).query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return query;
    }

}
