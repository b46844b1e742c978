/*
 * Tests Nstore payments end to end on a launch with cid 20, through the helpers pay, staleLogin
 * and lostOrders. Without NIAPHelper.armPayment the store answer counts as unpaid. owns reports an
 * unconsumed item, and lostOrders counts the rows kept for orders the server refused. The tests
 * check that a delivered item is consumed, that a refused one stays in the store and the table
 * until a later login delivers it, and that a bad signature keeps nothing.
 */
package com.dallerio;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.dallerio.android.DalleRio;
import com.dallerio.nstore.GaeaNstoreIapV2PaymentActivity;
import com.naver.android.appstore.iap.NIAPHelper;
import com.talletra.sdk.ThirdPtf;
import com.unity3d.player.UnityPlayer;

import localserver.AccountServer;
import localserver.PayRoutes;
import localserver.PublisherServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.dallerio.StoreHost.paid;
import static com.dallerio.StoreHost.until;
import static com.dallerio.StoreHost.delivered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nstore purchases (Naver IAP) and the replacement of an undelivered order at re-login. */
@RunWith(RobolectricTestRunner.class)
public class NstorePurchaseTest {
    @After
    public void stop() {
        StoreHost.stop();
    }

    /** Unity's purchase on an Nstore build: the user confirms, the payment screen opens the store's. */
    static GaeaNstoreIapV2PaymentActivity pay(String sku) throws Exception {
        // The purchase waits for the user's confirm. The payment screen it starts is then built by
        // hand from its intent, and the store screen that screen opens is answered with RESULT_OK
        // and an empty intent.
        StoreHost.purchase(sku);
        StoreHost.confirm();
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GaeaNstoreIapV2PaymentActivity payment = Robolectric.buildActivity(GaeaNstoreIapV2PaymentActivity.class, screen)
                .setup().get();
        assertTrue(until(() -> shadowOf(payment).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult store = shadowOf(payment).getNextStartedActivityForResult();
        shadowOf(payment).receiveResult(store.intent, Activity.RESULT_OK, new Intent());
        return payment;
    }

    static int lostOrders() {
        return DalleRio.db.select_lostOrders_data().getCount();
    }

    /** A login whose session the server then ends: its deliveries are refused. */
    static AccountServer.Account staleLogin(String device) {
        // The second server login is what makes the first session stale.
        AccountServer.Account a = StoreHost.login(device);
        AccountServer.login(a);
        return a;
    }

    @Test
    public void unpaidIsCancelledArmedIsDeliveredAndConsumed() throws Exception {
        StoreHost.launch(20);
        AccountServer.Account user = StoreHost.login("n-1");
        GaeaNstoreIapV2PaymentActivity unpaid = pay("gem1");
        // Unarmed, the screen finishes, the order is marked PAYMENT_CANCEL and nothing is kept as
        // lost.
        assertTrue(until(() -> unpaid.isFinishing()
                && PayRoutes.marks.stream().anyMatch(m -> "PAYMENT_CANCEL".equals(m.get("payStatus")))));
        assertEquals(0, lostOrders());
        NIAPHelper.armPayment("gem1");
        pay("gem1");
        // Paid and no longer owned means the item was consumed after delivery; cid 20 matches
        // launch(20).
        assertTrue(until(() -> paid() && !NIAPHelper.owns("gem1")));
        assertEquals(1, delivered().size());
        assertEquals("20", delivered().get(0).get("cid"));
        assertEquals(user.userId, delivered().get(0).get("uid"));
        assertEquals("gem1", delivered().get(0).get("item"));
        assertEquals(0, lostOrders());
    }

    @Test
    public void refusedOrderIsKeptAndReplacedAtRelogin() throws Exception {
        StoreHost.launch(20);
        AccountServer.Account user = staleLogin("n-2");
        NIAPHelper.armPayment("gem1");
        // The stale session's delivery is refused, so the item stays owned and one lost order is
        // stored.
        assertTrue(until(pay("gem1")::isFinishing));
        assertFalse(paid());
        assertTrue(delivered().isEmpty());
        assertEquals(1, lostOrders());
        assertTrue(NIAPHelper.owns("gem1"));

        // With a fresh token, message 18 retries the kept order. The item is consumed and
        // delivered to the same user, and the table empties.
        DalleRio.LOGIN_AUTH_TOKEN = AccountServer.login(user); // logs in again: the login's message 18
        DalleRio.DalleRioHandler.sendEmptyMessage(18);
        assertTrue(until(() -> !NIAPHelper.owns("gem1")));
        assertEquals(1, delivered().size());
        assertEquals(user.userId, delivered().get(0).get("uid"));
        assertEquals(0, lostOrders());
    }

    @Test
    public void anotherUsersOwnedPurchaseIsLeftAlone() throws Exception {
        StoreHost.launch(20);
        staleLogin("n-3");
        NIAPHelper.armPayment("gem1");
        assertTrue(until(pay("gem1")::isFinishing));
        AccountServer.Account other = StoreHost.login("n-4");
        NIAPHelper.armPayment("gem1");
        pay("gem1");
        assertTrue(until(StoreHost::paid));
        assertEquals(other.userId, delivered().get(0).get("uid"));
        // The second user's purchase is delivered to them, while the first user's owned item and
        // its lost row stay untouched.
        assertTrue(NIAPHelper.owns("gem1")); // the first user's, still undelivered
        assertEquals(1, lostOrders());
    }

    @Test
    public void purchaseSignedForAnotherKeyIsRefused() throws Exception {
        StoreHost.launch(20);
        PublisherServer.configure("", "NStore", "{\"BASE64_PUBLIC_KEY\":\"" + InAppBillingService.publicKey() + "\"}");
        // The list is cleared so the contains check can only match the new OnInitResult.
        UnityPlayer.messages.clear();
        ThirdPtf.SDKInit(); // the server's config now holds another app's key
        assertTrue(until(() -> UnityPlayer.messages.contains("ThirdPtfMgr|OnInitResult|0|")));
        StoreHost.login("n-5");
        NIAPHelper.armPayment("gem1");
        assertTrue(until(pay("gem1")::isFinishing));
        // The store answer is refused on its signature, so nothing is paid, delivered or kept as
        // lost.
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("signature"));
        assertFalse(paid());
        assertTrue(delivered().isEmpty());
        assertEquals(0, lostOrders());
    }
}
