/*
 * Holds the logged-in user's identifiers (account, level, server, gaea id and session) for the
 * event beans that are tied to a user. init copies these values out of a GATAEventBean after the
 * base bean has filled its own fields. The @Expose marks only matter to a Gson instance that is
 * built to honour them.
 */
package com.quadatix.android.gatasdkbase.bean;

import com.quadatix.android.gatasdkbase.util.GATAStrUtil;
import com.google.gson.annotations.Expose;

public abstract class BaseUserBean  extends BaseBean {
	
	// 登陆之后获取的用户标识
	@Expose
	private String accountId;
	@Expose
	private int levelId;
	@Expose
	private String serverId;
	@Expose
	private String gaeaId;

	// SDK登陆获取的session
	@Expose
	private String session;
	
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	

	public int getLevelId() {
		return levelId;
	}
	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}
	public String getServerId() {
		return serverId;
	}
	public String getGaeaId() {
		return gaeaId;
	}
	public void setGaeaId(String gaeaId) {
		this.gaeaId = gaeaId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	
	

	public String getSession() {
		return session;
	}
	public void setSession(String session) {
		this.session = session;
	}
	@Override
	public void init(GATAEventBean event) {
		super.init(event);
		setAccountId(event.getAccountId());
		setLevelId(event.getLevelId());
		setServerId(event.getServerId());
		setGaeaId(event.getGaeaId());
		setSession(event.getSession());
	}
	
	/**
	 * Returns s when GATAStrUtil.isEmpty(s) is false and the fallback emptystr otherwise, so the
	 * caller decides what an empty value becomes.
	 */
	public String getEmptyStr(String s, String emptystr) {
		if (!GATAStrUtil.isEmpty(s)) {
			return s;
		}
		return emptystr;
	}

}
