/*
 * Runs two Tstore purchases of one SKU through StoreHost on channel 21. The first is made before
 * IapPlugin.arm, so it must not be delivered; arming makes the second succeed. The test then
 * checks that the single delivered order carries the channel, the configured app id, the logged-in
 * user and a receipt.
 */
package com.dallerio;

import com.skplanet.dodo.IapPlugin;

import localserver.AccountServer;
import localserver.PublisherServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.dallerio.StoreHost.until;
import static com.dallerio.StoreHost.delivered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A Tstore purchase, unpaid and armed, through the T store plugin and the delivery check. */
@RunWith(RobolectricTestRunner.class)
public class TstorePurchaseTest {
    /**
     * This runs after each test, even a failed one, so the server, the request threads and the
     * replaced crash handler never carry over into the next test.
     */
    @After
    public void stop() {
        StoreHost.stop();
    }

    @Test
    public void unpaidFailsArmedIsDeliveredWithItsReceipt() throws Exception {
        // The config is set before launch, which starts the server and then initialises the SDK.
        // The app id asserted below comes from this config.
        PublisherServer.configure("", "TStore", "{\"AppID\":\"OA00700001\"}");
        StoreHost.launch(21);
        AccountServer.Account user = StoreHost.login("t-1");
        StoreHost.purchase("gem1");
        StoreHost.confirm();
        // Only purchases of gem1 made after arming complete, so the first purchase and its confirm
        // above leave an unpaid order.
        IapPlugin.arm("gem1");
        StoreHost.purchase("gem1");
        StoreHost.confirm();
        assertTrue(until(StoreHost::paid));
        assertEquals(1, delivered().size()); // the unpaid one was not
        Map<String, String> order = delivered().get(0);
        assertEquals("21", order.get("cid"));
        assertEquals("OA00700001", order.get("appid"));
        assertEquals(user.userId, order.get("uid"));
        assertTrue(order.get("signdata").startsWith("receipt-"));
    }
}
