/*
 * Thin static wrappers that send GET, POST or PUT through a new HCKHttpClient on each call,
 * passing url, parameters and handler unchanged; results arrive only through the handler.
 */
package com.quadatix.android.gatasdkbase.util;

import com.quadatix.android.http.HCKHttpClient;
import com.quadatix.android.http.HCKHttpResponseHandler;
import com.quadatix.android.http.RequestParams;

/**
 * @classsee http网络请求工具类
 */
public class GATAHttpUtil {

	public static void post(String url,RequestParams params,HCKHttpResponseHandler handler){
		HCKHttpClient client = new HCKHttpClient();
		client.post(url, params,handler);
	}
	
	public static void get(String url,RequestParams params,HCKHttpResponseHandler handler){
		HCKHttpClient client = new HCKHttpClient();
		client.get(url, params,handler);
	}
	
	public static void put(String url,RequestParams params,HCKHttpResponseHandler handler){
		HCKHttpClient client = new HCKHttpClient();
		client.put(url, params,handler);
	}

}
