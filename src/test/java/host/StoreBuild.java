package host;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.amazon.sdktestclient.command.CommandBroker;
import com.naver.android.appstore.iap.NIAPHelper;

import localserver.PublisherServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a store build (its own manifest): the StoreChannel meta-data (20 Nstore, 21
 * Tstore, 23 Amazon), and what that store needs around the app: the publisher server's config holds
 * the app's Nstore licence key (the Naver store stand-in's public key); an Amazon build runs as a
 * debug build on a device set to the Amazon sandbox, whose App Tester plays the store.
 */
public final class StoreBuild {
    private StoreBuild() {
    }

    public static void apply(int channel) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putInt("StoreChannel", channel);
        if (channel == 20) {
            PublisherServer.configure("", "NStore",
                    new JSONObject().put("BASE64_PUBLIC_KEY", NIAPHelper.publicKey()).toString());
        }
        if (channel == 23) {
            app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            ShadowSystemProperties.override("debug.amazon.sandboxmode", "debug");
        }
    }

    /** Runs a service the app started in another app, if its stand-in is here; false if not. */
    public static boolean serve(Intent service) {
        if (service.getComponent() == null || !service.getComponent().getClassName().equals(CommandBroker.class.getName())) return false;
        Robolectric.buildService(CommandBroker.class, service).create().startCommand(0, 1).destroy();
        return true;
    }
}
