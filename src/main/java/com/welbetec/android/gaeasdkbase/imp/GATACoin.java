package com.welbetec.android.gaeasdkbase.imp;

import android.content.Context;

/**
 * 用来上报游戏中金币的获取、丢失及金币总量。
 */
public interface GATACoin {
	
	/**
	 * 用户获取金币时触发
	 * @param coinId 金币id
	 * @param coinRed 金币文字内容
	 * @param coin 获取多少金币
	 * @param balance 还剩多少金币
	 */
	public void gain(Context context,String coinId,String coinRed,long coin,long balance);
	
	/**
	 * 玩家丢失金币时触发
	 * @param coinId 金币Id
	 * @param coinRed 金币文字内容
	 * @param coin 丢失多少金币
	 * @param balance 还剩多少金币
	 */
	public void lost(Context context,String coinId,String coinRed,long coin,long balance);
	
	/**
	 * 设置用户的金币总量
	 * @param coinNum 金币总数
	 * @param coinType 金币id
	 */
	public void setCoinNum(Context context,long coinNum,String coinType);
}
