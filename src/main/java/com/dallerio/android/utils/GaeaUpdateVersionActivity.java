/*
 * Activity that shows an empty vertical layout and passes itself, together with
 * DalleRioAdstrack.latest_version, to DalleRioGaeaVersionManage.dalleRioVersionManage. A tap on
 * the layout or a first press of back finishes it. The static ctx keeps the most recently created
 * instance for code outside the class.
 */
package com.dallerio.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.weldeza.util.DalleRioGaeaVersionManage;

public class GaeaUpdateVersionActivity extends Activity{

	static String TAG = "GaeaUpdateVersionActivity";

	public static GaeaUpdateVersionActivity ctx;

	static boolean bCreated = false;

	public static ProgressDialog nstoreIapProgressmSpinner;

	LinearLayout layout;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		DalleRioLogUtil.i(TAG, "GaeaUpdateVersionActivity oncreate");
		if (bCreated == true){
		}else{
			bCreated = true;
			ctx = this;
			//取消标题
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			layout = new LinearLayout(this);
			//布局排列
			layout.setOrientation(LinearLayout.VERTICAL);
			setContentView(layout);
			
			DalleRioLogUtil.i(TAG, "new出来的透明的activity："+ this);
			DalleRioLogUtil.i(TAG, "new出来的透明的activity_context："+ ctx);
			
			DalleRioGaeaVersionManage.dalleRioVersionManage(ctx,DalleRioAdstrack.latest_version);
			
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

			// The flag is cleared so that the next instance goes through the full setup again.
			bCreated = false;
		}
			
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// A repeat count of 0 limits this to the first event of a held back key. Repeats go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			result = true;
		}
		else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "called ondestroy");
	}

}
