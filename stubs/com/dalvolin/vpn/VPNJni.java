// Stand-in for the Java side of the accelerator's native engine (libgamemaster.so). The engine is
// a device-level proxy that cannot run here and is not rebuilt: this keeps what it is told (mode,
// node list, settings, proxy started or stopped), answers the calls from that state, and reports
// through VPNJniCallback as the engine does: once the proxy runs, and again when a new node list
// comes while it runs, the node it takes (the first of its list) is reported as detected. It opens
// no socket: no node is probed or contacted, so the detected node's delay is reported as 0.
package com.dalvolin.vpn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VPNJni {
    private static final Object lock = new Object();
    private static final Map<String, Object> settings = new HashMap<String, Object>();
    private static final List<String[]> nodes = new ArrayList<String[]>();
    private static VPNJniCallback callback;
    private static String library;
    private static int mode = -1;
    private static boolean engineStarted;
    private static boolean proxyRunning;
    private static int currentNode = -1;
    private static boolean nodePending;
    private static int networkState = -1;

    public static void loadLibrary(String path) {
        library = path;
    }

    public static void SetCallback(VPNJniCallback cb) {
        callback = cb;
    }

    /** Starts the engine with its ports, device id, node list ("name:ip,"...), log level, net state and hook modules. */
    public static boolean proxyStart(int proxyPort, int httpPort, byte[] id, byte[] nodelist, int logLevel, int netState, byte[] hookModule) {
        synchronized (lock) {
            if (library == null || callback == null) {
                return false;
            }
            settings.put("proxyPort", proxyPort);
            settings.put("httpPort", httpPort);
            settings.put("id", new String(id));
            settings.put("hookModule", new String(hookModule));
            settings.put("logLevel", logLevel);
            networkState = netState;
            setNodes(nodelist);
            engineStarted = true;
            return true;
        }
    }

    /** One turn of the engine's loop: reports what changed, then waits up to 100 ms for work. */
    public static void proxyLoop() {
        VPNJniCallback cb;
        int index;
        String ip = null;
        synchronized (lock) {
            cb = callback;
            index = currentNode;
            if (nodePending && proxyRunning && index >= 0) {
                ip = nodes.get(index)[1];
            }
            nodePending = false;
        }
        if (ip != null) {
            cb.onNodeDetect(index, ip, 0);
        }
        synchronized (lock) {
            try {
                lock.wait(100);
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static boolean setMode(int m) {
        synchronized (lock) {
            if (m < 0 || m > 2) {
                return false;
            }
            mode = m;
            return true;
        }
    }

    public static boolean startProxy(int vpnfd) {
        synchronized (lock) {
            if (!engineStarted || mode < 0 || nodes.isEmpty()) {
                return false;
            }
            if (!proxyRunning) {
                proxyRunning = true;
                currentNode = 0;
                nodePending = true;
            }
            return true;
        }
    }

    public static void stopProxy() {
        synchronized (lock) {
            proxyRunning = false;
            currentNode = -1;
            nodePending = false;
        }
    }

    public static void setNodelist(byte[] nodelist) {
        synchronized (lock) {
            setNodes(nodelist);
            if (proxyRunning) {
                currentNode = nodes.isEmpty() ? -1 : 0;
                nodePending = currentNode >= 0;
            }
        }
    }

    private static void setNodes(byte[] nodelist) {
        nodes.clear();
        for (String entry : new String(nodelist).split(",")) {
            int colon = entry.lastIndexOf(':');
            if (colon > 0) {
                nodes.add(new String[] {entry.substring(0, colon), entry.substring(colon + 1)});
            }
        }
    }

    public static int getCurrentNode() {
        synchronized (lock) {
            return currentNode;
        }
    }

    /** 0 when the network state last given is a connected one. */
    public static int networkCheck() {
        synchronized (lock) {
            return networkState == -1 ? -1 : 0;
        }
    }

    /** 0 while the proxy runs. */
    public static int checkSocketState() {
        synchronized (lock) {
            return proxyRunning ? 0 : -1;
        }
    }

    public static void setNetworkState(int state) {
        synchronized (lock) {
            networkState = state;
        }
    }

    public static void setSupportUid(byte[] uidlist) {
        put("supportUid", new String(uidlist));
    }

    public static void addSupportUid(byte[] uidline) {
        synchronized (lock) {
            Object list = settings.get("supportUid");
            settings.put("supportUid", (list == null ? "" : list) + new String(uidline));
        }
    }

    public static void setFrontGameUid(int uid) {
        put("frontGameUid", uid);
    }

    public static void setLogLevel(int level) {
        put("logLevel", level);
    }

    public static void setDebugServer(String ip) {
        put("debugServer", ip);
    }

    public static void setScreenOnOff(boolean on) {
        put("screenOn", on);
    }

    public static void setTestMode(boolean test) {
        put("testMode", test);
    }

    public static void setBoolValue(int key, boolean value) {
        put("bool" + key, value);
    }

    public static void setValue(int key, String value) {
        put("value" + key, value);
    }

    public static void setIntValue(int key, int value) {
        put("int" + key, value);
    }

    private static void put(String name, Object value) {
        synchronized (lock) {
            settings.put(name, value);
        }
    }
}
