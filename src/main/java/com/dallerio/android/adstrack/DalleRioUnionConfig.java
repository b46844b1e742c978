package com.dallerio.android.adstrack;

/**
 * Names used in the union config table (one segment, one row a channel) and the OAuth 1.0
 * signature settings of the Twitter requests.
 */
public class DalleRioUnionConfig {

	public static final String segment = "unionconfig";

	public static final String sina_channel = "sina";
	public static final String qqweibo_channel = "qqweibo";
	public static final String qq_channel = "qq";
	public static final String googleplus_channel = "googleplus";
	public static final String twitter_channel = "twitter";
	public static final String googleplay_channel = "googleplay";
	public static final String facebook_channel = "facebook";
	public static final String Mobogenie_channel = "Mobogenie";
	public static final String inmobi_channel = "inmobi";
	public static final String vpon_channel = "vpon";
	public static final String appsFlyer_channel = "appsFlyer";
	public static final String chartboost_channel = "chartboost";

	public static final String oauthSignatureMethod = "HMAC-SHA1";
	public static final String oauthVersion = "1.0";
}
