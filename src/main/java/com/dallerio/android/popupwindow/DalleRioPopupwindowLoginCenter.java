/*
 * Shows a login chooser when no stored account is found, and otherwise silently logs in again with
 * the stored account. popupLoginCenter reads the stored account row and picks a branch. When the
 * row is empty, it wires buttons that call SendRequestToServer. When a type is stored, it calls
 * ReSendRequestToServer. Both request methods post form parameters through DalleRio.asyncRequest.
 * They copy the returned user_id and sign into DalleRio.LOGIN_AUTH_USERID and LOGIN_AUTH_TOKEN,
 * and always report to the caller's listener. Failures use the codes -1 to -4. SendRequestToServer
 * also saves the account on success and drives the shared spinner and popups through
 * DalleRio.DalleRioHandler.
 */
package com.dallerio.android.popupwindow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
* @Description 登录界面
*/
public class DalleRioPopupwindowLoginCenter {
	/**
	 * Tag used by every Log and DalleRioLogUtil call in this class.
	 */
	private static final String TAG = "DalleRio_LoginCenter";// Log标签
	
	//facebook回来的数据
	static String fb_user_id; 
	static String fb_token;
	/**
	 * Arrays.asList gives a fixed-size list, so this holds exactly one permission name and cannot
	 * be added to or shrunk.
	 */
	protected static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");
	
	/**
	 * @Description 登录界面弹窗
	 * @param mContext
	 */
	public static void popupLoginCenter(final Context mContext, final DalleRio.IPopupwindowLoginCenterListener loginCenterListener) {

		// 用于loading消息
		DalleRio.mSpinner = new ProgressDialog(mContext);
		// The spinner is stored in a shared static field and rebuilt on each call to
		// popupLoginCenter; the click handlers and SendRequestToServer later call show() on it,
		// and message 4 to the handler is sent on every callback path that closes it.
		DalleRio.mSpinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		DalleRio.mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DalleRio.mSpinner.setMessage("Loading...");

		// All three stay null unless the stored account cursor yields at least one row; type being
		// null is what selects the chooser branch below.
		String type = null;
		String account = null;
		String pwd = null;
		String databaseName = null;
		try {
			Log.e(TAG, "databaseName:" + databaseName + "");

			Cursor c = null;
			try {
				c = DalleRio.db.select_account_Cursor();
				// The inner while runs the cursor to its end on the first outer pass, so later
				// passes read nothing; the variables end up holding the last row's values, and
				// with zero rows type remains null.
				for (int i = 0; i < c.getCount() && c != null; i++) {
					
					while (c.moveToNext()) {
						int cl = c.getColumnIndex("type");
						int cl2 = c.getColumnIndex("account");
						int cl3 = c.getColumnIndex("pwd");
						type = c.getString(cl);
    					account = c.getString(cl2);
    					pwd = c.getString(cl3);
    					Log.d(TAG, type);
    					Log.d(TAG, account);
					}
				}
			} catch (Exception e) {
				// Cursor errors are only handed to the exception helper, so a failed read falls
				// through with type null and shows the chooser.
				DalleRioExceptionUtil.handle(e);
			} finally {
				if(c != null){
					c.close();
				}
			}
			if (type == null) {
				LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Layouts and view ids are resolved by resource name at run time: the root layout
				// holds the three entry buttons and close, the login layout holds the account
				// form.
				View int_popupwindows = layoutInflater.inflate(DalleRioRhelperUtil.getLayoutResIDByName(mContext, "com_welbetec_skin_root"), null);
				View login_popupwindows = layoutInflater.inflate(DalleRioRhelperUtil.getLayoutResIDByName(mContext, "com_welbetec_skin_login"), null);

				// Both windows are focusable so the form's EditTexts can receive the soft
				// keyboard; popup_main additionally requests the input method and pans instead of
				// resizing.
				final PopupWindow popup = new PopupWindow(int_popupwindows, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, true);
				popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

				final PopupWindow popup_main = new PopupWindow(login_popupwindows, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, true);
				popup_main.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popup_main.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

				
				
                popup.setFocusable(true);
                popup.setBackgroundDrawable(null);
                popup_main.setFocusable(true);
                popup_main.setBackgroundDrawable(null);
                // Precondition: mContext must be an Activity, since its decor view anchors every
                // popup; any other Context fails this cast and the exception leaves the method.
                popup.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                
                
				final Button fast = (Button) int_popupwindows.findViewById(DalleRioRhelperUtil.getIdResIDByName(mContext, "gaeafastlogin"));
				final Button facebooklogin = (Button) int_popupwindows.findViewById(DalleRioRhelperUtil.getIdResIDByName(mContext, "gaeafacebooklogin"));
				// The name gaealogin is looked up again below in the login layout, so login and
				// loginSumbit are two different buttons found in separate view trees.
				final Button login = (Button) int_popupwindows.findViewById(DalleRioRhelperUtil.getIdResIDByName(mContext, "gaealogin"));
				final Button close = (Button) int_popupwindows.findViewById(DalleRioRhelperUtil.getIdResIDByName(mContext, "b1_btn_close"));
				
				final ImageButton Back = (ImageButton) login_popupwindows.findViewById(DalleRioRhelperUtil.getIdResIDByName(mContext, "gaeabtnback"));
				final EditText edtAccount = (EditText) login_popupwindows.findViewById(DalleRioRhelperUtil.getIdResIDByName(mContext, "gaealoginaccount"));
				final EditText edtPassword = (EditText) login_popupwindows.findViewById(DalleRioRhelperUtil.getIdResIDByName(mContext, "gaealoginpassword"));
				final Button register = (Button) login_popupwindows.findViewById(DalleRioRhelperUtil.getIdResIDByName(mContext, "gaearegister"));
				final Button loginSumbit = (Button) login_popupwindows.findViewById(DalleRioRhelperUtil.getIdResIDByName(mContext, "gaealogin"));

                //关闭界面
				close.setOnClickListener(new OnClickListener() {
					public void onClick(View paramView) {
						popup.dismiss();
					}
				});
				
				//快速登陆获取信息后存到本体
				fast.setOnClickListener(new OnClickListener() {
					public void onClick(View arg0) {
						//请求服务器接口	
						String Login_type = "guest";
						// Guest login sends empty user fields; the server request relies only on
						// the device id and the signature that SendRequestToServer builds for this
						// type.
						String userid = "";
						String api_usertoken = "";
						String email = "";
						String passwd = "";
						String request_url = DalleRio.API_FREGIST_URL;
						// The chooser popup is passed as the window, so on success message 1 is
						// sent with it as obj.
						DalleRioPopupwindowLoginCenter_SendRequestToServer(popup, mContext, Login_type, request_url, userid, api_usertoken,email,passwd, loginCenterListener);
					}
				});

                //弹出登陆界面
				login.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Message 1 carries the chooser popup as obj to the shared handler, and
						// the login form is then shown in the same place; Back does the same in
						// reverse.
						Message msg = new Message();
						msg.what = 1;
						msg.obj = popup;
						DalleRio.DalleRioHandler.sendMessage(msg);
						popup_main.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0,0);
					}
				});
				
					
                //返回上一个界面
				Back.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = popup_main;
						DalleRio.DalleRioHandler.sendMessage(msg);
						popup.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0,0);
					}
				});
				
				
				//登陆按钮
				loginSumbit.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						DalleRio.mSpinner.show();
						
						// Fields are read at click time and sent as typed, so empty input reaches
						// the server as empty strings.
						String string = edtAccount.getText().toString();
        				String string2 = edtPassword.getText().toString();
						String Login_type = "login";
						String userid = "";
						String api_usertoken = "";
						String email = string;
						String passwd = string2;
						String request_url = DalleRio.API_LOGIN_URL;
						// Login and register pass popup_main, so a success sends message 1 for the
						// form rather than the chooser.
						DalleRioPopupwindowLoginCenter_SendRequestToServer(popup_main, mContext, Login_type, request_url, userid, api_usertoken,email,passwd, loginCenterListener);
					}
				});
				
				//注册按钮
				register.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						DalleRio.mSpinner.show();
						
						String string = edtAccount.getText().toString();
        				String string2 = edtPassword.getText().toString();
						String Login_type = "regist";
						String userid = "";
						String api_usertoken = "";
						String email = string;
						String passwd = string2;
						String request_url = DalleRio.API_REGIST_URL;
						DalleRioPopupwindowLoginCenter_SendRequestToServer(popup_main, mContext, Login_type, request_url, userid, api_usertoken,email,passwd, loginCenterListener);
				    }
				});
				
			} else if (type.equals("login") || type.equals("regist")) {
				// 如果是帐户登录
				String url = DalleRio.API_LOGIN_URL;
				// Stored regist rows are resent as a plain login, since the stored account and
				// password are the same pair used for both.
				DalleRioPopupwindowLoginCenter.DalleRioPopupwindowLoginCenter_ReSendRequestToServer(mContext, "login", url,loginCenterListener,account,pwd);
			} else if (type.equals("facebook")) {
				// 如果是facebook登录
				String url = DalleRio.API_FREGIST_URL;
				DalleRioPopupwindowLoginCenter.DalleRioPopupwindowLoginCenter_ReSendRequestToServer(mContext, "facebook", url,loginCenterListener,account,pwd);
			}  else if (type.equals("guest")) {
				// 如果是快速登录
				String url = DalleRio.API_FREGIST_URL;
				// A stored guest row holds the type word itself as account and password, but the
				// guest branch of the resend ignores both and signs with the device id.
				DalleRioPopupwindowLoginCenter.DalleRioPopupwindowLoginCenter_ReSendRequestToServer(mContext, "guest", url,loginCenterListener,account,pwd);
			}

		}

		finally {
            
		}
	}

	/**
	 * @Description 发送请求到服务器:：注册、登录、快速注册
	 * @param mContext
	 */
	 private static void DalleRioPopupwindowLoginCenter_SendRequestToServer(final PopupWindow window,final Context mContext, final String Login_type,
									String url, final String userid, final String api_usertoken, final String account,
									final String credential, final DalleRio.IPopupwindowLoginCenterListener loginCenterListener) {
		// From here on, each callback below sends message 4 before notifying the listener, so the
		// spinner shown here is closed on success, server error and all three transport
		// exceptions.
		DalleRio.mSpinner.show();
		
		Bundle params = new Bundle();
		params.putString("ip", DalleRioUtil.getLocalIpAddress(mContext));
		params.putString("product_id", DalleRio.GAME_ID);
		params.putString("union_id", DalleRio.UNION_ID);
		params.putString("child_union_id", DalleRio.UNION_SUB_ID);
		params.putString("game_code", DalleRio.GAMECODE);
		params.putString("v", "Android5.2.6");
		String mdid = "";
		// The device id is preferred; when it is null, the MAC address is used for both mob_id and
		// the guest signature.
		if (DalleRioUtil.getLocalDeviceId(mContext) != null) {
			mdid = DalleRioUtil.getLocalDeviceId(mContext);
			params.putString("mob_id", DalleRioUtil.getLocalDeviceId(mContext));
		} else {
			mdid = DalleRioUtil.getLocalMacAddress(mContext);
			params.putString("mob_id", DalleRioUtil.getLocalMacAddress(mContext));
		}
		
		if (Login_type.equals("guest")) {
			// 快速登录
			String plaintext = mdid + DalleRio.GAMECODE +DalleRio.KEY;
			// The guest signature is the MD5 of id + GAMECODE + KEY concatenated in that order,
			// for example device id abc gives md5 of abc followed by the game code and key.
			String cipertext = DalleRioUtil.md5(plaintext);
			params.putString("sign", cipertext);
			
		}else if (Login_type.equals("facebook")) {
			// facebook登录
			params.putString("expand_mark", "facebook");
			// For facebook, this overwrites the device-based mob_id put above with the facebook
			// user id, which is also what gets signed.
			params.putString("mob_id", userid);
			params.putString("access_token", api_usertoken);
			String plaintext2 = userid + DalleRio.GAMECODE + DalleRio.KEY;
			String cipertext2 = DalleRioUtil.md5(plaintext2);
			params.putString("sign", cipertext2);

		}  else if (Login_type.equals("login")) {
			// 帐户登录
			params.putString("username", account);
			params.putString("password", credential);

		}  else if (Login_type.equals("regist")) {
			params.putString("username", account);
			params.putString("password", credential);
		}
		DalleRio.asyncRequest(url, params, "POST", new DalleRio.IRequestListener() {

			@Override
			public void onIOException(IOException e) {
				Message msg = new Message();
				msg.what = 4;
				DalleRio.DalleRioHandler.sendMessage(msg);
				// Transport failures map to fixed codes: -2 for IOException, -3 for
				// FileNotFoundException, -4 for MalformedURLException, each with a null data
				// argument.
				loginCenterListener.onComplete(Login_type, -2, e.getMessage(), null);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				Message msg = new Message();
				msg.what = 4;
				DalleRio.DalleRioHandler.sendMessage(msg);
				loginCenterListener.onComplete(Login_type, -3, e.getMessage(), null);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				Message msg = new Message();
				msg.what = 4;
				DalleRio.DalleRioHandler.sendMessage(msg);
				loginCenterListener.onComplete(Login_type, -4, e.getMessage(), null);
			}

			@Override
			public void onComplete(String response) {
				
				DalleRioLogUtil.i(TAG, Login_type+":"+response);
				//关闭Loading
				Message msg = new Message();
				msg.what = 4;
				DalleRio.DalleRioHandler.sendMessage(msg);
				
				int code;
				String message;
				String data = "";

				try {
					// A missing code or message key, or a code that is not an integer, throws into
					// the outer catch and is reported as -1 with the exception message.
					JSONObject json = new JSONObject(response);
					String codeStr = json.getString("code");
					message = json.getString("message");
					code = Integer.parseInt(codeStr);
					// 如果返回成功
					if (code == 0) {
						 // data is read only on success; on a server error the listener receives
						 // it as an empty string.
						 data = json.getString("data");
						 
						 //增加adstrack请求
						 if(Login_type.equals("guest")){//快速注册请求
							 DalleRioAdstrack.initGet_adsTrack(mContext,DalleRio.GAME_ID,DalleRio.UNION_ID,DalleRio.ActionNameAutoRegist,new DalleRio.IInitCallbackListener() {
									
									@Override
									public void onComplete(int adstrack_code, String adstrack_msg) {
										DalleRioLogUtil.i(TAG,"快速注册unionconfig："+"code="+adstrack_code+";"+"msg:"+adstrack_msg);
									}

	                                @Override
									public void onFailed(int code, String message) {
										
									}
								});
						    	
						    	// 快速注册登录成功-保存至本地
								String account = Login_type;
								String pwd = Login_type;
								DalleRio.db.insert_account_pwd(Login_type, account, pwd);
								
						 }else if(Login_type.equals("facebook")){//facebook注册请求
							 	// facebook注册登录成功-保存至本地
								DalleRio.db.insert_account_pwd(Login_type, userid, api_usertoken);
								
						 }else if(Login_type.equals("login")){//账号登录请求

								// 帐户登录登录成功-保存至本地
								DalleRio.db.insert_account_pwd(Login_type, account, credential);
								
						 }else if(Login_type.equals("regist")){//账号注册请求
							     
								 DalleRioAdstrack.initGet_adsTrack(mContext,DalleRio.GAME_ID,DalleRio.UNION_ID,DalleRio.ActionNameRegist,new DalleRio.IInitCallbackListener() {
										
										@Override
										public void onComplete(int adstrack_code, String adstrack_msg) {
											DalleRioLogUtil.i(TAG,"注册unionconfig："+"code="+adstrack_code+";"+"msg:"+adstrack_msg);						
										}
									

                                     @Override
										public void onFailed(int code, String message) {
											
										}
									});

						    	 // 账户注册登录成功-保存至本地
								    DalleRio.db.insert_account_pwd(Login_type, account, credential);
								    
						 }		      
						 // Message 1 is sent only on success and carries whichever window started
						 // this request.
						 Message msg1 = new Message();
						 msg1.what = 1;
						 msg1.obj = window;
						 DalleRio.DalleRioHandler.sendMessage(msg1);
						 
						 //验证保存数据库是否成功
							Cursor c = DalleRio.db.select_account_Cursor();
							for (int i = 0; i < c.getCount() && c != null; i++) {
								while (c.moveToNext()) {
									int cl = c.getColumnIndex("type");
									int cl2 = c.getColumnIndex("account");
									String type = c.getString(cl);
									String account2 = c.getString(cl2);
									Log.d(TAG, type);
									Log.d(TAG, account2);
								}
							}
							if (c != null) {
								c.close();
							}
						 
						// The auth fields are set only if data parses as JSON with both user_id
						// and sign; a failure here is handled locally and the listener still
						// receives code 0.
						try {
							JSONObject json2 = new JSONObject(data);
							String user_id = json2.getString("user_id");
							String sign = json2.getString("sign");
							DalleRio.LOGIN_AUTH_USERID = user_id;
							DalleRio.LOGIN_AUTH_TOKEN = sign;
						} catch (Exception e) {
							DalleRioExceptionUtil.handle(e);
						}
					
					}else{
						 // Server errors send message 5 with the Context and the server message in
						 // a map, and no account is saved.
						 Message msg2 = new Message();
						 msg2.what = 5;
						 Map<String, Object> map = new HashMap<String, Object>();
			             map.put("context", mContext);
			             map.put("msg", message);
						 msg2.obj = map;
						 DalleRio.DalleRioHandler.sendMessage(msg2);
					}
					// Reached for both success and server error, passing the server's own code
					// through unchanged.
					loginCenterListener.onComplete(Login_type, code, message, data);
				} catch (Exception e) {
					DalleRioExceptionUtil.handle(e);
					loginCenterListener.onComplete(Login_type, -1, e.getMessage(), null);
				}
			}
		});

	}
	 

	/**
	 * @Description 重新发送登录数据
	 * @param mContext
	 * @param Login_type
	 * @param url
	 * @param loginCenterListener
	 * @param account
	 * @param credential
	 */
	 private static void DalleRioPopupwindowLoginCenter_ReSendRequestToServer(
			final Context mContext, final String Login_type, String url, final DalleRio.IPopupwindowLoginCenterListener loginCenterListener, String account,
			String credential) {
		// Unlike SendRequestToServer, this path takes no window and never touches the spinner or
		// handler; it only builds the request and reports to the listener.
		Bundle params = new Bundle();

		// 帐户登录
		if (Login_type.equals("login")) {
			params.putString("username", account);
			params.putString("password", credential);
		} // 快速登录
		else if (Login_type.equals("guest")) {
			String mdid = "";
			if (DalleRioUtil.getLocalDeviceId(mContext) != null) {
				mdid = DalleRioUtil.getLocalDeviceId(mContext);
				params.putString("mob_id", DalleRioUtil.getLocalDeviceId(mContext));
			} else {
				mdid = DalleRioUtil.getLocalMacAddress(mContext);
				params.putString("mob_id", DalleRioUtil.getLocalMacAddress(mContext));
			}
			String plaintext = mdid + DalleRio.GAMECODE
					+ DalleRio.KEY;
			String cipertext = DalleRioUtil.md5(plaintext);
			params.putString("sign", cipertext);
			
		}// facebook登录
		else if (Login_type.equals("facebook")) {
			// The stored facebook account is the user id, so it is both sent as mob_id and used in
			// the MD5 of account + GAMECODE + KEY.
			params.putString("mob_id", account);
			params.putString("access_token", credential);
			params.putString("expand_mark", "facebook");
			String plaintext2 = account + DalleRio.GAMECODE
					+ DalleRio.KEY;
			String cipertext2 = DalleRioUtil.md5(plaintext2);
			params.putString("sign", cipertext2);
		} 

		// udid is always added, using the same device id or MAC fallback as the guest branch, so
		// guest requests carry the same value under two keys.
		if (DalleRioUtil.getLocalDeviceId(mContext) != null) {
			params.putString("udid", DalleRioUtil.getLocalDeviceId(mContext));
		} else {
			params.putString("udid", DalleRioUtil.getLocalMacAddress(mContext));
		}
		params.putString("product_id", DalleRio.GAME_ID);
		params.putString("union_id", DalleRio.UNION_ID);
		params.putString("child_union_id", DalleRio.UNION_SUB_ID);
		params.putString("game_code", DalleRio.GAMECODE);
		// No ip parameter is added here, unlike the first-time request.
		params.putString("v", "Android5.2.6");// 版本号
		DalleRio.asyncRequest(url, params, "POST", new DalleRio.IRequestListener() {

			@Override
			public void onIOException(IOException e) {
				loginCenterListener.onComplete(Login_type, -2, e.getMessage(), null);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				loginCenterListener.onComplete(Login_type, -3, e.getMessage(), null);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				loginCenterListener.onComplete(Login_type, -4, e.getMessage(), null);
			}

			@Override
			public void onComplete(String response) {
				// The response is parsed through DalleRioResponse rather than JSONObject directly,
				// and the code it returns is passed to the listener as is.
				DalleRioResponse gameresponse = new DalleRioResponse(response);
				int code = gameresponse.getCode();
				String message = gameresponse.getMessage();
				String data = gameresponse.getData();
				
				// On success the auth fields are updated as in the first-time path; a parse
				// failure is only logged, and the listener still receives code 0 with the raw
				// data.
				if (code == 0) {
					try {
						JSONObject json = DalleRioUtil.parseJson(data);
						String user_id = json.getString("user_id");//游戏内部id
						String sign = json.getString("sign");
						DalleRio.LOGIN_AUTH_USERID = user_id;
						DalleRio.LOGIN_AUTH_TOKEN = sign;
					} catch (Exception e) {
						DalleRioUtil.logd(TAG,":Parse Json error:" + e.getMessage());
					}
				}
				loginCenterListener.onComplete(Login_type, code, message, data);
				
			}
		});
	}
}
