/*
 * Hands out one process-wide cached pool, which creates threads as needed and reuses idle ones.
 */
package com.dalvolin.gamemaster.engine.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 后台任务（如节点列表下载）共用的线程池
 */
public class ThreadPool {

    private static final Executor executor = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return executor;
    }
}
