/*
 * Reads one base address from the manifest and builds each endpoint by appending a fixed path to
 * it. The results are stored in the static fields of DalleRio and DalleRioHttpConstant, and the
 * signing key is picked by the debug flag. Nothing is returned: later requests read those fields,
 * so getUrlMessage has to run before any of them.
 */
package com.dallerio.android.constant;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dallerio.android.DalleRio;

/**
 * Sets every server address of the SDK from one setting: the manifest meta-data
 * "DalleRioServerUrl" (the base address of the publisher's server, e.g. http://127.0.0.1:18080),
 * and the signing key for the chosen mode.
 */
public class DalleRioURLMessage {

	public static final String SERVER_URL_META = "DalleRioServerUrl";

	/** Called by DalleRio.init after DalleRio.context is set. */
	public static void getUrlMessage(String language, boolean isDebug) {
		// With no meta-data the base is empty, so each endpoint becomes a bare path such as
		// "/user/login", and new URL in openUrl rejects it with MalformedURLException.
		String base = serverUrl();

		// The signing key follows the same isDebug flag as the caller's mode: DEBUG_KEY when true,
		// MOBILE_KEY otherwise.
		DalleRio.KEY = isDebug ? DalleRio.DEBUG_KEY : DalleRio.MOBILE_KEY;

		DalleRio.ADS_CONFIGURATION = base + "/game/config";
		DalleRio.API_REGIST_URL = base + "/user/register";
		DalleRio.API_FREGIST_URL = base + "/user/fastregister";
		DalleRio.API_LOGIN_URL = base + "/user/login";
		DalleRio.API_BIND_EMAIL = base + "/user/bindemail";
		DalleRio.BIND_ACCOUNT = base + "/user/bind";
		DalleRio.CHANGE_PWD = base + "/user/changepwd";
		DalleRio.CHECK_USER_INFO = base + "/user/check";
		DalleRio.REQUEST_NOTICE_MSG = base + "/game/notice";
		DalleRio.REG_Code = base + "/game/regcode";
		DalleRio.SERVER_LIST = base + "/game/serverlist";
		DalleRio.TICKET_URL = base + "/cm_commonquery/gameList";
		DalleRio.ADD_EVENT_LOG = base + "/log/event";
		DalleRio.PURCHASE_LOG_FILE = base + "/log/upload";
		DalleRio.GAEAPAYMENT_CALLBACK_URL = base + "/pay/callback";
		DalleRio.GOOGLEPLAY_CALLBACK_URL = base + "/pay/googleplay";
		DalleRio.GOOGLEPLAYV3_CALLBACK_URL = base + "/pay/googleplayv3";
		DalleRio.Google_Verify = base + "/pay/googleverify";
		DalleRio.PAY_MARK = base + "/pay/mark";
		DalleRio.WEB_USERCENTER_URL = base + "/web/usercenter";
		DalleRio.WEB_QUESTION_ASK_URL = base + "/web/question";
		DalleRio.API_FIND_PW_URL = base + "/web/findpwd";
		DalleRio.PURCHASE_URL = base + "/web/purchase";
		DalleRio.WEB_FORUM_URL = base + "/web/forum";
		DalleRio.WEB_FACEBOOK_URL = base + "/web/facebook";
		DalleRio.WEB_HOME_URL = base + "/web/home";

		// Only the two Facebook OAuth endpoints end in "?", because their callers append the query
		// directly; fb_user and the Google and Twitter addresses carry no query marker.
		DalleRioHttpConstant.fb_Token = base + "/facebook/dialog/oauth?";
		DalleRioHttpConstant.fb_ACCESS_TOKEN = base + "/facebook/oauth/access_token?";
		DalleRioHttpConstant.fb_user = base + "/facebook/me";
		DalleRioHttpConstant.requestForTokenUrl = base + "/google/oauth2/auth";
		DalleRioHttpConstant.requestForAccessToken = base + "/google/oauth2/token";
		DalleRioHttpConstant.requestForUserInfo = base + "/google/oauth2/userinfo";
		DalleRioHttpConstant.googleRedirectUri = base + "/google/oauth2/callback";
		DalleRioHttpConstant.twitterRequestForTokenUrl = base + "/twitter/oauth/request_token";
		DalleRioHttpConstant.twitterAuthorizeUrl = base + "/twitter/oauth/authorize";
		DalleRioHttpConstant.twitterAccessTokenUrl = base + "/twitter/oauth/access_token";
		DalleRioHttpConstant.twitterUpdateUrl = base + "/twitter/statuses/update.json";
		DalleRioHttpConstant.twitterUpdateWithMediaUrl = base + "/twitter/statuses/update_with_media.json";
	}

	private static String serverUrl() {
		try {
			ApplicationInfo info = DalleRio.context.getPackageManager().getApplicationInfo(
					DalleRio.context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getString gives null when the key is missing or holds a non-string value;
			// that case, like a missing package, falls back to an empty base.
			String url = info.metaData == null ? null : info.metaData.getString(SERVER_URL_META);
			return url == null ? "" : url;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
