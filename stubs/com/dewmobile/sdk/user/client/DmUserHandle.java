// Stand-in for the Dewmobile (Zapya) SDK's group member (com.dewmobile.sdk.user.client.DmUserHandle):
// a user of the group as this device sees it. See com.dewmobile.api.DmZapyaApiProxy.
package com.dewmobile.sdk.user.client;

public class DmUserHandle {
    public enum MEMBER_TYPE { HOST, CLIENT }

    public enum MEMBER_ROLE { ME, OTHER }

    private final String name;
    private final String imei;
    private final String ipAddr;
    private final MEMBER_TYPE type;
    private final MEMBER_ROLE role;

    public DmUserHandle(String name, String imei, String ipAddr, MEMBER_TYPE type, MEMBER_ROLE role) {
        this.name = name;
        this.imei = imei;
        this.ipAddr = ipAddr;
        this.type = type;
        this.role = role;
    }

    public String getName() {
        return name;
    }

    /** The device id the user's app set (DmApiConfig.setDeviceId). */
    public String getImei() {
        return imei;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public MEMBER_TYPE getType() {
        return type;
    }

    public MEMBER_ROLE getRole() {
        return role;
    }

    @Override
    public String toString() {
        return name + "/" + imei + "@" + ipAddr + " " + type + " " + role;
    }
}
