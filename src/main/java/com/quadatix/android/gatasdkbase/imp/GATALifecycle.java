/*
 * Callback contract invoked with a context when the game starts.
 */
package com.quadatix.android.gatasdkbase.imp;

import android.content.Context;

/**
 * 游戏启动
 */
public interface GATALifecycle {

	void onCreate(Context context);

}
