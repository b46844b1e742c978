package com.pelvanex.gamecenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * 클랜 변경 및 설정 클래스
 */
public final class SetClanDialog extends BaseWebViewDialog {
	private static final String TAG = "SetClanDialog";

	private String mClientId = null;

	/**
	 * Query fragment appended after OAUTH_CONTROLLER to pick the clan-change function.
	 */
	private String FUNCTION = "&func=oauth_clan_change&dir=sdk";

	/**
	 * constructor
	 * 
	 * @param context
	 *            the context which this dialog binds to
	 * @param clientId
	 *            client id used as the preferences name
	 * @param common
	 *            Common data
	 * @param isDev
	 *            whether the development server is used
	 * @param responseHandler
	 *            The callback interface of this dialog
	 */
	public SetClanDialog(Context context, String clientId, JSONObject common, boolean isDev,
			PelvaNexGameCenter.AfResponseHandler responseHandler) {
		super(context, common, responseHandler, isDev);
		mClientId = clientId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView.setWebViewClient(new BaseWebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				/*
				 * gamecenter://setclan 결과 처리
				 */
				boolean res = false;
				if (url.startsWith("gamecenter://setclan")) {
					HashMap<String, String> values = splitUrl(url);

					// If there is no result parameter, no callback fires and the dialog stays
					// open, but the URL is still consumed because res becomes true.
					if (values.containsKey("result")) {
						try {
							// For example, result=200&message=Done%21 calls onSuccess(200,
							// "Done!", null), while result=500 calls onError(500, decoded
							// message). A non-numeric result, or a missing message
							// (URLDecoder.decode throws on null), is reported as onError(10001,
							// "").
							int result = Integer.valueOf(values.get("result"));
							if (200 == result) {
								String msg = URLDecoder.decode(values.get("message"), "UTF-8");
								mResponseHandler.onSuccess(result, msg, null);
							} else {
								String msg = URLDecoder.decode(values.get("message"), "UTF-8");
								mResponseHandler.onError(result, msg);
							}
						} catch (NumberFormatException nfe) {
							PelvaNexLog.e(TAG, "NumberFormatException occured.", nfe);
							mResponseHandler.onError(10001, "");
						} catch (UnsupportedEncodingException uee) {
							PelvaNexLog.e(TAG, "UnsupportedEncodingException occured.", uee);
							mResponseHandler.onError(10001, "");
						} catch (Exception e) {
							PelvaNexLog.e(TAG, "Exception occured.", e);
							mResponseHandler.onError(10001, "");
						}
						// Closes after every reported outcome, success or error.
						dismiss();
					}
					res = true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
				return res;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Confirming only in the button handler keeps the page's script blocked until the
				// user taps OK.
				showAlertMessageDialog(message, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// The positive button makes the script's confirm() return true, and the negative
				// one makes it return false.
				showConfirmMessageDialog(message, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});

				return true;
			}
		});

		// Only the controller and function go in the query, and the token and common data travel
		// in the POST body.
		String url = DOMAIN + "index.php?" + OAUTH_CONTROLLER + FUNCTION;

		StringBuffer post = new StringBuffer();
		// Read from preferences named after the client id, falling back to an empty string when no
		// token is stored.
		String accessToken = getContext().getSharedPreferences(mClientId, Context.MODE_PRIVATE).getString(
				"ACCESS_TOKEN", "");
		try {
			// If encoding throws, the body keeps only the pairs appended before the failure and is
			// still posted.
			post.append("accesstoken=").append(URLEncoder.encode(accessToken, "UTF-8"));
			post.append("&_JSON=").append(URLEncoder.encode(mCommon.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			PelvaNexLog.e(TAG, "", e1);
		}
		mWebView.postUrl(url, EncodingUtils.getBytes(post.toString(), "BASE64"));
	}
}
