// Stand-in for the Zendesk SDK's mobile settings (com.zendesk.sdk.model.settings.MobileSettings),
// as stored by SdkSettingsStorage (JSON through gson).
package com.zendesk.sdk.model.settings;

public class MobileSettings {
    private SdkSettings sdk;

    public MobileSettings(SdkSettings sdk) {
        this.sdk = sdk;
    }

    public SdkSettings getSdkSettings() {
        return sdk;
    }
}
