// Stand-in for the Dewmobile (Zapya) peer-to-peer SDK (com.dewmobile.api.DmZapyaApiProxy), a
// device-level Wi-Fi group service that is not rebuilt. It keeps the group's state in the process:
// this device hosts a group or joins one in range, members come and go, a group message reaches
// every member (this device's app too; the other members are only played here). It answers through
// the registered callbacks on its own thread, as the SDK does. No packet is sent: the addresses are
// the group's own (the hotspot's host 192.168.43.1, a client's from a hash of its device id, as the
// hotspot's DHCP hands them out). The static methods at the end play the devices nearby, for a test
// or the console: a group in range, a peer coming into this device's group or leaving it.
package com.dewmobile.api;

import com.dewmobile.sdk.connection.network.DmNetworkInfo;
import com.dewmobile.sdk.user.client.DmBaseProfile;
import com.dewmobile.sdk.user.client.DmUserHandle;
import com.dewmobile.sdk.user.client.DmUserHandle.MEMBER_ROLE;
import com.dewmobile.sdk.user.client.DmUserHandle.MEMBER_TYPE;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class DmZapyaApiProxy {
    /** A hotspot serves this many clients at most; a login past that is "exceeded". */
    private static final int MAX_CLIENTS = 8;
    private static final int SCAN_INTERVAL_MS = 2000;
    private static final String HOST_IP = "192.168.43.1";
    private static DmZapyaApiProxy instance;

    /** A group: its scan entry, how many players its host admits, its users (the host first). */
    private static class Group {
        final DmNetworkInfo info;
        final int max;
        final List<DmUserHandle> users = new ArrayList<>();

        Group(DmNetworkInfo info, int max) {
            this.info = info;
            this.max = max;
        }
    }

    private final ScheduledExecutorService sdkThread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "DmZapyaApi");
        t.setDaemon(true);
        return t;
    });
    private final List<DmLinkCallbackAbastract> callbacks = new CopyOnWriteArrayList<>();
    private final List<Group> nearby = new ArrayList<>();
    private DmBaseProfile profile;
    private DmUserHandle local;
    private Group group;
    private ScheduledFuture<?> scan;
    private int nextNetworkId = 1;

    public static synchronized DmZapyaApiProxy getInstance() {
        if (instance == null) instance = new DmZapyaApiProxy();
        return instance;
    }

    public synchronized void setProfile(DmBaseProfile profile, Object avatar) {
        this.profile = profile;
        local = me("", MEMBER_TYPE.CLIENT);
    }

    public void registerCallback(DmLinkCallbackAbastract callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(DmLinkCallbackAbastract callback) {
        callbacks.remove(callback);
    }

    /** Ends the service: the group, the scan and the callback thread; getInstance() starts anew. */
    public synchronized void destroy() {
        sdkThread.shutdownNow();
        callbacks.clear();
        group = null;
        nearby.clear();
        synchronized (DmZapyaApiProxy.class) {
            if (instance == this) instance = null;
        }
    }

    public synchronized void startGroup(Object config, boolean wifiDirect) {
        boolean ok = group == null;
        if (ok) {
            group = new Group(new DmNetworkInfo(profile.getNickName(), nextNetworkId++), MAX_CLIENTS + 1);
            local = me(HOST_IP, MEMBER_TYPE.HOST);
            group.users.add(local);
        }
        DmUserHandle host = local;
        post(cb -> cb.startGroupDone(ok ? 1 : 0, 0));
        if (ok) post(cb -> cb.userUpdate(host, 1));
    }

    public synchronized void stopGroup() {
        boolean ok = group != null && local.getType() == MEMBER_TYPE.HOST;
        if (ok) leave();
        post(cb -> cb.stopGroupDone(ok ? 1 : 0, 0));
    }

    /** Scans for the groups in range every intervalMs (the Wi-Fi and the WLAN scan find the same groups here). */
    public synchronized void enableWifiScan(boolean enable, int intervalMs) {
        if (scan != null) scan.cancel(false);
        scan = null;
        if (!enable || sdkThread.isShutdown()) return;
        scan = sdkThread.scheduleWithFixedDelay(() -> {
            List<DmNetworkInfo> found = new ArrayList<>();
            synchronized (this) {
                for (Group g : nearby) found.add(g.info);
            }
            for (DmLinkCallbackAbastract cb : callbacks) cb.updateNetworkInfo(found);
        }, 0, intervalMs, TimeUnit.MILLISECONDS);
    }

    public void enableWlanScan(boolean enable) {
        enableWifiScan(enable, SCAN_INTERVAL_MS);
    }

    /** Connects to a group in range; its host admits the user while it has fewer than its max players. */
    public synchronized void joinGroup(DmNetworkInfo info, String password) {
        Group g = null;
        for (Group n : nearby) {
            if (n.info == info) g = n;
        }
        if (group != null || g == null) {
            post(cb -> cb.joinGroupDone(0, 0));
            return;
        }
        post(cb -> cb.joinGroupDone(1, 0));
        boolean granted = g.users.size() < g.max;
        post(cb -> cb.onLoginResponse(granted, granted ? 2 : 3));
        if (!granted) {
            post(cb -> cb.leaveGroupDone(1, 3));
            return;
        }
        group = g;
        local = me(ip(g, DmApiConfig.deviceId), MEMBER_TYPE.CLIENT);
        g.users.add(local);
        post(cb -> cb.onLoginDone(true, 2));
    }

    public synchronized void leaveGroup() {
        boolean ok = group != null && local.getType() == MEMBER_TYPE.CLIENT;
        if (ok) leave();
        post(cb -> cb.leaveGroupDone(ok ? 1 : 0, 0));
    }

    /** The group's other users (this device's user is getLocalUser()). */
    public synchronized List<DmUserHandle> getAllUsers() {
        List<DmUserHandle> others = new ArrayList<>();
        if (group != null) {
            for (DmUserHandle u : group.users) {
                if (u != local) others.add(u);
            }
        }
        return others;
    }

    public synchronized DmUserHandle getLocalUser() {
        return local;
    }

    /** The host's answer to onUserLoginRequest: a granted user comes into the group. */
    public synchronized void userLoginResponse(DmUserHandle user, boolean granted, long reason, Object extra) {
        if (!granted || group == null || local.getType() != MEMBER_TYPE.HOST || group.users.contains(user)) return;
        group.users.add(user);
        post(cb -> cb.userUpdate(user, 1));
    }

    public synchronized void sendGroupNotification(String msg) {
        if (group != null) post(cb -> cb.receiveGroupNotification(msg));
    }

    private DmUserHandle me(String ip, MEMBER_TYPE type) {
        return new DmUserHandle(profile.getNickName(), DmApiConfig.deviceId, ip, type, MEMBER_ROLE.ME);
    }

    private void leave() {
        group.users.remove(local);
        group = null;
        local = me("", MEMBER_TYPE.CLIENT);
    }

    private DmUserHandle find(String imei) {
        if (group != null) {
            for (DmUserHandle u : group.users) {
                if (u.getImei().equals(imei)) return u;
            }
        }
        return null;
    }

    private static String ip(Group g, String imei) {
        for (int n = 2 + Math.floorMod(String.valueOf(imei).hashCode(), 253); ; n = 2 + (n - 1) % 253) {
            boolean taken = false;
            for (DmUserHandle u : g.users) {
                taken |= u.getIpAddr().equals("192.168.43." + n);
            }
            if (!taken) return "192.168.43." + n;
        }
    }

    private void post(Consumer<DmLinkCallbackAbastract> call) {
        if (sdkThread.isShutdown()) return;
        sdkThread.execute(() -> {
            for (DmLinkCallbackAbastract cb : callbacks) call.accept(cb);
        });
    }

    // The devices nearby (a test or the console plays them).

    /** A device nearby (id hostImei) hosts a group, shown as name, that admits up to max players. */
    public static void addNearbyGroup(String name, String hostImei, int max) {
        DmZapyaApiProxy p = getInstance();
        synchronized (p) {
            Group g = new Group(new DmNetworkInfo(name, p.nextNetworkId++), max);
            g.users.add(new DmUserHandle(name, hostImei, HOST_IP, MEMBER_TYPE.HOST, MEMBER_ROLE.OTHER));
            p.nearby.add(g);
        }
    }

    /** A device nearby (id imei) comes into this device's group: a hosting app is asked; a joined group's host admits it while it has room. */
    public static void addPeer(String name, String imei) {
        DmZapyaApiProxy p = getInstance();
        synchronized (p) {
            if (p.group == null || p.find(imei) != null) return;
            DmUserHandle user = new DmUserHandle(name, imei, ip(p.group, imei), MEMBER_TYPE.CLIENT, MEMBER_ROLE.OTHER);
            if (p.local.getType() == MEMBER_TYPE.HOST) {
                boolean exceed = p.group.users.size() - 1 >= MAX_CLIENTS;
                p.post(cb -> cb.onUserLoginRequest(user, exceed, false));
            } else if (p.group.users.size() < p.group.max) {
                p.group.users.add(user);
                p.post(cb -> cb.userUpdate(user, 1));
            }
        }
    }

    /** The member with id imei leaves this device's group; when it was the host, the group ends. */
    public static void removePeer(String imei) {
        DmZapyaApiProxy p = getInstance();
        synchronized (p) {
            DmUserHandle user = p.find(imei);
            if (user == null || user == p.local) return;
            p.group.users.remove(user);
            p.post(cb -> cb.onLogout(user));
            p.post(cb -> cb.userUpdate(user, 2));
            if (user.getType() == MEMBER_TYPE.HOST) {
                p.leave();
                p.post(cb -> cb.leaveGroupDone(1, 0));
            }
        }
    }
}
