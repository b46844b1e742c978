/*
 * Runs a Google Play in-app purchase from its own activity. onCreate shows a Loading spinner, sets
 * an untitled vertical layout, and starts the purchase through
 * DalleRioGoogleInAppPurchaseV3.googleInAppPurchasev3 with this activity and the productId,
 * pay_ext and serverId extras of the launching intent. The purchase result comes back through
 * onActivityResult, which offers it to the shared DalleRioGoogleInAppPurchaseV3.mHelper. A tap on
 * the layout or a first back press finishes the activity, and onDestroy dismisses the spinner.
 */
package com.dallerio.android.activitygooglepurchase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

public class DalleRioGooglePlayV3Activity extends Activity {
	private static final String TAG = "GaeaGameGooglePlayV3Activity";//打印日志标签
	static DalleRioGooglePlayV3Activity ctx;//创建Activity变量
	/**
	 * Static, so all instances share it. It is set at the start of the onCreate body and cleared
	 * at its end, so it is true only while that body runs.
	 */
	static boolean bCreated = false;//onCreate执行中的标记
	LinearLayout layout;//建布局
	private ProgressDialog googlemSpinner;//加载进度框
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DalleRioLogUtil.i(TAG, "DalleRioGooglePlayV3Activity oncreate");//打印日志
		if (!bCreated) {//如果bcreaed==false
			bCreated = true;//将bcreate设置为true
			ctx = this;//透明Activity_context赋值
			googlemSpinner = new ProgressDialog(ctx);//创建加载进度框
			googlemSpinner.setMessage("Loading...");//进度框内容
			googlemSpinner.show();//显示加载进度框
			
			// Android requires window features to be requested before content is set, so this must
			// stay ahead of setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
			
			layout = new LinearLayout(this);//创建布局
			layout.setOrientation(LinearLayout.VERTICAL);//设置垂直布局
			setContentView(layout);//加载布局
			DalleRioLogUtil.i(TAG, "new出来的透明的activity：" + this);//打印
			DalleRioLogUtil.i(TAG, "new出来的透明的activity_context：" + ctx);//打印
			Intent intent = getIntent();//获取意图对象
			// Missing extras arrive as null; the purchase outcome is reported through
			// DalleRio.gaeaPayListener.
			DalleRioGoogleInAppPurchaseV3.googleInAppPurchasev3(DalleRioGooglePlayV3Activity.this, intent.getStringExtra("productId"), intent.getStringExtra("pay_ext"), intent.getStringExtra("serverId"), DalleRio.gaeaPayListener);//请求谷歌支付
			layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
	    	});//点击透明Activity时结束本界面
			bCreated = false;//bCreated设置为false
		}				
	}
	// 重写onKeyDown事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;//设置返回值
		// Only the first back event finishes the activity and is consumed; held-back repeats and
		// all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {//如果按键是back键
			finish();//结束
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	// 重写onDestroy事件
	@Override
	protected void onDestroy() {
		// Dismissed before the activity goes away so the dialog does not outlive the window it was
		// shown on.
		googlemSpinner.dismiss();//隐藏加载进度框
		super.onDestroy();
		Log.d(TAG, "called ondestroy");//打印日志
	}
	//重写onActivityResult事件
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DalleRioLogUtil.i(TAG, "执行onActivityResult方法" );
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Pass on the activity result to the helper for handling
			if (DalleRioGoogleInAppPurchaseV3.mHelper != null) {//如果mHelper不为空
				// handleActivityResult returns false for results the helper does not take, and
				// then the base handler is called a second time.
				if (!DalleRioGoogleInAppPurchaseV3.mHelper.handleActivityResult(requestCode,resultCode, data)) {//如果mHelper未处理该结果
					super.onActivityResult(requestCode, resultCode, data);
					DalleRioLogUtil.i(TAG, "onActivityResult1" );
				} else {
					Log.d(TAG, "onActivityResult handled by IABUtil.");
					DalleRioLogUtil.i(TAG, "onActivityResult2" );
				}
			}
		} catch (Exception e) {
			// ctx is the static instance set in onCreate; if forwarding the result fails, the
			// activity is closed before the exception is reported.
			if (ctx != null) {finish();}
			DalleRioLogUtil.i(TAG, "onActivityResult3" );
			DalleRioExceptionUtil.handle(e);
		}
	}
}
