/*
 * Handles the server reply to the quick-register request that the click handler sends for a stored
 * "qqweibo" account. On code 0 it stores user_id, sign and the raw data in DalleRio's static login
 * fields and reports a Tune login event. It then writes DalleRioGaeaLoginCenterTwice's person_*
 * fields into both account tables under type "qqweibo". Other codes only post UI messages. Each
 * callback ends by reporting to the caller's listener with the tag "qqweibo".
 */
package com.weldeza;

import android.content.Context;
import android.os.Message;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.tune.Tune;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONObject;

/**
*  腾讯微博帐号登录
*/

class DalleRioGaeaLoginCenterTwiceQQWeiboLogin implements DalleRio.IRequestListener
{
  final DalleRioGaeaLoginCenterTwiceLogin outer;
  private final Context context;
  private final DalleRio.IGaeaLoginCenterListener gaeaLoginCenterListener;

  /**
   * Message 4 is posted on every reply. Code 0 is success, and any other code adds a what-5
   * message carrying the context and the server message.
   */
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
      HashMap toastObj = new HashMap();
      toastObj.put("context", this.context);
      toastObj.put("msg", msg);
      toastMessage.obj = toastObj;
      DalleRio.DalleRioHandler.sendMessage(toastMessage);
    }
    if (code == 0)
    {
      // Messages 2 and 7 are posted before parsing, so they go out for every code-0 reply, even
      // one whose data lacks user_id or sign.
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
        // A missing key or malformed JSON throws into the outer catch. That skips tracking and
        // both table writes, while the listener still receives code 0.
        JSONObject jsonObj = new JSONObject(data);
        String userId = jsonObj.getString("user_id");
        String sign = jsonObj.getString("sign");
        DalleRio.LOGIN_AUTH_USERID = userId;
        DalleRio.LOGIN_AUTH_TOKEN = sign;
        DalleRio.LOGIN_AUTH_DATA = data;
        // Tune errors are caught separately, so a tracking failure still lets the account rows be
        // written.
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
        // The saved row reuses the nick, name and pwd already loaded by the click handler, not
        // values from the reply. isHaveGaeaColumn(userId) picks between insert and update.
        if (DalleRio.db.isHaveGaeaColumn(userId))
        {
          DalleRio.db.insert_gaeaaccount_pwd("qqweibo", DalleRioGaeaLoginCenterTwice.person_nick, DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, userId);

        }
        else if (!DalleRio.db.isHaveGaeaColumn(userId))
        {
          DalleRio.db.updateGaeaData("qqweibo", DalleRioGaeaLoginCenterTwice.person_nick, DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, userId);

        }
        
        // A count_gaeaaccountTwice of 0 means insert; any other count means update with the same
        // values.
        if (DalleRio.db.count_gaeaaccountTwice() == 0)
        {
          DalleRio.db.insert_gaeaaccount_pwdTwice("qqweibo", DalleRioGaeaLoginCenterTwice.person_nick, DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, userId);
        }
        else
        {
          DalleRio.db.updateGaeaDataTwice("qqweibo", DalleRioGaeaLoginCenterTwice.person_nick, DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, userId);

        }

      }
      catch (Exception e)
      {
        // On failure, message 4 is sent again and the exception goes to DalleRioExceptionUtil.
        // Login fields assigned before the failure are left in place.
        Message loading2Message = new Message();
        loading2Message.what = 4;
        DalleRio.DalleRioHandler.sendMessage(loading2Message);
        DalleRioExceptionUtil.handle(e);
      }
    }
    this.gaeaLoginCenterListener.onComplete("qqweibo", code, msg, data);
  }

  /**
   * Transport errors never reach the parsing code. Message 4 is posted, then the listener gets -2
   * for I/O, -3 for a missing file or -4 for a bad URL, with the exception text and empty data.
   */
  public void onIOException(IOException e) {
    Message toastMessage = new Message();
    toastMessage.what = 4;
    DalleRio.DalleRioHandler.sendMessage(toastMessage);
    this.gaeaLoginCenterListener.onComplete("qqweibo", -2, e.getMessage(), "");
  }

  public void onFileNotFoundException(FileNotFoundException e) {
    Message toastMessage = new Message();
    toastMessage.what = 4;
    DalleRio.DalleRioHandler.sendMessage(toastMessage);
    this.gaeaLoginCenterListener.onComplete("qqweibo", -3, e.getMessage(), "");
  }

  public void onMalformedURLException(MalformedURLException e) {
    Message toastMessage = new Message();
    toastMessage.what = 4;
    DalleRio.DalleRioHandler.sendMessage(toastMessage);
    this.gaeaLoginCenterListener.onComplete("qqweibo", -4, e.getMessage(), "");
  }

  DalleRioGaeaLoginCenterTwiceQQWeiboLogin(DalleRioGaeaLoginCenterTwiceLogin outer, Context context,
      DalleRio.IGaeaLoginCenterListener gaeaLoginCenterListener)
  {
    this.outer = outer;
    this.context = context;
    this.gaeaLoginCenterListener = gaeaLoginCenterListener;
  }
}
