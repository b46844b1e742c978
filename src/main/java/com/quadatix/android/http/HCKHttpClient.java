/*
 * Runs each HTTP call on a shared static daemon pool. get, post and put build the query or form
 * body, and request opens an HttpURLConnection, writes the body, reads the reply and calls the
 * handler on the pool thread. onFinish follows onSuccess or onFailure every time, even if those
 * throw.
 */
package com.quadatix.android.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步http请求：每个请求在后台线程执行，结果交给HCKHttpResponseHandler
 */
public class HCKHttpClient {

	private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HCKHttpClient");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Milliseconds, applied to both connect and read. The value is read when the request actually
	 * runs on the pool thread.
	 */
	private int timeout = 10000;

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url, RequestParams params, HCKHttpResponseHandler handler) {
		String query = params == null ? "" : params.getParamString();
		// The query is joined with "&" when the url already has "?", so "path?a=1" plus "b=2"
		// becomes "path?a=1&b=2". An empty query leaves the url unchanged.
		request("GET", query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query, null, handler);
	}

	public void post(String url, RequestParams params, HCKHttpResponseHandler handler) {
		// Null params still send an empty form body, since only a null body skips opening the
		// output stream.
		request("POST", url, params == null ? "" : params.getParamString(), handler);
	}

	public void put(String url, RequestParams params, HCKHttpResponseHandler handler) {
		request("PUT", url, params == null ? "" : params.getParamString(), handler);
	}

	private void request(final String method, final String url, final String body, final HCKHttpResponseHandler handler) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				String content = null;
				Exception error = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method);
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setRequestProperty("Connection", "close");
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream os = conn.getOutputStream();
						try {
							os.write(body.getBytes("UTF-8"));
						} finally {
							os.close();
						}
					}
					code = conn.getResponseCode();
					// Codes of 400 and above carry their body on the error stream, which may be
					// null and is then read as "".
					content = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
				} catch (Exception e) {
					error = e;
					content = e.toString();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				try {
					// Only a 2xx code with no exception counts as success. Any other code becomes
					// an IOException naming that code, and the response body is passed as content.
					if (error == null && code >= 200 && code < 300) {
						handler.onSuccess(code, content);
					} else {
						handler.onFailure(error != null ? error : new IOException("HTTP " + code), content);
					}
				} finally {
					handler.onFinish(url);
				}
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}

}
