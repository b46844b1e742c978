// Stand-in for the Zendesk SDK's anonymous identity under its older package name
// (com.zendesk.sdk.model.network.AnonymousIdentity), with its builder: the same as
// com.zendesk.sdk.model.access.AnonymousIdentity.
package com.zendesk.sdk.model.network;

public class AnonymousIdentity extends com.zendesk.sdk.model.access.AnonymousIdentity implements Identity {
    private AnonymousIdentity(String name, String email, String externalId) {
        super(name, email, externalId);
    }

    public static class Builder {
        private String name, email, externalId;

        public Builder withNameIdentifier(String name) {
            this.name = name;
            return this;
        }

        public Builder withEmailIdentifier(String email) {
            this.email = email;
            return this;
        }

        public Builder withExternalIdentifier(String externalId) {
            this.externalId = externalId;
            return this;
        }

        public Identity build() {
            return new AnonymousIdentity(name, email, externalId);
        }
    }
}
