/*
 * Starts a Twitter sign-in. While the consumer key static in DalleRioAdstrack is null and the
 * isHaveColumn check returns false, the key, secret and callback URL are copied from SQLite into
 * those statics. When the key is already set, the stored statics are used as they are. Both
 * branches call gaeaHandleTwitterHandler and then twitterRequestForToken with the listener. If the
 * key is null and the check returns true, nothing runs and the listener is never called.
 */
package com.weldeza.authorization.DalleRioGaeaBtn;

import android.content.Context;

import com.dallerio.android.DalleRio;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.weldeza.authorization.twitter.DalleRioGaeaTwitterHttpRequest;

import java.util.HashMap;

public class DalleRioGaeaBtnTwitter {
    private static final String TAG = "DalleRioGaeaBtnTwitter";

    /**
     * @param lActivity 登录传过来的上下文
     * @param twitterLoginListener 登录成功失败的监听
     */
    public static void dalleRioGaeabtntwitter(Context lActivity,
                                           DalleRio.IGaeaLoginCenterListener twitterLoginListener) {

        // twitter全局变量数值为空
        if(DalleRioAdstrack.oauthConsumerKey_twitter == null)
        {
            //数据库中有对应的twitter数据
            if(!DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment, DalleRioUnionConfig.twitter_channel))
            {
                DalleRioLogUtil.i(TAG, "sqlite中有twitter对应的数据");
                HashMap<String,String> defaultdate = DalleRio.db.select_defaultunionConfig_allvalue(
                        DalleRioUnionConfig.segment, DalleRioUnionConfig.twitter_channel);
                // If "number1", "number2" or "number3" is missing from the map, toString() throws
                // a NullPointerException.
                DalleRioAdstrack.oauthConsumerKey_twitter = defaultdate.get("number1").toString(); //从数据库中取得的应用ID
                DalleRioAdstrack.oauthConsumerSecret_twitter = defaultdate.get("number2").toString();//从数据库中取得的密钥
                DalleRioAdstrack.oauthCallback_twitter = defaultdate.get("number3").toString();//从数据库中取得的回调URL
                DalleRioLogUtil.i(TAG, "从数据库取twitter数据：" + defaultdate.get("number1").toString());
                DalleRioLogUtil.i(TAG, "从数据库取twitter数据：" + defaultdate.get("number3").toString());

                // On both branches, this handler call comes before the token request.
                DalleRio.gaeaHandleTwitterHandler(lActivity,"",null);
                DalleRioGaeaTwitterHttpRequest.twitterRequestForToken(lActivity, 1, twitterLoginListener);
            }
        } else {
            // Once the key is set, later calls skip the database, so changed SQLite rows are not
            // reread while the statics keep their values.
            DalleRio.gaeaHandleTwitterHandler(lActivity,"",null);
            DalleRioGaeaTwitterHttpRequest.twitterRequestForToken(lActivity, 1, twitterLoginListener);
        }
    }
}
