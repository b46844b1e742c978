/*
 * One row of the local ORMLite table event. A single wide record has columns for every event kind;
 * dataType tells the kinds apart, and columns a kind does not use stay null or 0. Each upload bean
 * copies its slice out through the getters, while beanToJSON and JsonToBean turn a whole row into
 * JSON text and back. Columns are bound by annotation to snake_case names, but the JSON keys are
 * the Java field names.
 */
package com.quadatix.android.gatasdkbase.bean;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 本地事件表event的一行：各类事件共用，按dataType区分，上传成功后删除
 */
@DatabaseTable(tableName = "event")
public class GATAEventBean {

	/**
	 * generatedId lets ORMLite assign the key on insert and write it back into this field. There
	 * is no setter, so a new bean holds 0 until it is stored or read back from JSON.
	 */
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;
	/**
	 * An int column, so a row whose type was never set reads as 0.
	 */
	@DatabaseField(columnName = "data_type")
	private int dataType;
	/**
	 * deviceId through tag1, together with beginTime, are the fifteen values BaseBean.init copies
	 * into every upload record.
	 */
	@DatabaseField(columnName = "device_id")
	private String deviceId;
	@DatabaseField(columnName = "device_brand")
	private String deviceBrand;
	@DatabaseField(columnName = "mac")
	private String mac;
	@DatabaseField(columnName = "device_os")
	private String deviceOs;
	@DatabaseField(columnName = "device_resolution")
	private String deviceResolution;
	@DatabaseField(columnName = "device_type")
	private String deviceType;
	@DatabaseField(columnName = "network_type")
	private String networkType;
	@DatabaseField(columnName = "operator")
	private String operator;
	@DatabaseField(columnName = "platform")
	private String platform;
	@DatabaseField(columnName = "ad_id")
	private String adId;
	@DatabaseField(columnName = "app_id")
	private String appId;
	@DatabaseField(columnName = "channel")
	private String channel;
	@DatabaseField(columnName = "app_version")
	private String appVersion;
	@DatabaseField(columnName = "tag1")
	private String tag1;
	@DatabaseField(columnName = "account_id")
	private String accountId;
	@DatabaseField(columnName = "server_id")
	private String serverId;
	/**
	 * levelId, gender and age are int columns, so 0 stands for both unset and a real zero.
	 */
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
	@DatabaseField(columnName = "session")
	private String session;
	/**
	 * Stored as long, the same type BaseBean keeps for beginTime; endTime and duration use it too.
	 */
	@DatabaseField(columnName = "begin_time")
	private long beginTime;
	@DatabaseField(columnName = "end_time")
	private long endTime;
	@DatabaseField(columnName = "duration")
	private long duration;
	@DatabaseField(columnName = "action")
	private int action;
	@DatabaseField(columnName = "first_open")
	private String firstOpen;
	@DatabaseField(columnName = "language")
	private String language;
	@DatabaseField(columnName = "device_token")
	private String deviceToken;
	@DatabaseField(columnName = "transaction_id")
	private String transactionId;
	@DatabaseField(columnName = "goods_id")
	private String goodsId;
	/**
	 * Amounts are kept as text, so the string a caller sets is stored and serialized unchanged, as
	 * a JSON string rather than a number.
	 */
	@DatabaseField(columnName = "currency_amount")
	private String currencyAmount;
	@DatabaseField(columnName = "currency_type")
	private String currencyType;
	@DatabaseField(columnName = "pay_channel")
	private String payChannel;
	@DatabaseField(columnName = "status")
	private String status;
	@DatabaseField(columnName = "task_id")
	private String taskId;
	/**
	 * An int column, unlike the task id above it, which is text.
	 */
	@DatabaseField(columnName = "task_type")
	private int taskType;
	@DatabaseField(columnName = "fail_point")
	private String failPoint;
	@DatabaseField(columnName = "contest_id")
	private String contestId;
	@DatabaseField(columnName = "battle_id")
	private String battleId;
	@DatabaseField(columnName = "identifier")
	private String identifier;
	/**
	 * reason through coinNum are the five values CoinBean copies; lost, gain and coinNum are text
	 * like the other amounts.
	 */
	@DatabaseField(columnName = "reason")
	private String reason;
	@DatabaseField(columnName = "coin_type")
	private String coinType;
	@DatabaseField(columnName = "lost")
	private String lost;
	@DatabaseField(columnName = "gain")
	private String gain;
	@DatabaseField(columnName = "coin_num")
	private String coinNum;
	/**
	 * The item values are text as well, the count included.
	 */
	@DatabaseField(columnName = "item_id")
	private String itemId;
	@DatabaseField(columnName = "item_type")
	private String itemType;
	@DatabaseField(columnName = "item_count")
	private String itemCount;
	/**
	 * The value CycleBean copies.
	 */
	@DatabaseField(columnName = "ip")
	private String ip;
	@DatabaseField(columnName = "net_status")
	private String netStatus;
	/**
	 * The value ErrBean copies.
	 */
	@DatabaseField(columnName = "error")
	private String error;

	/**
	 * Plain accessors with no checks or conversion. ORMLite and Gson set the fields themselves,
	 * not through these setters.
	 */
	public int getId() { return id; }
	public int getDataType() { return dataType; }
	public void setDataType(int dataType) { this.dataType = dataType; }
	public String getDeviceId() { return deviceId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public String getDeviceBrand() { return deviceBrand; }
	public void setDeviceBrand(String deviceBrand) { this.deviceBrand = deviceBrand; }
	public String getMac() { return mac; }
	public void setMac(String mac) { this.mac = mac; }
	public String getDeviceOs() { return deviceOs; }
	public void setDeviceOs(String deviceOs) { this.deviceOs = deviceOs; }
	public String getDeviceResolution() { return deviceResolution; }
	public void setDeviceResolution(String deviceResolution) { this.deviceResolution = deviceResolution; }
	public String getDeviceType() { return deviceType; }
	public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
	public String getNetworkType() { return networkType; }
	public void setNetworkType(String networkType) { this.networkType = networkType; }
	public String getOperator() { return operator; }
	public void setOperator(String operator) { this.operator = operator; }
	public String getPlatform() { return platform; }
	public void setPlatform(String platform) { this.platform = platform; }
	public String getAdId() { return adId; }
	public void setAdId(String adId) { this.adId = adId; }
	public String getAppId() { return appId; }
	public void setAppId(String appId) { this.appId = appId; }
	public String getChannel() { return channel; }
	public void setChannel(String channel) { this.channel = channel; }
	public String getAppVersion() { return appVersion; }
	public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
	public String getTag1() { return tag1; }
	public void setTag1(String tag1) { this.tag1 = tag1; }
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
	public String getSession() { return session; }
	public void setSession(String session) { this.session = session; }
	public long getBeginTime() { return beginTime; }
	public void setBeginTime(long beginTime) { this.beginTime = beginTime; }
	public long getEndTime() { return endTime; }
	public void setEndTime(long endTime) { this.endTime = endTime; }
	public long getDuration() { return duration; }
	public void setDuration(long duration) { this.duration = duration; }
	public int getAction() { return action; }
	public void setAction(int action) { this.action = action; }
	public String getFirstOpen() { return firstOpen; }
	public void setFirstOpen(String firstOpen) { this.firstOpen = firstOpen; }
	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	/**
	 * The token and language are what DeviceTokenBean adds to the shared values.
	 */
	public String getDeviceToken() { return deviceToken; }
	public void setDeviceToken(String deviceToken) { this.deviceToken = deviceToken; }
	public String getTransactionId() { return transactionId; }
	public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
	public String getGoodsId() { return goodsId; }
	public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
	public String getCurrencyAmount() { return currencyAmount; }
	public void setCurrencyAmount(String currencyAmount) { this.currencyAmount = currencyAmount; }
	public String getCurrencyType() { return currencyType; }
	public void setCurrencyType(String currencyType) { this.currencyType = currencyType; }
	public String getPayChannel() { return payChannel; }
	public void setPayChannel(String payChannel) { this.payChannel = payChannel; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getTaskId() { return taskId; }
	public void setTaskId(String taskId) { this.taskId = taskId; }
	public int getTaskType() { return taskType; }
	public void setTaskType(int taskType) { this.taskType = taskType; }
	public String getFailPoint() { return failPoint; }
	public void setFailPoint(String failPoint) { this.failPoint = failPoint; }
	public String getContestId() { return contestId; }
	public void setContestId(String contestId) { this.contestId = contestId; }
	public String getBattleId() { return battleId; }
	public void setBattleId(String battleId) { this.battleId = battleId; }
	public String getIdentifier() { return identifier; }
	public void setIdentifier(String identifier) { this.identifier = identifier; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
	public String getCoinType() { return coinType; }
	public void setCoinType(String coinType) { this.coinType = coinType; }
	public String getLost() { return lost; }
	public void setLost(String lost) { this.lost = lost; }
	public String getGain() { return gain; }
	public void setGain(String gain) { this.gain = gain; }
	public String getCoinNum() { return coinNum; }
	public void setCoinNum(String coinNum) { this.coinNum = coinNum; }
	public String getItemId() { return itemId; }
	public void setItemId(String itemId) { this.itemId = itemId; }
	public String getItemType() { return itemType; }
	public void setItemType(String itemType) { this.itemType = itemType; }
	public String getItemCount() { return itemCount; }
	public void setItemCount(String itemCount) { this.itemCount = itemCount; }
	public String getIp() { return ip; }
	public void setIp(String ip) { this.ip = ip; }
	public String getNetStatus() { return netStatus; }
	public void setNetStatus(String netStatus) { this.netStatus = netStatus; }
	public String getError() { return error; }
	public void setError(String error) { this.error = error; }

	/**
	 * A default Gson built on each call leaves out null fields, unlike the upload beans'
	 * serializeNulls output. Keys are the field names, such as dataType, not the column names,
	 * such as data_type.
	 */
	public String beanToJSON() {
		return new Gson().toJson(this);
	}

	/**
	 * The inverse of beanToJSON. Keys that match no field are skipped, missing keys leave null or
	 * 0, and id is taken from the text when present. Text that is not valid JSON makes Gson throw
	 * JsonSyntaxException.
	 */
	public static GATAEventBean JsonToBean(String json) {
		return new Gson().fromJson(json, GATAEventBean.class);
	}

}
