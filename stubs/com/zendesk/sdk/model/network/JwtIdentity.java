// Stand-in for the Zendesk SDK's JWT identity under its older package name
// (com.zendesk.sdk.model.network.JwtIdentity): the same as com.zendesk.sdk.model.access.JwtIdentity.
package com.zendesk.sdk.model.network;

public class JwtIdentity extends com.zendesk.sdk.model.access.JwtIdentity implements Identity {
    public JwtIdentity(String jwtUserIdentifier) {
        super(jwtUserIdentifier);
    }
}
