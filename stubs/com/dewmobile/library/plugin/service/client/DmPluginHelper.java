// Stand-in for the Dewmobile (Zapya) plugin service's client (com.dewmobile.library.plugin.service.client.DmPluginHelper):
// looks the group's users up by address and id, over the group that DmZapyaApiProxy keeps.
package com.dewmobile.library.plugin.service.client;

import android.os.RemoteException;

import com.dewmobile.api.DmZapyaApiProxy;
import com.dewmobile.sdk.user.client.DmUserHandle;

import java.util.List;

public class DmPluginHelper {
    private static List<DmUserHandle> users() {
        List<DmUserHandle> all = DmZapyaApiProxy.getInstance().getAllUsers();
        all.add(DmZapyaApiProxy.getInstance().getLocalUser());
        return all;
    }

    public String getLocalUser() throws RemoteException {
        return DmZapyaApiProxy.getInstance().getLocalUser().getImei();
    }

    public String getImeiByIp(String ip) throws RemoteException {
        for (DmUserHandle u : users()) {
            if (ip.equals(u.getIpAddr())) return u.getImei();
        }
        return null;
    }

    public String getNameByImei(String imei) throws RemoteException {
        for (DmUserHandle u : users()) {
            if (u.getImei().equals(imei)) return u.getName();
        }
        return null;
    }
}
