/*
 * Hosts an in-app purchase started through DalleRioNstoreIapPurchaseV2: onCreate shows a loading
 * dialog over an empty layout, reads the productId, pay_ext, serverId and pay_amount extras, and
 * starts the purchase with DalleRio.gaeaPayListener. The purchase flow's result comes back through
 * onActivityResult and goes to DalleRioNstoreIapPurchaseV2.niapHelper. The static ctx and
 * nstoreIapProgressmSpinner let GaeaNstorerReplacementOrder finish this activity and let onDestroy
 * close the dialog. distroyNiapHelper terminates the shared helper so that
 * GaeaNstorerReplacementOrder creates a new one on its next run.
 */
package com.dallerio.nstore;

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

public class GaeaNstoreIapV2PaymentActivity extends Activity{

	static String TAG = "GaeaNstoreIapV2PaymentActivity";
	/**
	 * Set to true and back to false within the same onCreate call, so it is true only while that
	 * block runs.
	 */
	static boolean bCreated = false;
	public static ProgressDialog nstoreIapProgressmSpinner;
	/**
	 * Holds the most recently created instance so other classes can finish it.
	 */
	public static GaeaNstoreIapV2PaymentActivity ctx;
	LinearLayout layout;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		DalleRioLogUtil.i(TAG,"GaeaNstoreIapV2PaymentActivity oncreate");
		
		if (!bCreated) 
		{
			bCreated = true;
			
			ctx = this;
			nstoreIapProgressmSpinner = new ProgressDialog(ctx);
			
			nstoreIapProgressmSpinner.setMessage("Loading...");
			nstoreIapProgressmSpinner.show();
			// Requested before setContentView, which the framework requires.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			setContentView(layout);
			DalleRioLogUtil.i(TAG,"new出来的透明的activity："+this);
			DalleRioLogUtil.i(TAG,"new出来的透明的activity_context："+ctx);
			Intent i = getIntent();  
			
			String productId = i.getStringExtra("productId");
			String pay_ext = i.getStringExtra("pay_ext");
			String serverId = i.getStringExtra("serverId");
			String pay_amount = i.getStringExtra("pay_amount");
			
			
	        DalleRioNstoreIapPurchaseV2.nstoreInAppPurchasev3(this, productId, pay_ext, serverId, pay_amount ,DalleRio.gaeaPayListener);
			
			// Tapping the empty layout finishes the activity without calling any listener.
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					finish();
				}
			});
			
			bCreated = false;
		}
	}
	
	@Override

	public boolean onKeyDown(int keyCode, KeyEvent event) {

	  

	  // Only the first back event (repeat count 0) reports -1 with "onCancel" and finishes;
	  // returning true skips the default back handling, and held-key repeats fall through to
	  // super.
	  if (keyCode == KeyEvent.KEYCODE_BACK

	      && event.getRepeatCount() == 0) {
		  DalleRio.gaeaPayListener.onComplete(-1, "onCancel");
		  finish();
		  return true;

	  } else

	    return super.onKeyDown(keyCode, event);

	}
	   @Override
	    protected void onDestroy() {
	   		// Relies on onCreate having created the static dialog.
	   		nstoreIapProgressmSpinner.dismiss(); 
	        super.onDestroy();
	        Log.d(TAG, "called ondestroy");
	    }

	   @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	DalleRioLogUtil.i(TAG,"执行onActivityResult方法");
	    	try
	    	{
	        super.onActivityResult(requestCode, resultCode, data);
	        
	        // Pass on the activity result to the helper for handling

	        if (DalleRioNstoreIapPurchaseV2.niapHelper == null){
	        	// Without a helper the result cannot be processed, so the dialog is closed and the
	        	// activity held in ctx is finished.
	        	DalleRioLogUtil.i(TAG,"DalleRioNstoreIapPurchaseV2.mHelper == null");
	        	nstoreIapProgressmSpinner.dismiss(); 
	        	ctx.finish();//关闭透明activity
	        }	        	
	        else if (!DalleRioNstoreIapPurchaseV2.niapHelper.handleActivityResult(requestCode, resultCode, data)){
	            // not handled, so handle it ourselves (here's where you'd

	            // perform any handling of activity results not related to in-app
	            
	            // billing...

	            super.onActivityResult(requestCode, resultCode, data);
	            DalleRioLogUtil.i(TAG,"onActivityResult1");
	        	

	        }

	        else {

	            Log.d(TAG, "onActivityResult handled by IABUtil.");
	        	DalleRioLogUtil.i(TAG,"onActivityResult2");
	        	

	        }
	    	}
	    	catch(Exception e)
	    	{
	    		 // Any exception while passing on the result finishes this activity before it is
	    		 // logged and handled.
	    		 if(ctx != null)
	           	 {
	         		 finish();
	           	 }
	    		 DalleRioLogUtil.i(TAG,"onActivityResult3");
	    		 DalleRioExceptionUtil.handle(e);
	    	}
			
	    }
	   
	   
	    /**
	     * Terminates the helper and clears the field, so the next caller of
	     * gaeaNstoreReplacementOrder sees null and builds a fresh NIAPHelper.
	     */
	    public static void distroyNiapHelper(){
	    	if(DalleRioNstoreIapPurchaseV2.niapHelper != null){
	    		DalleRioLogUtil.i(TAG,"DalleRioNstoreIapPurchaseV2.niapHelper != null");
	    		(DalleRioNstoreIapPurchaseV2.niapHelper).terminate();
	        	DalleRioNstoreIapPurchaseV2.niapHelper = null;
	    		
	    	}
			 
	    }
}
