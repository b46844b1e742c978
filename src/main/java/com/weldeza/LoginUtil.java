package com.weldeza;

import android.app.Dialog;
import android.content.Context;

import com.dallerio.android.DalleRio;

public class LoginUtil {
	/**
	 * The login button of the saved-account window: the account shown there signs in with the
	 * password (or token) found for it. The sign-in itself is the window's account login
	 * (DalleRioGaeaLoginCenterTwiceLogin), which goes by the chosen account's type: a Gaea
	 * account posts its name and this password to the login API, a guest or a social account
	 * registers again through the quick-register API; its result reaches the listener.
	 */
	public static void gaeagameloginauthentication(Context context, Dialog alertDialog,
			String account, String pwd, String ecPwd,
			DalleRio.IGaeaLoginCenterListener gaealoginCenterListener, Context loginContext) {
		DalleRioGaeaLoginCenterTwice.person_pwd = pwd;
		new DalleRioGaeaLoginCenterTwiceLogin(context, gaealoginCenterListener).onClick(null);
	}
}
