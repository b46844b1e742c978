/*
 * Runs as a thread that DalleRioAdstrack.initGet_adsTrack starts for the auto-register action, and
 * it shares state only through statics. It reads DalleRioAdstrack.bundle and writes
 * DalleRio.AdHashMapAutoRegist, several DalleRioAdstrack fields and the GAEASkuItems list. Reply
 * sections are handled in a fixed order, and each handler message is sent only after its map entry
 * is stored. The latch is counted down before the follow-up block, which reads the map whether or
 * not this run's parsing succeeded.
 */
package com.dallerio.android.adstrack;

import android.os.Message;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Worker for the auto-register action: posts the shared bundle, copies each provider section of
 * the reply into DalleRio.AdHashMapAutoRegist, notifies DalleRio handlers, then starts the
 * chartboost and facebook follow-ups.
 */
public class DalleRioAutoRegistThread extends Thread{
    private static String TAG = "DalleRioAutoRegistThread";//打印日志标签
    /**
     * Comes from initGet_adsTrack with a count of 1; run counts it down once the request and
     * parsing are over.
     */
    private CountDownLatch countDownLatch;//计数器
    public DalleRioAutoRegistThread(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }
    public void run() {
        System.out.println(getName()+"DalleRioAutoRegistThread线程开始" +"  "+System.currentTimeMillis());
        try {
            // Logs the whole bundle, including the device ids, before it is sent.
            DalleRioLogUtil.i(TAG, DalleRioAdstrack.bundle.toString());
            // A blocking network call on this thread; the reply text is parsed as JSON with code
            // and info fields.
            String resp = DalleRioUtil.openUrl(DalleRio.ADS_CONFIGURATION, "POST", DalleRioAdstrack.bundle,"");//调用获取配置接口
            DalleRioLogUtil.i(TAG, resp);//打印获取配置广告等返回值
            // A reply that is not JSON, or that lacks code or info, throws here and jumps to the
            // catch, so no section is read.
            JSONObject jsonAdInfo = new JSONObject(resp);//JSON剖析器能够由字符串生成一个JSON对象。
            String ad_info_code = jsonAdInfo.getString("code");//行获取JsonOject对象中某些属性的值
            String ad_info_info = jsonAdInfo.getString("info");//行获取JsonOject对象中某些属性的值
            DalleRioLogUtil.i(TAG, "ad_info_code:"+ad_info_code);
            DalleRioLogUtil.i(TAG, "ad_info_info:"+ad_info_info);

            // Only code 0 is processed. Any other number leaves the map and fields as they were,
            // and a non-numeric code throws NumberFormatException into the catch.
            if(Integer.parseInt(ad_info_code) == 0){//如果ad_info_code==0
                // info is read as text and parsed again. For example, an info of {} gives an
                // object with no sections, so nothing is stored.
                JSONObject jsonInfo = new JSONObject(ad_info_info);//JSON剖析器能够由字符串生成一个JSON对象
                // isNull is true both for a missing key and for a JSON null, so every section is
                // optional. Within a present section each getString key must exist, or a
                // JSONException abandons this section and every later one.
                if(!(jsonInfo.isNull("weibo"))){//jsonInfo的weibo不为空
                    JSONObject weibo = jsonInfo.getJSONObject("weibo");
                    DalleRioLogUtil.i(TAG, ""+weibo);
                    if (weibo != null) {
                        DalleRioLogUtil.i(TAG, "sinakey:"+weibo.getString("key"));
                        // The secret is logged as ***, while key and callbackurl are logged in
                        // full.
                        DalleRioLogUtil.i(TAG, "sina_secret:***");
                        DalleRioLogUtil.i(TAG, "sina_callbackurl:"+weibo.getString("callbackurl"));
                        //put到map里
                        HashMap<String, String> weiboMap = new HashMap<String, String>();
                        weiboMap.put("key", weibo.getString("key"));
                        weiboMap.put("secret", weibo.getString("secret"));
                        weiboMap.put("callbackurl", weibo.getString("callbackurl"));
                        // put replaces any earlier map under the same key. After several runs the
                        // map holds the last reply's values for each section that appeared, and
                        // keeps older sections that a later reply omits.
                        DalleRio.AdHashMapAutoRegist.put("weibo", weiboMap);
                    }
                }
                if(!(jsonInfo.isNull("tencentweibo"))){//jsonInfo的tencentweibo不为空
                    JSONObject qqweibo = jsonInfo.getJSONObject("tencentweibo");
                    if (qqweibo != null) {
                        DalleRioLogUtil.i(TAG, "qqweibo_key:"+qqweibo.getString("key"));
                        DalleRioLogUtil.i(TAG, "qqweibo_secret:***");
                        DalleRioLogUtil.i(TAG, "qqweibo_callbackurl:"+qqweibo.getString("callbackurl"));
                        //put到map里
                        HashMap<String, String> qqweiboMap = new HashMap<String, String>();
                        qqweiboMap.put("key", qqweibo.getString("key"));
                        qqweiboMap.put("secret", qqweibo.getString("secret"));
                        qqweiboMap.put("callbackurl", qqweibo.getString("callbackurl"));
                        DalleRio.AdHashMapAutoRegist.put("tencentweibo", qqweiboMap);
                    }
                }
                if(!(jsonInfo.isNull("googleplus"))){//jsonInfo的googleplus不为空
                    JSONObject google = jsonInfo.getJSONObject("googleplus");
                    DalleRioLogUtil.i(TAG, ""+google);
                    if (google != null) {
                        // googleplus and qq values go to static fields of DalleRioAdstrack as well
                        // as to the map; the other providers are kept only in the map.
                        DalleRioAdstrack.googleClientId = google.getString("googleClientId");
                        DalleRioAdstrack.googleApiKey = google.getString("googleApiKey");
                        DalleRioLogUtil.i(TAG, "googleClientId:"+google.getString("googleClientId"));
                        DalleRioLogUtil.i(TAG, "googleApiKey:"+google.getString("googleApiKey"));
                        //put到map里
                        HashMap<String, String> googleMap = new HashMap<String, String>();
                        googleMap.put("googleClientId", google.getString("googleClientId"));
                        googleMap.put("googleApiKey", google.getString("googleApiKey"));
                        DalleRio.AdHashMapAutoRegist.put("googleplus", googleMap);
                    }
                }
                if(!(jsonInfo.isNull("qq"))){//jsonInfo的qq不为空
                    JSONObject qq = jsonInfo.getJSONObject("qq");
                    DalleRioLogUtil.i(TAG, ""+qq);
                    if (qq != null) {
                        // key and secret are required; unlike callbackurl, a missing one throws.
                        DalleRioAdstrack.qq_key = qq.getString("key");
                        DalleRioAdstrack.qq_secret = qq.getString("secret");
                        // callbackurl is optional; qq_callbackurl keeps its earlier value when
                        // the field is absent.
                        if(qq.has("callbackurl")){//有无qq的callbackurl
                            DalleRioAdstrack.qq_callbackurl = qq.getString("callbackurl");
                        }
                        DalleRioLogUtil.i(TAG, "qq_key:"+qq.getString("key"));
                        DalleRioLogUtil.i(TAG, "qq_secret:***");
                        DalleRioLogUtil.i(TAG, "qq_callbackurl:"+qq.optString("callbackurl"));
                        //put到map里
                        HashMap<String, String> qqMap = new HashMap<String, String>();
                        qqMap.put("key", qq.getString("key"));
                        qqMap.put("secret", qq.getString("secret"));
                        // optString gives an empty string when callbackurl is absent, so the map
                        // gets the entry either way, while qq_callbackurl above is left untouched.
                        qqMap.put("callbackurl", qq.optString("callbackurl"));
                        DalleRio.AdHashMapAutoRegist.put("qq", qqMap);
                    }
                }
                if(!(jsonInfo.isNull("twitter"))){//jsonInfo的twitter不为空
                    JSONObject twitter = jsonInfo.getJSONObject("twitter");
                    DalleRioLogUtil.i(TAG, "oauthConsumerKey_twitter:"+twitter.getString("oauthConsumerKey"));
                    DalleRioLogUtil.i(TAG, "oauthConsumerSecret_twitter:***");
                    DalleRioLogUtil.i(TAG, "oauthCallback_twitter:"+twitter.getString("oauthCallback"));
                    //put到map里
                    HashMap<String, String> twitterMap = new HashMap<String, String>();
                    twitterMap.put("oauthConsumerKey", twitter.getString("oauthConsumerKey"));
                    twitterMap.put("oauthConsumerSecret", twitter.getString("oauthConsumerSecret"));
                    twitterMap.put("oauthCallback", twitter.getString("oauthCallback"));
                    DalleRio.AdHashMapAutoRegist.put("twitter", twitterMap);
                }

                if(!(jsonInfo.isNull("googleplay"))){//jsonInfo的googleplay不为空
                    JSONObject googleplay = jsonInfo.getJSONObject("googleplay");
                    // No handler message is sent for the googleplay or twitter sections.
                    DalleRioLogUtil.i(TAG, "google_play_key:"+googleplay.getString("key"));
                    //put到map里
                    HashMap<String, String> googleplayMap = new HashMap<String, String>();
                    googleplayMap.put("key", googleplay.getString("key"));
                    DalleRio.AdHashMapAutoRegist.put("googleplay", googleplayMap);
                }
                
                if(!(jsonInfo.isNull("vpon"))){//jsonInfo的vpon不为空
                    JSONObject vpon = jsonInfo.getJSONObject("vpon");
                    DalleRioLogUtil.i(TAG, "vpon_id:"+vpon.getString("GoalId"));
                    HashMap<String, String> vponMap = new HashMap<String, String>();
                    vponMap.put("GoalId", vpon.getString("GoalId"));
                    DalleRio.AdHashMapAutoRegist.put("vpon", vponMap);
                    // Each section's message is sent after its map entry is stored, so the entry
                    // is present when the handler runs. The codes are vpon 100, appsFlyer 101,
                    // chartboost 102, inmobi 104, Avazu 105, Mobogenie 107 and MobileApp 109.
                    Message msg = new Message();//创建消息
                    msg.what = 100;//插入整型到子消息
                    msg.obj = DalleRio.ActionNameAutoRegist;//任意类型实例到子消息
                    DalleRio.DalleRioHandler.sendMessage(msg);//发送消息
                }
                
                if(!(jsonInfo.isNull("appsFlyer"))){//jsonInfo的appsFlyer不为空
                    JSONObject appsFlyer = jsonInfo.getJSONObject("appsFlyer");
                    DalleRioLogUtil.i(TAG, "appsflyer_id:"+appsFlyer.getString("DevKey"));
                    HashMap<String, String> appsFlyerMap = new HashMap<String, String>();
                    appsFlyerMap.put("DevKey", appsFlyer.getString("DevKey"));
                    DalleRio.AdHashMapAutoRegist.put("appsFlyer", appsFlyerMap);
                    Message msg = new Message();//创建消息
                    msg.what = 101;//插入整型到子消息
                    msg.obj = DalleRio.ActionNameAutoRegist;//任意类型实例到子消息
                    DalleRio.DalleRioHandler.sendMessage(msg);//发送消息
                }

                if(!(jsonInfo.isNull("chartboost"))){//jsonInfo的 chartboost不为空
                    JSONObject chartboost = jsonInfo.getJSONObject("chartboost");
                    DalleRioLogUtil.i(TAG, "chartboost_appid:"+chartboost.getString("AppId"));
                    DalleRioLogUtil.i(TAG, "chartboost_AppSignature:"+chartboost.getString("AppSignature"));
                    //put到map里
                    HashMap<String, String> chartboostMap = new HashMap<String, String>();
                    chartboostMap.put("AppId", chartboost.getString("AppId"));
                    chartboostMap.put("AppSignature", chartboost.getString("AppSignature"));
                    DalleRio.AdHashMapAutoRegist.put("chartboost", chartboostMap);
                    Message msg = new Message();//创建消息
                    // chartboost gets a second message, code 103 on DalleRioHandlerStart, from the
                    // follow-up block.
                    msg.what = 102;//插入整型到子消息
                    msg.obj = DalleRio.ActionNameAutoRegist;//任意类型实例到子消息
                    DalleRio.DalleRioHandler.sendMessage(msg);//发送消息
                }
                
                //mobileappstrack
                if(!(jsonInfo.isNull("MobileApp"))){//jsonInfo的MobileApp不为空
                    JSONObject MobileApp = jsonInfo.getJSONObject("MobileApp");
                    HashMap<String, String> MobileAppMap = new HashMap<String, String>();
                    MobileAppMap.put("conversionKey", MobileApp.getString("conversionKey"));
                    MobileAppMap.put("AdvertiserId", MobileApp.getString("AdvertiserId"));
                    DalleRio.AdHashMapAutoRegist.put("MobileApp", MobileAppMap);
                    Message msg = new Message();//创建消息
                    msg.what = 109;//插入整型到子消息
                    msg.obj = DalleRio.ActionNameAutoRegist;//任意类型实例到子消息
                    DalleRio.DalleRioHandler.sendMessage(msg);//发送消息
                }
                
                //FB
                if(!(jsonInfo.isNull("facebook"))){//jsonInfo的facebook不为空
                    // facebook gets no message here; the follow-up block sends code 106 when ADKey
                    // is present.
                    JSONObject fb = jsonInfo.getJSONObject("facebook");
                    DalleRioLogUtil.i(TAG, "facebook_appid:"+fb.getString("AppId"));
                    DalleRioLogUtil.i(TAG, "facebook_APPSecret:***");
                    DalleRioLogUtil.i(TAG, "facebook_callbackurl:"+fb.getString("Appcallbackurl"));
                    DalleRioLogUtil.i(TAG, "facebook_ADKey:"+fb.getString("ADKey"));
                    //put到map里

                    HashMap<String, String> facebookMap = new HashMap<String, String>();
                    facebookMap.put("AppId", fb.getString("AppId"));
                    facebookMap.put("AppSecret", fb.getString("AppSecret"));
                    facebookMap.put("Appcallbackurl", fb.getString("Appcallbackurl"));
                    facebookMap.put("ADKey", fb.getString("ADKey"));
                    
                    DalleRio.AdHashMapAutoRegist.put("facebook", facebookMap);

                }
                
                //mobogenie start
                if(!(jsonInfo.isNull("Mobogenie"))){//jsonInfo的Mobogenie不为空
                    JSONObject Mobogenie = jsonInfo.getJSONObject("Mobogenie");
                    DalleRioLogUtil.i(TAG, "Mobogenie_appid:"+Mobogenie.getString("MobogenieId"));
                    HashMap<String, String> MobogenieMap = new HashMap<String, String>();
                    MobogenieMap.put("MobogenieId", Mobogenie.getString("MobogenieId"));
                    DalleRio.AdHashMapAutoRegist.put("Mobogenie", MobogenieMap);
                    Message msg = new Message();//创建消息
                    // Unlike the other section messages, this one carries no obj.
                    msg.what = 107;//插入整型到子消息
                    DalleRio.DalleRioHandler.sendMessage(msg);//发送消息
                }
                //mobogenie end
                
                //inmobi start
                if(!(jsonInfo.isNull("inmobi"))){//jsonInfo的inmobi不为空
                    JSONObject inmobi = jsonInfo.getJSONObject("inmobi");
                    DalleRioLogUtil.i(TAG, "inmobi_appId:"+inmobi.getString("AppId"));
                    HashMap<String, String> InmobiMap = new HashMap<String, String>();
                    InmobiMap.put("AppId", inmobi.getString("AppId"));
                    DalleRio.AdHashMapAutoRegist.put("inmobi", InmobiMap);
                    Message msg = new Message();//创建消息
                    msg.what = 104;//插入整型到子消息
                    msg.obj = DalleRio.ActionNameAutoRegist;//任意类型实例到子消息
                    DalleRio.DalleRioHandler.sendMessage(msg);//发送消息
                }
                //inmobi end

                //Avazu start
                if(!(jsonInfo.isNull("avazu"))){//jsonInfo的avazu不为空
                    JSONObject avazu = jsonInfo.getJSONObject("avazu");
                    DalleRioLogUtil.i(TAG, "uniqID:"+avazu.getString("uniqID"));
                    HashMap<String, String> AvazuMap = new HashMap<String, String>();
                    AvazuMap.put("uniqID", avazu.getString("uniqID"));
                    // Stored under Avazu with a capital A although the reply key is avazu, so
                    // readers of the map must use Avazu.
                    DalleRio.AdHashMapAutoRegist.put("Avazu", AvazuMap);
                    Message msg = new Message();//创建消息
                    msg.what = 105;//插入整型到子消息
                    msg.obj = DalleRio.ActionNameAutoRegist;//任意类型实例到子消息
                    DalleRio.DalleRioHandler.sendMessage(msg);//发送消息
                }
                //Avazu end

				if(!(jsonInfo.isNull("floatUrl"))){//jsonInfo的floatUrl不为空
					// Both floatBookUrl and floatHomeUrl must be present. If floatHomeUrl is
					// missing, game_facebook_url has already been replaced. game_forum_url and
					// game_floatbtn5_url are not touched.
					JSONObject floaturl = jsonInfo.getJSONObject("floatUrl");
					DalleRioAdstrack.game_facebook_url = floaturl.getString("floatBookUrl");
					DalleRioAdstrack.game_home_url = floaturl.getString("floatHomeUrl");
					DalleRioLogUtil.i(TAG, "game_facebook_url:"+DalleRioAdstrack.game_facebook_url);
					DalleRioLogUtil.i(TAG, "game_Home_url:"+DalleRioAdstrack.game_home_url);
				}

                if(!(jsonInfo.isNull("gaea_version"))){//jsonInfo的gaea_version不为空
                    // If down_url is missing, latest_version has already been replaced and no code
                    // 6 message is sent.
                    JSONObject gaea_version = jsonInfo.getJSONObject("gaea_version");
                    DalleRioAdstrack.latest_version = gaea_version.getString("latest_version");
                    DalleRioAdstrack.down_url = gaea_version.getString("down_url");
                    DalleRioLogUtil.i(TAG, "latest_version:"+DalleRioAdstrack.latest_version);
                    DalleRioLogUtil.i(TAG, "down_url:"+DalleRioAdstrack.down_url);
                    Message msg = new Message();//创建消息
                    msg.what = 6;
                    // sendMessageAtFrontOfQueue puts code 6 ahead of every message still waiting
                    // on DalleRioHandler, including the section messages sent above.
                    DalleRio.DalleRioHandler.sendMessageAtFrontOfQueue(msg);//发送消息

                }
                if(!(jsonInfo.isNull("android_product_id"))){//jsonInfo的android_product_id不为空
                    // getJSONObject requires an object here; anything else throws and skips both
                    // the product list and the code 112 check.
                    JSONObject android_product_id = jsonInfo.getJSONObject("android_product_id");
                    DalleRioLogUtil.i(TAG, "开始解析android_product_id");
                    // Only the keys of android_product_id are used and their values are ignored.
                    // For example, {"sku_a":1,"sku_b":2} adds sku_a and sku_b to GAEASkuItems.
                    Iterator iterator = android_product_id.keys();//遍历json对象的所有key
                    while (iterator.hasNext()) {
                    String ProductItem = iterator.next().toString();//商品
                    DalleRioLogUtil.i(TAG, "商品Item："+ProductItem);
                    // add appends whatever the list already holds, so a second run with the same
                    // reply leaves each id in the list twice.
                    DalleRioAdstrack.GAEASkuItems.add(ProductItem);

                }//while_end

                 // This check sits inside the android_product_id branch, so code 112 is sent only
                 // when the reply lists products and PAY_CHANNEL is 13.
                 if(DalleRio.PAY_CHANNEL == 13 ){//如果支付渠道为13
                         Message msg = new Message();//创建消息
                         msg.what = 112;//插入整型到子消息
                         DalleRio.DalleRioHandler.sendMessage(msg);//发送消息
                 }
            }//if_end
            
        }//if_end
            
         }catch (Exception e){
            // Any exception ends parsing at that point. Map entries and fields written before it
            // stay, and the rest of the reply is dropped.
            this.countDownLatch.countDown();//让countDownLatch自减1
        }finally{
            // Runs on every path. countDown on a latch already at 0 has no effect, so after the
            // catch's call this one leaves the count at 0.
            this.countDownLatch.countDown();//让countDownLatch自减1
        }
        System.out.println(getName()+"AutoRegist_ad线程结束" +"  "+System.currentTimeMillis());
        // With the count of 1 that initGet_adsTrack passes in, the count is 0 here. The follow-up
        // therefore runs after success, failure or a non-zero code alike, and reads whatever the
        // map holds, which may come from an earlier run.
        int i = (int)this.countDownLatch.getCount();
        if(i==0){
            DalleRioLogUtil.i(TAG, "AutoRegist_ad需要开始进入到chartboost和fb的广告");
            // get is dereferenced only after containsKey confirms the entry, so a reply without
            // these sections skips the follow-up instead of failing.
            if(DalleRio.AdHashMapAutoRegist.containsKey("chartboost")){//如果map中有chartboost
                if(DalleRio.AdHashMapAutoRegist.get("chartboost").get("AppId") != null && DalleRio.AdHashMapAutoRegist.get("chartboost").get("AppSignature") != null){
                    System.out.println(getName()+"chartboost线程开始" +"  "+System.currentTimeMillis());
                    Message msg = new Message();//创建消息
                    msg.what = 103;//插入整型到子消息
                    msg.obj = DalleRio.ActionNameAutoRegist;//任意类型实例到子消息
                    // The chartboost start goes to DalleRioHandlerStart, not DalleRioHandler, and
                    // only when both AppId and AppSignature are set.
                    DalleRio.DalleRioHandlerStart.sendMessage(msg);//发送消息
                }
            }
            if(DalleRio.AdHashMapAutoRegist.containsKey("facebook")){//如果map中有facebook
            	 // Only ADKey is checked. While DalleRioHandlerResume is null, nothing is sent and
            	 // this run does not try again.
            	 if(DalleRio.AdHashMapAutoRegist.get("facebook").get("ADKey") != null){
                     if (DalleRio.DalleRioHandlerResume != null) {
                         Message msg = new Message();//创建消息
                         msg.what = 106;//插入整型到子消息                       
                         DalleRio.DalleRioHandlerResume.sendMessage(msg);//发送消息
                                 
                     }
                 }
            	
            }
       
         
        }//if_end
    }//run_end
}//Thread_end
