/*
 * Handles the answer to a Sina Weibo login as the request's DalleRio.IRequestListener. onComplete
 * reads code, msg and data through DalleRioResponse and steers the login window with numbered
 * messages on the shared DalleRio.DalleRioHandler. On code 0 it also sets DalleRio's static login
 * fields, reports the login to Tune and AppsFlyer and saves the account in two tables. The saved
 * account comes from the statics person_nick, person_name and person_pwd of
 * DalleRioGaeaLoginCenterTwice, which must be set before the answer arrives.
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

class DalleRioGaeaLoginCenterTwiceSinaWeiboLogin implements DalleRio.IRequestListener {
   final DalleRioGaeaLoginCenterTwiceLogin outer;
   private final Context val$context;
   private final DalleRio.IGaeaLoginCenterListener val$gaealoginCenterListener;

   DalleRioGaeaLoginCenterTwiceSinaWeiboLogin(DalleRioGaeaLoginCenterTwiceLogin outer, Context context, DalleRio.IGaeaLoginCenterListener listener) {
      this.outer = outer;
      this.val$context = context;
      this.val$gaealoginCenterListener = listener;
   }

   /**
    * Message 4 is posted first on every path. After it, a non-zero code posts 5 with a map of
    * context and msg, and code 0 posts 2 with the dialog and 7 with the context. So code 0 gives
    * 4, 2, 7, then storage, then the listener; code 1 gives 4, 5, then the listener.
    */
   public void onComplete(String result) {
      DalleRioResponse response = new DalleRioResponse(result);
      int code = response.getCode();
      String msg = response.getMessage();
      String data = response.getData();
      Message message = new Message();
      message.what = 4;
      DalleRio.DalleRioHandler.sendMessage(message);
      if(code != 0) {
         message = new Message();
         message.what = 5;
         HashMap errorInfo = new HashMap();
         errorInfo.put("context", this.val$context);
         errorInfo.put("msg", msg);
         message.obj = errorInfo;
         DalleRio.DalleRioHandler.sendMessage(message);
      }

      if(code == 0) {
         message = new Message();
         message.what = 2;
         message.obj = DalleRioGaeaLoginCenterTwice.dialog;
         DalleRio.DalleRioHandler.sendMessage(message);
         message = new Message();
         message.what = 7;
         message.obj = this.val$context;
         DalleRio.DalleRioHandler.sendMessage(message);

         // Both keys are read before any static is set, so data lacking sign throws and keeps the
         // previous user's values. The catch then posts 4 again, and the listener still gets code
         // 0.
         try {
            JSONObject json = new JSONObject(data);
            String userId = json.getString("user_id");
            String sign = json.getString("sign");
            DalleRio.LOGIN_AUTH_USERID = userId;
            DalleRio.LOGIN_AUTH_TOKEN = sign;
            DalleRio.LOGIN_AUTH_DATA = data;

            // Each tracker sits in its own try, so its failure is only logged and storage still
            // runs; AppsFlyer is skipped when no dev key is set.
            try {
               Tune tune = Tune.getInstance();
               if(tune != null) {
                  tune.setUserId(DalleRio.LOGIN_AUTH_USERID);
                  tune.measureEvent("login");
                  DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "mobileAppTracker statistics login event");
               }
            } catch (Exception e) {
               DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "MAT submit login error");
               e.printStackTrace();
            }

            try {
               if(DalleRioAdstrack.Appflyer_Dev_Key != null) {
                  Map<String, Object> eventValues = new HashMap<>();
                  eventValues.put("af_customer_user_id", DalleRio.LOGIN_AUTH_USERID);
                  eventValues.put("af_content_type", "gaeaLogin");
                  AppsFlyerLib.trackEvent(this.val$context.getApplicationContext(), "af_login", eventValues);
               }
            } catch (Exception e) {
               DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "appflyer submit login error");
               e.printStackTrace();
            }

            // Insert when isHaveGaeaColumn(userId) is true, update otherwise; only userId comes
            // from the answer.
            if(DalleRio.db.isHaveGaeaColumn(userId)) {
               DalleRio.db.insert_gaeaaccount_pwd("sinaweibo", DalleRioGaeaLoginCenterTwice.person_nick, DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, userId);
            } else {
               DalleRio.db.updateGaeaData("sinaweibo", DalleRioGaeaLoginCenterTwice.person_nick, DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, userId);
            }

            // The second table is inserted into only while empty; after that every login updates
            // it.
            if(DalleRio.db.count_gaeaaccountTwice() == 0) {
               DalleRio.db.insert_gaeaaccount_pwdTwice("sinaweibo", DalleRioGaeaLoginCenterTwice.person_nick, DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, userId);
            } else {
               DalleRio.db.updateGaeaDataTwice("sinaweibo", DalleRioGaeaLoginCenterTwice.person_nick, DalleRioGaeaLoginCenterTwice.person_name, DalleRioGaeaLoginCenterTwice.person_pwd, userId);
            }
         } catch (Exception e) {
            message = new Message();
            message.what = 4;
            DalleRio.DalleRioHandler.sendMessage(message);
            DalleRioExceptionUtil.handle(e);
         }
      }

      // Runs for any code and after a caught failure, passing the server's code, msg and data.
      this.val$gaealoginCenterListener.onComplete("sinaweibo", code, msg, data);
   }

   /**
    * Transport failures post 4 and report a fixed code with empty data: -3 here, -2 for I/O, -4
    * for a bad URL.
    */
   public void onFileNotFoundException(FileNotFoundException e) {
      Message message = new Message();
      message.what = 4;
      DalleRio.DalleRioHandler.sendMessage(message);
      this.val$gaealoginCenterListener.onComplete("sinaweibo", -3, e.getMessage(), "");
   }

   public void onIOException(IOException e) {
      Message message = new Message();
      message.what = 4;
      DalleRio.DalleRioHandler.sendMessage(message);
      this.val$gaealoginCenterListener.onComplete("sinaweibo", -2, e.getMessage(), "");
   }

   public void onMalformedURLException(MalformedURLException e) {
      Message message = new Message();
      message.what = 4;
      DalleRio.DalleRioHandler.sendMessage(message);
      this.val$gaealoginCenterListener.onComplete("sinaweibo", -4, e.getMessage(), "");
   }
}
