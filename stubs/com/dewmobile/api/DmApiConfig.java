// Stand-in for the Dewmobile (Zapya) SDK's settings (com.dewmobile.api.DmApiConfig): what the app
// tells the SDK about the device before it starts. See DmZapyaApiProxy.
package com.dewmobile.api;

import android.content.Context;

public class DmApiConfig {
    static Context context;
    static String deviceId;
    static String mac;

    public static void setContext(Context c) {
        context = c;
    }

    /** The id the other devices see this one by (DmUserHandle.getImei()). */
    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static void setMac(String m) {
        mac = m;
    }
}
