// Stand-in for the Dewmobile (Zapya) SDK's user profile (com.dewmobile.sdk.user.client.DmBaseProfile):
// the nick name the other devices see. See com.dewmobile.api.DmZapyaApiProxy.
package com.dewmobile.sdk.user.client;

import org.json.JSONException;
import org.json.JSONObject;

public class DmBaseProfile {
    private final String nickName;

    public DmBaseProfile(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public String toJson() {
        try {
            return new JSONObject().put("nick", nickName).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
