package com.welbetec.android.gaeasdkbase.imp;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.GAEAConstant;

/**
 * Contest events, from onContestBegin through onContestComplete. teamIds gives each player's team,
 * matched index by index with playerIds. In onContestComplete, playerIds is int[], unlike the
 * String[] in onContestBegin. In hurt, time is an int of milliseconds, which reaches its limit at
 * 2^31 ms, about 24.8 days.
 */
public interface GATAMoba {
	
	/**
	 * 当match开始的时候调用
	 * @param contestID 游戏的ID
	 * @param contestType 游戏的分类，设置自己的分类归类
	 * @param teamId 用户的team
	 * @param mapId 地图ID
	 * @param ext 扩展信息
	 * @param playerIds Lobby中玩家的Id列表
	 * @param teamIds Lobby中每个玩家的team
	 */
	void onContestBegin(Context mContext, String contestID, String contestType, final String teamId,
		final String mapId, final String ext, final String[] playerIds, final String[] teamIds);
	
	/**
	 * 当match结束的时候调用
	 * @param kills 表示击杀
	 * @param deaths 表示死亡数
	 * @param assists 支援数
	 * @param gold 获得的金币数
	 * @param level 等级
	 * @param time 时间
	 * @param ranks 每个玩家的分数
	 * @param playerIds 玩家的Id列表
	 * @param result 匹配的结果状态。
	 */
	void onContestComplete(Context mContext, final int kills, final int deaths, final int assists, final int gold,
		final int level, final double time, final String[] ranks, final int[] playerIds, GAEAConstant.GATAMobaResult result);
	
	/**
	 * 在比赛中kill后调用
	 * @param killer 表示击杀
	 * @param victim 被击杀的
	 */
	void onContestKill(Context mContext, final String killer, final String victim);
	
	/**
	 * 比赛中获得货币时调用
	 * @param id  表示货币对象。
	 * @param kind  表示货币种类
	 */
	void onContestCoinGain(Context mContext, final int id, final String kind);
	
	/**
	 * 比赛中失去货币时调用
	 * @param id  表示货币对象。
	 * @param kind  表示货币种类
	 */
	void onContestCoinLost(Context mContext, final int id, final String kind);
	
	/**
	 * 比赛中获取物品时调用
	 * @param itemId 获取的物品的Id
	 */
	void onContestGainItem(Context mContext, final String itemId);
	
	/**
	 * 当使用magic和skill的时候调用
	 * @param nameString 技能名称
	 * @param magicId 被释放的ID
	 * @param level 使用skill的等级状态
	 * @param amount 数量 
	 */
	void onContestSkill(Context mContext, final String nameString, final String magicId, final int level, final int amount);
	
	/**
	 * 上报伤害
	 * @param damage hp的损失
	 * @param time 伤害发生的时间 毫秒
	 * @param victim 被攻击的对象，对象标识
	 * @param magicId 魔法标识。
	 */
	void hurt(Context mContext, final double damage, final int time, final int victim, final int magicId);
	
}
