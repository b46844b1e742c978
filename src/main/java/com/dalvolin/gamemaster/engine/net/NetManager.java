/*
 * Tracks whether the device is on WiFi, on mobile data or offline, and whether airplane mode is
 * on. init creates the singleton, registers one receiver for both broadcasts and reads the initial
 * state. Broadcasts, delivered on the main thread, refresh the cached flags and then notify the
 * registered observers. The flags are plain unsynchronized fields, so callers on other threads
 * read them through getStatusThreadSafed, which hands the read to the main-thread handler and
 * waits. The static helpers query the APN, the WiFi switch and the mobile-data switch live,
 * without using the cached state.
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

/**
 * 该类的作用是管理网络的状态(有网/无网)切换
 * <p>注意：这个类必须在Android主线程(UI线程)中使用</p>
 */
public class NetManager extends EventObservable<NetManager.Observer> {

    /**
     * -1 is also what getCurrentConnectionType returns when disconnected, and what getNetworkType
     * returns for radio types it does not map.
     */
    public static final int NETWORK_CLASS_UNKNOWN = -1;  //极端的网络类型，例如没有网络连接
    public static final int NETWORK_CLASS_WIFI = 1;
    public static final int NETWORK_CLASS_2_G = 2;
    public static final int NETWORK_CLASS_3_G = 3;
    public static final int NETWORK_CLASS_4_G = 4;


    private static final String TAG = "NetManager";

    /**
     * Assigned in the static block below and queried by isWapCurrent for the preferred APN row.
     */
    public static Uri PREFERRED_APN_URI;

    /**
     * 用于观察网络连接状态
     */
    public static interface Observer {

        /**
         * 网络连接状态改变时收到的回调
         *
         * @param newNetworkType 参见 NetManager.NETWORK_CLASS_* 常量
         */
        void onConnectivityChange(int newNetworkType);

        /**
         * 飞行模式改变时收到的回调
         *
         * @param isOn 如果飞行模式已开，此参数为true；飞行模式已关，此参数为false
         */
        void onAirplaneModeChange(boolean isOn);


    }

    /**
     * Stays null until init runs, so getInstance returns null before then.
     */
    private static NetManager instance;

    static {
        PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    }


    /**
     * 获取currentWap并匹配出规则列表
     */
    private static final String[] WAP_NAME_LIST = {"cmwap", "3gwap", "uniwap", "cnwap", "ctwap"};


    /**
     * 获取单例
     *
     * @return NetManager的单例
     */
    public static NetManager getInstance() {
        return instance;
    }

    /**
     * 初始化NetManager的单例。必须在全局唯一调用
     *
     * @param context Context 上下文，不可为null
     */
    public static void init(Context context) {
        // Only logs; initialization continues anyway. The handler below binds to whichever thread
        // runs this.
        if (!ThreadUtils.isCurrentThreadMain()) {
            Log.e(TAG, "Call NetManager.createInstance() not in main thread");
        }
        // A second call returns without registering the receiver again, so the first context stays
        // in use.
        if (instance != null) {
            Log.e(TAG, "NetManager.createInstance(), instance already exists");
            return;
        }
        instance = new NetManager();
        instance.start(context);
    }


    /**
     * The no-argument Handler binds to the looper of the constructing thread. That is the main
     * thread when init is called as required, and getStatusThreadSafed relies on this.
     */
    private final Handler handler = new Handler();
    /**
     * setWifiState, setMobileState and setDisconnected keep these consistent: at most one of WiFi
     * and mobile is true, and connected is true exactly when one of them is.
     */
    private boolean isNetworkConnected;
    private boolean isWiFiConnected;
    private boolean isMobileConnected;
    private boolean isAirplaneModeOn;

    private NetManager() {
    }

    private void start(Context context) {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(broadcastReceiver, intentFilter);
        intentFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        context.registerReceiver(broadcastReceiver, intentFilter);

        // The receivers are registered before the current state is read, so a change that happens
        // right after the read still arrives as a broadcast.
        loadCurrentConnectivityState(context);
        // This is the only read from settings; later values come from the broadcast's "state"
        // extra.
        isAirplaneModeOn = AirplaneMode.isOn(context);
    }

    /**
     * Must run on the main thread, where the broadcasts write these fields.
     */
    private void fillStatus(Status s) {
        s.isConnected = isConnected();
        s.isWiFi = isWiFiConnected();
        s.isMobile = isMobileConnected();
        s.isAirplaneModeOn = isAirplaneModeOn;
    }

    /**
     * 获取网络状态（如果在主线程调用，效率高；否则，效率就不那么高）
     *
     * @return 返回一个 Status 对象
     */
    public static Status getStatusThreadSafed() {
        // Called before init, this throws instead of returning a blank Status.
        if (instance == null) {
            throw new RuntimeException("NewManager has not been initialized");
        }
        final Status result = new Status();
        // A one-element array gives the anonymous Runnable a flag it can set. It is read and
        // written only while holding result's monitor.
        final boolean[] filled = new boolean[1];
        // Filling directly on the main thread is required: posting and then waiting there would
        // block the very thread that must run the task.
        if (ThreadUtils.isCurrentThreadMain()) {
            instance.fillStatus(result);
        } else {
            // 先持有锁再投递，保证主线程的 notify 不会早于这里的 wait
            synchronized (result) {
                instance.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fields are filled first and the flag set afterwards. The waiting
                        // thread has released the monitor inside wait(), so the Runnable can take
                        // it.
                        instance.fillStatus(result);
                        synchronized (result) {
                            filled[0] = true;
                            result.notify();
                        }
                    }
                });
                // Waits until the fields have been filled; an interrupt is kept and restored
                // afterwards.
                boolean interrupted = false;
                // The loop rechecks the flag, so a spurious wakeup cannot return a half-filled
                // Status.
                while (!filled[0]) {
                    try {
                        result.wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        return result;
    }

    /**
     * 是否已经确定连接了网络
     *
     * @return 调用时的网络状态是否链接到互联网了
     */
    public boolean isConnected() {
        return isNetworkConnected;
    }

    /**
     * 是否已经确定网络连接断掉了
     *
     * @return 调用时的网络状态是否断开了互联网链接
     */
    public boolean isDisconnected() {
        return !isNetworkConnected;
    }

    /**
     * 是否已经确定连接上WiFi了
     *
     * @return 调用时的网络状态是否为Wifi状态
     */
    public boolean isWiFiConnected() {
        return isWiFiConnected;
    }

    /**
     * 是否已经确定连接上Mobile网络了
     *
     * @return 调用时的网络状态是否为Mobile状态
     */
    public boolean isMobileConnected() {
        return isMobileConnected;
    }

    /**
     * 是否已经确定打开了Airplane Mode
     *
     * @return 调用时的网络状态是否为飞行模式状态
     */
    public boolean isAirplaneModeOn() {
        return isAirplaneModeOn;
    }

    //--------------------------------------
    // 广播事件
    //--------------------------------------

    /**
     * 当网络连接状态发生变化时的回调
     *
     * @param context Context 上下文，不可为null
     */
    private void resetConnectionState(Context context) {
        // The cached flags are reloaded before notifying, so observers calling isConnected() and
        // similar see the new state.
        loadCurrentConnectivityState(context);
        List<Observer> observers = cloneAllObservers();
        if (observers == null) {
            return;
        }
        // Computed once and shared by every observer. For example, WiFi gives 1 and LTE gives 4.
        int networkType = getCurrentConnectionType(context);
        for (Observer observer : observers) {
            observer.onConnectivityChange(networkType);
        }
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                resetConnectionState(context);
            } else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
                // A missing extra defaults to false. resetAirplaneModeState ignores values equal
                // to the current one.
                resetAirplaneModeState(intent.getBooleanExtra("state", false));
            }
        }
    };

    //--------------------------------------
    // 根据系统调用取得的当前网络状态
    //--------------------------------------

    private void loadCurrentConnectivityState(Context context) {
        // WiFi is checked first, so when WiFi and mobile both report CONNECTED the state is WiFi.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // 是否有WiFi连接
        NetworkInfo wiFiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wiFiNetworkInfo != null && NetworkInfo.State.CONNECTED == wiFiNetworkInfo.getState()) {
            setWifiState();
            return;
        }

        // 是否有Mobile连接
        NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetworkInfo != null && NetworkInfo.State.CONNECTED == mobileNetworkInfo.getState()) {
            setMobileState();
            return;
        }

        // 都没有连接
        setDisconnected();
    }

    /**
     * Static and independent of the cached flags: it inspects the active network at call time, and
     * only a mobile network can return true.
     */
    public static boolean isWapCurrent(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean result = false;
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            return result;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            Cursor cursor = null;
            try {
                // A "user" column on the preferred APN that starts with "ctwap" is enough to
                // return true. Any exception here, such as reading from an empty cursor, falls
                // through to the extra-info check below.
                cursor = context.getContentResolver()
                        .query(PREFERRED_APN_URI, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    String user = cursor.getString(cursor.getColumnIndex("user"));
                    if (user != null && user.startsWith("ctwap")) {
                        return true;
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The extra info is lowercased and compared for exact equality. For example, "CMWAP"
            // becomes "cmwap" and matches, while "cmnet" or "cmwap:gprs" do not.
            String netMode = info.getExtraInfo();
            if (!TextUtils.isEmpty(netMode)) {
                netMode = netMode.toLowerCase();
                int i = WAP_NAME_LIST.length - 1;
                for (; i >= 0; i--) {
                    if (netMode.equals(WAP_NAME_LIST[i])) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    private void resetAirplaneModeState(boolean newValue) {
        // Observers hear only real transitions; a repeated broadcast with the same value does
        // nothing.
        if (isAirplaneModeOn != newValue) {
            isAirplaneModeOn = newValue;
            List<Observer> observers = cloneAllObservers();
            if (observers == null) {
                return;
            }
            for (Observer observer : observers) {
                observer.onAirplaneModeChange(newValue);
            }
        }
    }

    private void setMobileState() {
        isNetworkConnected = true;
        isMobileConnected = true;
        isWiFiConnected = false;
    }

    private void setWifiState() {
        isNetworkConnected = true;
        isWiFiConnected = true;
        isMobileConnected = false;
    }

    private void setDisconnected() {
        isNetworkConnected = false;
        isWiFiConnected = false;
        isMobileConnected = false;
    }

    /**
     * Maps the telephony radio type to a generation class. Types not listed, including unknown,
     * give NETWORK_CLASS_UNKNOWN.
     */
    private int getNetworkType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NETWORK_CLASS_3_G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_CLASS_4_G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

    /**
     * 是否是移动网络
     *
     * @param networkType NETWORK_CLASS_*
     * @return 如果是移动网络，返回 true；否则，返回 false
     */
    public static boolean isNetworkClassMobile(int networkType) {
        // NETWORK_CLASS_WIFI and NETWORK_CLASS_UNKNOWN both give false.
        return networkType == NetManager.NETWORK_CLASS_2_G ||
                networkType == NetManager.NETWORK_CLASS_3_G ||
                networkType == NetManager.NETWORK_CLASS_4_G;
    }

    /**
     * 获取Wifi开关的状态
     *
     * @param context Context 上下文对象
     * @return 如果Wifi功能已打开，返回 {@code true}； 否则返回 {@code false}
     */
    public static boolean getWiFiDataSwitch(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * 获取Mobile Data开关的状态
     * <p>
     * 具体来说，就是 {@code ConnectivityManager.getMobileDataEnabled()} 方法的返回值是否为true
     *
     * @param context Context 上下文对象
     * @return 如果Mobile Data已打开，返回 {@code SwitchState.On}；已关闭则返回 {@code SwitchState.Off};
     * 如果无法确定，则返回 {@code SwitchState.Unknown}
     */
    public static SwitchState getMobileDataSwitch(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // 通过反射调用 ConnectivityManager.getMobileDataEnabled()
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            Boolean rv = (Boolean) method.invoke(cm);
            // A null result from the call is reported as Unknown rather than Off.
            return rv == null ? SwitchState.Unknown : (rv ? SwitchState.On : SwitchState.Off);
        } catch (Exception ignored) {
            return SwitchState.Unknown;
        }
    }

    /**
     * Combines the cached flags with a live radio query. When connected and not on WiFi, the
     * mobile generation is read from TelephonyManager at call time.
     */
    public int getCurrentConnectionType(Context context) {
        if (isConnected()) {
            return isWiFiConnected()
                    ? NETWORK_CLASS_WIFI
                    : getNetworkType(context);
        }
        // Same value as NETWORK_CLASS_UNKNOWN.
        return -1;
    }

    /**
     * 用来保存瞬时网络状态的数据结构体
     */
    public static class Status {

        /**
         * 是否有网
         */
        public boolean isConnected;
        /**
         * 是否连接了Wi-Fi
         */
        public boolean isWiFi;
        /**
         * 是否连接了移动网络
         */
        public boolean isMobile;
        /**
         * 是否处于飞行模式
         */
        public boolean isAirplaneModeOn;
    }
}
