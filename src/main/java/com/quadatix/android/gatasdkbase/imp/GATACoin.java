/*
 * Callback contract for virtual currency loss and gain, each given the reason, coin type, changed
 * amount and coin count.
 */
package com.quadatix.android.gatasdkbase.imp;

import android.content.Context;

/**
 * 虚拟货币的消耗与获得
 */
public interface GATACoin {

	void lost(Context context, String reason, String coinType, long lost, long coinNum);

	void gain(Context context, String reason, String coinType, long gain, long coinNum);

}
