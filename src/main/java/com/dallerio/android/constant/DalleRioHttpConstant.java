package com.dallerio.android.constant;

/**
 * Endpoints of the social sign-in services (Facebook, Google, Twitter). DalleRioURLMessage sets
 * them from the server setting when the SDK starts; the ads configuration may replace
 * googleRedirectUri.
 */
public class DalleRioHttpConstant {

	/** Facebook login dialog; the query is appended directly. */
	public static String fb_Token = "";
	/** Facebook code-for-token exchange; the query is appended directly. */
	public static String fb_ACCESS_TOKEN = "";
	public static String fb_user = "";

	public static String requestForTokenUrl = "";
	public static String requestForAccessToken = "";
	public static String requestForUserInfo = "";
	public static String googleRedirectUri = "";
	public static String googleScope = "openid profile email";

	public static String twitterRequestForTokenUrl = "";
	public static String twitterAuthorizeUrl = "";
	public static String twitterAccessTokenUrl = "";
	public static String twitterUpdateUrl = "";
	public static String twitterUpdateWithMediaUrl = "";
}
