/*
 * Abstract bean that adds the account, level, server and gaea ids to the BaseBean fields. It fills
 * them from a GAEAEventBean after the base class has loaded its own part. The fields carry Expose
 * for the bundled Gson annotations.
 */
package com.welbetec.android.gaeasdkbase.bean;

import com.welbetec.android.gaeasdkbase.util.GAEAStrUtil;
import com.welbetec.android.gson.annotations.Expose;

public abstract class BaseUserBean extends BaseBean {

	@Expose
	private String accountId;

	@Expose
	private String levelId;

	@Expose
	private String serverId;
	
	@Expose
	private String gaeaId;


	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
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

	@Override
	public void init(GAEAEventBean dataType) {
		super.init(dataType);
		setAccountId(dataType.getAccountId());
		setLevelId(dataType.getLevelId());
		setServerId(dataType.getServerId());
		setGaeaId(dataType.getGaeaId());
	}


	/****
	 * 若param 为空 返回defalut
	 * @param param
	 * @param defalut
	 * @return
	 */
	public String getEmptyStr(String param, String defalut) {
		if (!GAEAStrUtil.isEmpty(param))
			return param;
		return defalut;
	}
}
