/*
 * Exposes a static entry point that a host app calls to bring up the acceleration engine and then
 * query or tune it. init checks that the app's manifest requests a permission beginning with the
 * SDK keyword and builds the EngineWrapper singleton. It sets bEngineRunning only when initialise
 * succeeds, and until then start, stop, getMessage and most engine-backed properties do nothing or
 * return a fallback. Property access is routed by integer id through switch statements to VERSION,
 * AccelManager, Config or VPNManager. UserActionManager records INIT, START and STOP actions.
 */
package com.dalvolin.gamemaster;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalvolin.gamemaster.engine.EngineWrapper;
import com.dalvolin.gamemaster.engine.accel.AccelManager;
import com.dalvolin.gamemaster.engine.accel.AccelNode;
import com.dalvolin.gamemaster.engine.util.Config;
import com.dalvolin.gamemaster.engine.util.MessageQueue;
import com.dalvolin.gamemaster.statistics.UserActionId;
import com.dalvolin.gamemaster.statistics.UserActionManager;
import com.dalvolin.vpn.VPNManager;

/**
 * 游戏盒子引擎对外接口
 */
public class GameMaster {

    /**
     * SDK的版本号
     */
    public final static String VERSION = "1.2.4";

    //
    // -------- 初始化用的常数 --------
    //
    /** 初始化成功 */
    public final static int GM_INIT_SUCCESS = 0;
    /** 初始化失败 */
    public final static int GM_INIT_FAILURE = -1;
    /** 初始化时未授权 */
    public final static int GM_INIT_NO_PERMISSION = -2;
    /** 已经被初始化过 */
    public final static int GM_INIT_ALREADY = 1;

    private static final String Tag = "GameMaster";

    /**
     * Integer code returned by getLong for property 108, kept separate from the VERSION string
     * that getString returns for property 109.
     */
    private static final int mGMVersionCode = 1; 
    private static final String PERMISSION_KEYWORD = "com.dalvolin.permission.USE_SDK";
    /**
     * Precomputed once so the permission loop can skip shorter entries without measuring the
     * keyword each time.
     */
    private static final int PERMISSION_KEYWORD_LENGTH = PERMISSION_KEYWORD.length();
    
    /**
     * Built in init from the parent of getFilesDir() plus lib/libgamemaster.so, then handed to
     * EngineWrapper, which loads the native library from it.
     */
    private static String mNativePath;
    private static EngineWrapper mEnginWrapper;
    private static boolean bEngineRunning = false;
    /**
     * Holds the application context rather than the caller's, so an Activity passed to init is not
     * kept alive by this static field.
     */
    private static Context mContext;
    /**
     * Written by init before the engine is built, because createVPNStartParam reads it through
     * isModeUDPSupported during initialise.
     */
    private static boolean supportUdp = false;
    @Deprecated
    private static boolean bBoxInGameShown = false;
    
    public static boolean isModeUDPSupported() {
    	return supportUdp;
    }
   
    /**
     * 初始化游戏盒子引擎 注意：本函数是多次重入安全的，所以允许多次调用本函数
     * @param context 上下文
     * @param supportUdp 决定是否使用TCP+UDP模式，0=只支持TCP，非0=UDP+TCP模式
     * @param guid 游戏的GUID
     * @param distributeChannel 发布渠道
     * @return 小于0表示出错
     */
    public static int init(
    		Context context, 
    		int supportUdp,
    		String guid,
    		String distributeChannel,
            String settings) 
    {
    	Log.i(Tag, "Start initialize GameMaster engine!");
    	
        // Once a call has succeeded, later calls return GM_INIT_ALREADY without looking at their
        // arguments; a failed call leaves the flag false.
        if (bEngineRunning) {
        	Log.w(Tag, "GameMaster engine has already initialized!");
            return GM_INIT_ALREADY;
        } 
        
        // The permission check runs before any state is touched, so a refused call leaves
        // supportUdp, the context and the engine unset.
        if (!checkPermissionIfGranted(context)) {
        	Log.e(Tag, "You are not granted to use GameMaster SDK, please add related permission to your Manifest.xml!");
        	return GM_INIT_NO_PERMISSION;
        }

        GameMaster.supportUdp = (supportUdp != 0);

        mContext = context.getApplicationContext();
        mNativePath = context.getFilesDir().getParent()
        		+ "/lib/libgamemaster.so";
        mEnginWrapper = EngineWrapper.newInstance(
        		mContext,
        		mNativePath,
        		guid,
        		distributeChannel
        );
        
        // initialise loads the native library and starts the VPN; if it returns false
        // bEngineRunning stays false, which keeps start, stop and the engine-backed properties
        // inactive.
        boolean bSuccess = mEnginWrapper.initialise(settings);
        if (!bSuccess) {
            Log.e(Tag, "Initialise GameMaster engine failed!");
            return GM_INIT_FAILURE;
        } 
        bEngineRunning = true;
        
        Log.i(Tag, "Initialize GameMaster engine success!");
        UserActionManager.getInstance().addAction(UserActionId.INIT);
        
        return GM_INIT_SUCCESS;
    }
    
    public static void stopEngine() {
    	// Only waits for UserActionManager to stop, passing 5000 as the wait limit; bEngineRunning
    	// and the accelerator are left as they are.
    	UserActionManager.stopAndWait(5000);
    }
    
    public static Context getContext() {
    	return mContext;
    }

    /**
     * 检测引擎是否在运行
     * @return 如果引擎已经启动则返回true
     */
    public static boolean isEngineRunning() {
        return bEngineRunning;
    }
    
    /**
     * 启动服务与加速。 如果函数返回成功，则网络连接会被NAT到本地的端口；反之则处理暂停状态，网络连接不受影响
     * @param param 启动参数
     * @return 是否成功
     */
    public static boolean start(int param) {
        if (!bEngineRunning) {
            return false;
        }
        // Only the change from stopped to started is recorded and forwarded, so repeated calls
        // still return true without logging another START action.
        if (!mEnginWrapper.isAccelStarted()) {
        	UserActionManager.getInstance().addAction(UserActionId.START);
        	mEnginWrapper.startAccelerator();
        }
        return true;
    }

    /**
     * 暂停代理服务与加速。函数返回后，保证所有网络连接都恢复正常
     * @return 是否成功
     */
    public static boolean stop() {
        if (!bEngineRunning) {
            return false;
        }
        // Mirrors start: a STOP action is logged only when acceleration is actually running.
        if (mEnginWrapper.isAccelStarted()) {
        	UserActionManager.getInstance().addAction(UserActionId.STOP);
        	mEnginWrapper.stopAccelerator();
        }
        return true;
    }

    //
    // ---------------- 有关设置与取值的接口 ----------------------------
    //
    /**
     * 取值（字符串）
     * @param propertyId 属性ID
     * @return 属性值
     */
    public static String getString(int propertyId) {
        // Unknown ids yield null, as do ids 107 and 101 while the engine is not running; id 109
        // answers even before init.
        String ret = null;
        switch (propertyId) {
        case 109:
            ret = VERSION;
            break;
        case 107:
            if (bEngineRunning) {
            	ret = AccelManager.getInstance().getAccelPercentage();
            }
            break;
        case 101:
            if (bEngineRunning) {
            	// A missing current node also leaves the result null.
            	AccelNode node = mEnginWrapper.getCurrentAccelNode();
                if (node != null) {
                    ret = node.name;
                }
            }
            break;
        default:
            break;
        }
        return ret;
    }
    
    /**
     * 设置参数（字符串）
     * @param propertyId 属性ID
     * @param value 字符串型的值，由具体项目来定义
     */
    public static void setString(int propertyId, String value) {
    	// Values are dropped silently unless the engine is running and the id is 304.
    	if (bEngineRunning) {
	    	switch (propertyId) {
			case 304:
				VPNManager.getInstance().sendSetDebugServer(value);
				break;
			default:
				break;
			}
    	}
    }
    
    /**
     * 读取数值类型的输入参数
     * @param propertyId 属性ID
     * @return 输入参数
     */
    public static long getLong(int propertyId) {
        // The default -1 covers unknown ids. The fallback for a stopped engine differs per id: 100
        // gives -2, 102 gives 0 and 106 gives -1, while 104, 105 and 108 are answered without the
        // engine.
        long ret = -1;
        switch (propertyId) {
        case 100:
            ret = bEngineRunning ? 
            		mEnginWrapper.getNetworkDelay() : -2;
            break;
        case 102:
            ret = bEngineRunning ? 
            		mEnginWrapper.getAccelerateStatus() : 0;
            break;
        case 106:
            ret = bEngineRunning ? 
            		AccelManager.getInstance().getConnectionRepairCountThisTime() : -1;
            break;
        case 104:
        	ret = Config.getInstance().getAutostart();
        	break;
        case 110:
        	ret = !bEngineRunning ? 0 : 1;
        	break;
        case 105:
        	ret = !bBoxInGameShown ? 0 : 1;
        	break;
        case 108:
            ret = mGMVersionCode;
            break;
        default:
            break;
        }
        return ret;
    }
    
    /**
     * 设置数据类型的参数
     * @param propertyId 参数ID
     * @param value 值
     */
    public static void setLong(int propertyId, long value) {
    	// There is no default branch, so unrecognised ids are ignored; only id 301 takes effect
    	// before init.
    	switch (propertyId) {
		case 302:
			if (bEngineRunning) {
				// The value is truncated to int and clamped to 1..5, so 9 becomes 5 and 0 becomes
				// 1.
				VPNManager.getInstance().sendSetLogLevel(
						Math.max(1, Math.min(5, (int)value))
				);
			}
			break;
		case 303:
			if (bEngineRunning) {
				// Any nonzero value enables test mode.
				VPNManager.getInstance().sendSetTestMode(0L != value);
			}
			break;
		case 301:
			// Stored in Config even when the engine is not running; initVPN reads it during init
			// to decide whether to start the proxy at once.
			Config.getInstance().setAutostart(value);
			break;
		}
    }

    /**
     * 读取引擎的文本型消息串
     * @return 串，如果没有数据
     */
    public static String getMessage() {
        if (!bEngineRunning) {
            return null;
        }
        // Messages are queued by EngineWrapper's event observer for network, delay and repair
        // events.
        return MessageQueue.get();
    }
    
    @Deprecated
    public static void setBoxInGameShown(boolean value) {
    	bBoxInGameShown = value;
    }

    //
    // ---------------- 权限检查 ------------------------
    private static boolean hasDalvoLinSDKPermission(PackageManager pm, String packageName) {
        // The do-while(false) lets each failed precondition break out to the single return with
        // ret still false.
        boolean ret = false;
        try {
            do {
                if (pm == null || TextUtils.isEmpty(packageName)) {
                    break;
                }
                // A missing package or any other exception thrown here is caught below and treated
                // as not granted.
                PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                if (pi == null) {
                    break;
                }
                if (pi.requestedPermissions == null) {
                    break;
                }
                for (String permision : pi.requestedPermissions) {
                    if (permision == null || permision.length() < PERMISSION_KEYWORD_LENGTH) {
                        continue;
                    }
                    // This is a prefix match, so any requested permission name that begins with
                    // the keyword passes.
                    if (permision.startsWith(PERMISSION_KEYWORD)) {
                        ret = true;
                        break;
                    }
                }
            } while (false);
        } catch (Exception ex) {
            ret = false;
        }
        return ret;
    }

    private static boolean checkPermissionIfGranted(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        return hasDalvoLinSDKPermission(packageManager, packageName);
    }
}
