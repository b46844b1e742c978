// Stand-in for the Zendesk SDK's authentication types (com.zendesk.sdk.model.access.AuthenticationType).
package com.zendesk.sdk.model.access;

public enum AuthenticationType {
    JWT, ANONYMOUS
}
