package com.dallerio.pelvanex;

/**
 * The partner game centre's user info (its JSON) of the signed-in user, which the platform login
 * passes on to the game under "pelvaNex_userInfo".
 */
public class PelvaNexUserInfo {

	private static PelvaNexUserInfo instance;

	private String PELVANEX_USERINFO;

	public static synchronized PelvaNexUserInfo getInstance() {
		if (instance == null) {
			instance = new PelvaNexUserInfo();
		}
		return instance;
	}

	public String getPELVANEX_USERINFO() {
		return PELVANEX_USERINFO;
	}

	public void setPELVANEX_USERINFO(String userInfo) {
		PELVANEX_USERINFO = userInfo;
	}
}
