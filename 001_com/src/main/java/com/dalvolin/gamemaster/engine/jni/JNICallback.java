/*
 * Receives callbacks from the native VPN layer through VPNJniCallback and forwards a few of them
 * to AccelManager. Connection repair, game delay and game-connected events are wrapped in
 * Runnables and posted to the handler from MainHandler.getInstance(), so the native thread returns
 * at once and AccelManager is called on that handler's thread. saveToFile is the only callback
 * that does work directly on the calling thread. The remaining callbacks ignore their arguments.
 */
package com.dalvolin.gamemaster.engine.jni;

import android.text.TextUtils;

import com.dalvolin.gamemaster.engine.accel.AccelManager;
import com.dalvolin.gamemaster.engine.util.FileUtils;
import com.dalvolin.gamemaster.engine.util.MainHandler;
import com.dalvolin.gamemaster.engine.util.Misc;
import com.dalvolin.vpn.VPNJniCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * JNI 的回调类
 * <p>
 * 实现 {@link VPNJniCallback}，将 C 层的回调事件转发到主线程上的 {@link AccelManager}。
 */
public class JNICallback implements VPNJniCallback {

    /**
     * Target of every forwarded event. It is set once in the constructor and shared by all posted
     * Runnables.
     */
    private final AccelManager accelManager;

    public JNICallback(AccelManager accelManager) {
        this.accelManager = accelManager;
    }

    @Override
    public void onRepairConnection(int networkType, int disconnectedSeconds, boolean isBehindTransparentProxy, int repaireType) {
        // The params constructor takes repaireType before isBehindTransparentProxy, which is the
        // reverse of this callback's parameter order.
        AccelManager.ConnectionRepairParams params = new AccelManager.ConnectionRepairParams(networkType, disconnectedSeconds, repaireType, isBehindTransparentProxy);
        // The params object is built here on the calling thread and only read later, inside the
        // posted Runnable.
        MainHandler.getInstance().post(new ConnectionRepaireNotifyAccelManager(accelManager, params));
    }

    @Override
    public void updateState(int state) {
    }

    @Override
    public void onNodeDetect(int index, int delay, boolean ok) {
    }

    /**
     * 游戏客户端延迟改变时回调
     */
    @Override
    public void onGameDelayDetectResult(final int delay) {
        // delay is captured as a final copy, so the value the native side reported is the one
        // AccelManager later receives.
        MainHandler.getInstance().post(new Runnable() {

            @Override
            public void run() {
                accelManager.onNetDelayChange(delay);
            }
        });
    }

    @Override
    public void onNode2GameServerDelay(int index, int delay) {
    }

    /**
     * 将内容写到日志文件中
     */
    @Override
    public void saveToFile(String fileName, String content) {
        // Null or empty content writes nothing, so any existing file of that name is left
        // untouched.
        if (!TextUtils.isEmpty(content)) {
            File file = FileUtils.getLogFile(fileName);
            OutputStreamWriter osw = null;
            try {
                // Passing false truncates the file, so each call replaces the previous contents.
                // The writer uses the platform default charset.
                osw = new OutputStreamWriter(new FileOutputStream(file, false));
                osw.write(content);
            }
            catch (Exception e) {
            }
            finally {
                // The writer is closed even when writing fails. Any exception from opening or
                // writing is discarded above, so the caller never sees a failure.
                Misc.close(osw);
            }
        }
    }

    @Override
    public void onGameLog(String log) {
    }

    /**
     * 游戏已经连接到服务器
     */
    @Override
    public void onGameConnected(int socketType, final int connectingTime) {
        MainHandler.getInstance().post(new Runnable() {

            @Override
            public void run() {
                accelManager.onGameConnected(connectingTime);
            }
        });
    }

    /**
     * Holds the manager and params until the handler runs it, then makes a single
     * onConnectionRepaire call.
     */
    private static class ConnectionRepaireNotifyAccelManager implements Runnable {
        private final AccelManager accelManager;
        private final AccelManager.ConnectionRepairParams params;

        public ConnectionRepaireNotifyAccelManager(AccelManager accelManager, AccelManager.ConnectionRepairParams params) {
            this.accelManager = accelManager;
            this.params = params;
        }

        @Override
        public void run() {
            accelManager.onConnectionRepaire(params);
        }
    }
}
