/*
 * Turns the server's reply to a Twitter login into the state the rest of the SDK reads, acting as
 * the request's DalleRio.IRequestListener. On success it fills DalleRio.LOGIN_AUTH_USERID,
 * LOGIN_AUTH_TOKEN and LOGIN_AUTH_DATA, sends a login event to Tune and AppsFlyer, and records the
 * account in two tables. Nick, name and password are read from statics of
 * DalleRioGaeaLoginCenterTwice rather than from the reply, so they must be filled before the reply
 * comes in. Each outcome ends by calling the listener with type "twitter".
 */
package com.weldeza;

import android.content.Context;
import android.os.Message;

import com.appsflyer.AppsFlyerLib;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.tune.Tune;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class DalleRioGaeaLoginCenterTwiceTwitterLogin implements DalleRio.IRequestListener {
    final DalleRioGaeaLoginCenterTwiceLogin outer;
    private final Context context;
    private final DalleRio.IGaeaLoginCenterListener listener;

    DalleRioGaeaLoginCenterTwiceTwitterLogin(DalleRioGaeaLoginCenterTwiceLogin outer, Context paramContext, DalleRio.IGaeaLoginCenterListener paramIGaeaLoginCenterListener) {
        this.outer = outer;
        this.context = paramContext;
        this.listener = paramIGaeaLoginCenterListener;
    }

    /**
     * Logs code, msg and data in full, then posts 4 whatever the outcome. Only after that does
     * code choose between message 5, which carries a map of the context and msg, and messages 2
     * (the dialog) and 7 (the context).
     */
    public void onComplete(String content) {
        DalleRioResponse response = new DalleRioResponse(content);
        int code = response.getCode();
        String msg = response.getMessage();
        String data = response.getData();
        DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "code:" + code);
        DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "msg:" + msg);
        DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "data:" + data);
        Message msg1 = new Message();
        msg1.what = 4;
        DalleRio.DalleRioHandler.sendMessage(msg1);
        if (code != 0) {
        	Message msg2 = new Message();
        	msg2.what = 5;
        	HashMap<String,Object> m = new HashMap<String,Object>();
        	m.put("context", context);
        	m.put("msg", msg);
        	msg2.obj = m;
        	DalleRio.DalleRioHandler.sendMessage(msg2);
        }
        // For example, a reply with code 0 yields messages 4, 2, 7, then the parse and storage,
        // then the listener call with code 0.
        if (code == 0) {
            Message msg3 = new Message();
            msg3.what = 2;
            msg3.obj = DalleRioGaeaLoginCenterTwice.dialog;
            DalleRio.DalleRioHandler.sendMessage(msg3);
            Message msg4 = new Message();
            msg4.what = 7;
            msg4.obj = context;
            DalleRio.DalleRioHandler.sendMessage(msg4);
            try {
                // user_id and sign are both fetched before the three statics are assigned. A
                // missing key throws to the catch, which leaves the earlier login's values
                // untouched, posts 4 a second time and hands the exception to
                // DalleRioExceptionUtil.
                JSONObject obj = new JSONObject(data);
                String GAMEID = obj.getString("user_id");
                String sign = obj.getString("sign");
                DalleRio.LOGIN_AUTH_USERID = GAMEID;
                DalleRio.LOGIN_AUTH_TOKEN = sign;
                DalleRio.LOGIN_AUTH_DATA = data;
                // A throwing tracker is only logged here and does not block the AppsFlyer event or
                // the table writes. A null Tune instance is skipped, and without an AppsFlyer dev
                // key no event is sent.
                try
                {
                    Tune mobileAppTracker = Tune.getInstance();
                    if (mobileAppTracker!=null)
                    {
                        mobileAppTracker.setUserId(DalleRio.LOGIN_AUTH_USERID);
                        mobileAppTracker.measureEvent("login");
                        DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "mobileAppTracker statistics login event");
                    }
                } catch (Exception e) {
                    DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "MAT submit login error");
                    e.printStackTrace();
                }
                try{
            	if(DalleRioAdstrack.Appflyer_Dev_Key!=null)
            	{
            		Map<String, Object> appfyerMaps = new HashMap<String, Object>();
                    appfyerMaps.put("af_customer_user_id", DalleRio.LOGIN_AUTH_USERID);
                    appfyerMaps.put("af_content_type", "gaeaLogin");
                    AppsFlyerLib.trackEvent(context.getApplicationContext(), "af_login", appfyerMaps);
            	}
                }catch(Exception e)
                {
                	DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "appflyer submit login error");
                    e.printStackTrace();
                }
                // The isHaveGaeaColumn query runs a second time when the first returns false. True
                // inserts and false updates, both keyed by GAMEID.
                if (DalleRio.db.isHaveGaeaColumn(GAMEID)) {
                    DalleRio.db.insert_gaeaaccount_pwd("twitter", DalleRioGaeaLoginCenterTwice.person_nick, DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, GAMEID);
                } else if (DalleRio.db.isHaveGaeaColumn(GAMEID) == false) {
                    DalleRio.db.updateGaeaData("twitter", DalleRioGaeaLoginCenterTwice.person_nick, DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, GAMEID);
                }
                // count_gaeaaccountTwice() of 0 means an insert; any other count means an update.
                if (DalleRio.db.count_gaeaaccountTwice() == 0) {
                    DalleRio.db.insert_gaeaaccount_pwdTwice("twitter", DalleRioGaeaLoginCenterTwice.person_nick, DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, GAMEID);
                } else {
                    DalleRio.db.updateGaeaDataTwice("twitter", DalleRioGaeaLoginCenterTwice.person_nick, DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, GAMEID);
                }
            } catch (Exception e) {
                Message msg2 = new Message();
                msg2.what = 4;
                DalleRio.DalleRioHandler.sendMessage(msg2);
                DalleRioExceptionUtil.handle(e);
            }
        }
        // Called after either branch, including a caught failure, with the reply's own code, msg
        // and data.
        listener.onComplete("twitter", code, msg, data);
    }

    /**
     * Network-level failures skip the reply handling. Each posts 4 and reports its own code with
     * the exception message and empty data: -2 for I/O, -3 for a missing file, -4 for a malformed
     * URL.
     */
    public void onIOException(IOException e) {
        Message msg1 = new Message();
        msg1.what = 4;
        DalleRio.DalleRioHandler.sendMessage(msg1);
        listener.onComplete("twitter", -2, e.getMessage(), "");
    }

    public void onFileNotFoundException(FileNotFoundException e) {
        Message msg1 = new Message();
        msg1.what = 4;
        DalleRio.DalleRioHandler.sendMessage(msg1);
        listener.onComplete("twitter", -3, e.getMessage(), "");
    }

    public void onMalformedURLException(MalformedURLException e) {
        Message msg1 = new Message();
        msg1.what = 4;
        DalleRio.DalleRioHandler.sendMessage(msg1);
        listener.onComplete("twitter", -4, e.getMessage(), "");
    }
}
