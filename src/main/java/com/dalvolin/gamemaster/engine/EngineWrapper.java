/*
 * Holds the single engine instance that ties the native VPN layer, AccelManager, NetManager and
 * statistics together. newInstance stores the first caller's context, native library path, guid
 * and channel. initialise must then run once to set up the helper singletons, create the
 * statistics manager, load the native library and start the VPN with a parameter bundle built
 * here. On success an inner observer is registered with TaskManager, NetManager and AccelManager,
 * turning their events into VPN commands, random-effect toggles and MessageQueue entries. Most
 * accessors go through the AccelManager obtained in initialise.
 */
package com.dalvolin.gamemaster.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.dalvolin.gamemaster.GameMaster;
import com.dalvolin.gamemaster.engine.accel.AccelManager;
import com.dalvolin.gamemaster.engine.accel.AccelNode;
import com.dalvolin.gamemaster.engine.accel.AccelNodeList;
import com.dalvolin.gamemaster.engine.jni.JNICallback;
import com.dalvolin.gamemaster.engine.net.NetManager;
import com.dalvolin.gamemaster.engine.util.Config;
import com.dalvolin.gamemaster.engine.util.FileUtils;
import com.dalvolin.gamemaster.engine.util.InfoUtils;
import com.dalvolin.gamemaster.engine.util.MainHandler;
import com.dalvolin.gamemaster.engine.util.MessageQueue;
import com.dalvolin.gamemaster.engine.util.TaskManager;
import com.dalvolin.gamemaster.statistics.UserActionManager;
import com.dalvolin.gamemaster.statistics.UserActionSerializer;
import com.dalvolin.vpn.VPNJni;
import com.dalvolin.vpn.VPNManager;
import com.dalvolin.vpn.VPNStartParam;

/**
 * 引擎的包装类。<br>EngineWrapper将所有的功能统一起来，保持单例。
 */
public class EngineWrapper {

    /** 成功 */
    public static final int RESULT_SUCCESS = 0;

    /** 失败 */
    public static final int RESULT_FAIL = 1;

    /** 已经被启动，不应该重复启动 */
    public static final int RESULT_RUNNING = 2;

    private static final String TAG = "EngineWrapper";

	/**
	 * Set once by newInstance and returned by getInstance, which yields null before the first
	 * newInstance.
	 */
	private static EngineWrapper instance = null;//单例模式

	private final Context mContext;
    /**
     * Null until initialise; once it is set, a second initialise on this instance throws.
     */
    private AccelManager mAccelManager;
	private NetManager mNetManager;
	private VPNManager mVPNManager;
	private final ApplicationInfo mAppInfo;
	private final String mGuid;
	private final String mDistributeChannel;
	private String mNativePath;

	// 构造函数中仅取出常用的输入参数的值
	private EngineWrapper(
			Context context, 
			String nativePath,
			String guid, 
			String distributeChannel
	) {
		this.mContext = context.getApplicationContext();
		this.mAppInfo = mContext.getApplicationInfo();
		this.mNativePath = nativePath;
		this.mGuid = guid;
		this.mDistributeChannel = distributeChannel;
	}
    
	/**
	 * 创建持有Native层数据的实例
	 * @param context 
	 * @return EngineInstance
	 */
	public static EngineWrapper newInstance(
			Context context, 
			String nativePath, 
			String guid, 
			String distributeChannel
	) {
		// Double-checked locking means only the first call builds the instance; later calls return
		// it and ignore their arguments.
		if (EngineWrapper.instance == null) {
			synchronized (EngineWrapper.class) {
				if (EngineWrapper.instance == null) {
					EngineWrapper.instance = new EngineWrapper(
							context,
							nativePath, 
							guid, 
							distributeChannel
					);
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
	
	// 外部调用获取单例
	public static EngineWrapper getInstance() {
		return instance;
	}

	public boolean isAccelStarted() {
		// Uses mAccelManager, so like the other accelerator accessors it needs initialise to have
		// run first.
		return this.mAccelManager.isAccelStarted();
	}

	/**
	 * 开始加速
	 */
	public void startAccelerator() {
		this.mAccelManager.switchAccel(true);
	}

	/**
	 * 停止加速
	 */
	public void stopAccelerator() {
		this.mAccelManager.switchAccel(false);
	}

    /**
     * 获取网络延迟
     * @return 延迟
     */
	public long getNetworkDelay() {
		return this.mAccelManager.getNetDelay();
	}

	/**
	 * 获取加速状态
	 * @return 为1表示已经启动加速功能
	 */
	public long getAccelerateStatus() {
		return this.mAccelManager.isAccelStarted() ? 1 : 0;
	}

	/**
	 * 获取当前的加速节点
	 * @return 当前加速节点
	 */
	public AccelNode getCurrentAccelNode() {
		return AccelManager.getInstance().getCurrentAccelNode();
	}

	/**
	 * 得到到本次成功修复代理的次数
	 */
	public long getRepairSucceedCount() {
		return AccelManager.getInstance().getConnectionRepairCountThisTime();
	}

	public ApplicationInfo getAppInfo() {
		return this.mAppInfo;
	}

	public Context getContext() {
		return mContext;
	}

    /**
     * 初始化
     *
     * @return 失败返回false，如果已经加速早被调用过，就会抛出异常
     */
	public boolean initialise(String settings) {
		if (null != this.mAccelManager) {
			throw new RuntimeException("EngineWrapper.init already invoked");
		}
		// The helper singletons receive the context before their getInstance calls below and
		// before initVPN, which relies on FileUtils and NetManager.
		MainHandler.init(mContext);
		FileUtils.init(mContext);
		NetManager.init(mContext);
		mAccelManager = AccelManager.getInstance();
		mNetManager = NetManager.getInstance();
		mVPNManager = VPNManager.getInstance();
        // The statistics manager is created before the VPN and whether or not the VPN start
        // succeeds, so UserActionManager exists when GameMaster logs INIT.
        initUserActionManager();
        boolean success = initVPN(settings);
        if (!success) {
			Log.e(TAG, "VpnManager start failed");
        } else {
        	// 注册引擎的各事件监听类
        	TaskManager.init(mContext);
        	EventObserver eventObserver = new EventObserver();
            TaskManager.getInstance().registerObserver(eventObserver);
            mNetManager.registerObserver(eventObserver);
            mAccelManager.registerObserver(eventObserver);
        }
        return success;
	}

    private void initUserActionManager() {
        UserActionManager.createInstance(
                mGuid,
                InfoUtils.DeviceId.get(mContext),
                InfoUtils.getVersionName(mContext),
                mDistributeChannel,
                InfoUtils.getMetaData(mContext, "com.dalvolin.STATS_URL"),
                new UserActionSerializer()
        );
    }
    
    private boolean initVPN(String settings) {
        boolean success = false;
        
        // The library must be loaded and the JNI callback set before any VPNManager call below
        // reaches the native side.
        VPNJni.loadLibrary(mNativePath);
        VPNJni.SetCallback(new JNICallback());
        AccelNodeList nodelist = new AccelNodeList();
        // The remote download is only posted here; the node list passed into the start parameters
        // is what this fresh AccelNodeList holds at that moment.
        if (AccelNodeList.needCheckNewVersion()) {
            nodelist.postRequestDownloadFromRemote();
        }

        VPNStartParam startParam = createVPNStartParam(
        		mContext, 
        		nodelist,
                settings
        );
        
        // The && short-circuits, so setSDKMode is only sent after start succeeds.
        success = (
        		(mVPNManager.start(startParam) && this.mVPNManager.setSDKMode())
        );

        if (success) {
        	this.mVPNManager.sendSetSupportUidList(buildSupportUidList());
        	this.mVPNManager.sendSetNetworkState(
        			mNetManager.getCurrentConnectionType(mContext)
        	);
        	
		    // With autostart set, the proxy is started at once and its result replaces success, so
		    // a failed proxy start makes initialise report failure and skips switching
		    // acceleration on.
		    boolean bAutoStart = (0L != Config.getInstance().getAutostart());
		    if (bAutoStart) {
        		success = mVPNManager.startProxy(0);
                if (success) {
                	mAccelManager.switchAccel(true);
                }
        	}
        }

        return success;
    }
    
    /**
     * Builds a single comma-terminated entry; for uid 10123 and package a.b it yields
     * 2:10123:0:1:a.b:#, followed by nothing else.
     */
    private String buildSupportUidList() {
        final ApplicationInfo ai = this.mContext.getApplicationInfo();
        final StringBuilder ret = new StringBuilder(128);
        ret.append("2:").
                append(ai.uid).
                append(":0:").
                append(1).
                append(":").
                append(ai.packageName).
                append(":").
                append("#").
                append(",");
        return ret.toString();
    }

    private VPNStartParam createVPNStartParam(
            Context context,
            AccelNodeList nodelist,
            String settings
    ) {
        // The settings string from GameMaster.init goes into the constructor, and the fields below
        // are filled from device, app and SDK state at call time.
        VPNStartParam startParam = new VPNStartParam(settings);
        startParam.setProxyPort(18800);
        startParam.setHttpPort(18900);
        startParam.setNodelist(nodelist.toStringForJNI());
        startParam.setNetState(mNetManager.getCurrentConnectionType(context));
        startParam.setImsi(InfoUtils.DeviceId.get(context));
        startParam.setLogLevel(1);
        startParam.setDataPath(FileUtils.getDataDirectoryAbsolutePath());
        startParam.setVersion(GameMaster.VERSION);
        startParam.setChannel(getDistributeChannel());
        startParam.setPkg(context.getPackageName());
        startParam.setAndroidVersion(Build.VERSION.SDK_INT);
        // Reads the flag GameMaster.init set before it created the engine.
        startParam.setSupportUdp(GameMaster.isModeUDPSupported());
        PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        startParam.setScreenOn(mPowerManager.isScreenOn());
        return startParam;
    }

    /**
     * 事件观察者
     */
    private class EventObserver implements AccelManager.Observer, NetManager.Observer, TaskManager.Observer {

    	@Override
        public void onConnectivityChange(int netClass) {
            // The network state is always forwarded to the VPN and queued as a message. For
            // netClass -1 or 2 the random effect is enabled; otherwise the node list may be
            // refreshed and the effect is disabled.
            VPNManager.getInstance().sendSetNetworkState(netClass);
            if (netClass == -1 || netClass == 2) {
            	mAccelManager.randomAccelAffect(true);
            } else {
                if (AccelNodeList.needCheckNewVersion()) {
                    AccelNodeList nodelist = new AccelNodeList();
                    nodelist.postRequestDownloadFromRemote();
                }
                mAccelManager.randomAccelAffect(false);
            }
            MessageQueue.add(MessageQueue.createNetworkChangeMessage(netClass));
        }

        @Override
        public void onAirplaneModeChange(boolean isAirplaneModeOn) {
        	// Any airplane-mode change, on or off, enables the random effect.
        	mAccelManager.randomAccelAffect(true);
        }

        @Deprecated
        @Override
        public void onConnectionRepaire(AccelManager.ConnectionRepairParams params) {
            // Do nothing
        }

        @Override
        public void onNetDelayChange(long netDelay) {
            MessageQueue.add(MessageQueue.createNetdelayMessage(netDelay));
        }

        @Override
        public void onGameConnection(
                long connectionCount,
                long repairCountThisTime,
                long repairCountTotal) {
            // do nothing
        }

        @Override
        public void onAccelSwitch(boolean isAccel) {
            // The flag is inverted: switching acceleration off enables randomAccelAffect, and
            // switching it on disables it.
            mAccelManager.randomAccelAffect(!isAccel);
        }
        
        @Override
        public void onForegroundTaskChange(boolean isForegroundIsGame) {
            // The order differs per branch: the game uid is set before delay detection starts, and
            // detection stops before the uid is cleared to -1.
            if (isForegroundIsGame) {
            	mVPNManager.sendSetFrontGameUid(mAppInfo.uid);
            	mVPNManager.sendStartGameDelayDetect();
            } else {
            	mVPNManager.sendStopGameDelayDetect();
            	mVPNManager.sendSetFrontGameUid(-1);
            }
        }

        @Override
        public void onNodeDetected(AccelNode accelNode) {
            // Do nothing
        }

        @Override
        public void onConnectionRepaire(String action) {
            Log.d(TAG, "onConnectionRepaire, state = " + action);
            // Only "start" and "success" change the random effect; any other action string is just
            // logged and queued.
            if ("start".equals(action)) {
            	mAccelManager.randomAccelAffect(true);
            } else if ("success".equals(action)) {
            	mAccelManager.randomAccelAffect(false);
            }
            MessageQueue.add(MessageQueue.createRepairMessage(action));
        }

    }
}
