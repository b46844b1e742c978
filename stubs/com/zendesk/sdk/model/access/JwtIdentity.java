// Stand-in for the Zendesk SDK's JWT identity (com.zendesk.sdk.model.access.JwtIdentity): a user
// known by the identifier the app's JWT service vouches for.
package com.zendesk.sdk.model.access;

public class JwtIdentity implements Identity {
    private final String jwtUserIdentifier;

    public JwtIdentity(String jwtUserIdentifier) {
        this.jwtUserIdentifier = jwtUserIdentifier;
    }

    public String getJwtUserIdentifier() {
        return jwtUserIdentifier;
    }

    @Override
    public String toString() {
        return "jwt(" + jwtUserIdentifier + ")";
    }
}
