/*
 * Keeps upload, ping and retention settings in one lazily created singleton for the whole process.
 * initData parses a JSON string and writes each known key onto that singleton. The getters turn
 * the stored minutes, seconds or hours into milliseconds. Each key is read in its own try block,
 * so a missing or mistyped key keeps its current value and the other keys are still read.
 */
package com.quadatix.android.gatasdkbase.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置bean
 */
public class ConfigBean {
	
	/**
	 * volatile lets the double-checked locking in getInstance hand other threads a fully built
	 * instance.
	 */
	private static volatile ConfigBean configBean;

	// 上传信息间隔 分钟
	private int uploadInterval = 1 ;
	// 上传全部数据所需要的时间间隔 单位秒
	private int uploadAllInterval = 60 ;
	// ping服务器的间隔时间 单位分钟
	private int netPingInterval = 3 ;
	// ping服务器的延迟时间 单位秒
	private int netPingTimeout = 2 ;
	// 上传失败的事件数据保存的时间  单位小时
	private int msgExpire = 30 * 24;
	//   间隔数量
	private int postLimit = 20 ;

	// 是否自动升级
	private boolean autoUpdate = false;
	
	// 不上传信息的事件
	private ArrayList<Integer> BlockDataType;


	/**
	 * The outer null check skips the lock once the instance exists. The inner check under the
	 * class lock stops two racing threads from each creating an instance.
	 */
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
		// The value is stored in minutes. The default of 1 gives 60000 ms.
		return uploadInterval*60 * 1000;
	}

	public void setUploadInterval(int uploadInterval) {
		this.uploadInterval = uploadInterval;
	}

	public int getNetPingInterval() {
		// -1 passes through unchanged as a sentinel. 0 is replaced in the field with the default
		// 3, giving 180000 ms. A stored 5 gives 300000.
		if (netPingInterval == -1) {
			return -1;
		} else {
			if (netPingInterval == 0) {
				netPingInterval = 3;
			}
			return netPingInterval * 60 * 1000;
		}
	}

	public void setNetPingInterval(int netPingInterval) {
		this.netPingInterval = netPingInterval;
	}

	public int getNetPingTimeout() {
		// Converts seconds to milliseconds. The default of 2 gives 2000.
		return netPingTimeout*1000 ;
	}

	public void setNetPingTimeout(int netPingTimeout) {
		this.netPingTimeout = netPingTimeout;
	}

	public long getMsgExpire() {
		// Uses long arithmetic: the default 720 hours gives 2592000000 ms, which is larger than an
		// int can hold.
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
		// Returns the stored list itself. It stays null until initData has read block_data_type.
		return BlockDataType;
	}

	public void setBlockDataType(ArrayList<Integer> blockDataType) {
		BlockDataType = blockDataType;
	}

	public int getUploadAllInterval() {
		// Converts seconds to milliseconds. The default of 60 gives 60000.
		return uploadAllInterval * 1000;
	}

	public void setUploadAllInterval(int uploadAllInterval) {
		this.uploadAllInterval = uploadAllInterval;
	}
	
	/**
	 * Writes to the static configBean, not to this, so nothing is applied unless getInstance has
	 * already run. Input that is not a JSON object is caught by the outer JSONException and leaves
	 * every value unchanged.
	 */
	public void initData(String jsonStr){
		try {

			JSONObject json = new JSONObject(jsonStr);
			if(configBean != null){
				try{
					// The list is replaced only if every element reads as an int. If any element
					// fails, the partial list is discarded and the previous one is kept.
					JSONArray lostChildArray = json.getJSONArray("block_data_type");
					ArrayList<Integer> lostItem = new ArrayList<Integer>();
					for (int i = 0; i < lostChildArray.length(); i++) {
						lostItem.add(lostChildArray.getInt(i));
					}
					configBean.setBlockDataType(lostItem);
				}catch(Exception e){
					e.printStackTrace();
				}
				try {
					configBean.setAutoUpdate(json.getBoolean("auto_update"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					configBean.setMsgExpire(json.getInt("msg_expire"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					configBean.setNetPingInterval(json.getInt("net_ping_interval"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					configBean.setNetPingTimeout(json.getInt("net_ping_timeout"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					configBean.setPostLimit(json.getInt("post_limit"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					configBean.setUploadInterval(json.getInt("upload_interval"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					configBean.setUploadAllInterval(json.getInt("upload_all_interval"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
