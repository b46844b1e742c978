/*
 * Collects device, network and locale attributes as strings, reading each one from Android system
 * services or Build fields at the time of the call. Several getters return a fallback (null, a
 * default address or NONE) instead of throwing when a service cannot be read. The only shared
 * state is the static adId. checkAndGetAdId fills it by submitting getGoogleAdid to
 * GATATaskServerUtil, and callers read it directly, seeing null until that lookup has succeeded.
 */
package com.quadatix.android.gatasdkbase.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.TimeZone;

/**
 * @classsee 设备信息获取工具
 */
public class GATADeviceUtil {
	
	/**
	 * Null until getGoogleAdid succeeds; a failed lookup leaves it null, so a later
	 * checkAndGetAdId call schedules another try.
	 */
	public static String adId;
	/**
	 * 获取设备mac地址
	 * @param context
	 * @return
	 */
	public static String getMac(Context context){
		// Stays null when Wi-Fi is off or any exception is thrown, so callers must accept a null
		// MAC.
		String macAddress= null;
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (! wifiMgr.isWifiEnabled())
            	return macAddress;
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
	}
	
	/**
	 * 获取设备ip地址
	 * @param context
	 * @return
	 */
	public static String getIp(Context context){
		// Fixed fallback returned when Wi-Fi is disabled or reading it fails.
		String ip = "10.0.0.1";
		try {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (!wifiManager.isWifiEnabled()) {
				return ip;
			}
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			ip = (ipAddress & 0xFF) + "." +
					((ipAddress >> 8) & 0xFF) + "." + 
					((ipAddress >> 16) & 0xFF) + "." +
					(ipAddress >> 24 & 0xFF);
		} catch (Exception e) {
            e.printStackTrace();
        }
		return ip;
	}
	
	/**
	 * 获取设备唯一识别码
	 * @param context
	 * @return
	 */
    @SuppressLint("NewApi")
	public static String getDeviceId(Context context){
    	// Prefers the telephony device id and falls back to Settings.Secure.ANDROID_ID when that
    	// call returns null or throws SecurityException for a missing permission.
    	TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	String tmDevice = null;
    	try {
    		tmDevice = manager.getDeviceId();
    	} catch (SecurityException e) {
    		e.printStackTrace();
    	}
    	String aiId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    	String deviceId = tmDevice != null ? tmDevice : aiId;
    	return deviceId;
	}
    
    /**
	 * 获取设备品牌
	 * @param context
	 * @return
	 */
	public static String getDeviceBrand(Context context){
		String brand = android.os.Build.BRAND;
		return brand;
	}
	
	/**
	 * 获取设备操作系统版本号
	 * @return
	 */
	public static String getOs(){
		String os = Build.VERSION.RELEASE;
		return os;
	}
	/**
	 * 获取设备屏幕分辨率
	 * @param context
	 * @return
	 */
	public static String getResolution(Context context) {
		// Reports the default display's metrics as width*height, for example 1080*1920.
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels + "*" + dm.heightPixels;
	}
	/**
	 * 获取设备运营商信息
	 * @param context
	 * @return
	 */
	public static String getOperator(Context context){
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the SIM operator name as TelephonyManager reports it; getNetworkType puts it in
        // front of its mobile results.
        String operator = manager.getSimOperatorName();
        return operator;
    }

	
	/**
     * 获取联网方式
     * @param context
     * @return
     */
    @SuppressLint("NewApi")
	public static String getNetworkType(Context context){
		// Stays NONE when there is no active network. It also stays NONE for active types other
		// than Wi-Fi and mobile, and for mobile subtypes not listed below, such as LTE.
		String connectionType="NONE";
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null) {
        	 if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
        		 connectionType = "WIFI";
        	 }else {
        		 if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
        			 // Mobile results are the operator name followed by 2G or 3G, chosen by
        			 // subtype: CDMA, EDGE and GPRS count as 2G; EVDO_0, EVDO_A, HSDPA, HSUPA,
        			 // HSPA and UMTS count as 3G.
        			 if (networkInfo.getSubtype()==TelephonyManager.NETWORK_TYPE_CDMA) {
        				//使用2G网络 
        				 connectionType = getOperator(context)+"2G";
        			 }else if(networkInfo.getSubtype()==TelephonyManager.NETWORK_TYPE_EDGE) {
	      				//使用2G网络  
	      				connectionType = getOperator(context)+"2G";
        			 }else if(networkInfo.getSubtype()==TelephonyManager.NETWORK_TYPE_EVDO_0) {
	      				//使用3G网络  
	      				connectionType = getOperator(context)+"3G";
        			 }else if(networkInfo.getSubtype()==TelephonyManager.NETWORK_TYPE_EVDO_A) {
	      				//使用3G网络  
	      				connectionType = getOperator(context)+"3G";
        			 }else if(networkInfo.getSubtype()==TelephonyManager.NETWORK_TYPE_GPRS) {
	      				//使用2G网络  
	      				connectionType = getOperator(context)+"2G";
        			 }else if(networkInfo.getSubtype()==TelephonyManager.NETWORK_TYPE_HSDPA) {
	      				//使用3G网络  
	      				connectionType = getOperator(context)+"3G";
        			 }else if(networkInfo.getSubtype()==TelephonyManager.NETWORK_TYPE_HSUPA) {
	      				//使用3G网络  
	      				connectionType = getOperator(context)+"3G";
        			 }else if(networkInfo.getSubtype()==TelephonyManager.NETWORK_TYPE_HSPA) {
	      				//使用3G网络  
	      				connectionType = getOperator(context)+"3G";
        			 }else if(networkInfo.getSubtype()==TelephonyManager.NETWORK_TYPE_UMTS) {
	      				//使用3G网络  
	      				connectionType = getOperator(context)+"3G";
        			 }		
        		 }
        	 }
        }
        return connectionType;
	}
	
    /**
     * 获取时区
     * @param context
     * @return
     */
    public static String getTimeZone(Context context){
    	// Uses getRawOffset, the zone's standard offset, so daylight saving time is not reflected
    	// in the result.
    	TimeZone tz = TimeZone.getDefault();
        String rv = createGmtOffsetString(true, true, tz.getRawOffset());
         return rv;
    }
	
    public static String createGmtOffsetString(boolean includeGmt,boolean includeMinuteSeparator, int offsetMillis) {
        // Integer division drops leftover seconds. Trace for -5h30m: -19800000 ms gives -330
        // minutes, the sign becomes '-', and 330 splits into 05 hours and 30 minutes. This
        // produces GMT-05:30 with both flags true, or -0530 with both false.
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // Capacity 9 fits the longest form, GMT+hh:mm.
        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }
    /**
     * Left-pads value with zeros to count digits (7 with count 2 gives 07); longer numbers are
     * appended whole, not truncated.
     */
    private static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }
    
    /**
     * 获取手机型号
     * @param context
     * @return
     */
    public static String getDeviceType(Context context){
    	String model = android.os.Build.MODEL;
    	return model;
    }
    
    /**
     * 获取系统语言
     * @param context
     * @return
     */
    public static String getSystemLanguage(Context context) {
        // Returns only the language code of the configuration locale, such as en, without the
        // country part.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        return language;
    }
    
    /**
     * Blocks while Play services answers, then stores the id in adId; each caught exception is
     * printed and leaves adId unchanged.
     */
    public static void getGoogleAdid(Context context){
		// 需要在异步线程中执行
    	try {
    		adId = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext()).getId();
    	} catch (IllegalStateException e) {
    		e.printStackTrace();
    	} catch (GooglePlayServicesRepairableException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (GooglePlayServicesNotAvailableException e) {
    		e.printStackTrace();
    	}
	}
    
    public static void checkAndGetAdId(final Context context){
    	// Skips the lookup once adId is set; otherwise the lookup is handed off and this method
    	// returns before adId is filled.
    	if (adId == null) {
    		GATATaskServerUtil.getTaskServerInstall().task(new Runnable() {
				
				@Override
				public void run() {
					getGoogleAdid(context);
				}
			});
		}
    }
}
