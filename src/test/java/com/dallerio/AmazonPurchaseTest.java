/*
 * Runs an Amazon build end to end against local servers. It launches with cid 23, logs in through
 * ThirdPtf, then buys gem1 once unarmed and once armed.
 */
package com.dallerio;

import com.amazon.sdktestclient.command.CommandBroker;
import com.dallerio.android.DalleRio;
import com.galdeno.DalleRioSharedPreferencesUtil;
import com.talletra.sdk.ThirdPtf;
import com.unity3d.player.UnityPlayer;

import localserver.AccountServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.dallerio.StoreHost.until;
import static com.dallerio.StoreHost.delivered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Amazon login, and purchases (unpaid, armed) over the Appstore SDK in the sandbox. */
@RunWith(RobolectricTestRunner.class)
public class AmazonPurchaseTest {
    @After
    public void stop() {
        StoreHost.stop();
    }

    @Test
    public void loginAndPurchase() throws Exception {
        DalleRioSharedPreferencesUtil.setIfFirstOpen(StoreHost.launch(23), 1); // agreement accepted before
        ThirdPtf.ShowloginView();
        // Login succeeded when a ThirdPtfMgr OnLoginResult message with code 0 arrives. The server
        // account for this Amazon user must be the one the SDK stored.
        assertTrue(until(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("ThirdPtfMgr|OnLoginResult|0|"))));
        AccountServer.Account user = AccountServer.byPlatform("amazon", CommandBroker.userId());
        assertNotNull(user);
        assertEquals(user.userId, DalleRio.LOGIN_AUTH_USERID);

        StoreHost.purchase("gem1");
        // One until round lets the unarmed purchase run to its end before the item is armed.
        until(() -> true); // the App Tester answers it
        CommandBroker.arm("gem1");
        StoreHost.purchase("gem1");
        assertTrue(until(StoreHost::paid));
        assertEquals(1, delivered().size()); // the unpaid one was not
        Map<String, String> order = delivered().get(0);
        // The order carries the launch's cid, the server user id and the Amazon user id, and the
        // App Tester must mark it fulfilled.
        assertEquals("23", order.get("cid"));
        assertEquals(user.userId, order.get("uid"));
        assertEquals(CommandBroker.userId(), order.get("amazon_id"));
        assertTrue(until(() -> "FULFILLED".equals(CommandBroker.fulfillment(order.get("orderId")))));
    }
}
