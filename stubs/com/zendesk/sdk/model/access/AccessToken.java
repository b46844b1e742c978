// Stand-in for the Zendesk SDK's access token (com.zendesk.sdk.model.access.AccessToken).
package com.zendesk.sdk.model.access;

public class AccessToken {
    private final String accessToken;
    private final String userId;

    public AccessToken(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
