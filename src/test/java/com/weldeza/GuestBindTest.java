/*
 * Covers the guest account that the window's quick login makes, and binding that guest to a name
 * and password. quickLogin opens the login center and taps quick login. It then returns the
 * server's record for the signed-in user id after checking that it is a guest and that the SDK
 * token equals its sign. With a guest signed in, the window's register page binds that guest
 * instead of making a new account, and DalleRio.bind does the same without the window.
 */
package com.weldeza;

import android.graphics.Color;
import android.widget.TextView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;

import localserver.AccountServer;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.weldeza.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Quick login and binding the guest account it makes, in the window and without it. */
@RunWith(RobolectricTestRunner.class)
public class GuestBindTest {
    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    static AccountServer.Account quickLogin() throws Exception {
        DalleRio.gaeaLoginCenter(activity, listener);
        click("gaeafastlogin");
        assertTrue(result().startsWith("guest 0 "));
        AccountServer.Account guest = AccountServer.byId(DalleRio.LOGIN_AUTH_USERID);
        assertTrue(guest.isGuest());
        assertEquals(guest.sign, DalleRio.LOGIN_AUTH_TOKEN);
        return guest;
    }

    @Test
    public void quickLoginThenBindTheGuestInTheWindow() throws Exception {
        AccountServer.Account guest = quickLogin();
        DalleRio.gaeaLoginCenter(activity, listener); // the guest, in red, with a bind button
        TextView shown = (TextView) find("gaeaTwiceEditTextInput");
        // The saved guest is shown as "Guest" plus its user id; for example, user id 12 reads
        // "Guest12".
        assertEquals("Guest" + guest.userId, shown.getText().toString());
        assertEquals(Color.RED, shown.getCurrentTextColor());
        click("gaealogin"); // the guest signs in again
        assertTrue(result().startsWith("guest 0 "));

        DalleRio.gaeaLoginCenter(activity, listener);
        click("gaearegist");
        type("gaearegistaccount", "orion");
        type("gaearegistpassword", "pw1");
        type("gaearegistrepassword", "pw1");
        click("gaearegistsubmit");
        // The result is typed "login" with the message "Bound", not "regist".
        assertTrue(result().startsWith("login 0 Bound "));
        // The same server record changes: the guest itself takes the name, and its user id stays,
        // as the last line checks.
        assertEquals("orion", guest.name);
        assertFalse(guest.isGuest());
        DalleRio.gaeaLoginCenter(activity, listener); // the bound account, signed in by name
        assertEquals("orion", ((TextView) find("gaeaTwiceEditTextInput")).getText().toString());
        click("gaealogin");
        assertTrue(result().startsWith("login 0 Login successful "));
        assertEquals(guest.userId, DalleRio.LOGIN_AUTH_USERID);
    }

    @Test
    public void bindWaitsForTheConfirmedPassword() throws Exception {
        AccountServer.Account guest = quickLogin();
        DalleRio.gaeaLoginCenter(activity, listener);
        click("gaearegist");
        type("gaearegistaccount", "orion");
        type("gaearegistpassword", "pw0");
        type("gaearegistrepassword", "pw1");
        click("gaearegistsubmit");
        // Only the password is retyped; result() takes the first answer, so the mismatched submit
        // must not have produced one.
        type("gaearegistpassword", "pw1");
        click("gaearegistsubmit");
        assertTrue(result().startsWith("login 0 Bound "));
        // The stored password is the confirmed one, not pw0.
        assertEquals("pw1", guest.password);
    }

    @Test
    public void bindWithoutTheWindowNeedsTheGuestsSignAndAFreeName() throws Exception {
        // orion is taken before the guest exists, so the first bind meets code 4.
        AccountServer.Account taken = AccountServer.create("account", null);
        taken.name = "orion";
        taken.password = "x";
        // The same device id makes the guest and is passed to each bind.
        String udid = DalleRioUtil.getLocalMacAddress(activity);
        DalleRio.ILoginListener plain = (code, message, data) -> results.add(code + " " + message);
        DalleRio.autoRegist(activity, udid, plain);
        assertTrue(result().startsWith("0 "));
        AccountServer.Account guest = AccountServer.byId(DalleRio.LOGIN_AUTH_USERID);

        DalleRio.IBindAccountListener bound = (code, message, data) -> results.add(code + " " + message);
        DalleRio.bind(activity, "orion", "pw1", udid, bound);
        assertEquals("4 The account name is taken", result());
        String sign = DalleRio.LOGIN_AUTH_TOKEN;
        // A token the server does not know gives code 5; the real one is put back before the next
        // bind.
        DalleRio.LOGIN_AUTH_TOKEN = "stale";
        DalleRio.bind(activity, "sirius", "pw1", udid, bound);
        assertEquals("5 Not signed in", result());
        DalleRio.LOGIN_AUTH_TOKEN = sign;
        DalleRio.bind(activity, "sirius", "pw1", udid, bound);
        assertEquals("0 Bound", result());
        assertEquals("sirius", guest.name);
        // Once the guest is bound, a further bind gives code 6 and makes no account named vega.
        DalleRio.bind(activity, "vega", "pw1", udid, bound);
        assertEquals("6 The account is bound already", result());
        assertNull(AccountServer.byName("vega"));
    }
}
