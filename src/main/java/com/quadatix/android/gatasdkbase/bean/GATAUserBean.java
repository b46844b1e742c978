/*
 * Maps one row of the ORMLite table "user", keyed by account id, and also serves as the in-memory
 * current user that GATAUserUtil holds. Getters and setters only move values, and clearUserInfo
 * resets the object without touching the stored row.
 */
package com.quadatix.android.gatasdkbase.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户表user的一行，以账户id为主键；也是GATAUserUtil持有的当前用户
 */
@DatabaseTable(tableName = "user")
public class GATAUserBean {

	/**
	 * Marked as the ORMLite id, so rows are looked up and replaced by this value, and each account
	 * id appears at most once in the table.
	 */
	@DatabaseField(columnName = "account_id", id = true)
	private String accountId;
	@DatabaseField(columnName = "server_id")
	private String serverId;
	@DatabaseField(columnName = "level_id")
	private int levelId;
	@DatabaseField(columnName = "gender")
	private int gender;
	@DatabaseField(columnName = "age")
	private int age;
	@DatabaseField(columnName = "login_type")
	private String loginType;
	@DatabaseField(columnName = "gaea_id")
	private String gaeaId;

	public String getAccountId() { return accountId; }
	public void setAccountId(String accountId) { this.accountId = accountId; }
	public String getServerId() { return serverId; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public int getLevelId() { return levelId; }
	public void setLevelId(int levelId) { this.levelId = levelId; }
	public int getGender() { return gender; }
	public void setGender(int gender) { this.gender = gender; }
	public int getAge() { return age; }
	public void setAge(int age) { this.age = age; }
	public String getLoginType() { return loginType; }
	public void setLoginType(String loginType) { this.loginType = loginType; }
	public String getGaeaId() { return gaeaId; }
	public void setGaeaId(String gaeaId) { this.gaeaId = gaeaId; }

	/**
	 * 登出后清空当前用户信息(数据库中的行保留)
	 */
	public void clearUserInfo() {
		// Every field goes back to the value a freshly built object has (null or 0), so
		// GATAUserUtil.isLogin reports false afterwards.
		accountId = null;
		serverId = null;
		levelId = 0;
		gender = 0;
		age = 0;
		loginType = null;
		gaeaId = null;
	}

}
