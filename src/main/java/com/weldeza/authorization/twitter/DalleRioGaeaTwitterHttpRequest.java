/*
 * Signs OAuth 1.0 requests with HMAC-SHA1 and hands them to async senders for a three-step share
 * flow. twitterRequestForToken shows a shared static spinner and signs a GET with the consumer
 * secret alone. It parses the token reply, stores the token secret in the static
 * oauthSecretForRequestToken, and calls twitterAuthorizeRequest. That method re-signs with both
 * secrets and posts the finished authorize URL to DalleRio.gaeaTwitterHandler. updateStatus and
 * updateStatusWithMedia take an access token and secret from their caller and put the signature
 * into an Authorization header rather than query parameters. Each request builds a new nonce and
 * timestamp, so no signature is reused between steps.
 */
package com.weldeza.authorization.twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.galdetro.twitterhttp.DalleRioHMACSHA1;
import com.galdetro.twitterhttp.DalleRioTwitterUploadBitmapFile;
import com.galdetro.twitterhttp.DalleRioTwitterUploadStatus;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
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

/**
 * Builds and signs OAuth 1.0 HMAC-SHA1 requests for the three Twitter steps: getting a request
 * token, opening the authorize page, and posting a status with or without an image.
 */
public class DalleRioGaeaTwitterHttpRequest {

	// 用于第一步获取token
	public static String oauthSecretForRequestToken = "";
	/**
	 * Values a caller can pass as TwitterShare; twitterAuthorizeRequest copies that value
	 * unchanged into the handler message's what field.
	 */
	public static final int TWITTERAUTHORIZE = 1;
	public static final int TWITTERSHAREPIC = 2;
	public static final int TWITTERSHARESTATUS = 3;
	/**
	 * Every log line in this class is written under this tag.
	 */
	public static final String TAG = "DalleRioTwitterHttpRequest";

	/**
	 * Built again for the caller's context unless an earlier request is still showing it.
	 */
	private static ProgressDialog mSpinner;

	/**
	 * Step one of the login. The context is used only to build the spinner, and TwitterShare is
	 * carried through to the authorize step. In this method, gaeaLoginListner is called only on
	 * failure, always with code -1 and "Network error"; success continues into
	 * twitterAuthorizeRequest.
	 */
	public static void twitterRequestForToken(final Context context,
			final int TwitterShare,
			final DalleRio.IGaeaLoginCenterListener gaeaLoginListner) {

		// A dialog that is still showing is reused rather than replaced. Two overlapping calls
		// therefore share one spinner, and whichever finishes first dismisses it for both.
		if (mSpinner == null || !mSpinner.isShowing()) {
			mSpinner = new ProgressDialog(context);
			// Android needs window features requested before the dialog's content is created, so
			// this comes before show.
			mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSpinner.setMessage("Loading...");
		}
		mSpinner.show();
		// A fresh nonce and a timestamp in whole seconds per request; for example, 1700000000123
		// ms gives "1700000000".
		String oauthNonce = DalleRioUtil.randomString(32);
		String oauthTimestamp = String
				.valueOf(System.currentTimeMillis() / 1000);

		// Parameters must stay in alphabetical order, joined with "&", because the signature base
		// string requires sorted pairs.
		String baseparams_token = URLEncoder
				.encode("oauth_consumer_key")
				+ "="
				+ URLEncoder.encode(DalleRioAdstrack.oauthConsumerKey_twitter)
				+ "&"
				+ URLEncoder.encode("oauth_nonce")
				+ "="
				+ URLEncoder.encode(oauthNonce)
				+ "&"
				+ URLEncoder.encode("oauth_signature_method")
				+ "="
				+ URLEncoder.encode(DalleRioUnionConfig.oauthSignatureMethod)
				+ "&"
				+ URLEncoder.encode("oauth_timestamp")
				+ "="
				+ URLEncoder.encode(oauthTimestamp)
				+ "&"
				+ URLEncoder.encode("oauth_version")
				+ "="
				+ URLEncoder.encode(DalleRioUnionConfig.oauthVersion);

		// The base string is METHOD&encoded-URL&encoded-params. The URL must equal the one the
		// request is sent to, or the signature will not match.
		String baseString_token = URLEncoder.encode("GET") + "&"
				+ URLEncoder.encode(DalleRioHttpConstant.twitterRequestForTokenUrl)
				+ "&" + URLEncoder.encode(baseparams_token);
		Log.i(TAG, "twitter request_token baseString = " + baseString_token);
		// 组成OAuthSignature签名
		String signKey_token = DalleRioAdstrack.oauthConsumerSecret_twitter
				+ "&";
		// Only the signing and the asyncRequest call run inside this try. The callbacks run later
		// and handle their own errors.
		try {

			// The signature itself is never part of the base string it signs; it is added only to
			// the sent parameters.
			String sign_token = DalleRioHMACSHA1.computeHmac(baseString_token,
					signKey_token);
			Log.i(TAG, "twitter request_token sign = " + sign_token);
			// These values must match the base string exactly, including the same nonce and
			// timestamp; any difference makes the server compute another signature.
			Bundle parameters = new Bundle();
			parameters.putString("oauth_consumer_key",
					DalleRioAdstrack.oauthConsumerKey_twitter);
			parameters.putString("oauth_nonce", oauthNonce);
			parameters.putString("oauth_signature", sign_token);
			parameters.putString("oauth_signature_method",
					DalleRioUnionConfig.oauthSignatureMethod);
			parameters.putString("oauth_timestamp", oauthTimestamp);
			parameters.putString("oauth_version", DalleRioUnionConfig.oauthVersion);
			DalleRio.asyncRequest(DalleRioHttpConstant.twitterRequestForTokenUrl,
					parameters, "GET", new DalleRio.IRequestListener() {

						// Each failure callback closes the spinner before reporting -1, so the
						// dialog never stays open after a network error.
						@Override
						public void onMalformedURLException(
								MalformedURLException e) {
							mSpinner.dismiss();
							e.printStackTrace();
							gaeaLoginListner.onComplete("twitter", -1,
									"Network error", "");
						}

						@Override
						public void onIOException(IOException e) {
							mSpinner.dismiss();
							e.printStackTrace();
							gaeaLoginListner.onComplete("twitter", -1,
									"Network error", "");
						}

						@Override
						public void onFileNotFoundException(
								FileNotFoundException e) {
							mSpinner.dismiss();
							e.printStackTrace();
							gaeaLoginListner.onComplete("twitter", -1,
									"Network error", "");

						}

						@Override
						public void onComplete(String response) {
							// The spinner is dismissed before parsing, so it also closes when the
							// reply cannot be parsed.
							mSpinner.dismiss();

							// Turns "oauth_token=abc&oauth_token_secret=xyz" into
							// {"oauth_token":abc,"oauth_token_secret":xyz}. JSONObject accepts the
							// unquoted values. This only works while no value holds "=" or "&".
							String strResult = "{\"" + response + "}";// 格式化返回的数据
							// replaceAll takes a regex, but "=" and "&" have no special meaning
							// there, so each one is replaced literally.
							strResult = strResult.replaceAll("=", "\":");// 继续格式化
							strResult = strResult.replaceAll("&", ",\"");// 进一步格式化
							Log.i(TAG, "twitterRequestForTokenUrl strResult="
									+ strResult);

							try {
								JSONObject jsonObject = new JSONObject(
										strResult);
								String OAuthToken = jsonObject
										.getString("oauth_token");
								// The static field is overwritten on every successful reply and is
								// also passed directly to the next step.
								oauthSecretForRequestToken = jsonObject
										.getString("oauth_token_secret");
								// 获得了token 请求授权的网页登录界面
								twitterAuthorizeRequest(OAuthToken,
										oauthSecretForRequestToken,
										TwitterShare);
							} catch (JSONException e) {

								// A missing token or secret raises JSONException. The handler is
								// told first, then the listener gets -1.
								Message msg = new Message();
								msg.what = 4;
								DalleRio.DalleRioHandler.sendMessage(msg);
								e.printStackTrace();
								gaeaLoginListner.onComplete(
										"twitter",
										-1, "Network error", "");
							}
						}
					});
		} catch (Exception e) {

			// Any failure while signing or sending only closes the spinner. The listener is not
			// called.
			e.printStackTrace();
			mSpinner.dismiss();
		}
	}

	/**
	 * 发起twitter授权请求
	 */
	static private void twitterAuthorizeRequest(String OAuthToken,
			String OAuthTokenSecret, int TwitterShare) {

		// Step two. A failure while signing only prints a stack trace; no message is sent to the
		// handler, and the login listener is not told.
		try {

			// A new nonce and timestamp are made here; the values from step one are not reused.
			String oauthNonce = DalleRioUtil.randomString(32);
			String oauthTimestamp = String.valueOf(System.currentTimeMillis()
					/ 1000);

			// oauth_token sorts between oauth_timestamp and oauth_version, and must keep that
			// place.
			String baseparamsAuthorize = URLEncoder
					.encode("oauth_consumer_key")
					+ "="
					+ URLEncoder
							.encode(DalleRioAdstrack.oauthConsumerKey_twitter)
					+ "&"
					+ URLEncoder.encode("oauth_nonce")
					+ "="
					+ URLEncoder.encode(oauthNonce)
					+ "&"
					+ URLEncoder.encode("oauth_signature_method")
					+ "="
					+ URLEncoder
							.encode(DalleRioUnionConfig.oauthSignatureMethod)
					+ "&"
					+ URLEncoder.encode("oauth_timestamp")
					+ "="
					+ URLEncoder.encode(oauthTimestamp)
					+ "&"
					+ URLEncoder.encode("oauth_token")
					+ "="
					+ URLEncoder.encode(OAuthToken)
					+ "&"
					+ URLEncoder.encode("oauth_version")
					+ "="
					+ URLEncoder.encode(DalleRioUnionConfig.oauthVersion);

			// The base string names twitterAuthorizeUrl, the same address the signed URL below
			// points to.
			String baseStringAuthorize = URLEncoder.encode("GET") + "&"
					+ URLEncoder.encode(DalleRioHttpConstant.twitterAuthorizeUrl)
					+ "&" + URLEncoder.encode(baseparamsAuthorize);

			// From this step on, the key is the consumer secret, "&", and the token secret.
			String signKeyAuthorize = DalleRioAdstrack.oauthConsumerSecret_twitter + "&"
					+ OAuthTokenSecret;

			Log.i(TAG, "authorize baseparamsAuthorize:" + baseparamsAuthorize);

			// The token secret received in step one is part of the key, so a wrong or stale secret
			// yields a signature the server rejects.
			String signatureAuthorize = DalleRioHMACSHA1.computeHmac(
					baseStringAuthorize, signKeyAuthorize);

			Log.i(TAG, "authorize sign=" + signatureAuthorize);
			Bundle parameters = new Bundle();
			parameters.putString("oauth_consumer_key",
					DalleRioAdstrack.oauthConsumerKey_twitter);
			parameters.putString("oauth_nonce", oauthNonce);
			parameters.putString("oauth_signature_method",
					DalleRioUnionConfig.oauthSignatureMethod);
			parameters.putString("oauth_timestamp", oauthTimestamp);
			parameters.putString("oauth_token", OAuthToken);
			parameters.putString("oauth_version", DalleRioUnionConfig.oauthVersion);
			// The parameter order in the URL does not matter. Only the base string must be sorted.
			parameters.putString("oauth_signature", signatureAuthorize);
			// The signed parameters are appended to the URL as a query string, so no request is
			// sent from here.
			String urlAuthorize = DalleRioHttpConstant.twitterAuthorizeUrl + "?"
					+ DalleRioUtil.encodeUrl(parameters);
			// The handler gets the full signed URL as obj and the caller's TwitterShare value as
			// what.
			Message msg = new Message();
			msg.what = TwitterShare;
			msg.obj = urlAuthorize;
			DalleRio.gaeaTwitterHandler.sendMessage(msg);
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
	 * Posts text as a status. The body field "status" has to be signed, so it is part of the base
	 * string.
	 */
	public static void updateStatus(String oauthToken, String oauthSecretForToken,
			String content, final DalleRio.ITwitterShareListener iTwitterShareListener) {
		// The token and secret come from the caller; this method does not read
		// oauthSecretForRequestToken.
		String oauthNonce = DalleRioUtil.randomString(32);
		String oauthTimestamp = String.valueOf(System.currentTimeMillis()
				/ 1000);

		// 组成baseparams
		String baseparams = URLEncoder.encode("oauth_consumer_key") + "="
				+ URLEncoder.encode(DalleRioAdstrack.oauthConsumerKey_twitter) + "&"
				+ URLEncoder.encode("oauth_nonce") + "="
				+ URLEncoder.encode(oauthNonce) + "&"
				+ URLEncoder.encode("oauth_signature_method") + "="
				+ URLEncoder.encode(DalleRioUnionConfig.oauthSignatureMethod) + "&"
				+ URLEncoder.encode("oauth_timestamp") + "="
				+ URLEncoder.encode(oauthTimestamp) + "&"
				+ URLEncoder.encode("oauth_token") + "="
				+ URLEncoder.encode(oauthToken) + "&"
				+ URLEncoder.encode("oauth_version") + "="
				+ URLEncoder.encode(DalleRioUnionConfig.oauthVersion) + "&"
				+ URLEncoder.encode("status") + "="
				+ URLEncoder.encode(content).replace("+", "%20")
						.replace("*", "%2A").replace("%7E", "~");

		// URLEncoder form-encodes, which differs from the percent-encoding the signature uses, so
		// the status value is patched afterwards. For example, "a b*~" encodes to "a+b*%7E" and is
		// patched to "a%20b%2A~". The outer encode then yields "a%2520b%252A%7E", and the replace
		// gives "a%2520b%252A~".
		String baseString = URLEncoder.encode("POST") + "&"
				+ URLEncoder.encode(DalleRioHttpConstant.twitterUpdateUrl) + "&"
				+ URLEncoder.encode(baseparams).replace("%7E", "~");

		// The key is the consumer secret, "&", and the access token secret supplied by the caller.
		String signKey = DalleRioAdstrack.oauthConsumerSecret_twitter + "&"
				+ oauthSecretForToken;

		// If signing fails here, only a stack trace is printed and iTwitterShareListener is never
		// called.
		try {
			// 签名
			String oauth_signature = DalleRioHMACSHA1.computeHmac(baseString,
					signKey);
			Log.i(TAG, "statuses/update.json oauth_signature="
					+ oauth_signature);

			// The header hardcodes "HMAC-SHA1" and "1.0". The base string uses the config values,
			// so these must stay equal to them, or the server rejects the signature.
			String authorization_header_string = "OAuth "
					+ "oauth_consumer_key"
					+ "=\""
					+ DalleRioAdstrack.oauthConsumerKey_twitter
					+ "\","
					+ "oauth_signature_method"
					+ "=\"HMAC-SHA1\","
					+ "oauth_timestamp"
					+ "=\""
					+ oauthTimestamp
					+ "\","
					+ "oauth_nonce"
					+ "=\""
					+ oauthNonce
					+ "\","
					+ "oauth_version"
					+ "=\"1.0\","
					+ "oauth_signature"
					+ "=\""
					+ URLEncoder.encode(oauth_signature) + "\","
					+ "oauth_token" + "=\""
					+ URLEncoder.encode(oauthToken) + "\"";
			// The consumer key, timestamp and nonce go into the header as they are; only the
			// signature and the token pass through URLEncoder.
			Log.i(TAG, "status/update authorization_header_string = "
					+ authorization_header_string);

			// The raw, unencoded content is passed along. The upload helper sends it in the body,
			// and it must equal the text that was signed as "status".
			DalleRioTwitterUploadStatus.asyncRequestTwitterShare(
					DalleRioHttpConstant.twitterUpdateUrl,
					authorization_header_string, content,
					new DalleRio.IRequestUploadListener() {

						@Override
						public void onComplete(int code, String result) {

							// The helper's code and result reach the caller unchanged.
							iTwitterShareListener.onComplete(code, result);

						}
					});

		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same signing as updateStatus, except the text is left out of the base string. A multipart
	 * body is not signed in OAuth 1.0, so the text and image travel unsigned in the body.
	 */
	public static void updateStatusWithMedia(String oauthToken,
			String oauthSecretForToken, String content, Bitmap bmp,
			final DalleRio.ITwitterShareListener iTwitterShareListener) {
		// The signed parameters are the same as updateStatus without "status", and the request is
		// signed against twitterUpdateWithMediaUrl.
		String oauthNonce = DalleRioUtil.randomString(32);
		String oauthTimestamp = String.valueOf(System.currentTimeMillis()
				/ 1000);

		// 组成baseparams
		String baseparams = URLEncoder.encode("oauth_consumer_key") + "="
				+ URLEncoder.encode(DalleRioAdstrack.oauthConsumerKey_twitter) + "&"
				+ URLEncoder.encode("oauth_nonce") + "="
				+ URLEncoder.encode(oauthNonce) + "&"
				+ URLEncoder.encode("oauth_signature_method") + "="
				+ URLEncoder.encode(DalleRioUnionConfig.oauthSignatureMethod) + "&"
				+ URLEncoder.encode("oauth_timestamp") + "="
				+ URLEncoder.encode(oauthTimestamp) + "&"
				+ URLEncoder.encode("oauth_token") + "="
				+ URLEncoder.encode(oauthToken) + "&"
				+ URLEncoder.encode("oauth_version") + "="
				+ URLEncoder.encode(DalleRioUnionConfig.oauthVersion);

		// The base string names the media URL, which the header is then sent to below.
		String baseString = URLEncoder.encode("POST") + "&"
				+ URLEncoder.encode(DalleRioHttpConstant.twitterUpdateWithMediaUrl) + "&"
				+ URLEncoder.encode(baseparams);

		String signKey = DalleRioAdstrack.oauthConsumerSecret_twitter + "&"
				+ oauthSecretForToken;

		try {
			// 签名
			String oauth_signature = DalleRioHMACSHA1.computeHmac(baseString,
					signKey);
			Log.i(TAG, "statuses/update.json oauth_signature="
					+ oauth_signature);

			// The header has the same layout as in updateStatus; only the signature differs,
			// because the base string differs.
			String authorization_header_string = "OAuth "
					+ "oauth_consumer_key"
					+ "=\""
					+ DalleRioAdstrack.oauthConsumerKey_twitter
					+ "\","
					+ "oauth_signature_method"
					+ "=\"HMAC-SHA1\","
					+ "oauth_timestamp"
					+ "=\""
					+ oauthTimestamp
					+ "\","
					+ "oauth_nonce"
					+ "=\""
					+ oauthNonce
					+ "\","
					+ "oauth_version"
					+ "=\"1.0\","
					+ "oauth_signature"
					+ "=\""
					+ URLEncoder.encode(oauth_signature) + "\","
					+ "oauth_token" + "=\""
					+ URLEncoder.encode(oauthToken) + "\"";
			Log.i(TAG, "status/update authorization_header_string = "
					+ authorization_header_string);

			// The bitmap is uploaded under the fixed file name "bitmap.png" together with the
			// content text.
			DalleRioTwitterUploadBitmapFile.asyncRequestUpload(
					DalleRioHttpConstant.twitterUpdateWithMediaUrl, authorization_header_string,
					content, bmp, "bitmap.png", new DalleRio.IRequestUploadListener() {

						@Override
						public void onComplete(int code, String result) {
							// The result is forwarded first and logged afterwards, so the logging
							// has no effect on what the listener receives.
							iTwitterShareListener.onComplete(code, result);
							DalleRioUtil.logd(TAG, "code =" + code
									+ ";response = " + result);
						}
					});

		} catch (GeneralSecurityException e) {
			// Unlike updateStatus, a signing failure here reaches the listener as -1 with the
			// exception message.
			iTwitterShareListener.onComplete(-1, e.getMessage());
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			iTwitterShareListener.onComplete(-1, e.getMessage());
			e.printStackTrace();
		}

	}
}
