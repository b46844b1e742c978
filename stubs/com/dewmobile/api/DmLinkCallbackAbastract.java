// Stand-in for the Dewmobile (Zapya) SDK's callback (com.dewmobile.api.DmLinkCallbackAbastract):
// what DmZapyaApiProxy tells the app, on the SDK's own thread. Results are 1 (done) or 0; the
// extra or reason codes are 2 (accepted), 3 (group full), 5 (too many users).
package com.dewmobile.api;

import com.dewmobile.sdk.connection.network.DmNetworkInfo;
import com.dewmobile.sdk.user.client.DmUserHandle;
import com.dewmobile.sdk.user.client.DmWlanUser;

import java.util.List;

public abstract class DmLinkCallbackAbastract {
    public abstract void startGroupDone(int isSuccess, int extra);

    public abstract void stopGroupDone(int isSuccess, int extra);

    public abstract void joinGroupDone(int isSuccess, int extra);

    public abstract void leaveGroupDone(int isSuccess, int extra);

    /** operationType 1: the user came into the group, 2: the user left it. */
    public abstract void userUpdate(DmUserHandle user, int operationType);

    public abstract void onInvite(DmWlanUser wlanUser, String param);

    public abstract void onInviteResponse(int isGranted, int reason, DmWlanUser wlanUser);

    public abstract void onFspFilePushed(String content);

    public abstract void onFspMessaged(String message);

    /** To the host: a user asks to come in; the app answers with userLoginResponse. */
    public abstract void onUserLoginRequest(DmUserHandle user, boolean isExceed, boolean autoAcceptedByService);

    /** To a joining user: the host's answer. */
    public abstract void onLoginResponse(boolean isGranted, int reason);

    public abstract void onLoginDone(boolean isSucess, int reason);

    public abstract void onLogout(DmUserHandle user);

    /** A scan's result: the groups in range. */
    public abstract void updateNetworkInfo(List<DmNetworkInfo> networks);

    public abstract void receiveGroupNotification(String msg);

    public abstract void receiveUserNotification(String msg);

    public abstract void onDmMessageReceived(String msg, String sourceAddress);
}
