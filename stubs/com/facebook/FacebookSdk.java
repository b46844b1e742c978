// Stand-in for the Facebook SDK (com.facebook.FacebookSdk): only what the project's files call.
// The SDK is not rebuilt; initializing keeps the application context, nothing is sent anywhere.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
