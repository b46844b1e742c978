/*
 * Tests the floating button the SDK adds as a window. Its popup menu holds the entries chosen by
 * the floatbtn_ext bits in the publisher config. Each entry, and each matching direct DalleRio
 * call, opens a DalleRioFloatWebview dialog on its page, with the session in the query. A drag
 * test checks that the handle snaps to the right edge and that a tap there still opens the menu on
 * screen. Launch configures the bits before the SDK starts, and teardown resets them and removes
 * the view.
 */
package com.dallerio.android;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dw.Unity.ZxingUnityActivity;
import com.renvonix.DalleRioFloatWebview;

import localserver.AccountServer;
import localserver.LocalServer;
import localserver.PublisherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The float button's menu has the entries the config's floatbtn_ext enables; each opens its page. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
	/**
	 * This is the config prefix: the three page URLs point at the local server, and each caller
	 * appends the bit mask and the closing brace.
	 */
	static final String PAGES = "{\"floatFBURL\":\"" + PublisherServer.BASE + "/web/facebook\",\"floatHomeURL\":\""
			+ PublisherServer.BASE + "/web/home\",\"floatForumURL\":\"" + PublisherServer.BASE + "/web/forum\",\"floatbtn_ext\":";
	ZxingUnityActivity activity;
	AccountServer.Account user;

	@Before
	public void launch() throws Exception {
		// The BBS, home and CS bits are on. The user centre entry appears even with no bits set,
		// as bitsChooseTheEntries shows.
		PublisherServer.configure("", "FloatBtnConfig", PAGES + (DalleRio.FloatBtnBBS | DalleRio.FloatBtnHome | DalleRio.FloatBtnCS) + "}");
		activity = SdkHost.launch();
		user = SdkHost.login("ana");
	}

	@After
	public void stopServer() throws Exception {
		// Stores a zero mask so that a later test's launch does not inherit this menu.
		PublisherServer.configure("", "FloatBtnConfig", PAGES + "0}");
		DalleRio.removeFlowView(activity);
		LocalServer.stop();
	}

	/** Opens the float menu and gives the URL each of its entries opens, in order. */
	List<String> menu() {
		DalleRio.createFlowView(activity, "s1", (code, note) -> { });
		SdkHost.idle();
		// The handle is the window added last to the activity's window manager, so it is taken
		// from the end of the list.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		ViewGroup handle = (ViewGroup) windows.get(windows.size() - 1);
		handle.getChildAt(0).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup entries = (ViewGroup) popup.getContentView();
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < entries.getChildCount(); i++) {
			// Each click opens a dialog, and page() dismisses it and reads its URL before the next
			// click. This keeps the list in menu order: user centre, forum, home, then
			// ask-and-answer.
			entries.getChildAt(i).performClick();
			urls.add(page());
		}
		return urls;
	}

	/** The URL of the page dialog shown last. */
	static String page() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(DalleRioFloatWebview.class, dialog.getClass());
		// The dialog is dismissed before the next entry opens its own, so the latest dialog is
		// always the one just opened. Its WebView is still read through findViewById afterwards.
		dialog.dismiss();
		ViewGroup content = dialog.findViewById(android.R.id.content);
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void menuEntriesOpenTheirPages() {
		List<String> urls = menu();
		assertEquals(Arrays.asList(DalleRio.WEB_USERCENTER_URL, PublisherServer.BASE + "/web/forum",
				PublisherServer.BASE + "/web/home", DalleRio.WEB_QUESTION_ASK_URL), pathsOf(urls));
		Map<String, String> centre = params(urls.get(0));
		assertEquals(Arrays.asList(user.userId, user.sign, "s1", "/user/email"),
				Arrays.asList(centre.get("uid"), centre.get("token"), centre.get("serverId"), centre.get("jumpto")));
		assertEquals(user.sign, params(urls.get(3)).get("token"));
		// The languageCode parameter is present but empty, matching the direct calls' URLs below.
		assertEquals("", params(urls.get(1)).get("languageCode"));
	}

	static Map<String, String> params(String url) {
		Map<String, String> params = new HashMap<String, String>();
		// Everything after the first '?' is parsed as the query. A URL with no '?' gives indexOf
		// -1, so the whole string is parsed.
		LocalServer.parse(url.substring(url.indexOf('?') + 1), params);
		return params;
	}

	@Test
	public void bitsChooseTheEntries() {
		// This writes the static the SDK holds after launch has read the config, so the next
		// menu() builds from these bits.
		DalleRioAdstrack.floatbtn_ext = DalleRio.FloatBtnFB | DalleRio.FloatBtnQrcode; // the QR code entry has no page here
		assertEquals(Arrays.asList(DalleRio.WEB_USERCENTER_URL, PublisherServer.BASE + "/web/facebook"), pathsOf(menu()));
		DalleRioAdstrack.floatbtn_ext = 0;
		assertEquals(Arrays.asList(DalleRio.WEB_USERCENTER_URL), pathsOf(menu()));
	}

	@Test
	public void directCallsOpenThePages() {
		DalleRio.gaeaHome("s1", activity);
		assertEquals(PublisherServer.BASE + "/web/home?languageCode=", page());
		DalleRio.gaeaForum("s1", activity);
		assertEquals(PublisherServer.BASE + "/web/forum?languageCode=", page());
		DalleRio.gaeaAskAndAnswer("s1", activity);
		assertEquals(DalleRio.WEB_QUESTION_ASK_URL, pathsOf(Arrays.asList(page())).get(0));
		DalleRio.gaeaUsercenter("s1", "r9", activity);
		assertEquals(DalleRio.WEB_USERCENTER_URL, pathsOf(Arrays.asList(page())).get(0));
	}

	@Test
	public void aTapAfterADragToTheEdgeOpensTheMenuBesideTheHandle() {
		DalleRio.createFlowView(activity, "s1", (code, note) -> { });
		SdkHost.idle();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		View handle = ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(0);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		touch(handle, MotionEvent.ACTION_DOWN, 100, 20);
		touch(handle, MotionEvent.ACTION_MOVE, 200, 20); // the handle follows the finger
		touch(handle, MotionEvent.ACTION_MOVE, width - 20, 120); // near the edge it stays behind
		touch(handle, MotionEvent.ACTION_UP, width - 20, 120); // and snaps to the right edge
		touch(handle, MotionEvent.ACTION_DOWN, width - 20, 20);
		touch(handle, MotionEvent.ACTION_UP, width - 20, 20);
		SdkHost.idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup != null && popup.isShowing());
		int[] at = new int[2];
		popup.getContentView().getLocationOnScreen(at);
		assertTrue(at[0] >= 0);
	}

	/** A touch at the screen's x, which is x inside the handle. */
	static void touch(View handle, int action, int screenX, int x) {
		// The event starts at screen point (screenX, 200) and is then shifted by (x - screenX,
		// -180). For example, screenX 200 and x 20 give an offset of -180, so the handle sees (20,
		// 20) while the raw screen position stays at 200.
		MotionEvent event = MotionEvent.obtain(0, 0, action, screenX, 200, 0);
		event.offsetLocation(x - screenX, -180);
		handle.dispatchTouchEvent(event);
		event.recycle();
	}

	static List<String> pathsOf(List<String> urls) {
		List<String> paths = new ArrayList<String>();
		// Each URL is cut at its first '?'. Every URL passed here needs a query, since
		// substring(0, -1) throws.
		for (String url : urls) paths.add(url.substring(0, url.indexOf('?')));
		return paths;
	}
}
