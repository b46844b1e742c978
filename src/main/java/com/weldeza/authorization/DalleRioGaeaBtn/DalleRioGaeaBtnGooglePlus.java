/*
 * Starts Google sign-in. On first use it copies the client ID and API key from the SQLite union
 * config into the DalleRioAdstrack statics. It then builds the authorization URL with
 * DalleRioGaeaGoogleHttpRequest.requestForCode and shows it in a DalleRioGaeaGoogleHttpAuthoOjbect
 * dialog. Once googleClientId is set, later calls skip the database. When no config is found, only
 * the shared DalleRio.mSpinner is dismissed and no dialog opens.
 */
package com.weldeza.authorization.DalleRioGaeaBtn;

import android.app.Activity;
import android.content.Context;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.weldeza.authorization.googleplus.DalleRioGaeaGoogleHttpAuthoOjbect;
import com.weldeza.authorization.googleplus.DalleRioGaeaGoogleHttpRequest;

import java.util.HashMap;

public class DalleRioGaeaBtnGooglePlus {
    private static final String TAG = "DalleRioGaeaBtnGooglePlus";

    public static void DalleRioGaeabtngoogleplus(Context lActivity,
                                              DalleRio.IGaeaLoginCenterListener googlePlusLoginListener) {

        // googleplus全局变量数值为空
        if(DalleRioAdstrack.googleClientId == null)
        {
            //数据库中有对应的googleplus数据
            if(!DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplus_channel))
            {
                //提取默认配置数据
                HashMap<String,String> defaultdata = DalleRio.db.select_defaultunionConfig_allvalue(
                        DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplus_channel);
                // Keys "number1" and "number2" of the returned map hold the client ID and the API
                // key.
                DalleRioAdstrack.googleClientId =  defaultdata.get("number1").toString();
                DalleRioAdstrack.googleApiKey = defaultdata.get("number2").toString();
                DalleRioLogUtil.i(TAG, "从数据库取googleplus数据：" + defaultdata.get("number1").toString());

                String url = DalleRioGaeaGoogleHttpRequest.requestForCode(lActivity, googlePlusLoginListener);
                new DalleRioGaeaGoogleHttpAuthoOjbect((Activity) lActivity,url , googlePlusLoginListener).show();
            } else {
                DalleRioLogUtil.i(TAG, "没有从数据库中查询到数据！不支持google登录");
                // No listener callback is made on this path, so the caller gets no onComplete
                // result.
                DalleRio.mSpinner.dismiss();
            }
        }else {//google账号配置全局变量值不为空
            String url = DalleRioGaeaGoogleHttpRequest.requestForCode(lActivity, googlePlusLoginListener);
            new DalleRioGaeaGoogleHttpAuthoOjbect((Activity) lActivity,url , googlePlusLoginListener).show();
        }
    }
}
