/*
 * Carried in an intent extra as a Serializable and read back on the other side; PaymentActivity
 * uses the product code, pay_ext, server id and price from it. Fields are set through setters with
 * no checks, so any of them may be null.
 */
package com.dallerio.nstore.model;

import java.io.Serializable;

/**
 * A purchase handed to the Nstore payment screen inside its intent.
 */
public class NstorePayInfo implements Serializable {
	/**
	 * A fixed version id; if the two sides' ids differ, deserialization fails.
	 */
	private static final long serialVersionUID = 1L;

	private String appId;
	private String serverId;
	private String productCode;
	private String productName;
	private String productPrice;
	private String pay_ext;
	private String tid;
	private String BPinfo;

	public void setAppId(String appId) {
		this.appId = appId;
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

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	/**
	 * Sent on as the "pay_amount" extra, still as a string.
	 */
	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getPay_ext() {
		return pay_ext;
	}

	public void setPay_ext(String pay_ext) {
		this.pay_ext = pay_ext;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setBPinfo(String BPinfo) {
		this.BPinfo = BPinfo;
	}
}
