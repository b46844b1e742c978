/*
 * Callback contract recording a custom event named by a single identifier.
 */
package com.quadatix.android.gatasdkbase.imp;

import android.content.Context;

/**
 * 自定义事件
 */
public interface GATAMyEvent {

	void event(Context context, String identifier);

}
