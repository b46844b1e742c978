package com.weldeza.authorization.DalleRioGaeaBtn;

import android.app.Activity;
import android.content.Context;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.weldeza.authorization.DalleRioGaeaFaceBookHttpAuthorizationObject;

import java.util.HashMap;

public class DalleRioGaeaBtnFacebook {
    private static final String TAG = "DalleRioGaeaBtnFacebook";

    /**
     * Opens the Facebook login dialog. App ID, secret and callback URL are copied from SQLite into
     * the DalleRioAdstrack statics only while AppId_fb is still null. After that, later calls skip
     * the database.
     */
    public static void DalleRioGaeabtnfacebook(Context lActivity,
                                            DalleRio.IGaeaLoginCenterListener loginListener) {
        //如果SDK获取Facebook的应用ID为null，当次运行程序SQLite中没有获取账号配置
        if(DalleRioAdstrack.AppId_fb == null) {
            // When this condition is false, nothing is loaded, no dialog is shown and the listener
            // is never called.
            if(!DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.facebook_channel))
            {
                DalleRioLogUtil.i(TAG, "sqlite中有facebook对应的数据");
                //提取默认配置数据
                HashMap<String,String> defaultdate = DalleRio.db.select_defaultunionConfig_allvalue(
                        DalleRioUnionConfig.segment, DalleRioUnionConfig.facebook_channel);
                // A missing key in the returned map makes toString() throw a NullPointerException.
                DalleRioAdstrack.AppId_fb = defaultdate.get("number1").toString(); //从数据库中取得的应用ID
                DalleRioAdstrack.APPSecret_fb = defaultdate.get("number2").toString();//从数据库中取得的密钥
                DalleRioAdstrack.callbackurl_fb = defaultdate.get("number3").toString();//从数据库中取得的回调URL
                DalleRioLogUtil.i(TAG, "从数据库取facebook数据：" + defaultdate.get("number1").toString());
                DalleRioLogUtil.i(TAG, "从数据库取facebook数据：" + defaultdate.get("number3").toString());
                // The listener is kept in the DalleRio static as well as passed to the dialog, on
                // both branches.
                DalleRio.iGaeaLoginCenterListener = loginListener;
                new DalleRioGaeaFaceBookHttpAuthorizationObject((Activity) lActivity, loginListener).show();
            }
        } else {//否则使用全局变量存储的值
            DalleRio.iGaeaLoginCenterListener = loginListener;
            new DalleRioGaeaFaceBookHttpAuthorizationObject((Activity) lActivity, loginListener).show();
        }
    }
}
