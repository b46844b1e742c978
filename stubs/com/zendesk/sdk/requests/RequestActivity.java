// Stand-in for the Zendesk SDK's request list (com.zendesk.sdk.requests.RequestActivity): shows
// the subjects of the requests sent for the identity set, newest first.
package com.zendesk.sdk.requests;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.storage.SdkStorage;

/**
 * Lists the identity's requests from the in-memory list in ZendeskConfig in this stub, unlike the
 * Zendesk SDK, which fetches them from the Zendesk server.
 */
public class RequestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String prefix = SdkStorage.INSTANCE.identity().getIdentity() + "|";
        StringBuilder list = new StringBuilder();
        synchronized (ZendeskConfig.INSTANCE) {
            for (int i = ZendeskConfig.INSTANCE.requests.size() - 1; i >= 0; i--) {
                String r = ZendeskConfig.INSTANCE.requests.get(i);
                if (r.startsWith(prefix)) {
                    String[] parts = r.substring(prefix.length()).split("\\|", 2);
                    list.append(parts[0]).append(": ").append(parts[1]).append('\n');
                }
            }
        }
        TextView view = new TextView(this);
        view.setText(list.length() == 0 ? "You have no requests." : list.toString().trim());
        setContentView(view);
    }
}
