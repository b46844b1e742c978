/*
 * Exercises the login center window: the first-time dialog with name and password fields, and the
 * different dialog that later shows the saved account. It also covers that dialog's drop-down of
 * saved accounts, a wrong password and a missing server. setUp creates two accounts directly on
 * AccountServer, and every test reads listener answers in order through result().
 */
package com.weldeza;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.dallerio.android.DalleRio;

import localserver.AccountServer;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.weldeza.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The login window, its first-time and saved-account dialogs. */
@RunWith(RobolectricTestRunner.class)
public class LoginWindowTest {
    AccountServer.Account mira, tom;

    @Before
    public void setUp() throws Exception {
        start();
        mira = named("mira", "s3cret");
        tom = named("tom", "t0m");
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /**
     * Creates the server record, then sets the name and password on it directly, so no
     * registration call is needed.
     */
    static AccountServer.Account named(String name, String password) {
        AccountServer.Account a = AccountServer.create("account", null);
        a.name = name;
        a.password = password;
        return a;
    }

    @Test
    public void accountLoginThenSavedAccountRelogin() throws Exception {
        DalleRio.gaeaLoginCenter(activity, listener);
        Dialog first = dialog();
        type("gaealoginaccount", "mira");
        type("gaealoginpassword", "s3cret");
        click("gaealogin");
        assertTrue(result().startsWith("login 0 "));
        assertEquals(mira.userId, DalleRio.LOGIN_AUTH_USERID);
        assertEquals(mira.sign, DalleRio.LOGIN_AUTH_TOKEN);
        // A successful login must close the dialog it came from.
        assertFalse(first.isShowing());

        DalleRio.gaeaLoginCenter(activity, listener); // the saved account, signed in with one tap
        Dialog twice = dialog();
        assertNotSame(first, twice);
        assertEquals("mira", ((TextView) find("gaeaTwiceEditTextInput")).getText().toString());
        String old = mira.sign;
        click("gaealogin");
        assertTrue(result().startsWith("login 0 "));
        // assertNotSame compares references, so the one-tap login must have made the server store
        // a new sign string.
        assertNotSame(old, mira.sign);
        assertEquals(mira.sign, DalleRio.LOGIN_AUTH_TOKEN);
        assertFalse(twice.isShowing());
    }

    @Test
    public void wrongPasswordKeepsTheWindowAndSavesNothing() throws Exception {
        DalleRio.gaeaLoginCenter(activity, listener);
        type("gaealoginaccount", "mira");
        type("gaealoginpassword", "guess");
        click("gaealogin");
        // The trailing space is the empty data field of "type code message data".
        assertEquals("login 2 Wrong password ", result());
        until(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog().isShowing());
        // A refused login saves no row in the saved-account table.
        assertEquals(0, DalleRio.db.select_gaeaaccount().getCount());
    }

    @Test
    public void savedAccountListPicksAnAccountOrAnotherLogin() throws Exception {
        DalleRio.gaeaLoginCenter(activity, listener);
        type("gaealoginaccount", "mira");
        type("gaealoginpassword", "s3cret");
        click("gaealogin");
        result();

        DalleRio.gaeaLoginCenter(activity, listener);
        // The pull button opens the list of saved accounts, whose other-account entry is clicked
        // next.
        click("gaeabtnpull");
        click(DalleRio.NOTICE_LANAGE_13); // other account login
        type("gaealoginaccount", "tom");
        type("gaealoginpassword", "t0m");
        // This page submits with gaealoginsubmit, not with the gaealogin button of the first-time
        // dialog.
        click("gaealoginsubmit");
        assertTrue(result().startsWith("login 0 "));
        assertEquals(tom.userId, DalleRio.LOGIN_AUTH_USERID);

        DalleRio.gaeaLoginCenter(activity, listener);
        assertEquals("tom", ((TextView) find("gaeaTwiceEditTextInput")).getText().toString());
        click("gaeabtnpull");
        // the list opened is the one this window built, over the list it just read
        ListView list = DalleRioGaeaLoginCenterTwice.listView;
        assertSame(list, DalleRioGaeaLoginCenterTwice.selectPopupWindow.getContentView().findViewById(list.getId()));
        // find searches the topmost window first, so "mira" is the row of the open list.
        click("mira");
        assertEquals("mira", ((TextView) find("gaeaTwiceEditTextInput")).getText().toString());
        click("gaealogin");
        assertTrue(result().startsWith("login 0 "));
        assertEquals(mira.userId, DalleRio.LOGIN_AUTH_USERID);
    }

    @Test
    public void oldGuestAccountWithoutNetworkStillGetsTheLoginWindow() throws Exception {
        DalleRio.db.insert_account_pwd("guest", "old", ""); // saved by an older version
        LocalServer.stop();
        DalleRio.gaeaLoginCenter(activity, listener);
        // Only the fast-login button's appearance is awaited; until asserts it within about five
        // seconds (250 rounds of 20 ms).
        until(() -> find("gaeafastlogin") != null);
    }
}
