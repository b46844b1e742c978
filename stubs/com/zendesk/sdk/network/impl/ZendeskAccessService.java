// Stand-in for the Zendesk SDK's access service (com.zendesk.sdk.network.impl.ZendeskAccessService).
// There is no Zendesk server here: the service plays the account at the configured URL and issues
// a new access token for the identity (its user id is the identity's external or JWT identifier),
// answering on the main looper as the SDK does.
package com.zendesk.sdk.network.impl;

import android.os.Handler;
import android.os.Looper;

import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.access.JwtIdentity;
import com.zendesk.service.ErrorResponseAdapter;
import com.zendesk.service.ZendeskCallback;

import java.util.UUID;

class ZendeskAccessService {
    private final String zendeskUrl;

    ZendeskAccessService(String zendeskUrl) {
        this.zendeskUrl = zendeskUrl;
    }

    void getAuthTokenViaMobileSDK(Identity identity, ZendeskCallback<AccessToken> callback) {
        answer(identity instanceof AnonymousIdentity ? ((AnonymousIdentity) identity).getExternalId() : null,
                identity instanceof AnonymousIdentity, callback);
    }

    void getAuthTokenViaJWT(Identity identity, ZendeskCallback<AccessToken> callback) {
        answer(identity instanceof JwtIdentity ? ((JwtIdentity) identity).getJwtUserIdentifier() : null,
                identity instanceof JwtIdentity, callback);
    }

    private void answer(final String userId, final boolean fits, final ZendeskCallback<AccessToken> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!fits || zendeskUrl == null || zendeskUrl.isEmpty()) {
                    callback.onError(new ErrorResponseAdapter("Access refused by " + zendeskUrl));
                } else {
                    callback.onSuccess(new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId));
                }
            }
        });
    }
}
