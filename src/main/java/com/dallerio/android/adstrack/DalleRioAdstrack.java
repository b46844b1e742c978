/*
 * Holds SDK-wide configuration in public static fields, which the worker threads fill from the
 * server replies they parse, and starts that request. initGet_adsTrack stores the init callback
 * and writes the domain, device ids, SDK and client versions, union_id and action into the static
 * bundle. It logs these values and starts one worker thread, chosen by action, handing it a fresh
 * latch with a count of one. The worker threads read the same bundle and write their results back
 * into these fields and into DalleRio maps.
 */
package com.dallerio.android.adstrack;

import android.content.Context;
import android.os.Bundle;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 广告跟踪类
 */
public class DalleRioAdstrack {
	
	public static String PPReserve = "";
	public static String MobileApp_conversionKey = "";
	public static String MobileApp_AdvertiserId = "";
    public static String MobileApp_GoogleAD = "";
	public static String Appflyer_Dev_Key = "";
	
	//facebook相关参数
	public static String AppId_fb;
    public static String APPSecret_fb;
    public static String callbackurl_fb;
    public static String ADKey_fb;
    
    //metaps和google play相关参数
    public static String metaps_appId;
    public static String google_play_key;
    
	private static String TAG = "DallerioAdstrack";
	/**
	 * Shared with the worker threads, which post it as it is. It is reused across calls, so each
	 * call replaces only the keys it puts.
	 */
	static Bundle bundle = new Bundle();
	
	public static String sina_key = null;
	public static String sina_secret = null;
	public static String sina_callbackurl = null;
	
	public static String qqweibo_key = null;
	public static String qqweibo_secret = null;
	public static String qqweibo_callbackurl = null;
	
	public static String googleClientId = null;
	public static String googleApiKey = null;
	
	public static String qq_key = null;
	public static String qq_secret = null;
	public static String qq_callbackurl = null;
	
	public static String oauthConsumerKey_twitter = null;
	public static String oauthConsumerSecret_twitter = null;
	public static String oauthCallback_twitter = null;
	
	public static String latest_version = null;
	public static String down_url = null;
	
	//浮动图标用
	public static int floatbtn_ext = 0;
	/**
	 * These link fields keep their defaults until an auto-register reply with a floatUrl section
	 * replaces game_facebook_url and game_home_url.
	 */
	public static String game_facebook_url = "";
	public static String game_home_url = "http://www.game-home.example/web/home";
	public static String game_forum_url = "http://cafe.game-forum.example/forum";
	public static String game_floatbtn5_url = "http://m.game-community.example/community/";

	public static String google_adwords_conversionId = null;
	public static String google_adwords_label = null;
	
	//存放商品item用
	public static ArrayList<String> GAEASkuItems = new ArrayList<String>();
	
	//充值期间提示语
	public static Map<String, String> payPromptMap = new HashMap<String, String>();
	
	//强制更新
	public static String forced_update = "";
	
	public  static String limited_reg;
	public  static String limited_reg_disc;
	
       /**
        * Overwritten on each initGet_adsTrack call, so only the latest listener is kept.
        */
       static DalleRio.IInitCallbackListener callbackListener;
	/**
	 * 接口http接口(广告跟踪和获取配置)
	 * @param context 上下文
	 * @param domain  广告跟踪所在的主域名
	 * @param unionId union_id
	 * @param action 动作
	 * @param callbackListener 初始化回调
	 */
	public static void initGet_adsTrack(Context context, String domain, String unionId,String action, DalleRio.IInitCallbackListener callbackListener) {
		DalleRioAdstrack.callbackListener= callbackListener;
		// The method does not wait on the latch; it returns right after starting a thread, and
		// that thread counts the latch down.
		CountDownLatch countDownLatch = new CountDownLatch(1);//定义一个计数器
		//封装的参数
		bundle.putString("domain", domain);//域名
		// When getLocalDeviceId returns null, the MAC address is sent as udid instead.
		if(DalleRioUtil.getLocalDeviceId(context) != null){
			bundle.putString("udid", DalleRioUtil.getLocalDeviceId(context));//UDID
		}else{
			bundle.putString("udid", DalleRioUtil.getLocalMacAddress(context));//MAC
		}
		bundle.putString("udid2",DalleRioUtil.getLocalAndroidId(context));//获取androidid
		bundle.putString("SDKVersion", "Android5.2.6");//sdk版本号
		bundle.putString("clientVersion", DalleRio.ClientVersion);//客户端版本号
		bundle.putString("union_id", unionId);//union_id
		bundle.putString("action", action);//动作
		DalleRioLogUtil.i(TAG, "domain:"+domain);//打印日志
		DalleRioLogUtil.i(TAG, "udid:"+DalleRioUtil.getLocalDeviceId(context));//日志
		DalleRioLogUtil.i(TAG, "SDKVersion:Android5.2.6");//日志
		DalleRioLogUtil.i(TAG, "clientVersion:"+DalleRio.ClientVersion);//日志
		DalleRioLogUtil.i(TAG, "union_id:"+unionId);//日志
		DalleRioLogUtil.i(TAG, "action:"+action);//日志
		DalleRioLogUtil.i(TAG, DalleRio.ADS_CONFIGURATION);//日志
		/**
		 * 初始化时调用这个接口
		 */
		if (action.equals(DalleRio.ActionNameOpen)) {//动作为init
			new DalleRioInitThread(countDownLatch,context).start();
		}else if(action.equals(DalleRio.ActionNameAutoRegist)){//动作为免注册
			new DalleRioAutoRegistThread(countDownLatch).start();
		}else if (action.equals(DalleRio.ActionNameRegist)) {//动作为注册
			new DalleRioRegistThread(countDownLatch).start();
		}
	}
}
