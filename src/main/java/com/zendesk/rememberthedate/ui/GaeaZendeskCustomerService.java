/*
 * Shows a customer-service entry screen that either asks for the user's email or opens the Zendesk
 * support screens. On creation it reads saved Zendesk user info from shared preferences. The email
 * form is shown if that info is missing, cannot be parsed, has no userId, or belongs to a
 * different logged-in user; otherwise the saved nickname and email are restored and the support
 * menu is wired. Submitting a valid email binds it through GaeaBindEmailUtil, whose callback posts
 * the result code to bindEmailHandler. On code 0 the handler switches to the menu, initialises the
 * SDK, saves the user info and reports to MobileAppTracker.
 */
package com.zendesk.rememberthedate.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvonix.DalleRioResourceUtil;
import com.dallerio.amazon.GaeaAmazonLoignManager;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioGoogleGameService;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.utils.GaeaBindEmailUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.mobileapptracker.MobileAppTracker;
import com.galdeno.DalleRioSharedPreferencesUtil;
import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.rating.ui.RateMyAppDialog;
import com.zendesk.sdk.requests.RequestActivity;
import com.zendesk.sdk.support.SupportActivity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GaeaZendeskCustomerService extends FragmentActivity implements Serializable {
	//编译器会为每个实现Serializable的类添加serialVersionUID变量
	//所以添加一个默认的serialVersionUID来规避这个问题
	private static final long serialVersionUID = 1L;
	private static String TAG = "GaeaZendeskCustomerService";
	/**
	 * Starts empty and is filled from the saved info or from the form; it is passed to the SDK
	 * setup and stored after a successful bind.
	 */
	public String user_email = "";
	/**
	 * Copied from DalleRio.LOGIN_AUTH_NICKNAME when the activity is constructed, then replaced by
	 * the saved nickname or, on submit, by a channel-specific name.
	 */
	String nick_name = DalleRio.LOGIN_AUTH_NICKNAME;
	private RelativeLayout rt_user_info_ui;
	private LinearLayout ll_us_center;
	/**
	 * Hidden in init, shown while the bind request runs, and hidden again by bindEmailHandler
	 * whatever code comes back.
	 */
	FrameLayout fl_progress_circle;

	/**
	 * 覆盖 onCreate, 将 xml布局 换成 我们的 xml 布局
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(DalleRioResourceUtil.getLayoutId(this, "com_dallerio_zendesk_entrance"));

		// Must run after setContentView, because every findViewById in init looks up views in that
		// layout.
		init(this);
	}

	/**
	 * 初始化UI
	 */
	private void init(final FragmentActivity activity) {
		rt_user_info_ui = (RelativeLayout) findViewById(DalleRioResourceUtil.getId(activity, "rt_user_info_ui"));
		ll_us_center = (LinearLayout) findViewById(DalleRioResourceUtil.getId(activity, "ll_us_center"));

		fl_progress_circle = (FrameLayout) findViewById(DalleRioResourceUtil.getId(activity, "fl_progress_circle"));
		fl_progress_circle.setVisibility(View.INVISIBLE);
		//返回
		findViewById(DalleRioResourceUtil.getId(activity, "zendesk_entrance_ui_btn_close")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DalleRioLogUtil.i(TAG, "close customer service");
				activity.finish();
			}
		});

		// An empty string here means no user has been saved yet, so the form branch is taken.
		String zendeskUserInfo = DalleRioSharedPreferencesUtil.getZendeskUserInfo(DalleRio.context);
		if (TextUtils.isEmpty(zendeskUserInfo)) {
			rt_user_info_ui.setVisibility(View.VISIBLE);
			ll_us_center.setVisibility(View.GONE);
			initInputUserEmailUI(activity);
		} else {
			rt_user_info_ui.setVisibility(View.GONE);
			ll_us_center.setVisibility(View.VISIBLE);
			try {
				JSONObject jszendeskUserInfo = new JSONObject(zendeskUserInfo);
				if (!jszendeskUserInfo.isNull("userId")) {
					String currant_userId = jszendeskUserInfo.getString("userId");
					// Saved info is reused only for the same login; for example, stored userId
					// "123" while logged in as "456" shows the form again.
					if (DalleRio.LOGIN_AUTH_USERID.equals(currant_userId)) {
						if (!jszendeskUserInfo.isNull("nick_name")) {
							nick_name = jszendeskUserInfo.getString("nick_name");
						}
						if (!jszendeskUserInfo.isNull("email")) {
							user_email = jszendeskUserInfo.getString("email");
						}
						// nick_name and user_email must be set before this call, since
						// initUserServiceUI passes them to initialiseZendeskSdk.
						initUserServiceUI(activity);
					} else {
						rt_user_info_ui.setVisibility(View.VISIBLE);
						ll_us_center.setVisibility(View.GONE);
						initInputUserEmailUI(activity);
					}
				} else {
					rt_user_info_ui.setVisibility(View.VISIBLE);
					ll_us_center.setVisibility(View.GONE);
					initInputUserEmailUI(activity);
				}
			} catch (JSONException e) {
				// Any parse failure falls back to the email form, as if nothing were saved.
				e.printStackTrace();
				rt_user_info_ui.setVisibility(View.VISIBLE);
				ll_us_center.setVisibility(View.GONE);
				initInputUserEmailUI(activity);
			}

		}

	}
	
	/**
	 * 初始化信息采集UI
	 * @param activity
	 */
	private void initInputUserEmailUI(final FragmentActivity activity){
		////填写邮箱输入框
		final EditText et_user_email = (EditText) findViewById(DalleRioResourceUtil.getId(activity, "zendesk_input_ui_et_email"));
		et_user_email.setImeOptions(268435456);

		//确认
		findViewById(DalleRioResourceUtil.getId(activity, "zendesk_input_ui_btn_ok")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard state; on each validation error it is toggled
				// again after the field regains focus, so the user can retype.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				user_email = et_user_email.getText().toString();
				if (TextUtils.isEmpty(user_email)) {
					complain("Email cannot be empty");
					et_user_email.requestFocus();
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					boolean isEmail = DalleRioUtil.checkEmail(user_email);
					if (!isEmail) {
						complain("Invalid email address");
						et_user_email.requestFocus();
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					} else {
						// With pay channel 13 the name comes from DalleRioGoogleGameService, and
						// with 23 from GaeaAmazonLoignManager. An empty or null result falls back
						// to the login user id.
						if(DalleRio.PAY_CHANNEL == 13){
							nick_name = DalleRioGoogleGameService.nick_name;
						}
						if(DalleRio.PAY_CHANNEL == 23){
							nick_name = GaeaAmazonLoignManager.userName;
						}
						if(TextUtils.isEmpty(nick_name)){
							nick_name = DalleRio.LOGIN_AUTH_USERID;
						}
						
						//绑定邮箱
						fl_progress_circle.setVisibility(View.VISIBLE);
						// The listener changes no views itself; it wraps the code and message in a
						// Message so the UI work runs in bindEmailHandler.
						GaeaBindEmailUtil.gaeaBindEmail(GaeaZendeskCustomerService.this, DalleRio.LOGIN_AUTH_USERID, user_email, new DalleRio.GaeaBindEmailListener() {

							@Override
							public void onComplete(String type, int code, String message, String data) {
								DalleRioLogUtil.i(TAG, "bind email code = " + code + " | message = " + message + " | data" + data);
								Message msg = Message.obtain();
								msg.what = code;
								msg.obj = message;
								bindEmailHandler.sendMessage(msg);
							}
						});

					}
				}
			}
		});

	}

	private void initUserServiceUI(final FragmentActivity activity) {

		// 初始化知道中心
		DalleRio.initialiseZendeskSdk(DalleRio.context, nick_name, DalleRio.LOGIN_AUTH_USERID, user_email);

		// 知识库
		findViewById(DalleRioResourceUtil.getId(activity, "zendesk_entrance_ui_btn_kb")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DalleRioLogUtil.i(TAG, "knowledge base");
				// The contact configuration is set on ZendeskConfig before SupportActivity is
				// started, giving requests the subject "Android App Ticket".
				ZendeskConfig.INSTANCE.setContactConfiguration(new BaseZendeskFeedbackConfiguration() {
					@Override
					public String getRequestSubject() {
						return "Android App Ticket";
					}
				});
				Intent supportIntent = new Intent(GaeaZendeskCustomerService.this, SupportActivity.class);
				startActivity(supportIntent);
			}
		});

		// 联系客服
		findViewById(DalleRioResourceUtil.getId(activity, "zendesk_entrance_ui_btn_cu")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DalleRioLogUtil.i(TAG, "contact us");

				// Sets the same subject as the knowledge-base button, so both entry points use the
				// same configuration.
				ZendeskConfig.INSTANCE.setContactConfiguration(new BaseZendeskFeedbackConfiguration() {
					@Override
					public String getRequestSubject() {
						return "Android App Ticket";
					}
				});

				Intent intent = new Intent(activity, ContactZendeskActivity.class);
				startActivity(intent);
			}
		});

		// 联系客服的request列表
		findViewById(DalleRioResourceUtil.getId(activity, "zendesk_entrance_ui_btn_mt")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DalleRioLogUtil.i(TAG, "my tickets");
				Intent intent = new Intent(activity, RequestActivity.class);
				startActivity(intent);
			}
		});

		// 应用评级
		findViewById(DalleRioResourceUtil.getId(activity, "zendesk_entrance_ui_btn_rta")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DalleRioLogUtil.i(TAG, "rate the app");
				// The feedback button gets its own configuration with the subject "user feedback",
				// separate from the "Android App Ticket" subject used by the contact buttons.
				RateMyAppDialog dialog = new RateMyAppDialog.Builder(activity).withAndroidStoreRatingButton().withSendFeedbackButton(new BaseZendeskFeedbackConfiguration() {
					private static final long serialVersionUID = 1L;

					@Override
					public String getRequestSubject() {
						return "user feedback";
					}
				}).withDontRemindMeAgainButton().build();
				dialog.showAlways(activity);

			}
		});
	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper, and
	 * handleMessage can safely change views.
	 */
	private Handler bindEmailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the switch, so the progress overlay disappears for every result code.
			fl_progress_circle.setVisibility(View.INVISIBLE);
			switch (msg.what) {
			case 0:
				// 成功
				rt_user_info_ui.setVisibility(View.GONE);
				ll_us_center.setVisibility(View.VISIBLE);

				initUserServiceUI(GaeaZendeskCustomerService.this);
				// Saved after the menu is wired; on the next launch for the same user id, init
				// skips the form.
				DalleRioSharedPreferencesUtil.setZendeskUserInfo(DalleRio.context, nick_name, DalleRio.LOGIN_AUTH_USERID, user_email);

				 MobileAppTracker mobileAppTracker = MobileAppTracker.getInstance();
	             // The tracker calls are skipped when no instance is available, and the bind still
	             // counts as done.
	             if(mobileAppTracker != null){
	            	 mobileAppTracker.setUserEmail(user_email);
	            	 mobileAppTracker.setUserId(DalleRio.LOGIN_AUTH_USERID);
	            	 mobileAppTracker.setUserName(DalleRio.LOGIN_AUTH_NICKNAME);
	            	 mobileAppTracker.measureAction("bind");
	             }
				break;
			// Codes -2, -3 and -4 leave the form on screen with no message; only the progress
			// overlay is hidden.
			case -2:
				break;
			case -3:
				break;
			case -4:
				break;

			default:
				// Any other non-zero code shows the message text the bind listener passed in.
				complain(msg.obj.toString());
				break;
			}
		};
	};

	/**
	 * Logs at error level and then shows a modal alert; used both for the email checks and for
	 * bind failures.
	 */
	private void complain(String message) {
		Log.e(TAG, message);
		alert(message);
	}

	private void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		// The OK button only dismisses the dialog, leaving focus and the form as they were.
		bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// nothing to do
			}
		});
		bld.create().show();
	}

}
