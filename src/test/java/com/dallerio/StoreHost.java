package com.dallerio;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.amazon.sdktestclient.command.CommandBroker;
import com.dallerio.android.DalleRio;
import com.dallerio.nstore.DalleRioNstoreIapPurchaseV2;
import com.dw.Unity.ZxingUnityActivity;
import com.galdeno.DalleRioDBHelper;
import com.naver.android.appstore.iap.NIAPHelper;
import com.talletra.sdk.ThirdPtf;
import com.unity3d.player.UnityPlayer;

import host.StoreBuild;
import localserver.AccountServer;
import localserver.LocalServer;
import localserver.PublisherServer;
import localserver.PayRoutes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store tests' host: a store build's launcher with the SDK initialised, and a logged-in user. */
final class StoreHost {
    /** The JVM's crash handler, which the Appstore SDK replaces with its own when it starts. */
    static final Thread.UncaughtExceptionHandler hostHandler = Thread.getDefaultUncaughtExceptionHandler();

    private StoreHost() {
    }

    static ZxingUnityActivity launch(int channel) throws Exception {
        DalleRioDBHelper.Insatance = null; // each test is a new install
        DalleRioNstoreIapPurchaseV2.niapHelper = null;
        NIAPHelper.reset();
        CommandBroker.reset();
        PayRoutes.reset();
        PublisherServer.start();
        StoreBuild.apply(channel);
        ZxingUnityActivity launcher = Robolectric.buildActivity(ZxingUnityActivity.class).setup().get();
        ThirdPtf.mActivity = launcher; // as ThirdPtf's class init sets it in a new process
        UnityPlayer.messages.clear();
        ThirdPtf.SDKInit();
        assertTrue(until(() -> UnityPlayer.messages.contains("ThirdPtfMgr|OnInitResult|0|")));
        return launcher;
    }

    /** Stops the server and the SDK's request threads (they loop on after their answer); puts the crash handler back. */
    static void stop() {
        LocalServer.stop();
        Thread.setDefaultUncaughtExceptionHandler(hostHandler);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().startsWith("Thread-")) looper.quitSafely();
        }
    }

    /** What a login sets: the user's account and session on the server, and in the SDK. */
    static AccountServer.Account login(String device) {
        AccountServer.Account a = AccountServer.create("device", device);
        DalleRio.LOGIN_AUTH_USERID = a.userId;
        DalleRio.LOGIN_AUTH_TOKEN = AccountServer.login(a);
        return a;
    }

    /** Lets the app run (main looper, requests, the store apps' services) until done, up to 15 s. */
    static boolean until(BooleanSupplier done) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) StoreBuild.serve(s);
            synchronized (UnityPlayer.messages) { // request threads send to Unity meanwhile
                if (done.getAsBoolean()) return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    static void purchase(String sku) {
        ThirdPtf.Purchase("7,100," + sku + ",1,2,Gems,x");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user confirms the purchase dialog (Nstore, Tstore). */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The orders the server delivered. */
    static List<Map<String, String>> delivered() {
        return new ArrayList<>(PayRoutes.delivered.values());
    }

    static boolean paid() {
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.contains("ThirdPtfMgr|OnPayResult|0||0.0|0|");
        }
    }
}
