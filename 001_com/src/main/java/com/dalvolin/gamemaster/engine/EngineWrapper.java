/*
 * Keeps one process-wide engine object that connects the accelerator, the network monitor and the
 * VPN layer. newInstance creates it, and initialise must then run once on the main thread before
 * the accelerator methods are used; those methods dereference mAccelManager and would throw before
 * that. initialise sets up the helper singletons and the statistics manager, loads the native
 * library and starts the VPN. Only if that succeeds does it register one EventObserver with the
 * task, network and accel managers. The observer turns those events into VPN commands, updates the
 * displayed acceleration percentage and queues messages on MessageQueue.
 */
package com.dalvolin.gamemaster.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import com.dalvolin.gamemaster.GameMaster;
import com.dalvolin.gamemaster.engine.accel.AccelManager;
import com.dalvolin.gamemaster.engine.accel.AccelNodeList;
import com.dalvolin.gamemaster.engine.jni.JNICallback;
import com.dalvolin.gamemaster.engine.net.NetManager;
import com.dalvolin.gamemaster.engine.util.Config;
import com.dalvolin.gamemaster.engine.util.FileUtils;
import com.dalvolin.gamemaster.engine.util.InfoUtils;
import com.dalvolin.gamemaster.engine.util.MainHandler;
import com.dalvolin.gamemaster.engine.util.MessageQueue;
import com.dalvolin.gamemaster.engine.util.TaskManager;
import com.dalvolin.gamemaster.engine.util.ThreadUtils;
import com.dalvolin.gamemaster.statistics.UserActionManager;
import com.dalvolin.gamemaster.statistics.UserActionSerializer;
import com.dalvolin.vpn.VPNJni;
import com.dalvolin.vpn.VPNManager;
import com.dalvolin.vpn.VPNStartParam;

/**
 * 加速引擎包装类
 *
 */
public class EngineWrapper {

    public final static int RESULT_SUCCESS = 0;
    public final static int RESULT_FAIL = 1;
    public final static int RESULT_RUNNING = 2;

    private final static String TAG = "EngineWrapper";

    // 上下文关联的Application实例
    private final Context mContext;
    /**
     * Read once in the constructor; it supplies the UID for getUIDSelf and the foreground game UID
     * sent to the VPN.
     */
    private final ApplicationInfo mAppInfo;

    /**
     * The single shared instance, created lazily by newInstance and kept for the life of the
     * process.
     */
    private static EngineWrapper instance = null;

    private String mNativePath;
    private final String	mGuid;
    private final String	mDistributeChannel;

    private AccelManager mAccelManager;
    private NetManager mNetManager;
    private VPNManager mVPNManager;

    private EngineWrapper(Context context, String nativePath, String guid, String distributeChannel) {
        // Stores the application context rather than the one passed in, so an Activity given here
        // is not held by the singleton.
        this.mContext = context.getApplicationContext();
        mAppInfo = this.mContext.getApplicationInfo();
        this.mNativePath = nativePath;
        this.mGuid = guid;
        this.mDistributeChannel = distributeChannel;
    }

    /**
     * 单例方式构造加速引擎控制类
     *
     * @param context   上下文对象，可以是任意的Context，内部自动取得 ApplicationContext
     * @param nativePath   加载动态链接库所用的路径
     * @return SDK实例
     */
    public static EngineWrapper newInstance(Context context, String nativePath, String guid, String distributeChannel) {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops two threads from both constructing it. Arguments to later calls are
        // ignored, so a second call with a different guid still reports the first guid.
        if (instance == null) {
            synchronized (EngineWrapper.class) {
                if (instance == null) {
                    instance = new EngineWrapper(context, nativePath, guid, distributeChannel);
                }
            }
        }
        return instance;
    }

    public String getGameGuid() {
        return mGuid;
    }

    public String getDistributeChannel() {
        return mDistributeChannel;
    }

    /**
     * 获取游戏UID
     */
    public int getUIDSelf() {
        // Falls back to 0 when no ApplicationInfo was available.
        return mAppInfo == null ? 0 : mAppInfo.uid;
    }

    /**
     * 启动加速
     */
    public boolean startAccelerator() {
        // switchAccel returns true without doing anything when acceleration is already in the
        // requested state, so repeated calls are harmless.
        return mAccelManager.switchAccel(true);
    }

    /**
     * 停止加速
     */
    public boolean stopAccelerator() {
        return mAccelManager.switchAccel(false);
    }

    /**
     * 获取网络延迟，单位ms。小于等于0表示无效值
     */
    public long getNetworkDelay() {
        // Stays -2 until the first delay report arrives from the native side.
        return mAccelManager.getNetDelay();
    }

    /**
     * 获取加速状态。返回是否处于加速状态
     */
    public long getAccelerateStatus() {
        // Encodes the boolean as 1 or 0 in a long.
        return mAccelManager.isAccelStarted() ? 1 : 0;
    }


    /**
     * 初始化加速引擎
     * @return 初始化成功或失败
     */
    public boolean initialise(String gameID) {
        // AccelManager.newInstance also insists on the main thread, and the mAccelManager check
        // rejects a second call.
        if (!ThreadUtils.isInAndroidUIThread()) {
            throw new RuntimeException("EngineWrapper.init must be called in main thread");
        }
        if (mAccelManager != null) {
            throw new RuntimeException("EngineWrapper.init already invoked");
        }

        // These run before the managers are obtained and before createVPNStartParam reads the data
        // directory path.
        MainHandler.init(mContext);
        FileUtils.init(mContext);
        NetManager.init(mContext);

        // Must be assigned before initVPN, because the JNI callback is built around it and
        // auto-start calls switchAccel on it.
        mAccelManager = AccelManager.newInstance(mContext);
        mNetManager = NetManager.getInstance();
        mVPNManager = VPNManager.getInstance();

        // Created before initVPN because an auto-start inside it records a START action through
        // UserActionManager.getInstance().
        initUserActionManager();

        // On failure no observers are registered, but mAccelManager stays set, so calling
        // initialise again throws "already invoked".
        boolean isSuccess = initVPN(gameID);
        if (isSuccess) {
            TaskManager.init();
            // A single observer object serves all three event sources.
            EventObserver observer = new EventObserver();
            TaskManager.instance.registerObserver(observer);
            mNetManager.registerObserver(observer);
            mAccelManager.registerObserver(observer);
        } else {
            Log.e(TAG, "VpnManager start failed");
        }
        return isSuccess;
    }

    private void initUserActionManager() {
        final String url = "http://manager.stats.example:8081/sdkAction";
        UserActionManager.createInstance(mGuid, InfoUtils.DeviceId.get(mContext),
                InfoUtils.getVersionName(mContext), mDistributeChannel, url, new UserActionSerializer());
    }

    private boolean initVPN(String gameId) {
        // The library is loaded and the callback installed before the VPN starts, so native events
        // reach AccelManager from the start.
        VPNJni.loadLibrary(mNativePath);
        VPNJni.SetCallback(new JNICallback(mAccelManager));

        AccelNodeList nodeList = new AccelNodeList();
        // A remote refresh is only requested when due; the list created here is serialized for the
        // start parameters either way.
        if (AccelNodeList.needCheckNewVersion()) {
            nodeList.postRequestDownloadFromRemote();
        }

        VPNStartParam param = createVPNStartParam(mContext, nodeList, gameId);
        if (!mVPNManager.start(param)) {
            return false;
        }

        // These follow start, so the VPN learns the game UID and the current network type only
        // once it is running.
        mVPNManager.sendSetSupportUidList(buildSupportUidList());
        mVPNManager.sendSetNetworkState(mNetManager.getCurrentConnectionType(mContext));
        boolean autoStart = Config.getInstance().getAutostart() != 0;
        // A failed auto-start makes initialise return false even though the VPN itself was
        // started.
        if (autoStart && !mAccelManager.switchAccel(true)) {
            return false;
        }
        return true;
    }

    private String buildSupportUidList() {

        // Produces one comma-terminated entry, e.g. uid 10123 and package com.example.game give
        // "10123:com.example.game:1:0,".
        ApplicationInfo info = mContext.getApplicationInfo();
        StringBuilder sb = new StringBuilder(128);

        sb.append(info.uid);
        sb.append(':').append(info.packageName);
        sb.append(':').append('1'); // 游戏
        sb.append(':').append('0'); // 后台数据加速
        sb.append(',');

        return sb.toString();
    }

    private VPNStartParam createVPNStartParam(Context context, AccelNodeList nodeList, String gameId) {
        VPNStartParam param = new VPNStartParam(gameId);
        // Proxy and HTTP ports and the log level are fixed values; the network state and device id
        // are read at call time.
        param.setProxyPort(18800);
        param.setHttpPort(18900);
        param.setNodelist(nodeList.toStringForJNI());
        param.setNetState(mNetManager.getCurrentConnectionType(context));
        param.setImsi(InfoUtils.DeviceId.get(context));
        param.setLogLevel(1);
        param.setDataPath(FileUtils.getDataDirectoryAbsolutePath());
        param.setVersion("1.2.7");
        param.setChannel(getDistributeChannel());
        param.setAndroidVersion(Build.VERSION.SDK_INT);
        param.setSupportUdp(GameMaster.isModeUDPSupported());
        return param;
    }

    /**
     * 获取加速收益百分比
     * 返回收益百分比
     */
    public String getAccelPercentage() {
        // Yields "---" whenever no percentage is currently drawn.
        return mAccelManager.getAccelPercentage();
    }

    /**
     * 返回本次连接修复成功的次数
     * @return  本次连接修复成功的次数
     */
    public long getConnectionRepairCountThisTime() {
        return mAccelManager.getConnectionRepairCountThisTime();
    }

    /**
     * An inner class, so its callbacks act directly on the enclosing wrapper's managers and app
     * info.
     */
    private class EventObserver
            implements NetManager.Observer, AccelManager.Observer,
            TaskManager.Observer {

        @Override
        public void onConnectivityChange(int type) {
            VPNManager.getInstance().sendSetNetworkState(type);
            // The network state is forwarded to the VPN in every case. Types -1 and 2 clear the
            // percentage; any other type requests a node list refresh when due and draws a new
            // percentage.
            if (type == -1 || type == 2) {
                mAccelManager.randomAccelAffect(true);
            } else{
                if (AccelNodeList.needCheckNewVersion()) {
                    new AccelNodeList().postRequestDownloadFromRemote();
                }
                mAccelManager.randomAccelAffect(false);
            }
            MessageQueue.add(MessageQueue.createNetworkChangeMessage(type));
        }

        @Override
        public void onAirplaneModeChange(boolean on) {
            // Any airplane mode change, on or off, clears the displayed percentage.
            mAccelManager.randomAccelAffect(true);
        }

        @Override
        public void onNetDelayChange(long ms) {
            MessageQueue.add(MessageQueue.createNetdelayMessage(ms));
        }

        @Override
        public void onGameConnection(long uid, long delaySaving, long delaySavingTotal) {

        }

        @Override
        public void onAccelSwitch(boolean started) {
            // Starting draws a new percentage and stopping clears it.
            mAccelManager.randomAccelAffect(!started);
        }

        @Override
        public void onGameForeground(boolean foreground) {
            if (foreground) {
                // In the foreground the UID is set before delay detection starts; in the
                // background detection stops first and the UID is then cleared with -1.
                mVPNManager.sendSetFrontGameUid(mAppInfo.uid);
                mVPNManager.sendStartGameDelayDetect();
            } else {
                mVPNManager.sendStopGameDelayDetect();
                mVPNManager.sendSetFrontGameUid(-1);
            }
        }

        @Override
        @Deprecated
        public void onConnectionRepaire(AccelManager.ConnectionRepairParams params) {
        }

        @Override
        public void onConnectionRepaire(String state) {
            Log.d(TAG, "onConnectionRepaire, state = " + state);
            // Other states, such as "fail", leave the percentage unchanged but are still queued.
            if ("start".equals(state)) {
                mAccelManager.randomAccelAffect(true);
            } else if ("success".equals(state)) {
                mAccelManager.randomAccelAffect(false);
            }
            MessageQueue.add(MessageQueue.createRepairMessage(state));
        }
    }

}
