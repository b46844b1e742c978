/*
 * For each handled intent, fetches an Instance ID token on the IntentService worker thread and
 * passes it to GATAAgent.registDeviceToken. If getToken throws an IOException, registration is
 * skipped and only the stack trace is printed.
 */
package com.talletra.sdk;

import android.app.IntentService;
import android.content.Intent;

import com.quadatix.android.gatasdkbase.GATAAgent;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG1 = "RegIntentService";


    public RegistrationIntentService() {
        // IntentService uses this name for its worker thread.
        super(TAG1);
    }

    @Override
    public void onHandleIntent(Intent intent) {
    	InstanceID instanceID = InstanceID.getInstance(this);
        try {
            String token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                    "GCM", null);
            GATAAgent.registDeviceToken(token);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
