/*
 * Handles the server reply to the guest request sent for stored accounts of type "guest", or for
 * "gaea" accounts whose name is "guest". On code 0 it starts an ad-tracking call and parses
 * user_id, sign and need_bind from the data. It then publishes the session into DalleRio's static
 * login fields, reports a Tune login event and writes the account into both account tables. Unlike
 * the social handlers, the saved row is built from the reply and not from the person_* fields:
 * need_bind 0 saves the server's user_name as type "gaea", and any other value saves a
 * language-specific guest name as type "guest". Each callback ends with one listener call tagged
 * "guest".
 */
package com.weldeza;

import android.content.Context;
import android.os.Message;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.tune.Tune;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 快速注册
 *
 */
class DalleRioGaeaLoginCenterTwiceGuestLogin implements DalleRio.IRequestListener {
    final DalleRioGaeaLoginCenterTwiceLogin outer;
    private final Context context;
    private final DalleRio.IGaeaLoginCenterListener gaeaLoginCenterListener;

    /**
     * Message 4 goes out before the code is checked. A non-zero code adds a what-5 message
     * carrying the context and the server message, and nothing is saved.
     */
    public void onComplete(String response) {
        DalleRioResponse dalleRioResponse = new DalleRioResponse(response);

        int code = dalleRioResponse.getCode();
        String msg = dalleRioResponse.getMessage();
        String data = dalleRioResponse.getData();
        Message loadingMessage = new Message();
        loadingMessage.what = 4;
        DalleRio.DalleRioHandler.sendMessage(loadingMessage);
        if (code != 0) {
            Message toastMessage = new Message();
            toastMessage.what = 5;
            HashMap toastObj = new HashMap();
            toastObj.put("context", this.context);
            toastObj.put("msg", msg);
            toastMessage.obj = toastObj;
            DalleRio.DalleRioHandler.sendMessage(toastMessage);
        }
        if (code == 0) {
            // This call is made before parsing, so it fires for every code-0 reply, even one whose
            // data later fails to parse. Its result is only logged by the callback class.
            DalleRioAdstrack.initGet_adsTrack(this.context, DalleRio.GAME_ID, DalleRio.UNION_ID, DalleRio.ActionNameAutoRegist, new DalleRioGaeaLoginCenterTwiceGuestAdsTrack(this));

            Message loading1Message = new Message();
            loading1Message.what = 2;
            loading1Message.obj = DalleRioGaeaLoginCenterTwice.dialog;
            DalleRio.DalleRioHandler.sendMessage(loading1Message);

            Message loginMessage = new Message();
            loginMessage.what = 7;
            loginMessage.obj = this.context;
            DalleRio.DalleRioHandler.sendMessage(loginMessage);
            try {
                // Any exception in this block, including a missing key, goes to the catch below,
                // which only posts message 4 and logs the error text.
                JSONObject jsonObj = DalleRioUtil.parseJson(data);
                String userId = jsonObj.getString("user_id");
                String sign = jsonObj.getString("sign");
                DalleRio.LOGIN_AUTH_USERID = userId;
                DalleRio.LOGIN_AUTH_TOKEN = sign;
                DalleRio.LOGIN_AUTH_DATA = data;
                try {
                    Tune t = Tune.getInstance();
                    if (t != null) {
                        t.setUserId(userId);
                        t.measureEvent("login");
                        DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "mobileAppTracker statistics login event");
                    }
                } catch (Exception e) {
                    DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "MAT submit login error");
                    e.printStackTrace();
                }
                // need_bind arrives as a string. Integer.parseInt throws on a non-numeric value,
                // which skips every table write.
                int need_bind = Integer.parseInt(jsonObj.getString("need_bind"));
                if (need_bind == 0) {
                    // With need_bind 0, the server's user_name becomes the nick, the literal
                    // "guest" the name, and the sign token the password.
                    String user_name = jsonObj.getString("user_name");
                    // When isHaveGaeaColumn is true, isHaveGaeaColumnTypeGuest chooses between
                    // updateGaeaDataGuest and insert_gaeaaccount_pwd; otherwise updateGaeaData
                    // runs. The numbered log lines only show which branch ran.
                    if (DalleRio.db.isHaveGaeaColumn(userId)) {
                        if (!DalleRio.db.isHaveGaeaColumnTypeGuest("guest")) {
                            DalleRio.db.updateGaeaDataGuest("gaea", user_name, "guest", DalleRio.LOGIN_AUTH_TOKEN, userId);
                            DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "11111111");
                        } else {
                            DalleRio.db.insert_gaeaaccount_pwd("gaea", user_name, "guest", DalleRio.LOGIN_AUTH_TOKEN, userId);
                            DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "2222222");
                        }
                    } else if (!DalleRio.db.isHaveGaeaColumn(userId)) {
                        DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "33333333");
                        DalleRio.db.updateGaeaData("gaea", user_name, "guest", DalleRio.LOGIN_AUTH_TOKEN, userId);
                    }

                    // The second table gets an insert only when count_gaeaaccountTwice returns 0,
                    // and otherwise an update with the same values.
                    if (DalleRio.db.count_gaeaaccountTwice() == 0) {
                        DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "4444444");
                        DalleRio.db.insert_gaeaaccount_pwdTwice("gaea", user_name, "guest", DalleRio.LOGIN_AUTH_TOKEN, userId);
                    } else {
                        DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "555555555");
                        DalleRio.db.updateGaeaDataTwice("gaea", user_name, "guest", DalleRio.LOGIN_AUTH_TOKEN, userId);
                    }
                } else {
                    // The display name is a language prefix plus the user id. For example, LANG
                    // "zh-tw" with user id 1024 gives "遊客1024", and any language other than the
                    // three Chinese codes gives "Guest1024".
                    StringBuilder gustUnameVal = new StringBuilder();
                    if (DalleRio.LANG.equals("zh-cn") || DalleRio.LANG.equals("zh-sg")) {
                        gustUnameVal.append("游客").append(userId);
                    } else if (DalleRio.LANG.equals("zh-tw")) {
                        gustUnameVal.append("遊客").append(userId);
                    } else {
                        gustUnameVal.append("Guest").append(userId);
                    }

                    // Same table choices as the need_bind 0 branch, but the row type is "guest"
                    // and the nick is the generated name.
                    if (DalleRio.db.isHaveGaeaColumn(userId)) {
                        if (!DalleRio.db.isHaveGaeaColumnTypeGuest("guest")) {
                            DalleRio.db.updateGaeaDataGuest("guest", gustUnameVal.toString(), "guest", DalleRio.LOGIN_AUTH_TOKEN, userId);
                        } else {
                            DalleRio.db.insert_gaeaaccount_pwd("guest", gustUnameVal.toString(), "guest", DalleRio.LOGIN_AUTH_TOKEN, userId);
                        }
                    } else if (!DalleRio.db.isHaveGaeaColumn(userId)) {
                        DalleRio.db.updateGaeaData("guest", gustUnameVal.toString(), "guest", DalleRio.LOGIN_AUTH_TOKEN, userId);
                    }

                    if (DalleRio.db.count_gaeaaccountTwice() == 0) {
                        DalleRio.db.insert_gaeaaccount_pwdTwice("guest", gustUnameVal.toString(), "guest", DalleRio.LOGIN_AUTH_TOKEN, userId);
                    } else {
                        DalleRio.db.updateGaeaDataTwice("guest", gustUnameVal.toString(), "guest", DalleRio.LOGIN_AUTH_TOKEN, userId);
                    }

                }


            } catch (Exception e) {
                // On a parse or write failure, message 4 is posted again and the error is logged.
                // Login fields set before the failure stay set.
                Message loading2Message = new Message();
                loading2Message.what = 4;
                DalleRio.DalleRioHandler.sendMessage(loading2Message);
                DalleRioUtil.logd("DalleRioGaeaLoginCenterTwice", ":Parse Json error:" + e.getMessage());
            }

        }
        // The tag is "guest" on both need_bind branches, even when the row was saved as type
        // "gaea".
        this.gaeaLoginCenterListener.onComplete("guest", code, msg, data);
    }

    /**
     * Transport failures skip parsing: message 4, then the listener gets -2 for I/O, -3 for a
     * missing file or -4 for a bad URL, with the exception text and empty data.
     */
    public void onIOException(IOException e) {
        Message toastMessage = new Message();
        toastMessage.what = 4;
        DalleRio.DalleRioHandler.sendMessage(toastMessage);
        this.gaeaLoginCenterListener.onComplete("guest", -2, e.getMessage(), "");
    }

    public void onFileNotFoundException(FileNotFoundException e) {
        Message toastMessage = new Message();
        toastMessage.what = 4;
        DalleRio.DalleRioHandler.sendMessage(toastMessage);
        this.gaeaLoginCenterListener.onComplete("guest", -3, e.getMessage(), "");
    }

    public void onMalformedURLException(MalformedURLException e) {
        Message toastMessage = new Message();
        toastMessage.what = 4;
        DalleRio.DalleRioHandler.sendMessage(toastMessage);
        this.gaeaLoginCenterListener.onComplete("guest", -4, e.getMessage(), "");
    }

    DalleRioGaeaLoginCenterTwiceGuestLogin(DalleRioGaeaLoginCenterTwiceLogin outer, Context context,
            DalleRio.IGaeaLoginCenterListener gaeaLoginCenterListener) {
        this.outer = outer;
        this.context = context;
        this.gaeaLoginCenterListener = gaeaLoginCenterListener;
    }
}
