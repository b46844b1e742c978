/*
 * Static entry point that keeps every engine call behind a one-time init. init checks, in order,
 * that the engine is not already running, that it runs on the Android UI thread and that the app's
 * manifest requests the SDK permission. It then builds an EngineWrapper from the application
 * context and a native library path, and sets bEngineRunning only when initialise(userId)
 * succeeds. Most other methods read that flag and then either forward to the wrapper, VPNManager
 * or TaskManager, or return a fixed fallback value. getString, getLong, setString and setLong map
 * numeric command codes onto those same calls.
 */
package com.dalvolin.gamemaster;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalvolin.gamemaster.engine.EngineWrapper;
import com.dalvolin.gamemaster.engine.util.Config;
import com.dalvolin.gamemaster.engine.util.MessageQueue;
import com.dalvolin.gamemaster.engine.util.TaskManager;
import com.dalvolin.gamemaster.engine.util.ThreadUtils;
import com.dalvolin.gamemaster.statistics.UserActionId;
import com.dalvolin.gamemaster.statistics.UserActionManager;
import com.dalvolin.vpn.VPNManager;

/**
 * <p>
 * GameMaster类是 GameMaster SDK系统的窗口。 外界调用SDK时，调用GameMaster.XXX()方法即可。 类内部的方法和属性，全部都是静态的。
 * </p>
 */
public class GameMaster {

    /**
     * GameMaster联合体SDK的版本号
     */
    public static final String VERSION = "1.2.7";

    /**
     * GameMaster联合体SDK的svn版本号
     */
    public static final int SVN_VERSION = 3760;

    /**
     * GameMaster的初始化状态：初始化成功
     */
    public static final int GM_INIT_SUCCESS = 0;

    /**
     * GameMaster的初始化状态：已经初始化完成
     */
    public static final int GM_INIT_ALREADY = 1;

    /**
     * GameMaster的初始化状态：失败
     */
    public static final int GM_INIT_FAILURE = -1;

    /**
     * GameMaster的初始化状态：没声明用SDK加速的权限
     */
    public static final int GM_INIT_NO_PERMISSION = -2;

    /**
     * GameMaster的初始化状态：不在Android的UI线程，所以init失败
     */
    public static final int GM_INIT_NOT_IN_MAIN_THREAD = -3;

    private static final String TAG = "GameMaster";

    /**
     * getLong(108) reports this as 7; it is separate from the VERSION string.
     */
    private static final int mGMVersionCode = 0x07;

    /**
     * Holds the application context taken in init, not the caller's context, so this static
     * reference does not keep an Activity alive; it stays null until init gets past its three
     * checks.
     */
    private static Context mContext;

    @Deprecated
    private static boolean bBoxInGameShown;
    /**
     * Set true only at the end of a successful init, and no method in this class resets it; this
     * is the gate the engine-facing public methods check before doing anything.
     */
    private static boolean bEngineRunning;
    private static boolean supportUdp;
    /**
     * Assigned in init before initialise() runs, so after a failed init it is non-null while
     * bEngineRunning stays false.
     */
    private static EngineWrapper mEnginWrapper;

    /**
     * Built as the parent of the files directory plus /lib/libgamemaster.so; for a files dir of
     * /data/data/<pkg>/files this gives /data/data/<pkg>/lib/libgamemaster.so.
     */
    private static String mNativePath;

    /**
     * 引擎是否在运行
     *
     * @return true if engine is running, otherwise false.
     */
    public static boolean isEngineRunning() {
        return bEngineRunning;
    }

    /**
     * 表示支持UDP
     *
     * @return true if UDP supported, otherwise false.
     */
    public static boolean isModeUDPSupported() {
        return supportUdp;
    }

    /**
     * 返回加速器使用的UID
     *
     * @return 加速器使用的UID，引擎未创建时返回0
     */
    public static int getUIDSelf() {
        // Tests the wrapper rather than bEngineRunning, so after a failed init it still asks the
        // wrapper for its UID instead of returning 0.
        return mEnginWrapper == null ? 0 : mEnginWrapper.getUIDSelf();
    }

    /**
     * GameMaster的初始化函数。 在使用GameMaster的其他函数之前，首先要调用init函数,成功后才可以使用其他函数。
     *
     * @param context  - 调用Gamemaster的Context
     * @param enableBox - 非0表示支持UDP
     * @param gameCode  - 游戏的唯一ID
     * @param channel   - 渠道
     * @param userId    - 游戏获得的用户ID
     * @return 返回0为init成功，1为已经init过，-1为init失败，-2为没有权限，-3为不在UI线程
     */
    public static int init(Context context, int enableBox,
                           String gameCode, String channel, String userId) {
        Log.i(TAG, String.format("GameMaster engine initialize start, version %s (svn %d)", VERSION, SVN_VERSION));
        // The order of checks decides which code a caller sees: a second call after success
        // returns GM_INIT_ALREADY even from a background thread, because the thread check comes
        // later.
        if (bEngineRunning) {
            Log.w(TAG, "GameMaster engine has already initialized!");
            return GM_INIT_ALREADY;
        }
        if (!ThreadUtils.isInAndroidUIThread()) {
            Log.w(TAG, "GameMaster.init() must be called in android UI thread");
            return GM_INIT_NOT_IN_MAIN_THREAD;
        }
        if (!GameMaster.checkPermissionIfGranted(context)) {
            Log.e(TAG, "You are not granted to use GameMaster SDK, please add related permission to your Manifest.xml!");
            return GM_INIT_NO_PERMISSION;
        }
        // supportUdp and the fields below are written before the engine is initialised, so they
        // keep these values even when initialise fails and GM_INIT_FAILURE is returned.
        supportUdp = enableBox != 0;
        mContext = context.getApplicationContext();
        mNativePath = context.getFilesDir().getParent() + "/lib/libgamemaster.so";
        mEnginWrapper = EngineWrapper.newInstance(mContext, mNativePath, gameCode, channel);
        if (!mEnginWrapper.initialise(userId)) {
            Log.e(TAG, "Initialise GameMaster engine failed!");
            return GM_INIT_FAILURE;
        }
        // Must be set before gameForeground(), which does nothing while the flag is false.
        bEngineRunning = true;
        // 尽力去前台
        gameForeground();
        Log.i(TAG, "Initialize GameMaster engine success!");
        //发送初始化SDK统计完成
        UserActionManager.getInstance().addAction(UserActionId.INIT);
        return GM_INIT_SUCCESS;
    }

    /**
     * 停止所有线程
     */
    public static void stopEngine() {
        // Only asks UserActionManager to stop, passing 2 * 1000 = 2000 ms to stopAndWait;
        // bEngineRunning stays true, so the other methods keep forwarding to the engine
        // afterwards.
        UserActionManager.stopAndWait(2 * 1000);
    }

    public static Context getContext() {
        return mContext;
    }


    /**
     * 开始加速
     *
     * @return true if success, otherwise false.
     */
    public static boolean start(int retry) {
        // Returns false before a successful init; otherwise returns whatever startAccelerator
        // reports.
        if (!bEngineRunning) {
            return false;
        }
        return mEnginWrapper.startAccelerator();
    }

    /**
     * 停止加速
     *
     * @return true if success, otherwise false.
     */
    public static boolean stop() {
        if (!bEngineRunning) {
            return false;
        }
        return mEnginWrapper.stopAccelerator();
    }

    /**
     * 节点检测是否已经执行完毕
     *
     * @return true if already detected, otherwise false.
     */
    public static boolean isNodeDetectSucceed() {
        if (!bEngineRunning) {
            return false;
        }
        // The node state is looked up by the UID the wrapper reports, the same value getUIDSelf
        // returns.
        return VPNManager.getInstance().isNodeAlreadyDetected(getUIDSelf());
    }

    /**
     * 通知GameMaster引擎游戏在前台。
     */
    public static void gameForeground() {
        if (bEngineRunning) {
            TaskManager.instance.raiseGameForegroundChangeEvent(true);
        }
    }

    /**
     * 通知GameMaster引擎游戏已经切换到后台。
     */
    public static void gameBackground() {
        if (bEngineRunning) {
            TaskManager.instance.raiseGameForegroundChangeEvent(false);
        }
    }

    /**
     * 设置游戏服务器地址
     *
     * @param address 服务器地址
     */
    public static void setGameServerIP(String address) {
        if (bEngineRunning) {
            // Waiting variant: setString(307, ...) sends the same JNI key 16 through
            // sendSetJNIValue, which does not wait.
            VPNManager.getInstance().sendSetJNIValueAndWait(16, address);
        }
    }

    /**
     * 清除UDP缓存
     */
    public static void clearUDPCache() {
        if (bEngineRunning) {
            VPNManager.getInstance().sendClearUDPCache();
        }
    }

    /*------------------ int,long,string型属性的get/set方法 --------------------*/

    /**
     * 获取内置String属性
     *
     * @param cmd - 需要获取的属性代码
     * @return 需要得到的内置String属性。 如果cmd不是属性代码，会返回null。
     */
    public static String getString(int cmd) {
        switch (cmd) {
            // Code 109 answers even before init and gives the same text as VERSION. Code 107 needs
            // a running engine. Any other code, or 107 while stopped, gives null.
            case 109:
                return "1.2.7";
            case 107:
                if (bEngineRunning) {
                    return mEnginWrapper.getAccelPercentage();
                } else {
                    return null;
                }
        }
        return null;
    }

    /**
     * 设置内置String属性
     *
     * @param cmd - 属性代码
     * @param val - 属性值
     */
    public static void setString(int cmd, String val) {
        if (bEngineRunning) {
            switch (cmd) {
                case 304:
                    VPNManager.getInstance().sendSetDebugServer(val);
                    break;
                case 307:
                    VPNManager.getInstance().sendSetJNIValue(16, val);
                    break;
            }
        }
    }

    /**
     * 获取内置long属性
     *
     * @param cmd - 需要获取的属性代码
     * @return 需要得到的内置long属性
     */
    public static long getLong(int cmd) {
        switch (cmd) {
            // When the engine is not running, the fallback depends on the code: 106 gives -1, 102
            // gives 0 and 100 gives -2, so callers must compare against the value for that code.
            // Codes 103, 104, 105, 108 and 110 never touch the wrapper, and an unknown code
            // returns -1, the same as 103.
            case 103:
                return -1;
            case 105:
                return bBoxInGameShown ? 1 : 0;
            case 104:
                return Config.getInstance().getAutostart();
            case 106:
                return bEngineRunning ? mEnginWrapper.getConnectionRepairCountThisTime() : -1;
            case 102:
                return bEngineRunning ? mEnginWrapper.getAccelerateStatus() : 0;
            case 108:
                return mGMVersionCode;
            case 100:
                return bEngineRunning ? mEnginWrapper.getNetworkDelay() : -2;
            case 110:
                return bEngineRunning ? 1 : 0;
            default:
                return -1;
        }
    }

    /**
     * 设置内置long属性
     *
     * @param cmd - 属性代码
     * @param val - 属性值
     */
    public static void setLong(int cmd, long val) {
        switch (cmd) {
            // Code 301 writes to Config even before init. Codes 305 and 306 defer to
            // gameForeground and gameBackground, which check the flag themselves.
            case 301:
                Config.getInstance().setAutostart(val);
                break;
            case 302:
                if (bEngineRunning) {
                    // The cast to int happens before clamping to 1..5: 9 gives 5, 0 gives 1, and
                    // 4294967297L first narrows to 1.
                    int intVal = Math.max(1, Math.min(5, (int) val));
                    VPNManager.getInstance().sendSetLogLevel(intVal);
                }
                break;
            case 305:
                gameForeground();
                break;
            case 306:
                gameBackground();
                break;
            case 308:
                if (bEngineRunning) {
                    // val is narrowed to int without a range check, so any bits above the low 32
                    // are dropped before sending.
                    VPNManager.getInstance().sendSetJNIValue(17, (int) val);
                }
                break;
        }
    }

    /**
     * 获取引擎中的一些消息，消息在引擎中生成。
     *
     * @return 信息内容，一般是文本串。 引擎未运行时返回null
     */
    public static String getMessage() {
        if (bEngineRunning) {
            // Delegates to MessageQueue.get(); the queue is not consulted while the engine is off.
            return MessageQueue.get();
        } else {
            return null;
        }
    }

    /*------------------ 私有函数 --------------------*/

    private static boolean hasDalvoLinSDKPermission(PackageManager packageManager, String packageName) {
        // Reads the permissions the manifest requests, not their runtime grant state; any
        // exception from the lookup, such as an unknown package, also yields false.
        if (packageManager == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_PERMISSIONS);
            if (packageInfo == null || packageInfo.requestedPermissions == null) {
                return false;
            }
            for (String requestedPermission : packageInfo.requestedPermissions) {
                // Null entries and names shorter than the keyword are skipped before the prefix
                // test.
                if (requestedPermission == null
                        || requestedPermission.length() < PERMISSION_KEYWORD_LENGTH) {
                    continue;
                }
                // This is a prefix match, so a requested name that only begins with
                // PERMISSION_KEYWORD, for example with a suffix appended, also counts.
                if (requestedPermission.startsWith(PERMISSION_KEYWORD)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private static final String PERMISSION_KEYWORD = "com.dalvolin.permission.USE_SDK";

    /**
     * Computed once during class initialization, before any method of the class can run.
     */
    private static final int PERMISSION_KEYWORD_LENGTH = PERMISSION_KEYWORD.length();

    private static boolean checkPermissionIfGranted(Context context) {
        // A null PackageManager or an empty package name reaches the helper's guard and yields
        // false.
        return hasDalvoLinSDKPermission(context.getPackageManager(), context.getPackageName());
    }

}
