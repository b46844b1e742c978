/*
 * Posts a plain-text status as a form-encoded body status=<encoded text>, authorized by a
 * caller-supplied header. asyncRequestTwitterShare runs postTwitterStatus on a new thread and
 * turns exceptions thrown before a response into code -1 with their message. postTwitterStatus
 * gives the listener 0 with the body for HTTP 200, -1 otherwise, and returns the same text.
 */
package com.galdetro.twitterhttp;

import android.util.Log;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 曝光至Twitter文字描述
 */
public class DalleRioTwitterUploadStatus {
	private static final String TAG = "DalleRioUploadStatus";

	/**
	 * 异步发布文字状态(Post)
	 */
	public static void asyncRequestTwitterShare(final String requestUrl, final String head, final String twitterText, final DalleRio.IRequestUploadListener requestListener) {
		// An empty URL is only logged; no thread starts and the listener is not called.
		if (requestUrl.equals("")) {
			DalleRioUtil.logd(TAG, "Async request url is empty.");
		} else {
			new Thread() {
				@Override
				public void run() {
					try {
						postTwitterStatus(requestUrl, head, twitterText, requestListener);
					//捕获并回调错误
					} catch (FileNotFoundException e) {
						DalleRioUtil.logd(TAG, "onFileNotFoundException:"+e.getMessage());
						  requestListener.onComplete(-1, e.getMessage());
					} catch (MalformedURLException e) {
						DalleRioUtil.logd(TAG, "MalformedURLException:"+e.getMessage());
						requestListener.onComplete(-1, e.getMessage());
					} catch (IOException e) {
						DalleRioUtil.logd(TAG, "IOException:"+e.getMessage());
						requestListener.onComplete(-1, e.getMessage());
					}
				}
			}.start();
		}
	}

	public static String postTwitterStatus(String requestUrl, String head, String twitterText, DalleRio.IRequestUploadListener listener) throws MalformedURLException, IOException {
		int requestResultCode = -1;
		String responseReuslt="";
		DalleRioUtil.logd(TAG, "POST URL: " + requestUrl);
		URL url = new URL(requestUrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        
		// Encode the twitterText string
		String status = URLEncoder.encode(twitterText, "utf-8");
      
		// Encode the params and turn it into a byte array
		byte[] message = ("status=" + status).getBytes();

		connection.setRequestMethod("POST");
		connection.setRequestProperty("Authorization", head);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		// The encoded body is plain ASCII, so its byte count equals its character count.
		connection.setRequestProperty("Content-Length", String.valueOf(message.length));
		connection.setRequestProperty("Accept-Charset", "UTF-8");
		connection.setDoOutput(true);
		connection.setDoInput(true);

		// Force it to be persistent
		connection.setRequestProperty("Connection", "Keep-Alive");

		// Send the request
		connection.connect();
		BufferedOutputStream writer = new BufferedOutputStream(
				connection.getOutputStream());

		writer.write(message);
		writer.flush();
		// Failures while reading the response are caught so the error stream can still supply the
		// server's message; failures before this point propagate to the caller.
		try {
			int resultCode = connection.getResponseCode();
			Log.e(TAG, "response code:" + resultCode);
			if (200 == resultCode) {
				requestResultCode = 0;
				InputStream in = connection.getInputStream();
				responseReuslt = read(in);
			} else {
				requestResultCode = -1;
				InputStream err = connection.getErrorStream();
				responseReuslt = read(err);
			}
		} catch (FileNotFoundException fe) {
            Log.i(TAG, "FileNotFoundException connection responseMessage=" + connection.getResponseMessage());
 			requestResultCode = -1;
			InputStream err = connection.getErrorStream();
			responseReuslt = read(err);
		} catch(IOException e) {
			Log.i(TAG, "IOException connection responseMessage=" + connection.getResponseMessage());
 			requestResultCode = -1;
			InputStream err = connection.getErrorStream();
			responseReuslt = read(err);
		}
		// An empty body becomes "Network error" with code -1, so this method never hands the
		// listener an empty string.
		if (responseReuslt.equals("") || null == responseReuslt) {
			responseReuslt = "Network error";
			requestResultCode = -1;
		}
		DalleRioUtil.logd(TAG, ":Response:" + responseReuslt);
		// The listener is called on the thread running this method, which is the worker thread
		// when started through asyncRequestTwitterShare.
		listener.onComplete(requestResultCode, responseReuslt);
		return responseReuslt;
	}
	
  	private static String read(InputStream in) throws IOException {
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
