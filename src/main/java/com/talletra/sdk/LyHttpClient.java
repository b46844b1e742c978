/*
 * Runs GET or POST requests off the main thread and reports the outcome to an LyHttpCallBack on
 * the main thread. post and get differ only in the method name they give the task. Each task calls
 * HttpUtils.getHttpString in the background. An empty or null result becomes onFailed with
 * ELSE_ERROR and either the caught exception text or "unknown_error"; any other result goes to
 * onSuccess.
 */
package com.talletra.sdk;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

@TargetApi(11)
public class LyHttpClient {

	/**
	 * 其他错误
	 */
	public static final int ELSE_ERROR = 999;

	/**
	 * 异步post请求
	 * 
	 * @param url
	 *            请求url
	 * @param params
	 *            携带的参数
	 * @param callBack
	 *            请求回调
	 */
	public void post(String url, ArrayList<BasicNameValuePair> params,
			LyHttpCallBack callBack) {

		LyAsyncTask asyncTask = new LyAsyncTask(params, callBack,
				HttpPost.METHOD_NAME);

		// On SDK levels above 11 the task runs on the shared thread pool, so several requests can
		// run in parallel. Otherwise plain execute is used.
		if (Build.VERSION.SDK_INT > 11)
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		else
			asyncTask.execute(url);

	}

	/**
	 * 异步get请求
	 * 
	 * @param url
	 *            请求url
	 * @param params
	 *            携带的参数
	 * @param callBack
	 *            请求回调
	 */
	public void get(String url, ArrayList<BasicNameValuePair> params,
			LyHttpCallBack callBack) {
		LyAsyncTask asyncTask = new LyAsyncTask(params, callBack,
				HttpGet.METHOD_NAME);
		if (Build.VERSION.SDK_INT > 11)
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		else
			asyncTask.execute(url);
	}

	protected class LyAsyncTask extends AsyncTask<String, Void, String> {

		private ArrayList<BasicNameValuePair> params;
		private LyHttpCallBack callBack;
		/**
		 * This is written on the background thread in doInBackground and read later in
		 * onPostExecute. It stays null when the request returns without throwing.
		 */
		private String error = null;
		private String unknown_error = "unknown_error";
		private String method = HttpGet.METHOD_NAME;

		/**
		 * 构造方法
		 * 
		 * @param params
		 * @param callBack
		 */
		public LyAsyncTask(ArrayList<BasicNameValuePair> params,
				LyHttpCallBack callBack, String method) {
			this.params = params;
			this.callBack = callBack;
			this.method = method;
		}

		@Override
		protected String doInBackground(String... url) {
			String result = null;
			String _url = url[0];
			try {
				result = HttpUtils.getHttpString(_url, params, method);
			} catch (Exception e) {
				e.printStackTrace();
				error = e.toString();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (callBack != null) {
				// A request that completes but returns an empty body is also reported as a
				// failure, not as success.
				if (TextUtils.isEmpty(result)) {
					if (error != null)
						callBack.onFailed(ELSE_ERROR, error);
					else
						callBack.onFailed(ELSE_ERROR, unknown_error);

				} else {
					callBack.onSuccess(result);
				}

				// The error is cleared only when a callback exists. The task object is used once
				// per request.
				error = null;
			}

		}

	}

	/**
	 * http访问接口回调
	 */
	public static abstract class LyHttpCallBack {

		/**
		 * 访问成功回调
		 * 
		 * @param result
		 *            返回的结果集
		 */
		protected void onSuccess(String result) {
		};

		/**
		 * 访问失败回调
		 * 
		 * @param errorCode
		 *            错误码
		 * @param errorString
		 *            错误详情
		 */
		protected void onFailed(int errorCode, String errorString) {
		};
	}
}
