/*
 * Maps this class with ORMLite to table device_tab, with one row per device id, since device_id is
 * the primary key. initDevice fills every column except the three reserve columns from
 * GATADeviceUtil and sets the platform column to the constant "android". toString joins a subset
 * of the columns with commas for display or logging.
 */
package com.quadatix.android.gatasdkbase.bean;

import android.content.Context;

import com.quadatix.android.gatasdkbase.util.GATADeviceUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 设备基本信息bean
 */
@DatabaseTable(tableName = "device_tab")
public class GATADeviceBean{
	
	/**
	 * Device brand, which initDevice fills from GATADeviceUtil.getDeviceBrand.
	 */
	@DatabaseField(columnName = "device_brand")
	private String deviceBrand;
	
	// 设备ID
	@DatabaseField(columnName = "device_id", id = true)
	private String deviceId; 
	
	// 设备操作系统
	@DatabaseField(columnName = "device_os")
	private String deviceOs;
	
	// 分辨率
	@DatabaseField(columnName = "device_resolution")
	private String deviceResolution;
	
	// 设备类型 tablet or phone
	@DatabaseField(columnName = "device_type")
	private String deviceType;
	
	// mac地址
	@DatabaseField(columnName = "mac")
	private String mac;
	
	// 网络类型 ex. wifi , 3G/4G
	@DatabaseField(columnName = "network_type")
	private String networkType;
	
	
	// 运营商信息
	@DatabaseField(columnName = "operator")
	private String operator;
	
	// platform
	@DatabaseField(columnName = "platform")
	private String platform;
	
	// 预留字段1
	@DatabaseField(columnName = "prepare1")
	private String prepare1;
	
	/**
	 * Second reserve column. Nothing in this class sets it; only its setter changes it.
	 */
	@DatabaseField(columnName = "prepare2")
	private String prepare2;
	
	/**
	 * Third reserve column. Like the other reserve columns, initDevice leaves it untouched.
	 */
	@DatabaseField(columnName = "prepare3")
	private String prepare3;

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
	 * The accessor names use column-style underscores (device_id) while the field is deviceId.
	 * Callers must use these names.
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

	/**
	 * 初始化设备信息
	 * @param context
	 */
	public void initDevice(Context context) {
		
		// Each value is read fresh from GATADeviceUtil and overwrites what was there. The three
		// prepare columns keep their existing values.
		setDeviceBrand(GATADeviceUtil.getDeviceBrand(context));
		setDevice_id(GATADeviceUtil.getDeviceId(context));
		setDevice_os(GATADeviceUtil.getOs());
		setDevice_resolution(GATADeviceUtil.getResolution(context));
		setDevice_type(GATADeviceUtil.getDeviceType(context));
		// The platform is a fixed string, not a value read from the device.
		setPlatform("android");
		String mac = GATADeviceUtil.getMac(context);
		setMac(mac);
		setNetwork_type(GATADeviceUtil.getNetworkType(context));
		String operator = GATADeviceUtil.getOperator(context);
		setOperator(operator);
	}
	
	@Override
	public String toString() {
		// Joins brand, id, os, resolution, type, mac and network type in that order, for example
		// "brand,id,os,res,phone,mac,wifi". Operator, platform and the prepare columns are left
		// out. A null field prints as "null".
		StringBuilder b = new StringBuilder();
		b.append(deviceBrand).append(",");
		b.append(deviceId).append(",");
		b.append(deviceOs).append(",");
		b.append(deviceResolution).append(",");
		b.append(deviceType).append(",");
		b.append(mac).append(",");
		b.append(networkType);
		return b.toString();
	}
}
