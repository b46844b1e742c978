/*
 * Shows the account login dialog and picks which login screen follows, based on what two local
 * account stores hold. gaeaLoginCenter builds or reuses the shared dialog through
 * initGaeaLoginCenter and skins its buttons by DalleRio.LANG. It then counts rows in the newer
 * account store and the older one: an empty pair opens the first-login screen, and rows in the
 * newer store open the returning-user screen. When only the older store has rows, each row is
 * copied into the newer store, guest rows by way of a server registration whose result reaches
 * guest_handler. The dialog, its context, the listener and both cursors are static fields shared
 * across calls, and the cursors are closed and nulled before gaeaLoginCenter returns.
 */
package com.weldeza;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnFacebook;
import com.weldeza.util.DalleRioGaeaLanguageManage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class DalleRioGaeaLoginCenter{

	/**
	 * Log tag passed to DalleRioLogUtil and Log for this class's messages.
	 */
	private static final String TAG = "DalleRioGaeaLoginCenter";
	/**
	 * One dialog shared by every call; gaeaLoginCenter, guest_handler and both accountShowAlert
	 * buttons call show on it.
	 */
	public static Dialog dialogLoginCenter;
	/**
	 * Context the current dialog was built with; initGaeaLoginCenter compares against it to decide
	 * whether to rebuild, and guest_handler passes it on to the next screen.
	 */
	private static Context dialogLoginCenterContext;
	/**
	 * Rows from select_gaeaaccount (the newer store); set in gaeaLoginCenter and closed and nulled
	 * in its finally block, so it is null between calls.
	 */
	public static Cursor c = null;
	/**
	 * Rows from select_account_Cursor (the older store); same lifetime as c.
	 */
	public static Cursor c_before = null;
	/**
	 * Listener from the most recent gaeaLoginCenter call; guest_handler reads it when the
	 * asynchronous guest request finishes.
	 */
	public static DalleRio.IGaeaLoginCenterListener igaeaLoginCenterListener;
	
	/**
	 * Views below are looked up again on every initGaeaLoginCenter call, so they always point into
	 * the dialog's current content view.
	 */
	public static View rootView;
	static ImageView image_logo2;
	static Button btnUserLogin;
	static Button btnUserRegister;
	static Button btnFastLogin;
	static Button btnsinaweibofacebookLogin;
	static Button btnqqweibogoogleLogin;
	static Button btnTwitterLogin;
	static View btnForgetPwd;
	static TextView tv_otherloginway;
	
	static EditText userName;
	static EditText userPwd;
	static String before_account;
	static String before_pwd;
	static String before_type;
	
	/**
	 * Builds a new dialog only when there is none yet or the context differs from the one it was
	 * made with; otherwise the old dialog is reused and only its content view is replaced.
	 */
	private static void initGaeaLoginCenter(Context context){

		LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (dialogLoginCenter==null || dialogLoginCenterContext!=context) {
			// The theme is found by name at run time, so a missing "Translucent_NoTitle" style
			// gives id 0 and the platform's default dialog theme.
			dialogLoginCenter = new Dialog(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName()));
			dialogLoginCenterContext = context;
        }
		// Not cancelable, so back presses cannot close the dialog; it closes only through code on
		// the screens that follow.
		dialogLoginCenter.setCancelable(false);
		// Korean uses the second layout, which is not searched for the other-login-way text view,
		// so tv_otherloginway is only set up for other languages.
		if (!"ko-kr".equals(DalleRio.LANG)) {
			dialogLoginCenter.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context, "com_dallerio_skinlayout_root"));
			tv_otherloginway = (TextView) dialogLoginCenter.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "tv_loginfirst_otherloginway"));
			tv_otherloginway.setText(DalleRioGaeaLanguageManage.DalleRioLanguageManageOtherLoginWay(context));
		}else {
			dialogLoginCenter.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(context, "com_dallerio_skinlayout_root2"));
		}
		
		// Every view id is resolved by name, so the layouts must define all of these names; a
		// missing one leaves the field null and the later calls on it throw.
		image_logo2 =(ImageView) dialogLoginCenter.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "root2_logo"));
		btnsinaweibofacebookLogin = (Button) dialogLoginCenter.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaeasinaweibofacebooklogin"));
		btnqqweibogoogleLogin = (Button) dialogLoginCenter.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaeaqqweibogooglelogin"));
		btnTwitterLogin = (Button) dialogLoginCenter.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaeatwitterlogin"));
		btnUserLogin = (Button) dialogLoginCenter.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaealogin"));
		btnFastLogin = (Button) dialogLoginCenter.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaeafastlogin"));
		btnUserRegister = (Button) dialogLoginCenter.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaearegist"));
		btnForgetPwd = (View) dialogLoginCenter.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaeaforgetpwd"));
		// The forget-password control is hidden but still takes its space in the layout.
		btnForgetPwd.setVisibility(View.INVISIBLE);
		userName = (EditText) dialogLoginCenter.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaealoginaccount"));
		userPwd  = (EditText)  dialogLoginCenter.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaealoginpassword"));
		
		DalleRioGaeaLanguageManage.DalleRioLanguageManageFastLogin(context, btnFastLogin);
		DalleRioGaeaLanguageManage.DalleRioLanguageManageLogin(context, btnUserLogin);
	    DalleRioGaeaLanguageManage.DalleRioLanguageManageRegist(context, btnUserRegister);
	    userName.setHint(DalleRioGaeaLanguageManage.DalleRioLanguageManageInputName(context));
	    userPwd.setHint(DalleRioGaeaLanguageManage.DalleRioLanguageManageInputPwd(context));
	}
	
	
	/**
	 * Created once, on the first call; the no-argument Handler binds to the Looper of that calling
	 * thread, so both cases run there whatever thread the request callback used.
	 */
	static Handler guest_handler;

	public static void gaeaLoginCenter(final Context context, final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener){
		if (guest_handler == null) {
			guest_handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// Case 1 follows a successful guest migration and opens the returning-user
					// screen; case 2 follows any failure and shows the dialog with the first-login
					// screen.
					switch (msg.what) {
					case 1:
						DalleRioGaeaLoginCenterTwice.gaeaLoginCenter(dialogLoginCenterContext, igaeaLoginCenterListener);
						break;
					case 2:
						dialogLoginCenter.show();
						DalleRioGaeaLoginCenterFirst.gaeaLoginCenterFirst(dialogLoginCenterContext, igaeaLoginCenterListener);
						break;
					default:
						break;
					}
				}
			};
		}
		// Stored before anything else so guest_handler uses this call's listener even though it
		// was created in an earlier call.
		igaeaLoginCenterListener = gaealoginCenterListener;
		/**
		 * 添加 loading 对话框
		 */
		// 加载对话框
		if (DalleRio.mSpinner == null) {
			// The spinner is made once with this first context and is later shown by
			// accountShowAlert before Facebook binding starts.
			DalleRio.mSpinner = new ProgressDialog(context);
			DalleRio.mSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			DalleRio.mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			DalleRio.mSpinner.setMessage("Loading...");
		}
		// The dialog and its views must exist before the skinning below, which calls
		// setBackgroundResource on them.
		initGaeaLoginCenter(context);
		// Skin per language: zh-cn and zh-tw hide the Twitter button, and the other three branches
		// give it a background; zh-cn and ja-jp share the common button drawables.
		if(DalleRio.LANG.equals("zh-cn")){//国内
	        btnUserLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_login_selector_comm"));
	        btnUserRegister.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_regist_selector_comm"));
	        btnFastLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_fastlogin_selector_comm"));
	        btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_sinaweibo_selector"));
	        btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_qqweibo_selector"));
	        btnTwitterLogin.setVisibility(View.INVISIBLE);
	        image_logo2.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_dallerio_comm_logo"));
		}else if (DalleRio.LANG.equals("zh-tw")) {
			btnUserLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_tw_login_selector"));
			btnUserRegister.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_tw_register_selector"));
			btnFastLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_tw_fastlogin_or_bind_selector"));
			btnTwitterLogin.setVisibility(View.INVISIBLE);
			btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_facebook_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_googleplus_selector"));
			image_logo2.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_tw_logo"));
		}else if (DalleRio.LANG.equals("ko-kr")) {
			btnUserLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_ko_kr_login_selector"));
			btnUserRegister.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_ko_kr_regist_selector"));
			btnFastLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_ko_kr_fastlogin_or_bind_selector"));
			btnTwitterLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_twitter_selector"));
			btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_facebook_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_googleplus_selector"));
			image_logo2.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_ko_kr_logo"));
		}else if(DalleRio.LANG.equals("ja-jp")){
			btnUserLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_login_selector_comm"));
			btnUserRegister.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_regist_selector_comm"));
			btnFastLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_fastlogin_selector_comm"));
			btnTwitterLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_twitter_selector_comm"));
			btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_facebook_selector_comm"));
			btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context,"com_dallerio_googleplus_selector_comm"));
			image_logo2.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_dallerio_comm_logo"));
		}else if (!DalleRio.LANG.equals("zh-cn")&&!DalleRio.LANG.equals("zh-tw")&&!DalleRio.LANG.equals("ko-kr")&&!DalleRio.LANG.equals("ja-jp")) {
			btnUserLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_southeast_login_selector"));
			btnUserRegister.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_southeast_regist_selector"));
			btnFastLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_southeast_fastlogin_or_bind_selector"));
			btnsinaweibofacebookLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_facebook_selector"));
			btnqqweibogoogleLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_googleplus_selector"));
			btnTwitterLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_twitter_selector"));
			// Vietnamese keeps whatever logo the layout sets; every other fallback language gets
			// the southeast logo.
			if(!DalleRio.LANG.equals("vi"))
				image_logo2.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_southeast_logo"));
		}
		
		try{
			// Both cursors are opened here and closed in the finally block below, even when a
			// branch throws.
			c = DalleRio.db.select_gaeaaccount();
			c_before = DalleRio.db.select_account_Cursor();
			
			DalleRioLogUtil.i(TAG, "c.getCount():"+c.getCount());
			DalleRioLogUtil.i(TAG, "c_before.getCount():"+c_before.getCount());
			
			// Branch table by counts: 0 and 0 gives the first-login screen; newer at least 1 gives
			// the returning-user screen whatever the older count (for example 3 and 0 or 3 and 5);
			// 0 and at least 1 migrates the older rows.
			if (c.getCount() == 0 && c_before.getCount()==0) {//第一次登陆
				// The context is cast to Activity, so a non-Activity context throws here and ends
				// in the outer catch with no screen shown.
				if (context!=null && !((Activity) context).isFinishing()) {
					dialogLoginCenter.show();
				}
				DalleRioGaeaLoginCenterFirst.gaeaLoginCenterFirst(context, gaealoginCenterListener);
			}else if (c.getCount() != 0 && c_before.getCount()==0) {//新存储，没数据
				DalleRioGaeaLoginCenterTwice.gaeaLoginCenter(context, gaealoginCenterListener);
			}else if (c.getCount() != 0 && c_before.getCount()!=0) {//新存储,有数据
				DalleRioGaeaLoginCenterTwice.gaeaLoginCenter(context, gaealoginCenterListener);
			}else if(c_before.getCount() !=0 && c.getCount() == 0){
				//旧版本的登陆方式
				try{
					
					// The inner while reads the cursor to its end on the first pass, so later
					// passes of the for loop find no rows and each row is handled once.
					for (int i = 0; i < c_before.getCount(); i++) {
						while (c_before.moveToNext()) {// 遍历每一行
							int col_type = c_before.getColumnIndex("type");
							int col_account = c_before.getColumnIndex("account");
							int col_pwd = c_before.getColumnIndex("pwd");
							
							String type = c_before.getString(col_type);
							String account = c_before.getString(col_account);
							String pwd = c_before.getString(col_pwd);
							
							Log.d(TAG, type);
							Log.d(TAG, account);

							// Guest rows are registered again on the server instead of being
							// copied, because the newer store keeps a server user id and token
							// that only the response supplies.
							if (type.equals("guest")) {
								Bundle guestupdate = new Bundle();
								String guestto_url = DalleRio.API_FREGIST_URL;
								String guestmd5;
								// The device id is used when available and the MAC address
								// otherwise; the same value goes into mob_id, udid and the signed
								// string.
								if(DalleRioUtil.getLocalDeviceId(context)!=null)
								{
									guestmd5 = DalleRioUtil.getLocalDeviceId(context);
									guestupdate.putString("mob_id",DalleRioUtil.getLocalDeviceId(context));
								}
								else
								{
									guestmd5 = DalleRioUtil.getLocalMacAddress(context);
									guestupdate.putString("mob_id",DalleRioUtil.getLocalMacAddress(context));
								}
								guestupdate.putString("ip", DalleRioUtil.getLocalIpAddress(context));
								if(DalleRioUtil.getLocalDeviceId(context)!=null)
									guestupdate.putString("udid", DalleRioUtil.getLocalDeviceId(context));
								else
									guestupdate.putString("udid", DalleRioUtil.getLocalMacAddress(context));
								guestupdate.putString("product_id", DalleRio.GAME_ID);
								guestupdate.putString("union_id", DalleRio.UNION_ID);
								guestupdate.putString("child_union_id", DalleRio.UNION_SUB_ID);
								guestupdate.putString("game_code", DalleRio.GAMECODE);
								guestupdate.putString("clientVersion", "Android5.2.6");		
								// The signature is md5 of id, game code and key joined in that
								// order; with id "abc", code "g1" and key "k" the input is
								// "abcg1k".
								guestupdate.putString("sign", DalleRioUtil.md5(guestmd5+DalleRio.GAMECODE+DalleRio.KEY));
								// The request is asynchronous, so control returns at once and the
								// finally block closes the cursors before this callback runs; the
								// callback uses only the response.
								DalleRio.asyncRequest(guestto_url, guestupdate, "POST", new DalleRio.IRequestListener() {
									@Override
									public void onComplete(String jsonResults) {
										try{
											DalleRioResponse resp = new DalleRioResponse(jsonResults);
											int code = resp.getCode();
											resp.getMessage();
											String data = resp.getData();
											// Code 0 means success: user_id and sign become the
											// current login id and token before the account is
											// saved.
											if (code == 0) {
												JSONObject jsonData = DalleRioUtil.parseJson(data);
												String userID = jsonData.getString("user_id");
												String dd = jsonData.getString("sign");
												
												DalleRio.LOGIN_AUTH_USERID = userID;
												DalleRio.LOGIN_AUTH_TOKEN = dd;
												//插入游客账号，游客密码；need_bind：0 不需要绑定  1 需要绑定
												if(Integer.parseInt(jsonData.getString("need_bind"))==0){
													String guestname = jsonData.getString("user_name");
													// Each account is written with both insert methods,
													// and the same pairing is used for the other
													// migrated row types below.
													DalleRio.db.insert_gaeaaccount_pwd("Gaea", guestname, "guest",DalleRio.LOGIN_AUTH_TOKEN , userID);
													DalleRio.db.insert_gaeaaccount_pwdTwice("Gaea", guestname, "guest",DalleRio.LOGIN_AUTH_TOKEN , userID);
												}else{
													StringBuilder guest_username = new StringBuilder();
													// The name is a language prefix plus the user id: id
													// 1024 gives "游客1024" for zh-cn or zh-sg, "遊客1024"
													// for zh-tw and "Guest1024" for any other language.
													if (DalleRio.LANG.equals("zh-cn")||DalleRio.LANG.equals("zh-sg")){ //简体 
														guest_username.append("游客").append(userID);
													}
													else if (DalleRio.LANG.equals("zh-tw"))//繁体
													{
														guest_username.append("遊客").append(userID);
													}
													else
													{
														guest_username.append("Guest").append(userID);
													}
													DalleRio.db.insert_gaeaaccount_pwd("guest", guest_username.toString(), "guest",DalleRio.LOGIN_AUTH_TOKEN , userID);
													DalleRio.db.insert_gaeaaccount_pwdTwice("guest", guest_username.toString(), "guest",DalleRio.LOGIN_AUTH_TOKEN , userID);
												}
										
												// The next screen is opened through the handler, not
												// from inside this callback, so it runs on the
												// handler's thread.
												Message message = new Message();
												message.what = 1;
												guest_handler.sendMessage(message);
											}else {
												// A non-zero code, like each I/O, missing-file or
												// bad-URL failure below, sends message 2 and falls
												// back to the first-login screen.
												guest_handler.sendEmptyMessage(2);
											}
										}catch (Exception e) {
											DalleRioExceptionUtil.handle(e);
										}
									}
									@Override
									public void onIOException(IOException e) {
										guest_handler.sendEmptyMessage(2);
									}
									@Override
									public void onFileNotFoundException(
											FileNotFoundException e) {
										guest_handler.sendEmptyMessage(2);
									}
									@Override
									public void onMalformedURLException(
											MalformedURLException e) {
										guest_handler.sendEmptyMessage(2);
									}
								});
							}else if (type.equals("login")||type.equals("regist")) {
								// Login and register rows are copied with the account as both name
								// and second field and the stored password, and the returning-user
								// screen opens right away for each such row.
								DalleRio.db.insert_gaeaaccount_pwd("gaea", account, account, pwd, " ");
								DalleRio.db.insert_gaeaaccount_pwdTwice("gaea", account, account, pwd, " ");
								DalleRioGaeaLoginCenterTwice.gaeaLoginCenter(context, gaealoginCenterListener);
							}else if (type.equals("facebook")) {
								// Facebook and sina rows are not copied; the user gets a notice
								// dialog that leads to binding or to the first-login screen.
								accountShowAlert(context, type, gaealoginCenterListener).show();
							}else if (type.equals("sina")) {
								accountShowAlert(context, type, gaealoginCenterListener).show();
							}
						}
					}
				}catch (Exception e) {
					// Any failure while migrating falls back to showing the dialog with the
					// first-login screen.
					DalleRioExceptionUtil.handle(e);
					dialogLoginCenter.show();
					DalleRioGaeaLoginCenterFirst.gaeaLoginCenterFirst(context, gaealoginCenterListener);
					
				}
			}
			
		}catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
		}finally{
			// The static cursors are closed and nulled on every path, so each call starts by
			// opening fresh ones.
			if(c_before!=null){
				c_before.close();
				c_before = null;
			}
			if(c!=null){
				c.close();     
				c = null;   
			}
			
		}		
	}
	/**
	 * Builds the notice shown for a Facebook or sina account kept only in the older store; returns
	 * null when the context is an Activity that is finishing, and the dialog is not shown here.
	 */
	static AlertDialog accountShowAlert(final Context context, final String type, final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener){
		AlertDialog alert = null;
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			alert = null;
		}else {

			// The alert uses the same theme name as the login dialog, wrapped around the caller's
			// context.
			AlertDialog.Builder alertbuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, context.getResources().getIdentifier("Translucent_NoTitle", "style", context.getPackageName())));
			alertbuilder.setTitle(DalleRioGaeaLanguageManage.DalleRioLanguageManageVersionUpdateAccountNotice(context));
			// Only "facebook" and "sina" set a message; any other type gives an alert with a title
			// and buttons only.
			if (type.equals("facebook")) {
				alertbuilder.setMessage(DalleRioGaeaLanguageManage.DalleRioLanguageManageVersionUpdateFBAccountNotice(context));
			}else if (type.equals("sina")) {
				alertbuilder.setMessage(DalleRioGaeaLanguageManage.DalleRioLanguageManageVersionUpdateSinaAccountNotice(context));
			}
			// Not cancelable, so the user must pick one of the two buttons.
			alertbuilder.setCancelable(false);
			alertbuilder.setPositiveButton(DalleRioGaeaLanguageManage.DalleRioLanguageManageVersionUpdateAccountOK(context), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which){
					//绑定账号
					dialog.dismiss();
					// Confirming on a Facebook notice shows the spinner and starts Facebook
					// binding with the same listener; confirming on a sina notice opens the
					// first-login screen, as cancel does.
					if(type.equals("facebook")){
						DalleRio.mSpinner.show();
						DalleRioGaeaBtnFacebook.DalleRioGaeabtnfacebook(context, gaealoginCenterListener);
					}else {
						dialogLoginCenter.show();
						DalleRioGaeaLoginCenterFirst.gaeaLoginCenterFirst(context, gaealoginCenterListener);
					}
				}
			});
			// Cancel skips binding and opens the login dialog with the first-login screen for any
			// type.
			alertbuilder.setNegativeButton(DalleRioGaeaLanguageManage.DalleRioLanguageManageVersionUpdateAccountCancel(context), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//弹出登录框
					dialogLoginCenter.show();
					DalleRioGaeaLoginCenterFirst.gaeaLoginCenterFirst(context, gaealoginCenterListener);
				}
			});
		    alert=alertbuilder.create();
		}
	    return alert;   
	}
	
	
	
}
