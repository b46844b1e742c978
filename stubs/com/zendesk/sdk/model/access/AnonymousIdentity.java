// Stand-in for the Zendesk SDK's anonymous identity (com.zendesk.sdk.model.access.AnonymousIdentity):
// a user known by name, email and an external id, all optional.
package com.zendesk.sdk.model.access;

public class AnonymousIdentity implements Identity {
    private final String name;
    private final String email;
    private final String externalId;

    protected AnonymousIdentity(String name, String email, String externalId) {
        this.name = name;
        this.email = email;
        this.externalId = externalId;
    }

    public String getExternalId() {
        return externalId;
    }

    @Override
    public String toString() {
        return "anonymous(" + externalId + ", " + name + ", " + email + ")";
    }
}
