/*
 * Tests the popup login, whose account page registers or logs in. Once an account is saved, a
 * second call signs in again without showing any popup and with a new server sign. Each test
 * starts from AccountScreens.start() and stops LocalServer afterwards.
 */
package com.weldeza;

import com.dallerio.android.DalleRio;

import localserver.AccountServer;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.weldeza.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The popup login (guest, login, register); a saved account signs in again without it. */
@RunWith(RobolectricTestRunner.class)
public class PopupLoginTest {
    /**
     * Popup answers carry no data field, so whole strings are compared.
     */
    static final DalleRio.IPopupwindowLoginCenterListener popup =
            (type, code, message, data) -> results.add(type + " " + code + " " + message);

    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void registerInThePopupThenSilentLogin() throws Exception {
        DalleRio.popuowindowLoginCenter(activity, popup);
        // The same id opens the account page here and submits the login on that page.
        click("gaealogin"); // to the account page
        type("gaealoginaccount", "lune");
        type("gaealoginpassword", "pw1");
        click("gaearegister");
        assertEquals("regist 0 Registered", result());
        AccountServer.Account lune = AccountServer.byName("lune");
        assertEquals(lune.userId, DalleRio.LOGIN_AUTH_USERID);
        // After registering, the account fields are gone.
        assertNull(find("gaealoginaccount"));

        String old = lune.sign;
        DalleRio.popuowindowLoginCenter(activity, popup); // saved: no popup, a new session
        assertEquals("login 0 Login successful", result());
        assertNull(find("gaealogin"));
        // The silent login gave the account a new sign, and the SDK holds it.
        assertTrue(!old.equals(lune.sign) && lune.sign.equals(DalleRio.LOGIN_AUTH_TOKEN));
    }

    @Test
    public void wrongPasswordInThePopup() throws Exception {
        AccountServer.Account a = AccountServer.create("account", null);
        a.name = "lune";
        a.password = "pw1";
        DalleRio.popuowindowLoginCenter(activity, popup);
        click("gaealogin");
        type("gaealoginaccount", "lune");
        type("gaealoginpassword", "nope");
        click("gaealogin");
        assertEquals("login 2 Wrong password", result());
        // A refused login leaves the saved-account cursor empty.
        assertEquals(0, DalleRio.db.select_account_Cursor().getCount());
    }
}
