/*
 * Opens the web user centre for a logged-in account and drives its JavaScript bridge directly. The
 * test launches the host, logs in a server account and asks DalleRio.webPersonCenter to start the
 * centre. It builds the centre from the intent, checks that the loaded URL carries the user's id,
 * token and server id, and checks that fetching the URL returns that user's page. call stands in
 * for the page's script by invoking bridge methods by name. The avatar upload is tried with
 * storage removed, which gives a toast, and with storage mounted, which gives a gallery request,
 * an upload and a javascript: callback. The close calls must reach the listener in order.
 */
package com.dallerio.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.dallerio.android.webview.webpersoncenter.DalleRioWebviewPersonCenter;
import com.dw.Unity.ZxingUnityActivity;
import com.weldeza.util.DalleRioGaeaLanguageManage;

import localserver.AccountServer;
import localserver.LocalServer;
import localserver.ServiceRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre page for the logged-in user; its JS bridge closes, logs out and uploads an avatar. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
	@After
	public void stopServer() {
		LocalServer.stop();
	}

	/**
	 * Finds the interface registered as "_script_2_java_" and invokes every declared method with
	 * that name, passing the same arguments to each. An overload with another parameter list would
	 * make invoke throw.
	 */
	static void call(WebView web, String method, Object... args) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface("_script_2_java_");
		for (java.lang.reflect.Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(method)) {
				// Needed so that methods of a non-public bridge class can be invoked.
				m.setAccessible(true);
				m.invoke(bridge, args);
			}
		}
	}

	@Test
	public void userCentrePageAndItsBridge() throws Exception {
		ZxingUnityActivity game = SdkHost.launch();
		AccountServer.Account user = SdkHost.login("mina");
		List<String> results = new ArrayList<String>();
		DalleRio.webPersonCenter(game, "s1", "r9", (code, note) -> results.add(code + " " + note));
		Intent intent = shadowOf(game).getNextStartedActivity();
		DalleRioWebviewPersonCenter centre = Robolectric.buildActivity(DalleRioWebviewPersonCenter.class, intent).setup().get();
		// The WebView is read from a static field of the centre class, not from the built
		// instance.
		WebView web = DalleRioWebviewPersonCenter.mWebView;
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url.startsWith(DalleRio.WEB_USERCENTER_URL + "?"));
		assertTrue(url.contains("uid=" + user.userId) && url.contains("token=" + user.sign) && url.contains("serverId=s1"));
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode()); // the session the page was opened with is the user's
		try (InputStream in = page.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("User " + user.userId + " (mina)"));
		}

		// With storage removed, the upload must stop at the language manager's toast, and no
		// gallery request is made.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		call(web, "doUploadImage", "setAvatar", "avatar");
		assertEquals(DalleRioGaeaLanguageManage.DalleRioLanguageManageHaveNoSDcard(centre), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		call(web, "doUploadImage", "setAvatar", "avatar");
		ShadowActivity.IntentForResult gallery = shadowOf(centre).getNextStartedActivityForResult();
		// The gallery pick is started for result with request code 2001.
		assertEquals(2001, gallery.requestCode);
		File picture = new File(game.getCacheDir(), "me.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ServiceRoutes.files.clear();
		// Delivers the 8x8 PNG written above as the picked image, which triggers the upload to the
		// server.
		shadowOf(centre).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertTrue(SdkHost.await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:")));
		// Files was cleared before the upload, so its only key is the name the server gave this
		// picture.
		String name = ServiceRoutes.files.keySet().iterator().next();
		assertEquals("javascript:setAvatar('" + localserver.PublisherServer.BASE + "/files/" + name + "','avatar')", shadowOf(web).getLastLoadedUrl());

		call(web, "doClose");
		call(web, "doFinish");
		call(web, "GAEA_Logout");
		assertTrue(centre.isFinishing());
		// The listener receives code 3 for close, 4 for finish and 0 for logout, in call order.
		assertEquals(Arrays.asList("3 cmd_close", "4 cmd_finish", "0 cmd_logout_success"), results);
		// Logout also clears the SDK's login token.
		assertNull(DalleRio.LOGIN_AUTH_TOKEN);
	}
}
