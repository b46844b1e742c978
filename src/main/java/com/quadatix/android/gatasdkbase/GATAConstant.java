/*
 * Holds the server endpoints, the integer data-type codes that tag each recorded event, and small
 * enums whose ordinals or text are stored with events. HOST_PATH starts at a default base, but the
 * three endpoint fields stay null until setHOST_PATH derives them, which GATAAgent.initContext
 * does.
 */
package com.quadatix.android.gatasdkbase;

/**
 * 常量类
 */
public class GATAConstant {
	public static String HOST;
	public static String GETIPLIST;
	public static String GETCONFIG;
	private static String HOST_PATH  = "http://cn.stats.example/";//初始化为国内
	public static String getHOST_PATH() {
		return HOST_PATH;
	}
	/**
	 * Each endpoint is the base plus a fixed path, so the base must end with "/"; for example,
	 * base + "apimob/upload" gives HOST.
	 */
	public static void setHOST_PATH(String HOST_PATH) {
		GATAConstant.HOST_PATH = HOST_PATH;
		
		HOST = HOST_PATH+"apimob/upload";
		GETIPLIST = HOST_PATH+"apimob/detectIpList";
		GETCONFIG = HOST_PATH+"apimob/config";
	}
	public static final String TAG = "GAEASDK";
	/**
	 * This is the data type given to crash and error events by GATACrashHandler.
	 */
	public static final int ERR_TYPE = 400;
	public static final int LOGIN_TYPE = 1;
	public static final int DEVICE_TOKEN = 100;
	public static final int VIRTUALCURRENCY = 3;
	public static final int GAME_START = 0;
	public static final int TASK_START = 4;
	public static final int TASK_COMPLETE =5;
	public static final int USER_LEVEL = 6;
	public static final int USER_GENDER = 7;
	public static final int USER_AGE = 8;
	public static final int USER_SERVER = 9;
	public static final int MY_EVENT = 10;
	public static final int MOBA_START = 11;
	public static final int MOBA_COMPLETE = 12;
	public static final int COIN_NUM = 13 ;
	public static final int COIN_LOST = 14 ;
	public static final int COIN_GAIN = 15;
	public static final int ITEM_PURCHASE = 16;
	public static final int ITEM_CONSUME = 17;
	public static final int ITEM_GET = 18;
	public static final int CYCLE_TYPE = 19 ;
	public static final int PING_TYPE = 20 ;
	public static final int GAEA_LOGIN = 21 ;
	


	
	/**
	 * The ordinals are sent alongside LOGIN_TYPE, so the declaration order is part of the recorded
	 * data.
	 */
	public enum GATAAction{
		GATA_REGIST,
		GATA_LOGIN,
		GATA_LOGOUT,
		GATA_TIME,
	}
	public enum GATAGender{
		GATA_Male,
		GATA_Female,
		
	}
	
	/**
	 * toString returns the base URL, which is the value initContext passes to setHOST_PATH.
	 */
	public enum  GATACountry{
		GATA_CS("http://203.0.113.10/"),
		GATA_CHINA("http://cn.stats.example/"),
		GATA_JAPAN("http://jp.stats.example/"),
		GATA_KOREA("http://kr.stats.example/"),
		GATA_EUROPE("http://global.stats.example/");
		
		private String text ;
		GATACountry(String text) {
			this.text = text;
		}
		public String getText() {
			return text;
		}
		@Override
		public String toString() {
			return text;
		}
	}
	
	public enum GATATaskResult{
		
		GATA_Succ,
		GATA_Fail,
	}
	
	public enum GATAMobaResult{

		GATA_Succ,
		GATA_Fail,
	}
	
	public enum GATAOrderResult{
		
		GATA_Succ,
		GATA_Fail,
	}
	
	/**
	 * YES stores the flag "0" and NO stores "1".
	 */
	public enum GATAFirstOpen{
		YES("0"),
		NO("1");
		
		private String flag;

		public String getFlag() {
			return flag;
		}
		  private GATAFirstOpen(String flag) {
		    this.flag = flag;
		  }

	}
	

	

}
