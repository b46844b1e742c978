// Stand-in for the Zendesk SDK's message for an identity that does not fit the configured
// authentication (com.zendesk.sdk.network.impl.AuthenticationLoggerHelper).
package com.zendesk.sdk.network.impl;

import com.zendesk.sdk.model.access.AuthenticationType;
import com.zendesk.sdk.model.access.Identity;

class AuthenticationLoggerHelper {
    private final AuthenticationType authenticationType;
    private final Identity identity;

    AuthenticationLoggerHelper(AuthenticationType authenticationType, Identity identity) {
        this.authenticationType = authenticationType;
        this.identity = identity;
    }

    String getLogMessage() {
        if (identity == null) {
            return "No identity is set. Set an identity for authentication type " + authenticationType + ".";
        }
        return "The identity " + identity + " does not fit authentication type " + authenticationType
                + ". Set a matching identity.";
    }
}
