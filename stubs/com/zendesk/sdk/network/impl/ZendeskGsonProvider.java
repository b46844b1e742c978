// Stand-in for the Zendesk SDK's shared gson (com.zendesk.sdk.network.impl.ZendeskGsonProvider).
package com.zendesk.sdk.network.impl;

import com.google.gson.Gson;

public enum ZendeskGsonProvider {
    INSTANCE;

    private final Gson gson = new Gson();

    public Gson getZendeskGson() {
        return gson;
    }
}
