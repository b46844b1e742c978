/*
 * A mutable holder for one order, filled through setters and read through getters with no checks,
 * so any field stays null until it is set. Amounts, currency and ids are all kept as strings, as
 * given. The only field whose getter and setter names differ is e_receipt.
 */
package com.dallerio.android.model;

import com.naver.android.appstore.iap.Purchase;

/**
 * A store order sent to the server for delivery: what was bought, the store's order id and token,
 * and the signed receipt (the store's signature of the order).
 */
public class GaeaOrderInfo {
	private String cid;
	private String appId;
	private String serverId;
	private String productCode;
	private String packageName;
	private String orderId;
	private String token;
	private String pay_ext;
	private String pay_amount;
	/**
	 * Kept as given; nothing here parses or checks the currency.
	 */
	private String pay_currency;
	private String nonce;
	private String nstore_payload;
	/**
	 * The purchase object from the Nstore store's own library, kept whole next to the string
	 * fields.
	 */
	private Purchase nstore_purchase;
	/** The signed receipt: set as the signature, read as the e_receipt. */
	private String e_receipt;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getAppId() {
		return appId;
	}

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

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPay_ext() {
		return pay_ext;
	}

	public void setPay_ext(String pay_ext) {
		this.pay_ext = pay_ext;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	/**
	 * Stored as a string, as given; nothing here parses it as a number.
	 */
	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}

	public String getPay_currency() {
		return pay_currency;
	}

	public void setPay_currency(String pay_currency) {
		this.pay_currency = pay_currency;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getNstore_payload() {
		return nstore_payload;
	}

	public void setNstore_payload(String nstore_payload) {
		this.nstore_payload = nstore_payload;
	}

	public Purchase getNstore_purchase() {
		return nstore_purchase;
	}

	public void setNstore_purchase(Purchase nstore_purchase) {
		this.nstore_purchase = nstore_purchase;
	}

	public void setSignature(String signature) {
		this.e_receipt = signature;
	}

	public String getE_receipt() {
		return e_receipt;
	}
}
