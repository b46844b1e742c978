/*
 * init copies fifteen values of one stored GATAEventBean row one to one, with no checks.
 * Subclasses call it from their initBean before adding their own values.
 */
package com.quadatix.android.gatasdkbase.bean;

/**
 * 上传bean的基类：设备、应用和时间字段；子类按事件类型补充字段并输出json
 */
public abstract class BaseBean {

	private String deviceId;
	private String deviceBrand;
	private String mac;
	private String deviceOs;
	private String deviceResolution;
	private String deviceType;
	private String networkType;
	private String operator;
	private String platform;
	private String adId;
	private String appId;
	private String channel;
	private String appVersion;
	private String tag1;
	private long beginTime;

	/**
	 * Values are taken as stored, nulls included. Every subclass shown serializes with
	 * serializeNulls, so an unset value still appears as null.
	 */
	public void init(GATAEventBean event) {
		deviceId = event.getDeviceId();
		deviceBrand = event.getDeviceBrand();
		mac = event.getMac();
		deviceOs = event.getDeviceOs();
		deviceResolution = event.getDeviceResolution();
		deviceType = event.getDeviceType();
		networkType = event.getNetworkType();
		operator = event.getOperator();
		platform = event.getPlatform();
		adId = event.getAdId();
		appId = event.getAppId();
		channel = event.getChannel();
		appVersion = event.getAppVersion();
		tag1 = event.getTag1();
		beginTime = event.getBeginTime();
	}

	public abstract void initBean(GATAEventBean event);

	/**
	 * Gson also reads private fields of superclasses, so these private fields reach each
	 * subclass's JSON under their Java field names.
	 */
	public abstract String getjson();

}
