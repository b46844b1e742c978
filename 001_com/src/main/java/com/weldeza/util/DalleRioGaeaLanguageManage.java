/*
 * Turns the process-wide DalleRio.languageCode into localized text for the login and registration
 * forms, the version-update and account notices, the floating menu, the verification-code alert
 * and the customer-service screens. Each lookup is one if/else chain. The chain picks a resource
 * name, turns it into an id with DalleRioRhelperUtil.getStringResIDByName, and then either reads
 * the text through Context.getString or passes the id to a Button, which labels itself. Callers
 * must set a non-null language code before calling; the Facebook and home labels do not need even
 * that. Only the other-login and customer-service lookups check the result for empty text and
 * substitute a fallback.
 */
package com.weldeza.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;

/**
 * All methods are static and keep no state. Each call reads DalleRio.languageCode at that moment
 * and turns it into a string resource name. The recognised codes are "zh-cn", "zh-tw", "ja-JP",
 * "vi", "id", "en", "en-sea", "th", "zh-sg" and "ko-KR". Matching uses String.equals, so it is
 * exact and case-sensitive: "ja-jp" or "EN" fall through to the zh_other_ resources. A resource
 * name is the code lowercased with '-' turned into '_', followed by a key. For example, "ko-KR"
 * with key com_dallerio_login gives ko_kr_com_dallerio_login. "en-sea" is the one exception and
 * shares the en_ prefix. Adding a language means adding a branch to every method and a resource
 * for every key. The order of the branches differs from method to method. That has no effect,
 * because the codes are distinct strings and at most one branch can match.
 */
public class DalleRioGaeaLanguageManage {

	/**
	 * Sets the submit button text from key com_dallerio_login_submit. For example, "zh-tw"
	 * resolves to zh_tw_com_dallerio_login_submit. It returns nothing; the text is written
	 * straight into the Button.
	 */
	public static void DalleRioLanguageManageSubmit(Context mContext,
			Button button) {

		// languageCode is dereferenced before anything else, so a null DalleRio.languageCode
		// throws NullPointerException here. The same happens in every method below except the
		// Facebook and home labels. The code is read when the method runs, so a later change
		// affects only text fetched afterwards. Buttons that were already labelled keep their old
		// text.
		if (DalleRio.languageCode.equals("zh-cn")) {
			// Button.setText(int) is the resource-id overload. The Button turns the id into text
			// through its own Context's resources, so mContext is used here only to turn the name
			// into an id. Passing the id rather than a String means this method never calls
			// getString itself.
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_cn_com_dallerio_login_submit"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			// Each else-if reads DalleRio.languageCode again instead of a local copy. If the field
			// changes between two tests, the chain can end on a branch that matches neither value.
			// For example, if the code changes from "th" to "zh-cn" after the zh-cn test has
			// already failed, the th test fails too, and the button gets
			// zh_other_com_dallerio_login_submit.
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_tw_com_dallerio_login_submit"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			// The test keeps the capital "JP", but the resource prefix is the lower-case ja_jp. A
			// new Japanese key must therefore be named ja_jp_..., even though the code that
			// selects it is written "ja-JP".
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"ja_jp_com_dallerio_login_submit"));
		} else if (DalleRio.languageCode.equals("vi")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"vi_com_dallerio_login_submit"));
		} else if (DalleRio.languageCode.equals("id")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"id_com_dallerio_login_submit"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			// Both English codes enter one branch through ||, so they always get the same label.
			// No lookup in this class uses an en_sea_ prefix.
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"en_com_dallerio_login_submit"));
		} else if (DalleRio.languageCode.equals("th")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"th_com_dallerio_login_submit"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_sg_com_dallerio_login_submit"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			// The region part is upper-case in the test ("ko-KR") and lower-case in the name
			// (ko_kr_com_dallerio_login_submit). Codes such as "ko-kr" or plain "ko" do not match
			// this branch.
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"ko_kr_com_dallerio_login_submit"));
		}else {
			// Every string outside the ten codes reaches this branch. That includes "" and
			// regional forms such as "zh-CN" or "en-US", which differ from the tested strings by
			// case or by suffix. All of them get zh_other_com_dallerio_login_submit.
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_other_com_dallerio_login_submit"));
		}
	}
	
	/**
	 * Sets the fast-login button text from key com_dallerio_fastlogin. For example, "th" resolves
	 * to th_com_dallerio_fastlogin.
	 */
	public static void DalleRioLanguageManageFastLogin(Context mContext,
			Button button) {

		// This method uses the same ten codes and the same fallback as the submit setter; only the
		// key com_dallerio_fastlogin differs. A language added to the submit setter must also be
		// added here, or this button keeps showing the zh_other_ text for it.
		if (DalleRio.languageCode.equals("zh-cn")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_cn_com_dallerio_fastlogin"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"ja_jp_com_dallerio_fastlogin"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_tw_com_dallerio_fastlogin"));
		} else if (DalleRio.languageCode.equals("vi")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"vi_com_dallerio_fastlogin"));
		} else if (DalleRio.languageCode.equals("id")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"id_com_dallerio_fastlogin"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"en_com_dallerio_fastlogin"));
		} else if (DalleRio.languageCode.equals("th")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"th_com_dallerio_fastlogin"));
		}  else if(DalleRio.languageCode.equals("zh-sg")){
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_sg_com_dallerio_fastlogin"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"ko_kr_com_dallerio_fastlogin"));
		}else {
			// A code such as "id-ID" fails the plain "id" test above, because equals compares the
			// whole string. It ends here with zh_other_com_dallerio_fastlogin.
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_other_com_dallerio_fastlogin"));
		}
	}

	/**
	 * Sets the login button text from key com_dallerio_login. This chain differs from the submit
	 * chain only in the order in which codes are tested.
	 */
	public static void DalleRioLanguageManageLogin(Context mContext,
			Button button) {

		// For "zh-sg", eight equals tests fail before the branch for zh_sg_com_dallerio_login
		// matches. An unknown code runs all ten tests before it reaches the else. Either way, a
		// call costs only a handful of string comparisons.
		if (DalleRio.languageCode.equals("zh-cn")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_cn_com_dallerio_login"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"ja_jp_com_dallerio_login"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_tw_com_dallerio_login"));
		} else if (DalleRio.languageCode.equals("vi")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"vi_com_dallerio_login"));
		} else if (DalleRio.languageCode.equals("id")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"id_com_dallerio_login"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"en_com_dallerio_login"));
		} else if (DalleRio.languageCode.equals("th")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"th_com_dallerio_login"));
		}  else if(DalleRio.languageCode.equals("zh-sg")){
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_sg_com_dallerio_login"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"ko_kr_com_dallerio_login"));
		}else {
			// An unknown code lands here after all ten equals tests have failed, and the button
			// gets zh_other_com_dallerio_login.
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_other_com_dallerio_login"));
		}
	}

	/**
	 * Sets the registration button text from key com_dallerio_regist. For example, "zh-sg"
	 * resolves to zh_sg_com_dallerio_regist.
	 */
	public static void DalleRioLanguageManageRegist(Context mContext,
			Button button) {

		// In this chain "ja-JP" matches only after nine failed tests (zh-cn, zh-tw, vi, id, en,
		// en-sea, th, zh-sg, ko-KR). "zh-cn" still matches on the first test and gets
		// zh_cn_com_dallerio_regist.
		if (DalleRio.languageCode.equals("zh-cn")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_cn_com_dallerio_regist"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_tw_com_dallerio_regist"));
		} else if (DalleRio.languageCode.equals("vi")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"vi_com_dallerio_regist"));
		} else if (DalleRio.languageCode.equals("id")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"id_com_dallerio_regist"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"en_com_dallerio_regist"));
		} else if (DalleRio.languageCode.equals("th")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"th_com_dallerio_regist"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_sg_com_dallerio_regist"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"ko_kr_com_dallerio_regist"));
		}else if(DalleRio.languageCode.equals("ja-JP")){
			// ja-JP is tested last here, while several other methods test it second or third.
			// Moving it does not change results. Dropping it would send Japanese to
			// zh_other_com_dallerio_regist.
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"ja_jp_com_dallerio_regist"));
		}
		
		else {
			// Lower-case "ko-kr" or "ja-jp" fail their case-sensitive tests and reach this branch.
			// They show zh_other_com_dallerio_regist instead of the Korean or Japanese text.
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_other_com_dallerio_regist"));
		}
	}

	/**
	 * Text shown when the account name is empty, key com_dallerio_name_is_null. Context.getString
	 * returns the text itself rather than an id, and throws Resources.NotFoundException for an id
	 * that names no string.
	 */
	public static String DalleRioLanguageManageAccountIsNull(Context mContext) {

		// Every path through the chain below assigns message, including the final else. The
		// returned text therefore always comes from exactly one getString call.
		String message = "";

		// For "zh-cn" the name is zh_cn_com_dallerio_name_is_null. getString returns that
		// resource's text directly, so a caller can show the String without another lookup.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "zh_cn_com_dallerio_name_is_null"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "ja_jp_com_dallerio_name_is_null"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "zh_tw_com_dallerio_name_is_null"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "vi_com_dallerio_name_is_null"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "id_com_dallerio_name_is_null"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "en_com_dallerio_name_is_null"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "th_com_dallerio_name_is_null"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "zh_sg_com_dallerio_name_is_null"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "ko_kr_com_dallerio_name_is_null"));
		}
		
		else {
			// A code outside the table, for example "zh-HK", takes
			// zh_other_com_dallerio_name_is_null.
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "zh_other_com_dallerio_name_is_null"));
		}

		// The text is returned as read. Unlike the other-login and customer-service lookups near
		// the end of the class, this method does not check for empty text, so an empty resource
		// gives an empty message.
		return message;
	}

	/**
	 * Text shown when the password and its repetition differ, key com_dallerio_pwd_isnot_same. For
	 * example, "vi" resolves to vi_com_dallerio_pwd_isnot_same.
	 */
	public static String DalleRioLanguageManageAccountPwdIsNotSame(
			Context mContext) {

		String message = "";

		// As in the name check, "en-sea" goes through the English branch and resolves to
		// en_com_dallerio_pwd_isnot_same.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "zh_cn_com_dallerio_pwd_isnot_same"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "ja_jp_com_dallerio_pwd_isnot_same"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "zh_tw_com_dallerio_pwd_isnot_same"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "vi_com_dallerio_pwd_isnot_same"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "id_com_dallerio_pwd_isnot_same"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "en_com_dallerio_pwd_isnot_same"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "th_com_dallerio_pwd_isnot_same"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "zh_sg_com_dallerio_pwd_isnot_same"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "ko_kr_com_dallerio_pwd_isnot_same"));
		}else {
			// A code such as "fr" matches none of the branches above and reads
			// zh_other_com_dallerio_pwd_isnot_same.
			message = mContext
					.getString(DalleRioRhelperUtil.getStringResIDByName(
							mContext, "zh_other_com_dallerio_pwd_isnot_same"));
		}
 
		// By this point getString has either produced the text or thrown. No method in this class
		// catches an exception, so a failed lookup reaches the caller.
		return message;
	}

	/**
	 * Hint for the account name field, key com_dallerio_input_name.
	 */
	public static String DalleRioLanguageManageInputName(Context mContext) {

		String message = "";
		// This is the only lookup in the class that logs. The entry is written on every call,
		// before the language chain runs, so it appears even when the lookup below throws.
		DalleRioLogUtil.i("info", "开始查找string");
		// The order here is zh-cn, zh-tw, ja-JP, as in the submit setter. For example, "zh-tw"
		// resolves to zh_tw_com_dallerio_input_name.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_cn_com_dallerio_input_name"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_tw_com_dallerio_input_name"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ja_jp_com_dallerio_input_name"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"vi_com_dallerio_input_name"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"id_com_dallerio_input_name"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"en_com_dallerio_input_name"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"th_com_dallerio_input_name"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_sg_com_dallerio_input_name"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ko_kr_com_dallerio_input_name"));
		}else {
			// Any code not in the table, such as "", reads zh_other_com_dallerio_input_name.
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_other_com_dallerio_input_name"));
		}

		// The hint is returned without an empty-text check, so an empty resource gives an empty
		// hint.
		return message;
	}

	/**
	 * Hint for the password field, key com_dallerio_input_pwd. For example, "id" resolves to
	 * id_com_dallerio_input_pwd.
	 */
	public static String DalleRioLanguageManageInputPwd(Context mContext) {
		String message = "";

		// The password hint uses the same table as the account-name hint. For example, "th" reads
		// th_com_dallerio_input_pwd.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_cn_com_dallerio_input_pwd"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_tw_com_dallerio_input_pwd"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ja_jp_com_dallerio_input_pwd"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"vi_com_dallerio_input_pwd"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"id_com_dallerio_input_pwd"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"en_com_dallerio_input_pwd"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"th_com_dallerio_input_pwd"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_sg_com_dallerio_input_pwd"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ko_kr_com_dallerio_input_pwd"));
		}else {
			// An unknown code reads zh_other_com_dallerio_input_pwd.
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_other_com_dallerio_input_pwd"));
		}
		return message;
	}

	/**
	 * Hint for the repeated password field, key com_dallerio_input_repwd.
	 */
	public static String DalleRioLanguageManageInputRePwd(Context mContext) {
		String message = "";

		// This method reads com_dallerio_input_repwd. It tests the same codes in the same order as
		// the password hint, so for any given code both hints come from the same language prefix.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_cn_com_dallerio_input_repwd"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_tw_com_dallerio_input_repwd"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ja_jp_com_dallerio_input_repwd"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"vi_com_dallerio_input_repwd"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"id_com_dallerio_input_repwd"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"en_com_dallerio_input_repwd"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"th_com_dallerio_input_repwd"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_sg_com_dallerio_input_repwd"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ko_kr_com_dallerio_input_repwd"));
		}else {
			// An unknown code, for example "es", reads zh_other_com_dallerio_input_repwd.
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_other_com_dallerio_input_repwd"));
		}

		return message;
	}

	/**
	 * Sets the bind-account button text from key com_dallerio_bind_account. Like the other button
	 * setters, it fails at setText if the resolved id names no string resource.
	 */
	public static void DalleRioLanguageManageBindAccount(Context mContext,
			Button button) {
		// The order here is zh-cn, zh-tw, vi, id, en, en-sea, th, zh-sg, ko-KR, ja-JP, which
		// matches the registration setter rather than the login one. For example, "vi" gives
		// vi_com_dallerio_bind_account.
		if (DalleRio.languageCode.equals("zh-cn")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_cn_com_dallerio_bind_account"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_tw_com_dallerio_bind_account"));
		} else if (DalleRio.languageCode.equals("vi")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"vi_com_dallerio_bind_account"));
		} else if (DalleRio.languageCode.equals("id")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"id_com_dallerio_bind_account"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"en_com_dallerio_bind_account"));
		} else if (DalleRio.languageCode.equals("th")) {
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"th_com_dallerio_bind_account"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_sg_com_dallerio_bind_account"));
		}
		else if(DalleRio.languageCode.equals("ko-KR")){
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"ko_kr_com_dallerio_bind_account"));
		}else if(DalleRio.languageCode.equals("ja-JP")){
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"ja_jp_com_dallerio_bind_account"));
		}
		else {
			// An unmatched code labels the button from zh_other_com_dallerio_bind_account.
			button.setText(DalleRioRhelperUtil.getStringResIDByName(mContext,
					"zh_other_com_dallerio_bind_account"));
		}

	}
	
	
	/**
	 * Version-update notice, key com_dallerio_version_update_notice. The version-update texts are
	 * fetched by separate methods. A code mapped in one of them but not another would show that
	 * part of the dialog in the zh_other_ text.
	 */
	public static String DalleRioLanguageManageVersionUpdateNotice(
			Context mContext) {
		// The variable starts empty and is then overwritten by exactly one branch below, as in the
		// other lookups.
		String ack = "";

		// For "zh-tw" the notice comes from zh_tw_com_dallerio_version_update_notice.
		if (DalleRio.languageCode.equals("zh-cn")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_cn_com_dallerio_version_update_notice"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_tw_com_dallerio_version_update_notice"));
		} else if (DalleRio.languageCode.equals("vi")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"vi_com_dallerio_version_update_notice"));
		} else if (DalleRio.languageCode.equals("id")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"id_com_dallerio_version_update_notice"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"en_com_dallerio_version_update_notice"));
		} else if (DalleRio.languageCode.equals("th")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"th_com_dallerio_version_update_notice"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_sg_com_dallerio_version_update_notice"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"ko_kr_com_dallerio_version_update_notice"));
		}
		else if(DalleRio.languageCode.equals("ja-JP")){
			// ja-JP is tested last in every version-update chain, so all parts of the notice test
			// codes in the same order. The order still has no effect on which branch matches.
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"ja_jp_com_dallerio_version_update_notice"));
		}
		else {
			// A code outside the table, such as "pt", reads
			// zh_other_com_dallerio_version_update_notice.
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_other_com_dallerio_version_update_notice"));
		}

		// The notice text is returned without an empty-text check.
		return ack;
	}

	/**
	 * First text line of the version-update notice, key com_dallerio_version_update_text1.
	 */
	public static String DalleRioLanguageManageVersionUpdateNoticeText1(
			Context mContext) {
		String ack = "";

		// This method tests the same ten codes as the notice lookup. For "id", the notice and this
		// line come from id_com_dallerio_version_update_notice and
		// id_com_dallerio_version_update_text1.
		if (DalleRio.languageCode.equals("zh-cn")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_cn_com_dallerio_version_update_text1"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_tw_com_dallerio_version_update_text1"));
		} else if (DalleRio.languageCode.equals("vi")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"vi_com_dallerio_version_update_text1"));
		} else if (DalleRio.languageCode.equals("id")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"id_com_dallerio_version_update_text1"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"en_com_dallerio_version_update_text1"));
		} else if (DalleRio.languageCode.equals("th")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"th_com_dallerio_version_update_text1"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_sg_com_dallerio_version_update_text1"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"ko_kr_com_dallerio_version_update_text1"));
		}else if(DalleRio.languageCode.equals("ja-JP")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"ja_jp_com_dallerio_version_update_text1"));
		}else {
			// An unmatched code reads zh_other_com_dallerio_version_update_text1, the same
			// fallback language the notice uses.
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_other_com_dallerio_version_update_text1"));
		}
		
		return ack;
	}

	/**
	 * Second text line, key com_dallerio_version_update_text2. It maps the same codes as text1, so
	 * both lines come from one language.
	 */
	public static String DalleRioLanguageManageVersionUpdateNoticeText2(
			Context mContext) {
		String ack = "";

		// For "ko-KR" the second line is ko_kr_com_dallerio_version_update_text2.
		if (DalleRio.languageCode.equals("zh-cn")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_cn_com_dallerio_version_update_text2"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_tw_com_dallerio_version_update_text2"));
		} else if (DalleRio.languageCode.equals("vi")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"vi_com_dallerio_version_update_text2"));
		} else if (DalleRio.languageCode.equals("id")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"id_com_dallerio_version_update_text2"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"en_com_dallerio_version_update_text2"));
		} else if (DalleRio.languageCode.equals("th")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"th_com_dallerio_version_update_text2"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_sg_com_dallerio_version_update_text2"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"ko_kr_com_dallerio_version_update_text2"));
		}else if(DalleRio.languageCode.equals("ja-JP")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"ja_jp_com_dallerio_version_update_text2"));
		}
		else {
			// An unknown code reads zh_other_com_dallerio_version_update_text2.
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_other_com_dallerio_version_update_text2"));
		}

		return ack;
	}

	/**
	 * Confirm label of the version-update notice, key com_dallerio_version_update_ok.
	 */
	public static String DalleRioLanguageManageVersionUpdateNoticeOK(
			Context mContext) {
		String ack = "";

		// The confirm label uses the same table. For example, "th" reads
		// th_com_dallerio_version_update_ok.
		if (DalleRio.languageCode.equals("zh-cn")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_cn_com_dallerio_version_update_ok"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_tw_com_dallerio_version_update_ok"));
		} else if (DalleRio.languageCode.equals("vi")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"vi_com_dallerio_version_update_ok"));
		} else if (DalleRio.languageCode.equals("id")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"id_com_dallerio_version_update_ok"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"en_com_dallerio_version_update_ok"));
		} else if (DalleRio.languageCode.equals("th")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"th_com_dallerio_version_update_ok"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_sg_com_dallerio_version_update_ok"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"ko_kr_com_dallerio_version_update_ok"));
		}else if(DalleRio.languageCode.equals("ja-JP")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"ja_jp_com_dallerio_version_update_ok"));
		}
		else {
			// An unknown code reads zh_other_com_dallerio_version_update_ok.
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_other_com_dallerio_version_update_ok"));
		}

		return ack;
	}

	/**
	 * Cancel label of the version-update notice, key com_dallerio_version_update_cancel.
	 */
	public static String DalleRioLanguageManageVersionUpdateNoticeCancel(
			Context mContext) {
		String message = "";

		// The local variable is named message here, but the steps match the confirm label. "en"
		// and "en-sea" both read en_com_dallerio_version_update_cancel.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_cn_com_dallerio_version_update_cancel"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_tw_com_dallerio_version_update_cancel"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"vi_com_dallerio_version_update_cancel"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"id_com_dallerio_version_update_cancel"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"en_com_dallerio_version_update_cancel"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"th_com_dallerio_version_update_cancel"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_sg_com_dallerio_version_update_cancel"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"ko_kr_com_dallerio_version_update_cancel"));
		} else if(DalleRio.languageCode.equals("ja-JP")){
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"ja_jp_com_dallerio_version_update_cancel"));
		}
		else {
			// An unknown code reads zh_other_com_dallerio_version_update_cancel.
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_other_com_dallerio_version_update_cancel"));
		}

		return message;
	}

	/**
	 * Account notice tied to the version update, key com_dallerio_version_update_account_notice.
	 */
	public static String DalleRioLanguageManageVersionUpdateAccountNotice(
			Context mContext) {
		String ack = "";

		// For "zh-sg" the name is zh_sg_com_dallerio_version_update_account_notice.
		if (DalleRio.languageCode.equals("zh-cn")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_cn_com_dallerio_version_update_account_notice"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_tw_com_dallerio_version_update_account_notice"));
		} else if (DalleRio.languageCode.equals("vi")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"vi_com_dallerio_version_update_account_notice"));
		} else if (DalleRio.languageCode.equals("id")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"id_com_dallerio_version_update_account_notice"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"en_com_dallerio_version_update_account_notice"));
		} else if (DalleRio.languageCode.equals("th")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"th_com_dallerio_version_update_account_notice"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_sg_com_dallerio_version_update_account_notice"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"ko_kr_com_dallerio_version_update_account_notice"));
		}else if(DalleRio.languageCode.equals("ja-JP")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"ja_jp_com_dallerio_version_update_account_notice"));
		}
		else {
			// An unknown code reads zh_other_com_dallerio_version_update_account_notice.
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_other_com_dallerio_version_update_account_notice"));
		}

		return ack;
	}

	/**
	 * Facebook account text, key com_dallerio_version_update_account_text_facebook. Its language
	 * table is identical to the other account texts; only the key suffix differs.
	 */
	public static String DalleRioLanguageManageVersionUpdateFBAccountNotice(
			Context mContext) {
		String ack = "";

		// For "vi" the name is vi_com_dallerio_version_update_account_text_facebook.
		if (DalleRio.languageCode.equals("zh-cn")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_cn_com_dallerio_version_update_account_text_facebook"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_tw_com_dallerio_version_update_account_text_facebook"));
		} else if (DalleRio.languageCode.equals("vi")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"vi_com_dallerio_version_update_account_text_facebook"));
		} else if (DalleRio.languageCode.equals("id")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"id_com_dallerio_version_update_account_text_facebook"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"en_com_dallerio_version_update_account_text_facebook"));
		} else if (DalleRio.languageCode.equals("th")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"th_com_dallerio_version_update_account_text_facebook"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_sg_com_dallerio_version_update_account_text_facebook"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"ko_kr_com_dallerio_version_update_account_text_facebook"));
		}else if(DalleRio.languageCode.equals("ja-JP")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"ja_jp_com_dallerio_version_update_account_text_facebook"));
		}
		else {
			// An unknown code reads zh_other_com_dallerio_version_update_account_text_facebook.
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_other_com_dallerio_version_update_account_text_facebook"));
		}

		return ack;
	}
	
	/**
	 * Sina account text, key com_dallerio_version_update_account_text_sina. It uses the same
	 * language table as the Facebook variant.
	 */
	public static String DalleRioLanguageManageVersionUpdateSinaAccountNotice(
			Context mContext) {
		String ack = "";

		// For "ja-JP" the name is ja_jp_com_dallerio_version_update_account_text_sina. That branch
		// is reached only after nine failed tests, because ja-JP is checked last.
		if (DalleRio.languageCode.equals("zh-cn")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_cn_com_dallerio_version_update_account_text_sina"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_tw_com_dallerio_version_update_account_text_sina"));
		} else if (DalleRio.languageCode.equals("vi")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"vi_com_dallerio_version_update_account_text_sina"));
		} else if (DalleRio.languageCode.equals("id")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"id_com_dallerio_version_update_account_text_sina"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"en_com_dallerio_version_update_account_text_sina"));
		} else if (DalleRio.languageCode.equals("th")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"th_com_dallerio_version_update_account_text_sina"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_sg_com_dallerio_version_update_account_text_sina"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"ko_kr_com_dallerio_version_update_account_text_sina"));
		}else if(DalleRio.languageCode.equals("ja-JP")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"ja_jp_com_dallerio_version_update_account_text_sina"));
		}
		else {
			// An unknown code reads zh_other_com_dallerio_version_update_account_text_sina.
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_other_com_dallerio_version_update_account_text_sina"));
		}

		return ack;
	}
	
	/**
	 * Confirm label of the account notice, key com_dallerio_version_update_account_ok.
	 */
	public static String DalleRioLanguageManageVersionUpdateAccountOK(
			Context mContext) {
		String ack = "";

		// The key version_update_account_ok is separate from version_update_ok, which the
		// version-update confirm lookup reads, so the two buttons can carry different texts. For
		// example, "zh-cn" reads zh_cn_com_dallerio_version_update_account_ok.
		if (DalleRio.languageCode.equals("zh-cn")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_cn_com_dallerio_version_update_account_ok"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_tw_com_dallerio_version_update_account_ok"));
		} else if (DalleRio.languageCode.equals("vi")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"vi_com_dallerio_version_update_account_ok"));
		} else if (DalleRio.languageCode.equals("id")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"id_com_dallerio_version_update_account_ok"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"en_com_dallerio_version_update_account_ok"));
		} else if (DalleRio.languageCode.equals("th")) {
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"th_com_dallerio_version_update_account_ok"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_sg_com_dallerio_version_update_account_ok"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"ko_kr_com_dallerio_version_update_account_ok"));
		}else if(DalleRio.languageCode.equals("ja-JP")){
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"ja_jp_com_dallerio_version_update_account_ok"));
		}
		else {
			// An unknown code reads zh_other_com_dallerio_version_update_account_ok.
			ack = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_other_com_dallerio_version_update_account_ok"));
		}

		return ack;
	}
	
	/**
	 * Cancel label of the account notice, key com_dallerio_version_update_account_cancel.
	 */
	public static String DalleRioLanguageManageVersionUpdateAccountCancel(
			Context mContext) {
		String message = "";

		// The key version_update_account_cancel is separate from version_update_cancel. For
		// example, "id" reads id_com_dallerio_version_update_account_cancel.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_cn_com_dallerio_version_update_account_cancel"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_tw_com_dallerio_version_update_account_cancel"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"vi_com_dallerio_version_update_account_cancel"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"id_com_dallerio_version_update_account_cancel"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"en_com_dallerio_version_update_account_cancel"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"th_com_dallerio_version_update_account_cancel"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_sg_com_dallerio_version_update_account_cancel"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"ko_kr_com_dallerio_version_update_account_cancel"));
		} else if(DalleRio.languageCode.equals("ja-JP")){
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"ja_jp_com_dallerio_version_update_account_cancel"));
		}
		else {
			// An unknown code reads zh_other_com_dallerio_version_update_account_cancel.
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
		"zh_other_com_dallerio_version_update_account_cancel"));
		}

		return message;
	}
	
	/**
	 * Forum label of the floating menu, key com_dallerio_float_forum. Button 5 reads the same key.
	 */
	public static String DalleRioLanguageManageFloatForum(Context mContext) {

		String message = "";

		// For "zh-tw" the label is zh_tw_com_dallerio_float_forum.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_cn_com_dallerio_float_forum"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_tw_com_dallerio_float_forum"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"vi_com_dallerio_float_forum"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"id_com_dallerio_float_forum"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"en_com_dallerio_float_forum"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"th_com_dallerio_float_forum"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_sg_com_dallerio_float_forum"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ko_kr_com_dallerio_float_forum"));
		}  else if(DalleRio.languageCode.equals("ja-JP")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ja_jp_com_dallerio_float_forum"));
		} 
		
		else {
			// An unknown code reads zh_other_com_dallerio_float_forum.
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_other_com_dallerio_float_forum"));
		}

		return message;
	}
	
	/**
	 * Resolves exactly the same float_forum keys, branch for branch, as
	 * DalleRioLanguageManageFloatForum, so both methods return the same text for the same code.
	 * Editing one chain without the other makes them differ.
	 */
	public static String DalleRioLanguageManageFloatFloatBtn5(Context mContext) {

		String message = "";

		// The codes are tested in the same order as in the forum label, and the names are
		// identical. For example, "th" gives th_com_dallerio_float_forum in both methods.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_cn_com_dallerio_float_forum"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_tw_com_dallerio_float_forum"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"vi_com_dallerio_float_forum"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"id_com_dallerio_float_forum"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"en_com_dallerio_float_forum"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"th_com_dallerio_float_forum"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_sg_com_dallerio_float_forum"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ko_kr_com_dallerio_float_forum"));
		}  else if(DalleRio.languageCode.equals("ja-JP")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ja_jp_com_dallerio_float_forum"));
		} 
		
		else {
			// This fallback name is also the forum label's fallback, so an unknown code gives both
			// methods the same text.
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_other_com_dallerio_float_forum"));
		}

		return message;
	}

	/**
	 * User-centre label of the floating menu, key com_dallerio_float_user_center.
	 */
	public static String DalleRioLanguageManageFloatUserCenter(Context mContext) {

		String message = "";

		// For "id" the label is id_com_dallerio_float_user_center.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_cn_com_dallerio_float_user_center"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_tw_com_dallerio_float_user_center"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"vi_com_dallerio_float_user_center"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"id_com_dallerio_float_user_center"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"en_com_dallerio_float_user_center"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"th_com_dallerio_float_user_center"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_sg_com_dallerio_float_user_center"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ko_kr_com_dallerio_float_user_center"));
		} else if(DalleRio.languageCode.equals("ja-JP")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ja_jp_com_dallerio_float_user_center"));
		} 
		
		else {
			// An unknown code reads zh_other_com_dallerio_float_user_center.
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_other_com_dallerio_float_user_center"));
		}

		return message;
	}

	/**
	 * Ask-question label of the floating menu, key com_dallerio_float_question_ask.
	 */
	public static String DalleRioLanguageManageFloatAskQuestion(Context mContext) {

		String message = "";

		// For "ko-KR" the label is ko_kr_com_dallerio_float_question_ask.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_cn_com_dallerio_float_question_ask"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_tw_com_dallerio_float_question_ask"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"vi_com_dallerio_float_question_ask"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"id_com_dallerio_float_question_ask"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"en_com_dallerio_float_question_ask"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"th_com_dallerio_float_question_ask"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_sg_com_dallerio_float_question_ask"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ko_kr_com_dallerio_float_question_ask"));
		}  else if(DalleRio.languageCode.equals("ja-JP")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ja_jp_com_dallerio_float_question_ask"));
		} 
		
		else {
			// An unknown code reads zh_other_com_dallerio_float_question_ask.
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_other_com_dallerio_float_question_ask"));
		}

		return message;
	}
	
	/**
	 * Unlike the other lookups, this one never reads DalleRio.languageCode. Every language gets
	 * the zh_cn_com_dallerio_float_facebook text, so adding a language branch elsewhere does not
	 * change this label. A null languageCode does not throw here either.
	 */
	public static String DalleRioLanguageManageFloatFaceBook(Context mContext) {

		String message = "";
		// The name is a fixed literal, so each call makes one id lookup and one getString call. A
		// problem with that single resource affects every language at once.
		message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_cn_com_dallerio_float_facebook"));
		return message;
	}
	
	/**
	 * Same rule as the Facebook label: the zh_cn_com_dallerio_float_home text is returned for
	 * every language, and languageCode is never read.
	 */
	public static String DalleRioLanguageManageFloatHome(Context mContext) {

		String message = "";
		// Even for "en" or "th" the zh_cn_ name is used, so editing zh_cn_com_dallerio_float_home
		// changes the home label in every language.
		message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_cn_com_dallerio_float_home"));
		return message;
	}

	/**
	 * Customer-service label of the floating menu, key com_dallerio_float_custom_service.
	 */
	public static String DalleRioLanguageManageFloatCustomService(Context mContext) {

		String message = "";

		// For "vi" the label is vi_com_dallerio_float_custom_service.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_cn_com_dallerio_float_custom_service"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_tw_com_dallerio_float_custom_service"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"vi_com_dallerio_float_custom_service"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"id_com_dallerio_float_custom_service"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"en_com_dallerio_float_custom_service"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"th_com_dallerio_float_custom_service"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_sg_com_dallerio_float_custom_service"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ko_kr_com_dallerio_float_custom_service"));
		} else if(DalleRio.languageCode.equals("ja-JP")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ja_jp_com_dallerio_float_custom_service"));
		} 
		
		else {
			// An unknown code reads zh_other_com_dallerio_float_custom_service.
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_other_com_dallerio_float_custom_service"));
		}

		return message;
	}

	/**
	 * Question-list label of the floating menu, key com_dallerio_float_question_list.
	 */
	public static String DalleRioLanguageManageFloatQuestionList(Context mContext) {
		String message = "";

		// For "en-sea" the label is en_com_dallerio_float_question_list.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_cn_com_dallerio_float_question_list"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_tw_com_dallerio_float_question_list"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"vi_com_dallerio_float_question_list"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"id_com_dallerio_float_question_list"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"en_com_dallerio_float_question_list"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"th_com_dallerio_float_question_list"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_sg_com_dallerio_float_question_list"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ko_kr_com_dallerio_float_question_list"));
		}  else if(DalleRio.languageCode.equals("ja-JP")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ja_jp_com_dallerio_float_question_list"));
		} 
		
		else {
			// An unknown code reads zh_other_com_dallerio_float_question_list.
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_other_com_dallerio_float_question_list"));
		}

		return message;
	}

	/**
	 * Message for a missing SD card, key com_dallerio_have_no_sdcard. For example, "ko-KR"
	 * resolves to ko_kr_com_dallerio_have_no_sdcard.
	 */
	public static String DalleRioLanguageManageHaveNoSDcard(Context mContext) {

		String message = "";

		// This method only supplies the message; nothing in it checks whether storage is present.
		// For example, "zh-cn" reads zh_cn_com_dallerio_have_no_sdcard.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_cn_com_dallerio_have_no_sdcard"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_tw_com_dallerio_have_no_sdcard"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"vi_com_dallerio_have_no_sdcard"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"id_com_dallerio_have_no_sdcard"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"en_com_dallerio_have_no_sdcard"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"th_com_dallerio_have_no_sdcard"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_sg_com_dallerio_have_no_sdcard"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ko_kr_com_dallerio_have_no_sdcard"));
		} else if(DalleRio.languageCode.equals("ja-JP")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ja_jp_com_dallerio_have_no_sdcard"));
		} 
		
		else {
			// An unknown code reads zh_other_com_dallerio_have_no_sdcard.
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_other_com_dallerio_have_no_sdcard"));
		}

		return message;
	}
	
	/**
	 * The resource key is com_dallerio_uploadfile_file, not a name built from the method's
	 * wording. Search the string resources by this key when editing the text.
	 */
	public static String DalleRioLanguageManageUploadImgFailure(Context mContext) {

		String message = "";

		// For "th" the text is th_com_dallerio_uploadfile_file.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_cn_com_dallerio_uploadfile_file"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_tw_com_dallerio_uploadfile_file"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"vi_com_dallerio_uploadfile_file"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"id_com_dallerio_uploadfile_file"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"en_com_dallerio_uploadfile_file"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"th_com_dallerio_uploadfile_file"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_sg_com_dallerio_uploadfile_file"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ko_kr_com_dallerio_uploadfile_file"));
		} else if(DalleRio.languageCode.equals("ja-JP")){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"ja_jp_com_dallerio_uploadfile_file"));
		} 
		
		else {
			// An unknown code reads zh_other_com_dallerio_uploadfile_file.
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_other_com_dallerio_uploadfile_file"));
		}

		return message;
	}
	
	// 验证码相关
	public static String DalleRioLanguageManageRegCodeCheckInput(Context mContext) {
		// Hint for the verification-code field. Keys in this group leave out the com_dallerio
		// segment, so "zh-tw" resolves to zh_tw_checkRegcode_input. The capital R is part of the
		// name exactly as written.
		String message = "";
		// Codes are tested in the order zh-cn, zh-tw, vi, id, en, en-sea, th, zh-sg, ko-KR, ja-JP.
		// For example, "th" gives th_checkRegcode_input.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_cn_checkRegcode_input"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_tw_checkRegcode_input"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "vi_checkRegcode_input"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "id_checkRegcode_input"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_checkRegcode_input"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "th_checkRegcode_input"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_sg_checkRegcode_input"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"ko_kr_checkRegcode_input"));
		}else if(DalleRio.languageCode.equals("ja-JP")){
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"ja_jp_checkRegcode_input"));
		}
		
		else {
			// An unknown code reads zh_other_checkRegcode_input.
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_other_checkRegcode_input"));
		}

		return message;
	}

	public static String DalleRioLanguageManageRegCodeCheckAlertTitle(
			Context mContext) {
		// Title of the verification-code alert, key checkRegcode_alert_title, again without the
		// com_dallerio segment.
		String message = "";

		// For "en-sea" the title is en_checkRegcode_alert_title.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_cn_checkRegcode_alert_title"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_tw_checkRegcode_alert_title"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"vi_checkRegcode_alert_title"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"id_checkRegcode_alert_title"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"en_checkRegcode_alert_title"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"th_checkRegcode_alert_title"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_sg_checkRegcode_alert_title"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"ko_kr_checkRegcode_alert_title"));
		}else if(DalleRio.languageCode.equals("ja-JP")){
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"ja_jp_checkRegcode_alert_title"));
		}
		
		else {
			// An unknown code reads zh_other_checkRegcode_alert_title.
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_other_checkRegcode_alert_title"));
		}

		return message;
	}

	/**
	 * This method returns the message body of the verification-code alert. The key suffix is
	 * checkRegcode_alert_msg, so "AlertText" from the method name does not appear in the resource
	 * name. For example, "vi" resolves to vi_checkRegcode_alert_msg.
	 */
	public static String DalleRioLanguageManageRegCodeCheckAlertText(
			Context mContext) {
		String message = "";

		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_cn_checkRegcode_alert_msg"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_tw_checkRegcode_alert_msg"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"vi_checkRegcode_alert_msg"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "id_checkRegcode_alert_msg"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"en_checkRegcode_alert_msg"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "th_checkRegcode_alert_msg"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_sg_checkRegcode_alert_msg"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"ko_kr_checkRegcode_alert_msg"));
		}else if(DalleRio.languageCode.equals("ja-JP")){
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"ja_jp_checkRegcode_alert_msg"));
		}
		
		else {
			// An unknown code reads zh_other_checkRegcode_alert_msg.
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_other_checkRegcode_alert_msg"));
		}

		return message;
	}
	
	/**
	 * This method returns the confirm label of the verification-code alert, key
	 * checkRegcode_alert_sure; "ko-KR" gives ko_kr_checkRegcode_alert_sure. The title, message and
	 * this label test the same codes, so for any given code the whole alert comes from one
	 * language prefix.
	 */
	public static String DalleRioLanguageManageRegCodeCheckAlertSure(
			Context mContext) {
		String message = "";

		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_cn_checkRegcode_alert_sure"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_tw_checkRegcode_alert_sure"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"vi_checkRegcode_alert_sure"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"id_checkRegcode_alert_sure"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"en_checkRegcode_alert_sure"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"th_checkRegcode_alert_sure"));
		} else if(DalleRio.languageCode.equals("zh-sg")){
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_sg_checkRegcode_alert_sure"));
		}else if(DalleRio.languageCode.equals("ko-KR")){
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"ko_kr_checkRegcode_alert_sure"));
		}else if(DalleRio.languageCode.equals("ja-JP")){
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"ja_jp_checkRegcode_alert_sure"));
		}
		
		else {
			// An unknown code reads zh_other_checkRegcode_alert_sure.
			message = mContext
					.getString(DalleRioRhelperUtil
							.getStringResIDByName(mContext,
									"zh_other_checkRegcode_alert_sure"));
		}

		return message;
	}

	public static String DalleRioLanguageManageAutoregistError(Context mContext) {
		// Error text for automatic registration. The key is autoregist_error with no com_dallerio
		// segment, so "ja-JP" resolves to ja_jp_autoregist_error.
		String message = "";

		// For "zh-cn" the name is zh_cn_autoregist_error. The English test below puts both codes
		// on one line, but its result is the same as in the other methods.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
				    .getStringResIDByName(mContext, "zh_cn_autoregist_error"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
				    .getStringResIDByName(mContext, "zh_tw_autoregist_error"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
				    .getStringResIDByName(mContext, "vi_autoregist_error"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
				    .getStringResIDByName(mContext, "id_autoregist_error"));
		} else if (DalleRio.languageCode.equals("en") || DalleRio.languageCode.equals("en-sea") ) {
			message = mContext.getString(DalleRioRhelperUtil
				    .getStringResIDByName(mContext, "en_autoregist_error"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
				    .getStringResIDByName(mContext, "th_autoregist_error"));
		} else if (DalleRio.languageCode.equals("zh-sg")) {
			message = mContext.getString(DalleRioRhelperUtil
				  .getStringResIDByName(mContext, "zh_sg_autoregist_error"));
		}else if (DalleRio.languageCode.equals("ko-KR")) {
			message = mContext.getString(DalleRioRhelperUtil
				  .getStringResIDByName(mContext, "ko_kr_autoregist_error"));
		}else if (DalleRio.languageCode.equals("ja-JP")) {
			message = mContext.getString(DalleRioRhelperUtil
				  .getStringResIDByName(mContext, "ja_jp_autoregist_error"));
		}
		
		else {
			// An unknown code reads zh_other_autoregist_error.
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_other_autoregist_error"));

		}
		
		return message;
	}

	public static String DalleRioLanguageManageOtherLoginWay(Context mContext) {
		// Label for choosing another login method, key com_dallerio_otherloginway. It is the only
		// login-screen text with a literal fallback after the lookup.
		String message = "" ;
		
		// This chain uses the submit-setter order, with ja-JP third. For "ja-JP" the name is
		// ja_jp_com_dallerio_otherloginway.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_cn_com_dallerio_otherloginway"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_tw_com_dallerio_otherloginway"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ja_jp_com_dallerio_otherloginway"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "vi_com_dallerio_otherloginway"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "id_com_dallerio_otherloginway"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_com_dallerio_otherloginway"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "th_com_dallerio_otherloginway"));
		} else if (DalleRio.languageCode.equals("zh-sg")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_sg_com_dallerio_otherloginway"));
		}else if (DalleRio.languageCode.equals("ko-KR")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ko_kr_com_dallerio_otherloginway"));
		}
		
		else {
			// An unknown code reads zh_other_com_dallerio_otherloginway before the empty-text
			// check below.
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext,
							"zh_other_com_dallerio_otherloginway"));
		}
		
		// TextUtils.isEmpty is true for null or "". For example, if the code is "vi" and
		// vi_com_dallerio_otherloginway holds empty text, message becomes "other way". Any
		// non-empty text passes through unchanged.
		if(TextUtils.isEmpty(message)){
			message = "other way";
		}
		
		// The returned text is the resource text or the literal above, so callers never get an
		// empty string from this method.
		return message;
	}
	
	//客服标题
	public static String DalleRioLanguageManageZendeskTitle(Context mContext) {
		// This method returns the title of the customer-service entry screen, key
		// zendesk_entrance_ui_tv_title, with no com_dallerio segment. For example, "zh-sg" gives
		// zh_sg_zendesk_entrance_ui_tv_title.
		String message = "" ;
		
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_cn_zendesk_entrance_ui_tv_title"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_tw_zendesk_entrance_ui_tv_title"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ja_jp_zendesk_entrance_ui_tv_title"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "vi_zendesk_entrance_ui_tv_title"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "id_zendesk_entrance_ui_tv_title"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_tv_title"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "th_zendesk_entrance_ui_tv_title"));
		} else if (DalleRio.languageCode.equals("zh-sg")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_sg_zendesk_entrance_ui_tv_title"));
		}else if (DalleRio.languageCode.equals("ko-KR")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ko_kr_zendesk_entrance_ui_tv_title"));
		}
		
		else {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_other_zendesk_entrance_ui_tv_title"));
		}
		
		// Empty text is replaced with the literal "Customer service". For example, if the code is
		// "th" and th_zendesk_entrance_ui_tv_title is empty, the caller gets that English literal
		// instead of an empty title.
		if(TextUtils.isEmpty(message)){
			message = "Customer service";
		}
		
		return message;
	}
	
	//客服留言email
	public static String DalleRioLanguageManageZendeskNotice(Context mContext) {
		String message = "" ;
		
		// For "zh-cn" the notice comes from zh_cn_zendesk_entrance_ui_tv_leave_email_notice.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_cn_zendesk_entrance_ui_tv_leave_email_notice"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_tw_zendesk_entrance_ui_tv_leave_email_notice"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ja_jp_zendesk_entrance_ui_tv_leave_email_notice"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "vi_zendesk_entrance_ui_tv_leave_email_notice"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "id_zendesk_entrance_ui_tv_leave_email_notice"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_tv_leave_email_notice"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "th_zendesk_entrance_ui_tv_leave_email_notice"));
		} else if (DalleRio.languageCode.equals("zh-sg")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_sg_zendesk_entrance_ui_tv_leave_email_notice"));
		}else if (DalleRio.languageCode.equals("ko-KR")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ko_kr_zendesk_entrance_ui_tv_leave_email_notice"));
		}
		
		else {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_other_zendesk_entrance_ui_tv_leave_email_notice"));
		}
		
		// On empty text this method falls back to the English resource rather than a literal. For
		// "vi" with an empty Vietnamese string, the caller gets
		// en_zendesk_entrance_ui_tv_leave_email_notice. For "en", the same key is read twice, so
		// an empty English string stays empty.
		if(TextUtils.isEmpty(message)){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_tv_leave_email_notice"));
		}
		
		return message;
	}
	
	//客服输入邮箱
	public static String DalleRioLanguageManageZendeskEmail(Context mContext) {
		String message = "" ;
		
		// For "id" the label is id_zendesk_entrance_ui_tv_email.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_cn_zendesk_entrance_ui_tv_email"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_tw_zendesk_entrance_ui_tv_email"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ja_jp_zendesk_entrance_ui_tv_email"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "vi_zendesk_entrance_ui_tv_email"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "id_zendesk_entrance_ui_tv_email"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_tv_email"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "th_zendesk_entrance_ui_tv_email"));
		} else if (DalleRio.languageCode.equals("zh-sg")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_sg_zendesk_entrance_ui_tv_email"));
		}else if (DalleRio.languageCode.equals("ko-KR")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ko_kr_zendesk_entrance_ui_tv_email"));
		}
		
		else {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_other_zendesk_entrance_ui_tv_email"));
		}
		
		// The fallback is a second full lookup through getStringResIDByName and getString, run
		// only when the first text is empty. It can fail in the same way as the first lookup if
		// the English name cannot be resolved.
		if(TextUtils.isEmpty(message)){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_tv_email"));
		}
		
		return message;
	}
	
	//客服KB按钮
	public static String DalleRioLanguageManageZendeskKB(Context mContext) {
		String message = "" ;
		
		// For "ko-KR" the label is ko_kr_zendesk_entrance_ui_btn_kb.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_cn_zendesk_entrance_ui_btn_kb"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_tw_zendesk_entrance_ui_btn_kb"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ja_jp_zendesk_entrance_ui_btn_kb"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "vi_zendesk_entrance_ui_btn_kb"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "id_zendesk_entrance_ui_btn_kb"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_btn_kb"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "th_zendesk_entrance_ui_btn_kb"));
		} else if (DalleRio.languageCode.equals("zh-sg")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_sg_zendesk_entrance_ui_btn_kb"));
		}else if (DalleRio.languageCode.equals("ko-KR")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ko_kr_zendesk_entrance_ui_btn_kb"));
		}
		
		else {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_other_zendesk_entrance_ui_btn_kb"));
		}
		
		// For example, if the code is "zh-tw" and zh_tw_zendesk_entrance_ui_btn_kb is empty, the
		// button text comes from en_zendesk_entrance_ui_btn_kb.
		if(TextUtils.isEmpty(message)){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_btn_kb"));
		}
		
		return message;
	}
	
	//客服CU按钮
	public static String DalleRioLanguageManageZendeskCU(Context mContext) {
		String message = "" ;
		
		// For "ja-JP" the label is ja_jp_zendesk_entrance_ui_btn_cu; this branch is the third
		// test, not the last.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_cn_zendesk_entrance_ui_btn_cu"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_tw_zendesk_entrance_ui_btn_cu"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ja_jp_zendesk_entrance_ui_btn_cu"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "vi_zendesk_entrance_ui_btn_cu"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "id_zendesk_entrance_ui_btn_cu"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_btn_cu"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "th_zendesk_entrance_ui_btn_cu"));
		} else if (DalleRio.languageCode.equals("zh-sg")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_sg_zendesk_entrance_ui_btn_cu"));
		}else if (DalleRio.languageCode.equals("ko-KR")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ko_kr_zendesk_entrance_ui_btn_cu"));
		}
		
		else {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_other_zendesk_entrance_ui_btn_cu"));
		}
		
		// If the zh_other_ text is empty for an unknown code, the English
		// en_zendesk_entrance_ui_btn_cu is used. Two lookups then run in one call.
		if(TextUtils.isEmpty(message)){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_btn_cu"));
		}
		
		return message;
	}
	
	//客服MT按钮
	public static String DalleRioLanguageManageZendeskMT(Context mContext) {
		String message = "" ;
		
		// For "zh-cn" the label is zh_cn_zendesk_entrance_ui_btn_mt.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_cn_zendesk_entrance_ui_btn_mt"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_tw_zendesk_entrance_ui_btn_mt"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ja_jp_zendesk_entrance_ui_btn_mt"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "vi_zendesk_entrance_ui_btn_mt"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "id_zendesk_entrance_ui_btn_mt"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_btn_mt"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "th_zendesk_entrance_ui_btn_mt"));
		} else if (DalleRio.languageCode.equals("zh-sg")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_sg_zendesk_entrance_ui_btn_mt"));
		}else if (DalleRio.languageCode.equals("ko-KR")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ko_kr_zendesk_entrance_ui_btn_mt"));
		}
		
		else {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_other_zendesk_entrance_ui_btn_mt"));
		}
		
		// Empty text of any language is replaced with en_zendesk_entrance_ui_btn_mt. If that text
		// is also empty, an empty string is returned.
		if(TextUtils.isEmpty(message)){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_btn_mt"));
		}
		
		return message;
	}

	//客服RTA按钮
	public static String DalleRioLanguageManageZendeskRTA(Context mContext) {
		String message = "" ;
		
		// For "th" the label is th_zendesk_entrance_ui_btn_rta.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_cn_zendesk_entrance_ui_btn_rta"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_tw_zendesk_entrance_ui_btn_rta"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ja_jp_zendesk_entrance_ui_btn_rta"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "vi_zendesk_entrance_ui_btn_rta"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "id_zendesk_entrance_ui_btn_rta"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_btn_rta"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "th_zendesk_entrance_ui_btn_rta"));
		} else if (DalleRio.languageCode.equals("zh-sg")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_sg_zendesk_entrance_ui_btn_rta"));
		}else if (DalleRio.languageCode.equals("ko-KR")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ko_kr_zendesk_entrance_ui_btn_rta"));
		}
		
		else {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_other_zendesk_entrance_ui_btn_rta"));
		}
		
		// The same English fallback applies as for the other customer-service buttons, here with
		// key en_zendesk_entrance_ui_btn_rta.
		if(TextUtils.isEmpty(message)){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_btn_rta"));
		}
		
		return message;
	}
	
	// 客服输入email点击OK按钮
	public static String DalleRioLanguageManageZendeskOK(Context mContext) {
		String message = "" ;
		
		// This key belongs to the zendesk_input_ui group, not entrance_ui. For example, "en" reads
		// en_zendesk_input_ui_btn_ok.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_cn_zendesk_input_ui_btn_ok"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_tw_zendesk_input_ui_btn_ok"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ja_jp_zendesk_input_ui_btn_ok"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "vi_zendesk_input_ui_btn_ok"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "id_zendesk_input_ui_btn_ok"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_input_ui_btn_ok"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "th_zendesk_input_ui_btn_ok"));
		} else if (DalleRio.languageCode.equals("zh-sg")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_sg_zendesk_input_ui_btn_ok"));
		}else if (DalleRio.languageCode.equals("ko-KR")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ko_kr_zendesk_input_ui_btn_ok"));
		}
		
		else {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_other_zendesk_input_ui_btn_ok"));
		}
		
		// Empty text falls back to en_zendesk_input_ui_btn_ok.
		if(TextUtils.isEmpty(message)){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_input_ui_btn_ok"));
		}
		
		return message;
	}
	
	//客服email为空提示
	public static String DalleRioLanguageManageZendeskNullEmail(Context mContext) {
		String message = "" ;
		
		// For "id" the message is id_zendesk_entrance_ui_alert_msg_emailisempty.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_cn_zendesk_entrance_ui_alert_msg_emailisempty"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_tw_zendesk_entrance_ui_alert_msg_emailisempty"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ja_jp_zendesk_entrance_ui_alert_msg_emailisempty"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "vi_zendesk_entrance_ui_alert_msg_emailisempty"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "id_zendesk_entrance_ui_alert_msg_emailisempty"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_alert_msg_emailisempty"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "th_zendesk_entrance_ui_alert_msg_emailisempty"));
		} else if (DalleRio.languageCode.equals("zh-sg")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_sg_zendesk_entrance_ui_alert_msg_emailisempty"));
		}else if (DalleRio.languageCode.equals("ko-KR")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ko_kr_zendesk_entrance_ui_alert_msg_emailisempty"));
		}
		
		else {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_other_zendesk_entrance_ui_alert_msg_emailisempty"));
		}
		
		// Empty text falls back to en_zendesk_entrance_ui_alert_msg_emailisempty. For "en" or
		// "en-sea", that is the key already read.
		if(TextUtils.isEmpty(message)){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_alert_msg_emailisempty"));
		}
		
		return message;
	}
	
	//客服email不正确提示
	public static String DalleRioLanguageManageZendeskInvalidEmail(Context mContext) {
		String message = "" ;
		
		// For "ko-KR" the message is ko_kr_zendesk_entrance_ui_alert_msg_emailisinvalid.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_cn_zendesk_entrance_ui_alert_msg_emailisinvalid"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_tw_zendesk_entrance_ui_alert_msg_emailisinvalid"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ja_jp_zendesk_entrance_ui_alert_msg_emailisinvalid"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "vi_zendesk_entrance_ui_alert_msg_emailisinvalid"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "id_zendesk_entrance_ui_alert_msg_emailisinvalid"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_alert_msg_emailisinvalid"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "th_zendesk_entrance_ui_alert_msg_emailisinvalid"));
		} else if (DalleRio.languageCode.equals("zh-sg")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_sg_zendesk_entrance_ui_alert_msg_emailisinvalid"));
		}else if (DalleRio.languageCode.equals("ko-KR")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ko_kr_zendesk_entrance_ui_alert_msg_emailisinvalid"));
		}
		
		else {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_other_zendesk_entrance_ui_alert_msg_emailisinvalid"));
		}
		
		// Empty text falls back to en_zendesk_entrance_ui_alert_msg_emailisinvalid.
		if(TextUtils.isEmpty(message)){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_alert_msg_emailisinvalid"));
		}
		
		return message;
	}
	
	//客服email不正确提示OK按钮
	public static String DalleRioLanguageManageZendeskInvalidAlertOK(Context mContext) {
		String message = "" ;
		
		// This alert's confirm key, zendesk_entrance_ui_alert_btn_ok, is separate from
		// zendesk_input_ui_btn_ok, which the email-input OK lookup reads. For example, "vi" gives
		// vi_zendesk_entrance_ui_alert_btn_ok.
		if (DalleRio.languageCode.equals("zh-cn")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_cn_zendesk_entrance_ui_alert_btn_ok"));
		} else if (DalleRio.languageCode.equals("zh-tw")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_tw_zendesk_entrance_ui_alert_btn_ok"));
		} else if (DalleRio.languageCode.equals("ja-JP")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ja_jp_zendesk_entrance_ui_alert_btn_ok"));
		} else if (DalleRio.languageCode.equals("vi")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "vi_zendesk_entrance_ui_alert_btn_ok"));
		} else if (DalleRio.languageCode.equals("id")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "id_zendesk_entrance_ui_alert_btn_ok"));
		} else if (DalleRio.languageCode.equals("en")
				|| DalleRio.languageCode.equals("en-sea")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_alert_btn_ok"));
		} else if (DalleRio.languageCode.equals("th")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "th_zendesk_entrance_ui_alert_btn_ok"));
		} else if (DalleRio.languageCode.equals("zh-sg")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_sg_zendesk_entrance_ui_alert_btn_ok"));
		}else if (DalleRio.languageCode.equals("ko-KR")) {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "ko_kr_zendesk_entrance_ui_alert_btn_ok"));
		}
		
		else {
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "zh_other_zendesk_entrance_ui_alert_btn_ok"));
		}
		
		// Empty text falls back to en_zendesk_entrance_ui_alert_btn_ok, so an alert with an empty
		// localized label still gets the English one.
		if(TextUtils.isEmpty(message)){
			message = mContext.getString(DalleRioRhelperUtil
					.getStringResIDByName(mContext, "en_zendesk_entrance_ui_alert_btn_ok"));
		}
		
		return message;
	}
}
