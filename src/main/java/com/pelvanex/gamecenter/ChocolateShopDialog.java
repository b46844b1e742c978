/*
 * Opens a WebView dialog on a shop page under DOMAIN by POSTing the stored access token and the
 * common JSON as a URL-encoded form. onCreate first installs a client that closes the dialog on a
 * close URL and hands all other URLs to BaseWebViewClient. It then installs a chrome client that
 * shows JavaScript alert and confirm through the base class's message dialogs, and only then posts
 * the form.
 */
package com.pelvanex.gamecenter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * 초콜릿 상점 다이얼로그
 */
public class ChocolateShopDialog extends BaseWebViewDialog {
	private static final String TAG = "ChocolateShopDialog";

	private String mDomain = null;
	private String mClientId = null;

	protected ChocolateShopDialog(Context context, String clientId, JSONObject common,
			PelvaNexGameCenter.AfResponseHandler handler, boolean isDev) {
		super(context, common, handler, isDev);
		mClientId = clientId;

		// The full page URL carries its query string, and the credentials go in the POST body
		// instead.
		mDomain = DOMAIN + "choco/index.php?ctrl=choco_shop_controller&func=ingame_choco_shop&v=1.0";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView.setWebViewClient(new BaseWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				/*
				 * afreeca://browser/close 요청이면 다이얼로그를 닫는다
				 */
				boolean res = false;
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				String host = uri.getHost();
				if (TextUtils.equals(scheme, "afreeca") && TextUtils.equals(host, "browser")) {
					String path = uri.getPath();
					if (TextUtils.equals(path, "/close")) {
						dismiss();
						res = true;
					}
				}

				// Every URL that is not the close request is left to the base client's handling.
				if (res == false) {
					return super.shouldOverrideUrlLoading(view, url);
				} else {
					return res;
				}
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result){
				// Returning true and confirming only in the button handler keeps the page's script
				// waiting until the user taps.
				showAlertMessageDialog(message, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
				return true;
			}
			
			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result){
				// The positive button makes the script's confirm() return true, and the negative
				// one makes it return false.
				showConfirmMessageDialog(message, new OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			        	result.confirm();
			        }
			    },new OnClickListener() {
			    	@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
			        }
				});
				
				return true;
			}
		});

		StringBuffer post = new StringBuffer();
		// Read from preferences named after the client id. If no token is stored, an empty string
		// is posted.
		String accessToken = getContext().getSharedPreferences(mClientId, Context.MODE_PRIVATE).getString(
				"ACCESS_TOKEN", "");
		try {
			// Each value is URL-encoded, so a token "a+b" is sent as accesstoken=a%2Bb. If
			// encoding throws, the body keeps only what was appended before the failure.
			post.append("accesstoken=").append(URLEncoder.encode(accessToken, "UTF-8"));
			post.append("&_JSON=").append(URLEncoder.encode(mCommon.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			PelvaNexLog.e(TAG, "", e1);
		}
		mWebView.postUrl(mDomain, EncodingUtils.getBytes(post.toString(), "BASE64"));
	}
}
