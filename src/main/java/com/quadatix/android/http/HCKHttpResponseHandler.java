package com.quadatix.android.http;

/**
 * 请求结果回调：2xx 回调 onSuccess，其它状态或异常回调 onFailure，最后总是回调 onFinish(url)。
 * 回调在请求线程上执行。
 */
public class HCKHttpResponseHandler {

	public void onSuccess(int statusCode, String content) {
	}

	public void onFailure(Throwable error, String content) {
	}

	public void onFinish(String url) {
	}

}
