// Stand-in for the Zendesk SDK's app settings (com.zendesk.sdk.model.settings.SdkSettings): how
// the Zendesk account expects this app's users to authenticate.
package com.zendesk.sdk.model.settings;

import com.zendesk.sdk.model.access.AuthenticationType;

public class SdkSettings {
    private AuthenticationType authentication;

    public SdkSettings(AuthenticationType authentication) {
        this.authentication = authentication;
    }

    public AuthenticationType getAuthentication() {
        return authentication;
    }
}
