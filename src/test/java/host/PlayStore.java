package host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.InAppBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Play store app on the device, as Android offers it: the billing service's BIND intent
 * resolves to the store's service (the InAppBillingService stand-in), and binding it hands out that
 * service's binder. The buy screen it opens is played by {@link #finishBuy}.
 */
public final class PlayStore {
    static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

    private PlayStore() {
    }

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(BIND).setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = InAppBillingService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        InAppBillingService service = Robolectric.setupService(InAppBillingService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), service.onBind(bind));
    }

    /** The buy screen that the activity opened ends; its result goes back to the activity. */
    public static void finishBuy(Activity activity) {
        Intent data = new Intent();
        int code = InAppBillingService.finishBuy(data);
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, code, data);
    }
}
