/*
 * Runs SDK work on handlers chosen by message code. A caller posts a Message whose what picks a
 * case and whose obj carries that case's input. The cases read and write shared static state on
 * DalleRio, DalleRioAdstrack, DalleRioCheckRegCode and DalleRioWebviewPersonCenter. Each builder
 * creates its handler only while the matching DalleRio field is null. Tracking setup runs as a
 * chain: code 109 initialises Tune and posts 110, 110 gathers device identifiers on a new thread,
 * and that thread posts 111 to the resume handler. So the resume builder has to have run before
 * that thread finishes.
 */
package com.dallerio.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.widget.PopupWindow;

import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.renvonix.DalleRioMyfloatView;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.initgooglepurchase.DalleRioInitConsumeAsync;
import com.dallerio.android.initgooglepurchase.DalleRioInitQueryInventoryAsync;
import com.dallerio.android.initgooglepurchase.DalleRioInitStartup;
import com.dallerio.android.webview.webpersoncenter.DalleRioWebviewPersonCenter;
import com.dallerio.nstore.DalleRioNstoreIapPurchaseV2;
import com.dallerio.nstore.GaeaNstorerReplacementOrder;
import com.weldeza.DalleRioGaeaLoginCenter;
import com.weldeza.regcode.DalleRioCheckRegCode;
import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.tune.Tune;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds the three handlers that the SDK keeps in static fields on DalleRio and maps each message
 * code (msg.what) to one piece of UI or tracking work. The meaning of msg.obj depends on the code,
 * so each sender must pass the type its case casts to.
 */
public class DalleRioHandlerManageUtil {
    /**
     * Log tag used by every logging call in all three handlers.
     */
    static String TAG = "DalleRioHandlerManage";

    /**
     * The handler is built only once. Later calls do nothing, so every case keeps using the
     * context from the first call, except a case 5 message that carries its own. Cases 3, 102,
     * 110 and 117 cast that context to Activity, so the first caller must pass an Activity.
     */
    public static void DalleRio_HandlerManage(final Context context) {

        if (DalleRio.DalleRioHandler == null) {
            // Bound to the main looper, so every case runs on the UI thread whichever thread posts
            // the message. The dialogs, popups, float view and WebView calls below depend on that.
            DalleRio.DalleRioHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // Each case casts msg.obj to its own expected type. Codes with no case fall to
                    // default and are ignored.
                    switch (msg.what) {
                        case 117:
                            // Skipped when no property id is configured. Otherwise every code 117
                            // message builds a new tracker from the same property id.
                            if (!TextUtils.isEmpty(DalleRio.GOOGLEANALYTICSPROPERTY_ID)){
                                GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
                                // 3600/2 sets a local dispatch period of 1800 seconds, so hits are
                                // batched and sent every 30 minutes rather than one by one.
                                ga.setLocalDispatchPeriod(3600/2);
                                ga.getLogger().setLogLevel(0);
                                Tracker tracker = ga.newTracker(DalleRio.GOOGLEANALYTICSPROPERTY_ID);
                                //启用受众群和展示功能报告
                                tracker.enableAdvertisingIdCollection(true);
                                //启用自动事件追踪
                                tracker.enableAutoActivityTracking(true);
                                // Casts the captured context to Activity. A non-Activity first
                                // caller of the builder would throw ClassCastException here.
                                GoogleAnalytics.getInstance(context).reportActivityStart((Activity)context);
                            }
                            break;
                        case 116:
                            /** 上报google adwords转化*/
                            if (!TextUtils.isEmpty(DalleRioAdstrack.google_adwords_conversionId) && !TextUtils.isEmpty(DalleRioAdstrack.google_adwords_label)){
                                AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(context, DalleRioAdstrack.google_adwords_conversionId);
                                AdWordsConversionReporter.reportWithConversionId(context.getApplicationContext(), DalleRioAdstrack.google_adwords_conversionId, DalleRioAdstrack.google_adwords_label, "1.00", false);
                            }
                            break;
                        case 1:

                            // msg.obj must be the PopupWindow to close.
                            PopupWindow mPopWindow = (PopupWindow) msg.obj;

                            mPopWindow.dismiss();
                            break;
                        case 2:
                            // Unlike code 1, a null obj is tolerated here and nothing happens.
                            Dialog mDialog = (Dialog) msg.obj;
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            break;
                        case 3:
                            //如果进度对话框未创建则创建
                            if (DalleRio.mSpinner == null) {
                                DalleRio.mSpinner = new ProgressDialog(context);
                                DalleRio.mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                DalleRio.mSpinner.setMessage("Loading...");
                            }
                            //显示进度对话框
                            if (context != null
                                    && !((Activity) context).isFinishing()) {
                                try {
                                    DalleRio.mSpinner.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 4:
                            //隐藏进度对话框
                            if (DalleRio.mSpinner != null) {
                                DalleRio.mSpinner.dismiss();
                            }
                            break;
                        case 5:
                            // 初始HashMap.
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            // 接收Message中的数据.
                            hashMap = (HashMap<String, Object>) msg.obj;
                            // 取出弹出Toast的Context.
                            Context ctx = (Context) hashMap.get("context");
                            // 取出弹出Toast的Msg.
                            final String msgs = (String) hashMap.get("msg");
                            // 显示提示信息.
                            DalleRioToastUtil.ShowInfo(ctx != null ? ctx : context, msgs);
                            break;
                        case 6:
                            Context mContext = (Context) msg.obj;
                            // The update screen is started with the Context carried in msg.obj,
                            // and only once DalleRioAdstrack.latest_version has been set.
                            // Otherwise the message is dropped.
                            if (DalleRioAdstrack.latest_version != null) {

                                Intent itt = new Intent(mContext, GaeaUpdateVersionActivity.class);
                                mContext.startActivity(itt);
                            }

                            break;
                        case 8:
                            // Opens the login center with the Context from msg.obj. The listener
                            // is read from DalleRio.iGaeaLoginCenterListener when the message is
                            // handled, not when it is posted.
                            Context npContext = (Context) msg.obj;
                            DalleRioGaeaLoginCenter.gaeaLoginCenter(npContext,
                                    DalleRio.iGaeaLoginCenterListener);
                            break;
                        case 9:
                            // The short form of code 5: msg.obj is the text itself, and the toast
                            // always uses the captured context.
                            String str = (String) msg.obj;
                            DalleRioToastUtil.ShowInfo(context, str);
                            break;
                        case 10:
                            HashMap<String, Object> hashMap10 = new HashMap<String, Object>();
                            // 接收Message中的数据.
                            hashMap10 = (HashMap<String, Object>) msg.obj;
                            // msg.obj must hold "context" as an Activity, "serverId" and "roleId"
                            // as String, and "idArrayList" as ArrayList<Integer>. A value of the
                            // wrong type throws ClassCastException at these casts.
                            Activity activity = (Activity) hashMap10
                                    .get("context");
                            String serverId = (String) hashMap10.get("serverId");
                            String roleId = (String) hashMap10.get("roleId");
                            ArrayList<Integer> list = (ArrayList<Integer>) hashMap10.get("idArrayList");
                            // The previous float view is removed before the field is overwritten,
                            // so it is not left attached with no reference to it.
                            if (DalleRio.floatView != null) {
                                DalleRio.floatView.removeView();
                            }

                            // The new view is stored in DalleRio.floatView even when it is not
                            // shown because the Activity is finishing. A later code 11 then
                            // decides whether it is removed.
                            DalleRio.floatView = new DalleRioMyfloatView(activity, serverId, roleId, list);
                            if (!activity.isFinishing()) {
                                DalleRio.floatView.show();
                            }

                            break;
                        case 11:
                            // msg.obj must be the Activity whose finishing state decides whether
                            // removal happens.
                            Activity ctxp = (Activity) msg.obj;

                            // The view is removed and the field cleared only when the passed
                            // Activity is not finishing. Otherwise DalleRio.floatView stays set.
                            if (DalleRio.floatView != null && !ctxp.isFinishing()) {
                                DalleRioLogUtil.i(TAG, "floatview开始移除");
                                DalleRio.floatView.removeView();
                                DalleRio.floatView = null;
                            }
                            break;
                        case 12:
                            DalleRioLogUtil.i(TAG, "webview js我进来了...");
                            // This runs on the main looper because WebView methods must be called
                            // on the UI thread. The call is built as
                            // javascript:funcJs('imageLink','Image_name') from the static fields
                            // of DalleRioWebviewPersonCenter.
                            DalleRioWebviewPersonCenter.mWebView.loadUrl("javascript:" + DalleRioWebviewPersonCenter.funcJs + "('" + DalleRioWebviewPersonCenter.imageLink + "','" + DalleRioWebviewPersonCenter.Image_name + "')");
                            DalleRioLogUtil.i(TAG, "javascript:" + DalleRioWebviewPersonCenter.funcJs + "('" + DalleRioWebviewPersonCenter.imageLink + "','" + DalleRioWebviewPersonCenter.Image_name + "')");
                            break;
                        case 13:
                            DalleRioLogUtil.i(TAG, "我要开始输入激活码了..");
                            // 开始验证激活码的操作.
                            DalleRioCheckRegCode.dalleRioCheckRegCode(context);
                            break;
                        case 14:
                            // 有激活码.
                            if (DalleRioCheckRegCode.ctx != null) {
                                // 得到有激活码的返回码
                                String haveRegCode = (String) msg.obj;

                                // 得到有激活码的对话框.
                                AlertDialog aldHaveRegCode = DalleRioCheckRegCode.showAlert(
                                        DalleRioCheckRegCode.ctx, haveRegCode);

                                if (aldHaveRegCode != null
                                        && !((Activity) DalleRioCheckRegCode.ctx).isFinishing()) {
                                    aldHaveRegCode.show();
                                }
                            }
                            break;
                        case 17:
                            // 没有激活码.
                            if (DalleRioCheckRegCode.ctx != null) {

                                // 得到没有激活码的返回码
                                String haveRegCode = (String) msg.obj;
                                // 得到没有激活码的对话框.
                                AlertDialog aldHaveRegCode = DalleRioCheckRegCode
                                        .showAlertHaveNoRegCode(DalleRioCheckRegCode.ctx);

                                if (aldHaveRegCode != null
                                        && !((Activity) DalleRioCheckRegCode.ctx).isFinishing()) {
                                    aldHaveRegCode.show();
                                }
                            }
                            break;

                        case 18:
                            // 重新登录后进行补单操作

                            DalleRioLogUtil.i(TAG, "relogin replacement start....");
                            // 调用nstore登录之后的补单操作
                            if (DalleRio.PAY_CHANNEL == DalleRioNstoreIapPurchaseV2.CHANNEL_NSTORE_ID) {

                                GaeaNstorerReplacementOrder.gaeaNstoreReplacementOrder(context);
                            } else if (DalleRio.PAY_CHANNEL == 13)

                            {
                                DalleRioLogUtil.i(TAG, "relogin replacement start....");
                                // 调用初始化商品信息的异步, 与消费异步;
                                DalleRioInitQueryInventoryAsync.initQueryInventoryAsync(context);
                                DalleRioInitConsumeAsync.GaeaGameinitConsumeAsync(context);
                            }

                            break;
                        case 100:
                            String chengbenStr="";
                            // msg.obj must be one of the DalleRio action names. Any other String
                            // leaves the result as the empty string.
                            String appname = (String) msg.obj;
                            // For ActionNameOpen, the "vpon" GoalId in AdHashMapOpen is tried
                            // first. If it is missing and db.isHaveColumn returns false for the
                            // vpon channel, "number1" of the default union config row is used
                            // instead. The auto-register and register actions have no database
                            // fallback. The result only goes to the log below.
                            if(appname.equals(DalleRio.ActionNameOpen)){
                                if(DalleRio.AdHashMapOpen!=null&&DalleRio.AdHashMapOpen.containsKey("vpon")&&DalleRio.AdHashMapOpen.get("vpon").get("GoalId") != null){
                                    chengbenStr =DalleRio.AdHashMapOpen.get("vpon").get("GoalId");
                                }else{
                                    if (!DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment,DalleRioUnionConfig.vpon_channel)){
                                        HashMap mapvpon = DalleRio.db.select_defaultunionConfig_allvalue(DalleRioUnionConfig.segment,DalleRioUnionConfig.vpon_channel);
                                        chengbenStr =mapvpon.get("number1").toString();
                                    }
                                }
                            }
                            else if(appname.equals(DalleRio.ActionNameAutoRegist)){
                                if(DalleRio.AdHashMapAutoRegist.containsKey("vpon")&&DalleRio.AdHashMapAutoRegist.get("vpon").get("GoalId") != null){
                                    chengbenStr =DalleRio.AdHashMapAutoRegist.get("vpon").get("GoalId");
                                }
                            }
                            else if(appname.equals(DalleRio.ActionNameRegist)){
                                if(DalleRio.AdHashMapRegist.containsKey("vpon")&&DalleRio.AdHashMapRegist.get("vpon").get("GoalId") != null){
                                    chengbenStr =DalleRio.AdHashMapRegist.get("vpon").get("GoalId");
                                }
                            }
                            DalleRioLogUtil.i(TAG, "当前广告启动方式：" + appname);
                            DalleRioLogUtil.i(TAG, "取出vpon数据：" + chengbenStr);
                            break;
                        case 101:
                            String asaaststrData_appfly="";
                            String appASAAStrname = (String) msg.obj;

                            // Same lookup order as code 100, but for the "appsFlyer" DevKey. For
                            // example, ActionNameRegist with no "appsFlyer" entry in
                            // AdHashMapRegist leaves the key as "", so no tracking is sent.
                            if(appASAAStrname.equals(DalleRio.ActionNameOpen)){
                                if(DalleRio.AdHashMapOpen!=null&&DalleRio.AdHashMapOpen.containsKey("appsFlyer")&&DalleRio.AdHashMapOpen.get("appsFlyer").get("DevKey") != null){
                                    asaaststrData_appfly =DalleRio.AdHashMapOpen.get("appsFlyer").get("DevKey");
                                }
                                else
                                {
                                    if (!DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment,DalleRioUnionConfig.appsFlyer_channel)){
                                        HashMap mapAppfly =DalleRio.db.select_defaultunionConfig_allvalue(DalleRioUnionConfig.segment,DalleRioUnionConfig.appsFlyer_channel);
                                        asaaststrData_appfly =mapAppfly.get("number1").toString();
                                    }
                                }
                            }
                            else if(appASAAStrname.equals(DalleRio.ActionNameAutoRegist)){
                                if(DalleRio.AdHashMapAutoRegist!=null&&DalleRio.AdHashMapAutoRegist.containsKey("appsFlyer")&&DalleRio.AdHashMapAutoRegist.get("appsFlyer").get("DevKey") != null){
                                    asaaststrData_appfly =DalleRio.AdHashMapAutoRegist.get("appsFlyer").get("DevKey");
                                }
                            }
                            else if(appASAAStrname.equals(DalleRio.ActionNameRegist)){
                                if(DalleRio.AdHashMapRegist!=null&&DalleRio.AdHashMapRegist.containsKey("appsFlyer")&&DalleRio.AdHashMapRegist.get("appsFlyer").get("DevKey") != null){
                                    asaaststrData_appfly =DalleRio.AdHashMapRegist.get("appsFlyer").get("DevKey");
                                }
                            }

                            DalleRioLogUtil.i(TAG, "appsflyer启动方式：" + appASAAStrname);
                            DalleRioLogUtil.i(TAG, "取appsflyer数据：" + asaaststrData_appfly);
                            // Tracking is sent only when a key was found. The key is set on
                            // AppsFlyerLib before sendTracking, which gets the application
                            // context.
                            if(!asaaststrData_appfly.equals("")){
                                AppsFlyerLib.setAppsFlyerKey(asaaststrData_appfly);
                                AppsFlyerLib.sendTracking(context.getApplicationContext());
                            }
                            break;
                        case 102:
                            String asaaststrData_chartboost="";
                            String appASAAName = (String) msg.obj;
                            String chartAppSignature = "";
                            // Chartboost needs both an AppId and an AppSignature. On the open path
                            // both come from the "chartboost" entry of AdHashMapOpen or, failing
                            // that, from "number1" and "number2" of the default union config row.
                            if(appASAAName.equals(DalleRio.ActionNameOpen)){
                                if(DalleRio.AdHashMapOpen!=null&&DalleRio.AdHashMapOpen.containsKey("chartboost")&&DalleRio.AdHashMapOpen.get("chartboost").get("AppId") != null){
                                    asaaststrData_chartboost =DalleRio.AdHashMapOpen.get("chartboost").get("AppId");
                                    chartAppSignature = DalleRio.AdHashMapOpen.get("chartboost").get("AppSignature");
                                }
                                else {
                                    if (!DalleRio.db.isHaveColumn(DalleRioUnionConfig.segment,DalleRioUnionConfig.chartboost_channel)){
                                        HashMap mapASA =DalleRio.db.select_defaultunionConfig_allvalue(DalleRioUnionConfig.segment,DalleRioUnionConfig.chartboost_channel);

                                        asaaststrData_chartboost =mapASA.get("number1").toString();
                                        chartAppSignature = mapASA.get("number2").toString();
                                        DalleRioLogUtil.i(TAG,"从数据库取chartboost数据appId："+mapASA.get("number1").toString());
                                        DalleRioLogUtil.i(TAG,"从数据库取chartboost数据AppSignature："+mapASA.get("number2").toString());
                                    }
                                }

                            }
                            else if(appASAAName.equals(DalleRio.ActionNameAutoRegist)){
                                if(DalleRio.AdHashMapAutoRegist!=null&&DalleRio.AdHashMapAutoRegist.containsKey("chartboost")&&DalleRio.AdHashMapAutoRegist.get("chartboost").get("AppId") != null){
                                    asaaststrData_chartboost =DalleRio.AdHashMapAutoRegist.get("chartboost").get("AppId");
                                    chartAppSignature = DalleRio.AdHashMapAutoRegist.get("chartboost").get("AppSignature");
                                }
                            }
                            else if(appASAAName.equals(DalleRio.ActionNameRegist)){
                                if(DalleRio.AdHashMapRegist!=null&&DalleRio.AdHashMapRegist.containsKey("chartboost")&&DalleRio.AdHashMapRegist.get("chartboost").get("AppId") != null){
                                    asaaststrData_chartboost =DalleRio.AdHashMapRegist.get("chartboost").get("AppId");
                                    chartAppSignature = DalleRio.AdHashMapRegist.get("chartboost").get("AppSignature");
                                }
                            }

                            DalleRioLogUtil.i(TAG, "chartboost启动方式：" + appASAAName);
                            DalleRioLogUtil.i(TAG, "取chartboost数据：" + asaaststrData_chartboost);
                            DalleRioLogUtil.i(TAG, "取chartboost数据：" + chartAppSignature);
                            // Chartboost is started only when both values are non-empty. onCreate
                            // and onStart are then called by hand in that order, and the "Game
                            // Init" interstitial is shown last. Every call casts the captured
                            // context to Activity.
                            if(!asaaststrData_chartboost.equals("") && !chartAppSignature.equals("")){
                                Chartboost.startWithAppId((Activity) context, asaaststrData_chartboost, chartAppSignature);
                                Chartboost.setLoggingLevel(CBLogging.Level.ALL);
                                Chartboost.onCreate((Activity) context);
                                Chartboost.onStart((Activity) context);
                                DalleRioLogUtil.i(TAG, "onCreate onStart");
                                DalleRioLogUtil.i(TAG, "chartboost_thread_create:"
                                        + Thread.currentThread().getName());// output：main
                                // 交叉广告位置
                                Chartboost.showInterstitial("Game Init");

                                DalleRioLogUtil.i(TAG, "charboost 交叉广告位置  Game Init");
                            }
                            break;
                        case 112:
                            // Runs the purchase startup with the captured context. msg.obj is not
                            // read.
                            DalleRioInitStartup.gaeaGameinitStartUp(context);
                            break;
                        case 109:
                            /** 检查是否有MobileApp adertisment Id **/
                            if(!DalleRioAdstrack.MobileApp_conversionKey.equals("") && !DalleRioAdstrack.MobileApp_AdvertiserId.equals("")){
                                DalleRioLogUtil.i(TAG, "进入MobileApp的init()方法");
                                DalleRioLogUtil.i(TAG, "进入MobileApp.key:"+DalleRioAdstrack.MobileApp_conversionKey);
                                DalleRioLogUtil.i(TAG, "进入MobileApp.AdvertiserId:"+DalleRioAdstrack.MobileApp_AdvertiserId);
                                Tune.init(context.getApplicationContext(),DalleRioAdstrack.MobileApp_AdvertiserId,DalleRioAdstrack.MobileApp_conversionKey);
                                DalleRio.mobileAppTracker = Tune.getInstance();
                                // Posting 110 to this same handler queues it behind the current
                                // message. So identifier collection starts only after
                                // mobileAppTracker has been assigned above.
                                Message meg = new Message();
                                meg.what = 110;
                                DalleRio.DalleRioHandler.sendMessage(meg);
                            }

                            break;
                        case 110:
                            //设置AndroidId,DeviceId,MacAddress

							if(DalleRio.mobileAppTracker != null){
                                DalleRioLogUtil.i(TAG, "进入MobileApp的获取GoogleAd()方法");
                                // AdvertisingIdClient.getAdvertisingIdInfo blocks and throws
                                // IllegalStateException on the main thread, so the collection runs
                                // on a new thread. A 110 message that arrives while
                                // mobileAppTracker is null does nothing.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // On success the tracker receives the advertising id
                                            // with its limit-tracking flag, the Android id, the
                                            // local device id and, when available, the Wi-Fi MAC
                                            // address.
                                            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                                            DalleRio.mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
                                            DalleRioLogUtil.i(TAG,"googleId:"+adInfo.getId());
                                            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                                            DalleRio.mobileAppTracker.setAndroidId(androidId);
                                            DalleRioLogUtil.i(TAG, "AndroidId:"+androidId);
                                            String deviceId = DalleRioUtil.getLocalDeviceId(context);
                                            DalleRio.mobileAppTracker.setDeviceId(deviceId);
                                            DalleRioLogUtil.i(TAG, "deviceId:"+deviceId);

                                            try {
                                                // A missing Wi-Fi service or connection info throws
                                                // NullPointerException. It is caught here so the
                                                // identifiers already set are kept.
                                                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                                                String macAddress = wifiManager.getConnectionInfo().getMacAddress();
                                                DalleRio.mobileAppTracker.setMacAddress(macAddress);
                                                DalleRioLogUtil.i(TAG, "MacAddress:" + macAddress);
                                            } catch (NullPointerException ne) {
                                                DalleRioLogUtil.i(TAG, "MacAddress:NULL");
                                            }
                                        } catch (GooglePlayServicesRepairableException e) {
                                            DalleRio.mobileAppTracker.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                                            DalleRioLogUtil.i(TAG, "AndroidId:" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            DalleRio.mobileAppTracker.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                                            DalleRioLogUtil.i(TAG, "AndroidId:" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                                            e.printStackTrace();
                                        } catch (IllegalStateException e) {
                                            DalleRio.mobileAppTracker.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                                            DalleRioLogUtil.i(TAG, "AndroidId:" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                                            e.printStackTrace();
                                        } catch (GooglePlayServicesNotAvailableException e) {
                                            DalleRio.mobileAppTracker.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                                            DalleRioLogUtil.i(TAG, "AndroidId:" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                                            e.printStackTrace();
                                        }
                                        /**
                                         *  获取延迟深度链接, 设置来源url
                                         */
                                        try {

                                            // The deferred app link result arrives in a callback.
                                            // When one is present, its target URI becomes the
                                            // tracker's referral URL. The thread does not wait for
                                            // this callback before posting 111.
                                            AppLinkData.fetchDeferredAppLinkData(context,
                                                    new AppLinkData.CompletionHandler() {
                                                        @Override
                                                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                                                            if (appLinkData != null) {
                                                                Uri targetUri = appLinkData.getTargetUri();
                                                                DalleRioLogUtil.i(TAG, "targetUri=============>" + targetUri);
                                                                DalleRio.mobileAppTracker.setReferralUrl(targetUri.toString());
                                                            }
                                                        }
                                                    });
                                        } catch (Exception pe) {
                                            pe.printStackTrace();
                                        }
                                        // After the identifiers are set, the background thread
                                        // hands off to the resume handler with code 111.
                                        // DalleRioResume_HandlerManage must therefore have been
                                        // called before this point, or DalleRioHandlerResume is
                                        // still null.
                                        Message meg = new Message();
                                        meg.what = 111;
                                        DalleRio.DalleRioHandlerResume.sendMessage(meg);
                                    }
                                }).start();
                            }

                            break;
                        default:
                            break;
                    }

                }
            };
        }
    }

    /**
     * Builds the resume-time handler. The no-argument Handler constructor binds to the calling
     * thread's Looper, so this must be called on a thread that has one, and its messages run on
     * that thread. Code 111 reaches it from the background thread of code 110.
     */
    public static void DalleRioResume_HandlerManage(final Context context) {
        if (DalleRio.DalleRioHandlerResume == null) {
            DalleRio.DalleRioHandlerResume = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 106:
                            try {
                                // Facebook is initialised and app activation logged only when
                                // DalleRioAdstrack.ADKey_fb is non-null. Exceptions from either
                                // call are printed and swallowed.
                                if(DalleRioAdstrack.ADKey_fb != null){
                                    FacebookSdk.sdkInitialize(context);
                                    AppEventsLogger.activateApp(context);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        case 111:

                            // Skipped until code 109 has created the tracker. Otherwise referral
                            // sources are taken from the captured context cast to Activity, and
                            // then a session is measured.
                            if(DalleRio.mobileAppTracker != null){
                                DalleRioLogUtil.i(TAG, "进入MobileApp的onResume()方法");
                                DalleRio.mobileAppTracker.setReferralSources((Activity)context);
                                DalleRio.mobileAppTracker.measureSession();
                            }

                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * Builds the start-time handler, which is bound like the resume handler to the calling
     * thread's Looper. Its only code, 103, calls Chartboost.onStart again for the captured
     * context.
     */
    public static void DalleRioStart_HandlerManage(final Context context) {
        if (DalleRio.DalleRioHandlerStart == null) {
            DalleRio.DalleRioHandlerStart = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 103:
                            try {
                                // Only AdHashMapOpen is checked here. A Chartboost setup that code
                                // 102 took from the database fallback therefore gets no onStart
                                // from this case. A ClassCastException from a non-Activity context
                                // is caught below.
                                if(DalleRio.AdHashMapOpen!=null&&DalleRio.AdHashMapOpen.containsKey("chartboost")&&DalleRio.AdHashMapOpen.get("chartboost").get("AppId") != null){
                                    Chartboost.onStart((Activity) context);
                                    DalleRioLogUtil.i(TAG, "onstart执行");
                                    DalleRioLogUtil.i(TAG, "chartboost_thread_start:"
                                            + Thread.currentThread().getName());// output：main
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }
}
