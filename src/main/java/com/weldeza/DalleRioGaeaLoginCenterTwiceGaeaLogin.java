/*
 * Handles the server's reply to an account-and-password login. It always sends handler message 4
 * first. A non-zero code adds message 5, carrying the context and the server's message. Code 0
 * sends messages 2 and 7, stores the user id, sign and raw data in DalleRio's login fields,
 * reports the login to Tune and AppsFlyer, sends empty message 18, and writes the account into
 * both local account tables. The listener is always called last with the tag "login"; transport
 * errors report -2, -3 or -4 with empty data instead.
 */
package com.weldeza;

import android.content.Context;
import android.os.Message;

import com.appsflyer.AppsFlyerLib;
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
import java.util.Map;

import org.json.JSONObject;

/**
*  Gaea帐号登录
*/
class DalleRioGaeaLoginCenterTwiceGaeaLogin implements DalleRio.IRequestListener
{
  final DalleRioGaeaLoginCenterTwiceLogin outer;
  private final Context context;
  private final DalleRio.IGaeaLoginCenterListener gaeaLoginCenterListener;

  public void onComplete(String response)
  {
    DalleRioResponse dalleRioResponse = new DalleRioResponse(response);

    int code = dalleRioResponse.getCode();
    String msg = dalleRioResponse.getMessage();
    String data = dalleRioResponse.getData();

    Message loadingMessage = new Message();
    loadingMessage.what = 4;
    DalleRio.DalleRioHandler.sendMessage(loadingMessage);

    if (code != 0)
    {
      Message toastMessage = new Message();
      toastMessage.what = 5;
      // Message 5's obj is a map with the keys "context" and "msg"; whatever reads it must use
      // these keys.
      HashMap toastObj = new HashMap();
      toastObj.put("context", this.context);
      toastObj.put("msg", msg);

      toastMessage.obj = toastObj;
      DalleRio.DalleRioHandler.sendMessage(toastMessage);
    }
    if (code == 0)
    {
      Message loading1Message = new Message();
      loading1Message.what = 2;
      loading1Message.obj = DalleRioGaeaLoginCenterTwice.dialog;
      DalleRio.DalleRioHandler.sendMessage(loading1Message);

      Message loginMessage = new Message();
      loginMessage.what = 7;
      loginMessage.obj = this.context;
      DalleRio.DalleRioHandler.sendMessage(loginMessage);
      try
      {
        JSONObject jsonObj = DalleRioUtil.parseJson(data);
        String userId = jsonObj.getString("user_id");
        String sign = jsonObj.getString("sign");
        // Set only after both user_id and sign were read, so a reply missing either one keeps the
        // previous login fields.
        DalleRio.LOGIN_AUTH_USERID = userId;
        DalleRio.LOGIN_AUTH_TOKEN = sign;
        DalleRio.LOGIN_AUTH_DATA = data;
        // Tune and AppsFlyer each sit in their own try, so a tracker failure stops neither the
        // other tracker nor the steps after it.
        try {
          Tune t = Tune.getInstance();
          if (t != null) {
            t.setUserId(DalleRio.LOGIN_AUTH_USERID);
            t.measureEvent("login");
            DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "mobileAppTracker statistics login event");
          }
        } catch (Exception e) {
          DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "MAT submit login error");
          e.printStackTrace();
        }
        try {
          // AppsFlyer is told only when a developer key is set; the content type is "gaeaLogin"
          // here, as it is in the Facebook handler.
          if (DalleRioAdstrack.Appflyer_Dev_Key != null) {
            Map eventValue = new HashMap();
            eventValue.put("af_customer_user_id", DalleRio.LOGIN_AUTH_USERID);
            eventValue.put("af_content_type", "gaeaLogin");
            AppsFlyerLib.trackEvent(this.context.getApplicationContext(), "af_login", eventValue);
          }
        } catch (Exception e) {
          DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "appflyer submit login error");
          e.printStackTrace();
        }
        // Sent before the account writes, so it goes out even if a write below throws.
        DalleRio.DalleRioHandler.sendEmptyMessage(18);

        // Every write in this handler passes person_name for both the nick and the name arguments,
        // together with person_pwd.
        if (DalleRio.db.isHaveGaeaColumn(userId))
        {
          if (!DalleRio.db.isHaveGaeaColumnName(DalleRioGaeaLoginCenterTwice.person_name))
          {
            DalleRio.db.updateGaeaData("gaea", DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_name, 
              DalleRioGaeaLoginCenterTwice.person_pwd, userId);
          }
          else
          {
            DalleRio.db.insert_gaeaaccount_pwd("gaea", DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_name, 
              DalleRioGaeaLoginCenterTwice.person_pwd, userId);
          }
        }
        else if (!DalleRio.db.isHaveGaeaColumn(userId))
        {
          DalleRio.db.updateGaeaData("gaea", DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_name, 
            DalleRioGaeaLoginCenterTwice.person_pwd, userId);
        }
        
        // The second table is inserted into only while it is empty, and updated after that.
        if (DalleRio.db.count_gaeaaccountTwice() == 0)
        {
          DalleRio.db.insert_gaeaaccount_pwdTwice("gaea", DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_name, 
            DalleRioGaeaLoginCenterTwice.person_pwd, userId);
        }
        else
        {
          DalleRio.db.updateGaeaDataTwice("gaea", DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_name, 
            DalleRioGaeaLoginCenterTwice.person_pwd, userId);

        }

      }
      catch (Exception e)
      {
        // A parse or database error sends message 4 again and is only logged; the listener below
        // still gets the server's code 0 and data.
        Message loading2Message = new Message();
        loading2Message.what = 4;
        DalleRio.DalleRioHandler.sendMessage(loading2Message);
        DalleRioUtil.logd("DalleRioGaeaLoginCenterTwice", ":Parse Json error:" + e.getMessage());
      }

    }
    // Reached for every server reply, success or not, after the handler messages above were
    // queued.
    this.gaeaLoginCenterListener.onComplete("login", code, msg, data);
  }

  /**
   * Transport errors skip the server reply entirely: message 4 is sent, then the listener gets a
   * fixed code with empty data, -2 here, -3 for a missing file and -4 for a bad URL.
   */
  public void onIOException(IOException e) {
    Message toastMessage = new Message();
    toastMessage.what = 4;
    DalleRio.DalleRioHandler.sendMessage(toastMessage);
    this.gaeaLoginCenterListener.onComplete("login", -2, e.getMessage(), "");
  }

  public void onFileNotFoundException(FileNotFoundException e) {
    Message toastMessage = new Message();
    toastMessage.what = 4;
    DalleRio.DalleRioHandler.sendMessage(toastMessage);
    this.gaeaLoginCenterListener.onComplete("login", -3, e.getMessage(), "");
  }

  public void onMalformedURLException(MalformedURLException e) {
    Message toastMessage = new Message();
    toastMessage.what = 4;
    DalleRio.DalleRioHandler.sendMessage(toastMessage);
    this.gaeaLoginCenterListener.onComplete("login", -4, e.getMessage(), "");
  }

  DalleRioGaeaLoginCenterTwiceGaeaLogin(DalleRioGaeaLoginCenterTwiceLogin outer, Context context,
      DalleRio.IGaeaLoginCenterListener gaeaLoginCenterListener)
  {
    this.outer = outer;
    this.context = context;
    this.gaeaLoginCenterListener = gaeaLoginCenterListener;
  }
}
