/*
 * Holds the integer codes that tag each kind of reported event, the mutable server base path with
 * the upload and IP-list URLs built from it, and enums for actions, host countries, gender and
 * success or failure results. HOST and GETIPLIST start as null and are set only when setHOST_PATH
 * runs, which GAEAAgent.initContext does with the chosen country's text.
 */
package com.welbetec.android.gaeasdkbase;

/**
 * 常量类
 * 
 */
public class GAEAConstant {

	public static final int COIN_GAIN = 15;

	public static final int COIN_LOST = 14;

	public static final int COIN_NUM = 13;

	public static final int CYCLE_TYPE = 19;

	public static final int GAME_START = 0;

	public static String GETIPLIST;

	public static String HOST;

	/**
	 * 道具消耗
	 */

	public static final int ITEM_CONSUME = 17;

	/**
	 * 道具获得
	 */
	public static final int ITEM_GET = 18;

	/**
	 * 购买道具
	 */
	public static final int ITEM_PURCHASE = 16;

	public static final int LOGIN_TYPE = 1;

	/**
	 * moba 结束
	 */
	public static final int MOBA_COMPLETE = 12;

	/**
	 * moba 开始
	 */
	public static final int MOBA_START = 11;

	public static final int MY_EVENT = 10;

	/**
	 * 任务结束
	 */
	public static final int TASK_COMPLETE = 5;

	/**
	 * 任务开始
	 */
	public static final int TASK_START = 4;

	public static final int USER_AGE = 8;

	public static final int USER_GENDER = 7;

	/**
	 * 用户等级
	 */
	public static final int USER_LEVEL = 6;

	public static final int USER_SERVER = 9;

	public static final int VIRTUALCURRENCY = 3;

	/**
	 * A default base that getHOST_PATH returns, though it does not fill HOST or GETIPLIST until
	 * setHOST_PATH is called.
	 */
	private static String HOST_PATH = "http://cn.stats.example/";

	public static String getHOST_PATH() {
		return HOST_PATH;

	}

	/**
	 * Fixed suffixes are appended directly, so the base should end in a slash, as every
	 * GATACountry text does; without one the path segments would run together.
	 */
	public static void setHOST_PATH(String tHOST_PATH) {
		HOST_PATH = tHOST_PATH;

		HOST = HOST_PATH + "apimob/upload";
		GETIPLIST = HOST_PATH + "apimob/detectIpList";
	}

	/**
	 * 请求动作
	 * 
	 * 
	 */
	public enum GATAAction {
		GATA_REGIST, GATA_LOGIN, GATA_LOGOUT
	}

	/**
	 * 国家
	 * 
	 * 
	 */
	public enum GATACountry {
		GATA_CS("http://203.0.113.10/"), GATA_CHAIN("http://cn.stats.example/"), GATA_JAPAN(
				"http://jp.stats.example/"), GATA_KOREA("http://kr.stats.example/"), GATA_EUROPE(
				"http://global.stats.example/");
		private String text;

		GATACountry(String str) {

			text = str;
		}

		/**
		 * @return the text
		 */
		public String getText() {
			return text;
		}

		/**
		 * The base URL is returned instead of the constant name, because GAEAAgent.initContext
		 * passes hostCountry.toString() to setHOST_PATH.
		 */
		@Override
		public String toString() {

			return text;
		}

	}

	/**
	 * 性别
	 * 
	 * 
	 */
	public enum GATAGender {

		GATA_Male, GATA_Female
	}

	/**
	 * MOBA 结果
	 * 
	 * 
	 */
	public enum GATAMobaResult {

		GATA_Succ, GATA_Fail
	}

	/**
	 * 充值结果
	 * 
	 * 
	 */
	public enum GATAOrderResult {

		GATA_Succ, GATA_Fail
	}

	/**
	 * 任务结果
	 * 
	 * 
	 */
	public enum GATATaskResult {

		GATA_Succ, GATA_Fail
	}
}
