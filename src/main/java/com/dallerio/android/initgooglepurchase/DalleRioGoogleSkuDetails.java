/*
 * Holds one product's store listing as plain strings: description, price, SKU, title and type as
 * the store reports them, plus a currency code and an amount derived for tracking. Instances are
 * filled through the setters and stored by SKU in a shared map after an inventory query.
 */
package com.dallerio.android.initgooglepurchase;

public class DalleRioGoogleSkuDetails {
	
	String Description;
	String Price;
	String Sku;
	String Title;
	String Type;
	
	String PayCurrency;
	/**
	 * Decimal amount as text, for example micros 990000 become "0.99"; the inventory query stores
	 * an empty string here when price parsing fails.
	 */
	String PayAmount;
	
	 /** 获取货币价格*/
    public String getPrice() {
        return Price;
    }
    
    public void setPrice(String price) {
        this.Price = price;
    }
	
	 /** 获取商品ID*/
    public String getSku() {
        return Sku;
    }
    
    public void setSku(String sku) {
        this.Sku = sku;
    }
    
    /** 获取商品描述*/
    public String getDescription() {
        return Description;
    }
    
    public void setDescription(String description) {
        this.Description = description;
    }
    
    /** 获取商品标题*/
    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        this.Title = title;
    }
    
    /** 获取商品类型*/
    public String getType() {
        return Type;
    }
    public void setType(String type) {
        this.Type = type;
    }
	
    /** 获取商品支付货币种类*/
    public String getPayCurrency() {
        return PayCurrency;
    }
    
    public void setPayCurrency(String payCurrency) {
        this.PayCurrency = payCurrency;
    }
    
    /** 获取商品支付货币数*/
    public String getPayAmount() {
        return PayAmount;
    }
    
    public void setPayAmount(String payAmount) {
        this.PayAmount = payAmount;
    }

}
