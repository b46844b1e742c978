/*
 * Process-wide holder for upload and ping settings, created lazily as a singleton. It starts with
 * built-in defaults, which initData overwrites from a server JSON reply. The getters turn the
 * stored minutes, seconds or hours into milliseconds. Each JSON key is read in its own try block,
 * so a missing or mistyped key keeps the old value and only reports the error to GAEACrashHandler.
 */
package com.welbetec.android.gaeasdkbase.bean;

import com.welbetec.android.gaeasdkbase.GAEACrashHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigBean {
	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a partly
	 * built object.
	 */
	private static volatile ConfigBean configBean = null;

	/**
	 * Stored in minutes. The net ping interval below is also in minutes, and the timeout is in
	 * seconds.
	 */
	private int uploadInterval = 1;
	private int netPingInterval = 3;
	private int netPingTimeout = 2;
	
	/**
	 * Stored in hours, so the default of 720 is thirty days.
	 */
	private int msgExpire = 720;
	private int postLimit = 20;
	private boolean autoUpdate = false;
	/**
	 * Null until initData parses block_data_type successfully. Callers must treat null as meaning
	 * no block list.
	 */
	private ArrayList<Integer> blockDataType;
	
	public static ConfigBean getInstance() {
		if (configBean == null) {
			synchronized (ConfigBean.class) {
				if (configBean == null) {
					configBean = new ConfigBean();
				}
			}
		}
		return configBean;
	}

	public int getUploadInterval() {
		// Minutes to milliseconds, so the default of 1 gives 60000. Values above 35791 minutes
		// would overflow int.
		return uploadInterval * 60 * 1000;
	}

	public void setUploadInterval(int uploadInterval) {
		this.uploadInterval = uploadInterval;
	}

	public int getNetPingInterval() {
		return netPingInterval * 60 * 1000;
	}

	public void setNetPingInterval(int netPingInterval) {
		this.netPingInterval = netPingInterval;
	}

	public int getNetPingTimeout() {
		// Seconds to milliseconds, so the default of 2 gives 2000.
		return netPingTimeout * 1000;
	}

	public void setNetPingTimeout(int netPingTimeout) {
		this.netPingTimeout = netPingTimeout;
	}

	public long getMsgExpire() {
		// The 60L forces long arithmetic. 720 hours is 2,592,000,000 ms, which is above
		// Integer.MAX_VALUE and would wrap if computed as int.
		return msgExpire * 60L * 60 * 1000;
	}

	public void setMsgExpire(int msgExpire) {
		this.msgExpire = msgExpire;
	}

	public int getPostLimit() {
		return postLimit;
	}

	public void setPostLimit(int postLimit) {
		this.postLimit = postLimit;
	}

	public boolean isAutoUpdate() {
		return autoUpdate;
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}
	
	public ArrayList<Integer> getBlockDataType() {
		return blockDataType;
	}

	public void setBlockDataType(ArrayList<Integer> blockDataType) {
		this.blockDataType = blockDataType;
	}
	
	/**
	 * Parses result as a JSON object and applies each known key to the shared singleton. Invalid
	 * JSON goes to the outer catch, and then no setting changes.
	 */
	public void initData(String result) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(result);
			// The writes go to the static singleton, not to this. If getInstance has never run,
			// nothing is applied.
			if (configBean != null) {
				try {
					JSONArray blocks = jsonObject.getJSONArray("block_data_type");
					// A new list is built and swapped in whole, so readers never see a half-filled
					// block list.
					ArrayList<Integer> blockData = new ArrayList<Integer>();
					for (int i = 0; i < blocks.length(); i++) {
						blockData.add(blocks.getInt(i));
					}
					configBean.setBlockDataType(blockData);
				} catch (Exception e) {
					e.printStackTrace();
					GAEACrashHandler.getInstance().uploadCatchInfo(e);
				}
				try {
					configBean.setAutoUpdate(jsonObject.getBoolean("auto_update"));
				} catch (Exception e) {
					e.printStackTrace();
					GAEACrashHandler.getInstance().uploadCatchInfo(e);
				}
				try {
					configBean.setMsgExpire(jsonObject.getInt("msg_expire"));
				} catch (Exception e) {
					e.printStackTrace();
					GAEACrashHandler.getInstance().uploadCatchInfo(e);
				}
				
				try {
					configBean.setNetPingInterval(jsonObject.getInt("net_ping_interval"));
				} catch (Exception e) {
					e.printStackTrace();
					GAEACrashHandler.getInstance().uploadCatchInfo(e);
				}
				try {
					configBean.setNetPingTimeout(jsonObject.getInt("net_ping_timeout"));
				} catch (Exception e) {
					e.printStackTrace();
					GAEACrashHandler.getInstance().uploadCatchInfo(e);
				}
				
				try {
					configBean.setPostLimit(jsonObject.getInt("post_limit"));
				} catch (Exception e) {
					e.printStackTrace();
					GAEACrashHandler.getInstance().uploadCatchInfo(e);
				}
				
				try {
					configBean.setUploadInterval(jsonObject.getInt("upload_interval"));
				} catch (Exception e) {
					e.printStackTrace();
					GAEACrashHandler.getInstance().uploadCatchInfo(e);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			GAEACrashHandler.getInstance().uploadCatchInfo(e);
		}

	}
}
