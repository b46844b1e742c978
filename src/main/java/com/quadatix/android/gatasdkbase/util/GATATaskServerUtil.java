/*
 * Runs background work on one shared cached thread pool reached through getTaskServerInstall. task
 * hands the runnable over and returns at once.
 */
package com.quadatix.android.gatasdkbase.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * @classsee 后台任务执行工具
 */
public class GATATaskServerUtil {

	private static GATATaskServerUtil taskServerUtil;
	private ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "GATATask");
			// Daemon threads named "GATATask" do not keep the JVM alive, and the cached pool
			// starts a new thread whenever none is idle.
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized GATATaskServerUtil getTaskServerInstall() {
		if (taskServerUtil == null) {
			taskServerUtil = new GATATaskServerUtil();
		}
		return taskServerUtil;
	}

	public void task(Runnable runnable) {
		pool.execute(runnable);
	}

}
