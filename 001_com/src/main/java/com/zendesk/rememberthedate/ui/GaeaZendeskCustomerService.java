/*
 * Shows a support entry screen that either collects and binds an email address or offers a menu of
 * support actions. onCreate inflates the layout, and init localizes every label, wires the close
 * button, then reads the stored user info to pick which panel to show. On the email path the input
 * is validated and sent to GaeaBindEmailUtil, whose callback forwards the result code to
 * bindEmailHandler; code 0 switches to the menu, sets it up, saves the user info and reports a
 * bind event. initUserServiceUI initialises the Zendesk SDK from nick_name and user_email, so both
 * must be settled before it is called.
 */
package com.zendesk.rememberthedate.ui;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvonix.DalleRioResourceUtil;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioGoogleGameService;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.utils.GaeaBindEmailUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.weldeza.util.DalleRioGaeaLanguageManage;
import com.galdeno.DalleRioSharedPreferencesUtil;
import com.tune.Tune;
import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.feedback.ui.ContactZendeskActivity;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.rating.ui.RateMyAppDialog;
import com.zendesk.sdk.requests.RequestActivity;
import com.zendesk.sdk.support.SupportActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity hosting both panels; it is declared Serializable with a fixed serialVersionUID, and all
 * state lives in the view and string fields below.
 */
public class GaeaZendeskCustomerService extends FragmentActivity implements Serializable{
	private static final long serialVersionUID = 1L;
	private static String TAG = "GaeaZendeskCustomerService";

    /**
     * The kb, cu, mt and rta buttons open the knowledge base, contact form, ticket list and rating
     * dialog; zendesk_input_ui_btn_ok submits the typed email.
     */
    private Button zendesk_entrance_ui_btn_kb,
            zendesk_entrance_ui_btn_cu,
            zendesk_entrance_ui_btn_mt,
            zendesk_entrance_ui_btn_rta,
            zendesk_input_ui_btn_ok;
    private TextView zendesk_entrance_ui_tv_title,
            zendesk_entrance_ui_tv_leave_email_notice,
            zendesk_entrance_ui_tv_email;
    /**
     * rt_user_info_ui is the email form and ll_us_center the support menu; every branch below
     * makes one VISIBLE and the other GONE.
     */
    private RelativeLayout rt_user_info_ui;
    private LinearLayout ll_us_center;
    /**
     * Progress overlay shown while a bind request is pending and hidden again whenever
     * bindEmailHandler receives any result.
     */
    FrameLayout fl_progress_circle;

    /**
     * Filled either from the stored JSON or from the form, then passed to the SDK initialisation
     * and saved after a successful bind.
     */
    public String user_email = "";
    /**
     * Starts as the login nickname when the activity is constructed; it may later be replaced by
     * the stored nick_name, the game service name on channel 13, or the user id when empty.
     */
    String nick_name = DalleRio.LOGIN_AUTH_NICKNAME;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by name through DalleRioResourceUtil, so the
        // names here must match the resource names exactly.
        setContentView(DalleRioResourceUtil.getLayoutId(this, "com_dallerio_zendesk_entrance"));
        init(this);
    }
    
    /**
     * Runs once from onCreate after the content view is set, since every findViewById here depends
     * on that layout.
     */
    private void init(final FragmentActivity activity) {
        zendesk_entrance_ui_tv_title = (TextView) findViewById(DalleRioResourceUtil.getId(activity, "zendesk_entrance_ui_tv_title"));
        zendesk_entrance_ui_tv_leave_email_notice = (TextView) findViewById(DalleRioResourceUtil.getId(activity,
                "zendesk_entrance_ui_tv_leave_email_notice"));
        zendesk_entrance_ui_tv_email = (TextView) findViewById(DalleRioResourceUtil.getId(activity, "zendesk_entrance_ui_tv_email"));
        zendesk_entrance_ui_btn_kb = (Button) findViewById(DalleRioResourceUtil.getId(activity, "zendesk_entrance_ui_btn_kb"));
        zendesk_entrance_ui_btn_cu = (Button) findViewById(DalleRioResourceUtil.getId(activity, "zendesk_entrance_ui_btn_cu"));
        zendesk_entrance_ui_btn_mt = (Button) findViewById(DalleRioResourceUtil.getId(activity, "zendesk_entrance_ui_btn_mt"));
        zendesk_entrance_ui_btn_rta = (Button) findViewById(DalleRioResourceUtil.getId(activity, "zendesk_entrance_ui_btn_rta"));
        zendesk_input_ui_btn_ok = (Button) findViewById(DalleRioResourceUtil.getId(activity, "zendesk_input_ui_btn_ok"));
        
        zendesk_entrance_ui_tv_title
                .setText(DalleRioGaeaLanguageManage.DalleRioLanguageManageZendeskTitle(activity));
        zendesk_entrance_ui_tv_leave_email_notice
                .setText(DalleRioGaeaLanguageManage
                        .DalleRioLanguageManageZendeskNotice(activity));
        zendesk_entrance_ui_tv_email
                .setText(DalleRioGaeaLanguageManage.DalleRioLanguageManageZendeskEmail(activity));
        zendesk_entrance_ui_btn_kb
                .setText(DalleRioGaeaLanguageManage.DalleRioLanguageManageZendeskKB(activity));
        zendesk_entrance_ui_btn_cu
                .setText(DalleRioGaeaLanguageManage.DalleRioLanguageManageZendeskCU(activity));
        zendesk_entrance_ui_btn_mt
                .setText(DalleRioGaeaLanguageManage.DalleRioLanguageManageZendeskMT(activity));
        zendesk_entrance_ui_btn_rta
                .setText(DalleRioGaeaLanguageManage.DalleRioLanguageManageZendeskRTA(activity));
        zendesk_input_ui_btn_ok
                .setText(DalleRioGaeaLanguageManage.DalleRioLanguageManageZendeskOK(activity));
        
        rt_user_info_ui = (RelativeLayout) findViewById(DalleRioResourceUtil.getId(activity, "rt_user_info_ui"));
        ll_us_center = (LinearLayout) findViewById(DalleRioResourceUtil.getId(activity, "ll_us_center"));
        fl_progress_circle = (FrameLayout) findViewById(DalleRioResourceUtil.getId(activity, "fl_progress_circle"));
        // INVISIBLE rather than GONE keeps the overlay's space in the layout while it is hidden.
        fl_progress_circle.setVisibility(View.INVISIBLE);
        
        findViewById(DalleRioResourceUtil.getId(activity, "zendesk_entrance_ui_btn_close")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DalleRioLogUtil.i(TAG, "close customer service");
                        // activity is this same instance (onCreate passes this), so the close
                        // button finishes the support screen.
                        activity.finish();
                    }
                });
        
        // The stored info is a JSON string, and the support menu is shown only when it parses, has
        // a non-null "userId", and that id equals DalleRio.LOGIN_AUTH_USERID. An empty value,
        // malformed JSON, a missing userId or a different user all fall back to the email form, so
        // an email saved under another login is not reused here.
        String userInfo = DalleRioSharedPreferencesUtil.getZendeskUserInfo(DalleRio.context);

        // No stored info at all, as on a first visit, goes straight to the email form.
        if (TextUtils.isEmpty(userInfo)) {
            rt_user_info_ui.setVisibility(View.VISIBLE);
            ll_us_center.setVisibility(View.GONE);
            initInputUserEmailUI(activity);
        } else {
            // The menu is shown first and the form restored in each failing branch below, so only
            // a matching userId leaves the menu visible.
            rt_user_info_ui.setVisibility(View.GONE);
            ll_us_center.setVisibility(View.VISIBLE);
            try {
                JSONObject user_data = new JSONObject(userInfo);
                if (!user_data.isNull("userId")) {
                    String zendesk_userId = user_data.getString("userId");
                    if (!DalleRio.LOGIN_AUTH_USERID.equals(zendesk_userId)) {
                        rt_user_info_ui.setVisibility(View.VISIBLE);
                        ll_us_center.setVisibility(View.GONE);
            
                        initInputUserEmailUI(activity);
                    } else {
                        // Both keys are optional; a missing nick_name keeps the login nickname and
                        // a missing email leaves user_email as "".
                        if (!user_data.isNull("nick_name")) {
                            nick_name = user_data.getString("nick_name");
                        }
                        if (!user_data.isNull("email")) {
                            user_email = user_data.getString("email");
                        }
                        // Reached only after nick_name and user_email are taken from the stored
                        // info, which the SDK initialisation inside needs.
                        initUserServiceUI(activity);
                    }
                } else {
                    rt_user_info_ui.setVisibility(View.VISIBLE);
                    ll_us_center.setVisibility(View.GONE);
                    initInputUserEmailUI(activity);
                }
            } catch (JSONException e) {
                // A parse failure is printed and otherwise treated like having no stored info.
                e.printStackTrace();
                rt_user_info_ui.setVisibility(View.VISIBLE);
                ll_us_center.setVisibility(View.GONE);
                initInputUserEmailUI(activity);
            }
        }
    }
    
    /**
     * Wires the OK button of the email form; nothing is sent until the address passes both checks
     * below.
     */
    private void initInputUserEmailUI(final FragmentActivity activity) {
        final EditText et_user_email = (EditText) findViewById(DalleRioResourceUtil.getId(activity,
                "zendesk_input_ui_et_email"));
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening the full-screen extract editor,
        // so the form stays visible while typing.
        et_user_email.setImeOptions(android.view.inputmethod.EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        
        findViewById(DalleRioResourceUtil.getId(activity, "zendesk_input_ui_btn_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is dismissed before validating so the alert or progress overlay is
                // not hidden behind it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // The field is overwritten on every tap, even when the text fails validation.
                user_email = et_user_email.getText().toString();
                if (TextUtils.isEmpty(user_email)) {
                    complain(DalleRioGaeaLanguageManage.DalleRioLanguageManageZendeskNullEmail(activity));
                    et_user_email.requestFocus();
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    // Non-empty text that fails DalleRioUtil.checkEmail gets its own localized
                    // message, separate from the empty-field case.
                    if (!DalleRioUtil.checkEmail(user_email)) {
                        complain(DalleRioGaeaLanguageManage.DalleRioLanguageManageZendeskInvalidEmail(activity));
                        et_user_email.requestFocus();
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        // A channel value of 13 takes the nickname from DalleRioGoogleGameService
                        // instead of the login nickname.
                        if(DalleRio.PAY_CHANNEL == 13){
                        	nick_name = DalleRioGoogleGameService.nick_name;
                        }
                        // For example, on channel 13 with no game service name, nick_name becomes
                        // DalleRio.LOGIN_AUTH_USERID, so a non-empty display name always reaches
                        // the SDK and the saved info.
                        if(TextUtils.isEmpty(nick_name)) {
                            nick_name = DalleRio.LOGIN_AUTH_USERID;
                        }
                        // Shown before the request starts; bindEmailHandler hides it for every
                        // result code.
                        fl_progress_circle.setVisibility(View.VISIBLE);
                        // The email is bound to the current login user id, the same id later saved
                        // as "userId" and compared in init on the next launch.
                        GaeaBindEmailUtil.gaeaBindEmail(GaeaZendeskCustomerService.this, DalleRio.LOGIN_AUTH_USERID, user_email, new DalleRio.GaeaBindEmailListener() {
                            @Override
                            public void onComplete(String action, int code, String message, String misc) {

                                DalleRioLogUtil.i(TAG, "bind email code = "+code+" | message = "+message+ " | data"+misc);
                                // The result code becomes msg.what and the server message msg.obj,
                                // so the view updates run in bindEmailHandler on its own thread
                                // rather than wherever the callback is invoked.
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

    /**
     * Each call initialises the SDK with the current identity and then sets all four menu click
     * listeners; it is called from init on a userId match and from bindEmailHandler after a
     * successful bind.
     */
    private void initUserServiceUI(final FragmentActivity activity) {
    	DalleRio.initialiseZendeskSdk(DalleRio.context, nick_name, DalleRio.LOGIN_AUTH_USERID, user_email);
    	
        findViewById(DalleRioResourceUtil.getId(activity, "zendesk_entrance_ui_btn_kb")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DalleRioLogUtil.i(TAG, "knowledge base");
                        // The contact configuration lives on the shared ZendeskConfig singleton,
                        // so each button sets it again before opening its screen; requests carry
                        // DalleRio.zendeskConfig_TAG as their only tag and DalleRio.APP_NAME as
                        // subject.
                        ZendeskConfig.INSTANCE.setContactConfiguration(new BaseZendeskFeedbackConfiguration() {
                            @Override
                            public List<String> getTags() {
                                List<String> tags = new ArrayList<String>();
                                tags.add(DalleRio.zendeskConfig_TAG);
                                return tags;
                            }

                            @Override
                            public String getRequestSubject() {
                                return DalleRio.APP_NAME;
                            }
                        });
                        
                        // The fallback is written into the shared static field, so later taps and
                        // any other reader of it see the fixed section id too.
                        if(TextUtils.isEmpty(DalleRio.zendeskConfig_supportSections)){
                        	DalleRio.zendeskConfig_supportSections = "203153408";//default support section
                        }
                        
                        // zendeskConfig_supportSections must hold a decimal long, since
                        // Long.parseLong throws NumberFormatException on anything else.
                        new SupportActivity.Builder()
                                .listSections(Long.parseLong(DalleRio.zendeskConfig_supportSections))
                                .show(GaeaZendeskCustomerService.this);
        }});
        
        
        findViewById(DalleRioResourceUtil.getId(activity, "zendesk_entrance_ui_btn_cu")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DalleRioLogUtil.i(TAG, "contact us");
                ZendeskConfig.INSTANCE.setContactConfiguration(new BaseZendeskFeedbackConfiguration() {
                    @Override
                    public List<String> getTags() {
                        List<String> tags = new ArrayList<String>();
                        tags.add(DalleRio.zendeskConfig_TAG);
                        return tags;
                    }

                    @Override
                    public String getRequestSubject() {
                        return DalleRio.APP_NAME;
                    }
                });
                // Opens the Zendesk contact form with the configuration set just above.
                Intent cuIntent = new Intent(activity, ContactZendeskActivity.class);
                startActivity(cuIntent);
            }
        });
        
        findViewById(DalleRioResourceUtil.getId(activity, "zendesk_entrance_ui_btn_mt")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DalleRioLogUtil.i(TAG, "my tickets");
                ZendeskConfig.INSTANCE.setContactConfiguration(new BaseZendeskFeedbackConfiguration() {
                    @Override
                    public List<String> getTags() {
                        List<String> tags = new ArrayList<String>();
                        tags.add(DalleRio.zendeskConfig_TAG);
                        return tags;
                    }

                    @Override
                    public String getRequestSubject() {
                        return DalleRio.APP_NAME;
                    }
                });

                // Opens the Zendesk ticket list for the identity given to initialiseZendeskSdk.
                Intent mtIntent = new Intent(activity, RequestActivity.class);
                startActivity(mtIntent);
            }
        });
        
        findViewById(DalleRioResourceUtil.getId(activity, "zendesk_entrance_ui_btn_rta")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DalleRioLogUtil.i(TAG, "rate the app");

                // Builds a rating dialog with a store rating button, a feedback button and a
                // don't-remind button; showAlways opens it on each tap.
                new RateMyAppDialog.Builder(activity)
                .withAndroidStoreRatingButton()
                .withSendFeedbackButton(
                        new BaseZendeskFeedbackConfiguration() {
							// The feedback configuration is passed into the dialog builder, so
							// this anonymous class carries its own serialVersionUID.
							private static final long serialVersionUID = 1L;

							@Override
                            public String getRequestSubject() {
                                return "user feedback";
                            }
                        }
                )
                .withDontRemindMeAgainButton()
                .build()
                .showAlways(activity);
            }
        });
    }
    
    /**
     * Logs the message at error level and then shows it to the user in an alert.
     */
    private void complain(String message) {
        Log.e(TAG, message);
        alert(message);
    }

    /**
     * Helper method to show an alert dialog.
     *
     * @param message the message to display in the dialog
     */
    private void alert(String message) {
        // The neutral button's listener does nothing; the dialog closes because AlertDialog
        // buttons dismiss it by default.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNeutralButton(DalleRioGaeaLanguageManage.DalleRioLanguageManageZendeskInvalidAlertOK(this), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    /**
     * Created during field initialisation with the no-argument constructor, so it is bound to the
     * looper of the thread that constructs the activity.
     */
    private Handler bindEmailHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hidden first so the overlay goes away for every code, including the silent ones.
            fl_progress_circle.setVisibility(View.INVISIBLE);
            switch (msg.what) {
                // Code 0 is success: the menu replaces the form and is set up with the nick_name
                // and user_email chosen in the OK click.
                case 0:
                	 rt_user_info_ui.setVisibility(View.GONE);
                     ll_us_center.setVisibility(View.VISIBLE);
                    
                     initUserServiceUI(GaeaZendeskCustomerService.this);
                     // Saving after the bind makes the next launch find a matching userId in init
                     // and skip the form.
                     DalleRioSharedPreferencesUtil.setZendeskUserInfo(DalleRio.context, nick_name, DalleRio.LOGIN_AUTH_USERID, user_email);
                     
                     //statistics bind email
                     try {
						// Tune reporting is wrapped so any exception is only logged and printed;
						// the panel switch and saved info above are already done.
						Tune mobileAppTracker = Tune.getInstance();
						  if(mobileAppTracker != null)
						  {
					      	  mobileAppTracker.setUserEmail(user_email);
					      	  mobileAppTracker.setUserId(DalleRio.LOGIN_AUTH_USERID);
					      	  // The tracker gets the login nickname, not the nick_name value saved
					      	  // above.
					      	  mobileAppTracker.setUserName(DalleRio.LOGIN_AUTH_NICKNAME);
					      	  mobileAppTracker.measureEvent("bind");
					          DalleRioLogUtil.i(TAG, "mobileAppTracker statistics bind event");
					      }
					} catch (Exception e) {
						DalleRioLogUtil.i(TAG, "MAT submit regist error");
						e.printStackTrace();
					} 
                     Tune.getInstance();

                    break;
                // Codes -2, -3 and -4 only hide the progress overlay, leaving the email form on
                // screen with no message.
                case -2:
                    break;
                
                case -3:
                    break;

                case -4:
                	break;
                // Any other code, for example 1 or -1, shows the server's message text through
                // complain.
                default:
                	complain(msg.obj.toString());
                    break;
            }
        };
    };
}
