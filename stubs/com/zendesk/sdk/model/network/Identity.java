// Stand-in for the Zendesk SDK's identity under its older package name
// (com.zendesk.sdk.model.network.Identity): the same identity as com.zendesk.sdk.model.access.Identity.
package com.zendesk.sdk.model.network;

public interface Identity extends com.zendesk.sdk.model.access.Identity {
}
