/*
 * Runs one HTTP request through DalleRioUtil.openUrl on a new thread and maps the outcome onto the
 * listener. A parsed envelope goes to onComplete and each exception goes to its own handler. An
 * empty or null url is only logged, and the listener is never called.
 */
package com.dallerio.android.asyncRequest;

import android.os.Bundle;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.TimeoutException;

/**
 * A server request on a worker thread whose answer is read as the server's
 * {"code","message","data"} envelope; the listener runs on that worker thread.
 */
public class DalleRioAsyncRequest {

	private static final String TAG = "DalleRioAsyncRequest";

	public static void asyncRequest(final String url, final Bundle parameters, final String httpMethod,
			final DalleRio.IcnRequestListener requestListener) {
		if (url == null || url.equals("")) {
			DalleRioUtil.logd(TAG, "Async request url is empty.");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// FileNotFoundException and MalformedURLException extend IOException, so their
				// catches come first; otherwise they would reach onIOException.
				try {
					String resp = DalleRioUtil.openUrl(url, httpMethod, parameters, "");
					DalleRioResponse response = new DalleRioResponse(resp);
					requestListener.onComplete(response.getCode(), response.getMessage(), response.getData());
				} catch (FileNotFoundException e) {
					requestListener.onFileNotFoundException(e);
				} catch (MalformedURLException e) {
					requestListener.onMalformedURLException(e);
				} catch (IOException e) {
					requestListener.onIOException(e);
				} catch (TimeoutException e) {
					// A read timeout is handed on as an IOException carrying the timeout's
					// message, so the listener needs no separate timeout handler.
					requestListener.onIOException(new IOException(e.getMessage()));
				}
			}
		}.start();
	}
}
