/*
 * Keeps a process-wide record of connectivity and airplane mode and tells registered observers
 * when either changes. init must be called once, normally on the main thread, before getInstance
 * returns anything but null. init registers one receiver for both broadcasts and loads the
 * starting state. The receiver refreshes the cached flags and hands observers a network class
 * computed from those flags and the active network. getStatusThreadSafed copies the flags on the
 * handler's thread and blocks callers from other threads until the copy is done. Static helpers
 * classify mobile subtypes, detect WAP APNs and read the Wi-Fi and mobile-data switches.
 */
package com.dalvolin.gamemaster.engine.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalvolin.gamemaster.engine.util.EventObservable;
import com.dalvolin.gamemaster.engine.util.SwitchState;
import com.dalvolin.gamemaster.engine.util.ThreadUtils;

import java.lang.reflect.Method;
import java.util.List;

public class NetManager extends EventObservable<NetManager.Observer> {

    /**
     * Network class codes passed to Observer.onConnectivityChange and returned by
     * getCurrentConnectionType. The mobile classes are 2 to 4, which is the range
     * isNetworkClassMobile tests.
     */
    public static final int NETWORK_CLASS_UNKNOWN = -1;
    public static final int NETWORK_CLASS_WIFI = 1;
    public static final int NETWORK_CLASS_2_G = 2;
    public static final int NETWORK_CLASS_3_G = 3;
    public static final int NETWORK_CLASS_4_G = 4;

    /**
     * 通用 APN URI, 返回优先选择的 APN
     */
    public static Uri PREFERRED_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");

    // WAP 手机连接 APN 名称
    private static final String[] WAP_NAME_LIST = { "cmwap", "3gwap", "uniwap", "cnwap", "ctwap" };

    private final static String TAG = "NetManager";

    /**
     * Raw subtype values handled in getMobileNetworkType: 17 maps to the 3G class and 16 to the 2G
     * class.
     */
    private static final int _NETWORK_TYPE_17 = 17;
    private final static int _NETWORK_TYPE_GSM = 16;

    /**
     * Assigned only by init and never reset afterwards.
     */
    private static NetManager instance = null;

    /**
     * The three setters below keep at most one of the Wi-Fi and mobile flags true, and keep
     * isNetworkConnected equal to their OR. All three start false.
     */
    private boolean isNetworkConnected;
    private boolean isWiFiConnected;
    private boolean isMobileConnected;
    private boolean isAirplaneModeOn;

    /**
     * Bound to the Looper of the thread that constructs the instance, which is the thread that
     * called init. getStatusThreadSafed runs fillStatus on that thread.
     */
    private final Handler handler = new Handler();

    public static interface Observer {

        /**
         * 网络连接变更
         *
         * @param networkClass
         *            {@link #NETWORK_CLASS_UNKNOWN NETWORK_CLASS_???若干常数}
         */
        void onConnectivityChange(int networkClass);

        void onAirplaneModeChange(boolean isAirplaneModeOn);

    };

    public static NetManager getInstance() {
        return instance;
    }

    /**
     * A second call only logs and keeps the first instance. A call off the main thread is logged
     * but still goes ahead.
     */
    public static void init(Context context) {
        if (!ThreadUtils.isInAndroidUIThread()) {
            Log.e(TAG, "Call NetManager.createInstance() not in main thread");
        }
        if (instance != null) {
            Log.e(TAG, "NetManager.createInstance(), instance already exists");
        }
        else {
            instance = new NetManager();
            instance.start(context);
        }
    }

    private NetManager() {
    }

    /**
     * The connectivity and airplane broadcasts share one receiver. State is loaded right after
     * registration so the cached flags start out current.
     */
    private void start(Context context) {
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(broadcastReceiver, intentFilter);
        intentFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        context.registerReceiver(broadcastReceiver, intentFilter);
        loadCurrentConnectivityState(context);
        this.isAirplaneModeOn = AirplaneMode.isOn(context);
    }

    /**
     * A plain snapshot. Later changes in NetManager do not update an existing Status.
     */
    public static class Status {

        public boolean isConnected;
        public boolean isWiFi;
        public boolean isMobile;
        public boolean isAirplaneModeOn;

    }

    private void fillStatus(Status s) {
        s.isConnected = this.isConnected();
        s.isWiFi = this.isWiFiConnected();
        s.isMobile = this.isMobileConnected();
        s.isAirplaneModeOn = this.isAirplaneModeOn;
    }

    /**
     * Throws if init has not run.
     */
    public static Status getStatusThreadSafed() {
        if (instance == null) {
            throw new RuntimeException("NewManager has not been initialized");
        }
        final Status status = new Status();
        if (ThreadUtils.isInAndroidUIThread()) {
            instance.fillStatus(status);
        }
        else {
            // 在子线程上，需要同步等待 handler
            final boolean[] filled = new boolean[1];
            instance.handler.post(new Runnable() {

                @Override
                public void run() {
                    instance.fillStatus(status);
                    synchronized (status) {
                        filled[0] = true;
                        //唤醒子线程
                        status.notify();
                    }
                }
            });
            synchronized (status) {
                // On interrupt the wait continues until the snapshot is filled, and the interrupt
                // flag is restored afterwards.
                boolean interrupted = false;
                //停止当前线程，等待主线程处理完
                while (!filled[0]) {
                    try {
                        status.wait();
                    }
                    catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return status;
    }

    public boolean isConnected() {
        return this.isNetworkConnected;
    }

    public boolean isDisconnected() {
        return !this.isNetworkConnected;
    }

    public boolean isWiFiConnected() {
        return this.isWiFiConnected;
    }

    public boolean isMobileConnected() {
        return this.isMobileConnected;
    }

    public boolean isAirplaneModeOn() {
        return isAirplaneModeOn;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                resetConnectionState(context);
            }
            else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                // A missing "state" extra is read as off.
                boolean on = intent.getBooleanExtra("state", false);
                resetAirplaneModeState(on);
            }
        }
    };

    /**
     * Flags are reloaded before observers are notified, so an observer that calls isConnected sees
     * the new values. Unlike airplane mode, observers hear about every connectivity broadcast,
     * even when nothing changed.
     */
    private void resetConnectionState(Context context) {
        loadCurrentConnectivityState(context);
        List<Observer> list = cloneAllObservers();
        if (list == null) {
            return;
        }
        // Computed once and given to every observer alike. A null list from cloneAllObservers
        // means nobody is notified.
        int networkClass = getCurrentConnectionType(context);
        for (Observer observer : list) {
            observer.onConnectivityChange(networkClass);
        }
    }

    /**
     * Wi-Fi is checked first. When both Wi-Fi and mobile report CONNECTED, the Wi-Fi state wins
     * and the mobile flag is cleared.
     */
    private void loadCurrentConnectivityState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // WIFI connection first
        if (networkInfo != null && NetworkInfo.State.CONNECTED == networkInfo.getState()) {
            setWifiState();
            return;
        }
        networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && NetworkInfo.State.CONNECTED == networkInfo.getState()) {
            setMobileState();
        }
        else {
            setDisconnected();
        }
    }

    /**
     * 判断当前网络是否使用 WAP 连接
     */
    public static boolean isWapCurrent(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return false;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    PREFERRED_APN_URI, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                String user = cursor.getString(cursor.getColumnIndex("user"));
                if (user != null && user.startsWith("ctwap")) {
                    return true;
                }
            }
        }
        catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String apn = info.getExtraInfo();
        if (!TextUtils.isEmpty(apn)) {
            apn = apn.toLowerCase();
            // The list is walked from the end, but only equality is tested, so the order does not
            // change the result.
            for (int i = WAP_NAME_LIST.length - 1; i >= 0; --i) {
                if (apn.equals(WAP_NAME_LIST[i])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Observers fire only on a real change. If the flag is false and a broadcast carries
     * state=false, nothing is notified.
     */
    private void resetAirplaneModeState(boolean on) {
        if (this.isAirplaneModeOn != on) {
            this.isAirplaneModeOn = on;
            List<Observer> list = cloneAllObservers();
            if (list == null)
                return;
            for (Observer observer : list) {
                observer.onAirplaneModeChange(on);
            }
        }
    }

    private void setMobileState() {
        isNetworkConnected = isMobileConnected = true;
        isWiFiConnected = false;
    }

    private void setWifiState() {
        isNetworkConnected = isWiFiConnected = true;
        isMobileConnected = false;
    }

    private void setDisconnected() {
        isNetworkConnected = isWiFiConnected = isMobileConnected = false;
    }

    /**
     * 获取当前网络类型
     */
    private static int getActiveNetworkClass(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            return NETWORK_CLASS_UNKNOWN;
        }
        NetworkInfo networkInfo = mgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return NETWORK_CLASS_UNKNOWN;
        }
        if (!networkInfo.isConnectedOrConnecting()) {
            return NETWORK_CLASS_UNKNOWN;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return getMobileNetworkType(networkInfo.getSubtype());
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_CLASS_WIFI;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

    /**
     * An unlisted subtype is logged and gives UNKNOWN. For example, NETWORK_TYPE_LTE gives 4 and
     * NETWORK_TYPE_UMTS gives 3.
     */
    private static int getMobileNetworkType(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case _NETWORK_TYPE_GSM:
                return NETWORK_CLASS_2_G;
            case _NETWORK_TYPE_17:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NETWORK_CLASS_3_G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            default:
                Log.w(TAG, "getMobileNetworkType, subType = " + subType);
                return NETWORK_CLASS_UNKNOWN;
        }
    }

    /**
     * Uses the cached flags first. A cached Wi-Fi connection returns WIFI without a query. The
     * mobile case returns whatever getActiveNetworkClass reports for the current active network.
     */
    public int getCurrentConnectionType(Context context) {
        if (this.isConnected()) {
            return this.isWiFiConnected() ? NETWORK_CLASS_WIFI : getActiveNetworkClass(context);
        }
        else {
            return NETWORK_CLASS_UNKNOWN;
        }
    }

    /**
     * True only for 2, 3 and 4, so WIFI (1) and UNKNOWN (-1) both give false.
     */
    public static boolean isNetworkClassMobile(int networkClass) {
        return networkClass == NETWORK_CLASS_2_G || networkClass == NETWORK_CLASS_3_G || networkClass == NETWORK_CLASS_4_G;
    }

    /**
     * Reports whether the Wi-Fi radio switch is enabled, not whether a Wi-Fi network is connected.
     */
    public static boolean getWiFiDataSwitch(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm.isWifiEnabled();
    }

    /**
     * getMobileDataEnabled is looked up by name and invoked via reflection. A missing method, a
     * failed invocation or a null result all give SwitchState.Unknown.
     */
    public static SwitchState getMobileDataSwitch(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 通过反射调用 getMobileDataEnabled 读取移动数据开关
        try {
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            Boolean result = (Boolean) method.invoke(cm);
            if (result == null) {
                return SwitchState.Unknown;
            }
            return result ? SwitchState.On : SwitchState.Off;
        }
        catch (Exception ignored) {
            return SwitchState.Unknown;
        }
    }
}
