/*
 * Shows the account-and-password login dialog and wires its buttons. A static init step reuses or
 * rebuilds one shared Dialog, binds its views into static fields, and localizes the submit button
 * and hints; the public entry then skins the views by DalleRio.LANG, shows the dialog and attaches
 * click listeners. The social buttons hand off to the Facebook, Google+ and Twitter button
 * classes, the back button returns to one of two login centers, and submit posts the credentials
 * through DalleRio.asyncRequest. Results flow back as numbered messages to
 * DalleRio.DalleRioHandler, as static auth fields and database rows, and through the caller's
 * IGaeaLoginCenterListener.
 */
package com.weldeza.authorization;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRio.IGaeaLoginCenterListener;
import com.dallerio.android.DalleRio.IRequestListener;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.weldeza.DalleRioGaeaLoginCenter;
import com.weldeza.DalleRioGaeaLoginCenterTwice;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnFacebook;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnGooglePlus;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnTwitter;
import com.weldeza.util.DalleRioGaeaLanguageManage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DalleRioGaeaLogin {
	private static final String TAG = "DalleRioGaeaLoginCenterLogin";
	/**
	 * These views are static and are rebound on each init, and the listeners read them through
	 * these fields at click time, so they always see the most recently built dialog.
	 */
	static ImageView logo;
	static Button btnsinaweibofacebookLogin;
	static Button btnqqweibogoogleLogin;
	static Button btnTwitterLogin;
	static Button loginsubmit;
	static EditText edtLoginAccount;
	static EditText edtLoginPassword;
	/**
	 * One dialog is shared across calls so that the same window can be reused while the caller's
	 * Context stays the same.
	 */
	static Dialog dialogLogin;
	static Button gaealoginback;
	static View btnForgetPwd;
	
	//核心loging
		private static void initDalleRioGaeaLogin(Context context){
			
		    // Because && binds tighter than ||, a new dialog is built when none exists, or when
		    // the existing one's context is a wrapper whose base Context differs from the one
		    // passed in; otherwise the old dialog is reused. For example, a call from a second
		    // Activity fails the base-context match and rebuilds the dialog for that Activity.
		    if(dialogLogin==null || dialogLogin.getContext() instanceof ContextWrapper
		    		&& ((ContextWrapper)dialogLogin.getContext()).getBaseContext()!=context){
		    	
		    	// The theme is looked up by name at runtime, so the host app's resources must
		    	// define the "Translucent_NoTitle" style.
		    	dialogLogin = new Dialog(context, context.getResources().getIdentifier(
			            "Translucent_NoTitle", "style", context.getPackageName()));  // 创建自定义样式dialog   
		    }   
			// The back key does not close this dialog, so leaving it depends on the button
			// handlers set in DalleRioGaealogin.
			dialogLogin.setCancelable(false);
			
			// Korean gets its own layout; the literal-first equals tolerates a null LANG here,
			// unlike the LANG.equals calls in DalleRioGaealogin.
			if("ko-kr".equals(DalleRio.LANG)){
			    dialogLogin.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context, "com_dallerio_skinlayout_login"));
			}else{
				dialogLogin.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context, "com_dallerio_skinlayout_login_comm"));
			}
			
			// The content is set again on each init, so every lookup must come after
			// setContentView; findViewById returns null for an id the chosen layout lacks, and the
			// later dereferences would then throw.
			edtLoginAccount = (EditText) dialogLogin.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaealoginaccount"));
			edtLoginPassword = (EditText) dialogLogin.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaealoginpassword"));
			loginsubmit = (Button)dialogLogin.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaealoginsubmit"));
			gaealoginback = (Button)dialogLogin.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaealoginback"));
			btnForgetPwd = (View)dialogLogin.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaeaforgetpwd"));
			// The forgot-password view is hidden on every open, although DalleRioGaealogin still
			// attaches its click listener.
			btnForgetPwd.setVisibility(View.INVISIBLE);
			logo = (ImageView)dialogLogin.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "root2_logo"));
			btnsinaweibofacebookLogin 	= (Button)dialogLogin.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaeasinaweibofacebooklogin"));
			btnqqweibogoogleLogin = (Button)dialogLogin.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaeaqqweibogooglelogin"));
			btnTwitterLogin = (Button) dialogLogin.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaeatwitterlogin"));
			
			DalleRioGaeaLanguageManage.DalleRioLanguageManageSubmit(context,loginsubmit);
			edtLoginAccount.setHint(DalleRioGaeaLanguageManage.DalleRioLanguageManageInputName(context));
			edtLoginPassword.setHint(DalleRioGaeaLanguageManage.DalleRioLanguageManageInputPwd(context));
		}
	/**
	 * The context must be an Activity, since it is cast to Activity for the finishing check and
	 * for the password dialog; the listener receives every outcome from this dialog and from the
	 * social classes it is handed to.
	 */
	public static void DalleRioGaealogin(final Context context, final IGaeaLoginCenterListener gaealoginCenterListener){
		initDalleRioGaeaLogin(context);
		btnForgetPwd.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				new DalleRioGaeaMissPasswordObject((Activity)context, gaealoginCenterListener).show();
				
			}
		
		});
		// LANG must be non-null here because equals is called on it. Twitter is hidden for zh-cn
		// and zh-tw, shown for ja-jp, and left as the layout has it for every other language.
		if(DalleRio.LANG.equals("zh-cn")){
			loginsubmit.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_login_selector_comm"));
			logo.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_dallerio_comm_logo"));
			btnTwitterLogin.setVisibility(View.INVISIBLE);
			// For zh-cn the two social buttons get the sinaweibo and qqweibo skins, while their
			// click listeners do nothing for that language.
			btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_sinaweibo_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_qqweibo_selector"));
		}else if(DalleRio.LANG.equals("ja-jp")){
			loginsubmit.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_login_selector_comm"));
			logo.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_dallerio_comm_logo"));
			btnTwitterLogin.setVisibility(View.VISIBLE);
			btnTwitterLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_twitter_selector_comm"));
			btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_facebook_selector_comm"));
			btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_googleplus_selector_comm"));
		}else if(DalleRio.LANG.equals("zh-tw")){
			loginsubmit.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_tw_login_selector"));
			logo.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_tw_logo"));
			btnTwitterLogin.setVisibility(View.INVISIBLE);
			btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_facebook_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_googleplus_selector"));
		}else if(DalleRio.LANG.equals("ko-kr")){
			loginsubmit.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_ko_kr_login_selector"));
			logo.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_ko_kr_logo"));
			btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_facebook_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_googleplus_selector"));
			btnTwitterLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_twitter_selector"));
		}else if(DalleRio.LANG.equals("zh-cn")||DalleRio.LANG.equals("zh-tw")||DalleRio.LANG.equals("ko-kr")){
			
		}else{
			// Every other language lands here: "vi" keeps the layout's logo and the rest get the
			// gaea logo, while all of them get the southeast submit skin and the Facebook, Google+
			// and Twitter skins.
			if(!DalleRio.LANG.equals("vi")){
				logo.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_gaea_logo"));
			}
			loginsubmit.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_southeast_login_selector"));
			btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_facebook_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_googleplus_selector"));
			btnTwitterLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_twitter_selector"));
		
		}
		// The show is skipped while the Activity is finishing, but the listeners below are still
		// attached.
		if(!((Activity) context).isFinishing()){
			dialogLogin.show();
		}
		
		//点击facebook按钮，使用facebook登录（简体中文版除外）
		btnsinaweibofacebookLogin.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				if(!DalleRio.LANG.equals("zh-cn")){
				// The shared spinner is shown before the hand-off, and the Facebook class receives
				// the same listener for its result.
				DalleRio.mSpinner.show();
				DalleRioGaeaBtnFacebook.DalleRioGaeabtnfacebook(context,gaealoginCenterListener);
				}
				
			}
		});
		
		
		//点击google按钮，使用google登录（简体中文版除外）
		btnqqweibogoogleLogin.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				if(!DalleRio.LANG.equals("zh-cn")){
				DalleRio.mSpinner.show();
				DalleRioGaeaBtnGooglePlus.DalleRioGaeabtngoogleplus(context,gaealoginCenterListener);	
				}
			}
		});
		
		//点击twitter按钮，使用twitter登录
		btnTwitterLogin.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Unlike the other two social buttons, this one has no language check; it is
				// hidden for zh-cn and zh-tw instead.
				DalleRio.mSpinner.show();			
				DalleRioGaeaBtnTwitter.dalleRioGaeabtntwitter(context, gaealoginCenterListener);	
			}
		});
		
		gaealoginback.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Posts message 2 with the login dialog as its object before opening a login
				// center.
				Message msg = new Message();
				msg.what = 2;
				msg.obj = dialogLogin;
				DalleRio.DalleRioHandler.sendMessage(msg);
				
				// The stored account count picks the next screen: 0 opens DalleRioGaeaLoginCenter,
				// and any other count opens DalleRioGaeaLoginCenterTwice.
				int gaeaAccountCount = DalleRio.db.count_gaeaaccount();
				if(gaeaAccountCount==0){
					DalleRioGaeaLoginCenter.gaeaLoginCenter(context, gaealoginCenterListener);
				}else if(gaeaAccountCount!=0){
				
				DalleRioGaeaLoginCenterTwice.gaeaLoginCenter(context, gaealoginCenterListener);
				
				}
			}
		
		});
		
		//点击登录按钮，用账号密码登录
		loginsubmit.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The fields are sent as typed, with no client-side check, so empty values go out
				// unchanged.
				final String login_username = edtLoginAccount.getText().toString();
				final String login_password = edtLoginPassword.getText().toString();
				
				DalleRio.mSpinner.show();
				//gaeagame登陆API地址
				 String LOGIN_API_URL = DalleRio.API_LOGIN_URL;
				 Bundle params = new Bundle();
					params.putString("username", login_username);
					params.putString("password", login_password);
					// udid falls back to the MAC address when no device id is available; the
					// Android id is sent separately as udid2.
					if(DalleRioUtil.getLocalDeviceId(context)!=null){
					params.putString("udid", DalleRioUtil.getLocalDeviceId(context));
					}else{
					params.putString("udid", DalleRioUtil.getLocalMacAddress(context));	
					}
					params.putString("udid2", DalleRioUtil.getLocalAndroidId(context));
					params.putString("product_id", DalleRio.GAME_ID);
					params.putString("union_id", DalleRio.UNION_ID);
					params.putString("child_union_id", DalleRio.UNION_SUB_ID);
					params.putString("game_code", DalleRio.GAMECODE);
					params.putString("v", "Android5.2.6");
					DalleRio.asyncRequest(LOGIN_API_URL, params, "POST", new IRequestListener() {

						@Override
						public void onComplete(String response) {
							// The response is split into code, message and data, and message 4 is
							// posted on every completion before the code is checked.
							final DalleRioResponse loginRes = new DalleRioResponse(response);
					        final int code = loginRes.getCode();
					        final String message = loginRes.getMessage();
							final String data = loginRes.getData();  
							Message msg = new Message();
							msg.what = 4;
							DalleRio.DalleRioHandler.sendMessage(msg);
							  // Code 0 posts message 2 with the dialog and message 7 with the
							  // context; any other code posts message 5 carrying a map of the
							  // context and the server message.
							  if(code == 0){
								  Message msg3 = new Message();
							      msg3.what = 2;
							      msg3.obj = dialogLogin;
							      DalleRio.DalleRioHandler.sendMessage(msg3);
								  
								  Message msg4 = new Message();
								  msg4.what = 7;
								  msg4.obj = context;
								  DalleRio.DalleRioHandler.sendMessage(msg4);
								  
							  }else{
								  Message msg5 = new Message();
								  msg5.what = 5;
								  Map<String,Object> eorroMap1 = new HashMap<String, Object>();
								  eorroMap1.put("context", context);
								  eorroMap1.put("msg", message);
								  msg5.obj = eorroMap1;
								  DalleRio.DalleRioHandler.sendMessage(msg5);
							  }
							  // Parsing runs whatever the code was. If the data lacks user_id or
							  // sign, the catch posts message 4 a second time and logs, leaving
							  // the auth fields unchanged.
							  try {
									JSONObject json = DalleRioUtil.parseJson(data);
									final String user_id_ = json.getString("user_id");
									final String sign = json.getString("sign");
									// The user id, the sign as token and the raw data are kept in
									// static auth fields for later calls.
									DalleRio.LOGIN_AUTH_USERID = user_id_;
									DalleRio.LOGIN_AUTH_TOKEN = sign;
									DalleRio.LOGIN_AUTH_DATA = data;
										//向数据库中添加游戏用户user_id,user_name and user_pwd.
										
										if(DalleRio.db.isHaveGaeaColumn(user_id_)){
										// The first account table gets an insert when
										// isHaveGaeaColumn returns true for this user id and an
										// update otherwise, with the username passed twice
										// alongside the password and user id.
										DalleRio.db.insert_gaeaaccount_pwd("gaea",login_username,login_username,login_password, user_id_);
										}else if(!DalleRio.db.isHaveGaeaColumn(user_id_)){
										DalleRio.db.updateGaeaData("gaea", login_username, login_username, login_password, user_id_);
										}
										// The second table is inserted into only while it is empty
										// and is updated after that.
										if(DalleRio.db.count_gaeaaccountTwice()==0){
										DalleRio.db.insert_gaeaaccount_pwdTwice("gaea",login_username,login_username,login_password, user_id_);	
										}else{
											DalleRio.db.updateGaeaDataTwice("gaea", login_username, login_username, login_password, user_id_);	
										}
										
								} catch (Exception e) {
									Message msg8 = new Message();
									msg8.what = 4;
									DalleRio.DalleRioHandler.sendMessage(msg8);
									DalleRioUtil.logd(TAG, ":Parse Json error:"+e.getMessage());
								}
								
								// The listener is called for every completed request, success or
								// failure, after the parse attempt, with the server's code,
								// message and raw data.
								gaealoginCenterListener.onComplete("login", code, message, data);
						}

						@Override
						public void onIOException(IOException e) {
							Message msg = new Message();
							msg.what = 4;
							DalleRio.DalleRioHandler.sendMessage(msg);
							gaealoginCenterListener.onComplete("login", -2, e.getMessage(), "");
						}

						@Override
						public void onFileNotFoundException(
								FileNotFoundException e) {
							Message msg = new Message();
							msg.what = 4;
							DalleRio.DalleRioHandler.sendMessage(msg);
							gaealoginCenterListener.onComplete("login", -3, e.getMessage(), "");
							
						}

						@Override
						public void onMalformedURLException(
								MalformedURLException e) {
							Message msg = new Message();
							msg.what = 4;
							DalleRio.DalleRioHandler.sendMessage(msg);
							gaealoginCenterListener.onComplete("login", -4, e.getMessage(), "");
						}
				});	
			}
			
		});
		
	}
}
