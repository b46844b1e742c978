// Stand-in for Google's Instance ID listener service
// (com.google.android.gms.iid.InstanceIDListenerService): Play services call onTokenRefresh when
// the app's tokens must be fetched again; nothing calls it here unless a test does.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
