package com.talletra.sdk;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        // Fetch the updated Instance ID token and register it again
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
