/*
 * A mutable holder for one purchase request, filled through setters and read through getters with
 * no checks; any field stays null until it is set. Price and ids are kept as strings. It also
 * holds a Context, for code that takes the request and needs one.
 */
package com.dallerio.android.model;

import android.content.Context;

/**
 * One purchase as the game asks for it: product, price, server and the store channel (cid) it goes
 * through; orderId is the store's order once there is one.
 */
public class GaeaPayInfo {
	/**
	 * The object keeps this reference for as long as it lives.
	 */
	private Context context;
	private String appId;
	private String uid;
	private String serverId;
	private String productCode;
	private String productName;
	/**
	 * A string as given; nothing here parses it as a number.
	 */
	private String productPrice;
	private String pay_ext;
	private String tid;
	private String BPinfo;
	private String cid;
	private String packagename;
	private String orderId;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getPay_ext() {
		return pay_ext;
	}

	public void setPay_ext(String pay_ext) {
		this.pay_ext = pay_ext;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getBPinfo() {
		return BPinfo;
	}

	public void setBPinfo(String BPinfo) {
		this.BPinfo = BPinfo;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * Null until a store order exists.
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
