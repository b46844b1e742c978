/*
 * Runs a background loop that uploads locally stored events in batches. uploadData starts one
 * thread for each alive check. Each round, that thread triggers a network measurement, sends up to
 * 20 events, then sleeps for 60 s. selectData converts each stored event into a bean chosen by its
 * data type, adds the session and an upload dataType to its JSON, and posts the array as the
 * "content" parameter. A successful post deletes exactly the rows sent and sends the next batch at
 * once if rows remain. pause and resume toggle the flag the loop checks.
 */
package com.welbetec.android.gaeasdkbase.util;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.GAEAAgent;
import com.welbetec.android.gaeasdkbase.GAEAConstant;
import com.welbetec.android.gaeasdkbase.bean.BaseBean;
import com.welbetec.android.gaeasdkbase.bean.CoinBean;
import com.welbetec.android.gaeasdkbase.bean.GAEAEventBean;
import com.welbetec.android.gaeasdkbase.bean.GameStartBean;
import com.welbetec.android.gaeasdkbase.bean.ItemBean;
import com.welbetec.android.gaeasdkbase.bean.LoginBean;
import com.welbetec.android.gaeasdkbase.bean.MobaBean;
import com.welbetec.android.gaeasdkbase.bean.MyEventBean;
import com.welbetec.android.gaeasdkbase.bean.RechargeBean;
import com.welbetec.android.gaeasdkbase.bean.TaskBean;
import com.welbetec.android.gaeasdkbase.db.DBEventDao;
import com.welbetec.android.http.HCKHttpClient;
import com.welbetec.android.http.HCKHttpResponseHandler;
import com.welbetec.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GAEAUploadUtil_new {
	/**
	 * Created lazily by getInstall, with no locking.
	 */
	private static GAEAUploadUtil_new uploadUtil;
	/**
	 * A scratch list that getUpDatas refills on each call, under the object lock.
	 */
	private List<GAEAEventBean> hasUpDatas;
	private DBEventDao dao;
	/**
	 * Static, so a call to uploadData while this thread is alive starts nothing new.
	 */
	private static Thread uploadDataThread;
	private Context mContext;
	/**
	 * The sleep between rounds, in milliseconds.
	 */
	private int time = 60000;
	/**
	 * Read at the top of each round, so pause ends the loop only after the current sleep. Once the
	 * thread has exited, resume alone does not restart it, and uploadData must be called again.
	 */
	private boolean load = true;
	private static HCKHttpClient client = new HCKHttpClient();
	public GAEAUploadUtil_new() {
		hasUpDatas = new ArrayList<GAEAEventBean>();
	}

	static {
		// A 21000 ms timeout for upload posts.
		client.setTimeout(21000);
	}
	public static void post(String urlString, RequestParams params, HCKHttpResponseHandler res) {
		client.post(urlString, params, res);
	}

	public static GAEAUploadUtil_new getInstall() {
		if (uploadUtil == null) {
			uploadUtil = new GAEAUploadUtil_new();
		}
		return uploadUtil;
	}

	/**
	 * 上传数据
	 */
	public void uploadData(final Context context) {
		// mContext and dao are replaced on every call, even when the loop is already running.
		this.mContext = context;
		dao = DBEventDao.getinstall(mContext);
		if (uploadDataThread == null || !uploadDataThread.isAlive()) {
			uploadDataThread = new Thread() {
				public void run() {
					while (load) {
						// Runs asynchronously, so any type 19 event it stores is usually uploaded
						// in a later round.
						GAEANetWorkUtil.getIpList(context);
						selectData();
						try {
							Thread.sleep(time);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
			};
			uploadDataThread.start();
		}
	}

	/**
	 * 先查询所有待上传数据
	 */
	private void selectData() {
		// selectDatas is this call's own copy of the batch being sent, and onSuccess deletes exactly these rows.
		final List<GAEAEventBean> selectDatas = getUpDatas();
		if (selectDatas == null) {
			return;
		}
		GAEALogUtil.d("GAEASDK","selectDataSize"+selectDatas.size());
		GAEAEventBean gaeaEventBean;
		final JSONArray jsonArray = new JSONArray();
		// Events whose conversion throws JSONException are missing from the payload, but they
		// remain in selectDatas and are deleted on success.
		for (int i = 0; i < selectDatas.size(); i++) {
			gaeaEventBean = selectDatas.get(i);
			BaseBean baseBean = null;
			int dataType = -1;
			try {
				GAEALogUtil.d("GAEASDK","getDataType" + gaeaEventBean.getDataType());
				// Unknown types, e.g. 2 or 9, add nothing to the payload but remain in selectDatas,
				// so they are deleted after a successful upload.
				switch (gaeaEventBean.getDataType()) {
				case 0:
					baseBean = new GameStartBean();
					baseBean.initBean(gaeaEventBean);
					dataType = 0;
					break;
				case 1:
					baseBean = new LoginBean();
					baseBean.initBean(gaeaEventBean);
					dataType = 1;
					break;
				case 3:
					baseBean = new RechargeBean();
					baseBean.initBean(gaeaEventBean);
					dataType = 3;
					break;
				case 4:
					baseBean = new TaskBean();
					baseBean.initBean(gaeaEventBean);
					dataType = 4;
					break;
				case 5:
					baseBean = new TaskBean();
					baseBean.initBean(gaeaEventBean);
					dataType = 5;
					break;
				case 6:
					baseBean = new LoginBean();
					baseBean.initBean(gaeaEventBean);
					dataType = 6;
					break;
				// Stored types 7 and 8 are uploaded with dataType 6, the same as type 6.
				case 7:
					baseBean = new LoginBean();
					baseBean.initBean(gaeaEventBean);
					dataType = 6;
					break;
				case 8:
					baseBean = new LoginBean();
					baseBean.initBean(gaeaEventBean);
					dataType = 6;
					break;
				case 10:
					baseBean = new MyEventBean();
					baseBean.initBean(gaeaEventBean);
					dataType = 10;
					break;
				case 11:
					baseBean = new MobaBean();
					baseBean.initBean(gaeaEventBean);
					dataType = 11;
					break;
				case 12:
					baseBean = new MobaBean();
					baseBean.initBean(gaeaEventBean);
					dataType = 12;
					break;
				case 13:
					baseBean = new CoinBean();
					baseBean.initBean(gaeaEventBean);
					dataType = 13;
					break;
				case 14:
					baseBean = new CoinBean();
					baseBean.initBean(gaeaEventBean);
					dataType = 14;
					break;
				case 15:
					baseBean = new CoinBean();
					baseBean.initBean(gaeaEventBean);
					dataType = 15;
					break;
				case 16:
					baseBean = new ItemBean();
					baseBean.initBean(gaeaEventBean);
					dataType = 16;
					break;
				case 17:
					baseBean = new ItemBean();
					baseBean.initBean(gaeaEventBean);
					dataType = 17;
					break;
				case 18:
					baseBean = new ItemBean();
					baseBean.initBean(gaeaEventBean);
					dataType = 18;
					break;
				case 19:
					baseBean = new LoginBean();
					baseBean.initBean(gaeaEventBean);
					dataType = 19;
					break;

				default:
					break;
				}
				if (baseBean != null) {
					JSONObject jsonObject = new JSONObject(baseBean.getjson());
					// Uses the session value at the time the batch is built, not the one from when
					// the event was stored.
					jsonObject.put("session", GAEAAgent.session);
					jsonObject.put("dataType", dataType);
					jsonArray.put(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// With no stored rows, "[]" is still posted; on success nothing is deleted and no further
		// batch follows.
		RequestParams params = new RequestParams();
		params.put("content", jsonArray.toString());
		post(GAEAConstant.HOST, params, new HCKHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// Drains the backlog one batch at a time on the callback, so 45 rows go out as 20,
				// 20 and 5 without waiting for the next round.
				dao.delAllData(selectDatas);
				List<GAEAEventBean> allDatas = dao.SelectAllData();
				if(allDatas.size()>0){
					selectData();
				}
				GAEALogUtil.d("GAEASDK","postJson" + jsonArray.toString());
				super.onSuccess(statusCode, content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Failed rows stay in the database and are retried in the next round, 60 s later.
				super.onFailure(error, content);
				GAEALogUtil.d("GAEASDK","postJson err");
			}

			@Override
			public void onFinish(String url) {
				super.onFinish(url);
				GAEALogUtil.d("GAEASDK","postJson onFinish");
			}
		});
	}

	/**
	 * 取出最多20条待传数据
	 */
	private synchronized List<GAEAEventBean> getUpDatas() {
		// Cleared first so that rows from the previous call do not carry over.
		hasUpDatas.clear();
		List<GAEAEventBean> selectDatas = dao.SelectAllData();
		// Only the first 20 rows, in the order SelectAllData returns them, are taken: of 25 rows,
		// 20 are sent now.
		if (selectDatas != null && selectDatas.size() > 20) {
			hasUpDatas.addAll(selectDatas.subList(0, 20));
		} else {
			hasUpDatas.addAll(selectDatas);
		}
		// A fresh copy is returned, so the next clear cannot change a batch that is still being
		// posted.
		return new ArrayList<GAEAEventBean>(hasUpDatas);
	}


	public void pause(){
		// Stops the loop after its current sleep ends.
		load = false;
	}
	
	public void resume(){
		// Takes effect only if the loop thread has not yet seen load as false.
		load = true;
	}
	
}
