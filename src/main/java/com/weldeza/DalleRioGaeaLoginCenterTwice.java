/*
 * Shows the returning-user login dialog and fills it from accounts stored in the local database.
 * gaeaLoginCenter binds the views into static fields and skins them by DalleRio.LANG. It shows the
 * most recent account from the last-login table, or from the saved-accounts table when the first
 * is empty. It then calls initPopuWindow, which lists every saved account in a drop-down whose
 * Handler refills the same fields when an entry is picked. setBindClickListener and
 * setRegistClickListener use the button fields and person_pwd, so they must run only after
 * gaeaLoginCenter has bound the views. The login button sends the shown account, and either the
 * password held on the icon view or the stored one, to LoginUtil.
 */
package com.weldeza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.weldeza.authorization.DalleRioGaeaBindAccount;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnFacebook;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnGooglePlus;
import com.weldeza.authorization.DalleRioGaeaBtn.DalleRioGaeaBtnTwitter;
import com.weldeza.authorization.DalleRioGaeaMissPasswordObject;
import com.weldeza.authorization.DalleRioGaeaRegist;
import com.weldeza.dao.DalleRioPerson;
import com.weldeza.util.DalleRioGaeaLanguageManage;

import java.util.ArrayList;
import java.util.Map;

/**
 * All state is static, so only one login dialog is live at a time, and each call to
 * gaeaLoginCenter rebinds every view field to the current dialog's content.
 */
public class DalleRioGaeaLoginCenterTwice {

	/**
	 * Tag used for the Log and DalleRioLogUtil calls below.
	 */
	private static final String TAG = "DalleRioGaeaLoginCenterTwice";
	/**
	 * Kept across calls and rebuilt only when its base context is no longer the caller's context;
	 * public so other code can reach the live dialog.
	 */
	public static Dialog dialog;
	static Button btnUserLogin;
	static Button btnUserRegist;
	static Button btnTwitterLogin;
	static Button btnqqweibogoogleLogin;
	static Button btnsinaweibofacebookLogin;
	static Button btnUserBind;
	/**
	 * Context from the latest gaeaLoginCenter call, used by the static listener setters and for
	 * the login alert dialog's style lookup.
	 */
	private static Context loginContext;
	/**
	 * Anchor of the drop-down: its measured width sizes the popup, and clicking it opens the list.
	 */
	private static RelativeLayout parent;
	/**
	 * Shows the current account; the login handler reads its text as the account name, and the
	 * text turns red for "guest" rows and black otherwise.
	 */
	static TextView gaeatextView;
	/**
	 * user_id of the row last shown, overwritten by both the initial fill and the drop-down
	 * handler.
	 */
	static String editText_userid;
	static TextView tv_otherloginway;
	/**
	 * Shows the account-type icon; its content description, when set, is read by the login handler
	 * as a typed password.
	 */
	static ImageView EditTextImage;
	static ImageView image_logo2;
	/**
	 * Type, account, nick and password of the row last shown; person_pwd is read when the bind
	 * button is clicked, not when its listener is set.
	 */
	static String person_type;
	static String person_name;
	static String person_nick;
	static String person_pwd;

	/**
	 * Created in initPopuWindow and passed to the options adapter; each message it receives
	 * re-selects an account.
	 */
	static Handler handler;
	/**
	 * True while the drop-down is open; it is set when the list opens and cleared only by the
	 * dismiss listener, so clicks on the arrow or parent do nothing while it is true.
	 */
	static boolean flag = false;
	/**
	 * Backing list for the drop-down: one entry per saved account plus a trailing "other" entry.
	 */
	static ArrayList<DalleRioPerson> mOriginalValues = new ArrayList<DalleRioPerson>();
	/**
	 * Created by the first initPopuWindow call and reused by later calls.
	 */
	public static PopupWindow selectPopupWindow = null;
	static DalleRioGaeaOptionsAdapter optionsAdapter = null;
	static ListView listView = null;
	/**
	 * Width given to the popup, taken from parent's measured width.
	 */
	private static int pwidth;

	/**
	 * Rebuilds mOriginalValues from the saved-accounts cursor, so it must run before the adapter
	 * is built.
	 */
	private static void initDatas() {

		// Clearing first keeps repeated calls from duplicating entries.
		mOriginalValues.clear();

		// Any failure while reading rows is passed to DalleRioExceptionUtil; rows added before the
		// failure stay in the list.
		try {
			Cursor select_gaeaaccount_Cursor = DalleRio.db
					.select_gaeaaccount_Cursor();
			// The inner while drains the cursor on the outer loop's first pass, so later passes
			// add nothing and each row is added once.
			for (int i = 0; i < select_gaeaaccount_Cursor.getCount(); i++) {
				while (select_gaeaaccount_Cursor.moveToNext()) {
					int type_column = select_gaeaaccount_Cursor
							.getColumnIndex("type");
					int nick_column = select_gaeaaccount_Cursor
							.getColumnIndex("nick");
					int account_column = select_gaeaaccount_Cursor
							.getColumnIndex("account");
					int pwd_column = select_gaeaaccount_Cursor
							.getColumnIndex("pwd");
					int user_id_column = select_gaeaaccount_Cursor
							.getColumnIndex("user_id");
					String type = select_gaeaaccount_Cursor
							.getString(type_column);
					String nick = select_gaeaaccount_Cursor
							.getString(nick_column);
					String account = select_gaeaaccount_Cursor
							.getString(account_column);
					String pwd = select_gaeaaccount_Cursor
							.getString(pwd_column);
					String user_id = select_gaeaaccount_Cursor
							.getString(user_id_column);
					Log.d(TAG, type);
					Log.d(TAG, nick);
					Log.d(TAG, account);
					Log.d(TAG, user_id);
					// The colour is chosen from person_type, the type last shown in the input row,
					// and not from the type of the row being read.
					if (person_type.equals("guest")) {
						gaeatextView.setTextColor(Color.RED);
					} else {
						gaeatextView.setTextColor(Color.BLACK);
					}
					// Each row becomes a DalleRioPerson with its type, nick, account, password and
					// user_id.
					DalleRioPerson person = new DalleRioPerson();
					person.setType(type);
					person.setNick_name(nick);
					person.setName(account);
					person.setPwd(pwd);
					person.setUser_id(user_id);
					mOriginalValues.add(person);
				}
			}
			// The cursor is closed only when reading finished without an exception.
			select_gaeaaccount_Cursor.close();
		} catch (Exception e) {
			DalleRioExceptionUtil.handle(e);
		}

		// Added outside the try, so the list ends with this "other" entry even when the query
		// fails; it has an empty name and password and takes its nick from
		// DalleRio.NOTICE_LANAGE_13.
		DalleRioPerson person = new DalleRioPerson();
		person.setType("other");
		person.setNick_name(DalleRio.NOTICE_LANAGE_13);
		person.setName("");
		person.setPwd("");
		mOriginalValues.add(person);
	}

	// 初始化popuwindow 获取下拉列表数据
	private static void initPopuWindow(final Context ct) {

		// Loads the list data first, because the adapter below is built from mOriginalValues.
		initDatas();
		// A no-argument Handler is tied to the looper of the calling thread, so messages are
		// handled on that thread and may touch the views.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// 这里的msg.obj就是传来的值，需要类型转换
				EditTextImage.setVisibility(View.VISIBLE);
				// The message object must be a Map with an "account" key, or the next line throws.
				Map<String, Object> map2 = (Map<String, Object>) msg.obj;
				DalleRioLogUtil.i("打印从handler中收过来的map：", "" + map2);
				String pos = map2.get("account").toString();
				// The stored row is looked up by the account together with its encrypted form: a
				// row saved under either form matches.
				String ss2 = EditPasswordUtil.encrypt(pos);
				DalleRioLogUtil.i("edittext", "" + pos);
				// Picking an entry always re-enables the login button and resets its skin.
				btnUserLogin.setEnabled(true);
				btnUserLogin.setBackgroundResource(DalleRioRhelperUtil
						.getDrawableResIDByName(ct,
								"com_dallerio_login_selector_comm"));
				DalleRioLogUtil.i("edittext", "实例化3");
				// Each matching row overwrites the shown fields, so with several matches the last
				// row's values remain.
				Cursor select_account2_Cursor = DalleRio.db
						.select_account2_Cursor(pos, ss2);
				// As in initDatas, the inner while drains the cursor during the first outer pass.
				for (int i = 0; i < select_account2_Cursor.getCount(); i++) {
					while (select_account2_Cursor.moveToNext()) {

						int pwd_column = select_account2_Cursor
								.getColumnIndex("pwd");
						int type_column = select_account2_Cursor
								.getColumnIndex("type");
						int nick_column = select_account2_Cursor
								.getColumnIndex("nick");
						int account_column = select_account2_Cursor
								.getColumnIndex("account");
						int user_id_column = select_account2_Cursor
								.getColumnIndex("user_id");
						String pwd = select_account2_Cursor
								.getString(pwd_column);
						String type = select_account2_Cursor
								.getString(type_column);
						String nick = select_account2_Cursor
								.getString(nick_column);
						String account = select_account2_Cursor
								.getString(account_column);
						editText_userid = select_account2_Cursor
								.getString(user_id_column);
						Log.d(TAG, "edittext:" + type);
						Log.d(TAG, "edittext:" + nick);
						Log.d(TAG, "edittext:" + account);
						// The colour follows the picked row's type here, while initDatas uses the
						// earlier person_type.
						if (type.equals("guest")) {
							gaeatextView.setTextColor(Color.RED);
						} else {
							gaeatextView.setTextColor(Color.BLACK);
						}
						// Shows the picked account name, whereas the initial fill in
						// gaeaLoginCenter shows the nick.
						gaeatextView.setText(pos);
						// A language icon is set first and a social-type icon may then replace it;
						// for example LANG "vi" with type "facebook" ends with the facebook icon.
						if (DalleRio.LANG.equals("zh-cn")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(ct,
													"com_dallerio_gaeacngame_icon"));
						}
						if (DalleRio.LANG.equals("zh-tw")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(ct,
													"com_dallerio_tw_icon"));
						}
						if (DalleRio.LANG.equals("vi")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(ct,
													"com_dallerio_gaea_vi_icon"));
						}
						if (DalleRio.LANG.equals("ko-kr")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(ct,
													"com_dallerio_ko_kr_icon"));
						}
						// The else attaches only to this ja-jp check, so any language other than
						// the five named ones gets the southeast icon, and ja-jp reuses the ko-kr
						// icon.
						if (DalleRio.LANG.equals("ja-jp")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(ct,
													"com_dallerio_ko_kr_icon"));// 日本语言包统一使用
																				// 韩国
																				// logo
						} else if (!DalleRio.LANG.equals("zh-cn")
								&& !DalleRio.LANG.equals("zh-tw")
								&& !DalleRio.LANG.equals("vi")
								&& !DalleRio.LANG.equals("ko-kr")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(ct,
													"com_dallerio_southeast_icon"));
						}
						// Type-specific icons are applied after the language icon so they take
						// precedence.
						if (type.equals("sinaweibo")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(ct,
													"com_dallerio_sinaweibo_icon"));
						}
						if (type.equals("qqweibo")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(ct,
													"com_dallerio_qqweibo_icon"));
						}
						// Facebook and Google+ rows use a separate head image only under zh-tw.
						if (type.equals("facebook")) {
							if (DalleRio.LANG.equals("zh-tw")) {
								EditTextImage
										.setBackgroundResource(DalleRioRhelperUtil
												.getDrawableResIDByName(
														ct,
														"com_dallerio_tw_facebook_head"));
							} else {
								EditTextImage
										.setBackgroundResource(DalleRioRhelperUtil
												.getDrawableResIDByName(
														ct,
														"com_dallerio_facebook_icon"));
							}
						}
						if (type.equals("twitter")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(ct,
													"com_dallerio_twitter_icon"));
						}
						if (type.equals("googleplus")) {
							if (DalleRio.LANG.equals("zh-tw")) {
								EditTextImage
										.setBackgroundResource(DalleRioRhelperUtil
												.getDrawableResIDByName(
														ct,
														"com_dallerio_tw_googleplus_head"));
							} else {
								EditTextImage
										.setBackgroundResource(DalleRioRhelperUtil
												.getDrawableResIDByName(
														ct,
														"com_dallerio_google_icon"));
							}
						}
						// Only type "guest" wires the bind button; every other type wires the
						// register button.
						if (type.equals("guest") && !type.equals(null)) {
							setBindClickListener();
						} else {
							setRegistClickListener();
						}
						// Saved so the bind flow can later use person_pwd from the picked row.
						person_type = type;
						person_name = account;
						person_nick = nick;
						person_pwd = pwd;
					}

				}
				select_account2_Cursor.close();
			}
		};

		// A MeasureSpec of 0 is UNSPECIFIED, so parent reports its wanted width even if layout has
		// not yet run.
		parent.measure(0, 0);
		final int parent_width = parent.getMeasuredWidth();
		DalleRioLogUtil.i(TAG, "parent_width:" + parent_width);
		pwidth = parent_width;

		// The context must be an Activity here, or the cast throws.
		LayoutInflater factory = ((Activity) ct).getLayoutInflater();

		// The list layout is inflated afresh on each call, so a reused popup gets a new list view.
		View view = factory.inflate(DalleRioRhelperUtil.getLayoutResIDByName(
				ct, "com_dallerio_options"), null);

		listView = (ListView) view.findViewById(DalleRioRhelperUtil
				.getIdResIDByName(ct, "list"));
		listView.setBackgroundResource(DalleRioRhelperUtil
				.getDrawableResIDByName(ct, "com_dallerio_listskin"));
		// The adapter shares mOriginalValues and is given the handler above for picked entries.
		optionsAdapter = new DalleRioGaeaOptionsAdapter(ct, handler,
				mOriginalValues);
		listView.setAdapter(optionsAdapter);

		// The window is created once and reused. Later calls give it the new list view and keep
		// the width it was first given.
		if (selectPopupWindow == null) {
			// Height is 4 × 68.5 = 274 pixels after the int cast; width is pwidth from the measure
			// above.
			selectPopupWindow = new PopupWindow(view, pwidth,
					(int) (4 * 68.5f), true);
		} else {
			selectPopupWindow.setContentView(view);
		}

		DalleRioLogUtil.i(TAG,
				"slectwindow_width:" + selectPopupWindow.getWidth());
		// With a background drawable set below, touches outside the popup dismiss it, which runs
		// the dismiss listener that restores the arrow and clears flag.
		selectPopupWindow.setOutsideTouchable(true); // 设置全屏为可触摸状态
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Entry point: binds and skins the dialog, fills the last account, shows the dialog, then
	 * builds the drop-down and the button listeners; the listener argument is handed to the social
	 * and password-login flows.
	 */
	public static void gaeaLoginCenter(final Context context,
			final DalleRio.IGaeaLoginCenterListener gaealoginCenterListener) {

		// Stored before anything else, since the static setters called during the fill below read
		// it.
		loginContext = context;

		// The dialog is created once per owning Activity. setContentView below replaces its layout on each call,
		// and all view lookups must follow it.
		if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {

			// The style is found by name at runtime; if it is missing, getIdentifier returns 0 and
			// the Dialog uses its default theme.
			dialog = new Dialog(context, context.getResources().getIdentifier(
					"Translucent_NoTitle", "style", context.getPackageName()));
			DalleRioLogUtil.i("Dialog", dialog + "");
		}
		// The back key does not close this dialog.
		dialog.setCancelable(false);

		// ko-kr uses its own layout with a separate bind button.
		if ("ko-kr".equals(DalleRio.LANG)) {
			dialog.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(
					context, "com_dallerio_skinlayout_root2_twice"));
			btnUserBind = (Button) dialog.findViewById(DalleRioRhelperUtil
					.getIdResIDByName(context, "gaeabind"));

		} else {
			dialog.setContentView(DalleRioRhelperUtil.getLayoutResIDByName(
					context, "com_dallerio_skinlayout_root_twice"));
			// Outside ko-kr the bind field is looked up with the register id, so btnUserBind and
			// btnUserRegist are the same button and the last listener set on it wins.
			btnUserBind = (Button) dialog.findViewById(DalleRioRhelperUtil
					.getIdResIDByName(context, "gaearegist"));

			// This label exists only in the non-ko-kr layout, so it is bound only here.
			tv_otherloginway = (TextView) dialog
					.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
							"tv_loginfirst_otherloginway"));
			tv_otherloginway
					.setText(DalleRioGaeaLanguageManage
							.DalleRioLanguageManageOtherLoginWay(context));
		}
		// The social buttons are shared ids across layouts; each language decides which service
		// they start and how they look.
		btnsinaweibofacebookLogin = (Button) dialog
				.findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
						"gaeasinaweibofacebooklogin"));
		btnqqweibogoogleLogin = (Button) dialog.findViewById(DalleRioRhelperUtil
				.getIdResIDByName(context, "gaeaqqweibogooglelogin"));
		btnTwitterLogin = (Button) dialog.findViewById(DalleRioRhelperUtil
				.getIdResIDByName(context, "gaeatwitterlogin"));

		image_logo2 = (ImageView) dialog.findViewById(DalleRioRhelperUtil
				.getIdResIDByName(context, "root2_logo"));
		btnUserLogin = (Button) dialog.findViewById(DalleRioRhelperUtil
				.getIdResIDByName(context, "gaealogin"));
		btnUserRegist = (Button) dialog.findViewById(DalleRioRhelperUtil
				.getIdResIDByName(context, "gaearegist"));

		// Made INVISIBLE, so it keeps its place in the layout and takes no clicks; its listener
		// opens password recovery only if it is shown again.
		View btnUserForgetPwd = dialog.findViewById(DalleRioRhelperUtil
				.getIdResIDByName(context, "gaeaforgetpwd"));
		// 忘记密码功能不展示
		btnUserForgetPwd.setVisibility(View.INVISIBLE);
		// The context must be an Activity for this cast when the listener runs.
		btnUserForgetPwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new DalleRioGaeaMissPasswordObject((Activity) context,
						gaealoginCenterListener).show();
			}
		});
		// These lookups must follow setContentView, and must come before initPopuWindow, which
		// uses parent, gaeatextView and EditTextImage.
		parent = (RelativeLayout) dialog.findViewById(DalleRioRhelperUtil
				.getIdResIDByName(context, "parent"));
		gaeatextView = (TextView) dialog.findViewById(DalleRioRhelperUtil
				.getIdResIDByName(context, "gaeaTwiceEditTextInput"));

		EditTextImage = (ImageView) dialog.findViewById(DalleRioRhelperUtil
				.getIdResIDByName(context, "editTextImage"));
		// Final so the dismiss and click listeners below can swap its arrow image.
		final Button gaeabtnpull = (Button) dialog.findViewById(DalleRioRhelperUtil.getIdResIDByName(context, "gaeabtnpull"));

		// Outside zh-cn this button starts a Facebook login.
		btnsinaweibofacebookLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On zh-cn no login starts, so the spinner is shown only when the login
				// starts.

				if (DalleRio.LANG.equals("zh-cn")) {
					return;
				} else {
					DalleRio.mSpinner.show();
					// 跳转到 用 facebook 账号 登录游戏
					DalleRioGaeaBtnFacebook.DalleRioGaeabtnfacebook(context,
							gaealoginCenterListener);
				}
			}

		});

		// Outside zh-cn this button starts a Google+ login; in zh-cn it does nothing.
		btnqqweibogoogleLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DalleRio.LANG.equals("zh-cn")) {
					return;
				} else {
					DalleRio.mSpinner.show();
					// 跳转到 google plus 账号 登录游戏
					DalleRioGaeaBtnGooglePlus.DalleRioGaeabtngoogleplus(context,
							gaealoginCenterListener);
				}
			}
		});

		// No language check here; under zh-tw and zh-cn this button is made invisible below, so it
		// cannot be clicked.
		btnTwitterLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DalleRio.mSpinner.show();
				DalleRioGaeaBtnTwitter.dalleRioGaeabtntwitter(context,
						gaealoginCenterListener);
			}

		});

		// 语言项
		if (DalleRio.LANG.equals("ko-kr")) {// root按钮,判断语言项,
			// ko-kr also skins the separate bind button and keeps Twitter visible.
			btnUserLogin.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_ko_kr_login_selector"));
			btnUserRegist.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_ko_kr_regist_selector"));
			btnUserBind.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_ko_kr_fastlogin_or_bind_selector"));
			btnTwitterLogin
					.setBackgroundResource(DalleRioRhelperUtil
							.getDrawableResIDByName(context,
									"com_dallerio_twitter_selector"));
			btnsinaweibofacebookLogin
					.setBackgroundResource(DalleRioRhelperUtil
							.getDrawableResIDByName(context,
									"com_dallerio_facebook_selector"));
			btnqqweibogoogleLogin
					.setBackgroundResource(DalleRioRhelperUtil
							.getDrawableResIDByName(context,
									"com_dallerio_googleplus_selector"));
			image_logo2.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_ko_kr_logo"));
		}

		else if (DalleRio.LANG.equals("zh-tw")) {
			// zh-tw hides Twitter and uses its own login, register and bind skins.
			btnUserLogin.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_tw_login_selector"));
			btnUserRegist.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_tw_register_selector"));
			btnUserBind.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_tw_fastlogin_or_bind_selector"));
			btnTwitterLogin.setVisibility(View.INVISIBLE);
			btnsinaweibofacebookLogin
					.setBackgroundResource(DalleRioRhelperUtil
							.getDrawableResIDByName(context,
									"com_dallerio_facebook_selector"));
			btnqqweibogoogleLogin
					.setBackgroundResource(DalleRioRhelperUtil
							.getDrawableResIDByName(context,
									"com_dallerio_googleplus_selector"));
			image_logo2.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context, "com_dallerio_tw_logo"));
		}

		else if (DalleRio.LANG.equals("zh-cn")) { // "zh-cn"中国语言时

			// zh-cn uses the shared skins with Sina Weibo and QQ Weibo images and hides Twitter;
			// the bind button keeps its layout skin.
			btnUserLogin.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_login_selector_comm"));
			btnUserRegist.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_regist_selector_comm"));
			btnsinaweibofacebookLogin
					.setBackgroundResource(DalleRioRhelperUtil
							.getDrawableResIDByName(context,
									"com_dallerio_sinaweibo_selector"));
			btnqqweibogoogleLogin
					.setBackgroundResource(DalleRioRhelperUtil
							.getDrawableResIDByName(context,
									"com_dallerio_qqweibo_selector"));
			btnTwitterLogin.setVisibility(View.INVISIBLE);
			image_logo2.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_dallerio_comm_logo"));// 中国语言 统一使用
																// dallerio 的
																// logo
		} else if (DalleRio.LANG.equals("ja-jp")) { // "ja-jp"日本语言时
			btnUserLogin.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_login_selector_comm"));
			btnUserRegist.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_regist_selector_comm"));
			btnTwitterLogin
					.setBackgroundResource(DalleRioRhelperUtil
							.getDrawableResIDByName(context,
									"com_dallerio_twitter_selector_comm"));
			btnsinaweibofacebookLogin
					.setBackgroundResource(DalleRioRhelperUtil
							.getDrawableResIDByName(context,
									"com_dallerio_facebook_selector_comm"));
			btnqqweibogoogleLogin
					.setBackgroundResource(DalleRioRhelperUtil
							.getDrawableResIDByName(context,
									"com_dallerio_googleplus_selector_comm"));
			image_logo2.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_dallerio_comm_logo"));// 日本语言 统一使用
																// dallerio 的
																// logo
		} else if (!DalleRio.LANG.equals("zh-cn")
				&& !DalleRio.LANG.equals("zh-tw")
				&& !DalleRio.LANG.equals("ko-kr")
				&& !DalleRio.LANG.equals("ja-jp")) {// 东南亚语言时
			// Every other language lands here; for example "vi" gets the southeast skins but no
			// logo.
			btnUserLogin.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_southeast_login_selector"));
			btnUserRegist.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_southeast_regist_selector"));
			btnUserBind.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_southeast_fastlogin_or_bind_selector"));
			btnsinaweibofacebookLogin
					.setBackgroundResource(DalleRioRhelperUtil
							.getDrawableResIDByName(context,
									"com_dallerio_facebook_selector"));
			btnqqweibogoogleLogin
					.setBackgroundResource(DalleRioRhelperUtil
							.getDrawableResIDByName(context,
									"com_dallerio_googleplus_selector"));
			btnTwitterLogin.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_twitter_selector"));

			// vi 时不设置 logo
			if (!DalleRio.LANG.equals("vi")) {
				image_logo2.setBackgroundResource(DalleRioRhelperUtil
						.getDrawableResIDByName(context,
								"com_dallerio_southeast_logo"));
			}
		}

		// Sets the localised login and register texts after the skins.
		DalleRioGaeaLanguageManage.DalleRioLanguageManageLogin(context,
				btnUserLogin);
		DalleRioGaeaLanguageManage.DalleRioLanguageManageRegist(context,
				btnUserRegist);
		int x = 10;
		int y = 12;
		// Padding in pixels: left 10, top 12, right 0, bottom 8.
		gaeatextView.setPadding(x, y, 0, 8);

		// The two counts choose where the shown account comes from: yiexist counts the last-login
		// table and yiexist1 the saved-accounts table.
		Cursor select_account = DalleRio.db.select_gaeaaccount();
		Cursor select_gaeaaccountTwiceCursor = DalleRio.db

		.select_gaeaaccountTwice_Cursor();
		DalleRioLogUtil
				.i(TAG, "editText中数据：" + select_gaeaaccountTwiceCursor.getCount());
		DalleRioLogUtil.i(TAG, "下拉列表中数据：" + select_account.getCount());
		// Both counts stay 0 when a cursor is null, and each cursor is closed right after it is
		// counted.
		int yiexist1 = 0;
		if (select_account != null) {
			yiexist1 = select_account.getCount();
			select_account.close();
		}
		int yiexist = 0;
		if (select_gaeaaccountTwiceCursor != null) {
			yiexist = select_gaeaaccountTwiceCursor.getCount();
			select_gaeaaccountTwiceCursor.close();
		}

		DalleRioLogUtil.i(TAG, "editText中数据数量：" + yiexist);
		DalleRioLogUtil.i(TAG, "下拉列表中数据数量：" + yiexist1);
		// Default register listener; the fill below may replace it through setRegistClickListener
		// or setBindClickListener.
		btnUserRegist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only ko-kr uses the registration flow with an agreement.
				if ("ko-kr".equals(DalleRio.LANG)) {
					// 韩国注册需要同意协议
					DalleRioGaeaRegist.dalleRioGaeaRegist(context,
							DalleRioGaeaLoginCenter.igaeaLoginCenterListener);
				} else {
					DalleRioGaeaRegist.dalleRioGaeaRegistNoAgreement(context,
							DalleRioGaeaLoginCenter.igaeaLoginCenterListener);
				}

			}
		});

		// 这里做首页，上次游戏登陆，其它方式登陆，等信息的刷新。

		if (yiexist != 0)

		{
			// Runs when the last-login table has rows; a failure is passed to
			// DalleRioExceptionUtil and leaves the fields as far as they were filled.
			try {
				// A fresh cursor is needed because the counting cursor above is already closed.
				Cursor select_gaeaaccountTwice_Cursor = DalleRio.db

				.select_gaeaaccountTwice_Cursor();
				// Each row overwrites the shown fields, so with two rows the second row's nick is
				// the one displayed.
				for (int i = 0; i < select_gaeaaccountTwice_Cursor.getCount(); i++) {
					while (select_gaeaaccountTwice_Cursor.moveToNext()) {
						int type_column = select_gaeaaccountTwice_Cursor
								.getColumnIndex("type");
						int nick_column = select_gaeaaccountTwice_Cursor
								.getColumnIndex("nick");
						int account_column = select_gaeaaccountTwice_Cursor
								.getColumnIndex("account");
						int pwd_column = select_gaeaaccountTwice_Cursor
								.getColumnIndex("pwd");
						int user_id_column = select_gaeaaccountTwice_Cursor
								.getColumnIndex("user_id");
						String type = select_gaeaaccountTwice_Cursor
								.getString(type_column);
						String nick = select_gaeaaccountTwice_Cursor
								.getString(nick_column);
						String account = select_gaeaaccountTwice_Cursor
								.getString(account_column);
						String pwd = select_gaeaaccountTwice_Cursor
								.getString(pwd_column);
						editText_userid = select_gaeaaccountTwice_Cursor
								.getString(user_id_column);
						Log.d(TAG, "edittext:" + type);
						Log.d(TAG, "edittext:" + nick);
						Log.d(TAG, "edittext:" + account);
						Log.d(TAG, "edittext:" + editText_userid);

						if (type.equals("guest")) {
							gaeatextView.setTextColor(Color.RED);
						} else {
							gaeatextView.setTextColor(Color.BLACK);
						}
						// Shows the nick, which the login handler later reads as the account name.
						gaeatextView.setText(nick);
						// Same icon order as in the handler: language icon first, then any
						// social-type icon on top.
						if (DalleRio.LANG.equals("zh-cn")) {
							EditTextImage.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_gaeacngame_icon"));
						}
						if (DalleRio.LANG.equals("zh-tw")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(context,
													"com_dallerio_tw_icon"));
						}
						if (DalleRio.LANG.equals("vi")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(context,
													"com_dallerio_gaea_vi_icon"));
						}
						if (DalleRio.LANG.equals("ko-kr")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(context,
													"com_dallerio_ko_kr_icon"));
						}
						if (DalleRio.LANG.equals("ja-jp")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(context,
													"com_dallerio_ko_kr_icon"));// 日本语言包统一使用
																				// 韩国
																				// logo
						} else if (!DalleRio.LANG.equals("zh-cn")
								&& !DalleRio.LANG.equals("zh-tw")
								&& !DalleRio.LANG.equals("vi")
								&& !DalleRio.LANG.equals("ko-kr")) {

							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(context,
													"com_dallerio_southeast_icon"));
						}
						if (type.equals("sinaweibo")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(context,
													"com_dallerio_sinaweibo_icon"));
						}
						if (type.equals("qqweibo")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(context,
													"com_dallerio_qqweibo_icon"));
						}
						if (type.equals("facebook")) {
							if (DalleRio.LANG.equals("zh-tw")) {
								EditTextImage
										.setBackgroundResource(DalleRioRhelperUtil
												.getDrawableResIDByName(
														context,
														"com_dallerio_tw_facebook_head"));
							} else {
								EditTextImage
										.setBackgroundResource(DalleRioRhelperUtil
												.getDrawableResIDByName(
														context,
														"com_dallerio_facebook_icon"));
							}
						}
						if (type.equals("twitter")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(context,
													"com_dallerio_twitter_icon"));
						}
						if (type.equals("googleplus")) {
							if (DalleRio.LANG.equals("zh-tw")) {
								EditTextImage
										.setBackgroundResource(DalleRioRhelperUtil
												.getDrawableResIDByName(
														context,
														"com_dallerio_tw_googleplus_head"));
							} else {
								EditTextImage
										.setBackgroundResource(DalleRioRhelperUtil
												.getDrawableResIDByName(
														context,
														"com_dallerio_google_icon"));
							}
						}
						// Decides whether the shared button acts as bind (guest) or register (any
						// other type).
						if (type.equals("guest") && !type.equals(null)) {
							setBindClickListener();

						} else {
							setRegistClickListener();

						}
						// These values stay from any earlier call when both tables are empty,
						// because neither branch runs then.
						person_type = type;
						person_name = account;
						person_nick = nick;
						person_pwd = pwd;
						DalleRioLogUtil.i(TAG, "进入1");
						DalleRioLogUtil.i(TAG, "person_type:" + person_type);
					}

				}
				select_gaeaaccountTwice_Cursor.close();
			} catch (Exception e) {
				DalleRioExceptionUtil.handle(e);
			}
		} else if (yiexist == 0 && yiexist1 != 0) {
			// Fallback for an empty last-login table: the saved-accounts rows fill the fields the
			// same way, and the last row wins.
			try {
				Cursor select_gaeaaccount2_Cursor = DalleRio.db
						.select_gaeaaccount();

				for (int i = 0; i < select_gaeaaccount2_Cursor.getCount(); i++) {
					while (select_gaeaaccount2_Cursor.moveToNext()) {
						int type_column = select_gaeaaccount2_Cursor
								.getColumnIndex("type");
						int nick_column = select_gaeaaccount2_Cursor
								.getColumnIndex("nick");
						int account_column = select_gaeaaccount2_Cursor
								.getColumnIndex("account");
						int pwd_column = select_gaeaaccount2_Cursor
								.getColumnIndex("pwd");
						int user_id_column = select_gaeaaccount2_Cursor
								.getColumnIndex("user_id");
						String type = select_gaeaaccount2_Cursor
								.getString(type_column);
						String nick = select_gaeaaccount2_Cursor
								.getString(nick_column);
						String account = select_gaeaaccount2_Cursor
								.getString(account_column);
						String pwd = select_gaeaaccount2_Cursor
								.getString(pwd_column);
						editText_userid = select_gaeaaccount2_Cursor
								.getString(user_id_column);
						Log.d(TAG, "输入框中没有数据，现在从下拉列表数据表中取数据");
						Log.d(TAG, "edittext:" + type);
						Log.d(TAG, "edittext:" + nick);
						Log.d(TAG, "edittext:" + account);
						Log.d(TAG, "edittext:" + editText_userid);
						if (type.equals("guest")) {
							gaeatextView.setTextColor(Color.RED);
						} else {
							gaeatextView.setTextColor(Color.BLACK);
						}
						// As in the first branch, the nick is shown and later read as the account.
						gaeatextView.setText(nick);
						if (DalleRio.LANG.equals("zh-cn")) {
							EditTextImage.setBackgroundResource(DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_gaeacngame_icon"));
						}
						if (DalleRio.LANG.equals("zh-tw")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(context,
													"com_dallerio_tw_icon"));
						}
						if (DalleRio.LANG.equals("vi")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(context,
													"com_dallerio_gaea_vi_icon"));
						}
						if (DalleRio.LANG.equals("ko-kr")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(context,
													"com_dallerio_ko_kr_icon"));
						}
						if (DalleRio.LANG.equals("ja-jp")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(context,
													"com_dallerio_ko_kr_icon"));// 日本语言包统一使用
																				// 韩国
																				// logo
						} else if (!DalleRio.LANG.equals("zh-cn")
								&& !DalleRio.LANG.equals("zh-tw")
								&& !DalleRio.LANG.equals("vi")
								&& !DalleRio.LANG.equals("ko-kr")) {

							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(context,
													"com_dallerio_southeast_icon"));
						}
						if (type.equals("sinaweibo")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(context,
													"com_dallerio_sinaweibo_icon"));
						}
						if (type.equals("qqweibo")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(context,
													"com_dallerio_qqweibo_icon"));
						}
						if (type.equals("facebook")) {
							if (DalleRio.LANG.equals("zh-tw")) {
								EditTextImage
										.setBackgroundResource(DalleRioRhelperUtil
												.getDrawableResIDByName(
														context,
														"com_dallerio_tw_facebook_head"));
							} else {
								EditTextImage
										.setBackgroundResource(DalleRioRhelperUtil
												.getDrawableResIDByName(
														context,
														"com_dallerio_facebook_icon"));
							}
						}
						if (type.equals("twitter")) {
							EditTextImage
									.setBackgroundResource(DalleRioRhelperUtil
											.getDrawableResIDByName(context,
													"com_dallerio_twitter_icon"));
						}
						if (type.equals("googleplus")) {
							if (DalleRio.LANG.equals("zh-tw")) {
								EditTextImage
										.setBackgroundResource(DalleRioRhelperUtil
												.getDrawableResIDByName(
														context,
														"com_dallerio_tw_googleplus_head"));
							} else {
								EditTextImage
										.setBackgroundResource(DalleRioRhelperUtil
												.getDrawableResIDByName(
														context,
														"com_dallerio_google_icon"));
							}
						}
						if (type.equals("guest") && !type.equals(null)) {
							setBindClickListener();

						} else {
							setRegistClickListener();

						}
						person_type = type;
						person_name = account;
						person_nick = nick;
						person_pwd = pwd;
						DalleRioLogUtil.i(TAG, "进入2");
						DalleRioLogUtil.i(TAG, "person_type:" + person_type);
					}

				}
				select_gaeaaccount2_Cursor.close();
			} catch (Exception e) {
				DalleRioExceptionUtil.handle(e);
			}
		}

		// Initial down arrow; ja-jp and zh-cn share the common image, zh-tw has its own, all
		// others the default.
		if (DalleRio.LANG.equals("zh-tw")) {
			gaeabtnpull.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_tw_downpull"));
		} else if ("ja-jp".equals(DalleRio.LANG)) {
			gaeabtnpull.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_downpull_comm"));
		} else if ("zh-cn".equals(DalleRio.LANG)) {
			gaeabtnpull.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context,
							"com_dallerio_downpull_comm"));
		} else {
			gaeabtnpull.setBackgroundResource(DalleRioRhelperUtil
					.getDrawableResIDByName(context, "com_dallerio_downpull"));
		}

		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		// The context must be an Activity; the dialog is not shown while it is finishing.
		if(!((Activity)context).isFinishing()){
			dialog.show();
		}
		

		// Must come after the view lookups, because the popup measures parent and its handler
		// writes to the bound views.
		initPopuWindow(context);

		// Registered after initPopuWindow so selectPopupWindow exists; this is the only place flag
		// is reset.
		selectPopupWindow.setOnDismissListener(new OnDismissListener() {
			// 收起下拉列表时恢复向下的箭头
			public void onDismiss() {
				if (DalleRio.LANG.equals("zh-tw")) {
					gaeabtnpull.setBackgroundResource(DalleRioRhelperUtil
							.getDrawableResIDByName(context,
									"com_dallerio_tw_downpull"));
				} else if ("ja-jp".equals(DalleRio.LANG)) {
					gaeabtnpull.setBackgroundResource(DalleRioRhelperUtil
							.getDrawableResIDByName(context,
									"com_dallerio_downpull_comm"));
				} else if ("zh-cn".equals(DalleRio.LANG)) {
					gaeabtnpull.setBackgroundResource(DalleRioRhelperUtil
							.getDrawableResIDByName(context,
									"com_dallerio_downpull_comm"));
				} else {
					gaeabtnpull.setBackgroundResource(DalleRioRhelperUtil
							.getDrawableResIDByName(context,
									"com_dallerio_downpull"));
				}

				// Closes the popup and clears flag so the next click can reopen the list.
				selectPopupWindow.dismiss();
				flag = false;
			}
		});

		// Opens the list with an up arrow when it is closed; while it is open, flag makes this
		// click do nothing.
		gaeabtnpull.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DalleRioLogUtil.i(TAG, "v.getId()");
				DalleRioLogUtil.i(TAG, v.getId() + "");
				DalleRioLogUtil.i(TAG, "down:" + DalleRioRhelperUtil
						.getDrawableResIDByName(context,
								"com_dallerio_downpull"));
				DalleRioLogUtil.i(TAG, "up:" + DalleRioRhelperUtil
						.getDrawableResIDByName(context, "com_dallerio_uppull"));

				if (flag == false) {
					DalleRioLogUtil.i(TAG, "此时向上");
					// 箭头向上

					if ("ja-jp".equals(DalleRio.LANG)) {
						gaeabtnpull
								.setBackgroundResource(DalleRioRhelperUtil
										.getDrawableResIDByName(context,
												"com_dallerio_uppull_comm"));
					} else if ("zh-cn".equals(DalleRio.LANG)) {
						gaeabtnpull
								.setBackgroundResource(DalleRioRhelperUtil
										.getDrawableResIDByName(context,
												"com_dallerio_uppull_comm"));
					} else if (DalleRio.LANG.equals("zh-tw")) {
						gaeabtnpull.setBackgroundResource(DalleRioRhelperUtil
								.getDrawableResIDByName(context,
										"com_dallerio_tw_uppull"));
					} else {
						gaeabtnpull.setBackgroundResource(DalleRioRhelperUtil
								.getDrawableResIDByName(context,
										"com_dallerio_uppull"));
					}

					// Offsets (-1, 3) from parent, slightly different from the (0, 5) used when
					// parent itself is clicked.
					selectPopupWindow.showAsDropDown(parent, -1, 3);
					flag = true;
				}
			}
		});
		// Clicking the account row opens the same drop-down as the arrow button.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DalleRioLogUtil.i(TAG, "v.getId()");
				DalleRioLogUtil.i(TAG, v.getId() + "");
				DalleRioLogUtil.i(TAG, "down:" + DalleRioRhelperUtil
						.getDrawableResIDByName(context,
								"com_dallerio_downpull"));
				DalleRioLogUtil.i(TAG, "up:" + DalleRioRhelperUtil
						.getDrawableResIDByName(context, "com_dallerio_uppull"));

				if (flag == false) {
					DalleRioLogUtil.i(TAG, "此时向上");
					// 箭头向上

					if (DalleRio.LANG.equals("zh-tw")) {
						gaeabtnpull.setBackgroundResource(DalleRioRhelperUtil
								.getDrawableResIDByName(context,
										"com_dallerio_tw_uppull"));
					} else if ("ja-jp".equals(DalleRio.LANG)) {
						gaeabtnpull
								.setBackgroundResource(DalleRioRhelperUtil
										.getDrawableResIDByName(context,
												"com_dallerio_uppull_comm"));
					} else if ("zh-cn".equals(DalleRio.LANG)) {
						gaeabtnpull
								.setBackgroundResource(DalleRioRhelperUtil
										.getDrawableResIDByName(context,
												"com_dallerio_uppull_comm"));
					} else {
						gaeabtnpull.setBackgroundResource(DalleRioRhelperUtil
								.getDrawableResIDByName(context,
										"com_dallerio_uppull"));
					}

					selectPopupWindow.showAsDropDown(parent, 0, 5);
					flag = true;
				}
			}
		});

		LayoutInflater miniLayout = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);

		View miniView = miniLayout.inflate(DalleRioRhelperUtil
				.getLayoutResIDByName(context,
						"com_dallerio_skinlayout_login"), null);

		PopupWindow miniWindow = new PopupWindow(miniView,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT, true);

		miniWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		miniWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// Login uses the shown account and either the typed password or the stored one.
		btnUserLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				DalleRioLogUtil.i("btn_userlogin", "正点了");
				Map<String, String> map = DalleRioApidUtil.getAlertWhealth();
				DalleRioLogUtil.i("打印语言项：", DalleRio.LANG);

				// Styled by name from loginContext's resources and handed to LoginUtil.
				final Dialog alertDialog = new Dialog(context,
						loginContext
								.getResources()
								.getIdentifier("dialog_common", "style",
										loginContext.getPackageName()));

				// 登录的第一步

				// 获取用户输入的用户名和密码
				final String accountsss = gaeatextView.getText().toString();
				// A password typed elsewhere is carried as the icon's content description; with
				// none set it becomes "".
				final String pwdsss = EditTextImage.getContentDescription() == null ? ""
						: EditTextImage.getContentDescription().toString();

				DalleRioLogUtil.i(TAG, "输出普通模式的用户密码");
				DalleRioLogUtil.i(TAG, "帐号：" + accountsss);
				DalleRioLogUtil.i(TAG, "用户注册信息：" + map);
				// Without a typed password, the stored password is looked up by account name.
				if (pwdsss == null || "".equals(pwdsss)) {
					DalleRioLogUtil.i(TAG, "此登录是的用户名密码是从数据库中取出的");

					// If no row matches, the cursor is closed below and nothing else happens: no
					// spinner and no login request.
					Cursor select_accountquery_Cursor = DalleRio.db
							.select_accountquery_Cursor(accountsss);

					String pwddd;
					// Only the first matching row is used; the return below ends the handler after
					// it.
					for (int i = 0; i < select_accountquery_Cursor.getCount(); i++) {
						while (select_accountquery_Cursor.moveToNext()) {
							int pwdindex = select_accountquery_Cursor
									.getColumnIndex("pwd");
							pwddd = select_accountquery_Cursor
									.getString(pwdindex);

							// The fourth argument to LoginUtil is the encrypted account name, not
							// the password.
							String ec_pwd = EditPasswordUtil.encrypt(accountsss);
							// Closed here because the return skips the close after the loops.
							select_accountquery_Cursor.close();

							// 跳转到主页面
							DalleRio.mSpinner.show();// 封装的加载
							LoginUtil.gaeagameloginauthentication(context,
									alertDialog, accountsss, pwddd, ec_pwd,
									gaealoginCenterListener, loginContext);
							return;
						}
					}
					select_accountquery_Cursor.close();

				} else {

					// 跳转到主页面，gaeagame帐号，输入用户密码登录
					DalleRio.mSpinner.show();// 封装的加载
					// The typed password is passed both as the password and as the fourth
					// argument.
					LoginUtil.gaeagameloginauthentication(context, alertDialog,
							accountsss, pwdsss, pwdsss,
							gaealoginCenterListener, loginContext);

				}

			}

		});

	}

	/**
	 * Turns the bind field into a visible bind button; outside ko-kr this is the register button,
	 * so it replaces that button's text and listener.
	 */
	static void setBindClickListener() {
		btnUserBind.setVisibility(View.VISIBLE);
		// Sets the localised bind text on the button.
		DalleRioGaeaLanguageManage.DalleRioLanguageManageBindAccount(
				loginContext, btnUserBind);
		btnUserBind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click calls DalleRioGaeaBindAccount.DalleRioGaeaBindAccount and then the
				// language-specific bind call below, both with person_pwd as it is at click time.
				DalleRioGaeaBindAccount.DalleRioGaeaBindAccount(loginContext,
						DalleRioGaeaLoginCenter.igaeaLoginCenterListener,
						person_pwd);
				// ko-kr binds through the flow with an agreement; all others through the one
				// without.
				if ("ko-kr".equals(DalleRio.LANG)) {
					DalleRioGaeaBindAccount.dalleRioGaeaBind(loginContext,
							DalleRioGaeaLoginCenter.igaeaLoginCenterListener,
							person_pwd);
				} else {
					DalleRioGaeaBindAccount.dalleRioGaeaBindNoAgreement(
							loginContext,
							DalleRioGaeaLoginCenter.igaeaLoginCenterListener,
							person_pwd);
				}

			}

		});
	}

	/**
	 * Sets the register text and listener; under ko-kr it also hides the separate bind button,
	 * while elsewhere the bind field is this same button.
	 */
	static void setRegistClickListener() {
		// 若为注册类型则注册按钮显示注册
		DalleRioGaeaLanguageManage.DalleRioLanguageManageRegist(loginContext,
				btnUserRegist);
		// 韩国时隐藏绑定按钮
		if ("ko-kr".equals(DalleRio.LANG)) {
			// Outside ko-kr the bind field's visibility is left unchanged.
			btnUserBind.setVisibility(View.INVISIBLE);
		}
		// Replaces any bind listener on the same button outside ko-kr; the flows receive
		// loginContext and the shared DalleRioGaeaLoginCenter listener.
		btnUserRegist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("ko-kr".equals(DalleRio.LANG)) {
					DalleRioGaeaRegist.dalleRioGaeaRegist(loginContext,
							DalleRioGaeaLoginCenter.igaeaLoginCenterListener);
				} else {
					DalleRioGaeaRegist.dalleRioGaeaRegistNoAgreement(
							loginContext,
							DalleRioGaeaLoginCenter.igaeaLoginCenterListener);
				}
			}

		});
	}

}
