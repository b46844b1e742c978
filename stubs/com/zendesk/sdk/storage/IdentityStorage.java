// Stand-in for the Zendesk SDK's identity storage (com.zendesk.sdk.storage.IdentityStorage): the
// identity set and the access token issued for it. A new identity drops the old token.
package com.zendesk.sdk.storage;

import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.Identity;

public class IdentityStorage {
    private Identity identity;
    private AccessToken accessToken;

    public synchronized Identity getIdentity() {
        return identity;
    }

    public synchronized void storeIdentity(Identity identity) {
        this.identity = identity;
        this.accessToken = null;
    }

    public synchronized AccessToken getStoredAccessToken() {
        return accessToken;
    }

    public synchronized void storeAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
