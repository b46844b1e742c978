// Stand-in for the Dewmobile (Zapya) SDK's scan entry (com.dewmobile.sdk.connection.network.DmNetworkInfo):
// one group in range, named by its host's profile. See com.dewmobile.api.DmZapyaApiProxy.
package com.dewmobile.sdk.connection.network;

public class DmNetworkInfo {
    private final String displayName;
    private final int networkId;

    public DmNetworkInfo(String displayName, int networkId) {
        this.displayName = displayName;
        this.networkId = networkId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getNetworkId() {
        return networkId;
    }

    @Override
    public String toString() {
        return displayName + "#" + networkId;
    }
}
