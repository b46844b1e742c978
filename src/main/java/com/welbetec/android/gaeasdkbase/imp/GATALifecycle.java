/*
 * Declares a single start hook that takes a Context and leaves it to implementations what gets
 * recorded.
 */
package com.welbetec.android.gaeasdkbase.imp;

import android.content.Context;

public interface GATALifecycle {
	public void onStart(Context mContext);
}
