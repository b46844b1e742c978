/*
 * Builds and shows an account-binding dialog. On submit it checks the typed username and
 * passwords, then sends a first POST to DalleRio.API_FREGIST_URL signed with a device value. It
 * then uses the sign from that response in a second POST to DalleRio.BIND_ACCOUNT that carries the
 * credentials. The view references are static fields that initDalleRioGaeaBindAccount refills on
 * each call, and DalleRioGaeaBindAccount runs it before attaching listeners to them. DalleRio.LANG
 * picks the layout and skins, and for zh-cn and ja-jp the forgot-password and social-login buttons
 * are never looked up or wired. Server replies and request failures end in
 * gaealoginCenterListener.onComplete with type "login" and either the server code or -1 to -4.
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
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioExceptionUtil;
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

import org.json.JSONObject;

/**
 * Every member is static, so only one bind dialog and one set of view references exist at a time,
 * shared by calls from any Activity.
 */
public class DalleRioGaeaBindAccount {
    private static final String TAG = "DalleRioGaeaLoginCenterBindaccount";
    static ImageView logo;
    /**
     * Reused across calls while it belongs to the same Context; initDalleRioGaeaBindAccount
     * replaces it when called with a different one.
     */
    static Dialog dialogBindAccount;
    /**
     * Assigned only for languages other than zh-cn and ja-jp; for those two it keeps whatever an
     * earlier call left, possibly null.
     */
    static Button btnForgetPwd;
    /**
     * Fetched again from the current dialog on each init, and the click handlers read these fields
     * at click time, so they always see the latest dialog's views.
     */
    static EditText  edtRegistRePassword, edtRegistAccount, edtRegistPassword;
    static Button registsubmit, gaearegistback,btnTwitterLogin;
    static Button btnsinaweibofacebookLogin, btnqqweibogoogleLogin;

    /**
     * Posts a bare message with code 4 to DalleRio.DalleRioHandler. The submit flow calls it on
     * its early exits after DalleRio.mSpinner.show(), and the bind request's callbacks post the
     * same code inline.
     */
    private static void hideSpinner() {
        Message m = new Message();
        m.what = 4;
        DalleRio.DalleRioHandler.sendMessage(m);
    }

    /**
     * Prepares the dialog and its views without showing it or attaching any listener;
     * DalleRioGaeaBindAccount does both afterwards.
     */
    private static void initDalleRioGaeaBindAccount(Context context) {
        // The agreement dialog is closed and cleared first, so only the bind dialog remains from
        // the flow that opened it.
        if (DalleRioUserAgreementDialog.userAgreementDialog != null) {
            DalleRioUserAgreementDialog.userAgreementDialog.dismiss();
            DalleRioUserAgreementDialog.userAgreementDialog = null;
        }
        // A Dialog built with a theme returns a ContextWrapper from getContext(), so its base
        // context is compared with the caller's. The first call, or a call from another Activity,
        // gets a fresh themed dialog, while the same Activity reuses the old one. The style is
        // resolved by name in the app's own package.
        if (dialogBindAccount == null || ((ContextWrapper) dialogBindAccount.getContext()).getBaseContext() != context) {
            dialogBindAccount = new Dialog(context,
                    context.getResources().getIdentifier("Translucent_NoTitle",
                            "style", context.getPackageName()));
        }
        // Not cancelable, so the system back key does not close it; the back button's handler set
        // later is the way out.
        dialogBindAccount.setCancelable(false);
        // zh-cn and ja-jp use the reduced layout. The same two-language test guards the lookup of
        // the extra buttons below and the listeners attached to them, and all three must stay in
        // step, because those buttons are only dereferenced in the other branch.
        if("zh-cn".equals(DalleRio.LANG) || "ja-jp".equals(DalleRio.LANG)){
			dialogBindAccount.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context,"com_dallerio_skinlayout_regist_comm"));
		}else{
            dialogBindAccount.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context,"com_dallerio_skinlayout_regist"));
        }
        // Each view is found by resource name in dialogBindAccount, so after a dialog swap these
        // fields point at the new dialog's views.
        edtRegistAccount = (EditText) dialogBindAccount.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"gaearegistaccount"));// 注冊帳號
        edtRegistPassword = (EditText) dialogBindAccount.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"gaearegistpassword"));// 注冊密碼
        edtRegistRePassword = (EditText) dialogBindAccount.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"gaearegistrepassword"));// 注冊重復輸入密碼
        registsubmit = (Button) dialogBindAccount.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"gaearegistsubmit"));// 注冊提交按鈕
        gaearegistback = (Button) dialogBindAccount.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"gaearegistback"));// 注冊返回按鈕
        logo = (ImageView) dialogBindAccount.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"root2_logo"));// GaeaGame登录图片展示

        if ("zh-cn".equals(DalleRio.LANG) || "ja-jp".equals(DalleRio.LANG)) {
        } else {
            btnForgetPwd = (Button) dialogBindAccount.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"gaeaforgetpwd"));// 忘记密码按钮
            // 第三方登录按钮
            btnsinaweibofacebookLogin = (Button) dialogBindAccount.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"gaeasinaweibofacebooklogin"));// 新浪微博登录，或者fackbook登录

            btnqqweibogoogleLogin = (Button) dialogBindAccount
                    .findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"gaeaqqweibogooglelogin"));// QQ微博登录，或者googleplus登录
            btnTwitterLogin = (Button) dialogBindAccount
                    .findViewById(DalleRioRhelperUtil.getIdResIDByName(context,"gaeatwitterlogin"));// twitter登录

        }
        // The submit button text and the three hints come from DalleRioGaeaLanguageManage at
        // runtime rather than from the layout.
        DalleRioGaeaLanguageManage.DalleRioLanguageManageBindAccount(context, registsubmit);
        edtRegistAccount.setHint(DalleRioGaeaLanguageManage.DalleRioLanguageManageInputName(context));
        edtRegistPassword.setHint(DalleRioGaeaLanguageManage.DalleRioLanguageManageInputPwd(context));
        edtRegistRePassword.setHint(DalleRioGaeaLanguageManage.DalleRioLanguageManageInputRePwd(context));
    }

    /**
     * 绑定账户
     *
     * @param context
     * @param gaealoginCenterListener
     * @param token
     */
    public static void dalleRioGaeaBind(Context context, final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener, final String token) {
        // The bind dialog is built only after the user confirms the agreement dialog. The click
        // handler then dismisses DalleRioGaeaLoginCenterTwice.dialog, which must be set at that
        // point.
        DalleRioUserAgreementDialog.showAgreementDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DalleRioGaeaBindAccount(context, gaealoginCenterListener, token);
                DalleRioGaeaLoginCenterTwice.dialog.dismiss();
            }
        });
    }

    /**
     * Same as dalleRioGaeaBind but skips the agreement step and opens the bind dialog at once; it
     * also requires DalleRioGaeaLoginCenterTwice.dialog to be set.
     */
    public static void dalleRioGaeaBindNoAgreement(Context context, DalleRio.IGaeaLoginCenterListener gaealoginCenterListener, String token) {
        DalleRioGaeaBindAccount(context, gaealoginCenterListener, token);
        DalleRioGaeaLoginCenterTwice.dialog.dismiss();
    }
    /**
     * context must be an Activity, because it is cast for isFinishing() and for the
     * forgot-password screen. The listener is kept by every click handler and request callback
     * created here.
     */
    public static void DalleRioGaeaBindAccount(final Context context, final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener, final String token) {
        // 初始化绑定账户界面
        initDalleRioGaeaBindAccount(context);

        // Skins by language. zh-cn and ja-jp get the common submit selector and logo, while zh-tw,
        // ko-kr and every other code get their own submit and logo drawables plus Facebook and
        // Google+ skins.
        if (DalleRio.LANG.equals("zh-cn") || "ja-jp".equals(DalleRio.LANG)) {
            registsubmit.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_login_selector_comm"));
            logo.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_dallerio_comm_logo"));
        } else {
            if (DalleRio.LANG.equals("zh-tw")) {
                registsubmit.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_tw_login_selector"));
                logo.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_tw_logo"));
                // INVISIBLE hides the Twitter button but keeps its space in the layout. An
                // invisible view takes no clicks, so the Twitter listener set below does not fire
                // for zh-tw.
                btnTwitterLogin.setVisibility(View.INVISIBLE);
                btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_facebook_selector"));
                btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_googleplus_selector"));
            } else if (DalleRio.LANG.equals("ko-kr")) {
                registsubmit.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_ko_kr_login_selector"));
                logo.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_ko_kr_logo"));
                btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_facebook_selector"));
                btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_googleplus_selector"));
                btnTwitterLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_twitter_selector"));
            } else if (!DalleRio.LANG.equals("zh-cn") && !DalleRio.LANG.equals("zh-tw") && !DalleRio.LANG.equals("ko-kr")) {
                registsubmit.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_southeast_login_selector"));
                // For "vi" no logo background is set here, so the logo keeps what the layout or an
                // earlier call gave it.
                if (!DalleRio.LANG.equals("vi")) {
                    logo.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_gaea_logo"));
                }
                btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_facebook_selector"));
                btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_googleplus_selector"));
                btnTwitterLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_twitter_selector"));
            }
        }
        // Showing a dialog on a finishing Activity fails with a window error, so the show is
        // skipped, but the listeners below are still attached.
        if (!((Activity) context).isFinishing()) {
            dialogBindAccount.show();
        }

        // Same language test as in init: the buttons wired in this branch are only looked up for
        // the other languages.
        if ("zh-cn".equals(DalleRio.LANG) || "ja-jp".equals(DalleRio.LANG)) {
        } else {
            // GaeaGame数字帐号点击忘记密码
            btnForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开找回密码界面
                    new DalleRioGaeaMissPasswordObject((Activity) context, gaealoginCenterListener).show();
                }
            });

            // GaeaGame数字帐号点击 facebook或者新浪微博登录
            btnsinaweibofacebookLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner is shown before handing off to the Facebook flow; nothing in
                    // this class hides it on that path.
                    DalleRio.mSpinner.show();
                    if (!DalleRio.LANG.equals("zh-cn")) {
                        DalleRioGaeaBtnFacebook.DalleRioGaeabtnfacebook(context, gaealoginCenterListener);
                    }
                }
            });

            // GaeaGame数字帐号点击 qq或者google+登录
            btnqqweibogoogleLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DalleRio.mSpinner.show();
                    if (!DalleRio.LANG.equals("zh-cn")) {
                        DalleRioGaeaBtnGooglePlus.DalleRioGaeabtngoogleplus(context, gaealoginCenterListener);
                    }
                }
            });

            // GaeaGame数字帐号点击 twitter
            btnTwitterLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DalleRio.mSpinner.show();
                    // Unlike the two handlers above, this call has no language test around it.
                    DalleRioGaeaBtnTwitter.dalleRioGaeabtntwitter(context, gaealoginCenterListener);
                }
            });
        }

        // DalleRio 注册界面返回按钮
        gaearegistback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2 carries the bind dialog as its object. The login-center dialog is then
                // shown again: the second-step one when it exists, otherwise
                // DalleRioGaeaLoginCenter.dialogLoginCenter.
                Message msg = new Message();
                msg.what = 2;
                msg.obj = dialogBindAccount;
                DalleRio.DalleRioHandler.sendMessage(msg);
                if (DalleRioGaeaLoginCenterTwice.dialog != null) {
                    DalleRioGaeaLoginCenterTwice.dialog.show();
                } else {
                    DalleRioGaeaLoginCenter.dialogLoginCenter.show();
                }
            }
        });
        // setOnClickListener replaces the listener set just above, so this identical handler is
        // the one the back button runs.
        gaearegistback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = dialogBindAccount;
                DalleRio.DalleRioHandler.sendMessage(msg);
                if (DalleRioGaeaLoginCenterTwice.dialog != null) {
                    DalleRioGaeaLoginCenterTwice.dialog.show();
                } else {
                    DalleRioGaeaLoginCenter.dialogLoginCenter.show();
                }
            }
        });
        // GaeaGame注册界面提交按钮
        registsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown first, and each validation exit below calls hideSpinner so
                // it is not left showing.
                DalleRio.mSpinner.show();
                final String username = edtRegistAccount.getText().toString();
                final String userpwd = edtRegistPassword.getText().toString();
                String reuserpwd = edtRegistRePassword.getText().toString();
                // Only the username and the first password are tested for emptiness. An empty
                // repeat with a filled password fails the equality test next, so "abc" against ""
                // shows the mismatch message.
                if (username == null || userpwd == null || reuserpwd == null || username.length() == 0 || userpwd.length() == 0) {
                    // Code 5 carries a map holding the Context and the localized text to display.
                    Message message = new Message();
                    message.what = 5;
                    Map<String, Object> bundleMap = new HashMap<String, Object>();
                    bundleMap.put("context", context);
                    bundleMap.put("msg", DalleRioGaeaLanguageManage.DalleRioLanguageManageAccountIsNull(context));
                    message.obj = bundleMap;
                    DalleRio.DalleRioHandler.sendMessage(message);
                    hideSpinner();
                    return;
                }
                if (!userpwd.equals(reuserpwd)) {
                    Message message = new Message();
                    message.what = 5;
                    Map<String, Object> bundleMap = new HashMap<String, Object>();
                    bundleMap.put("context", context);
                    bundleMap.put("msg", DalleRioGaeaLanguageManage.DalleRioLanguageManageAccountPwdIsNotSame(context));
                    message.obj = bundleMap;
                    DalleRio.DalleRioHandler.sendMessage(message);
                    hideSpinner();
                    return;
                }

                Bundle params = new Bundle();
                String udid;
                // The device id is preferred and the MAC address is the fallback. mob_id, udid and
                // the sign input all take the same value, so with no device id all three use the
                // MAC address.
                if (DalleRioUtil.getLocalDeviceId(context) != null) {
                    udid = DalleRioUtil.getLocalDeviceId(context);
                    params.putString("mob_id",DalleRioUtil.getLocalDeviceId(context));
                } else {
                    udid = DalleRioUtil.getLocalMacAddress(context);
                    params.putString("mob_id",DalleRioUtil.getLocalMacAddress(context));
                }

                params.putString("ip", DalleRioUtil.getLocalIpAddress(context));
                if (DalleRioUtil.getLocalDeviceId(context) != null) {
                    params.putString("udid", DalleRioUtil.getLocalDeviceId(context));
                } else {
                    params.putString("udid", DalleRioUtil.getLocalMacAddress(context));
                }

                params.putString("product_id", DalleRio.GAME_ID);
                params.putString("union_id", DalleRio.UNION_ID);
                params.putString("child_union_id", DalleRio.UNION_SUB_ID);
                params.putString("game_code", DalleRio.GAMECODE);
                // The first request sends the client version as clientVersion; the bind request
                // sends the same string as v.
                params.putString("clientVersion", "Android5.2.6");

                // MD5 of the device value, DalleRio.GAMECODE and DalleRio.KEY, joined in that
                // order with no separator.
                String sign = DalleRioUtil.md5(udid + DalleRio.GAMECODE + DalleRio.KEY);
                params.putString("sign", sign);
                // First request; the bind request follows only if it returns code 0. Its transport
                // failures report -2, -3 or -4 by exception type, and -1 covers exceptions thrown
                // while handling its response.
                DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, params, "POST", new DalleRio.IRequestListener() {
                    public void onComplete(String response) {
                        try {
                            DalleRioResponse dalleRioResponse = new DalleRioResponse(
                                    response);
                            int firstCode = dalleRioResponse.getCode();
                            // A non-zero server code stops the flow here and goes to the listener
                            // with the server's message and data unchanged.
                            if (firstCode != 0) {
                                hideSpinner();
                                gaealoginCenterListener.onComplete("login", firstCode, dalleRioResponse.getMessage(), dalleRioResponse.getData());
                                return;
                            }
                            // If the data cannot be parsed or lacks user_id or sign, the exception
                            // lands in the catch at the end of this callback and is reported as
                            // -1.
                            JSONObject json = DalleRioUtil.parseJson(dalleRioResponse.getData());
                            json.getString("user_id");
                            String gaeasign = json.getString("sign");
                            // This Bundle shadows the outer params. It carries the typed
                            // credentials plus the sign returned by the first request, not the
                            // locally computed MD5.
                            Bundle params = new Bundle();
                            params.putString("username", username);
                            params.putString("password", userpwd);
                            String mod_id = "";
                            if (DalleRioUtil.getLocalDeviceId(context) != null) {
                                mod_id = DalleRioUtil.getLocalDeviceId(context);
                                params.putString("udid", DalleRioUtil.getLocalDeviceId(context));
                            } else {
                                mod_id = DalleRioUtil.getLocalMacAddress(context);
                                params.putString("udid", DalleRioUtil.getLocalMacAddress(context));
                            }
                            params.putString("mob_id", mod_id);
                            params.putString("sign", gaeasign);
                            params.putString("product_id", DalleRio.GAME_ID);
                            params.putString("union_id", DalleRio.UNION_ID);
                            params.putString("child_union_id", DalleRio.UNION_SUB_ID);
                            params.putString("game_code", DalleRio.GAMECODE);
                            params.putString("v", "Android5.2.6");
                            // Bind request; each of its callbacks posts code 4 itself before
                            // reporting to the listener.
                            DalleRio.asyncRequest(DalleRio.BIND_ACCOUNT, params, "POST", new DalleRio.IRequestListener() {
                                @Override
                                public void onComplete(String response) {
                                    // 请求成功
                                    DalleRioResponse dalleRioResponse = new DalleRioResponse(response);
                                    int code = dalleRioResponse.getCode();
                                    String msg = dalleRioResponse.getMessage();
                                    String data = dalleRioResponse.getData();
                                    Message m = new Message();
                                    m.what = 4;
                                    // Posted before the code check, so it runs on success and on a
                                    // server error alike.
                                    DalleRio.DalleRioHandler.sendMessage(m);
                                    if (code == 0) {
                                        try {
                                            // The Tune and AppsFlyer calls each sit in their own
                                            // try, so a failure in either is only logged and does
                                            // not stop the messages or the listener call that
                                            // follow.
                                            Tune tuneTracker = Tune.getInstance();
                                            if (tuneTracker != null) {
                                                tuneTracker.setUserId(DalleRioUtil.parseJson(data).getString("user_id"));
                                                tuneTracker.measureEvent("login");
                                                DalleRioLogUtil.i(TAG, "mobileAppTracker statistics login event");
                                            }
                                        } catch (Exception e) {
                                            DalleRioLogUtil.i( TAG, "MAT submit login error");
                                            e.printStackTrace();
                                        }
                                        try {
                                            // AppsFlyer is called only when a dev key is set; both
                                            // trackers take user_id from the response data.
                                            if (DalleRioAdstrack.Appflyer_Dev_Key != null) {
                                                Map<String, Object> affParams = new HashMap<String, Object>();
                                                affParams.put("af_customer_user_id",DalleRioUtil.parseJson(data).getString("user_id"));
                                                affParams.put("af_content_type", "gaeaLogin");
                                                AppsFlyerLib.trackEvent(context.getApplicationContext(),"af_login", affParams);
                                            }
                                        } catch (Exception e) {
                                            DalleRioLogUtil.i(TAG, "appflyer submit login error");
                                            e.printStackTrace();
                                        }

                                        // On success, code 2 with the bind dialog and then code 7
                                        // with the Context are posted, in that order.
                                        Message msg1 = new Message();
                                        msg1.what = 2;
                                        msg1.obj = dialogBindAccount;
                                        DalleRio.DalleRioHandler.sendMessage(msg1);
                                        Message msg2 = new Message();
                                        msg2.what = 7;
                                        msg2.obj = context;
                                        DalleRio.DalleRioHandler.sendMessage(msg2);
                                    } else {
                                        // On a server error the dialog stays open, and code 5
                                        // shows the server's message.
                                        Message message = new Message();
                                        message.what = 5;
                                        Map<String, Object> bundleMap = new HashMap<String, Object>();
                                        bundleMap.put("context", context);
                                        bundleMap.put("msg", msg);
                                        message.obj = bundleMap;
                                        DalleRio.DalleRioHandler.sendMessage(message);
                                    }
                                    // Runs whatever the code. When data holds user_id and sign,
                                    // they become the shared login state and the credentials are
                                    // stored; otherwise the catch posts code 4 again and logs, and
                                    // the listener is still called.
                                    try {
                                        JSONObject json = DalleRioUtil.parseJson(data);
                                        // 用户id
                                        String user_id = json.getString("user_id");
                                        // 授权码
                                        String sign = json.getString("sign");

                                        // These statics are set before the listener call below, so
                                        // the listener can already read them.
                                        DalleRio.LOGIN_AUTH_USERID = user_id;
                                        DalleRio.LOGIN_AUTH_TOKEN = sign;
                                        DalleRio.LOGIN_AUTH_DATA = data;

                                        /* 登录第一次保存的数据 */
                                        if (DalleRio.db.isHaveGaeaColumn(user_id)) {
                                            DalleRio.db.insert_gaeaaccount_pwd("gaea",username, username, userpwd, user_id);
                                        } else if (!DalleRio.db.isHaveGaeaColumn(user_id)) {
                                            DalleRio.db.updateGaeaData("gaea", username, username, userpwd, user_id);
                                        }

                                        // An empty second account table gets an insert; once it
                                        // has any row, updateGaeaDataTwice is used instead.
                                        if (DalleRio.db.count_gaeaaccountTwice() == 0) {
                                            DalleRio.db.insert_gaeaaccount_pwdTwice("gaea", username,username, userpwd, user_id);
                                        } else {
                                            DalleRio.db.updateGaeaDataTwice("gaea", username, username, userpwd, user_id);
                                        }
                                    } catch (Exception e) {
                                        Message msg3 = new Message();
                                        msg3.what = 4;
                                        DalleRio.DalleRioHandler.sendMessage(msg3);
                                        DalleRioUtil.logd(TAG, ":Parse Json error:" + e.getMessage());
                                    }
                                    // Passes the server's code, message and raw data, so a
                                    // non-zero code also reaches the listener after the message
                                    // shown above.
                                    gaealoginCenterListener.onComplete("login",code, msg, data);
                                }

                                @Override
                                public void onIOException(java.io.IOException e) {
                                    Message m = new Message();
                                    m.what = 4;
                                    DalleRio.DalleRioHandler.sendMessage(m);
                                    // Transport failures of the bind request use the same codes as
                                    // the first request, always with empty data: -2 for
                                    // IOException, -3 for FileNotFoundException and -4 for
                                    // MalformedURLException.
                                    gaealoginCenterListener.onComplete("login", -2, e.getMessage(), "");
                                }

                                @Override
                                public void onFileNotFoundException( FileNotFoundException e) {
                                    Message m = new Message();
                                    m.what = 4;
                                    DalleRio.DalleRioHandler.sendMessage(m);
                                    gaealoginCenterListener.onComplete( "login", -3, e.getMessage(), "");
                                }

                                @Override
                                public void onMalformedURLException(MalformedURLException e) {
                                    Message m = new Message();
                                    m.what = 4;
                                    DalleRio.DalleRioHandler.sendMessage(m);
                                    gaealoginCenterListener.onComplete("login", -4, e.getMessage(), "");
                                }
                            });
                        } catch (Exception e) {
                            // Catches failures while handling the first response, such as a bad
                            // response body, and reports -1 with the exception's message after
                            // hiding the spinner.
                            DalleRioExceptionUtil.handle(e);
                            hideSpinner();
                            gaealoginCenterListener.onComplete("login", -1, e.getMessage(), "");
                        }
                    }

                    public void onIOException(IOException e) {
                        hideSpinner();
                        gaealoginCenterListener.onComplete("login", -2, e.getMessage(), "");
                    }

                    public void onFileNotFoundException(FileNotFoundException e) {
                        hideSpinner();
                        gaealoginCenterListener.onComplete("login", -3, e.getMessage(), "");
                    }

                    public void onMalformedURLException(MalformedURLException e) {
                        hideSpinner();
                        gaealoginCenterListener.onComplete("login", -4, e.getMessage(), "");
                    }
                });
            }
        });
    }
}
