/*
 * Uploads a bitmap to a URL as a JPEG in a multipart/form-data POST and returns the response body
 * as text. asyncRequestUpload runs uploadBitmap on a new thread and passes its result, the body or
 * null, to the listener on that same thread. uploadBitmap writes the multipart framing by hand
 * around the compressed image bytes.
 */
package com.dallerio.android.webview.webpersoncenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DalleRioUploadBitmapFile {
	static private final String TAG = "DalleRioUploadBitmapFile";
	
	static public void asyncRequestUpload(final Context context, final String requestUrl, final Bitmap bitmap,
			final String fileName, final DalleRio.IRequestUploadFbListener requestListener) {
		// requestUrl must be non-null, or equals throws. An empty URL is only logged, and the
		// listener is never called.
		if (requestUrl.equals("")) {
			DalleRioUtil.logd(TAG, "Async request url is empty.");
		} else {
			new Thread() {
				public void run() {
					String result = uploadBitmap(context, requestUrl, bitmap, fileName);
					// onComplete runs on this background thread, so any UI work has to be posted
					// to the main thread.
					requestListener.onComplete(result);
				}
			}.start();
		}
	}
	
	static public String uploadBitmap(Context context, String requestUrl, Bitmap bitmap, String fileName) {
		int responseCode = 0;
		DalleRioLogUtil.i(TAG, "sendFile begin");
		// The boundary must match the Content-Type header and must not appear inside the image
		// bytes.
		String BOUNDARY = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f"; // 数据分隔线
		URL url = null;
		String result = null;
		String end = "\r\n";
		String twoHyphens = "--";
		DataOutputStream outStream;
		HttpURLConnection connection = null;
		try {
			url = new URL(requestUrl);
			connection = (HttpURLConnection) url.openConnection();
			// Both timeouts are 100000 ms, that is 100 seconds.
			connection.setReadTimeout(100000);
			connection.setConnectTimeout(100000);
			connection.setDoInput(true); // 允许输入流
			connection.setDoOutput(true); // 允许输出流
			connection.setUseCaches(false); // 不允许使用缓存
			connection.setRequestMethod("POST"); // 请求方式
			connection.setRequestProperty("Charset", "utf-8");// 设置编码

			connection.setRequestProperty("connection", "keep-alive");
			connection.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + BOUNDARY);

			// With a null bitmap nothing is written or sent, and control drops to the log line
			// below with result still null.
			if (bitmap != null) {
				outStream = new DataOutputStream(connection.getOutputStream());
				StringBuffer strBuf = new StringBuffer();
				// The body is "--BOUNDARY\r\n", the part headers, a blank line, the JPEG bytes,
				// then "\r\n--BOUNDARY--\r\n".
				strBuf.append(twoHyphens).append(BOUNDARY).append(end);
				// The server reads the file from the field purchase_image_file. fileName goes
				// between the quotes as given, so it must not contain a double quote.
				strBuf.append("Content-Disposition: form-data; name=\"purchase_image_file\"; filename=\"" + fileName + "\"" + end);
				strBuf.append("Content-Type: " + "application/octet-stream; charset=utf-8" + end);
				strBuf.append(end);

				outStream.write(strBuf.toString().getBytes());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Quality 100 is the least compression. The whole image sits in memory in baos and
				// again in the array copied from it.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				InputStream is = new ByteArrayInputStream(baos.toByteArray());
				int len = 0;

				byte[] buffer = new byte[1024];
				// The bytes are copied in chunks of up to 1024: a 2500-byte image is written as
				// 1024, 1024 and then 452.
				while ((len = is.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				is.close();
				outStream.write(end.getBytes());
				String str = new StringBuilder().append(twoHyphens).append(BOUNDARY).append(twoHyphens).append(end).toString();
				byte[] endData = str.getBytes();
				outStream.write(endData);
				outStream.flush();
				outStream.close();
				// Reading the response code completes the request and waits for the server's
				// status line.
				responseCode = connection.getResponseCode(); // 获取服务器的响应码
				Log.e(TAG, "response code:" + responseCode);
				// Only status 200 counts as success. Any other code, 201 included, returns null.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					Log.e(TAG, "request success");
					InputStream inputStream = connection.getInputStream();
					int res = 0;
					ByteArrayOutputStream sb1 = new ByteArrayOutputStream();
					// The bytes are collected first and then decoded as UTF-8, so multibyte
					// characters such as "é" come back as one char.
					while ((res = inputStream.read()) != -1) {
						sb1.write(res);
					}
					inputStream.close();
					result = sb1.toString("UTF-8");
					Log.e(TAG, "result : " + result);
					return result;
				} else {
					Log.e(TAG, "request error");
					return null;
				}
			}
			// Only a null bitmap reaches this line, because both branches above return.
			DalleRioLogUtil.i(TAG, "file is NULL");
		} catch (Exception e) {
			// Any failure, such as a malformed URL or an I/O error, is printed and leads to a null
			// return.
			e.printStackTrace();
		} finally {
			// The connection is released on every path, including the early returns above.
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Every path that reaches this line returns null.
		return result;
	}
}
