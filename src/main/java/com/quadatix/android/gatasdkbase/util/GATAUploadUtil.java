/*
 * Sends stored events to GATAConstant.HOST. startUploadServer runs uploadAll in a loop on a pool
 * thread, and uploadImmediately sends one dataType from the caller's thread. Both read rows
 * through DBEventDao, claim them in the sending set and hand them to upLoadData. upLoadData posts
 * one batch: on success the batch is deleted and released and the rest is sent; on failure
 * everything is released, so a later pass retries.
 */
package com.quadatix.android.gatasdkbase.util;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAAgent;
import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.bean.BaseBean;
import com.quadatix.android.gatasdkbase.bean.CoinBean;
import com.quadatix.android.gatasdkbase.bean.ConfigBean;
import com.quadatix.android.gatasdkbase.bean.CycleBean;
import com.quadatix.android.gatasdkbase.bean.DeviceTokenBean;
import com.quadatix.android.gatasdkbase.bean.ErrBean;
import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.bean.GATALoginBean;
import com.quadatix.android.gatasdkbase.bean.GameStartBean;
import com.quadatix.android.gatasdkbase.bean.ItemBean;
import com.quadatix.android.gatasdkbase.bean.LoginBean;
import com.quadatix.android.gatasdkbase.bean.MobaBean;
import com.quadatix.android.gatasdkbase.bean.MyEventBean;
import com.quadatix.android.gatasdkbase.bean.PingServerBean;
import com.quadatix.android.gatasdkbase.bean.RechargeBean;
import com.quadatix.android.gatasdkbase.bean.TaskBean;
import com.quadatix.android.gatasdkbase.db.DBEventDao;
import com.quadatix.android.http.HCKHttpClient;
import com.quadatix.android.http.HCKHttpResponseHandler;
import com.quadatix.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @classsee 事件上传：定时上传全部事件，或立即上传某类事件。每次post最多post_limit条(表单字段content，
 * 每条按dataType转换为对应的bean)，成功后删除已上传的行再上传剩下的；失败则保留，下次再传。配置中屏蔽的类型不上传。
 */
public class GATAUploadUtil {

	private static GATAUploadUtil uploadUtil;
	/**
	 * client is created together with the first instance, so post works only after getInstall has
	 * run.
	 */
	private static HCKHttpClient client;
	private DBEventDao dao;
	/**
	 * volatile because pause writes it on one thread while the loop reads it on the pool thread.
	 */
	private volatile boolean load = true;
	private boolean isRunning = false;
	private Thread uploadThread;
	// 正在上传的行id，同一行不会同时被两次上传
	private final Set<Integer> sending = new HashSet<Integer>();

	public static synchronized GATAUploadUtil getInstall() {
		if (uploadUtil == null) {
			uploadUtil = new GATAUploadUtil();
			client = new HCKHttpClient();
		}
		return uploadUtil;
	}

	public void post(String url, RequestParams params, HCKHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	/**
	 * 开启定时上传：立即上传一次，之后每隔upload_all_interval上传一次，直到pause
	 */
	public synchronized void startUploadServer(Context context) {
		dao = DBEventDao.getinstall(context);
		// The dao is refreshed before the running check, so a repeat call still updates it even
		// though no second loop starts.
		if (isRunning) {
			GATALogUtil.d("GAEASDK", "upload server is running");
			return;
		}
		isRunning = true;
		GATATaskServerUtil.getTaskServerInstall().task(new Runnable() {
			@Override
			public void run() {
				synchronized (GATAUploadUtil.this) {
					// Recorded under the instance lock so pause can interrupt the sleep and stop
					// the loop without waiting a full interval.
					uploadThread = Thread.currentThread();
				}
				while (load) {
					uploadAll();
					try {
						Thread.sleep(ConfigBean.getInstance().getUploadAllInterval());
					} catch (InterruptedException e) {
						GATALogUtil.d("GAEASDK", "upload server wakes up");
					}
				}
				synchronized (GATAUploadUtil.this) {
					// Cleared only after the loop exits, so a startUploadServer call made before
					// then returns without starting another loop.
					uploadThread = null;
					isRunning = false;
				}
			}
		});
	}

	/**
	 * 停止定时上传
	 */
	public synchronized void pause() {
		load = false;
		if (uploadThread != null) {
			uploadThread.interrupt();
		}
	}

	/**
	 * Only sets the flag. A loop still running keeps going, but one that already exited is not
	 * restarted, so startUploadServer must be called again to resume timed uploads.
	 */
	public void resume() {
		load = true;
	}

	public void uploadImmediately(Context context, int dataType) {
		uploadImmediately(context, dataType, -1);
	}

	/**
	 * 立即上传某类事件，action为-1时不区分action
	 */
	public void uploadImmediately(Context context, int dataType, int action) {
		// Selection, claiming and JSON building run on the caller's thread; only the post and its
		// callbacks, including any follow-up batches, run on the HTTP client's threads.
		dao = DBEventDao.getinstall(context);
		ArrayList<Integer> blockDataTypes = ConfigBean.getInstance().getBlockDataType();
		if (blockDataTypes != null && blockDataTypes.contains(dataType)) {
			return;
		}
		List<GATAEventBean> datas;
		synchronized (sending) {
			datas = claim(dao.SelectDataByDataType(dataType, action));
		}
		upLoadData(datas);
	}

	/**
	 * 上传全部未屏蔽的事件
	 */
	public void uploadAll() {
		// When neither entry point has set dao yet, it is fetched using GATAAgent's current
		// context.
		if (dao == null) {
			dao = DBEventDao.getinstall(GATAAgent.getCurrentContext());
		}
		ArrayList<Integer> blockDataTypes = ConfigBean.getInstance().getBlockDataType();
		List<GATAEventBean> datas;
		synchronized (sending) {
			if (blockDataTypes == null || blockDataTypes.size() == 0) {
				datas = claim(dao.SelectAllData());
			} else {
				datas = claim(dao.SelectDataByDataTypeFilter(blockDataTypes));
			}
		}
		upLoadData(datas);
	}

	/**
	 * 认领尚未在上传中的行(查询、认领与删除、释放都在sending锁内，删除的行不会被再次上传)
	 */
	private List<GATAEventBean> claim(List<GATAEventBean> datas) {
		List<GATAEventBean> claimed = new ArrayList<GATAEventBean>();
		if (datas != null) {
			for (GATAEventBean data : datas) {
				// Set.add returns false for an id already in flight, so a row claimed by the timed
				// loop is skipped by a concurrent immediate upload, and the reverse.
				if (sending.add(data.getId())) {
					claimed.add(data);
				}
			}
		}
		return claimed;
	}

	private void upLoadData(List<GATAEventBean> datas) {
		// An empty list ends the chain of batches continued from the success callback.
		if (datas.isEmpty()) {
			return;
		}
		// With a post limit of 50 and 120 claimed rows, the batches are 50, 50 and 20, and each is
		// sent only after the previous one succeeded.
		int count = Math.min(ConfigBean.getInstance().getPostLimit(), datas.size());
		final List<GATAEventBean> batch = new ArrayList<GATAEventBean>(datas.subList(0, count));
		final List<GATAEventBean> rest = new ArrayList<GATAEventBean>(datas.subList(count, datas.size()));
		JSONArray jsonArray = new JSONArray();
		for (GATAEventBean data : batch) {
			BaseBean bean = null;
			int dataType = data.getDataType();
			// 没有对应bean的类型不上传，但随本批删除
			switch (data.getDataType()) {
			case GATAConstant.GAME_START:
				bean = new GameStartBean();
				break;
			case GATAConstant.LOGIN_TYPE:
				bean = new LoginBean();
				break;
			case GATAConstant.VIRTUALCURRENCY:
				bean = new RechargeBean();
				break;
			case GATAConstant.TASK_START:
			case GATAConstant.TASK_COMPLETE:
				bean = new TaskBean();
				break;
			// 等级、性别、年龄都以dataType 6上报
			case GATAConstant.USER_LEVEL:
			case GATAConstant.USER_GENDER:
			case GATAConstant.USER_AGE:
				bean = new LoginBean();
				dataType = GATAConstant.USER_LEVEL;
				break;
			case GATAConstant.MY_EVENT:
				bean = new MyEventBean();
				break;
			case GATAConstant.MOBA_START:
			case GATAConstant.MOBA_COMPLETE:
				bean = new MobaBean();
				break;
			case GATAConstant.COIN_NUM:
			case GATAConstant.COIN_LOST:
			case GATAConstant.COIN_GAIN:
				bean = new CoinBean();
				break;
			case GATAConstant.ITEM_PURCHASE:
			case GATAConstant.ITEM_CONSUME:
			case GATAConstant.ITEM_GET:
				bean = new ItemBean();
				break;
			case GATAConstant.CYCLE_TYPE:
				bean = new CycleBean();
				break;
			case GATAConstant.PING_TYPE:
				bean = new PingServerBean();
				break;
			case GATAConstant.GAEA_LOGIN:
				bean = new GATALoginBean();
				break;
			case GATAConstant.DEVICE_TOKEN:
				bean = new DeviceTokenBean();
				break;
			case GATAConstant.ERR_TYPE:
				bean = new ErrBean();
				break;
			default:
				break;
			}
			if (bean != null) {
				try {
					bean.initBean(data);
					// Going through a JSONObject lets the dataType key be added, and put replaces
					// any dataType key that getjson already wrote.
					JSONObject jsonObject = new JSONObject(bean.getjson());
					jsonObject.put("dataType", dataType);
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		final DBEventDao eventDao = dao;
		final String uploadContent = jsonArray.toString();
		RequestParams params = new RequestParams();
		params.put("content", uploadContent);
		post(GATAConstant.HOST, params, new HCKHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				GATALogUtil.d("GAEASDK", "postJson : " + uploadContent);
				synchronized (sending) {
					eventDao.delAllData(batch);
					release(batch);
				}
				// The next batch is posted from the HTTP callback thread, so a long backlog is
				// sent one request at a time.
				upLoadData(rest);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				GATALogUtil.d("GAEASDK", "postJson err : " + content);
				// rest stays claimed while the batch is in flight, so it must be released too. The
				// rows remain in the database for a later pass.
				release(batch);
				release(rest);
			}
		});
	}

	private void release(List<GATAEventBean> datas) {
		synchronized (sending) {
			for (GATAEventBean data : datas) {
				sending.remove(data.getId());
			}
		}
	}

}
