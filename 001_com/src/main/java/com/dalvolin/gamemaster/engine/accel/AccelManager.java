/*
 * Tracks whether acceleration is on, the reported network delay, accumulated delay savings and
 * connection-repair progress, and notifies registered observers. switchAccel drives the VPN proxy
 * and records timing and statistics. The callbacks marked as called from JNICallback update this
 * state and pass it to a snapshot of the observers. Repair probe reports go through
 * ConnectionRepairEventProcessor, which posts numbered events to RepairTimer; the timer turns them
 * into "start", "success" or "fail" states and applies a 45-second timeout. There is one instance,
 * created on the main thread through newInstance.
 */
package com.dalvolin.gamemaster.engine.accel;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.dalvolin.gamemaster.engine.net.NetManager;
import com.dalvolin.gamemaster.engine.util.Config;
import com.dalvolin.gamemaster.engine.util.EventObservable;
import com.dalvolin.gamemaster.engine.util.MainHandler;
import com.dalvolin.gamemaster.engine.util.ThreadUtils;
import com.dalvolin.gamemaster.engine.util.WeakReferenceHandler;
import com.dalvolin.gamemaster.statistics.UserActionId;
import com.dalvolin.gamemaster.statistics.UserActionManager;
import com.dalvolin.vpn.VPNManager;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 加速控制类
 *
 */
public class AccelManager extends EventObservable<AccelManager.Observer> {

    static private final String Tag = "AccelManager";

    /**
     * One probe report; a count of 0 marks the first probe of a repair.
     */
    public static class ConnectionRepairParams {
        public final int uid;		 // UID
        public final int taskId;	 // 连接任务ID
        public final int count;		 // 第多少次拨测
        public final boolean success; // 是否拨测成功

        public ConnectionRepairParams(int uid, int taskId, int count, boolean success) {
            this.uid = uid;
            this.taskId = taskId;
            this.count = count;
            this.success = success;
        }
    }

    /**
     * 观察者接口
     */
    public interface Observer {

        /**
         * 网络延迟发生变化
         */
        void onNetDelayChange(long ms);

        /**
         * 当监测到游戏连接
         *
         * @param uid 游戏UID
         */
        void onGameConnection(long uid, long delaySaving, long delaySavingTotal);

        /**
         * 加速开关
         */
        void onAccelSwitch(boolean started);

        /**
         * 连接修复
         */
        @Deprecated
        void onConnectionRepaire(ConnectionRepairParams params);

        /**
         * 连接修复
         */
        void onConnectionRepaire(String state);
    }

    /**
     * -2 until the first delay report; getNetDelay returns it as is.
     */
    private long currentNetDelay = -2L;

    private final Context context;

    /**
     * Flipped only by compare-and-set in switchAccel, so two concurrent calls asking for the same
     * state do the VPN work once.
     */
    private final AtomicBoolean accelStared = new AtomicBoolean();

    /**
     * Loaded from Config in the constructor and written back after each increment, so the total
     * carries over between runs.
     */
    private long shortenTimeTotal;
    /**
     * -1 means no percentage is shown; otherwise the value is between 60 and 75.
     */
    private int randomAccelAffect = -1;
    private int accelAffectBase = 60;
    private Random accelRandom = null;
    private final AccelTime accelTime = new AccelTime();
    private RepairTimer repairTimer;
    private final ConnectionRepairEventProcessor connectionRepairEventProcessor = new ConnectionRepairEventProcessor();

    private static final int REPAIR_EVENT_START = 1;
    private static final int REPAIR_EVENT_SUCCESS = 2;
    private static final int REPAIR_EVENT_FAIL = 3;
    private static final int REPAIR_EVENT_TIMEOUT = 4;
    private static final int REPAIR_TIMEOUT = 45; // 单位：秒

    /**
     * Adds up accelerated time using elapsedRealtime, which wall-clock changes do not affect. A
     * repeated start does not reset startTime. Example: start at 1000 and stop at 4000 gives 3000;
     * restarting at 5000 and reading at 6000 gives 4000.
     */
    private static class AccelTime {

        private long startTime;
        private long amountTime;
        private boolean started;

        public synchronized void start() {
            if (!started) {
                started = true;
                startTime =  now();
            }
        }

        public synchronized void stop() {
            if (started) {
                started = false;
                amountTime += (now() - startTime); 
            }
        }

        public synchronized long get() {
            if (started) {
                return amountTime+(now() - startTime);
            } else {
                return amountTime;
            }
        }

        private static long now() {
            return SystemClock.elapsedRealtime();
        }
    }

    /**
     * Follows one repair task at a time, identified by uid and taskId; while one is tracked,
     * reports for another task do not change the outcome.
     */
    private static class ConnectionRepairEventProcessor {

        private int currentUid = -1;
        private int currentTaskId = -1;
        private int connectionRepairSucceedCount = 0;

        void reset() {
            this.currentUid = -1;
            this.currentTaskId = -1;
        }

        void execute(AccelManager manager, ConnectionRepairParams event) {
            // Any report with count 0 posts "start" at once and arms the 45 s timeout, even one
            // that belongs to an untracked task.
            if (event.count == 0) {
                manager.postRepairEvent(REPAIR_EVENT_START, 0);
                manager.postRepairEvent(REPAIR_EVENT_TIMEOUT, REPAIR_TIMEOUT);
            }
            if (this.currentUid < 0 ||
                    (event.uid == this.currentUid && event.taskId == this.currentTaskId)) {
                // A success, or the fifth retry (count 5 or more), ends tracking. Example: failing
                // counts 0 to 4 keep the task tracked, and a failing count 5 posts FAIL.
                if (event.success || event.count >= 5) {
                    this.currentTaskId = this.currentUid = -1;
                    if (event.success) {
                        manager.postRepairEvent(REPAIR_EVENT_SUCCESS, 0);
                        this.connectionRepairSucceedCount++;
                    } else {
                        manager.postRepairEvent(REPAIR_EVENT_FAIL, 0);
                    }
                } else {
                    this.currentUid = event.uid;
                    this.currentTaskId = event.taskId;
                }
            }
        }
    }

    /**
     * Holds AccelManager through WeakReferenceHandler, so pending repair messages do not keep it
     * alive.
     */
    private static class RepairTimer extends WeakReferenceHandler<AccelManager> {

        private final String STATE_START   = "start";
        private final String STATE_SUCCESS = "success";
        private final String STATE_FAIL    = "fail";

        public RepairTimer(AccelManager ref) {
            super(ref);
        }

        @Override
        protected void handleMessage(AccelManager ref, Message msg) {
            switch (msg.what) {
                case REPAIR_EVENT_START:
                    ref.raiseConnectionRepairEvent(STATE_START);
                    break;
                case REPAIR_EVENT_SUCCESS:
                    ref.raiseConnectionRepairEvent(STATE_SUCCESS);
                    // Clearing pending messages cancels the armed timeout; success needs no reset
                    // because execute already cleared the tracked ids.
                    removeCallbacksAndMessages(null);
                    break;
                case REPAIR_EVENT_FAIL:
                case REPAIR_EVENT_TIMEOUT:
                    ref.raiseConnectionRepairEvent(STATE_FAIL);
                    removeCallbacksAndMessages(null);
                    // Timeout or fail drops the tracked task, so the next report starts tracking
                    // afresh.
                    ref.connectionRepairEventProcessor.reset();
                    break;
            }
        }
    }

    private AccelManager(Context context) {
        this.context = context;
        // Runs only through newInstance, which requires the main thread.
        this.shortenTimeTotal = Config.getInstance().getShortenTimeTotal();
        repairTimer = new RepairTimer(this);
    }

    public boolean isAccelStarted() {
        return accelStared.get();
    }

    public boolean switchAccel(final boolean start) {
        // A no-op returning true when already in the requested state; a failed setSDKMode or
        // startProxy puts the flag back to false.
        if (accelStared.compareAndSet(!start, start)) {
            VPNManager manager = VPNManager.getInstance();
            if (start) {
                if (!manager.setSDKMode()) {
                    accelStared.set(false);
                    return false;
                }
                if (!manager.startProxy(0)) {
                    accelStared.set(false);
                    return false;
                }
                UserActionManager.getInstance().addAction(UserActionId.START);
                // Timing starts only after both VPN calls succeed; a failure has already put the
                // flag back.
                accelTime.start();
            } else {
                manager.stopProxy();
                UserActionManager.getInstance().addAction(UserActionId.STOP);
                accelTime.stop();
            }
            // Observers get a snapshot, and the loop is posted to the main thread, unlike the
            // other callbacks here, which call observers on the reporting thread.
            final List<Observer> list = cloneAllObservers();
            if (list != null) {
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() { // 在主线程调用
                        for (Observer observer : list) {
                            observer.onAccelSwitch(start);
                        }
                    }
                });
            }
        }
        return true;
    }

    private static AccelManager instance = null;

    /**
     * 单例方式构造一个对象
     *
     * @param context 上下文对象
     */
    public static synchronized AccelManager newInstance(Context context) {
        // Synchronized so only one instance is built; later contexts are ignored.
        if (instance != null) {
            return instance;
        } else if (ThreadUtils.isInAndroidUIThread()) {
            instance = new AccelManager(context);
            return instance;
        } else {
            throw new RuntimeException("AccelManager.newInstance() must be called in main thread");
        }
    }

    public long getNetDelay() {
        return currentNetDelay;
    }

    public long getAccelTimeThisTime() {
        return accelTime.get();
    }

    public long getShortenTimeTotal() {
        return shortenTimeTotal;
    }

    public String getAccelPercentage() {
        // Example: 67 gives "67%", and -1 gives "---".
        return randomAccelAffect >= accelAffectBase ?
                (randomAccelAffect + "%") : "---";
    }

    public void randomAccelAffect(boolean clear) {
        if (accelRandom == null) {
            accelRandom = new Random();
        }
        // nextInt(16) returns 0 to 15, so a drawn value lies between 60 and 75.
        randomAccelAffect = clear ? -1 : (accelAffectBase + accelRandom.nextInt(16));
    }

    public int getConnectionRepairCountThisTime() {
        return connectionRepairEventProcessor.connectionRepairSucceedCount;
    }

    //
    // 私有方法
    //

    private static long adjustNetDelay(long delay) {
        // Tiered integer scaling: below 50 ×2.5, below 100 ×2, below 200 ×1.8, below 500 ×1.6,
        // otherwise ×1.4. Examples: 40 gives 100, 150 gives 270, 600 gives 840.
        return delay < 50 ? (25 * delay / 10) :
                (delay < 100 ? (2 * delay) :
                        (delay < 200 ? (18 * delay / 10) :
                                (delay < 500 ? (16 * delay / 10) : (14 * delay / 10))));
    }

    //
    // 以下函数由 JNICallback 调用
    //

    /**
     * 网络延迟发生变化的回调
     */
    public void onNetDelayChange(long pingTime) {
        // Scaling applies only while acceleration is off; while it is on, the raw value is stored.
        if (!accelStared.get()) {
            pingTime = adjustNetDelay(pingTime);
        }
        // Observers are told only when the stored value changes, and they run on the calling
        // thread.
        if (currentNetDelay != pingTime) {
            currentNetDelay = pingTime;
            final List<Observer> list = cloneAllObservers();
            if (list != null) {
                for (Observer observer : list) {
                    observer.onNetDelayChange(pingTime);
                }
            }
        }
    }

    /**
     * 游戏建立连接的回调
     */
    public void onGameConnected(int uid) {
        int delaySaving = calcShortenTime(context, uid);
        // Only positive savings are added and persisted; zero means no notification.
        if (delaySaving > 0) {
            shortenTimeTotal += delaySaving;
            Config.getInstance().setShortenTime(shortenTimeTotal);
            final List<Observer> list = cloneAllObservers();
            if (list != null) {
                for (Observer observer : list) {
                    observer.onGameConnection(uid, delaySaving, shortenTimeTotal);
                }
            }
        }
    }

    /**
     * 计算加速减少的延时，按当前网络类型在经验范围内随机取值
     * @param context   Context对象
     * @param currentNetDelay  当前网络延时
     * @return 加速减少的延时
     */
    private static int calcShortenTime(Context context, int currentNetDelay) {
        int shortenTime;

        // Types 1 and 4 give 200 to 599, types 2 and 3 give 1200 to 1799, and any other type gives
        // 0. The second argument is then subtracted with a floor of 0, e.g. 300 minus 100 gives
        // 200.
        switch(NetManager.getInstance().getCurrentConnectionType(context)) {
            case 1:
            case 4:
                shortenTime = (int) (Math.random() * 400.0) + 200;
                break;
            case 2:
            case 3:
                shortenTime = (int) (Math.random() * 600.0) + 1200;
                break;
            default:
                shortenTime = 0;
                break;
        }

        return Math.max(0, shortenTime - currentNetDelay);
    }

    private void postRepairEvent(int event, long delaySeconds) {
        if (repairTimer != null) {
            // Seconds are turned into milliseconds for the handler; a delay of 0 posts the event
            // at once.
            if (delaySeconds > 0) {
                repairTimer.sendEmptyMessageDelayed(event, delaySeconds * 1000);
            } else {
                repairTimer.sendEmptyMessage(event);
            }
        }
    }

    /**
     * 游戏处于拨测阶段的回调
     */
    public void onConnectionRepaire(ConnectionRepairParams param) {
        Log.d(Tag, "AccelManager - Repair count: " + param.count + " success: " + param.success);
        connectionRepairEventProcessor.execute(this, param);
    }

    private void raiseConnectionRepairEvent(String state) {
        // Called from RepairTimer.handleMessage, so observers run on the handler's thread.
        final List<Observer> list = cloneAllObservers();
        if (list != null) {
            for (Observer observer : list) {
                observer.onConnectionRepaire(state);
            }
        }
    }
}
