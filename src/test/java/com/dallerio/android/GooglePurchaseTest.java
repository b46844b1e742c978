/*
 * Runs Google Play purchases end to end against local fakes: the billing service, the publisher
 * and GATA servers, and the Play Store host. start() resets their shared statics, launches the
 * Unity activity, initialises the SDK and logs in, and waits until the SKU's details are loaded.
 * Each test then starts a purchase as Unity would, brings up the pay activity and finishes the
 * store's buy screen. It checks what PayRoutes recorded, the messages sent to Unity, and GATA's
 * recharge rows. Lost orders, the purchase log file and the web purchase page's JS bridge are
 * tested the same way.
 */
package com.dallerio.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.InAppBillingService;
import com.dallerio.android.activitygooglepurchase.DalleRioGooglePlayV3Activity;
import com.dallerio.android.webview.webpurchase.DalleRioWebviewPurchase;
import com.dw.Unity.ZxingUnityActivity;
import com.galdeno.DalleRioDBHelper;
import com.galdeno.DalleRioSharedPreferencesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quadatix.android.gatasdkbase.db.DBEventDao;
import com.talletra.sdk.ThirdPtf;
import com.unity3d.player.UnityPlayer;
import com.weldeza.DalleRioUserAgreementDialog;

import host.PlayStore;
import localserver.AccountServer;
import localserver.GataServer;
import localserver.LocalServer;
import localserver.PayRoutes;
import localserver.PublisherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Google Play purchases from the game's call to the server's delivery check. */
@RunWith(RobolectricTestRunner.class)
public class GooglePurchaseTest {
    /**
     * This is the one product that the fake billing service sells and that the config names; every
     * test buys it.
     */
    static final String SKU = "com.dallerio.gem60";
    ZxingUnityActivity launcher;
    AccountServer.Account user;
    Activity page;

    @Before
    public void start() throws Exception {
        InAppBillingService.reset();
        // The price is in micro units: 990000 / 1,000,000 = 0.99, which is the pay_amount the
        // delivery check receives.
        InAppBillingService.addProduct(SKU, "inapp", 990000, "USD", "60 gems", "A pouch of gems");
        PayRoutes.reset();
        // Set before the publisher server starts, so the SDK's init finds the SKU's name.
        PublisherServer.configure("", "android_product_id", "{\"" + SKU + "\":\"60 gems\"}");
        PublisherServer.start();
        GataServer.uploads.clear();
        GataServer.start();
        PlayStore.install();
        // statics an earlier test's app left: the database, the Play Games client, the preferences
        DalleRioDBHelper.Insatance = null;
        DalleRioGoogleGameService.dalleRioGoogleGameService = null;
        ReflectionHelpers.setStaticField(DalleRioSharedPreferencesUtil.class, "spInstance", null);
        GoogleApiClient.account = "player@example.com";
        launcher = Robolectric.buildActivity(ZxingUnityActivity.class).setup().get();
        ThirdPtf.mActivity = launcher;
        UnityPlayer.messages.clear();
        ThirdPtf.SDKInit();
        // Both conditions must hold: init's result message has arrived and the SKU's details are
        // in the SDK's map. lostOrderIsDeliveredOnceAtRelogin clears this map and waits on it
        // again.
        await(() -> UnityPlayer.messages.contains("ThirdPtfMgr|OnInitResult|0|")
                && DalleRio.GAEAGoogleSkuDetailsMap.containsKey(SKU));
        login();
        user = AccountServer.byId(DalleRio.LOGIN_AUTH_USERID);
        // Cleared after login so that each test sees only its own purchase messages.
        UnityPlayer.messages.clear();
    }

    /** ShowloginView as Unity calls it, accepting the user agreement that a first login shows. */
    static void login() throws InterruptedException {
        // The count is taken before the call so that the wait below notices one more success, even
        // when earlier logins left their own messages.
        long before = logins();
        ThirdPtf.ShowloginView();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog agreement = DalleRioUserAgreementDialog.userAgreementDialog;
        // The accept button is found by position, as the second child of the content's first child
        // group. A layout change there would break this click.
        if (agreement != null && agreement.isShowing()) {
            ((ViewGroup) ((ViewGroup) agreement.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        }
        await(() -> logins() > before);
        shadowOf(Looper.getMainLooper()).idle(); // the login's relogin replacement, posted before its result, runs now
    }

    static long logins() {
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.stream().filter(m -> m.startsWith("ThirdPtfMgr|OnLoginResult|0|")).count();
        }
    }

    @After
    public void stop() {
        LocalServer.stop();
        for (Looper looper : ShadowLooper.getAllLoopers()) { // the SDK's request threads loop on after their answer
            if (looper.getThread().getName().startsWith("Thread-")) looper.quitSafely();
        }
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 250 rounds of 20 ms, about 5 s, idling the main looper each round. The final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The pay screen that the purchase started, brought up. */
    public static Activity payScreen() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The pay activity is built from the started intent so it gets the purchase's extras;
        // setup runs it through create, start and resume.
        return Robolectric.buildActivity(DalleRioGooglePlayV3Activity.class, started).setup().get();
    }

    /** The store's buy screen, opened by the activity, ends. */
    public static void buy(Activity activity) throws InterruptedException {
        // Waits for the intent-sender request first, so the buy screen's intent has already been
        // recorded when the next started activity is read.
        await(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.vending.billing.PURCHASE", screen.getAction());
        PlayStore.finishBuy(activity);
    }

    /** GATA's recharge rows (item:status), in the agent's table or uploaded to its server. */
    List<String> recharges() {
        // Rows of dataType 3 are recharges. Their status is 0 after a paid purchase and 1 after a
        // canceled or refused one, as the tests below expect.
        List<String> rows = DBEventDao.getinstall(launcher).SelectAllData().stream().filter(e -> e.getDataType() == 3)
                .map(e -> e.getGoodsId() + ":" + e.getStatus()).collect(Collectors.toList());
        // A row may still be in the local table or already uploaded, so both places are read.
        for (JsonArray upload : GataServer.uploads) {
            for (JsonElement e : upload) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("dataType").getAsInt() == 3) rows.add(row.get("goodsId").getAsString() + ":" + row.get("status").getAsString());
            }
        }
        return rows;
    }

    static List<String> steps() {
        // Locks the list itself because request threads add marks while the test reads them.
        synchronized (PayRoutes.marks) {
            return PayRoutes.marks.stream().map(m -> m.get("payStatus")).collect(Collectors.toList());
        }
    }

    static List<Map<String, String>> requests(List<Map<String, String>> list, String orderId) {
        synchronized (list) {
            return list.stream().filter(m -> orderId.equals(m.get("orderId"))).collect(Collectors.toList());
        }
    }

    @Test
    public void paidPurchaseIsDeliveredAndReachesUnity() throws Exception {
        // Armed, the fake service ends the buy with a paid purchase. Unarmed, as in the next test,
        // the buy screen ends without one.
        InAppBillingService.armPurchase(SKU);
        // The fourth field, 2, comes back as the delivered order's server_id.
        ThirdPtf.Purchase("1,99," + SKU + ",2,3,Gems,x");
        Activity pay = payScreen();
        buy(pay);
        await(() -> UnityPlayer.messages.contains("ThirdPtfMgr|OnPayResult|0||0.0|0|"));
        // Exactly one order is delivered here, so the first value is that order.
        Map<String, String> order = PayRoutes.delivered.values().iterator().next();
        assertEquals(List.of(user.userId, SKU, "0.99", "USD", "2"),
                List.of(order.get("uid"), order.get("item"), order.get("pay_amount"), order.get("pay_currency"), order.get("server_id")));
        await(() -> recharges().contains(SKU + ":0"));
        await(() -> steps().containsAll(List.of("START", "GOOGLE_BEFORE_CONSUMEASYNC", "STORE_SUCCESS")));
        await(pay::isFinishing);
        // The local row is expected to be gone once consumption is done, leaving nothing for a
        // relogin to deliver again.
        assertEquals(0, DalleRio.db.select_googlepurchase_data().getCount()); // consumed: no lost order left
    }

    @Test
    public void canceledPurchaseEndsInFailureNotice() throws Exception {
        ThirdPtf.Purchase("1,99," + SKU + ",2,3,Gems,x");
        Activity pay = payScreen();
        buy(pay);
        await(() -> PayRoutes.callbacks.size() == 1);
        Map<String, String> notice = PayRoutes.callbacks.get(0);
        // With no purchase made, the failure notice carries placeholder orderId and item values
        // and code 104.
        assertEquals(List.of("no orderId", "no Sku", "104"), List.of(notice.get("orderId"), notice.get("item"), notice.get("code")));
        await(() -> recharges().contains(SKU + ":1"));
        assertTrue(PayRoutes.delivered.isEmpty());
        assertFalse(UnityPlayer.messages.stream().anyMatch(m -> m.contains("OnPayResult")));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void ownedSkuIsDeliveredInsteadOfBoughtAgain() throws Exception {
        // The SKU is already owned in the fake service, so the SDK delivers that order without
        // opening a buy screen. The null intent-sender request below confirms that.
        String orderId = InAppBillingService.armOwned(launcher.getPackageName(), SKU);
        ThirdPtf.Purchase("1,99," + SKU + ",2,3,Gems,x");
        Activity pay = payScreen();
        await(() -> UnityPlayer.messages.contains("ThirdPtfMgr|OnPayResult|0||0.0|0|"));
        // Delivered orders are keyed by a prefix plus the store's orderId.
        assertEquals(SKU, PayRoutes.delivered.get("13:" + orderId).get("item"));
        assertEquals(null, shadowOf(pay).getLastIntentSenderRequest());
    }

    @Test
    public void refusedDeliveryIsReportedAndVerifiedWithGoogle() throws Exception {
        InAppBillingService.armPurchase(SKU);
        ThirdPtf.Purchase("1,99," + SKU + ",2,3,Gems,x");
        Activity pay = payScreen();
        AccountServer.login(user); // the account logged in elsewhere: this device's session is gone
        buy(pay);
        await(() -> PayRoutes.verifies.size() == 1);
        // The delivery check answers 101 because the session was replaced. The follow-up verify
        // uses the same purchase token, and the store answers it with code 0.
        Map<String, String> check = PayRoutes.callbacks.get(0);
        assertEquals("101", check.get("code"));
        assertEquals("0", PayRoutes.verifies.get(0).get("code")); // the store knows the purchase
        assertEquals(check.get("token"), PayRoutes.verifies.get(0).get("token"));
        await(() -> steps().contains("CHECK_ORDER_FAILED101") && recharges().contains(SKU + ":1"));
        assertTrue(PayRoutes.delivered.isEmpty());
    }

    @Test
    public void lostOrderIsDeliveredOnceAtRelogin() throws Exception {
        // An owned purchase plus the pending row it leaves stand for an order whose delivery never
        // finished.
        String orderId = InAppBillingService.armOwned(launcher.getPackageName(), SKU);
        // the row a purchase leaves until its consumption is done
        DalleRio.db.insert_googlepurchase_data(orderId, SKU, "2", "ext-7", user.userId, DalleRio.LOGIN_AUTH_TOKEN,
                DalleRio.GAME_ID, "USD", "0.99", DalleRio.UNION_ID, DalleRio.UNION_SUB_ID);
        // There are two logins: the first must deliver the lost order, and the second must find
        // nothing to send. The callback count for this orderId therefore stays at 1 through both.
        for (int login = 0; login < 2; login++) {
            DalleRio.GAEAGoogleSkuDetailsMap.clear();
            login();
            await(() -> DalleRio.GAEAGoogleSkuDetailsMap.containsKey(SKU) && requests(PayRoutes.callbacks, orderId).size() == 1);
        }
        // Gives a late second delivery time to arrive before the count is checked once more.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests(PayRoutes.callbacks, orderId).size());
        Map<String, String> order = PayRoutes.delivered.get("13:" + orderId);
        assertEquals(List.of("ext-7", "2", "0.99"), List.of(order.get("pay_ext"), order.get("server_id"), order.get("pay_amount")));
    }

    @Test
    public void purchaseLogGoesToTodaysFileAndUpOldDaysAreDropped() throws Exception {
        File dir = new File(launcher.getFilesDir(), "gaea_docs/pay_log");
        File old = new File(dir, "2020101_x_y_z.log");
        assertTrue(dir.mkdirs() && old.createNewFile());
        // Year, month and day are joined without zero padding, so a one-digit month or day adds a
        // single digit to the name.
        Calendar c = Calendar.getInstance(); // today, taken once before the call
        DalleRio.instaceManage.DalleRioPurchaseLogManage(launcher, "ext-3", "0.99", "USD", "2", SKU,
                launcher.getPackageName(), "GPA.1", "tok-1");
        String mac = DalleRioUtil.getLocalMacAddress(launcher), device = DalleRioUtil.getLocalDeviceId(launcher);
        String name = "" + c.get(Calendar.YEAR) + (c.get(Calendar.MONTH) + 1) + c.get(Calendar.DAY_OF_MONTH) + "_"
                + DalleRio.GAME_ID + "_" + (device != null ? device : mac) + "_" + mac + ".log";
        // Only today's file is left, because writing the log removes the older day's file.
        assertEquals(List.of(name), Arrays.stream(dir.list()).collect(Collectors.toList()));
        // Each upload is read as its field name, its file name, and its content. The content must
        // hold the item, package and order as the log writes them.
        await(() -> PayRoutes.uploads.stream().anyMatch(u -> u[0].equals("purchase_log_file") && u[1].equals(name)
                && u[2].contains("item:" + SKU + " ; package_name:" + launcher.getPackageName() + " ; orderId:GPA.1")));
    }

    /** Calls the page's JS bridge as the page's script does. */
    static void js(Object bridge, String method, Object... args) throws Exception {
        // Every declared method with the given name is invoked, so an overloaded name would be
        // called once per overload with the same arguments. An argument mismatch throws.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                // Bridge methods need not be public, so reflection is opened up before the call.
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
    }

    /** Opens the web purchase page; returns its JS bridge. */
    Object openWebPurchase(List<String> results) throws Exception {
        DalleRio.webPurchase(launcher, "ext-9", SKU, "2", (code, note) -> results.add(code + " " + note));
        page = Robolectric.buildActivity(DalleRioWebviewPurchase.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        WebView web = ReflectionHelpers.getField(page, "mWebView");
        String url = shadowOf(web).getLastLoadedUrl();
        // The page must carry the logged-in uid and token and jump to the mpay page.
        assertTrue(url.startsWith(PublisherServer.BASE + "/web/usercenter?uid=" + user.userId + "&token="
                + DalleRio.LOGIN_AUTH_TOKEN + "&jumpto=/pay/mpay&"));
        // The page is fetched from the local server to confirm that its script calls doGoogle on
        // the _script_2_java_ bridge with the item, sid and pay_ext.
        String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("\"item\":\"" + SKU + "\"") && html.contains("_script_2_java_.doGoogle(o.item, o.sid, o.pay_ext)"));
        return shadowOf(web).getJavascriptInterface("_script_2_java_");
    }

    @Test
    public void webPurchasePageRunsTheGoogleFlow() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>(); // the listener hears on request threads
        Object bridge = openWebPurchase(results);
        InAppBillingService.armPurchase(SKU);
        // The arguments are in the page script's order: item, sid, pay_ext.
        js(bridge, "doGoogle", SKU, "2", "ext-9");
        buy(page);
        // The success message is the SDK's own text, matched exactly.
        await(() -> results.contains("0 支付成功"));
        assertEquals("ext-9", PayRoutes.delivered.values().iterator().next().get("pay_ext"));
    }

    @Test
    public void webPageFinishAndCloseReachTheListener() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        Object bridge = openWebPurchase(results);
        // doFinish reports code 0 and doClose code 1, and they reach the listener in call order.
        js(bridge, "doFinish", "{\"oid\":\"w-1\",\"amount\":\"150\",\"currency\":\"TWD\"}");
        js(bridge, "doClose");
        assertEquals(List.of("0 cmd_finish", "1 cmd_close"), results);
    }
}
