/*
 * Measures latency to a server-supplied list of hosts and stores the results as events. While a
 * user with an account id and a server id exists, a task started by startPingServer fetches the
 * host list through getIpList on first use and caches it in ips. initSocket then times three TCP
 * connections per host on the task runner, and initBaseData saves the joined timings as a data
 * type 20 event. isRunning stops a new measurement from being handed off while one is in progress.
 */
package com.quadatix.android.gatasdkbase.util;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.bean.ConfigBean;
import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.bean.GATAUserBean;
import com.quadatix.android.gatasdkbase.db.DBEventDao;
import com.quadatix.android.gatasdkbase.db.DaoUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadatix.android.http.HCKHttpClient;
import com.quadatix.android.http.HCKHttpResponseHandler;
import com.quadatix.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @classsee 定时pingserver工具类
 */
public class GATANetWorkUtil {
	private Timer timer;
	private static GATANetWorkUtil netWorkUtil;
	/**
	 * Created together with the instance in getInstall, so get works only after getInstall has
	 * run.
	 */
	private static HCKHttpClient client;
	private boolean isRunning = false;
	/**
	 * Host list from the server; once non-empty it is reused on each later tick instead of being
	 * fetched again.
	 */
	private ArrayList<String> ips;
	
	public static GATANetWorkUtil getInstall(){
		if (netWorkUtil == null) {
			netWorkUtil = new GATANetWorkUtil();
			client = new HCKHttpClient();
		}
		return netWorkUtil;
	}
	 
	public void get(String url,RequestParams params,HCKHttpResponseHandler handler){
		client.get(url, params, handler);
	}
	
	/**
	 * 开启定时ping server工具
	 * @param context
	 */
	public void startPingServer(final Context context){
		GATALogUtil.d("GAEASDK", "start ping server ");
		// An interval of -1 turns pinging off.
		if (ConfigBean.getInstance().getNetPingInterval() == -1) {
			return;
		}
		// The interval is read once when scheduling, and the first tick runs immediately.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				GATAUserBean user = GATAUserUtil.getUserInstall().getUserBean();
				if (user == null || GATAStrUtil.isEmpty(user.getAccountId()) || GATAStrUtil.isEmpty(user.getServerId())) {
					return;
				}
				if (ips != null && ips.size() != 0) {
					initSocket(context,ips);
				}else {
					getIpList(context,user.getServerId());
				}
			}
		}, 0 , ConfigBean.getInstance().getNetPingInterval());
	}
	
	/**
	 * 暂停定时工具
	 */
	public void PausePingServer(){
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	 /**
     * 通过网络接口取得iplist
     */
	public void getIpList(final Context context,String serverId){
		// Sends an empty serverId when null. A -1 ping interval still returns before any request
		// is sent.
		RequestParams params = new RequestParams();
		params.put("appId", GATAGameUtil.getAppId(context));
		params.put("serverId", serverId == null ? "":serverId);
		if (ConfigBean.getInstance().getNetPingInterval() == -1) {
			return;
		}
		get(GATAConstant.GETIPLIST, params, new HCKHttpResponseHandler(){
			@Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                if(statusCode == 200) {
                	GATALogUtil.d("GAEASDK", "getIpList onFinish:\n" + content);
                	try {
    					JSONObject json = new JSONObject(content);
    					int code = json.getInt("code");
    					// Only response code 0 replaces ips with the data array parsed as a list
    					// of strings. Any other code, or a JSON error, keeps the previous list,
    					// which is then still pinged below when non-empty.
    					if (code == 0) {
							JSONArray dataArray = json.getJSONArray("data");
							ips = new ArrayList<String>();
							Gson gson = new Gson();
							ips = gson.fromJson(dataArray.toString(), new TypeToken<ArrayList<String>>(){}.getType());
						}
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
                	if (ips != null && ips.size() > 0) {
                		initSocket(context,ips);
					}
                } 
            }
			
            @Override
            public void onFailure(Throwable error, String content) {
                GATALogUtil.d("GAEASDK", "getIpList failed!");
                super.onFailure(error, content);
            }
            @Override
            public void onFinish(String content) {
                super.onFinish(content);
                GATALogUtil.d("GAEASDK", "ipList onFinish");
            }
        });
	}
	
	public void initSocket(final Context context,final ArrayList<String> ips){
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				GATALogUtil.d("GAEASDK", "ping server start");
				isRunning = true;
				// Collects one host:t1,t2,t3 group per host, separated by ';', for example
				// a:12,15,-1;b:-1,-1,-1 once trimmed.
				StringBuffer netStatus = new StringBuffer();
				GATALogUtil.d("GAEASDK", "ip list size:"+ips.size());
				for (int i = 0; i < ips.size(); i++) {
					String ip = ips.get(i);
					StringBuffer netBuffer = new StringBuffer(ip+":");
					// Three attempts per host, each on a new socket to port 80; connect and read
					// both use the configured ping timeout in milliseconds.
					for (int j = 0; j < 3; j++) {
						Socket socket = new Socket();
						try {
							socket.connect(new InetSocketAddress(ip, 80), ConfigBean.getInstance().getNetPingTimeout());
							socket.setSoTimeout(ConfigBean.getInstance().getNetPingTimeout());
							// Timing starts after connect returns, so connection setup is left out
							// of the figure.
							long begin = System.currentTimeMillis();
							OutputStream os = socket.getOutputStream();   
							os.write("GET / HTTP/1.1\nHost:192.168.0.0:80\n\n".getBytes("gbk"));   
							os.flush();  
							BufferedReader in =  new BufferedReader(new InputStreamReader(socket.getInputStream()));
							int bytesRead = in.read();//此处必须读取到返回的内容,否则所得的时间不是实际往返的时间
							// read returns -1 at end of stream, which is recorded as -1 like any
							// exception or timeout.
							if (bytesRead > 0) {
								long end = System.currentTimeMillis();
								netBuffer.append(end - begin+",");
							}else {
								netBuffer.append("-1,");
							}
							socket.close();

						} catch (Exception e) {
							netBuffer.append("-1,");
							e.printStackTrace();
						} finally {
							try {
								// Also runs after the explicit close above; closing an already
								// closed socket has no effect.
								socket.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					//去掉最后一个","并添加;作为分隔
					netStatus.append(netBuffer.substring(0, netBuffer.length()-1)+";");
				}
				// Drops the trailing ';' before saving; an empty host list leaves nothing to save.
				if (netStatus.length() > 1) {
					initBaseData(context,netStatus.substring(0, netStatus.length() -1).toString());
				}
				isRunning = false;
			}
		};
		// isRunning is set only inside run, so calls made while a measurement is active are
		// dropped rather than queued.
		if (!isRunning) {
			GATATaskServerUtil.getTaskServerInstall().task(runnable);
		}
	}
	
	/**
	 * Stores one event of data type 20 with the current time, the latency string, and user, device
	 * and open-id fields from DaoUtil; nothing is saved without a user account id.
	 */
	private void initBaseData(Context context,String netStatus){
		GATAUserBean user = GATAUserUtil.getUserInstall().getUserBean();
		if (user == null || GATAStrUtil.isEmpty(user.getAccountId())) {
			return;
		}
		DBEventDao dao = DBEventDao.getinstall(context);
		GATAEventBean eventBean = new GATAEventBean();
		eventBean.setDataType(20);
		eventBean = DaoUtil.initUserBean(context, eventBean);
		eventBean = DaoUtil.initDeviceBean(context, eventBean);
		eventBean = DaoUtil.initOpenId(context, eventBean);
		eventBean.setBeginTime(System.currentTimeMillis());
		eventBean.setNetStatus(netStatus);
		dao.add(eventBean);
	}
    
    
}
