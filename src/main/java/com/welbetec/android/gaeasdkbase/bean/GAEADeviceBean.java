/*
 * Holds one device's hardware, system and network attributes as an ORMLite row of table
 * device_tab, keyed by device id. initDevice fills every column except the three prepare fields by
 * querying GAEADeviceUtil with a Context. The getters and setters give access to each column.
 * GATALifecycleDao builds one of these on start and passes it to DBDeviceDao.add. toString joins
 * some of the fields into one comma-separated line.
 */
package com.welbetec.android.gaeasdkbase.bean;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.util.GAEADeviceUtil;
import com.welbetec.android.ormlite.field.DatabaseField;
import com.welbetec.android.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "device_tab")
public class GAEADeviceBean {
	

	@DatabaseField(columnName = "device_brand")
	private String deviceBrand;// 设备制造商

	/**
	 * id = true makes device_id the primary key, so rows are identified by the value
	 * GAEADeviceUtil.getDeviceId returns, and two beans with the same id refer to the same row.
	 */
	@DatabaseField(columnName = "device_id", id = true)
	private String deviceId;// 设备id

	@DatabaseField(columnName = "device_os")
	private String deviceOs;// 设备操作系统版本

	@DatabaseField(columnName = "device_resolution")
	private String deviceResolution;// 设备分辨率

	@DatabaseField(columnName = "device_type")
	private String deviceType;// 设备型号

	@DatabaseField(columnName = "mac")
	private String mac;// mac地址

	@DatabaseField(columnName = "network_type")
	private String networkType;// 网络类型

	@DatabaseField(columnName = "operator")
	private String operator;// 网络运营商

	@DatabaseField(columnName = "platform")
	private String platform;// 平台

	/**
	 * prepare1 to prepare3 are mapped columns that initDevice never sets; they stay null unless a
	 * caller uses their setters.
	 */
	@DatabaseField(columnName = "prepare1")
	private String prepare1;

	@DatabaseField(columnName = "prepare2")
	private String prepare2;

	@DatabaseField(columnName = "prepare3")
	private String prepare3;

	@DatabaseField(columnName = "timezone")
	private String timeZone;// 时区

	
	
	public String getPrepare1() {
		return prepare1;
	}

	public void setPrepare1(String prepare1) {
		this.prepare1 = prepare1;
	}

	public String getPrepare2() {
		return prepare2;
	}

	public void setPrepare2(String prepare2) {
		this.prepare2 = prepare2;
	}

	public String getPrepare3() {
		return prepare3;
	}

	public void setPrepare3(String prepare3) {
		this.prepare3 = prepare3;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * Accessors with underscore names, such as getDevice_id or setDevice_type, read and write the
	 * camel-case fields; no camel-case accessor exists for these fields, so callers must use these
	 * names.
	 */
	public String getDevice_id() {
		return deviceId;
	}

	public void setDevice_id(String device_id) {
		this.deviceId = device_id;
	}

	public String getDevice_type() {
		return deviceType;
	}

	public void setDevice_type(String device_type) {
		this.deviceType = device_type;
	}

	public String getDeviceBrand() {
		return deviceBrand;
	}

	public void setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
	}

	public String getDevice_os() {
		return deviceOs;
	}

	public void setDevice_os(String device_os) {
		this.deviceOs = device_os;
	}

	public String getDevice_resolution() {
		return deviceResolution;
	}

	public void setDevice_resolution(String device_resolution) {
		this.deviceResolution = device_resolution;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getNetwork_type() {
		return networkType;
	}

	public void setNetwork_type(String network_type) {
		this.networkType = network_type;
	}

	public String getTimezone() {
		return timeZone;
	}

	public void setTimezone(String timezone) {
		this.timeZone = timezone;
	}

	// 初始化设备信息
	public void initDevice(Context context) {

		// Each setter takes its value straight from one GAEADeviceUtil call, and only getOs needs
		// no Context. Calling initDevice again overwrites every filled field with fresh readings.
		this.setDeviceBrand(GAEADeviceUtil.getDeviceBrand(context));
		this.setDevice_id(GAEADeviceUtil.getDeviceId(context));
		this.setDevice_os(GAEADeviceUtil.getOs());
		this.setDevice_resolution(GAEADeviceUtil.getResolution(context));
		this.setDevice_type(GAEADeviceUtil.getDeviceType(context));
		// The platform is a fixed literal, not a value read from the device.
		this.setPlatform("android");
		this.setMac(GAEADeviceUtil.getMac(context));
		this.setNetwork_type(GAEADeviceUtil.getNetworkType(context));
		this.setOperator(GAEADeviceUtil.getOperator(context));
		this.setTimezone(GAEADeviceUtil.getTimeZone(context));

	}

	@Override
	public String toString() {
		// Only seven fields are written, in the order brand, id, os, resolution, type, mac,
		// network type. Platform, operator, timezone and the prepare fields are left out, and a
		// null field appears as the text "null" between the commas.
		StringBuilder sb = new StringBuilder();
		sb.append(this.deviceBrand).append(",");
		sb.append(this.deviceId).append(",");
		sb.append(this.deviceOs).append(",");
		sb.append(this.deviceResolution).append(",");
		sb.append(this.deviceType).append(",");
		sb.append(this.mac).append(",");
		sb.append(this.networkType);
		return sb.toString();

	}

}
