/*
 * Callback contract for item purchase, consumption and receipt. Each call names the item, its type
 * and count and the level, and purchase also carries a price and currency.
 */
package com.quadatix.android.gatasdkbase.imp;

import android.content.Context;

/**
 * 道具的购买、消耗与获得
 */
public interface GATAItem {

	void purchase(Context context, String itemId, String itemType, int itemCount, long currencyAmount, String currencyType, String failPoint, int levelId);

	void consume(Context context, String itemId, String itemType, int itemCount, String consumePoint, int levelId);

	void get(Context context, String itemId, String itemType, int itemCount, String getPoint, int levelId);

}
