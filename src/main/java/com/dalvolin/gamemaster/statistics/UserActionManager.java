/*
 * Records user actions in memory, persists them to a data file and uploads them in batches over
 * HTTP. Callers on any thread add actions to a concurrent queue and set need_save. Every file and
 * network step runs on one HandlerThread, driven by messages: a load at start-up, a post retried
 * every minute, periodic and on-demand saves, and a final save on stop. createInstance must run
 * before getInstance, and the supplied Serializer sets the byte format for both the file and the
 * upload body.
 */
package com.dalvolin.gamemaster.statistics;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.dalvolin.gamemaster.engine.net.NetManager;
import com.dalvolin.gamemaster.engine.util.FileUtils;
import com.dalvolin.gamemaster.engine.util.HttpUtils;
import com.dalvolin.gamemaster.engine.util.StringUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 管理用户行为的类
 */
public class UserActionManager {

    private static final boolean LOG = false;

    private static final String TAG = "UserActionManager";

    /**
     * Data file that holds queued actions between runs; it is written in the per-action layout,
     * without a device header.
     */
    private static final String FILE_NAME = ".ua.data";

    /**
     * 定时器的时间间隔
     */
    private static final long TIME_PERIOD_TRY_POST = 60 * 1000L;

    /**
     * 3G/移动网络上，最多半个小时执行1次上传动作
     */
    private static final long TIME_PERIOD_POST_IN_3G = (60 * 60 * 1000L) / 2;

    /**
     * 每次上传动作，所携带的最大的 {@link UserAction} 数
     */
    private static final int MAX_ACTION_COUNT_PER_POST = 200;


    /**
     * 消息：尝试上传
     */
    private static final int MSG_TRY_POST = 1;

    /**
     * 消息：准备停止本实例
     */
    private static final int MSG_STOP = 2;

    /**
     * 消息：保存到文件
     */
    private static final int MSG_SAVE_TO_FILE_IF_NEED = 3;

    /**
     * 消息：从文件读取
     */
    private static final int MSG_LOAD_FROM_FILE = 4;

    /**
     * Periodic save tick: first sent 60 s after the handler is created, then rescheduled by itself
     * each time it runs.
     */
    private static final int MSG_TRY_SAVE = 5;


    private static UserActionManager instance;

    private final String guid;

    private final UserActionQueue queue = new UserActionQueue();

    private final String postURL;

    private final String deviceId;

    private final String version;

    private final String channel;

    private final Serializer serializer;

    /**
     * Time of the last successful upload; it starts at 0, so the first post on a mobile network is
     * not held back.
     */
    private long last_post_time;

    private final Handler handler;

    /**
     * Set whenever the in-memory queue may differ from the file; cleared just before a write and
     * set again if the write fails.
     */
    private volatile boolean need_save;

    /**
     * Read and written only on the handler thread, from loadFromFile and saveToFileIfNeed.
     */
    private boolean already_loaded;

    private boolean running;


    /**
     * Creates a fresh thread whose Looper backs MyHandler; MSG_STOP ends it by quitting that
     * looper.
     */
    private static HandlerThread createThreadAndStart() {
        HandlerThread ret = new HandlerThread("UserActionManager");
        ret.start();
        return ret;
    }

    private UserActionManager(String guid, String deviceId, String version, String channel, String postURL, Serializer serializer) {
        this.guid = guid;
        this.serializer = serializer;
        this.postURL = postURL;
        this.deviceId = deviceId;
        this.version = version;
        this.channel = channel;
        this.handler = new MyHandler();
        // Queued ahead of everything except the MSG_TRY_SAVE that is delayed 60 s, so the file is
        // merged into the queue before any save or post runs.
        this.handler.sendEmptyMessage(MSG_LOAD_FROM_FILE);
        this.running = true;
    }

    /**
     * 获取本类的单例
     * @return 返回单例，如果还没创建，抛出{@link NullPointerException}
     */
    public static UserActionManager getInstance() {
        if (instance == null) {
            throw new NullPointerException("Must invoke createInstance() before.");
        }
        return instance;
    }

    public static void createInstance(String guid, String deviceId, String version, String channel, String postURL, Serializer serializer) {
        // A second call throws, so the constructor arguments stay fixed for the life of the
        // instance.
        if (instance != null) {
            throw new RuntimeException("Instance of UserActionManager already created");
        }
        instance = new UserActionManager(guid, deviceId, version, channel, postURL, serializer);
    }

    /**
     * 当WiFi切换到活动（比如WiFi连上）后执行本函数
     */
    public void onWiFiActivated() {
        // Removing the pending retry first keeps a single self-rescheduling MSG_TRY_POST chain
        // while still posting at once.
        handler.removeMessages(MSG_TRY_POST);
        handler.sendEmptyMessage(MSG_TRY_POST);
    }

    /**
     * 要求尽快将数据保存到文件
     */
    public void postSaveRequest() {
        // The write happens on the handler thread, and only if need_save is set.
        handler.sendEmptyMessage(MSG_SAVE_TO_FILE_IF_NEED);
    }

    /**
     * 由外部显式要求停止本类
     */
    public static void stopAndWait(int timeout) {
        final UserActionManager inst = UserActionManager.instance;
        if (inst != null && inst.running) {
            // Clearing every pending message puts MSG_STOP at the front, so the final save is not
            // delayed by scheduled posts or saves.
            inst.handler.removeCallbacksAndMessages(null);
            inst.handler.sendEmptyMessage(MSG_STOP);
            try {
                Thread thread = inst.handler.getLooper().getThread();
                if (thread != null) {
                    // Waits up to timeout ms for the looper thread to end after MSG_STOP quits it;
                    // a timeout of 0 waits without limit, and an interrupt just ends the wait.
                    thread.join(timeout);
                }
            } catch (InterruptedException e) {
                // Empty
            }
        }
    }

    /**
     * 从文件读取数据
     */
    private void loadFromFile() {
        if (already_loaded) {
            return;
        }
        // Set before the read, so a failed read is not retried, and later saves overwrite the file
        // with whatever is in memory.
        already_loaded = true;
        byte[] data = FileUtils.read(FileUtils.getDataFile(FILE_NAME));
        if (data != null) {
            try {
                // Loaded actions are appended behind any added since start-up. Any Exception is
                // caught, so a corrupt file loses only its stored actions.
                List<UserAction> userActionList = serializer.unserializeUserActionList(data);
                if (userActionList != null && !userActionList.isEmpty()) {
                    queue.addAll(userActionList);
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Starts the once-a-minute MSG_TRY_POST chain, even when nothing was loaded.
        handler.sendEmptyMessage(MSG_TRY_POST);
    }

    /**
     * 根据需要，将当前的行为保存到文件
     */
    private void saveToFileIfNeed() {
        if (need_save) {
            // Stops a save from overwriting the file before its earlier contents have been merged
            // into the queue.
            if (!already_loaded) {
                loadFromFile();
            }
            if (already_loaded) {
                try {
                    // Clearing before serializing means an action added during the write sets the
                    // flag again and is saved next time.
                    need_save = false;
                    // With UserActionSerializer, the null deviceId puts version and channel inside
                    // each action instead of in a header.
                    byte[] data = serializer.serializeUserActionList(queue, null, null, null, null);
                    if (!FileUtils.write(FileUtils.getDataFile(FILE_NAME), data)) {
                        need_save = true;
                    }
                } catch (Exception e) {
                    need_save = true;
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 添加行为，要求不带参数
     * @param id 行为ID
     */
    public void addAction(UserActionId id) {
        addAction(id, null);
    }

    /**
     * 添加行为，要求带字符串参数
     * @param id 行为ID
     * @param strParam 字符串参数
     */
    public void addAction(UserActionId id, String strParam) {
        // Stamped with the current time and with this instance's version and channel.
        UserAction action = new UserAction(id.id, strParam, System.currentTimeMillis(), version, channel);
        queue.offer(action);
        need_save = true;
    }

    private void addActionList(Collection<UserAction> c) {
        // Re-queued at the tail, after anything added in the meantime.
        queue.addAll(c);
        need_save = true;
    }


    private void postToServer() {
        if (queue.isEmpty()) {
            return;
        }
        NetManager.Status status = NetManager.getStatusThreadSafed();
        if (!status.isConnected) {
            return;  // Network is not connected
        }
        long now = System.currentTimeMillis();
        // Mobile uploads are limited to one per 1,800,000 ms (30 minutes) after last_post_time; a
        // connection that is neither mobile nor Wi-Fi never uploads.
        if (status.isMobile) {
            if ((now - last_post_time) < TIME_PERIOD_POST_IN_3G) {
                return;  // Pull-back timer not arrived
            }
        } else {
            if (!status.isWiFi) {
                return;
            }
        }
        // 限制每次上传的最大行为个数
        final int maxActionNumber = MAX_ACTION_COUNT_PER_POST;
        // Sends batches of up to 200 actions with the same version and channel until the queue
        // empties or a post fails; for example, 450 matching actions go out as 200, 200 and 50.
        while (!queue.isEmpty()) {
            UserActionList list = queue.takeSome(maxActionNumber);
            if (list == null || list.isEmpty()) {
                break;
            }
            // The batch has already left the queue, so the file must be rewritten whether the post
            // succeeds or not.
            this.need_save = true;
            boolean success = doPost(list);
            if (!success) {
                // A failed batch goes back to the tail and the loop stops, leaving the rest for
                // the next tick.
                addActionList(list.getList());
                break;
            }
            last_post_time = now;
        }
        // Writes the reduced or restored queue so the file matches memory.
        saveToFileIfNeed();
    }

    private boolean doPost(UserActionList list) {
        // The batch's shared version and channel become the upload header; with a non-empty
        // deviceId, UserActionSerializer then leaves them out of each action.
        byte[] data = serializer.serializeUserActionList(list, deviceId, guid, list.version, list.channel);
        if (data == null || data.length == 0) {
            return false;
        }
        HttpUtils.Response response = HttpUtils.executeHttpPost(HttpUtils.createURL(guid, null, postURL, null), data);
        // Only HTTP 200 counts as success; a null response or any other status makes postToServer
        // re-queue the batch.
        boolean ret = response != null && response.code == 200;
        if (!ret) {
            Log.w(TAG, "Post user-action failed");
        }
        return ret;
    }

    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {

        public MyHandler() {
            super(UserActionManager.createThreadAndStart().getLooper());
            // Starts the periodic save chain one minute after creation.
            sendEmptyMessageDelayed(MSG_TRY_SAVE, TIME_PERIOD_TRY_POST);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_LOAD_FROM_FILE:
                loadFromFile();
                break;
            case MSG_SAVE_TO_FILE_IF_NEED:
                saveToFileIfNeed();
                break;
            case MSG_TRY_POST:
                postToServer();
                // Rescheduled after every attempt, including those that returned early because
                // there was no network or the rate limit applied.
                sendEmptyMessageDelayed(MSG_TRY_POST, TIME_PERIOD_TRY_POST);
                break;
            case MSG_TRY_SAVE:
                saveToFileIfNeed();
                sendEmptyMessageDelayed(MSG_TRY_SAVE, TIME_PERIOD_TRY_POST);
                break;
            case MSG_STOP:
                // Forced so the queue is written out even if nothing changed since the last save.
                need_save = true;
                saveToFileIfNeed();
                // Ending the looper lets the thread finish, which is what stopAndWait waits for.
                getLooper().quit();
                break;
            }
        }
    }

    /**
     * 行为
     */
    public static class UserAction {

        /**
         * 行为ID
         */
        public final int id;

        /**
         * 行为参数
         */
        public final String strParam;

        /**
         * 行为发生的时间
         */
        public final long time;

        /**
         * 程序版本
         */
        public final String version;

        /**
         * 行为渠道
         */
        public final String channel;

        public UserAction(int id, String strParam, long time, String version, String channel) {
            this.id = id;
            this.strParam = strParam;
            this.time = time;
            this.version = version;
            this.channel = channel;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof UserAction)) {
                return false;
            }
            UserAction action = (UserAction) o;
            // Equal only when all five fields match, with a null string matching null.
            return (this.id == action.id)
                    && (this.time == action.time)
                    && (StringUtils.isStringEqual(this.strParam, action.strParam))
                    && (StringUtils.isStringEqual(this.version, action.version))
                    && (StringUtils.isStringEqual(this.channel, action.channel));
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(256);
            sb.append("[UserAction(id=").append(this.id).append(',');
            sb.append("param=").append(this.strParam).append(',');
            sb.append("time=").append(this.time).append(',');
            sb.append("version=").append(this.version).append(',');
            sb.append("channel=").append(this.channel).append(")]");
            return sb.toString();
        }

    }


    /**
     * 对 {@link UserAction} 进行序列化与反序列化的接口
     */
    public interface Serializer {

        /**
         * 将 {@link UserAction} 列表进行序列化
         * @param list 要序列化的列表
         * @return 返回序列化后的字节数组
         */
        byte[] serializeUserActionList(Iterable<UserAction> list, String deviceId, String guid, String version, String channel);


        /**
         * 将字节数组反序列化成 {@link UserAction} 列表
         * @param data 要反序列化的字节数组
         * @return 返回反序列化的结果（如果发生异常，则返回null）
         */
        List<UserAction> unserializeUserActionList(byte[] data);
    }

    /**
     * A batch taken by UserActionQueue.takeSome in which every action shares the recorded version
     * and channel.
     */
    static class UserActionList implements Iterable<UserAction> {

        private final List<UserAction> list;

        public final String version;

        public final String channel;

        public UserActionList(List<UserAction> list, String version, String channel) {
            this.list = list;
            this.version = version;
            this.channel = channel;
        }

        public boolean isEmpty() {
            // A null list counts as empty, as does a list with no items.
            return list == null || list.isEmpty();
        }

        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Iterator<UserAction> iterator() {
            return list.iterator();
        }

        public Collection<UserAction> getList() {
            return list;
        }

    }


}
