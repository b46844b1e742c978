package com.dallerio.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.dallerio.android.DalleRio;
import com.weldeza.util.DalleRioGaeaLanguageManage;

/**
 * Picture pick for the person centre's avatar upload: with external storage mounted it opens the
 * gallery (the result comes back to the person centre under REQUEST_CODE), otherwise it tells the
 * user that there is no SD card.
 */
public class DalleRioWebPersonCenterUploadPic {

	public static final int REQUEST_CODE = 2001;

	public static void dalleRioCheckSDcard(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			((Activity) context).startActivityForResult(intent, REQUEST_CODE);
		} else {
			DalleRio.ShowToast(context, DalleRioGaeaLanguageManage.DalleRioLanguageManageHaveNoSDcard(context));
		}
	}
}
