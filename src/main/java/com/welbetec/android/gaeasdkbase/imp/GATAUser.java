package com.welbetec.android.gaeasdkbase.imp;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.GAEAConstant;

/**
 * Account calls keyed by accountId. Level is passed as String, while age is an int and gender a
 * GATAGender.
 */
public interface GATAUser {

	/**
	 * Takes only the account id and name, with no serverId or loginType, unlike login.
	 */
	public void gaeaLogin(Context context,String accountId,String accountName);
	
	/**
	 * 当用户注册时候调用
	 * @param mContext
	 * @param accountId 用户ID
	 * @param accountName 用户名
	 * @param loginType 登陆类型example weixin QQ sina
	 */
	
	public void regist(Context mContext,String accountId,String accountName,String loginType);
	

	/**
	 * 当一个用户登陆的时候调用
	 * @param accountId 用户的游戏id
	 * @param accountName 用户的游戏昵称
	 * @param serverId 用户游戏的serverid
	 * @param loginType 登陆类型 example weixin QQ sina
	 */
	public void login(Context mContext, String accountId, String accountName,
			String serverId, String loginType);
	
	/**
	 * 当一个用户登出的时候调用
	 * @param mContext
	 * @param accountId 用户id
	 */
	public void logout(Context mContext, String accountId);
	
	/**
	 * 用户选择服务器时设置用户游戏服务器
	 * @param context
	 * @param accountId 用户的游戏Id
	 * @param serverId 用户游戏服务器
	 */
	public void setGameServer(Context context,String accountId,String serverId);
	
	/**
	 * 当角色创建完成后设置游戏角色等级
	 * @param context
	 * @param accountId 玩家id
	 * @param level 角色等级
	 */
	public void setLevel(Context context,String accountId,String level);
	
	/**
	 * 设置用户性别
	 * @param context
	 * @param accountId 账户
	 * @param gender 性别
	 */
	public void setGender(Context context,String accountId,GAEAConstant.GATAGender gender);
	
	/**
	 * 设置用户年龄
	 * @param context
	 * @param accountId 用户ID
	 * @param age 年龄
	 */
	public void setAge(Context context,String accountId,int age);
	
}
