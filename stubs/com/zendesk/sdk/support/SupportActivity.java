// Stand-in for the Zendesk SDK's help centre screen (com.zendesk.sdk.support.SupportActivity):
// shows the help centre of the Zendesk account set in ZendeskConfig, in the device locale's
// language, in a web view.
package com.zendesk.sdk.support;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.zendesk.sdk.network.impl.ZendeskConfig;

public class SupportActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        setContentView(web);
        String url = ZendeskConfig.INSTANCE.getZendeskUrl();
        if (url != null) {
            web.loadUrl(url.replaceAll("/+$", "") + "/hc/"
                    + ZendeskConfig.INSTANCE.getDeviceLocale().toLanguageTag().toLowerCase());
        }
    }
}
