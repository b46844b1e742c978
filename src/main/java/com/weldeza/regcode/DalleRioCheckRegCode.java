/*
 * Asks the player for an activation code in a popup, submits it, and builds the alerts that report
 * the outcome. dalleRioCheckRegCode keeps its context, views and popup in static fields, then
 * wires the confirm button. Empty input sends message 17 to DalleRio's shared handler. Otherwise
 * the code is posted, the reply's message goes out as message 14, and the reply's code is kept in
 * the static code field. showAlert reads that field when its button is pressed, so a request must
 * have completed first. Both alert builders send message 2 with the dialog when confirmed.
 */
package com.weldeza.regcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.weldeza.util.DalleRioGaeaLanguageManage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * 
 * @描述 : 游戏内验证激活码
 */
public class DalleRioCheckRegCode {
	
	static String TAG = "DalleRioCheckRegCode";
	static Button cancel;
	static Button sure;
	static View rootView;
	static TextView tv;
	static EditText editText;
	static String regCode;
	/**
	 * Reply code, as text, from the last completed request; it is null until one completes, and
	 * showAlert parses it.
	 */
	static String code;
	public static Context ctx;
	/**
	 * Sent as the payload of message 1 after a successful check.
	 */
	static PopupWindow popup;
	public static void dalleRioCheckRegCode(final Context ctx){
		DalleRioCheckRegCode.ctx = ctx;
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(DalleRioRhelperUtil.getLayoutResIDByName(ctx, "com_dallerio_checkregcode_layout"), null);
		
		cancel = (Button) rootView.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "gaearegcodebtncancel"));
		sure = (Button) rootView.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "gaearegcodebtnsure"));
		tv = (TextView) rootView.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "gaearegcodetv"));
		editText = (EditText) rootView.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "gaearegcodeEdit"));
		
		tv.setTextColor(Color.WHITE);
		editText.setHint(DalleRioGaeaLanguageManage.DalleRioLanguageManageRegCodeCheckInput(ctx));
		
		// Without a description, the layout's own text stays.
		if (DalleRioAdstrack.limited_reg_disc!=null&&!DalleRioAdstrack.limited_reg_disc.equals("")) {
			tv.setText(DalleRioAdstrack.limited_reg_disc);
		}
		
		// The popup is focusable and uses the resize mode below, so the EditText can take input
		// and the content is resized to make room for the keyboard.
		popup = new PopupWindow(rootView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);         
		popup.setFocusable(true);
		popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		
		
		sure.setOnClickListener(new  View.OnClickListener() {			
			public void onClick(View v) {
				// The spinner is shared through DalleRio and is built once, on the first tap, with
				// this ctx.
				if (DalleRio.mSpinner==null) {
		            DalleRio.mSpinner = new ProgressDialog(ctx);
		            DalleRio.mSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		            DalleRio.mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            DalleRio.mSpinner.setMessage("Loading...");
		          }
				// Shown before the input is checked; the empty branch dismisses it at once, and
				// otherwise only onComplete dismisses it.
				DalleRio.mSpinner.show();
				
				if (editText.getText().toString().equals("")||editText.getText().toString()==null) {
					DalleRioLogUtil.i(TAG, "此时激活码输入内容为空");
					DalleRio.mSpinner.dismiss();
					Message message = new Message();
		  	        message.what = 17;
		  	      	DalleRio.DalleRioHandler.sendMessage(message);
				}else {
					 // Kept only so the reply can be logged next to the submitted code.
					 regCode = editText.getText().toString();
					 Bundle params = new Bundle();
				     params.putString("user_id", DalleRio.LOGIN_AUTH_USERID);
				     params.putString("card_no", regCode);
				     params.putString("card_type", "1000");
				     params.putString("product_id", DalleRio.GAME_ID);
				     params.putString("udid", DalleRioUtil.getLocalDeviceId(ctx));
				     params.putString("mac", DalleRioUtil.getLocalMacAddress(ctx));
				     DalleRio.asyncRequest(DalleRio.REG_Code, params, "POST", new DalleRio.IRequestListener() {
					@Override
					public void onMalformedURLException(MalformedURLException e) {
						
					}
					
					@Override
					public void onIOException(IOException e) {
						
					}
					
					@Override
					public void onFileNotFoundException(FileNotFoundException e) {
						
					}
					
					@Override
					public void onComplete(String response) {
						// Dismissed before parsing, so the spinner closes even when the reply is
						// malformed.
						DalleRio.mSpinner.dismiss();
						try {
							JSONObject jb = new JSONObject(response);
							// Stored before message is read, so a reply lacking message still
							// updates code but sends no message 14.
							code = jb.getString("code");
							String message = jb.getString("message");
							DalleRioLogUtil.i(TAG, "DalleRioCheckRegCode:"+regCode);
							DalleRioLogUtil.i(TAG, "DalleRioCheckRegCode:"+message);
							Message msg = new Message();
	                        msg.what = 14;
	                        msg.obj = message;
							DalleRio.DalleRioHandler.sendMessage(msg);
							
						} catch (Exception e) {
							DalleRioExceptionUtil.handle(e);
						}
						
					}
				});
				}
			}
		});
	}
	
	
	/**
	 * 
	 * @Name: showAlertHaveNoRegCode()
	 * @Description: 是否没有输入激活码
	 * @param ctx
	 * @return 
	 */
	public static AlertDialog showAlertHaveNoRegCode(Context ctx){
		AlertDialog alert = null;
		
		// Non-Activity contexts always get a dialog, while a finishing Activity gets null, so
		// callers must check the result.
		if (!(ctx instanceof Activity) || !((Activity)ctx).isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ctx,ctx.getResources().getIdentifier("Translucent_NoTitle", "style",  ctx.getPackageName())));
			
			builder.setTitle(DalleRioGaeaLanguageManage.DalleRioLanguageManageRegCodeCheckAlertTitle(ctx));
			builder.setMessage(DalleRioGaeaLanguageManage.DalleRioLanguageManageRegCodeCheckAlertText(ctx));
			// Back presses and outside taps do not cancel it; the positive button is its only
			// action.
			builder.setCancelable(false);
	
			builder.setPositiveButton(DalleRioGaeaLanguageManage.DalleRioLanguageManageRegCodeCheckAlertSure(ctx),
	        new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = dialog;
					DalleRio.DalleRioHandler.sendMessage(msg);
		            
	          }
	        });
			alert = builder.create();
		}
		
		return alert;
	}
	
	/**
	 * 
	 * @Name: showAlert()
	 * @Description: 激活码验证结果的回调弹窗
	 * @param ctx
	 * @param msg
	 * @return 
	 */
	public static AlertDialog showAlert(Context ctx, String msg){
		AlertDialog alert = null;
		
		// Same guard as in showAlertHaveNoRegCode; a null result means no dialog was built.
		if (!(ctx instanceof Activity) || !((Activity)ctx).isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ctx,ctx.getResources().getIdentifier("Translucent_NoTitle", "style",  ctx.getPackageName())));
			
			builder.setTitle(DalleRioGaeaLanguageManage.DalleRioLanguageManageRegCodeCheckAlertTitle(ctx));
			builder.setMessage(msg);
			builder.setCancelable(false);
	
			builder.setPositiveButton(DalleRioGaeaLanguageManage.DalleRioLanguageManageRegCodeCheckAlertSure(ctx),
	        new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int which) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = dialog;
					DalleRio.DalleRioHandler.sendMessage(msg);
					// With code "0", message 1 follows message 2 and carries the popup. Any other
					// numeric code sends only message 2, and a null code throws
					// NumberFormatException.
					if (Integer.parseInt(code)==0) {
						Message messa = new Message();
						messa.what = 1;
						messa.obj = popup;
						DalleRio.DalleRioHandler.sendMessage(messa);
					}
	          }
	        });
			alert = builder.create();
		}
		
		return alert;
	}
	
}
