/*
 * Click handler for accepting the user agreement. It records the first-open flag, closes and
 * clears the shared agreement dialog, then starts DalleRio.login_en with the stored platform login
 * listener.
 */
package com.dallerio.android;

import android.content.Context;
import android.view.View;

import com.weldeza.DalleRioUserAgreementDialog;
import com.galdeno.DalleRioSharedPreferencesUtil;

class DalleRioAgreementClickListener implements View.OnClickListener {
	final  Runnable outer;
	private final Context context;
	private final DalleRio.GaeaPlatformLoginListener gaeaPlatformLoginListener;

	DalleRioAgreementClickListener(Runnable outerListener, Context context,
			DalleRio.GaeaPlatformLoginListener gaeaPlatformLoginListener) {
		outer = outerListener;
		this.context = context;
		this.gaeaPlatformLoginListener = gaeaPlatformLoginListener;
	}

	@Override
	public void onClick(View v) {
		DalleRioSharedPreferencesUtil
				.setIfFirstOpen(context, 1);

		// The null check and the reset to null mean a second click will not dismiss an
		// already-closed dialog.
		if (DalleRioUserAgreementDialog.userAgreementDialog != null) {
			DalleRioUserAgreementDialog.userAgreementDialog
					.dismiss();
			DalleRioUserAgreementDialog.userAgreementDialog = null;
		}

		DalleRio.login_en(context,
				gaeaPlatformLoginListener);
	}
}
