/*
 * Runs the OAuth 1.0 HMAC-SHA1 handshake and signed posting for the Twitter endpoints held in the
 * HTTP constants. twitterRequestForToken fetches a request token, parses the reply, and chains
 * into twitterAuthorizeRequest, which builds the signed authorize-page URL and hands it to
 * DalleRio.twitterHandler. Once the caller holds an access token and secret, updateStatus or
 * updateStatusWithMedia sign a POST and send it through the upload helpers, reporting back through
 * the share listener. All state is static: the shared progress dialog and the last request-token
 * secret.
 */
package com.galdetro.twitterhttp;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.constant.DalleRioHttpConstant;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class DalleRioTwitterHttpRequest
{
	final static public String TAG = "DalleRioTwitterHttpRequest"; 
	/**
	 * Action codes passed in as type and sent on as Message.what, so the handler knows which flow
	 * started the authorization.
	 */
	final static public int TWITTERAUTHORIZE = 1;
	final static public int TWITTERSHAREPIC = 2;
	final static public int TWITTERSHARESTATUS = 3;
	/**
	 * Shared by all calls; it is built once per show cycle and only released by dismissProgress.
	 */
	private static ProgressDialog mSpinner;
	
	public static String twitterRequestForTokenUrl = DalleRioHttpConstant.twitterRequestForTokenUrl;
	public static String twitterAuthorizeUrl = DalleRioHttpConstant.twitterAuthorizeUrl;
	public static String twitterAccessTokenUrl = DalleRioHttpConstant.twitterAccessTokenUrl;
	public static String twitterUpdateUrl = DalleRioHttpConstant.twitterUpdateUrl;
	public static String twitterUpdateWithMediaUrl = DalleRioHttpConstant.twitterUpdateWithMediaUrl;
	
	/**
	 * Consumer credentials and callback are copied once, when the class loads, from the
	 * ad-tracking config.
	 */
	public static String oauthConsumerKey = DalleRioAdstrack.oauthConsumerKey_twitter;
	public static String oauthConsumerSecret = DalleRioAdstrack.oauthConsumerSecret_twitter;
	public static String oauthCallback = DalleRioAdstrack.oauthCallback_twitter;
	public static String oauthSignatureMethod = "HMAC-SHA1";
	public static String oauthVersion = "1.0";
	
	/**
	 * Overwritten by every successful request-token reply.
	 */
	public static String oauthSecretForRequestToken = "";

	
	/**
	 * Must run on a thread that can show a dialog. The spinner stays up until the asynchronous
	 * reply, or a signing failure, dismisses it.
	 */
	public static void twitterRequestForToken(final Context context, final int type)
	{
		// get the request token for oauth
		if (mSpinner == null) {
			// The dialog is bound to the first caller's context until dismissProgress clears it.
			mSpinner = new ProgressDialog(context);
			mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSpinner.setMessage("Loading...");
			mSpinner.setCancelable(false);
		}
		mSpinner.show();
		
		// OAuth needs a fresh nonce per request. The timestamp is whole seconds since the epoch,
		// not milliseconds.
		String oauthNonce = DalleRioUtil.randomString(32);
		String oauthTimestamp = String.valueOf( System.currentTimeMillis() / 1000);
		// Parameters must be in ascending key order to form the signature base string, which is
		// why oauth_signature itself is left out here.
		String baseparamsForRequestToken = URLEncoder.encode("oauth_consumer_key") + "=" + URLEncoder.encode(oauthConsumerKey) + "&" +
										 URLEncoder.encode("oauth_nonce") + "=" + URLEncoder.encode(oauthNonce) + "&" +
										 URLEncoder.encode("oauth_signature_method") + "=" + URLEncoder.encode(oauthSignatureMethod) + "&" +
										 URLEncoder.encode("oauth_timestamp") + "=" + URLEncoder.encode(oauthTimestamp) + "&" +
										 URLEncoder.encode("oauth_version") + "=" + URLEncoder.encode(oauthVersion);
		// Base string is METHOD&encoded-URL&encoded-params, so the parameter string is
		// percent-encoded a second time.
		String signatureBaseString = URLEncoder.encode("GET") + "&" + URLEncoder.encode(twitterRequestForTokenUrl) + "&" + URLEncoder.encode(baseparamsForRequestToken);
		Log.i(TAG, "twitter request_token baseString = " + signatureBaseString);
		
		//签名的密钥由 消费者密钥（API secret）和授权后的“访问令牌密钥”两部分组成
		String signKey = oauthConsumerSecret + "&";
		
		
		try{
			// No token secret exists yet, so the key is the consumer secret followed by a bare
			// "&".
			String sign = DalleRioHMACSHA1.computeHmac(signatureBaseString, signKey);
			Log.i(TAG, "twitter request_token sign = " + sign);
			
			// Same values as the signed set plus the signature. If any value differed from what
			// was hashed, the signature would not match.
			Bundle params = new Bundle();
			params.putString("oauth_consumer_key", oauthConsumerKey);
			params.putString("oauth_nonce",  oauthNonce);
			params.putString("oauth_signature", sign);
			params.putString("oauth_signature_method", oauthSignatureMethod);
			params.putString("oauth_timestamp", oauthTimestamp);
			params.putString("oauth_version", oauthVersion);
			
			DalleRio.asyncRequest(twitterRequestForTokenUrl,  params, "GET", new DalleRio.IRequestListener()
			{
				@Override
				public void onMalformedURLException(
						MalformedURLException e) {
					dismissProgress();
					e.printStackTrace();
				}
				
				@Override
				public void onIOException(IOException e) {
					dismissProgress();
					e.printStackTrace();
				}
				
				@Override
				public void onFileNotFoundException(
						FileNotFoundException e) {
					dismissProgress();
					e.printStackTrace();
				}
				
				@Override
				public void onComplete(String response) {
					// Dismissed before parsing, so the JSON failure path below finds no dialog
					// left to close.
					dismissProgress();
					// e.g. "oauth_token=...&oauth_token_secret=...&oauth_callback_confirmed=true", turned into JSON
					String strResult = "{\"" + response + "}";
					// Traced: "oauth_token=ab&oauth_token_secret=cd" becomes
					// {"oauth_token":ab,"oauth_token_secret":cd}, with the values left unquoted.
					strResult = strResult.replaceAll("=", "\":");
					strResult = strResult.replaceAll("&", ",\"");
					Log.i(TAG, "twitterRequestForTokenUrl strResult=" + strResult);
					
					JSONObject json;
					try {
						json = new JSONObject(strResult);
						// Both keys are required. A reply lacking either throws JSONException and
						// stops the flow without calling the handler.
						String oauthTokenBack = json.getString("oauth_token");
						oauthSecretForRequestToken = json.getString("oauth_token_secret");
						
						// authorize
						twitterAuthorizeRequest(oauthTokenBack,oauthSecretForRequestToken,type);
						
					} catch (JSONException e) {
						dismissProgress();
						e.printStackTrace();
					} 
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgress();
		}
	}
	


	/**
	 * Produces no network call itself; it only signs and posts the authorize URL to the handler.
	 * Failures are logged and nothing is sent.
	 */
	private static void twitterAuthorizeRequest(String oauthToken, String oauthTokenSecret, int type)
	{
		try {
			String oauthNonce = DalleRioUtil.randomString(32);
			String oauthTimestamp = String.valueOf( System.currentTimeMillis() / 1000);
			String baseparamsAuthorize = URLEncoder.encode("oauth_consumer_key") + "=" + URLEncoder.encode(oauthConsumerKey) + "&" +
														 URLEncoder.encode("oauth_nonce") + "=" + URLEncoder.encode(oauthNonce) + "&" +
														 URLEncoder.encode("oauth_signature_method") + "=" + URLEncoder.encode(oauthSignatureMethod) + "&" +
														 URLEncoder.encode("oauth_timestamp") + "=" + URLEncoder.encode(oauthTimestamp) + "&" +
														 URLEncoder.encode("oauth_token") + "=" + URLEncoder.encode(oauthToken) + "&" +
														 URLEncoder.encode("oauth_version") + "=" + URLEncoder.encode(oauthVersion);
		
			// Signed with the request token's secret as the second half of the key, in the same
			// way the access-token requests below are signed.
			String signatureBaseString = URLEncoder.encode("GET") + "&" + URLEncoder.encode(twitterAuthorizeUrl) + "&" + URLEncoder.encode(baseparamsAuthorize);
			String signKey = oauthConsumerSecret + "&" + oauthTokenSecret;
			
			Log.i(TAG, "authorize baseparamsAuthorize:" + baseparamsAuthorize);
			
			String sign = DalleRioHMACSHA1.computeHmac(signatureBaseString, signKey);
			Log.i(TAG, "authorize sign=" + sign);
			
			Bundle params = new Bundle();
			params.putString("oauth_consumer_key", oauthConsumerKey);
			params.putString("oauth_nonce",  oauthNonce);
			params.putString("oauth_signature_method", oauthSignatureMethod);
			params.putString("oauth_timestamp", oauthTimestamp);
			params.putString("oauth_token", oauthToken);
			params.putString("oauth_version", oauthVersion);
			params.putString("oauth_signature", sign);
			
			// The bundle is turned into a query string, giving the page URL that the handler
			// opens.
			String showTwitterAuthorizePageUrl = twitterAuthorizeUrl + "?" + DalleRioUtil.encodeUrl(params);
			Message msg = new Message();
			// what carries the caller's action code and obj carries the URL String.
			msg.what = type;
			msg.obj = showTwitterAuthorizePageUrl;
			DalleRio.twitterHandler.sendMessage(msg);
			
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * On a signing or encoding failure the exception is only logged, and iTwitterShareListener is
	 * never called.
	 */
	public static void updateStatus(String oauthToken, String oauthTokenSecret, String status, final DalleRio.ITwitterShareListener iTwitterShareListener)
	{
		String oauthNonce = DalleRioUtil.randomString(32);
		String oauthTimestamp = String.valueOf( System.currentTimeMillis() / 1000);
		
		// status sorts after oauth_version, so it goes last. Its value is fixed up to RFC 3986
		// encoding: URLEncoder turns space into "+", leaves "*" bare and turns "~" into "%7E".
		String baseparamsAuthorize = URLEncoder.encode("oauth_consumer_key") + "=" + URLEncoder.encode(oauthConsumerKey) + "&" +
				 URLEncoder.encode("oauth_nonce") + "=" + URLEncoder.encode(oauthNonce) + "&" +
				 URLEncoder.encode("oauth_signature_method") + "=" + URLEncoder.encode(oauthSignatureMethod) + "&" +
				 URLEncoder.encode("oauth_timestamp") + "=" + URLEncoder.encode(oauthTimestamp) + "&" +
				 URLEncoder.encode("oauth_token") + "=" + URLEncoder.encode(oauthToken) + "&" +
				 URLEncoder.encode("oauth_version") + "=" + URLEncoder.encode(oauthVersion) + "&" +
				 URLEncoder.encode("status") + "=" + URLEncoder.encode(status).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		// Outer encoding turns the "~" kept above back into %7E, so it is restored again. Inner
		// %20 becomes %2520 as the base string requires.
		String signatureBaseString = URLEncoder.encode("POST") + "&" + URLEncoder.encode(twitterUpdateUrl) + "&" + URLEncoder.encode(baseparamsAuthorize).replace("%7E", "~");
		
		//签名的密钥由 消费者密钥（API secret）和授权后的“访问令牌密钥”两部分组成
		String signKey = oauthConsumerSecret + "&" + oauthTokenSecret;
		
	
		try {
			String sign = DalleRioHMACSHA1.computeHmac(signatureBaseString, signKey);
			Log.i(TAG, "statuses/update.json oauth_signature=" + sign);
			
			// Base64 signature characters such as "+", "/" and "=" are percent-encoded inside the
			// quoted header value.
			String authorization_header_string = "OAuth " +
									"oauth_consumer_key=\"" + oauthConsumerKey + "\"," +
									"oauth_signature_method=\"HMAC-SHA1\"," +
									"oauth_timestamp=\"" + oauthTimestamp + "\"," +
									"oauth_nonce=\"" + oauthNonce + "\"," +
									"oauth_version=\"1.0\"," +
									"oauth_signature=\"" + URLEncoder.encode(sign) + "\"," +
									"oauth_token=\"" + URLEncoder.encode(oauthToken) + "\"";
			Log.i(TAG, "status/update authorization_header_string = " + authorization_header_string);
			
			// The status is sent again, unencoded, as the body value; the upload helper decides
			// how it is written.
			DalleRioTwitterUploadStatus.asyncRequestTwitterShare(twitterUpdateUrl, authorization_header_string, status, new DalleRio.IRequestUploadListener()
			{
				@Override
				public void onComplete(int code, String response) {
					iTwitterShareListener.onComplete(code, response);
				}
			});
			
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Unlike updateStatus, signing failures still reach the listener, with code -1 and the
	 * exception message.
	 */
	public static void updateStatusWithMedia(String oauthToken, String oauthTokenSecret, String status, Bitmap img, final DalleRio.ITwitterShareListener iTwitterShareListener)
	{
		String oauthNonce = DalleRioUtil.randomString(32);
		String oauthTimestamp = String.valueOf( System.currentTimeMillis() / 1000);
		
		// The status and image travel in the multipart body, so neither is part of the signed
		// parameters.
		String baseparamsAuthorize = URLEncoder.encode("oauth_consumer_key") + "=" + URLEncoder.encode(oauthConsumerKey) + "&" +
				 URLEncoder.encode("oauth_nonce") + "=" + URLEncoder.encode(oauthNonce) + "&" +
				 URLEncoder.encode("oauth_signature_method") + "=" + URLEncoder.encode(oauthSignatureMethod) + "&" +
				 URLEncoder.encode("oauth_timestamp") + "=" + URLEncoder.encode(oauthTimestamp) + "&" +
				 URLEncoder.encode("oauth_token") + "=" + URLEncoder.encode(oauthToken) + "&" +
				 URLEncoder.encode("oauth_version") + "=" + URLEncoder.encode(oauthVersion);
		String signatureBaseString = URLEncoder.encode("POST") + "&" + URLEncoder.encode(twitterUpdateWithMediaUrl) + "&" + URLEncoder.encode(baseparamsAuthorize);
		
		//签名的密钥由 消费者密钥（API secret）和授权后的“访问令牌密钥”两部分组成
		String signKey = oauthConsumerSecret + "&" + oauthTokenSecret;
		
	
		try {
			String sign = DalleRioHMACSHA1.computeHmac(signatureBaseString, signKey);
			Log.i(TAG, "statuses/update.json oauth_signature=" + sign);
			
			String authorization_header_string = "OAuth " +
									"oauth_consumer_key=\"" + oauthConsumerKey + "\"," +
									"oauth_signature_method=\"HMAC-SHA1\"," +
									"oauth_timestamp=\"" + oauthTimestamp + "\"," +
									"oauth_nonce=\"" + oauthNonce + "\"," +
									"oauth_version=\"1.0\"," +
									"oauth_signature=\"" + URLEncoder.encode(sign) + "\"," +
									"oauth_token=\"" + URLEncoder.encode(oauthToken) + "\"";
			Log.i(TAG, "status/update authorization_header_string = " + authorization_header_string);
			
			// The bitmap is uploaded under the fixed file name "bitmap.png".
			DalleRioTwitterUploadBitmapFile.asyncRequestUpload(twitterUpdateWithMediaUrl, authorization_header_string, status, img, "bitmap.png", new DalleRio.IRequestUploadListener()
			{
				@Override
				public void onComplete(int code, String response) {
					iTwitterShareListener.onComplete(code, response);
					DalleRioUtil.logd(TAG, "code =" + code + ";response = " + response);
				}
			});
			
		} catch (GeneralSecurityException e) {
			iTwitterShareListener.onComplete(-1, e.getMessage());
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			iTwitterShareListener.onComplete(-1, e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * The dialog is only cleared when it is showing, so a dialog that was built but never shown
	 * keeps its original context.
	 */
	public static void dismissProgress() {
		if (mSpinner != null && mSpinner.isShowing()) {
			mSpinner.dismiss();
			// Nulling forces the next twitterRequestForToken to build a dialog for its own
			// context.
			mSpinner = null;
		}
	}

}
