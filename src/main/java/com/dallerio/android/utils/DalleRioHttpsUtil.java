/*
 * Sends a POST with 30-second connect and read timeouts and a UTF-8 form body, reads the whole
 * reply into memory, and decodes it as UTF-8. Any exception is logged and turns into null, and the
 * connection is closed in every case.
 */
package com.dallerio.android.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A blocking POST for the social sign-in token exchanges. Returns the answer's body, or null when
 * the request fails.
 */
public class DalleRioHttpsUtil {

	private static final String TAG = "DalleRioHttpsUtil";

	public static String HttpsPost(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are in milliseconds: 30000 is 30 seconds.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			// Needed before getOutputStream, so the request can carry a body.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// For an error status getInputStream throws, so a 4xx or 5xx reply also ends in null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) != -1;) {
				result.write(buf, 0, n);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "HttpsPost " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
