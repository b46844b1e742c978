package com.dallerio.android;

import android.os.Looper;

import com.dw.Unity.ZxingUnityActivity;
import com.galdeno.DalleRioDBHelper;
import com.talletra.sdk.ThirdPtf;
import com.unity3d.player.UnityPlayer;

import localserver.AccountServer;
import localserver.PublisherServer;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test host of the SDK's jobs: the launcher, the SDK initialised from the server stand-in, a user. */
public final class SdkHost {
	private SdkHost() {
	}

	/** Starts the server, brings the launcher up and runs SDKInit as Unity does. */
	public static ZxingUnityActivity launch() throws Exception {
		DalleRio.DalleRioHandler = DalleRio.DalleRioHandlerResume = DalleRio.DalleRioHandlerStart = null;
		DalleRioDBHelper.Insatance = null;
		PublisherServer.start();
		ZxingUnityActivity activity = Robolectric.buildActivity(ZxingUnityActivity.class).setup().get();
		ThirdPtf.mActivity = activity; // as its class init takes it in a fresh process
		UnityPlayer.messages.clear();
		ThirdPtf.SDKInit();
		assertTrue(await(() -> UnityPlayer.messages.contains("ThirdPtfMgr|OnInitResult|0|")));
		return activity;
	}

	/** An account logged in as a login leaves it: a session on the server, the SDK's login fields. */
	public static AccountServer.Account login(String name) {
		AccountServer.Account a = AccountServer.create("account", null);
		a.name = name;
		a.password = "secret";
		DalleRio.LOGIN_AUTH_USERID = a.userId;
		DalleRio.LOGIN_AUTH_TOKEN = AccountServer.login(a);
		DalleRio.LOGIN_AUTH_NICKNAME = name;
		return a;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (at most 3 s). */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (UnityPlayer.messages) {
				if (condition.getAsBoolean()) return true;
			}
			Thread.sleep(20);
		}
		return false;
	}
}
