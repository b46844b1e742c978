/*
 * Measures network quality and stores the result as a local event for later upload. getIpList asks
 * the server for a list of IPs when GAEAAgent.isPing is set, and otherwise records an event with
 * an empty result right away. The IPs go to MyThread, which opens a TCP connection to port 80 on
 * each one, times three request round trips, and passes the combined timing string to
 * initBaseData. initBaseData saves it as a data type 19 event through DBEventDao. getNetData is a
 * separate helper that runs the system ping command once and prints the loss and delay it parses.
 */
package com.welbetec.android.gaeasdkbase.util;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.GAEAAgent;
import com.welbetec.android.gaeasdkbase.GAEAConstant;
import com.welbetec.android.gaeasdkbase.bean.GAEAEventBean;
import com.welbetec.android.gaeasdkbase.db.DBEventDao;
import com.welbetec.android.gaeasdkbase.db.DaoUtil;
import com.welbetec.android.http.HCKHttpClient;
import com.welbetec.android.http.HCKHttpResponseHandler;
import com.welbetec.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GAEANetWorkUtil {
	/**
	 * Shared across calls, it is replaced only when the server answers with code 0, so after a
	 * failed or rejected request the previous list (possibly empty) is measured again.
	 */
	private static ArrayList<String> ips = new ArrayList<String>();
	/**
	 * One client is shared by every get call, and the static block gives it a 10000 ms timeout.
	 */
	private static HCKHttpClient client = new HCKHttpClient();
	static {
		client.setTimeout(10000);
	}

	public static void get(String urlString, RequestParams params,
			HCKHttpResponseHandler res) {
		client.get(urlString, params, res);
	}

	/**
	 * Returns at once, because the IP request and the socket timing both finish on other threads.
	 */
	public static void getIpList(final Context context) {
		final RequestParams params = new RequestParams();
		params.put("appId", DalleRioUtil.getAppId(context));
		if(GAEAAgent.isPing){
			get(GAEAConstant.GETIPLIST, params, new HCKHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					try {
						JSONObject object = new JSONObject(content);
						if (object.getInt("code") == 0) {
							JSONArray array = object.getJSONArray("data");
							// The clear sits inside the code check, so a non-zero code leaves the
							// old IPs in place.
							ips.clear();
							for (int i = 0; i < array.length(); i++) {
								ips.add(array.getString(i));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This runs even after a JSONException, using whatever IPs the list holds at
					// that point.
					initSocket(context, ips);
				}
	
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					// On failure the last known list is measured, so a result is still recorded.
					initSocket(context, ips);
				}
	
				@Override
				public void onFinish(String url) {
					super.onFinish(url);
					GAEALogUtil.d("GAEASDK","ipList onFinish");
				}
			});
		}else{
			initBaseData(context, "");
		}
	}

	/**
	 * 开始socket连接
	 */
	public static void initSocket(Context context, ArrayList<String> ips) {
		(new MyThread(context, ips)).start();
	}

	/**
	 * 生成数据
	 */
	private static void initBaseData(Context context, String ret) {
		// Without a user bean that has a non-empty account id, the measurement is dropped and
		// nothing is stored.
		if (GAEAAgent.userBean != null && !GAEAStrUtil.isEmpty(GAEAAgent.userBean.getAccountId())) {
			DBEventDao eventDao = DBEventDao.getinstall(context);
			GAEAEventBean eventBean = new GAEAEventBean();
			// Type 19 is what GAEAUploadUtil_new maps to a LoginBean when it uploads.
			eventBean.setDataType(19);
			eventBean = DaoUtil.initUserBean(context, eventBean);
			eventBean = DaoUtil.initDeviceBean(context, eventBean);
			eventBean = DaoUtil.initOpenId(context, eventBean);
			eventBean.setBeginTime(System.currentTimeMillis());
			// ret has the form "ip:t1,t2,t3;" repeated for each reachable IP, or "" when pinging
			// is off or no IP connected.
			eventBean.setNetStatus(ret.toString());
			eventDao.add(eventBean);
		}
	}
	
	
	/**
	 * ping 测试丢包率和延迟
	 */
	public static void getNetData(){
	    try { 
	    String ip = "203.0.113.10";// ping 的地址
	    // The command's standard output is read line by line until the process closes it.
	    Process p = Runtime.getRuntime().exec("ping -c 1 " + ip);// ping 1次
	    // PING的状态 
	    BufferedReader buf=new BufferedReader(new InputStreamReader(p.getInputStream())); 
	    String str=new String(); 
	    String delay=new String(); 
	     while((str=buf.readLine())!=null){ 
		      if(str.contains("packet loss")){// 丢包率 
		       // i+10 skips "received, ", so for "1 packets transmitted, 1 received, 0% packet
		       // loss" the substring is "0%".
		       int i=str.indexOf("received"); 
		       int j=str.indexOf("%"); 
		       System.out.println("丢包率:"+str.substring(i+10,j+1)); 
		       str.substring(i+10,j+1); 
		      } 
		      if(str.contains("avg")){// 延迟时间 
		       // Searching from index 20 passes the "rtt min/avg/max/mdev" label, so for "... =
		       // 12.3/45.6/78.9/1.0 ms" i is the slash before 45.6 and the delay becomes "45".
		       int i=str.indexOf("/",20); 
		       int j=str.indexOf(".",i); 
		       System.out.println("延迟:"+str.substring(i+1,j)); 
		       delay=str.substring(i+1,j); 
		       delay+="ms"; 
		      } 
	     } 
	     buf.close(); 
	     p.destroy(); 
	    } catch (IOException e) { 
	     e.printStackTrace(); 
	    }  
	} 

	/**
	 * 网络测试线程
	 *
	 */
	static class MyThread extends Thread {
		/**
		 * These are per-thread fields, overwritten on every attempt.
		 */
		long startTime, endTime;
		Context context;
		ArrayList<String> ips;

		public MyThread(Context context, ArrayList<String> ips) {
			this.context = context;
			// The copy keeps the iteration stable while getIpList clears and refills the shared
			// list.
			this.ips = new ArrayList<String>(ips);
		}

		@Override
		public void run() {
			StringBuffer ret = new StringBuffer();
			for (String ip : ips) {
				Socket socket = new Socket();
				try {
					// If the connection fails within 2000 ms, the IP is skipped entirely and gets
					// no entry in ret.
					socket.connect(new InetSocketAddress(ip, 80), 2000);
					// A read that waits more than 2000 ms throws, and that attempt is recorded as
					// -1.
					socket.setSoTimeout(2000);
					StringBuffer buffer = new StringBuffer(ip + ":");
					// All three attempts reuse the same connection.
					for (int i = 0; i < 3; i++) {
						try {
							startTime = System.currentTimeMillis();
							OutputStream ou = socket.getOutputStream();
							ou.write(("GET / HTTP/1.1\nHost:" + "192.168.0.0" + ":" + 80 + "\n\n").getBytes("gbk"));
							ou.flush();
							BufferedReader bff = new BufferedReader(new InputStreamReader(socket.getInputStream()));
							// read returns the first character, or -1 at end of stream, so only
							// data that actually arrives counts as a timed success.
							if (bff.read() > 0) {
								endTime = System.currentTimeMillis();
								buffer.append((endTime - startTime) + ",");
							} else {
								buffer.append("-1,");
							}
						} catch (IOException e) {
							buffer.append("-1,");
							e.printStackTrace();
						}
					}
					// Drops the trailing comma, so for example "ip:35,-1,40," becomes
					// "ip:35,-1,40;".
					String str = buffer.substring(0, buffer.length() - 1) + ";";
					ret.append(str);
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Called once, after every IP has been tried.
			initBaseData(context, ret.toString());
		}
	}
}
