/*
 * Fetches the SDK's startup configuration on a worker thread: it POSTs DalleRioAdstrack.bundle to
 * DalleRio.ADS_CONFIGURATION, parses the JSON reply, and copies each recognised section into
 * static fields, DalleRio.AdHashMapOpen and the union-config table of DalleRio.db. Sections that
 * need further work post numbered messages to DalleRio.DalleRioHandler after their values are
 * stored, so the handler reads state already set. DalleRioAdstrack.callbackListener hears success,
 * a non-zero server code, or any exception. The shared latch is counted down in every outcome, and
 * a thread that then sees it at zero posts follow-up messages to DalleRioHandlerStart and
 * DalleRioHandlerResume.
 */
package com.dallerio.android.adstrack;

import android.content.Context;
import android.os.Message;

import com.appsflyer.AppsFlyerLib;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.constant.DalleRioHttpConstant;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.nstore.DalleRioNstoreIapPurchaseV2;
import com.dallerio.tstore.TstoreMain;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the latch and context passed in; every parsed result goes to static fields of other
 * classes, so two instances running at the same time write the same globals.
 */
public class DalleRioInitThread extends Thread {

	private static String TAG = "DallerioInitThread";
	
	/**
	 * Shared with whoever created it; counted down once in the finally block, and the count read
	 * afterwards decides whether this thread posts the follow-up ad messages.
	 */
	private CountDownLatch countDownLatch;
	/**
	 * Used for AppsFlyer tracking, as the obj of message 6, and through getApplicationContext for
	 * the advertising-ID lookup.
	 */
	private Context ctx;

	public DalleRioInitThread(CountDownLatch countDownLatch, Context ctx) {
		this.countDownLatch = countDownLatch;
		this.ctx = ctx;
	}

	/**
	 * Any exception inside the main try ends parsing at that point and reports onFailed(-1, ...).
	 * Such exceptions include a missing required key, a reply that is not JSON, a non-numeric code
	 * or a section that is not an object. Fields set by earlier sections keep their new values.
	 * The unchecked suppression covers the raw Iterator used for product IDs.
	 */
	@SuppressWarnings({ "unchecked" })
	public void run() {// 重写run()方法

		// Prints thread name and start time to stdout, paired with the end print after the latch
		// countdown.
		System.out.println(this.getName() + "init线程开始" + "  "
				+ System.currentTimeMillis());
		try {
			// POST请求
			DalleRioLogUtil.i(TAG, DalleRioAdstrack.bundle.toString()); 
			// A blocking network call, kept on this worker thread; a reply that is not JSON makes
			// the JSONObject constructor below throw into the outer catch.
			String jsonResult = DalleRioUtil.openUrl(DalleRio.ADS_CONFIGURATION,
					"POST", DalleRioAdstrack.bundle, "");
			DalleRioLogUtil.i(TAG, jsonResult);
			JSONObject jsonObject = new JSONObject(jsonResult);
			// Both "code" and "info" are required, since getString throws JSONException when
			// either is absent. "info" must itself hold a JSON object encoded as a string, because
			// it is parsed a second time below.
			String ad_info_code = jsonObject.getString("code");
			String ad_info_info = jsonObject.getString("info");
			DalleRioLogUtil.i(TAG, "ad_info_code:" + ad_info_code);
			DalleRioLogUtil.i(TAG, "ad_info_info:" + ad_info_info);

			// Only code 0 continues. For example, "0" proceeds, "3" sends onComplete(1, "fail"),
			// and "abc" throws NumberFormatException into the outer catch, giving onFailed
			// instead.
			if (Integer.parseInt(ad_info_code) == 0) {
				// Each isNull test below is true both for an absent key and for an explicit JSON
				// null, so either skips that section; a present value that is not an object makes
				// getJSONObject throw and stops all later sections.
				JSONObject jsonObject2 = new JSONObject(ad_info_info);
				DalleRioLogUtil.i("InitJsonString", "jsonstart====" + jsonObject2.toString());
				
				//新浪
				if(!jsonObject2.isNull("weibo")){
					// key, secret and callbackurl are all required. The values go both into a
					// fresh map stored under "weibo" in AdHashMapOpen, replacing any earlier map,
					// and into the union-config table.
					JSONObject weibo_array = jsonObject2.getJSONObject("weibo");
					DalleRioLogUtil.i(TAG, ""+weibo_array);
					if (weibo_array != null) {
						DalleRioLogUtil.i(TAG, "sinakey:" + weibo_array.getString("key"));

						DalleRioLogUtil.i(TAG, "sina_secret:***");
						DalleRioLogUtil.i(TAG, "sina_callbackurl:" + weibo_array.getString("callbackurl"));
						
						HashMap<String,String> weiboMap = new HashMap<String,String>();
						weiboMap.put("key", weibo_array.getString("key"));
						weiboMap.put("secret", weibo_array.getString("secret"));
						weiboMap.put("callbackurl", weibo_array.getString("callbackurl"));
						
						DalleRio.AdHashMapOpen.put("weibo", weiboMap);
						
						// The isHaveColumn result picks the write: true inserts a row for this
						// segment and channel, false updates it. The same pattern repeats in every
						// section that persists to DalleRio.db.
						if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment,DalleRioUnionConfig.sina_channel)){
							DalleRioLogUtil.i(TAG, "查询不到sina对应的数据，开始插入");
							DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.sina_channel, weibo_array.getString("key"), weibo_array.getString("secret"), weibo_array.getString("callbackurl"));
						}else{
							DalleRioLogUtil.i(TAG, "查询到sina对应的数据，开始修改");
							DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.sina_channel, weibo_array.getString("key"), weibo_array.getString("secret"), weibo_array.getString("callbackurl"));
						}
					}
				}
				

				//腾讯微博
				if(!jsonObject2.isNull("tencentweibo")){
					JSONObject qqweibo_array = jsonObject2.getJSONObject("tencentweibo");
					DalleRioLogUtil.i(TAG, ""+qqweibo_array);
					if (qqweibo_array != null) {
						// Key and secret are required. callbackurl is read only when has() finds
						// it; otherwise the static keeps whatever value it held before, and that
						// value is what gets logged and written to the table.
						DalleRioAdstrack.qqweibo_key = qqweibo_array.getString("key");
						DalleRioAdstrack.qqweibo_secret = qqweibo_array.getString("secret");
						if(qqweibo_array.has("callbackurl"))
							DalleRioAdstrack.qqweibo_callbackurl = qqweibo_array.getString("callbackurl");
						DalleRioLogUtil.i(TAG, "qqweibo_key:" + DalleRioAdstrack.qqweibo_key);
						DalleRioLogUtil.i(TAG, "qqweibo_secret:***");
						DalleRioLogUtil.i(TAG, "qqweibo_callbackurl:" + DalleRioAdstrack.qqweibo_callbackurl);

						if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment,DalleRioUnionConfig.qqweibo_channel)){
							DalleRioLogUtil.i(TAG, "查询不到qqweibo对应的数据，开始插入");
							DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.qqweibo_channel, DalleRioAdstrack.qqweibo_key, DalleRioAdstrack.qqweibo_secret, DalleRioAdstrack.qqweibo_callbackurl);
						}else{
							DalleRioLogUtil.i(TAG, "查询到qqweibo对应的数据，开始修改");
							DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.qqweibo_channel, DalleRioAdstrack.qqweibo_key, DalleRioAdstrack.qqweibo_secret, DalleRioAdstrack.qqweibo_callbackurl);
						}
					}
				}
				
				//google+
				if(!jsonObject2.isNull("googleplus")){
					JSONObject googleplus = jsonObject2.getJSONObject("googleplus");
					DalleRioLogUtil.i(TAG, ""+googleplus);
					if (googleplus != null) {
						// Both IDs are required. The table's third column is written empty in both
						// branches; callbackurl, when present and not null, goes only to
						// DalleRioHttpConstant.googleRedirectUri.
						DalleRioAdstrack.googleClientId = googleplus.getString("googleClientId");
						DalleRioAdstrack.googleApiKey = googleplus.getString("googleApiKey");
						
						if(!googleplus.isNull("callbackurl"))
							DalleRioHttpConstant.googleRedirectUri = googleplus.getString("callbackurl");
						DalleRioLogUtil.i(TAG, "googleClientId:" + DalleRioAdstrack.googleClientId);
						DalleRioLogUtil.i(TAG, "googleApiKey:" + DalleRioAdstrack.googleApiKey);

						if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment,DalleRioUnionConfig.googleplus_channel)){
							DalleRioLogUtil.i(TAG, "查询不到googleplus对应的数据，开始插入");
							DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplus_channel, DalleRioAdstrack.googleClientId, DalleRioAdstrack.googleApiKey, "");
						}else{
							DalleRioLogUtil.i(TAG, "查询到googleplus对应的数据，开始修改");
							DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplus_channel, DalleRioAdstrack.googleClientId, DalleRioAdstrack.googleApiKey, "");
						}
						
					}
				}
				//qq
				if(!jsonObject2.isNull("qq")){
					JSONObject qq = jsonObject2.getJSONObject("qq");
					DalleRioLogUtil.i(TAG, ""+qq);
					if (qq != null) {
						// Same optional-callback rule as the tencentweibo section: without
						// callbackurl, qq_callbackurl keeps its earlier value and is persisted as
						// such.
						DalleRioAdstrack.qq_key = qq.getString("key");
						DalleRioAdstrack.qq_secret = qq.getString("secret");
						
						if(qq.has("callbackurl"))
							DalleRioAdstrack.qq_callbackurl = qq.getString("callbackurl");
						DalleRioLogUtil.i(TAG, "qq_key:" + DalleRioAdstrack.qq_key);
						DalleRioLogUtil.i(TAG, "qq_secret:***");
						DalleRioLogUtil.i(TAG, "qq_callbackurl:" + DalleRioAdstrack.qq_callbackurl);

						if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment,DalleRioUnionConfig.qq_channel)){
							DalleRioLogUtil.i(TAG, "查询不到qq对应的数据，开始插入");
							DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.qq_channel, DalleRioAdstrack.qq_key, DalleRioAdstrack.qq_secret, DalleRioAdstrack.qq_callbackurl);
						}else{
							DalleRioLogUtil.i(TAG, "查询到qq对应的数据，开始修改");
							DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.qq_channel, DalleRioAdstrack.qq_key, DalleRioAdstrack.qq_secret, DalleRioAdstrack.qq_callbackurl);
						}
						
					}
				}
				

				// twitter
				if(!jsonObject2.isNull("twitter")){
					// All three values are required; they are stored as statics first and then
					// written to the table.
					JSONObject twitter_array = jsonObject2.getJSONObject("twitter");
					DalleRioAdstrack.oauthConsumerKey_twitter = twitter_array.getString("oauthConsumerKey");
					DalleRioAdstrack.oauthConsumerSecret_twitter = twitter_array.getString("oauthConsumerSecret");
					DalleRioAdstrack.oauthCallback_twitter = twitter_array.getString("oauthCallback");
					DalleRioLogUtil.i(TAG, "oauthConsumerKey_twitter:" + DalleRioAdstrack.oauthConsumerKey_twitter);
					DalleRioLogUtil.i(TAG, "oauthConsumerSecret_twitter:***");
					DalleRioLogUtil.i(TAG, "oauthCallback_twitter:" + DalleRioAdstrack.oauthCallback_twitter);
					if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment,DalleRioUnionConfig.twitter_channel)){
						DalleRioLogUtil.i(TAG, "查询不到twitter对应的数据，开始插入");
						DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.twitter_channel, DalleRioAdstrack.oauthConsumerKey_twitter, DalleRioAdstrack.oauthConsumerSecret_twitter, DalleRioAdstrack.oauthCallback_twitter);
					}else{
						DalleRioLogUtil.i(TAG, "查询到twitter对应的数据，开始修改");
						DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.twitter_channel, DalleRioAdstrack.oauthConsumerKey_twitter, DalleRioAdstrack.oauthConsumerSecret_twitter, DalleRioAdstrack.oauthCallback_twitter);
					}
				}
				
				
				//googleplay
				if(!jsonObject2.isNull("googleplay")){
					JSONObject googleplay_array = jsonObject2.getJSONObject("googleplay");
					// Only the key is kept; the two remaining table columns are written empty.
					DalleRioAdstrack.google_play_key = googleplay_array.getString("key");
					DalleRioLogUtil.i(TAG, "google_play_key:" + DalleRioAdstrack.google_play_key);
					
					if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment,DalleRioUnionConfig.googleplay_channel)){
						DalleRioLogUtil.i(TAG, "查询不到googleplay对应的数据，开始插入");
						DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplay_channel, DalleRioAdstrack.google_play_key, "","");
					}else{
						DalleRioLogUtil.i(TAG, "查询到googleplay对应的数据，开始修改");
						DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.googleplay_channel, DalleRioAdstrack.google_play_key, "","");
					}
				}
				
				
				//AppsFlyer
				if(!jsonObject2.isNull("appsFlyer")){
					JSONObject appsflyer_obj = jsonObject2.getJSONObject("appsFlyer");
					// This log calls getString on DevKey before the isNull test below, so a
					// section without DevKey throws here and ends parsing in the outer catch.
					DalleRioLogUtil.i(TAG, "appsflyer_id:" + appsflyer_obj.getString("DevKey"));
					
					if(!appsflyer_obj.isNull("DevKey")){
						DalleRioAdstrack.Appflyer_Dev_Key = appsflyer_obj.getString("DevKey");
						
						// Both AppsFlyerLib calls run on this worker thread, after the key is
						// saved in Appflyer_Dev_Key, using the context given to the constructor.
						AppsFlyerLib.setAppsFlyerKey(appsflyer_obj.getString("DevKey"));
						AppsFlyerLib.sendTracking(ctx);
					}
				}
				

				// chartboost
				if(!jsonObject2.isNull("chartboost")){
					// AppId and AppSignature are copied into a map under "chartboost" in
					// AdHashMapOpen before message 102 is posted. The same map is checked again
					// once the latch reaches zero, to decide on message 103.
					JSONObject chartboost_obj = jsonObject2.getJSONObject("chartboost");
					DalleRioLogUtil.i(TAG, "3333");
					DalleRioLogUtil.i(TAG, "chartboost_appid:" + chartboost_obj.getString("AppId"));
					DalleRioLogUtil.i(TAG, "chartboost_AppSignature:" + chartboost_obj.getString("AppSignature"));
					
					//将该数据保存到另一个HashMap中
					HashMap<String,String> chartboostMap = new HashMap<String,String>();
					chartboostMap.put("AppId", chartboost_obj.getString("AppId"));
					chartboostMap.put("AppSignature", chartboost_obj.getString("AppSignature"));
					
					DalleRio.AdHashMapOpen.put("chartboost", chartboostMap);
					
					Message chartboost_msg = new Message();
					chartboost_msg.what = 102;
					chartboost_msg.obj = DalleRio.ActionNameOpen;
					DalleRio.DalleRioHandler.sendMessage(chartboost_msg);
				}
				
				
				if(!jsonObject2.isNull("MobileApp")){
					//mobileapp
					JSONObject mobileapp = jsonObject2.getJSONObject("MobileApp");
					// Both keys are required and are stored before message 109 is posted, so the
					// handler finds them already set in DalleRioAdstrack.
					DalleRioAdstrack.MobileApp_conversionKey = mobileapp.getString("conversionKey");
					DalleRioAdstrack.MobileApp_AdvertiserId = mobileapp.getString("AdvertiserId");
					DalleRioLogUtil.i(TAG, "MobileApp_conversionKey==" + DalleRioAdstrack.MobileApp_conversionKey);
					DalleRioLogUtil.i(TAG, "MobileApp_AdvertiserId==" + DalleRioAdstrack.MobileApp_AdvertiserId);
					//通知MobileApp开始运营
					Message mobileApp = new Message();
					mobileApp.what = 109;
					mobileApp.obj = DalleRio.ActionNameOpen;
					DalleRio.DalleRioHandler.sendMessage(mobileApp);
				}

				//facebook
				if(!jsonObject2.isNull("facebook")){
					// AppId and AppSecret are required. Appcallbackurl and ADKey are read only
					// when has() finds them; otherwise their statics keep earlier values. ADKey_fb
					// later decides whether message 106 is posted.
					JSONObject mobileapp = jsonObject2.getJSONObject("facebook");
					DalleRioAdstrack.AppId_fb = mobileapp.getString("AppId");
					DalleRioAdstrack.APPSecret_fb = mobileapp.getString("AppSecret");
					if(mobileapp.has("Appcallbackurl"))
						DalleRioAdstrack.callbackurl_fb = mobileapp.getString("Appcallbackurl");
					if(mobileapp.has("ADKey")){
						DalleRioAdstrack.ADKey_fb = mobileapp.getString("ADKey");
					}
					DalleRioLogUtil.i(TAG, "facebook_appid:" + DalleRioAdstrack.AppId_fb);
					DalleRioLogUtil.i(TAG, "facebook_APPSecret:***");
					DalleRioLogUtil.i(TAG, "facebook_callbackurl:" + DalleRioAdstrack.callbackurl_fb);
					DalleRioLogUtil.i(TAG, "facebook_ADKey:" + DalleRioAdstrack.ADKey_fb);
					
					if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment,DalleRioUnionConfig.facebook_channel)){
						DalleRioLogUtil.i(TAG, "查询不到facebook对应的数据，开始插入");
						DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.facebook_channel, DalleRioAdstrack.AppId_fb, DalleRioAdstrack.APPSecret_fb, DalleRioAdstrack.callbackurl_fb);
					}else{
						DalleRioLogUtil.i(TAG, "查询到facebook对应的数据，开始修改");
						DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.facebook_channel, DalleRioAdstrack.AppId_fb, DalleRioAdstrack.APPSecret_fb, DalleRioAdstrack.callbackurl_fb);
					}
				}

				//Mobogenie
				if(!jsonObject2.isNull("Mobogenie")){
					// MobogenieId is required. It is written to the table, placed in a fresh map
					// under "Mobogenie", and then message 107 is posted, in that order.
					JSONObject Mobogenie = jsonObject2.getJSONObject("Mobogenie");
					DalleRioLogUtil.i(TAG, "Mobogenie_appid:" + Mobogenie.getString("MobogenieId"));
					
					if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment,DalleRioUnionConfig.Mobogenie_channel)){
						DalleRioLogUtil.i(TAG, "查询不到Mobogenie对应的数据，开始插入");
						DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.Mobogenie_channel, Mobogenie.getString("MobogenieId"), "", "");
					}else{
						DalleRioLogUtil.i(TAG, "查询到Mobogenie对应的数据，开始修改");
						DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.Mobogenie_channel, Mobogenie.getString("MobogenieId"), "", "");
					}
					
					//修改Mobogenie的广告数据
					HashMap<String,String> mobogenieMap = new HashMap<String,String>();
					mobogenieMap.put("MobogenieId", Mobogenie.getString("MobogenieId"));
					
					DalleRio.AdHashMapOpen.put("Mobogenie", mobogenieMap);
					
					
					//调用Mobogenie，进行相关动作
					Message mobileApp = new Message();
					mobileApp.what = 107;
					mobileApp.obj = DalleRio.ActionNameOpen;
					DalleRio.DalleRioHandler.sendMessage(mobileApp);
				}
				
				//metaps广告
				if(!jsonObject2.isNull("metaps")){
					JSONObject metaps = jsonObject2.getJSONObject("metaps");
					
					// Only applicationId is read; it is stored in metaps_appId before message 115
					// is posted.
					DalleRioAdstrack.metaps_appId = metaps.getString("applicationId");
					
					DalleRioLogUtil.i(TAG, "metaps_appId:" + metaps.getString("applicationId"));
			
					//调用metaps，进行相关动作
					Message mobileApp = new Message();
					mobileApp.what = 115;
					mobileApp.obj = DalleRio.ActionNameOpen;
					DalleRio.DalleRioHandler.sendMessage(mobileApp);
				}
				//googleAnalytics
				if(!jsonObject2.isNull("GoogleAnalytics")){
					JSONObject GoogleAnalytics = jsonObject2
							.getJSONObject("GoogleAnalytics");
					// trackingID is stored in DalleRio.GOOGLEANALYTICSPROPERTY_ID before message
					// 117 is posted, so the handler sees it.
					DalleRio.GOOGLEANALYTICSPROPERTY_ID = GoogleAnalytics
							.getString("trackingID");

					DalleRioLogUtil.i(TAG, "GoogleAnalytics:"
							+ GoogleAnalytics.getString("trackingID"));
					// 用来实例化Google分析
					Message tracker = new Message();
					tracker.what = 117;
					tracker.obj = DalleRio.ActionNameOpen;
					DalleRio.DalleRioHandler.sendMessage(tracker);

				}
				// googleAdWords
				if(!jsonObject2.isNull("googleAdWords")){
					JSONObject googleAdWords = jsonObject2
							.getJSONObject("googleAdWords");
					// conversionId and label are both required; message 116 follows once both
					// statics are set.
					DalleRioAdstrack.google_adwords_conversionId = googleAdWords
							.getString("conversionId");
					DalleRioAdstrack.google_adwords_label = googleAdWords
							.getString("label");
					DalleRioLogUtil.i(TAG, "google_adwords_conversionId:"
							+ googleAdWords.getString("conversionId"));
					DalleRioLogUtil.i(TAG, "google_adwords_label:"
							+ googleAdWords.getString("label"));
					Message adwordsTracker = new Message();
					adwordsTracker.what = 116;
					adwordsTracker.obj = DalleRio.ActionNameOpen;
					DalleRio.DalleRioHandler.sendMessage(adwordsTracker);
				}

				//inmobi
				if(!jsonObject2.isNull("inmobi")){
					// AppId is required. The map entry, the table row and message 104 happen in
					// that order.
					JSONObject inmobi = jsonObject2.getJSONObject("inmobi");
					DalleRioLogUtil.i(TAG, "inmobi_appId:"+inmobi.getString("AppId"));
					
					//根据数据插入到另一个hashmap中
					HashMap<String, String> inmobi_map = new HashMap<String,String>();
					inmobi_map.put("AppId", inmobi.getString("AppId"));
					DalleRio.AdHashMapOpen.put("inmobi", inmobi_map);


					if(DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment,DalleRioUnionConfig.inmobi_channel)){
						DalleRioLogUtil.i(TAG, "查询不到inmobi对应的数据，开始插入");
						DalleRio.db.insert_account_unionConfig(DalleRioUnionConfig.segment, DalleRioUnionConfig.inmobi_channel, inmobi.getString("AppId"),"", "");
					}else{
						DalleRioLogUtil.i(TAG, "查询到inmobi对应的数据，开始修改");
						DalleRio.db.updateData(DalleRioUnionConfig.segment, DalleRioUnionConfig.inmobi_channel, inmobi.getString("AppId"),"", "");
					}
					
					//调用inmobi
					Message inmobi_dmp = new Message();
					inmobi_dmp.what = 104;
					inmobi_dmp.obj = DalleRio.ActionNameOpen;
					DalleRio.DalleRioHandler.sendMessage(inmobi_dmp);
				}
				
				// floatFBURL, floatHomeURL and floatbtn_ext are required. floatForumURL and inven
				// are optional, each guarded by isNull plus its own try, so an exception there
				// does not abort the parse.
				if(!jsonObject2.isNull("FloatBtnConfig")){//获得浮标配置的地址
					JSONObject FloatBtnConfig = jsonObject2
							.getJSONObject("FloatBtnConfig");
					DalleRioAdstrack.game_facebook_url = FloatBtnConfig
							.getString("floatFBURL");
					
					DalleRioAdstrack.game_home_url = FloatBtnConfig.getString("floatHomeURL");
					
					if(!FloatBtnConfig.isNull("floatForumURL")){
						try{
							DalleRioAdstrack.game_forum_url = FloatBtnConfig.getString("floatForumURL");
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
					
					if(!FloatBtnConfig.isNull("inven")){
						try{
							DalleRioAdstrack.game_floatbtn5_url = FloatBtnConfig.getString("inven");
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
					
					// getInt accepts a JSON number or a numeric string, e.g. 2 or "2"; any other
					// value, or a missing key, throws and ends parsing.
					DalleRioAdstrack.floatbtn_ext = FloatBtnConfig.getInt("floatbtn_ext");
								
					DalleRioLogUtil.i(TAG, "game_facebook_url:"
							+ DalleRioAdstrack.game_facebook_url);
					
					DalleRioLogUtil.i(TAG, "game_Home_url:"
							+ DalleRioAdstrack.game_home_url);
					
					// Logs the forum URL by itself; when floatForumURL was absent this shows
					// whatever value the static already held.
					DalleRioLogUtil.i(TAG, DalleRioAdstrack.game_forum_url);
					
				}
				
				if (!jsonObject2.isNull("lm_version")) {
					// latest_version and down_url are required; forced_update is optional and
					// guarded separately. Message 6 carries ctx rather than ActionNameOpen as its
					// obj.
					JSONObject appsflyer_obj = jsonObject2
							.getJSONObject("lm_version");
					DalleRioAdstrack.latest_version = appsflyer_obj
							.getString("latest_version");
					DalleRioAdstrack.down_url = appsflyer_obj
							.getString("down_url");
					DalleRioLogUtil.i(TAG,
							"latest_version:" + DalleRioAdstrack.latest_version);
					DalleRioLogUtil.i(TAG, "down_url:" + DalleRioAdstrack.down_url);

					if (!appsflyer_obj.isNull("forced_update")) {
						try {
							DalleRioAdstrack.forced_update = appsflyer_obj
									.getString("forced_update");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					Message autoUpdate = new Message();
					autoUpdate.what = 6;
					autoUpdate.obj = ctx;
					DalleRio.DalleRioHandler.sendMessage(autoUpdate);

				}
				if(!jsonObject2.isNull("android_product_id")){
					// The object is converted into a Map<String,String> that replaces
					// payPromptMap, and each key is appended to GAEASkuItems, which is not cleared
					// first. For example, {"a":"x","b":"y"} gives payPromptMap {a=x, b=y} and adds
					// "a" and "b" to the list, and a second run adds them again.
					Gson gson = new Gson();
					Type type = new TypeToken<Map<String, String>>(){}.getType();
					JSONObject android_pids = jsonObject2.getJSONObject("android_product_id");
					
					DalleRioAdstrack.payPromptMap = gson.fromJson(android_pids.toString(), type);
					DalleRioLogUtil.i(TAG,"开始解析android_product_id");
					for(Iterator iterator = android_pids.keys();iterator.hasNext();){
						String key = iterator.next().toString();
						DalleRioLogUtil.i(TAG, "商品Item："+key);
						DalleRioAdstrack.GAEASkuItems.add(key);
					}
					
					//将商品传给activity，进行渲染
					Message payPrompt = new Message();
					// Message 112 is posted without an obj, after payPromptMap and GAEASkuItems
					// are filled.
					payPrompt.what = 112;
					DalleRio.DalleRioHandler.sendMessage(payPrompt);
				}
				
				//NStore
				if(!jsonObject2.isNull("NStore")){
					// Both fields are optional. ChannelID arrives as a string and goes through
					// Integer.parseInt, so "12" becomes 12 while a non-numeric value throws and
					// ends parsing.
					JSONObject nstore = jsonObject2.getJSONObject("NStore");
					DalleRioLogUtil.i(TAG,"开始解析NStore");
					if(!nstore.isNull("ChannelID"))
						DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID = Integer.parseInt(nstore.getString("ChannelID"));
					if(!nstore.isNull("BASE64_PUBLIC_KEY"))
						DalleRioNstoreIapPurchaseV2.BASE64_PUBLIC_KEY = nstore.getString("BASE64_PUBLIC_KEY");
				}
				
				//TStore
				if(!jsonObject2.isNull("TStore")){
					JSONObject tstore = jsonObject2.getJSONObject("TStore");
					DalleRioLogUtil.i(TAG,"开始解析TStore");
					// AppID is required and read first, but it is assigned to TSTORE_APP_ID only
					// after the other fields. A failure parsing ChannelID therefore leaves
					// TSTORE_APP_ID unchanged.
					String tstore_app_id = tstore.getString("AppID");
					if(!tstore.isNull("ChannelID"))
						TstoreMain.CHANNEL_TSTORE_ID = Integer.parseInt(tstore.getString("ChannelID"));
					
					if(!tstore.isNull("Tstore_app_link"))
						TstoreMain.TSTORE_APP_LINK = tstore.getString("Tstore_app_link");
					
					//exten start
					try{
						// The two plugin fields are optional; their own try keeps a JSONException
						// here from reaching the outer catch and from skipping the TSTORE_APP_ID
						// assignment.
						if(!tstore.isNull("pluginMode")){
							TstoreMain.pluginMode = tstore.getString("pluginMode");
							DalleRioLogUtil.i(TAG,TstoreMain.pluginMode);
						}
						if(!tstore.isNull("pluginMode_versionCode")){
							TstoreMain.pluginMode_versionCode = tstore.getString("pluginMode_versionCode");
							DalleRioLogUtil.i(TAG,TstoreMain.pluginMode_versionCode);
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
					
					//exten end 
					TstoreMain.TSTORE_APP_ID = tstore_app_id;
				}
				
				// zendesk
				if (!jsonObject2.isNull("zendesk")) {
					// Every field is optional and goes to a DalleRio static; absent or null fields
					// keep earlier values.
					JSONObject zendesk = jsonObject2.getJSONObject("zendesk");
					DalleRioLogUtil.i(TAG, "开始解析zendesk");
					if (!zendesk.isNull("appId")) {
						DalleRio.zendeskConfig_appID = zendesk.getString("appId");
					}
					if (!zendesk.isNull("zendeskUrl")) {
						DalleRio.zendeskConfig_url = zendesk.getString("zendeskUrl");
					}
					if (!zendesk.isNull("clientId")) {
						DalleRio.zendeskConfig_clientID = zendesk.getString("clientId");
					}
					if (!zendesk.isNull("model")) {
						DalleRio.zendeskConfig_model = zendesk.getString("model");
					}
					if(!zendesk.isNull("supportSections")){
						DalleRio.zendeskConfig_supportSections = zendesk.getString("supportSections");
						DalleRioLogUtil.i(TAG, "supportSections======>"+DalleRio.zendeskConfig_supportSections);
					}
					if(!zendesk.isNull("TAG")){
						DalleRio.zendeskConfig_TAG = zendesk.getString("TAG");
						DalleRioLogUtil.i(TAG, "zendeskConfig_TAG======>"+DalleRio.zendeskConfig_TAG);
					}
					
				}

				// user_agreement_version
				if (!jsonObject2.isNull("user_agreement_version")) {
					// version_code and agreement_url are each optional and stored in DalleRio
					// statics only when present and not null.
					JSONObject User_Agreement_version = jsonObject2.getJSONObject("user_agreement_version");
					DalleRioLogUtil.i(TAG, "开始解析User_Agreement");
					if (!User_Agreement_version.isNull("version_code")) {
						DalleRio.User_Agreement_version = User_Agreement_version.getString("version_code");
					}
					if (!User_Agreement_version.isNull("agreement_url")) {
						DalleRio.User_Agreement_url = User_Agreement_version.getString("agreement_url");
					}
				}

				// error 等于0，callback 返回成功
				DalleRioAdstrack.callbackListener.onComplete(0, "success");
				
				// begin [google广告id获取]
				AdvertisingIdClient.Info adInfo = null;
				// Success has already been reported above, so a listener that reads
				// DalleRio.googleAdid at that moment may see its earlier value.
				Context context_google = ctx.getApplicationContext();

				try {
					// A blocking call into Google Play services that cannot run on the main
					// thread. The four catches below only print, leaving DalleRio.googleAdid as it
					// was. Any other exception reaches the outer catch, so onFailed can follow the
					// onComplete already delivered.
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context_google);
					DalleRio.googleAdid = adInfo.getId();
					DalleRioLogUtil.i(TAG, "googleId:"+adInfo.getId()) ;
				} catch (IllegalStateException e) {
					// Unrecoverable error connecting to Google Play services (e.g.,
					// the old version of the service doesn't support getting AdvertisingId).
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					// Encountered a recoverable error connecting to Google Play services.
					e.printStackTrace();
				} catch (IOException e) {
					// Unrecoverable error connecting to Google Play services (e.g., network is temporarily unavailable).
					e.printStackTrace();
				} catch (GooglePlayServicesNotAvailableException e) {
					// Google Play services is not available entirely.
					e.printStackTrace();
				}
				// end [google广告id获取]
				
			} else {
				//error 不等于0，callback 返回失败
				DalleRioAdstrack.callbackListener.onComplete(1, "fail");
			}
		} catch (Exception e) {
			// Reached on any exception from the fetch, parse or store steps, including one thrown
			// by the listener's own onComplete. Code -1 separates it from the server-side failure
			// code 1.
			DalleRioAdstrack.callbackListener.onFailed(-1, e.toString());
			e.printStackTrace();
			DalleRioLogUtil.i("init error", e.toString());
		}finally{
			// Runs in every outcome, so threads waiting on the latch are released even after a
			// failure.
			countDownLatch.countDown();
		}

		System.out.println(this.getName() + "init线程结束" + "  "
				+ System.currentTimeMillis());
		
		// Only a thread that reads zero after its own countdown posts the follow-up messages. With
		// a latch of 1 that is always this thread; with a latch of 2 it is whichever of the two
		// parties finishes last.
		if((int)countDownLatch.getCount() == 0){
			DalleRioLogUtil.i(TAG, "需要开始进入到chartboost和fb的广告");
			// Message 103 goes to DalleRioHandlerStart only when the chartboost map exists and
			// both its values are non-null; a configuration without that section posts nothing
			// here.
			if(DalleRio.AdHashMapOpen.containsKey("chartboost")){
				if(DalleRio.AdHashMapOpen.get("chartboost").get("AppId")!=null && DalleRio.AdHashMapOpen.get("chartboost").get("AppSignature")!=null ){
					System.out.println(this.getName() + "chartboost线程开始" + "  "
							+ System.currentTimeMillis());
					Message chartboost_msg = new Message();
					chartboost_msg.what = 103;
					chartboost_msg.obj = DalleRio.ActionNameOpen;
					DalleRio.DalleRioHandlerStart.sendMessage(chartboost_msg);
				}
			}
			
			
			// ADKey_fb is set only when the facebook config carries ADKey, and the message is
			// dropped without notice when DalleRioHandlerResume has not been created.
			if (DalleRioAdstrack.ADKey_fb != null) {
				if(DalleRio.DalleRioHandlerResume != null){
					DalleRioLogUtil.i(TAG, this.getName() + "fb广告线程开始" + "  " + System.currentTimeMillis());
					Message fb_msg = new Message();
					fb_msg.what = 106;
					DalleRio.DalleRioHandlerResume.sendMessage(fb_msg);
				}
			}
		}
	}
}
