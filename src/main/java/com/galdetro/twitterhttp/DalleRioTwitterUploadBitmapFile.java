/*
 * Posts a status text and a bitmap as one multipart/form-data POST with a caller-supplied
 * Authorization header. asyncRequestUpload runs uploadBitmap on a new thread. uploadBitmap writes
 * the body, reads the reply, and gives the listener a result code (0 for HTTP 200, -1 otherwise)
 * and the response text. read joins a response stream into one string.
 */
package com.galdetro.twitterhttp;

import android.graphics.Bitmap;
import android.util.Log;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 截图分享至Twitter
 */
public class DalleRioTwitterUploadBitmapFile {
	private static final String TAG = "DalleRioTwitterUploadBitmapFile";

	/**
	 * 异步上传文件(Post)
	 */
	public static void asyncRequestUpload(final String requestUrl,
			final String head, final String twitterText, final Bitmap bitmap,
			final String filename,
			final DalleRio.IRequestUploadListener requestListener) {
		// An empty URL is only logged; no thread starts and the listener is not called.
		if (requestUrl.equals("")) {
			DalleRioUtil.logd(TAG, "Async request url is empty.");
		} else {
			new Thread() {
				@Override
				public void run() {
					// The listener is then called on this worker thread, not on the caller's.
					uploadBitmap(requestUrl, head, twitterText, bitmap, filename, requestListener);
				}
			}.start();
		}
	}
	
	public static String uploadBitmap(String requestUrl, String head, String twitterText, Bitmap bitmap, String filename, DalleRio.IRequestUploadListener listener){
		String end = "\r\n";
		String Hyphens = "--";
		// The same boundary goes into the Content-Type header and every part delimiter; they must
		// match for the server to split the parts.
		String boundary = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";
		String responseReuslt = "";
		int requestResultCode = -1;
		DalleRioLogUtil.i(TAG, "sendFile begin");

		try {
			URL url = new URL(requestUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			// 设置请求的头
			httpURLConnection.setReadTimeout(100 * 1000);
			httpURLConnection.setConnectTimeout(100 * 1000);
			// 设置允许输入
			httpURLConnection.setDoInput(true);
			// 设置允许输出
			httpURLConnection.setDoOutput(true);
			// 设置不使用缓冲
			httpURLConnection.setUseCaches(false);
			// 设置使用POST方式
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Charset", "utf-8");
			httpURLConnection.setRequestProperty("connection", "keep-alive");
			httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + boundary);
			httpURLConnection.setRequestProperty("Authorization", head);
			if (null != bitmap) {
				DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
				// Each part is --boundary CRLF, headers, a blank line, then content; the status
				// text is written as given, not URL-encoded.
				dos.write((new StringBuffer()
						.append(Hyphens + boundary + end)
						.append("Content-Disposition: form-data; name=\"status\"\r\n\r\n" + twitterText + "\r\n")
						.toString()).getBytes());
				dos.write((new StringBuffer()
						.append(Hyphens + boundary + end)
						.append("Content-Disposition: form-data; name=\"media[]\"; filename=\"" + filename + "\"" + "\r\n")
						.append("Content-Type: application/octet-stream;" + " charset=" + "utf-8" + "\r\n")
						.append(end)
						.append("").toString()).getBytes());

				// 要上传的图片文件
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The bitmap is encoded as JPEG at quality 100 into memory, then copied to the
				// connection in 1024-byte chunks.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				InputStream fis = new ByteArrayInputStream(baos.toByteArray());
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = fis.read(buffer)) != -1) {
					dos.write(buffer, 0, len);
				}
				fis.close();
				dos.write((end).getBytes());
				// The closing delimiter --boundary-- plus CRLF ends the multipart body.
				dos.write((new StringBuilder(Hyphens)
						.append(boundary)
						.append(Hyphens)
						.append(end).toString()).getBytes());
				dos.flush();
				
				// getResponseCode completes the request; on 200 the body comes from the input
				// stream, otherwise from the error stream with code -1.
				int resultCode = httpURLConnection.getResponseCode();
				Log.e(TAG, "response code:" + resultCode);
				if (200 == resultCode) {
					Log.e(TAG, "request success");
					requestResultCode = 0;
					InputStream in = httpURLConnection.getInputStream();
					responseReuslt = read(in);
				} else {
					requestResultCode = -1;
					Log.e(TAG, httpURLConnection.getResponseMessage());
					InputStream err = httpURLConnection.getErrorStream();
					responseReuslt = read(err);
				}
	
				Log.e(TAG, "result : " + responseReuslt);
			} else {
				// With a null bitmap nothing is sent, and the listener gets -1 with a fixed
				// message.
				DalleRioLogUtil.i(TAG, "file is NULL");
				responseReuslt = "bitmap file is null";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a failed connection, ends as -1 with the exception's message,
			// which may be null.
			requestResultCode = -1;
			responseReuslt = e.getMessage();
		}
		
		listener.onComplete(requestResultCode, responseReuslt );
		return responseReuslt;
	}

	private static String read(InputStream in) throws IOException {
		// Lines are appended without separators, so line breaks in the response are dropped; a
		// null stream, as getErrorStream can return, yields an empty string.
		if (null != in) {
			StringBuilder sb_response = new StringBuilder();
			BufferedReader input = new BufferedReader(new InputStreamReader(in), 1024);
			String strLine = null;
			while ((strLine = input.readLine()) != null) {
				sb_response.append(strLine);
			}

			in.close();
			return sb_response.toString();
		}
		return "";
	}

}
