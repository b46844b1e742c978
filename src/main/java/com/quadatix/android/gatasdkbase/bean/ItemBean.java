/*
 * Upload payload for item events: initBean fills the base user fields and the item, currency and
 * fail-point fields from the event, and must run before getjson.
 */
package com.quadatix.android.gatasdkbase.bean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 上传bean：道具购买/消耗/获得(dataType 16/17/18)
 */
public class ItemBean extends BaseUserBean {

	private String itemId;
	private String itemType;
	private String itemCount;
	private String currencyAmount;
	private String currencyType;
	private String failPoint;

	@Override
	public void initBean(GATAEventBean event) {
		super.init(event);
		itemId = event.getItemId();
		itemType = event.getItemType();
		itemCount = event.getItemCount();
		currencyAmount = event.getCurrencyAmount();
		currencyType = event.getCurrencyType();
		failPoint = event.getFailPoint();
	}

	@Override
	public String getjson() {
		// serializeNulls keeps fields the event left null as JSON null instead of dropping the
		// key, so every upload has the same set of keys.
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.toJson(this);
	}

}
