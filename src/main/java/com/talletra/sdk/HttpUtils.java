/*
 * Sends one GET or POST through a new DefaultHttpClient with 6-second connect and read timeouts,
 * and returns the response body only for status 200. getStream and getHttpString both go through
 * getEntity and differ only in whether they return the body as a stream or as a whole string.
 * Either one gives null when getEntity does.
 */
package com.talletra.sdk;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/**
	 * Milliseconds, used for both the connection timeout and the socket read timeout.
	 */
	public static final int Time_out = 6000;// 6秒超时

	public static String entity2String(HttpEntity entity) throws Exception {
		return entity != null ? EntityUtils.toString(entity) : null;
	}

	private static InputStream toStream(HttpEntity entity) throws Exception {
		return entity != null ? entity.getContent() : null;
	}

	/**
	 * 获取InputStream
	 * 
	 * @param url
	 * @param params
	 * @param method
	 * @return
	 * @throws Exception
	 */
	public static InputStream getStream(String url,
			ArrayList<BasicNameValuePair> params, String method)
			throws Exception {
		HttpEntity entity = getEntity(url, params, method);
		return toStream(entity);
	}

	/**
	 * 获取字符串
	 * 
	 * @param url
	 * @param params
	 * @param method
	 * @return
	 * @throws Exception
	 */
	public static String getHttpString(String url,
			ArrayList<BasicNameValuePair> params, String method)
			throws Exception {
		HttpEntity entity = getEntity(url, params, method);
		return entity2String(entity);
	}

	/**
	 * 执行HTTP请求,返回HttpEntity
	 * 
	 * @param url
	 * @param params
	 * @param method
	 * @return
	 * @throws Exception
	 */
	public static HttpEntity getEntity(String url,
			ArrayList<BasicNameValuePair> params, String method)
			throws Exception {

		HttpEntity httpEntity = null;

		HttpClient _HttpClient = new DefaultHttpClient();
		_HttpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, Time_out);
		_HttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				Time_out);

		// An empty or null method returns null before any request is built or sent.
		if (TextUtils.isEmpty(method)) {
			return null;
		} else {
			HttpRequestBase _HttpRequestBase = null;
			// Upper-casing lets "get" or "Post" match.
			method = method.toUpperCase();
			if (TextUtils.equals("GET", method)) {
				StringBuffer sb = new StringBuffer(url);
				if (params != null && params.size() > 0) {
					sb.append("?");
					for (BasicNameValuePair param : params) {
						String name = param.getName();
						String value = param.getValue();
						// Names are appended as given and only values are encoded; a null value
						// becomes the text "null" through String.valueOf.
						sb.append(name + "=" + URLEncoder.encode(String.valueOf(value), HTTP.UTF_8) + "&");
					}
					// Drops the trailing '&': params a=1 and b="x y" give url?a=1&b=x+y.
					sb.deleteCharAt(sb.length() - 1);
				}
				System.out.println("get-url:" + sb.toString());
				_HttpRequestBase = new HttpGet(sb.toString());
			} else if (TextUtils.equals( "POST", method)) {
				_HttpRequestBase = new HttpPost(url);
				if (params != null && params.size() > 0) {
					// Parameters go in the body as a UTF-8 form-encoded entity; with no parameters
					// the POST has no body.
					HttpEntity entity = new UrlEncodedFormEntity(params,
							HTTP.UTF_8);
					((HttpPost) _HttpRequestBase).setEntity(entity);
				}
			}
			HttpResponse response = _HttpClient.execute(_HttpRequestBase);
			// Only exactly 200 counts; any other status, including other 2xx codes, gives null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				httpEntity = response.getEntity();
			} else {
				HttpEntity errorEntity = response.getEntity();
				if (errorEntity != null) {
					// The error body is consumed and the client shut down here, because null is
					// returned and the caller never sees this response.
					errorEntity.consumeContent();
				}
				_HttpClient.getConnectionManager().shutdown();
			}
		}
		return httpEntity;
	}
}
