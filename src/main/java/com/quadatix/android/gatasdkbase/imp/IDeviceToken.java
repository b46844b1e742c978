/*
 * Contract through which a device token string is passed to an implementation.
 */
package com.quadatix.android.gatasdkbase.imp;

import android.content.Context;

/**
 * @classsee 获取设备的唯一码实现接口
 */
public interface IDeviceToken {
	
	void registDeviceToken(Context context, String deviceToken);

}
