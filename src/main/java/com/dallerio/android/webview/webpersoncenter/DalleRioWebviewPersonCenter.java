/*
 * Shows a full-screen web page whose address comes from the intent extra "personcenter_url", and
 * lets that page drive the app through a JavaScript bridge registered as "_script_2_java_". The
 * page can close the screen, clear the saved login token and user id, or ask for an image upload;
 * each exit reports a numeric result to DalleRio.web_Person_CenterListener. An upload request
 * stores the page's callback name and image name in static fields, and onActivityResult later
 * decodes the chosen image, uploads it and reads back its link. The web view stays hidden behind a
 * spinner until a page finishes loading.
 */
package com.dallerio.android.webview.webpersoncenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioWebPersonCenterUploadPic;
import com.weldeza.util.DalleRioGaeaLanguageManage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class DalleRioWebviewPersonCenter extends Activity {

	/**
	 * One shared match-parent layout, used so the web view fills its container.
	 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * Static so the bridge methods and upload callbacks can reach the activity; set in onCreate,
	 * it holds the most recently created instance.
	 */
	static Context context;
	private static final String TAG = "DalleRioWebviewPersonCenter";
	/**
	 * Page address read from the intent in onCreate and loaded by setUpWebView; null if the extra
	 * is absent.
	 */
	static String value;
	private FrameLayout mContent;
	public static WebView mWebView;
	private ProgressDialog mSpinner;
	/**
	 * Set by doUploadImage from the page, and logged once the upload answer arrives.
	 */
	public static String funcJs;// 上传图片方法
	/**
	 * Filled from file_link in the upload response when its code is 0; on any other code it keeps
	 * its previous value.
	 */
	public static String imageLink;
	public static String Image_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		value = getIntent().getStringExtra("personcenter_url");
		DalleRioLogUtil.i(TAG, "url:" + value);
		// Must be requested before addContentView below, because Android rejects window features
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContent = new FrameLayout(this);
		// Adds the web view to mContent, so mContent has to be created first.
		setUpWebView();
		DalleRioUtil.logd(TAG, "LayoutParams.MATCH_PARENT = "
				+ ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(mContent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/* Javascript调用此方法 */
	final class JavaScriptInterface {

		/**
		 * On API 17 and later, a page can call only methods carrying this annotation.
		 */
		@JavascriptInterface
		public void doUploadImage(String funcJs, String string) {// 上传图片
			// 检测SDcard
			DalleRioLogUtil.i(TAG, "开始上传图片");
			DalleRioWebPersonCenterUploadPic.dalleRioCheckSDcard(context);
			// The parameter shadows the static field, so the class name is needed to store into
			// the field.
			DalleRioWebviewPersonCenter.funcJs = funcJs;
			DalleRioWebviewPersonCenter.Image_name = string;

		}

		@JavascriptInterface
		public void doClose() {// 关闭

			DalleRioWebviewPersonCenter.this.finish();
			DalleRio.web_Person_CenterListener.oncomplete(3, "cmd_close");
			/***
			 * 监听处理返回数据
			 * 切换账号监听K[0:切换成功, 1:切换失败, 2:关闭账号中心, 3:关闭按钮关闭]
			 */
		}

		@JavascriptInterface
		public void doFinish() {// 关闭
			DalleRioWebviewPersonCenter.this.finish();
			// Reports code 4, which only this page-driven finish uses.
			DalleRio.web_Person_CenterListener.oncomplete(4, "cmd_finish");
		}

		// web切换账号
		@JavascriptInterface
		public void GAEA_Logout() {
			DalleRioLogUtil.i(TAG, "logout执行");
			DalleRioWebviewPersonCenter.this.finish();

			// Clears the session held in DalleRio; both fields have just been set to null, so the
			// check below takes the success branch and reports 0.
			DalleRio.LOGIN_AUTH_TOKEN = null;
			DalleRio.LOGIN_AUTH_USERID = null;
			if (DalleRio.LOGIN_AUTH_TOKEN == null
					&& DalleRio.LOGIN_AUTH_USERID == null) {
				DalleRio.web_Person_CenterListener.oncomplete(0,
						"cmd_logout_success");
			} else {
				DalleRio.web_Person_CenterListener.oncomplete(1,
						"cmd_logout_fail");
			}

			/***
			 * 监听处理返回数据
			 * 切换账号监听K[0:切换成功, 1:切换失败, 2:关闭账号中心, 3:关闭按钮关闭]
			 */
		}
	}

	private void setUpWebView() {
		LinearLayout webViewContainer = new LinearLayout(this);

		mWebView = new WebView(this);
		mWebView.loadUrl(value);// 加载网页地址
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		// The custom client drives the spinner and visibility and cancels pages with certificate
		// errors.
		mWebView.setWebViewClient(new TYWebViewClient());

		mWebView.getSettings().setJavaScriptEnabled(true);// 可用JS

		// The page reaches the JavaScriptInterface methods as window._script_2_java_ followed by
		// the method name.
		mWebView.addJavascriptInterface(new JavaScriptInterface(),
				"_script_2_java_");// js调用函数名

		mWebView.setLayoutParams(FILL);
		// Kept hidden until onPageFinished makes it visible, so the spinner is seen first rather
		// than a half-loaded page.
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

		mWebView.requestFocus();

		webViewContainer.addView(mWebView);
		mContent.addView(webViewContainer);

	}

	@Override
	public void onBackPressed() {
		// Replaces the default back action with a confirmation; only the positive button closes
		// the screen and reports 2, and the negative one just lets the dialog dismiss itself.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(DalleRio.NOTICE_LANAGE_9);
		builder.setPositiveButton(DalleRio.NOTICE_LANAGE_10,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DalleRioWebviewPersonCenter.this.finish();
						DalleRio.web_Person_CenterListener.oncomplete(2,
								"onBackPressed");
					}
				});
		builder.setNegativeButton(DalleRio.NOTICE_LANAGE_11,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// An upload starts only for the picker's request code with RESULT_OK and non-null data;
		// cancelled or empty results are ignored without any message.
		if (requestCode == DalleRioWebPersonCenterUploadPic.REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {// 得到图片的全路径
					final Uri uriPhonto = data.getData();
					try {
						// The content resolver opens the returned URI; a missing target throws
						// FileNotFoundException, which the catch below turns into a toast.
						InputStream in = getContentResolver()
								.openInputStream(uriPhonto);
						Bitmap photo;
						try {
							photo = BitmapFactory.decodeStream(in);
						} finally {
							if (in != null) {
								try {
									in.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						// Uploads the decoded bitmap in the background; the listener runs when the
						// server answers.
						DalleRioUploadBitmapFile.asyncRequestUpload(context,
								DalleRio.PURCHASE_LOG_FILE, photo, "wf",
								new DalleRio.IRequestUploadFbListener() {

									@Override
									public void onComplete(String response) {
										DalleRioLogUtil.i(TAG, response);
										try {
											JSONObject json = new JSONObject(
													response);
											String code = json
													.getString("code");
											String message = json
													.getString("message");
											Log.i(TAG, "uploadimageFile code="
													+ code + ",message="
													+ message);
											// Example: a response with code "0" and data holding
											// file_link sets imageLink; with code "5" this block
											// is skipped and imageLink stays unchanged.
											if (Integer.parseInt(code) == 0) {
												String data = json
														.getString("data");
												// The data value is read as a string and parsed
												// again to reach file_link.
												JSONObject jsonS = new JSONObject(
														data);
												imageLink = jsonS
														.getString("file_link");
												Log.i(TAG,
														"uploadimageFile imageLink="
																+ imageLink);
												DalleRioLogUtil
														.i(TAG, "js方法："
																+ funcJs);
												DalleRioLogUtil
														.i(TAG, "js 图片名字："
																+ Image_name);

											}
											// Message 12 goes to DalleRio.DalleRioHandler after
											// every parsed response, whatever its code.
											Message m = new Message();
											m.what = 12;
											DalleRio.DalleRioHandler
													.sendMessage(m);

										} catch (JSONException e) {
											DalleRio.ShowToast(
													context,
													DalleRioGaeaLanguageManage
															.DalleRioLanguageManageHaveNoSDcard(context));
											e.printStackTrace();
										}

									}
								});
					} catch (FileNotFoundException e) {
						DalleRio.ShowToast(
								context,
								DalleRioGaeaLanguageManage
										.DalleRioLanguageManageHaveNoSDcard(context));
						e.printStackTrace();
					}
				}

			}
		}

	}

	/**
	 * Keeps all navigation inside this web view, shows a spinner while a page loads and refuses
	 * pages whose certificate check fails.
	 */
	private class TYWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			// Returning false lets the web view load each link itself instead of handing it to
			// another app.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The spinner is built on the first page start and reused for every later load.
			if (mSpinner == null) {
				mSpinner = new ProgressDialog(DalleRioWebviewPersonCenter.this);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage("Loading...");
			}
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mSpinner.dismiss();
			mContent.setBackgroundColor(Color.TRANSPARENT);
			// Runs on each finished load; after the first load the view is already visible.
			mWebView.setVisibility(View.VISIBLE);

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling aborts the load of any page with a certificate error instead of
			// proceeding.
			handler.cancel();
		}
	}

}
