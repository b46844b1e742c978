/*
 * Builds and shows an account registration dialog, checks the entered name and two passwords, and
 * posts them to the registration endpoint. On success it stores the returned user id and sign in
 * DalleRio's static login fields, reports registration and login events to several trackers, and
 * saves the credentials in the local database. Both public entry points call
 * initDalleRioGaeaRegist and then dallerioRegistStart, in that order, because the second reads the
 * view fields the first fills. All state is static, so one register dialog exists at a time. Other
 * dialogs are closed by posting Messages to DalleRio.DalleRioHandler, and every outcome reaches
 * the caller's listener under the tag "regist".
 */
package com.weldeza.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.weldeza.DalleRioGaeaLoginCenter;
import com.weldeza.DalleRioGaeaLoginCenterTwice;
import com.weldeza.DalleRioUserAgreementDialog;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnFacebook;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnGooglePlus;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnTwitter;
import com.weldeza.util.DalleRioGaeaLanguageManage;
import com.tune.Tune;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the view fields always point at the views of the most recently built
 * register dialog.
 */
public class DalleRioGaeaRegist
{
    /**
     * Log tag for the DalleRioLogUtil and DalleRioUtil.logd calls in the submit flow.
     */
    private static final String TAG = "DalleRioGaeaLoginCenterRegist";
    /**
     * Kept between calls and reused while it was built on the same context; see the context check
     * in initDalleRioGaeaRegist.
     */
    static Dialog dialogRegist;

    /**
     * Filled by findViewById in initDalleRioGaeaRegist and read only when submit is tapped, so
     * their text is whatever the user typed by then.
     */
    static EditText edtRegistAccount;
    static EditText edtRegistPassword;
    static EditText edtRegistRePassword;
    /**
     * These four buttons are looked up only when the language is neither zh-cn nor ja-jp. For
     * those two languages they keep whatever an earlier call set, possibly null, and
     * dallerioRegistStart leaves them alone under the same language test.
     */
    static Button btnForgetPwd;
    static Button btnsinaweibofacebookLogin;
    static Button btnqqweibogoogleLogin;
    static Button btnTwitterLogin;
    static Button registsubmit;
    static ImageView logo;
    static Button gaearegistback;

    /**
     * Prepares the dialog and all view fields; it must run before dallerioRegistStart, which
     * dereferences registsubmit, logo and gaearegistback without null checks.
     */
    private static void initDalleRioGaeaRegist(Context context)
    {
        // Message code 2 with the dialog as obj asks the handler to close the second login-center
        // dialog. The field itself stays set, which lets the back button show that dialog again
        // later.
        if(DalleRioGaeaLoginCenterTwice.dialog != null)
        {
            Message message = new Message();
            message.what = 2;
            message.obj = DalleRioGaeaLoginCenterTwice.dialog;
            DalleRioLogUtil.i("Dialog","dismiss:"+DalleRioGaeaLoginCenterTwice.dialog);
            DalleRio.DalleRioHandler.sendMessage(message);
        }
        // The agreement dialog is dismissed directly and its field cleared, so it cannot stay open
        // behind the register dialog.
        if(DalleRioUserAgreementDialog.userAgreementDialog != null)
        {
            DalleRioUserAgreementDialog.userAgreementDialog.dismiss();
            DalleRioUserAgreementDialog.userAgreementDialog = null;
        }
        // Dialog.getContext returns a theme wrapper around the context given to the constructor,
        // so getBaseContext is compared with the caller's context. A dialog built for another
        // context is replaced; one built for the same context is reused and gets fresh content
        // below.
        if (dialogRegist == null || ((ContextWrapper) dialogRegist.getContext()).getBaseContext() != context)
        {
            // The style is resolved by name at run time; if it is not found getIdentifier returns
            // 0 and the Dialog falls back to the default dialog theme.
            dialogRegist = new Dialog(context,
                    context.getResources().getIdentifier("Translucent_NoTitle","style",context.getPackageName()));
        }

        // cannot dismiss,touch feedback
        dialogRegist.setCancelable(false);
        // zh-cn and ja-jp use the common layout without third-party login buttons
        if ("zh-cn".equals(DalleRio.LANG) || "ja-jp".equals(DalleRio.LANG)) {
            // The shared layout has no forgot-password or third-party buttons, so their lookups
            // are skipped on this branch.
            dialogRegist.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context, "com_dallerio_skinlayout_regist_comm"));
        }else {
            dialogRegist.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context,"com_dallerio_skinlayout_regist"));
            btnForgetPwd = (Button) dialogRegist.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"gaeaforgetpwd"));
            btnsinaweibofacebookLogin= (Button)dialogRegist.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"gaeasinaweibofacebooklogin"));
            btnqqweibogoogleLogin= (Button)dialogRegist.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"gaeaqqweibogooglelogin"));
            btnTwitterLogin=(Button)dialogRegist.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"gaeatwitterlogin"));
        }
        // These views are looked up after either setContentView, so both layouts must define all
        // six ids.
        edtRegistAccount = (EditText) dialogRegist.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"gaearegistaccount"));
        edtRegistPassword = (EditText) dialogRegist.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"gaearegistpassword"));
        edtRegistRePassword = (EditText) dialogRegist.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"gaearegistrepassword"));
        registsubmit = (Button) dialogRegist.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"gaearegistsubmit"));
        gaearegistback=(Button)dialogRegist.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"gaearegistback"));
        logo=(ImageView)dialogRegist.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"root2_logo"));
        // Support multi-language
        DalleRioGaeaLanguageManage.DalleRioLanguageManageSubmit(context,registsubmit);
        edtRegistAccount.setHint(DalleRioGaeaLanguageManage.DalleRioLanguageManageInputName(context));
        edtRegistPassword.setHint(DalleRioGaeaLanguageManage.DalleRioLanguageManageInputPwd(context));
        edtRegistRePassword.setHint(DalleRioGaeaLanguageManage.DalleRioLanguageManageInputRePwd(context));
    }

    /**
     * Shows the user agreement first. The register dialog is built only when the agreement's click
     * listener fires, and initDalleRioGaeaRegist then dismisses that agreement dialog.
     */
    public static void dalleRioGaeaRegist(final Context context,
                                          final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
        DalleRioUserAgreementDialog.showAgreementDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Build the register dialog
                initDalleRioGaeaRegist(context);
                // Apply the skin, show the dialog and bind the button listeners
                dallerioRegistStart(context, gaealoginCenterListener);
            }
        });
    }

    /**
     * Same flow without the agreement step; it goes straight to building and showing the dialog.
     */
    public static void dalleRioGaeaRegistNoAgreement(final Context context, final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
        // Build the register dialog
        initDalleRioGaeaRegist(context);
        // Apply the skin, show the dialog and bind the button listeners
        dallerioRegistStart(context, gaealoginCenterListener);
    }

    /**
     * Applies language-specific drawables, shows the dialog and binds every button, including the
     * submit handler that runs the network registration. The context must be an Activity because
     * it is cast before show.
     */
    private static void dallerioRegistStart(final Context context, final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {
        //----------------------------------SwitchBackground
        if(DalleRio.LANG.equals("zh-cn") || "ja-jp".equals(DalleRio.LANG))
        {
            registsubmit.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_login_selector_comm"));
            logo.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_dallerio_comm_logo"));
        }
        else
        {
            if(DalleRio.LANG.equals("zh-tw"))
            {
                registsubmit.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_tw_login_selector"));
                logo.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_tw_logo"));
                // INVISIBLE hides the Twitter button but keeps its space in the layout; its click
                // listener is still attached below.
                btnTwitterLogin.setVisibility(View.INVISIBLE);
                btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_facebook_selector"));
                btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_googleplus_selector"));
            }
            else
            {
                if(DalleRio.LANG.equals("ko-kr"))
                {
                    registsubmit.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_ko_kr_login_selector"));
                    logo.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_ko_kr_logo"));
                    btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_facebook_selector"));
                    btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_googleplus_selector"));
                    btnTwitterLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_twitter_selector"));
                }
                else
                {
                    // Reached for any language other than zh-cn, zh-tw, ko-kr and ja-jp, so this
                    // test holds whenever control gets here.
                    if(!DalleRio.LANG.equals("zh-cn")&&
                            !DalleRio.LANG.equals("zh-tw")&&
                            !DalleRio.LANG.equals("ko-kr")&&
                            !DalleRio.LANG.equals("ja-jp"))
                    {
                        // For vi the logo defined in the layout stays; every other language on
                        // this branch gets the common logo.
                        if(DalleRio.LANG.equals("vi"))
                        {
                            //使用默认的logo
                        }
                        else
                        {
                            logo.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_gaea_logo"));
                        }
                        registsubmit.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_southeast_login_selector"));
                        btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_facebook_selector"));
                        btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_googleplus_selector"));
                        btnTwitterLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_twitter_selector"));
                    }
                }

            }
        }
        //----------------------------------SwitchBackground
        if(!((Activity) context).isFinishing()) {
            dialogRegist.show();
        }
        // Same language test as in initDalleRioGaeaRegist, so these four buttons are only
        // dereferenced when they were looked up on the current layout.
        if (!"zh-cn".equals(DalleRio.LANG) && !"ja-jp".equals(DalleRio.LANG)) {
            btnForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // init missPassword
                    new DalleRioGaeaMissPasswordObject((Activity) context, gaealoginCenterListener).show();
                }
            });
            btnsinaweibofacebookLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading spinner is shown before the hand-off; the Facebook helper
                    // receives the context and listener and reports through them.
                    DalleRio.mSpinner.show();
                    // CN doesn't support facebook logging
                    if (!DalleRio.LANG.equals("zh-cn")) {
                        DalleRioGaeaBtnFacebook.DalleRioGaeabtnfacebook(context, gaealoginCenterListener);
                    }
                }
            });
            btnqqweibogoogleLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // display loading dialog
                    DalleRio.mSpinner.show();
                    // CN doesn't support google plus logging
                    if (!DalleRio.LANG.equals("zh-cn")) {
                        DalleRioGaeaBtnGooglePlus.DalleRioGaeabtngoogleplus(context, gaealoginCenterListener);
                    }
                }
            });
            btnTwitterLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Twitter button has no language test; the spinner is shown and the helper
                    // reports through the listener.
                    DalleRio.mSpinner.show();
                    DalleRioGaeaBtnTwitter.dalleRioGaeabtntwitter(context, gaealoginCenterListener);
                }
            });
        }
        gaearegistback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2 with this dialog as obj is the close request this class uses for every
                // dialog; the previous login screen is then shown again.
                Message message = new Message();
                message.what = 2;
                message.obj = dialogRegist;
                DalleRio.DalleRioHandler.sendMessage(message);
                // back to the login center
                if(DalleRioGaeaLoginCenterTwice.dialog!=null)
                {
                    DalleRioGaeaLoginCenterTwice.dialog.show();
                }
                else
                {
                    DalleRioGaeaLoginCenter.dialogLoginCenter.show();
                }
            }
        });
        registsubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String username = edtRegistAccount.getText().toString();
                String password = edtRegistPassword.getText().toString();
                String repassword = edtRegistRePassword.getText().toString();

                // Any empty field stops the submit. Code 5 carries a map with "context" and "msg"
                // entries, which the handler shows as a toast.
                if (username.length() == 0 || password.length() == 0 || repassword.length() == 0) {
                    Message message = new Message();
                    message.what = 5;
                    HashMap toast = new HashMap();
                    toast.put("context", context);
                    toast.put("msg", DalleRioGaeaLanguageManage.DalleRioLanguageManageAccountIsNull(context));
                    message.obj = toast;
                    DalleRio.DalleRioHandler.sendMessage(message);
                    return;
                }
                // Example: password "abc1" and repeat "abc2" give a mismatch toast and no request
                // is sent. Nothing is trimmed, so "abc1 " and "abc1" also count as different.
                if (password.equals(repassword) == false) {
                    Message message = new Message();
                    message.what = 5;
                    HashMap toast = new HashMap();
                    toast.put("context", context);
                    toast.put("msg",  DalleRioGaeaLanguageManage.DalleRioLanguageManageAccountPwdIsNotSame(context));
                    message.obj = toast;
                    DalleRio.DalleRioHandler.sendMessage(message);
                } else {
                    // The spinner shown here is cancelled with code 4 in every request callback
                    // below.
                    DalleRio.mSpinner.show();
                    // If the account is set properly, then submit to get the background params
                    Bundle bundle = new Bundle();
                    bundle.putString("username", username);
                    bundle.putString("password", password);
                    // The device id is sent as udid when it is available, otherwise the MAC
                    // address is sent; the Android id is always sent separately as udid2.
                    if (DalleRioUtil.getLocalDeviceId(context) != null) {
                        bundle.putString("udid", DalleRioUtil.getLocalDeviceId(context));
                    } else {
                        bundle.putString("udid", DalleRioUtil.getLocalMacAddress(context));
                    }
                    bundle.putString("udid2", DalleRioUtil.getLocalAndroidId(context));
                    // The product, union, sub-union and game codes are read from DalleRio's static
                    // fields, so they must be configured before registration runs.
                    bundle.putString("product_id", DalleRio.GAME_ID);
                    bundle.putString("union_id",DalleRio.UNION_ID);
                    bundle.putString("child_union_id",DalleRio.UNION_SUB_ID);
                    bundle.putString("game_code", DalleRio.GAMECODE);
                    bundle.putString("v", "Android5.2.6");
                    bundle.putString("googleAdid", DalleRio.googleAdid);
                    // The request runs asynchronously. Each callback below cancels the spinner and
                    // ends by calling the caller's listener.
                    DalleRio.asyncRequest(DalleRio.API_REGIST_URL, bundle, "POST", new DalleRio.IRequestListener() {
                        @Override
                        public void onComplete(String response) {

                            // DalleRioResponse splits the body into code, message and data. Code 0
                            // means success; any other code shows the server's message as a toast.
                            DalleRioResponse dalleRioResponse = new DalleRioResponse(response);
                            int respCode = dalleRioResponse.getCode();
                            String respMessage = dalleRioResponse.getMessage();
                            String respData = dalleRioResponse.getData();
                            // Cancel Loading Dialog
                            Message message = new Message();
                            // The spinner is cancelled before the result is examined, so it closes
                            // on success and on failure alike.
                            message.what = 4;
                            DalleRio.DalleRioHandler.sendMessage(message);
                            if(respCode != 0 ){
                                message = new Message();
                                message.what = 5;
                                HashMap toast = new HashMap();
                                toast.put("context", context);
                                toast.put("msg", respMessage);
                                message.obj = toast;
                                DalleRio.DalleRioHandler.sendMessage(message);

                            }
                            if (respCode == 0) {
                                /**
                                 * Registration submit unionconfig，by log
                                 */
                                DalleRioAdstrack.initGet_adsTrack(context, DalleRio.GAME_ID,DalleRio.UNION_ID, DalleRio.ActionNameRegist, new DalleRio.IInitCallbackListener() {
                                    @Override
                                    public void onComplete(int code, String unionconfig) {
                                        DalleRioLogUtil.i(TAG,"注册unionconfig：code="+code+";msg:"+unionconfig);
                                    }

                                    @Override
                                    public void onFailed(int code, String msg) {

                                    }
                                });

                                // user_id and sign are read from the data part. If parsing throws
                                // a JSONException, both stay null and are still written to the
                                // login fields below.
                                String userId = null;
                                String sign = null;
                                try
                                {
                                    JSONObject jsondata = DalleRioUtil.parseJson(respData);
                                    userId = jsondata.getString("user_id");
                                    sign = jsondata.getString("sign");
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                                // These static fields now hold the new account's id, sign and raw
                                // response data as the current authentication.
                                DalleRio.LOGIN_AUTH_USERID = userId;
                                DalleRio.LOGIN_AUTH_TOKEN = sign;
                                DalleRio.LOGIN_AUTH_DATA = respData;
                                // facebook sdk statistics the register events
                                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                                if(logger != null)
                                {
                                    Bundle reg_params = new Bundle();
                                    reg_params.putString("fb_registration_method", "Commonregist");
                                    logger.logEvent("fb_mobile_complete_registration", reg_params);
                                }
                                // MobileAppTracker statistics regist
                                try
                                {
                                    // A successful registration is also counted as a login, so
                                    // Tune receives both a registration and a login event for the
                                    // same user id. Each event sits in its own try block, so one
                                    // failure does not skip the other.
                                    Tune tune = Tune.getInstance();
                                    if(tune != null)
                                    {
                                        tune.setUserId(userId);
                                        tune.measureEvent("registration");
                                        DalleRioLogUtil.i(TAG,"mobileAppTracker statistics login event");
                                    }
                                }
                                catch (Exception e)
                                {
                                    DalleRioLogUtil.i(TAG, "MAT submit regist error");
                                    e.printStackTrace();
                                }
                                // MobileAppTracker statistics login
                                try
                                {
                                    Tune tune = Tune.getInstance();
                                    if(tune != null)
                                    {
                                        tune.setUserId(userId);
                                        tune.measureEvent("login");
                                        DalleRioLogUtil.i(TAG,"mobileAppTracker statistics login event");
                                    }
                                }
                                catch (Exception e)
                                {
                                    DalleRioLogUtil.i(TAG,"MAT submit login error");
                                    e.printStackTrace();
                                }
                                // appflyer statistics regist
                                try
                                {
                                    // AppsFlyer events are sent only when the developer key is
                                    // set. As with Tune, both a registration event and a login
                                    // event are sent with the new user id.
                                    if(DalleRioAdstrack.Appflyer_Dev_Key != null)
                                    {
                                        Map<String, Object> eventRegisterValue = new HashMap<String, Object>();
                                        eventRegisterValue.put("af_customer_user_id", userId);
                                        eventRegisterValue.put("af_content_type", "gaeaRegist");
                                        AppsFlyerLib.trackEvent(context.getApplicationContext(), "af_complete_registration", eventRegisterValue);
                                    }
                                }
                                catch (Exception e)
                                {
                                    DalleRioLogUtil.i(TAG,"appflyer submit regist error");
                                    e.printStackTrace();
                                }

                                // appflyer statistics login
                                try
                                {
                                    if(DalleRioAdstrack.Appflyer_Dev_Key != null)
                                    {
                                        Map<String, Object> eventLoginValue = new HashMap<String, Object>();
                                        eventLoginValue.put("af_customer_user_id", userId);
                                        eventLoginValue.put("af_content_type", "gaeaLogin");
                                        AppsFlyerLib.trackEvent(context.getApplicationContext(), "af_login", eventLoginValue);
                                    }
                                }
                                catch (Exception e)
                                {
                                    DalleRioLogUtil.i(TAG,"appflyer submit fastlogin error");
                                    e.printStackTrace();
                                }
                                // destory regist dialog
                                message = new Message();
                                message.what = 2;
                                message.obj = dialogRegist;
                                DalleRio.DalleRioHandler.sendMessage(message);
                                try {
                                    // The account is written to two tables, each receiving the
                                    // type "gaea", the user name twice, the plain password and the
                                    // user id. The second table is inserted into when
                                    // count_gaeaaccountTwice is 0 and updated otherwise.
                                    if (DalleRio.db.isHaveGaeaColumn(userId)) {
                                        // insert into database
                                        DalleRio.db.insert_gaeaaccount_pwd("gaea", username, username, password, userId);
                                    } else if (!DalleRio.db.isHaveGaeaColumn(userId)) {
                                        // if gaea already regist before ,update the data
                                        DalleRio.db.updateGaeaData("gaea", username, username, password, userId);
                                    }
                                    // WeldeZaCenterTwice page
                                    if (DalleRio.db.count_gaeaaccountTwice() == 0) {
                                        DalleRio.db.insert_gaeaaccount_pwdTwice("gaea", username, username, password, userId);
                                    } else {
                                        DalleRio.db.updateGaeaDataTwice("gaea", username, username, password, userId);
                                    }
                                } catch (Exception e) {
                                    // A database failure only sends code 4 to cancel the spinner
                                    // and logs the message. The listener below is still called
                                    // with the server's success code.
                                    message = new Message();
                                    message.what = 4;
                                    DalleRio.DalleRioHandler.sendMessage(message);

                                    DalleRioUtil.logd(TAG, ":Parse Json error:" + e.getMessage());
                                }

                            }
                            // Runs for every server response, success or not, after all local
                            // work; the caller gets the raw code, message and data.
                            gaealoginCenterListener.onComplete("regist", respCode, respMessage, respData);
                        }

                        @Override
                        public void onIOException(IOException e) {
                            // Cancel Loading Dialog
                            Message message = new Message();
                            message.what = 4;
                            DalleRio.DalleRioHandler.sendMessage(message);
                            // Transport failures use fixed codes for the listener: -2 for an
                            // IOException, -3 for FileNotFoundException and -4 for
                            // MalformedURLException, each with an empty data string.
                            gaealoginCenterListener.onComplete("regist", -2, e.getMessage(), "");
                        }

                        @Override
                        public void onFileNotFoundException(FileNotFoundException e) {
                            // Cancel Loading Dialog
                            Message message = new Message();
                            message.what = 4;
                            DalleRio.DalleRioHandler.sendMessage(message);
                            // FileNotFoundException is reported as -3 with the exception message.
                            gaealoginCenterListener.onComplete("regist", -3, e.getMessage(), "");
                        }

                        @Override
                        public void onMalformedURLException(MalformedURLException e) {
                            // Cancel Loading Dialog
                            Message message = new Message();
                            message.what = 4;
                            DalleRio.DalleRioHandler.sendMessage(message);
                            // MalformedURLException is reported as -4, so callers can tell a bad
                            // endpoint from a network error.
                            gaealoginCenterListener.onComplete("regist", -4, e.getMessage(), "");
                        }
                    });
                }
            }
        });

    }
}
