// Stand-in for the Zendesk SDK's storage (com.zendesk.sdk.storage.SdkStorage): the identity
// storage, and the settings storage (the project's SdkSettingsStorage) over the context that
// ZendeskConfig.init gave.
package com.zendesk.sdk.storage;

import android.content.Context;

public enum SdkStorage {
    INSTANCE;

    private final IdentityStorage identityStorage = new IdentityStorage();
    private SdkSettingsStorage settingsStorage;

    public synchronized void init(Context context) {
        settingsStorage = new SdkSettingsStorage(context.getApplicationContext());
    }

    public IdentityStorage identity() {
        return identityStorage;
    }

    public synchronized SdkSettingsStorage settings() {
        return settingsStorage;
    }
}
