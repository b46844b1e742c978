package com.welbetec.android.gaeasdkbase.imp;

import android.content.Context;

/**
 * 该类事件定义玩家在游戏中购买、获取或者消耗道具的行为。
 */
public interface GATAItem {
	
	/**
	 * 玩家购买道具时触发
	 * @param itemId 道具ID
	 * @param itemName 道具名称
	 * @param num 道具数量
	 * @param price 花费货币数量
	 * @param priceType 花费的货币类型(例如：人民币,/元宝)
	 * @param payChannel 支付渠道
	 * @param orderId 订单号
	 */
	public void purchase(Context context,String itemId,String itemName,int num,long price,String priceType,String payChannel,String orderId);
	
	/**
	 * 玩家获取道具
	 * @param itemId 道具ID
	 * @param itemName 道具名称
	 * @param num 道具数量
	 * @param reason 获取原因
	 * @param ext 扩展信息
	 */
	public void get(Context context,String itemId,String itemName,int num,String reason,String ext);

	/**
	 * 玩家消耗道具时触发
	 * @param itemId 道具ID
	 * @param itemName 道具名称
	 * @param num 道具数量
	 * @param reason 消耗原因
	 * @param ext 扩展信息
	 */
	public void consume(Context context, String itemId, String itemName, int num, String reason, String ext);
	
}
