/*
 * Receives callbacks from the native VPN engine, which arrive on native threads. Each event that
 * matters is reposted through MainHandler so that AccelManager's singleton is only touched on the
 * main thread. The state, game-log and node-to-server delay callbacks do nothing. saveToFile is
 * the exception: it writes synchronously on the calling native thread.
 */
package com.dalvolin.gamemaster.engine.jni;

import android.text.TextUtils;

import com.dalvolin.gamemaster.engine.accel.AccelManager;
import com.dalvolin.gamemaster.engine.accel.AccelNode;
import com.dalvolin.gamemaster.engine.accel.AccelNodeList;
import com.dalvolin.gamemaster.engine.util.FileUtils;
import com.dalvolin.gamemaster.engine.util.MainHandler;
import com.dalvolin.gamemaster.engine.util.Misc;
import com.dalvolin.vpn.VPNJniCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * 用于实现VPNEngineJniCallback接口,提供给C++的JNI底层回调
 * <p>
 * 注意:本类的方法，会在C++线程中被调用
 */
public class JNICallback implements VPNJniCallback {

    @Override
    public void updateState(int state) {
    }


    @Override
    public void onGameLog(String str) {
    }

    @Override
    public void onGameConnected(int uid, int connTime) {
        // Only connTime is passed on; uid is dropped. The lambda-free anonymous Runnable captures
        // connTime, which is effectively final.
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                AccelManager.getInstance().onGameConnected(connTime);
            }
        });
    }

    @Override
    public void onRepairConnection(int uid, int taskId, boolean succ, int reconnCount) {
        // The parameters are packed into one object on the native thread, so the posted task
        // carries a fixed snapshot of this callback's arguments.
        AccelManager.ConnectionRepairParams params = new AccelManager.ConnectionRepairParams(uid, taskId, reconnCount, succ);
        MainHandler.getInstance().post(new ConnectionRepaireNotifyAccelManager(params));
    }

    /**
     * A static nested class, so the queued task holds no reference to the enclosing callback
     * object.
     */
    private static class ConnectionRepaireNotifyAccelManager implements Runnable {

        private final AccelManager.ConnectionRepairParams params;

        public ConnectionRepaireNotifyAccelManager(AccelManager.ConnectionRepairParams params) {
            this.params = params;
        }

        @Override
        public void run() {
            AccelManager.getInstance().onConnectionRepaire(params);
        }
    }


    /**
     * 加速节点检测的回调方法
     */
    @Override
    public void onNodeDetect(int index, final String ip, final int delay) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The node name is resolved from the ip on the main thread. The index and delay
                // arguments are not forwarded.
                String name = AccelNodeList.getNodeByIp(ip);
                AccelManager.getInstance().onNodeDetected(new AccelNode(name, ip));
            }
        });
    }


    @Override
    public void onNode2GameServerDelay(int delay) {
    }



    @Override
    public void onGameDelayDetectResult(final int delayMilliseconds) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                AccelManager.getInstance().onNetDelayChange(delayMilliseconds);
            }
        });
    }

    @Override
    public void saveToFile(String filename, String content) {
        // Returning early on null or empty content keeps an existing file intact; otherwise
        // opening it below would truncate it to nothing.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        File logFile = FileUtils.getLogFile(filename);
        OutputStreamWriter writer = null;
        try {
            // append=false replaces any previous contents of the file. Write errors are swallowed,
            // and the writer is closed in finally either way.
            writer = new OutputStreamWriter(new FileOutputStream(logFile, false));
            writer.write(content);
        } catch (Exception ignored) {
        } finally {
            Misc.close(writer);
        }
    }
}
