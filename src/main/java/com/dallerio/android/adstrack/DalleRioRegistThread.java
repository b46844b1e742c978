/*
 * Fetches the ads configuration from the server on a worker thread and spreads the result into
 * shared static state. run posts the request, checks the numeric code, then parses the inner info
 * JSON. It walks a fixed list of provider keys in order; each one present fills a fresh string
 * map, some values also go to static fields of DalleRioAdstrack, and several keys queue a numbered
 * Message on DalleRio.DalleRioHandler. After the latch is counted down, a zero count lets this
 * thread also send start and resume messages that depend on the "chartboost" and "facebook" maps.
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
 * Posts the ads configuration request, parses the reply and stores each provider's settings in
 * DalleRio.AdHashMapRegist or in static fields of DalleRioAdstrack. It then notifies the handlers
 * and counts down the shared latch.
 */
public class DalleRioRegistThread extends Thread {
    /**
     * Shared with other threads that wait on or count down the same latch. run counts it down
     * exactly once, in the finally block, and reads its count afterwards to decide whether to send
     * the closing messages.
     */
    private CountDownLatch countDownLatch;

    private static String  TAG                = "DalleRioRegistThread";

    /**
     * The latch must be non-null, since the finally block in run calls countDown on it
     * unconditionally.
     */
    public DalleRioRegistThread(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }

    /**
     * Exceptions from the request or from parsing end the parsing early but still reach the
     * finally block. Provider entries already put into AdHashMapRegist before the failure stay
     * there.
     */
    public void run() {
        // The start and end times go to standard output through System.out, separate from
        // DalleRioLogUtil, and carry the thread name from Thread.getName.
        System.out.println(super.getName() + "DalleRioRegistThread线程开始" + "  "
                           + System.currentTimeMillis());
        try {
            // A null bundle would throw here, inside the try, so the error is swallowed and the
            // latch is still released.
            DalleRioLogUtil.i(TAG, DalleRioAdstrack.bundle.toString());
            // The request body is DalleRioAdstrack.bundle, so that bundle must be filled before
            // this thread starts.
            String result = DalleRioUtil.openUrl(DalleRio.ADS_CONFIGURATION,
                                               "POST", DalleRioAdstrack.bundle,  "");
            DalleRioLogUtil.i(TAG, result);
            // A reply that is not a JSON object, or one missing "code" or "info", throws
            // JSONException and jumps straight to the catch. In that case nothing is stored.
            JSONObject response = new JSONObject(result);
            // The code is read as a string and converted with Integer.parseInt below, so a
            // non-numeric code throws NumberFormatException, which the catch also absorbs.
            String code = response.getString("code");
            String info = response.getString("info");
            DalleRioLogUtil.i(TAG, "ad_info_code:" + code);
            DalleRioLogUtil.i(TAG, "ad_info_info:" + info);

            // Only code 0 leads to parsing. For example, a reply with code "1" skips every
            // provider block and goes directly to the finally block.
            if (Integer.parseInt(code) == 0) {
                // info is parsed a second time as JSON, so its text must itself be a JSON object.
                JSONObject infoObject = new JSONObject(info);
                // The map variable is reused, but each block assigns a new HashMap before filling
                // it. Maps stored by earlier blocks are therefore never changed by later ones.
                HashMap<String, String>  map;
                // isNull is true both when the key is absent and when it maps to JSON null, so
                // either case skips that provider. The blocks run in this fixed order, and a
                // missing sub-key in one block stops every block after it.
                if (!infoObject.isNull("weibo")) {
                    /** sina weibo */
                    JSONObject weibo = infoObject
                                                                .getJSONObject("weibo");
                    DalleRioLogUtil.i(TAG, weibo + "");
                    if (weibo != null) {
                        // The key is read here only for logging and read again when the map is
                        // built. The secret is logged masked.
                        String key = weibo.getString("key");
                        DalleRioLogUtil.i(TAG, "sinakey:" + key);
                        DalleRioLogUtil.i(TAG, "sina_secret:***");
                        String callbackUrl = weibo
                                                        .getString("callbackurl");
                        DalleRioLogUtil.i(TAG, "sina_callbackurl:" + callbackUrl);

                        // All three of "key", "secret" and "callbackurl" are required. getString
                        // throws on a missing one, and then no "weibo" entry is stored.
                        map = new HashMap<String, String>();
                        map.put("key", weibo.getString("key"));
                        map.put("secret",
                                         weibo.getString("secret"));
                        map.put("callbackurl",
                                         weibo.getString("callbackurl"));
                        // put replaces any earlier "weibo" entry, so a later run overwrites the
                        // settings of an earlier one.
                        DalleRio.AdHashMapRegist.put("weibo", map);

                    }
                }

                /** tencent weibo */
                if (!infoObject.isNull("tencentweibo")) {
                    JSONObject tencentWeibo = infoObject
                                                                   .getJSONObject("tencentweibo");
                    if (tencentWeibo != null) {

                        // Same shape as the "weibo" block: the same three required fields, stored
                        // under "tencentweibo".
                        String key = tencentWeibo.getString("key");
                        DalleRioLogUtil.i(TAG, "qqweibo_key:"
                                    + key);
                        DalleRioLogUtil.i(TAG, "qqweibo_secret:***");
                        String callbackUrl = tencentWeibo
                                                         .getString("callbackurl");
                        DalleRioLogUtil.i(TAG, "qqweibo_callbackurl:"
                                    + callbackUrl);

                        map = new HashMap<String, String>();
                        map.put("key", tencentWeibo.getString("key"));
                        map.put("secret",
                                         tencentWeibo.getString("secret"));
                        map.put("callbackurl",
                                         tencentWeibo.getString("callbackurl"));
                        DalleRio.AdHashMapRegist.put("tencentweibo", map);

                    }
                }

                /** googleplus info */
                if (!infoObject.isNull("googleplus")) {
                    JSONObject googlePlus = infoObject
                                                                   .getJSONObject("googleplus");
                    DalleRioLogUtil.i(TAG, googlePlus + "");

                    if (googlePlus != null) {
                        // The googleplus values are kept twice: in static fields of
                        // DalleRioAdstrack and in the googleplus map.
                        DalleRioAdstrack.googleClientId = googlePlus
                                    .getString("googleClientId");
                        DalleRioAdstrack.googleApiKey = googlePlus
                                    .getString("googleApiKey");

                        DalleRioLogUtil.i(TAG, "googleClientId:"
                                    + googlePlus.getString("googleClientId"));
                        DalleRioLogUtil.i(TAG, "googleApiKey:" + googlePlus.getString("googleApiKey"));
                        // The map uses the same field names as the JSON, so readers of the map
                        // look up "googleClientId" and "googleApiKey" exactly.
                        map = new HashMap<String, String>();
                        map.put("googleClientId",
                                         googlePlus.getString("googleClientId"));
                        map.put("googleApiKey",
                                         googlePlus.getString("googleApiKey"));
                        // Stored only after both static fields have been assigned. If
                        // "googleApiKey" is missing, googleClientId may already hold the new value
                        // while no map is stored.
                        DalleRio.AdHashMapRegist.put("googleplus", map);

                    }
                }
                /** qq info */
                if (!infoObject.isNull("qq")) {
                    JSONObject qq = infoObject
                                                                  .getJSONObject("qq");
                    DalleRioLogUtil.i(TAG, qq + "");

                    if (qq != null) {
                        // "key" and "secret" are required here, but "callbackurl" is optional.
                        DalleRioAdstrack.qq_key = qq.getString("key");
                        DalleRioAdstrack.qq_secret = qq
                                    .getString("secret");

                        // The static callback field is assigned only when the reply has one, so
                        // otherwise it keeps any earlier value. For example,
                        // {"key":"k","secret":"s"} leaves qq_callbackurl unchanged while the map
                        // gets null.
                        if (qq.has("callbackurl"))
                            DalleRioAdstrack.qq_callbackurl = qq
                                    .getString("callbackurl");

                        DalleRioLogUtil.i(TAG, "qq_key:"
                                    + qq.getString("key"));
                        DalleRioLogUtil.i(TAG, "qq_secret:***");
                        DalleRioLogUtil.i(TAG, "qq_callbackurl:" + qq.optString("callbackurl", null));
                        map = new HashMap<String, String>();
                        map.put("key", qq.getString("key"));
                        map.put("secret",
                                         qq.getString("secret"));
                        map.put("callbackurl",
                                         qq.optString("callbackurl", null));
                        DalleRio.AdHashMapRegist.put("qq", map);

                    }
                }
                /** twitter info */
                if (!infoObject.isNull("twitter")) {
                    // Unlike the blocks above, there is no null check here. The logging lines read
                    // "oauthConsumerKey" and "oauthCallback" first, so a missing one throws before
                    // any map is built.
                    JSONObject twitter = infoObject
                                                                  .getJSONObject("twitter");
                    DalleRioLogUtil
                                         .i(TAG, "oauthConsumerKey_twitter:"
                                                     + twitter
                                                                       .getString("oauthConsumerKey"));
                    DalleRioLogUtil
                                         .i(TAG, "oauthConsumerSecret_twitter:***");
                    DalleRioLogUtil
                                         .i(TAG, "oauthCallback_twitter:"
                                                     + twitter
                                                                       .getString("oauthCallback"));

                    // The three values are read from the JSON again rather than reused from the
                    // logging calls.
                    map = new HashMap<String, String>();
                    map.put("oauthConsumerKey",
                                     twitter.getString("oauthConsumerKey"));
                    map.put("oauthConsumerSecret", twitter.getString("oauthConsumerSecret"));
                    map.put("oauthCallback", twitter.getString("oauthCallback"));
                    DalleRio.AdHashMapRegist.put("twitter", map);

                }

                /** google_play */
                if (!infoObject.isNull("googleplay")) {
                    JSONObject googlePlay = infoObject
                                                                  .getJSONObject("googleplay");
                    DalleRioLogUtil.i(TAG, "google_play_key:"
                                + googlePlay.getString("key"));

                    map = new HashMap<String, String>();
                    // Only the single "key" field is required and stored.
                    map.put("key", googlePlay.getString("key"));
                    DalleRio.AdHashMapRegist.put("googleplay", map);
                }

                /** vpon */
                if (!infoObject.isNull("vpon")) {
                    JSONObject vpon = infoObject
                                                                  .getJSONObject("vpon");
                    DalleRioLogUtil
                                     .i(TAG, "vpon_id:"
                                                 + vpon
                                                                   .getString("GoalId"));

                    map = new HashMap<String, String>();
                    // The map is put into AdHashMapRegist before the message is sent, so the entry
                    // already exists when message 100 is queued.
                    map.put("GoalId", vpon.getString("GoalId"));
                    DalleRio.AdHashMapRegist.put("vpon", map);

                    // A new Message object is created for each send. Most provider messages carry
                    // DalleRio.ActionNameRegist as obj, and the numeric what value distinguishes
                    // them.
                    Message message = new Message();
                    message.what = 100;
                    message.obj = DalleRio.ActionNameRegist;
                    DalleRio.DalleRioHandler.sendMessage(message);

                }

                /** appsFlyer */
                if (!infoObject.isNull("appsFlyer")) {
                    JSONObject appsFlyer = infoObject
                                                                  .getJSONObject("appsFlyer");
                    DalleRioLogUtil.i(TAG, "appsflyer_id:"
                                + appsFlyer.getString("DevKey"));
                    map = new HashMap<String, String>();
                    // Same order as the block above: the map is stored under "appsFlyer", then
                    // message 101 is queued.
                    map.put("DevKey", appsFlyer.getString("DevKey"));
                    DalleRio.AdHashMapRegist.put("appsFlyer", map);
                    Message message = new Message();
                    message.what = 101;
                    message.obj = DalleRio.ActionNameRegist;
                    DalleRio.DalleRioHandler.sendMessage(message);
                }

                /** chartboost */
                if (!infoObject.isNull("chartboost")) {
                    JSONObject chartboost = infoObject
                                                                   .getJSONObject("chartboost");
                    DalleRioLogUtil.i(TAG, "chartboost_appid:"
                                + chartboost.getString("AppId"));
                    DalleRioLogUtil.i(TAG, "chartboost_AppSignature:***");
                    map = new HashMap<String, String>();
                    // Both "AppId" and "AppSignature" are stored. The closing check after the
                    // latch reads the same two names before sending message 103.
                    map.put("AppId", chartboost.getString("AppId"));
                    map.put("AppSignature",
                                     chartboost.getString("AppSignature"));
                    DalleRio.AdHashMapRegist.put("chartboost", map);
                    Message message = new Message();
                    message.what = 102;
                    message.obj = DalleRio.ActionNameRegist;
                    DalleRio.DalleRioHandler.sendMessage(message);
                }

                // No logging is done for this provider. Both "conversionKey" and "AdvertiserId"
                // are required before the entry and message 109 are added.
                if (!infoObject.isNull("MobileApp")) {
                    JSONObject mobileApp = infoObject
                                                                   .getJSONObject("MobileApp");

                    map = new HashMap<String, String>();
                    map.put("conversionKey",
                                     mobileApp.getString("conversionKey"));
                    map.put("AdvertiserId",
                                     mobileApp.getString("AdvertiserId"));
                    DalleRio.AdHashMapRegist.put("MobileApp", map);
                    Message message = new Message();
                    message.what = 109;
                    message.obj = DalleRio.ActionNameRegist;
                    DalleRio.DalleRioHandler.sendMessage(message);
                }

                /** facebook */
                if (!infoObject.isNull("facebook")) {
                    // No message is sent while parsing this provider. Its "ADKey" is used only
                    // after the latch reaches zero, to decide on message 106.
                    JSONObject facebook = infoObject
                                                               .getJSONObject("facebook");
                    DalleRioLogUtil.i(TAG, "facebook_appid:"
                                + facebook.getString("AppId"));
                    DalleRioLogUtil.i(TAG, "facebook_APPSecret:***");
                    DalleRioLogUtil.i(TAG, "facebook_callbackurl:"
                                + facebook.getString("Appcallbackurl"));
                    DalleRioLogUtil.i(TAG, "facebook_ADKey:"
                                + facebook.getString("ADKey"));
                    // All four fields are required. Note that the map key "AppSecret" matches the
                    // JSON name, not the "APPSecret" spelling in the log line.
                    map = new HashMap<String, String>();
                    map.put("AppId", facebook.getString("AppId"));
                    map.put("AppSecret", facebook.getString("AppSecret"));
                    map.put("Appcallbackurl",
                                     facebook.getString("Appcallbackurl"));
                    map.put("ADKey", facebook.getString("ADKey"));
                    DalleRio.AdHashMapRegist.put("facebook", map);
                }

                /** Mobogenie */
                if (!infoObject.isNull("Mobogenie")) {
                    JSONObject mobogenie = infoObject
                                                           .getJSONObject("Mobogenie");
                    DalleRioLogUtil.i(TAG, "Mobogenie_appid:"
                                + mobogenie.getString("MobogenieId"));
                    map = new HashMap<String, String>();
                    map.put("MobogenieId", mobogenie.getString("MobogenieId"));
                    DalleRio.AdHashMapRegist.put("Mobogenie", map);
                    // Unlike most provider messages, message 107 carries no obj.
                    Message message = new Message();
                    message.what = 107;
                    DalleRio.DalleRioHandler.sendMessage(message);
                }

                /** inmobi */
                if (!infoObject.isNull("inmobi")) {
                    JSONObject inmobi = infoObject
                                                                   .getJSONObject("inmobi");
                    DalleRioLogUtil.i(TAG, "inmobi_appId:"
                                + inmobi.getString("AppId"));

                    map = new HashMap<String, String>();
                    // Only "AppId" is required and stored, followed by message 104 with the usual
                    // obj.
                    map.put("AppId", inmobi.getString("AppId"));
                    DalleRio.AdHashMapRegist.put("inmobi", map);
                    Message message = new Message();
                    message.what = 104;
                    message.obj = DalleRio.ActionNameRegist;
                    DalleRio.DalleRioHandler.sendMessage(message);
                }

                /** Avazu */
                if (!infoObject.isNull("avazu")) {
                    JSONObject avazu = infoObject
                                                                   .getJSONObject("avazu");
                    DalleRioLogUtil.i(TAG, "uniqID:"
                                + avazu.getString("uniqID"));
                    map = new HashMap<String, String>();
                    // The JSON key is lowercase "avazu", but the entry is stored under "Avazu".
                    // Lookups in AdHashMapRegist must use the capitalized name.
                    map.put("uniqID", avazu.getString("uniqID"));
                    DalleRio.AdHashMapRegist.put("Avazu", map);
                    Message message = new Message();
                    message.what = 105;
                    message.obj = DalleRio.ActionNameRegist;
                    DalleRio.DalleRioHandler.sendMessage(message);
                }

                /** float */
                if (!infoObject.isNull("floatUrl")) {
                    // The float URLs go only to static fields of DalleRioAdstrack. No map is
                    // stored for them.
                    JSONObject floatUrl = infoObject
                                                                   .getJSONObject("floatUrl");
                    // If "floatHomeUrl" is missing, game_facebook_url has already been overwritten
                    // and game_home_url keeps its old value.
                    DalleRioAdstrack.game_facebook_url = floatUrl
                                .getString("floatBookUrl");
                    DalleRioAdstrack.game_home_url = floatUrl.getString("floatHomeUrl");
                    DalleRioLogUtil.i(TAG, "game_facebook_url:" + DalleRioAdstrack.game_facebook_url);
                    DalleRioLogUtil.i(TAG, "game_Home_url:" + DalleRioAdstrack.game_home_url);
                }

                /** dallerio version */
                if (!infoObject.isNull("gaea_version")) {
                    JSONObject gaeaVersion = infoObject
                                                                   .getJSONObject("gaea_version");
                    // Both "latest_version" and "down_url" are required. A missing down_url leaves
                    // latest_version updated and sends no message.
                    DalleRioAdstrack.latest_version = gaeaVersion
                                    .getString("latest_version");
                    DalleRioAdstrack.down_url = gaeaVersion.getString("down_url");

                    DalleRioLogUtil.i(TAG, "latest_version:" + DalleRioAdstrack.latest_version);
                    DalleRioLogUtil.i(TAG, "down_url:" + DalleRioAdstrack.down_url);
                    Message message = new Message();
                    message.what = 6;
                    // sendMessageAtFrontOfQueue puts the version message (code 6) ahead of every
                    // message already queued on DalleRioHandler, including the ones sent above.
                    DalleRio.DalleRioHandler.sendMessageAtFrontOfQueue(message);
                }

                /** android_product_id */
                if (!infoObject.isNull("android_product_id")) {
                    JSONObject productIds = infoObject
                                                                   .getJSONObject("android_product_id");

                    DalleRioLogUtil.i(TAG, "开始解析android_product_id");

                    // Only the keys of this object are used, and their values are ignored. For
                    // example, {"sku_a":1,"sku_b":2} adds "sku_a" and then "sku_b", in the
                    // iterator's order.
                    Iterator<?> keys = productIds.keys();
                    while (keys.hasNext()) {
                        Object item = keys.next();
                        String skuItem = item.toString();
                        DalleRioLogUtil.i(TAG, "商品Item：" + skuItem);
                        // add is called once per key on each run, so a second run adds the same
                        // ids again. Whether repeats are kept depends on the type of GAEASkuItems.
                        DalleRioAdstrack.GAEASkuItems.add(skuItem);
                    }
                    // Message 112 is sent only after every key has been added, and like 107 it
                    // carries no obj.
                    Message message = new Message();
                    message.what = 112;
                    DalleRio.DalleRioHandler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            // failures are swallowed; the latch is released in finally
        } finally {
            // Runs on success, on failure and on a non-zero code alike. A thread blocked in await
            // on this latch is therefore released even if the request fails.
            countDownLatch.countDown();
        }

        // The end message is printed in every case, including after a caught failure.
        System.out.println(super.getName() + "AutoRegist_ad线程结束"
                + "  " + System.currentTimeMillis());
        // The count is read after this thread's own countDown. For example, with a latch of 2
        // where this thread counts down first, getCount returns 1 and this block is skipped. The
        // closing messages then depend on the remaining count-down.
        if ((int) countDownLatch.getCount() == 0) {
            DalleRioLogUtil.i(TAG, "AutoRegist_ad需要开始进入到chartboost和fb的广告");

            // Both AppId and AppSignature must be present before the start message is sent. This
            // goes to DalleRioHandlerStart as code 103, separate from the code 102 message sent
            // while parsing.
            if (DalleRio.AdHashMapRegist.containsKey("chartboost") && DalleRio.AdHashMapRegist.get("chartboost").get("AppId") != null && DalleRio.AdHashMapRegist.get("chartboost").get("AppSignature") != null) {
                System.out.println(super.getName() + "chartboost线程开始"
                            + "  " + System.currentTimeMillis());
                DalleRioLogUtil
                             .i(TAG, "chartboost_Appid:"
                                         + DalleRio.AdHashMapRegist.get("chartboost")
                                                                                     .get("AppId"));
                DalleRioLogUtil
                             .i(TAG, "chartboost_AppSignature:***");

                // Message 103 goes to DalleRioHandlerStart, a different handler from the one used
                // while parsing, and carries the same ActionNameRegist obj.
                Message message = new Message();
                message.what = 103;
                message.obj = DalleRio.ActionNameRegist;
                DalleRio.DalleRioHandlerStart.sendMessage(message);
            }

            // DalleRioHandlerResume can be null, so it is checked before sending. Without it, a
            // null handler would throw here, outside the try block.
            if (DalleRio.AdHashMapRegist.containsKey("facebook")
                    && DalleRio.AdHashMapRegist.get("facebook").get("ADKey") != null
                    && DalleRio.DalleRioHandlerResume != null) {
                // Message 106 carries no obj. It is sent only when the "facebook" map exists with
                // a non-null "ADKey" and the resume handler has been set.
                Message message = new Message();
                message.what = 106;
                DalleRio.DalleRioHandlerResume.sendMessage(message);

            }

        }

    }

}
