/*
 * Holds the app-wide acceleration state, starting or stopping the VPN proxy and tracking the
 * accelerated time, the reported network delay, the chosen node and a running total of shortened
 * connection time. Callers feed data in through onNetDelayChange, onNodeDetected, onGameConnected
 * and onConnectionRepaire. Each change is sent to the list returned by cloneAllObservers.
 * Connection-repair reports pass through a processor that matches uid and task id and posts start,
 * success, fail and timeout codes to RepairTimer, which raises the string callbacks. The
 * shortened-time total is loaded from Config when the manager is built and saved back after each
 * gain.
 */
package com.dalvolin.gamemaster.engine.accel;

import android.annotation.SuppressLint;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.dalvolin.gamemaster.engine.EngineWrapper;
import com.dalvolin.gamemaster.engine.net.NetManager;
import com.dalvolin.gamemaster.engine.util.Config;
import com.dalvolin.gamemaster.engine.util.EventObservable;
import com.dalvolin.gamemaster.engine.util.WeakReferenceHandler;
import com.dalvolin.vpn.VPNManager;

import java.util.List;
import java.util.Random;

/**
 *
 *         加速管理器。提供以下功能：
 *         <ol>
 *         <li>是否加速</li>
 *         <li>加速后的网络延迟</li>
 *         <li>加速后的连接优化百分比</li>
 *         <li>本次加速时长</li>
 *         <li>本次为用户节省的流量消耗</li>
 *         </ol>
 */
public class AccelManager extends EventObservable<AccelManager.Observer> {

    private static final String Tag = "AccelManager";

    /**
     * Every callback except onConnectionRepaire(String) is called directly by the matching
     * AccelManager method; that one is raised only when RepairTimer handles a posted code.
     */
    public interface Observer {
        /**
         * 加速开关事件的回调接口
         *
         * @param isOn true表示加速打开状态
         */
        void onAccelSwitch(boolean isOn);

        /**
         * 网络延迟变化的回调接口
         *
         * @param delay    网络延迟，单位：毫秒
         */
        void onNetDelayChange(long delay);

        /**
         * 游戏连接事件的回调接口
         *
         * @param connTimeCost          本次连接消耗的时长
         * @param shortenTimeThisTime   本次节省的时长
         * @param shortenTimeTotal      累计节省的时长
         */
        void onGameConnection(long connTimeCost, long shortenTimeThisTime, long shortenTimeTotal);

        /**
         * 连接修复事件的回调方法
         * @param arg 连接修复参数
         */
        @Deprecated
        void onConnectionRepaire(ConnectionRepairParams arg);

        /**
         * 连接修复事件的回调方法
         * */
        void onConnectionRepaire(String info);

        /**
         * 加速节点探测完成后调用
         * @param node 节点信息
         * */
        void onNodeDetected(AccelNode node);
    }

    /**
     * Describes one repair attempt. A count of 0 starts the repair and its timeout, and a count of
     * 5 or more without success ends the repair as failed.
     */
    public static class ConnectionRepairParams {
        public final int uid;
        public final int taskId;
        public final int count;             /** 表示第几次连接修复 */
        public final boolean success;       /** 是否成功 */

        public ConnectionRepairParams(int uid, int taskId, int count, boolean success) {
            this.uid = uid;
            this.taskId = taskId;
            this.count = count;
            this.success = success;
        }
    };

    /* ----------------------------------------------------------- */


    private static AccelManager instance = new AccelManager();

    /**
     * Changed only by switchAccel; while it is false, incoming delays are inflated by
     * adjustNetDelay.
     */
    private boolean accelStared;                /** 加速是否开启 */
    /**
     * Starts at -2, so the first reported delay of any other value counts as a change and is
     * broadcast.
     */
    private long currentNetDelay = -2;          /** 当前网络延迟，单位：毫秒 */
    private long shortenTimeTotal;              /** 累计节省时间 */
    /**
     * Set by randomAccelAffect to a value from 60 to 75, or to -1; getAccelPercentage shows it
     * only when it is at least accelAffectBase.
     */
    private int randomAccelAffect = -1;         /** 随机生成的加速效果百分比，-1表示不显示 */
    private int accelAffectBase = 60;
    /**
     * Created on first use in randomAccelAffect.
     */
    private Random accelRandom = null;
    /**
     * Stays null until onNodeDetected is called.
     */
    private AccelNode currentAccelNode;

    private final AccelTime accelTime = new AccelTime();
    /**
     * Built in the constructor, so postRepairEvent's null check only matters before that point.
     */
    private RepairTimer repairTimer;    /** 修复事件超时定时器 */
    /**
     * In seconds; postRepairEvent multiplies it by 1000, giving a 45000 ms delay.
     */
    private static final int REPAIR_TIMEOUT = 45;
    /** 连接修复事件处理器 */
    private final ConnectionRepairEventProcessor connectionRepairEventProcessor
            = new ConnectionRepairEventProcessor();

    /**
     * Message what codes that RepairTimer switches on.
     */
    private static final int REPAIR_EVENT_START = 1;
    private static final int REPAIR_EVENT_SUCCESS = 2;
    private static final int REPAIR_EVENT_FAIL = 3;
    private static final int REPAIR_EVENT_TIMEOUT = 4;

    /**
     * A stopwatch that adds up each on-span. Start and stop do nothing when already in that state,
     * so repeated calls neither restart nor double count. For example, on from 1000 to 4000 and
     * again from 10000, get at 12000 returns 3000 + 2000 = 5000.
     */
    private static class AccelTime {

        private boolean started;
        private long startTime;
        private long amountTime;

        public void start() {
            if (!started) {
                started = true;
                startTime = now();
            }
        }

        public void stop() {
            if (started) {
                started = false;
                amountTime += now() - startTime;
            }
        }

        public long get() {
            return started ? now() - startTime + amountTime : amountTime;
        }

        private static long now() {
            // elapsedRealtime is monotonic and includes deep sleep, so wall-clock changes do not
            // distort spans.
            return SystemClock.elapsedRealtime();
        }
    }

    /**
     * Runs once, when the static instance is initialised, so Config must already be usable at
     * class load.
     */
    private AccelManager() {
        Config cfg = Config.getInstance();
        this.accelStared = false;
        this.shortenTimeTotal = cfg.getShortenTimeTotal();
        this.repairTimer = new RepairTimer(this);
    }

    /**
     * 判断是否加速启动状态
     *
     * @return true表示加速已打开
     */
    public boolean isAccelStarted() {
        return accelStared;
    }


    /**
     * 获取当前加速线路
     * */
    public AccelNode getCurrentAccelNode() {
        return currentAccelNode;
    }


    /**
     * 切换加速开关
     *
     * @param accelStarted true表示希望开启加速
     */
    public void switchAccel(boolean accelStarted) {
        // Only a real change touches the VPN and notifies observers; a repeated request skips
        // both.
        if (accelStarted != this.accelStared) {
            this.accelStared = accelStarted;
            if (accelStarted) {
                VPNManager.getInstance().startProxy(0);
            } else
                VPNManager.getInstance().stopProxy();

            List<Observer> list = cloneAllObservers();
            if (list != null) {
                for (Observer observer : list) {
                    observer.onAccelSwitch(accelStarted);
                }
            }
        }
        // Runs even when the state did not change; AccelTime then ignores the redundant start or
        // stop.
        if (accelStarted) {
            this.accelTime.start();
        } else {
            this.accelTime.stop();
        }
    }
    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static AccelManager getInstance() {
        return instance;
    }

    /**
     * 获取当前网络延迟。
     *
     * @return 当前网络延迟，单位：毫秒
     */
    public long getNetDelay() {
        return this.currentNetDelay;
    }
    /**
     * 获取累计的加速时长。
     *
     * @return 加速时长(ms)
     */
    public long getAccelTimeThisTime() {
        return this.accelTime.get();
    }
    /**
     * 获取已累计节省的时间
     *
     * @return 已累计节省的时间(ms)
     */
    public long getShortenTimeTotal() {
        return this.shortenTimeTotal;
    }
    /**
     * 获取加速优化百分比（不低于基准值时显示百分比，否则显示"---"）
     *
     * @return 返回string
     */
    @SuppressLint("DefaultLocale")
    public String getAccelPercentage() {
        String percent = "---";
        // For example, 72 gives "72%", while -1 or any value below 60 gives "---".
        if (randomAccelAffect >= accelAffectBase) {
            percent = String.format("%d%s", randomAccelAffect, "%");
        }
        return percent;
    }

    /**
     * 生成不低于基准值的随机百分比，参数为true时置为-1
     * */
    public void randomAccelAffect(boolean commercialDiversionMode) {
        if (accelRandom == null) {
            accelRandom = new Random();
        }
        // nextInt(16) yields 0 to 15, so with base 60 the result falls in 60 to 75.
        randomAccelAffect = commercialDiversionMode ?
                -1 : accelRandom.nextInt(16) + accelAffectBase;
    }

    /**
     * 获取当前游戏已节省流量（目前总是返回0）
     *
     * @return 节省流量(byte)
     */
    public long getFlowCostThisTime() {
        return 0;
    }




    public int getConnectionRepairCountThisTime() {
        // reset() does not clear this counter, so it counts every success since the manager was
        // created.
        return connectionRepairEventProcessor.connectionRepairSucceedCount;
    }


    /* ------------------------ */

    /**
     * NetManager的回调接口函数：网络延迟变化。
     * <p>
     * 未开启加速时，延迟会按区间放大后再回调。
     *
     * @param delay 网络延迟，单位：毫秒值
     */
    public void onNetDelayChange(long delay) {
        if (!accelStared) {
            delay = adjustNetDelay(delay);
        }
        // Compared after any adjustment, so only a change in the reported value is broadcast.
        if (this.currentNetDelay != delay) {
            this.currentNetDelay = delay;
            List<Observer> list = cloneAllObservers();
            if (list != null) {
                for (Observer observer : list) {
                    observer.onNetDelayChange(delay);
                }
            }
        }
    }

    /**
     * Scales by band with integer truncation: times 2.5 below 50, times 2 below 100, times 1.8
     * below 200, times 1.6 below 500, otherwise times 1.4. For example, 30 becomes 75, 150 becomes
     * 270 and 600 becomes 840. A negative input falls into the first band, and -1 becomes -2
     * because division truncates toward zero.
     */
    private static long adjustNetDelay(long delay) {
        long rc;
        if (delay < 50)
            rc = delay * 25  / 10;
        else if (delay < 100)
            rc = delay * 2;
        else if (delay < 200)
            rc = delay * 18  / 10;
        else if (delay < 500)
            rc = delay * 16 / 10;
        else
            rc = delay * 14 / 10;
        return rc;
    }

    /**
     * NetManager的回调接口函数：加速的线路节点探测完成了，获得了此次加速的节点信息。
     *
     * @param node 节点信息
     */
    public void onNodeDetected(AccelNode node) {
        // Stored before notifying, so an observer calling getCurrentAccelNode sees the new node.
        currentAccelNode = node;
        List<Observer> list = cloneAllObservers();
        if (list != null) {
            for (Observer observer : list) {
                observer.onNodeDetected(node);
            }
        }
    }
    /**
     * 回调接口函数：有游戏流量传输，表示游戏进入连接状态。
     *
     * @param connTime 耗用的时长，单位：毫秒
     *
     */
    public void onGameConnected(int connTime) {
        // A gain of zero is neither added to the total, saved nor broadcast.
        int shortenTimeThisTime = calcShortenTime(connTime); // 调用算法计算节省时长
        if (shortenTimeThisTime > 0) {
            this.shortenTimeTotal += shortenTimeThisTime;
            // Saves the new total so the constructor can restore it later.
            Config.getInstance().setShortenTime(this.shortenTimeTotal);
            List<Observer> list = cloneAllObservers();
            if (list != null) {
                for (Observer observer : list) {
                    observer.onGameConnection(connTime, shortenTimeThisTime, shortenTimeTotal);
                }
            }
        }
    }

    /**
     * 计算节省时长的算法函数
     *
     * @param connTimeWhenAccel 加速后的游戏连接时长
     * @return 节省的时长
     */
    private static int calcShortenTime(int connTimeWhenAccel) {
        int connTimeWhenUnAccel;
        // The type codes are grouped only as below; the estimated unaccelerated time depends on
        // which group applies.
        final int connType = NetManager.getInstance().getCurrentConnectionType(EngineWrapper.getInstance().getContext());
        // 按连接类型估算未加速时的连接时长
        switch (connType) {
            case 1:
            case 4:

                /*
                 * 估算未加速时长为
                 *     200 + [0, 400)
                 *     即：[200, 600)
                 */
                connTimeWhenUnAccel = 200 + (int) (Math.random() * 400);
                break;
            case 2:
            case 3:

                /*
                 * 估算未加速时长为 1200+ (1200 ~ 1800ms)
                 */
                connTimeWhenUnAccel = 1200 + (int) (Math.random() * 600);
                break;
            // Any other type estimates 0, so calcShortenTime returns 0 and onGameConnected reports
            // nothing.
            default:
                connTimeWhenUnAccel = 0;
                break;
        }
        // Clamped at zero. For example, an estimate of 450 with an accelerated time of 120 gives
        // 330, while an accelerated time of 700 gives 0.
        return Math.max(0, connTimeWhenUnAccel - connTimeWhenAccel);
    }


    /* ---------------------- */

    /**
     * 回调接口函数：游戏发生重连。
     *
     * @param params 连接修复参数
     */
    public void onConnectionRepaire(ConnectionRepairParams params) {

        Log.d(Tag, "AccelManager - Repair count: " + params.count + " success: " + params.success);

        // All matching and timing live in the processor; this method only logs and delegates.
        connectionRepairEventProcessor.execute(this, params);
    }

    /**
     * While currentUid is non-negative, a repair is pending for that uid and task pair, and
     * reports for any other pair are dropped.
     */
    private static class ConnectionRepairEventProcessor {
        private int currentUid = -1;
        private int currentTaskId = -1;
        private int connectionRepairSucceedCount = 0;

        /**
         * Clears only the pending pair; RepairTimer calls it on fail or timeout so that a later
         * report from any uid is accepted.
         */
        void reset() {
            currentUid = -1;
            currentTaskId = -1;
        }

        void execute(
                AccelManager owner,
                ConnectionRepairParams params) {
            // Posted before the uid check, so a count-0 report posts start and the 45-second
            // timeout even when it is then ignored as a mismatch.
            if (params.count == 0) {
                /* 开始修复 */
                owner.postRepairEvent(REPAIR_EVENT_START, 0);
                /* 设置超时计时器 */
                owner.postRepairEvent(REPAIR_EVENT_TIMEOUT, REPAIR_TIMEOUT);
            }
            // -1 means no repair is pending.
            if (currentUid >= 0) {
                /* 如果在等待游戏重连
                 * 但是来了一个完全不匹配的修复包，则忽略
                 */
                if (params.uid != currentUid || params.taskId != currentTaskId) {
                    return;
                }
            }
            // For example, success at count 2 ends the repair as a success, while count 5 without
            // success ends it as a failure.
            if (params.success || params.count >= 5) {
                // Clearing the pair lets the next report of any uid through.
                currentTaskId = -1;
                currentUid = -1;
                if (params.success) {
                    /* 如果成功，无论是第几次，都抛回调 */
                    owner.postRepairEvent(REPAIR_EVENT_SUCCESS, 0);
                    connectionRepairSucceedCount++;
                } else {
                    /* 达到次数上限仍失败，抛失败回调 */
                    owner.postRepairEvent(REPAIR_EVENT_FAIL, 0);
                }
            } else {
                /* 如果未修复成功，等待游戏重连 */
                currentUid = params.uid;
                // Stores the pair so that later reports must match it until the repair ends.
                currentTaskId = params.taskId;
            }
        }
    }

    /**
     * A positive seconds value delays the message; zero sends it at once.
     */
    private void postRepairEvent(int event, long seconds) {
        if (repairTimer != null) {
            if (seconds > 0) {
                repairTimer.sendEmptyMessageDelayed(event, seconds * 1000);
            } else {
                repairTimer.sendEmptyMessage(event);
            }
        }
    }

    /**
     * Called only from RepairTimer.handleMessage.
     */
    private void raiseConnectionRepairEvent(String info) {
        List<Observer> list = cloneAllObservers();
        if (list != null) {
            for (Observer observer : list) {
                observer.onConnectionRepaire(info);
            }
        }
    }


    /**
     * Turns posted repair codes into the start, success and fail strings sent to observers.
     */
    private static class RepairTimer extends WeakReferenceHandler<AccelManager> {

        private final String STATE_START = "start";
        private final String STATE_SUCCESS = "success";
        private final String STATE_FAIL = "fail";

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
                    // removeCallbacksAndMessages(null) drops every pending message on this
                    // handler, including the queued timeout, so a success is not followed by a
                    // fail.
                    removeCallbacksAndMessages(null);
                    break;
                case REPAIR_EVENT_TIMEOUT:
                // A timeout and an explicit failure are reported the same way.
                case REPAIR_EVENT_FAIL:
                    ref.raiseConnectionRepairEvent(STATE_FAIL);
                    removeCallbacksAndMessages(null);
                    // Clears the pending pair so a stale wait does not block the next repair.
                    ref.connectionRepairEventProcessor.reset();
                    break;
            }
        }
    }

}
