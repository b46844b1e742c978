/*
 * Swaps a Sina Weibo OAuth2 authorization code for an access token by synchronously POSTing a form
 * to the Weibo token endpoint. The client id, secret and redirect URI come from DalleRioAdstrack's
 * static fields. The parsed JSON reply is returned only for HTTP 200. Every other outcome returns
 * null. The call blocks, so it belongs off the UI thread.
 */
package com.dallerio.android.sdklogin.sina;

import android.util.Log;

import com.dallerio.android.adstrack.DalleRioAdstrack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/** 新浪 获取accessToken. */
public class DalleRioAccessTokenGet {

	private static final String TAG = "DalleRioAccessTokenGet";

	public static JSONObject getAccessToken(String code) {
		String access_token_Url = "https://api.weibo.com/oauth2/access_token";
		HttpPost access_token_param = new HttpPost(access_token_Url);
		JSONObject jsonObject = null;
		String result = "";
		HttpClient client = null;

		try {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("client_id",
					DalleRioAdstrack.sina_key));
			param.add(new BasicNameValuePair("client_secret",
					DalleRioAdstrack.sina_secret));
			param.add(new BasicNameValuePair("redirect_uri",
					DalleRioAdstrack.sina_callbackurl));
			// The grant_type value and the code parameter form the standard OAuth2
			// authorization-code exchange, and the redirect URI must match the one used to obtain
			// the code.
			param.add(new BasicNameValuePair("grant_type", "authorization_code"));
			param.add(new BasicNameValuePair("code", code));

			access_token_param.setEntity(new UrlEncodedFormEntity(param,
					HTTP.UTF_8));

			client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(access_token_param);

			// A non-200 status leaves jsonObject null and result empty, so callers must treat null
			// as failure.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
				jsonObject = new JSONObject(result);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		// The logged length is 0 whenever no 200 response body was read.
		Log.i(TAG, "result length:" + result.length());
		return jsonObject;
	}

}
