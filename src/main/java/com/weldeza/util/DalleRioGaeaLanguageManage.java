/*
 * Turns the shared DalleRio.LANG code into localized text for the login, registration, account
 * binding, version update, floating menu, registration code and error screens. Each public static
 * method builds one resource name from a LANG-dependent prefix and a fixed tail. It passes that
 * name, with the caller's Context, to DalleRioRhelperUtil.getStringResIDByName. The button helpers
 * then hand the id to Button.setText(int), and the text helpers resolve it with context.getString
 * and return the String. The only shared state is the static LANG field, read on each call; only
 * the floating-menu Facebook and home helpers skip it. The helpers need no set order among
 * themselves, but LANG must hold a value before any helper that reads it runs.
 */
package com.weldeza.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;

/**
 * Static helpers that pick a localized string resource from the current DalleRio.LANG. Every
 * method follows one rule. LANG is matched exactly against a fixed set of codes and mapped to a
 * resource-name prefix. That prefix is then joined to a suffix fixed for each method. For example,
 * "ko-kr" with suffix "_com_dallerio_login" becomes "ko_kr_com_dallerio_login". The mapping is
 * zh-cn→zh_cn, zh-tw→zh_tw, ja-jp→ja_jp, vi→vi, id→id, en and en-sea→en, th→th, zh-sg→zh_sg,
 * ko-kr→ko_kr, and anything else→zh_other. The class keeps no state, so LANG is read again on
 * every call and a change to it affects only text fetched afterwards.
 */
public class DalleRioGaeaLanguageManage {
	
		/**
		 * Sets the submit button label from "<prefix>_com_dallerio_login_submit". The button
		 * receives a resource id, not a String, so Button.setText(int) resolves it through the
		 * button's own context. Like any view change, it has to run on the UI thread.
		 */
		public static void DalleRioLanguageManageSubmit(Context context,Button btn){
			// DalleRio.LANG must be non-null before calling any helper that reads it, because
			// equals is invoked on LANG itself and a null value throws NullPointerException at
			// this first test. Matching is exact and case-sensitive, so "ZH-CN" or "zh_CN" fall
			// through to the zh_other branch.
			if(DalleRio.LANG.equals("zh-cn")){
				// With LANG "zh-cn" the name passed on is "zh_cn_com_dallerio_login_submit". The
				// id goes straight to setText(int), which resolves it through the button's
				// resources. If that id does not name a string, TextView.setText(int) throws
				// Resources.NotFoundException instead of showing a blank label.
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_login_submit"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				// The hyphen in "zh-tw" becomes an underscore in "zh_tw_", because Android
				// resource names must be valid Java identifiers and cannot contain a hyphen. Every
				// prefix in this class follows that rewrite.
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_login_submit"));
			}else if (DalleRio.LANG.equals("ja-jp")) {
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_login_submit"));
			}
			else if(DalleRio.LANG.equals("vi")){
				// Single-part codes such as "vi" and "id" carry no region segment, so the name is
				// just the code plus the tail: "vi_com_dallerio_login_submit" and
				// "id_com_dallerio_login_submit".
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_login_submit"));
			}
			else if(DalleRio.LANG.equals("id")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_login_submit"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				// Both English codes share one set of resources. A code such as "en-us" or "en_US"
				// matches neither comparison and falls through to the zh_other branch, so a new
				// English variant has to be added to this condition in every helper.
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_login_submit"));
			}
			else if(DalleRio.LANG.equals("th")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_login_submit"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				// "zh-sg" gets its own "zh_sg_" names rather than reusing "zh_cn_", so Singapore
				// text can differ from mainland text even though both codes are Chinese.
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_login_submit"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				// Example: LANG "ko-kr" fails eight earlier comparisons (zh-cn, zh-tw, ja-jp, vi,
				// id, en, en-sea, th, zh-sg, with en and en-sea in one condition) and resolves to
				// "ko_kr_com_dallerio_login_submit".
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_login_submit"));
			}
			else{
				// Any LANG not matched above lands here, including "", "ja" without a region, and
				// upper-case codes such as "EN". Nothing retries with another prefix, so the
				// zh_other name is the last and only lookup made for them.
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_login_submit"));
			}
		}
		/**
		 * Fast-login button label, suffix "_com_dallerio_fastlogin". ja-jp is tested second here
		 * but in other positions elsewhere. Each test is an exact equality on distinct codes, so
		 * branch order never changes the result.
		 */
		public static void DalleRioLanguageManageFastLogin(Context context,Button btn){
			// btn is not checked for null. The name lookup runs first, so a null button fails only
			// after DalleRioRhelperUtil has already been called, with a NullPointerException from
			// setText.
			if(DalleRio.LANG.equals("zh-cn")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_fastlogin"));
			}else if(DalleRio.LANG.equals("ja-jp")){
				// For "ja-jp" the name is "ja_jp_com_dallerio_fastlogin". This helper has no
				// region-free "ja" branch, so plain "ja" ends in the zh_other branch.
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_fastlogin"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_fastlogin"));
			}
			else if(DalleRio.LANG.equals("vi")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_fastlogin"));
			}
			else if(DalleRio.LANG.equals("id")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_fastlogin"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				// Trace for LANG "en-sea": the first equals fails, the second matches, and the
				// name becomes "en_com_dallerio_fastlogin". No name with an "en_sea_" prefix is
				// built anywhere in this class.
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_fastlogin"));
			}
			else if(DalleRio.LANG.equals("th")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_fastlogin"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_fastlogin"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_fastlogin"));
			}
			else{
				// Example: LANG "ja" matches nothing above and produces
				// "zh_other_com_dallerio_fastlogin", so the label uses the fallback text, not the
				// Japanese one.
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_fastlogin"));
			}
		}
		/**
		 * Login button label, suffix "_com_dallerio_login". It uses the same setText(int) and
		 * UI-thread rules as the submit helper.
		 */
		public static void DalleRioLanguageManageLogin(Context context,Button btn){
			// Exceptions from the name lookup or from setText are not caught here and propagate to
			// the caller. Since setText(int) resolves the id before replacing the text, a failed
			// lookup leaves the button with whatever label it had.
			if(DalleRio.LANG.equals("zh-cn")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_login"));
			}
			else if(DalleRio.LANG.equals("ja-jp")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_login"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_login"));
			}
			else if(DalleRio.LANG.equals("vi")){
					// The deeper indentation on this and the later branches is layout only; each
					// branch still makes exactly one setText call, and only one branch runs per
					// call.
					btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_login"));
			}
			else if(DalleRio.LANG.equals("id")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_login"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
					btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_login"));
			}
			else if(DalleRio.LANG.equals("th")){
					btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_login"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
					btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_login"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
					btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_login"));
			}
			else{
					// Example: LANG "fr" reaches this branch and the button shows the
					// "zh_other_com_dallerio_login" text. This helper never produces a French
					// name.
					btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_login"));
			}
		}
		/**
		 * Register button label, suffix "_com_dallerio_regist", spelled as the resource names
		 * spell it. ja-jp is tested last, just before the fallback, which is harmless because the
		 * conditions cannot overlap.
		 */
		public static void DalleRioLanguageManageRegist(Context context,Button btn){
			// For "zh-cn" the name is "zh_cn_com_dallerio_regist". Because ja-jp is the last named
			// test here, LANG "ja-jp" first fails nine equals calls (zh-cn, zh-tw, vi, id, en,
			// en-sea, th, zh-sg, ko-kr) before its branch matches.
			if(DalleRio.LANG.equals("zh-cn")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_regist"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_regist"));
			}
			else if(DalleRio.LANG.equals("vi")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_regist"));
			}
			else if(DalleRio.LANG.equals("id")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_regist"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_regist"));
			}
			else if(DalleRio.LANG.equals("th")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_regist"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_regist"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_regist"));
			}
			else if(DalleRio.LANG.equals("ja-jp")){
				// This is the only path that builds "ja_jp_com_dallerio_regist". Removing or
				// reordering this test would send Japanese users to the zh_other label, not to an
				// error.
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_regist"));
			}
			else{
				// Unknown codes get "zh_other_com_dallerio_regist". A LANG with surrounding
				// spaces, such as " vi", also ends here, because equals does no trimming.
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_regist"));
			}
		}
		/**
		 * Returns the text for an empty account name, from "<prefix>_com_dallerio_name_is_null".
		 * Unlike the button helpers, this turns the id into a String through context.getString, so
		 * the Context passed in decides which resources are read.
		 */
		public static String DalleRioLanguageManageAccountIsNull(Context context){
			// The null start value never reaches the caller. Every branch below assigns the result
			// of context.getString, which returns a String or throws Resources.NotFoundException,
			// so the method either returns text or propagates that exception.
			String str = null;
			if(DalleRio.LANG.equals("zh-cn")){
				// context must be non-null, since getString is invoked on it directly after the
				// name lookup. The name here is "zh_cn_com_dallerio_name_is_null".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_name_is_null"));
			}
			else if(DalleRio.LANG.equals("ja-jp")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_name_is_null"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_name_is_null"));
			}
			else if(DalleRio.LANG.equals("vi")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_name_is_null"));
			}
			else if(DalleRio.LANG.equals("id")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_name_is_null"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_name_is_null"));
			}
			else if(DalleRio.LANG.equals("th")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_name_is_null"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_name_is_null"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_name_is_null"));
			}
			else{
				// Example: LANG "zh-hk" is not in the list, so it resolves to
				// "zh_other_com_dallerio_name_is_null" and not to the Traditional Chinese "zh_tw_"
				// text.
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_name_is_null"));
			}
			// getString(int) is called without format arguments, so any placeholders in the
			// resource come back as written and are not filled in.
			return str;
		}
		/**
		 * Text for a password confirmation that does not match, suffix
		 * "_com_dallerio_pwd_isnot_same".
		 */
		public static String DalleRioLanguageManageAccountPwdIsNotSame(Context context){
			// Takes no password values and compares nothing; it only supplies the mismatch message
			// text for a caller that has already done the comparison.
			String str = null;
			if(DalleRio.LANG.equals("zh-cn")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_pwd_isnot_same"));
			}
			else if(DalleRio.LANG.equals("ja-jp")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_pwd_isnot_same"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_pwd_isnot_same"));
			}
			else if(DalleRio.LANG.equals("vi")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_pwd_isnot_same"));
			}
			else if(DalleRio.LANG.equals("id")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_pwd_isnot_same"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				// Both "en" and "en-sea" read "en_com_dallerio_pwd_isnot_same", so a change to
				// that one resource changes the message for both codes.
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_pwd_isnot_same"));
			}
			else if(DalleRio.LANG.equals("th")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_pwd_isnot_same"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_pwd_isnot_same"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_pwd_isnot_same"));
			}
			else{
				// Fallback name "zh_other_com_dallerio_pwd_isnot_same"; an empty LANG also arrives
				// here, because "" equals none of the codes.
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_pwd_isnot_same"));
			}
			// Returned as produced; the caller owns the String and may show it in a toast, dialog
			// or field, which this method does not do itself.
			return str;
		}
		/**
		 * Prompt for entering the account name, suffix "_com_dallerio_input_name". This is the
		 * only lookup that writes a log line first.
		 */
		public static String DalleRioLanguageManageInputName(Context context){
			// str is assigned on every path below; the null start value only satisfies the
			// compiler's definite-assignment rule for the declared local.
			String str = null;
			// Logged before LANG is read, so the line appears even when a null LANG then throws at
			// the first equals test. None of the other helpers log.
			DalleRioLogUtil.i("info", "开始查找string");
			if(DalleRio.LANG.equals("zh-cn")){
				// For "zh-cn" the prompt comes from "zh_cn_com_dallerio_input_name". The tail
				// "_input_name" differs from the empty-name message's "_name_is_null", so the
				// prompt and the error can have separate texts.
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_input_name"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_input_name"));
			}
			else if(DalleRio.LANG.equals("ja-jp")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_input_name"));
			}
			else if(DalleRio.LANG.equals("vi")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_input_name"));
			}
			else if(DalleRio.LANG.equals("id")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_input_name"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_input_name"));
			}
			else if(DalleRio.LANG.equals("th")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_input_name"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_input_name"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_input_name"));
			}
			else{
				// Example: LANG "de" produces "zh_other_com_dallerio_input_name", which is the
				// same fallback prefix every other helper uses for unknown codes.
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_input_name"));
			}
			// Returns one plain String per call; calling it again after LANG changes is the only
			// way to get the prompt in the new language.
			return str;
		}
		/**
		 * Password prompt, suffix "_com_dallerio_input_pwd".
		 */
		public static String DalleRioLanguageManageInputPwd(Context context){
			// Like the other text helpers, this reads DalleRio.LANG up to ten times in the worst
			// case (nine named tests plus the en-sea comparison), with no local copy. If another
			// thread changed LANG midway, later comparisons would see the new value.
			String str = null;
			if(DalleRio.LANG.equals("zh-cn")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_input_pwd"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_input_pwd"));
			}
			else if(DalleRio.LANG.equals("ja-jp")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_input_pwd"));
			}
			else if(DalleRio.LANG.equals("vi")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_input_pwd"));
			}
			else if(DalleRio.LANG.equals("id")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_input_pwd"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				// A system-style code such as "en_US" or "en-US" matches neither "en" nor
				// "en-sea", so a LANG in that form gets the zh_other password prompt.
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_input_pwd"));
			}
			else if(DalleRio.LANG.equals("th")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_input_pwd"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_input_pwd"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_input_pwd"));
			}
			else{
				// Fallback name "zh_other_com_dallerio_input_pwd"; upper-case "ZH-CN" also ends
				// here because the tests are case-sensitive.
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_input_pwd"));
			}
			return str;
		}
		/**
		 * Repeat-password prompt, suffix "_com_dallerio_input_repwd". It is kept apart from the
		 * first password prompt so the two fields can carry different wording.
		 */
		public static String DalleRioLanguageManageInputRePwd(Context context){
			// Takes only a Context and reads no field values; whether the two password entries
			// match is decided elsewhere, and the message for that comes from the pwd_isnot_same
			// helper.
			String str = null;
			if(DalleRio.LANG.equals("zh-cn")){
				// For "zh-cn" the name is "zh_cn_com_dallerio_input_repwd", one word apart from
				// the first prompt's "zh_cn_com_dallerio_input_pwd".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_input_repwd"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_input_repwd"));
			}
			else if(DalleRio.LANG.equals("ja-jp")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_input_repwd"));
			}
			else if(DalleRio.LANG.equals("vi")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_input_repwd"));
			}
			else if(DalleRio.LANG.equals("id")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_input_repwd"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_input_repwd"));
			}
			else if(DalleRio.LANG.equals("th")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_input_repwd"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_input_repwd"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_input_repwd"));
			}
			else{
				// An unknown code such as "pt-br" resolves to "zh_other_com_dallerio_input_repwd".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_input_repwd"));
			}
			return str;
		}
		/**
		 * Bind-account button label, suffix "_com_dallerio_bind_account". It follows the same
		 * setText(int) and UI-thread rules as the submit helper, and ja-jp is again the last named
		 * code.
		 */
		public static void DalleRioLanguageManageBindAccount(Context context,Button btn){
			// Returns nothing and sets the button directly. A caller that wants the bind-account
			// text as a String has no helper for it in this class.
			if(DalleRio.LANG.equals("zh-cn")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_bind_account"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_bind_account"));
			}
			else if(DalleRio.LANG.equals("vi")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_bind_account"));
			}
			else if(DalleRio.LANG.equals("id")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_bind_account"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				// "en" or "en-sea" sets the label from "en_com_dallerio_bind_account".
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_bind_account"));
			}
			else if(DalleRio.LANG.equals("th")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_bind_account"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_bind_account"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_bind_account"));
			}
			else if(DalleRio.LANG.equals("ja-jp")){
				// For "ja-jp" the name is "ja_jp_com_dallerio_bind_account". It is reached only
				// after every other named code has failed.
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_bind_account"));
			}
			else{
				// Fallback "zh_other_com_dallerio_bind_account". Exceptions from the lookup or
				// setText are not caught, so an unresolvable name surfaces at the caller.
				btn.setText(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_bind_account"));
			}
		}
		//以下封装更新弹窗的文本信息
		public static String DalleRioLanguageManageVersionUpdateNotice(Context context){
			// Title of the version-update dialog, suffix "_com_dallerio_version_update_notice".
			// This helper and the update-dialog helpers after it all test ja-jp just before the
			// fallback.
			String str = null;
			// Each update-dialog helper resolves exactly one key, so a caller building the dialog
			// makes one call per piece of text, and each call reads LANG afresh.
			if(DalleRio.LANG.equals("zh-cn")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_version_update_notice"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_version_update_notice"));
			}
			else if(DalleRio.LANG.equals("vi")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_version_update_notice"));
			}
			else if(DalleRio.LANG.equals("id")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_version_update_notice"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				// With LANG "en-sea" the title comes from "en_com_dallerio_version_update_notice".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_version_update_notice"));
			}
			else if(DalleRio.LANG.equals("th")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_version_update_notice"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_version_update_notice"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_version_update_notice"));
			}
			else if(DalleRio.LANG.equals("ja-jp")){
				// "ja-jp" reaches this test only after nine failed equals calls and then reads
				// "ja_jp_com_dallerio_version_update_notice".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_version_update_notice"));
			}
			else{
				// Unmatched codes read "zh_other_com_dallerio_version_update_notice"; case or
				// spacing differences in LANG also end here.
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_version_update_notice"));
			}
			// Resources.getString does not return null, so the caller can use the title without a
			// null check, though a lookup failure still arrives as an exception.
			return str;
		}
		/**
		 * First body text of the update dialog, suffix "_com_dallerio_version_update_text1".
		 */
		public static String DalleRioLanguageManageVersionUpdateNoticeText1(Context context){
			// The first body text is fetched independently of the title. The two calls may
			// disagree if LANG changes between them, since neither caches the code.
			String str = null;
			if(DalleRio.LANG.equals("zh-cn")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_version_update_text1"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_version_update_text1"));
			}
			else if(DalleRio.LANG.equals("vi")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_version_update_text1"));
			}
			else if(DalleRio.LANG.equals("id")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_version_update_text1"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				// English codes read "en_com_dallerio_version_update_text1".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_version_update_text1"));
			}
			else if(DalleRio.LANG.equals("th")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_version_update_text1"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_version_update_text1"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_version_update_text1"));
			}
			else if(DalleRio.LANG.equals("ja-jp")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_version_update_text1"));
			}
			else{
				// Fallback "zh_other_com_dallerio_version_update_text1".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_version_update_text1"));
			}
			return str;
		}
		/**
		 * Second body text of the update dialog, suffix "_com_dallerio_version_update_text2". It
		 * is fetched separately from text1, so each can change without touching the other.
		 */
		public static String DalleRioLanguageManageVersionUpdateNoticeText2(Context context){
			// Same branch order as text1, with the tail "_version_update_text2". For "th" the name
			// is "th_com_dallerio_version_update_text2".
			String str = null;
			if(DalleRio.LANG.equals("zh-cn")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_version_update_text2"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_version_update_text2"));
			}
			else if(DalleRio.LANG.equals("vi")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_version_update_text2"));
			}
			else if(DalleRio.LANG.equals("id")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_version_update_text2"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_version_update_text2"));
			}
			else if(DalleRio.LANG.equals("th")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_version_update_text2"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_version_update_text2"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_version_update_text2"));
			}
			else if(DalleRio.LANG.equals("ja-jp")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_version_update_text2"));
			}
			else{
				// Unknown codes read "zh_other_com_dallerio_version_update_text2".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_version_update_text2"));
			}
			// Returned unformatted. If the resource has placeholders, a caller that wants them
			// filled must format the String itself.
			return str;
		}
		/**
		 * Confirm button of the update dialog, suffix "_com_dallerio_version_update_ok".
		 */
		public static String DalleRioLanguageManageVersionUpdateNoticeOK(Context context){
			// Returns a String rather than touching a view, so the caller decides where the
			// confirm text is placed. The cancel helper below works the same way.
			String str = null;
			if(DalleRio.LANG.equals("zh-cn")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_version_update_ok"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_version_update_ok"));
			}
			else if(DalleRio.LANG.equals("vi")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_version_update_ok"));
			}
			else if(DalleRio.LANG.equals("id")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_version_update_ok"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				// For "en" the name is "en_com_dallerio_version_update_ok".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_version_update_ok"));
			}
			else if(DalleRio.LANG.equals("th")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_version_update_ok"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_version_update_ok"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_version_update_ok"));
			}
			else if(DalleRio.LANG.equals("ja-jp")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_version_update_ok"));
			}
			else{
				// Fallback "zh_other_com_dallerio_version_update_ok".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_version_update_ok"));
			}
			return str;
		}
		/**
		 * Cancel button of the update dialog, suffix "_com_dallerio_version_update_cancel".
		 */
		public static String DalleRioLanguageManageVersionUpdateNoticeCancel(Context context){
			// Paired with the confirm helper above. Both read LANG on their own, so fetching them
			// at different times could give mixed languages if LANG changes in between.
			String str = null;
			if(DalleRio.LANG.equals("zh-cn")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_version_update_cancel"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_version_update_cancel"));
			}
			else if(DalleRio.LANG.equals("vi")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_version_update_cancel"));
			}
			else if(DalleRio.LANG.equals("id")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_version_update_cancel"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				// English codes read "en_com_dallerio_version_update_cancel".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_version_update_cancel"));
			}
			else if(DalleRio.LANG.equals("th")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_version_update_cancel"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_version_update_cancel"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_version_update_cancel"));
			}
			else if(DalleRio.LANG.equals("ja-jp")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_version_update_cancel"));
			}
			else{
				// Fallback "zh_other_com_dallerio_version_update_cancel".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_version_update_cancel"));
			}
			return str;
		}
		/**
		 * Account notice in the update flow, suffix "_com_dallerio_version_update_account_notice".
		 */
		public static String DalleRioLanguageManageVersionUpdateAccountNotice(Context context){
			// The tail "_version_update_account_notice" shares the "_version_update_" stem with
			// the dialog texts above, but it is a separate key for every language.
			String str = null;
			if(DalleRio.LANG.equals("zh-cn")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_version_update_account_notice"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_version_update_account_notice"));
			}
			else if(DalleRio.LANG.equals("vi")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_version_update_account_notice"));
			}
			else if(DalleRio.LANG.equals("id")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_version_update_account_notice"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				// For "en-sea" the name is "en_com_dallerio_version_update_account_notice".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_version_update_account_notice"));
			}
			else if(DalleRio.LANG.equals("th")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_version_update_account_notice"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_version_update_account_notice"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_version_update_account_notice"));
			}
			else if(DalleRio.LANG.equals("ja-jp")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_version_update_account_notice"));
			}
			else{
				// Fallback "zh_other_com_dallerio_version_update_account_notice".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_version_update_account_notice"));
			}
			return str;
		}
		/**
		 * Facebook variant of the account notice, suffix
		 * "_com_dallerio_version_update_account_text_facebook". Nothing here checks which account
		 * type is in use; choosing this variant over the Sina one is left to the caller.
		 */
		public static String DalleRioLanguageManageVersionUpdateFBAccountNotice(Context context){
			// For "zh-cn" the name is "zh_cn_com_dallerio_version_update_account_text_facebook".
			// The tail uses "account_text", not "account_notice", so it does not share keys with
			// the plain account notice.
			String str = null;
			if(DalleRio.LANG.equals("zh-cn")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_version_update_account_text_facebook"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_version_update_account_text_facebook"));
			}
			else if(DalleRio.LANG.equals("vi")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_version_update_account_text_facebook"));
			}
			else if(DalleRio.LANG.equals("id")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_version_update_account_text_facebook"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				// English codes read "en_com_dallerio_version_update_account_text_facebook".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_version_update_account_text_facebook"));
			}
			else if(DalleRio.LANG.equals("th")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_version_update_account_text_facebook"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_version_update_account_text_facebook"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_version_update_account_text_facebook"));
			}
			else if(DalleRio.LANG.equals("ja-jp")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_version_update_account_text_facebook"));
			}
			else{
				// Fallback "zh_other_com_dallerio_version_update_account_text_facebook".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_version_update_account_text_facebook"));
			}
			return str;
		}
		
		/**
		 * Sina variant of the account notice, suffix
		 * "_com_dallerio_version_update_account_text_sina". It uses the same key layout as the
		 * Facebook variant, with only the last segment changed.
		 */
		public static String DalleRioLanguageManageVersionUpdateSinaAccountNotice(Context context){
			// Example: LANG "vi" resolves to "vi_com_dallerio_version_update_account_text_sina".
			String str = null;
			if(DalleRio.LANG.equals("zh-cn")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_version_update_account_text_sina"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_version_update_account_text_sina"));
			}
			else if(DalleRio.LANG.equals("vi")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_version_update_account_text_sina"));
			}
			else if(DalleRio.LANG.equals("id")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_version_update_account_text_sina"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				// English codes read "en_com_dallerio_version_update_account_text_sina".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_version_update_account_text_sina"));
			}
			else if(DalleRio.LANG.equals("th")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_version_update_account_text_sina"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_version_update_account_text_sina"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_version_update_account_text_sina"));
			}
			else if(DalleRio.LANG.equals("ja-jp")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_version_update_account_text_sina"));
			}
			else{
				// Fallback "zh_other_com_dallerio_version_update_account_text_sina".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_version_update_account_text_sina"));
			}
			return str;
		}
		
		/**
		 * Confirm button for the account notice, suffix "_com_dallerio_version_update_account_ok".
		 * These keys are separate from the plain update dialog's "_version_update_ok", so the two
		 * buttons can differ.
		 */
		public static String DalleRioLanguageManageVersionUpdateAccountOK(Context context){
			// For "zh-cn" the name is "zh_cn_com_dallerio_version_update_account_ok".
			String str = null;
			if(DalleRio.LANG.equals("zh-cn")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_version_update_account_ok"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_version_update_account_ok"));
			}
			else if(DalleRio.LANG.equals("vi")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_version_update_account_ok"));
			}
			else if(DalleRio.LANG.equals("id")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_version_update_account_ok"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				// English codes read "en_com_dallerio_version_update_account_ok".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_version_update_account_ok"));
			}
			else if(DalleRio.LANG.equals("th")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_version_update_account_ok"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_version_update_account_ok"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_version_update_account_ok"));
			}
			else if(DalleRio.LANG.equals("ja-jp")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_version_update_account_ok"));
			}
			else{
				// Fallback "zh_other_com_dallerio_version_update_account_ok".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_version_update_account_ok"));
			}
			return str;
		}
		/**
		 * Cancel button for the account notice, suffix
		 * "_com_dallerio_version_update_account_cancel".
		 */
		public static String DalleRioLanguageManageVersionUpdateAccountCancel(Context context){
			// Counterpart of the account confirm helper, tail "_version_update_account_cancel";
			// for "id" the name is "id_com_dallerio_version_update_account_cancel".
			String str = null;
			if(DalleRio.LANG.equals("zh-cn")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_version_update_account_cancel"));
			}
			else if(DalleRio.LANG.equals("zh-tw")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_version_update_account_cancel"));
			}
			else if(DalleRio.LANG.equals("vi")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_version_update_account_cancel"));
			}
			else if(DalleRio.LANG.equals("id")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_version_update_account_cancel"));
			}
			else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_version_update_account_cancel"));
			}
			else if(DalleRio.LANG.equals("th")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_version_update_account_cancel"));
			}
			else if(DalleRio.LANG.equals("zh-sg")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_version_update_account_cancel"));
			}
			else if(DalleRio.LANG.equals("ko-kr")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_version_update_account_cancel"));
			}
			else if(DalleRio.LANG.equals("ja-jp")){
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_version_update_account_cancel"));
			}
			else{
				// Fallback "zh_other_com_dallerio_version_update_account_cancel".
				str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_version_update_account_cancel"));
			}
			return str;
		}
		
		
		/////////以下封装小盒子版的文本
	public static String DalleRioLanguageManageFloatForum(Context context) {
		// Forum entry of the floating menu, suffix "_com_dallerio_float_forum".
		String str = null;
		// The floating-menu helpers below keep ja-jp as the last named test. As everywhere, only
		// exact matches count; for "zh-cn" the name is "zh_cn_com_dallerio_float_forum".
		if(DalleRio.LANG.equals("zh-cn")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_float_forum"));
		}
		else if(DalleRio.LANG.equals("zh-tw")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_float_forum"));
		}
		else if(DalleRio.LANG.equals("vi")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_float_forum"));
		}
		else if(DalleRio.LANG.equals("id")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_float_forum"));
		}
		else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
			// English codes read "en_com_dallerio_float_forum".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_float_forum"));
		}
		else if(DalleRio.LANG.equals("th")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_float_forum"));
		}
		else if(DalleRio.LANG.equals("zh-sg")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_float_forum"));
		}
		else if(DalleRio.LANG.equals("ko-kr")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_float_forum"));
		}
		else if(DalleRio.LANG.equals("ja-jp")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_float_forum"));
		}
		else{
			// Fallback "zh_other_com_dallerio_float_forum".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_float_forum"));
		}
		// Returned as a String for the caller to place on its menu entry; this method touches no
		// view.
		return str;
	}
	
	
	/**
	 * Reads exactly the same "_com_dallerio_float_forum" keys as DalleRioLanguageManageFloatForum,
	 * so both always return identical text. Giving this entry its own wording means changing the
	 * suffix in every branch here.
	 */
	public static String DalleRioLanguageManageFloatFloatBtn5(Context context) {
		// No resource name containing "btn5" is read anywhere in this method; each branch,
		// including the fallback, names a "_float_forum" key.
		String str = null;
		if(DalleRio.LANG.equals("zh-cn")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_float_forum"));
		}
		else if(DalleRio.LANG.equals("zh-tw")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_float_forum"));
		}
		else if(DalleRio.LANG.equals("vi")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_float_forum"));
		}
		else if(DalleRio.LANG.equals("id")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_float_forum"));
		}
		else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_float_forum"));
		}
		else if(DalleRio.LANG.equals("th")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_float_forum"));
		}
		else if(DalleRio.LANG.equals("zh-sg")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_float_forum"));
		}
		else if(DalleRio.LANG.equals("ko-kr")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_float_forum"));
		}
		else if(DalleRio.LANG.equals("ja-jp")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_float_forum"));
		}
		else{
			// The fallback also reuses the forum key "zh_other_com_dallerio_float_forum", so
			// unknown codes get the same text here as from the forum helper.
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_float_forum"));
		}
		return str;
	}
	
	
	
	/**
	 * User-center entry of the floating menu, suffix "_com_dallerio_float_user_center".
	 */
	public static String DalleRioLanguageManageFloatUserCenter(Context context) {
		// For "zh-cn" the name is "zh_cn_com_dallerio_float_user_center".
		String str = null;
		if(DalleRio.LANG.equals("zh-cn")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_float_user_center"));
		}
		else if(DalleRio.LANG.equals("zh-tw")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_float_user_center"));
		}
		else if(DalleRio.LANG.equals("vi")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_float_user_center"));
		}
		else if(DalleRio.LANG.equals("id")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_float_user_center"));
		}
		else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
			// English codes read "en_com_dallerio_float_user_center".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_float_user_center"));
		}
		else if(DalleRio.LANG.equals("th")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_float_user_center"));
		}
		else if(DalleRio.LANG.equals("zh-sg")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_float_user_center"));
		}
		else if(DalleRio.LANG.equals("ko-kr")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_float_user_center"));
		}
		else if(DalleRio.LANG.equals("ja-jp")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_float_user_center"));
		}
		else{
			// Fallback "zh_other_com_dallerio_float_user_center".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_float_user_center"));
		}
		return str;
	}
	
	
	/**
	 * Ask-question entry of the floating menu, suffix "_com_dallerio_float_question_ask".
	 */
	public static String DalleRioLanguageManageFloatAskQuestion(Context context) {
		// The tail is "_float_question_ask", and the question-list helper further down uses
		// "_float_question_list", so the two menu entries never share a key.
		String str = null;
		if(DalleRio.LANG.equals("zh-cn")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_float_question_ask"));
		}
		else if(DalleRio.LANG.equals("zh-tw")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_float_question_ask"));
		}
		else if(DalleRio.LANG.equals("vi")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_float_question_ask"));
		}
		else if(DalleRio.LANG.equals("id")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_float_question_ask"));
		}
		else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
			// English codes read "en_com_dallerio_float_question_ask".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_float_question_ask"));
		}
		else if(DalleRio.LANG.equals("th")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_float_question_ask"));
		}
		else if(DalleRio.LANG.equals("zh-sg")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_float_question_ask"));
		}
		else if(DalleRio.LANG.equals("ko-kr")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_float_question_ask"));
		}
		else if(DalleRio.LANG.equals("ja-jp")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_float_question_ask"));
		}
		else{
			// Fallback "zh_other_com_dallerio_float_question_ask".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_float_question_ask"));
		}
		return str;
	}
	
	/**
	 * Does not read DalleRio.LANG. It always looks up "zh_cn_com_dallerio_float_facebook", so the
	 * result is the same for every language, and a null LANG cannot throw here.
	 */
	public static String DalleRioLanguageManageFloatFaceBook(Context context) {
		String str = null;
		// The fixed zh_cn prefix means that with LANG "en" or "th" the text still comes from the
		// "zh_cn_" resource. Localizing this entry would need the same LANG chain as the helpers
		// around it.
		str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_float_facebook"));
		// No empty-text guard here, unlike the other-login-way helper; whatever the resource holds
		// is returned.
		return str;
	}
	/**
	 * Like the Facebook entry, it ignores LANG and always looks up
	 * "zh_cn_com_dallerio_float_home".
	 */
	public static String DalleRioLanguageManageFloatHome(Context context) {
		String str = null;
		// With any LANG, including one that no other helper recognizes, the text is read from
		// "zh_cn_com_dallerio_float_home"; the zh_other fallback is never used here.
		str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_float_home"));
		return str;
	}
	/**
	 * Customer-service entry of the floating menu, suffix "_com_dallerio_float_custom_service".
	 */
	public static String DalleRioLanguageManageFloatCustomService(Context context) {
		String str = null;
		// For "zh-cn" the name is "zh_cn_com_dallerio_float_custom_service".
		if(DalleRio.LANG.equals("zh-cn")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_float_custom_service"));
		}
		else if(DalleRio.LANG.equals("zh-tw")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_float_custom_service"));
		}
		else if(DalleRio.LANG.equals("vi")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_float_custom_service"));
		}
		else if(DalleRio.LANG.equals("id")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_float_custom_service"));
		}
		else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
			// English codes read "en_com_dallerio_float_custom_service".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_float_custom_service"));
		}
		else if(DalleRio.LANG.equals("th")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_float_custom_service"));
		}
		else if(DalleRio.LANG.equals("zh-sg")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_float_custom_service"));
		}
		else if(DalleRio.LANG.equals("ko-kr")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_float_custom_service"));
		}
		else if(DalleRio.LANG.equals("ja-jp")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_float_custom_service"));
		}
		else{
			// Fallback "zh_other_com_dallerio_float_custom_service".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_float_custom_service"));
		}
		return str;
	}
	/**
	 * Question-list entry of the floating menu, suffix "_com_dallerio_float_question_list".
	 */
	public static String DalleRioLanguageManageFloatQuestionList(Context context) {
		String str = null;
		// For "zh-cn" the name is "zh_cn_com_dallerio_float_question_list".
		if(DalleRio.LANG.equals("zh-cn")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_float_question_list"));
		}
		else if(DalleRio.LANG.equals("zh-tw")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_float_question_list"));
		}
		else if(DalleRio.LANG.equals("vi")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_float_question_list"));
		}
		else if(DalleRio.LANG.equals("id")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_float_question_list"));
		}
		else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
			// English codes read "en_com_dallerio_float_question_list".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_float_question_list"));
		}
		else if(DalleRio.LANG.equals("th")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_float_question_list"));
		}
		else if(DalleRio.LANG.equals("zh-sg")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_float_question_list"));
		}
		else if(DalleRio.LANG.equals("ko-kr")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_float_question_list"));
		}
		else if(DalleRio.LANG.equals("ja-jp")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_float_question_list"));
		}
		else{
			// Fallback "zh_other_com_dallerio_float_question_list".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_float_question_list"));
		}
		return str;
	}
	
	/**
	 * Message shown when there is no SD card, suffix "_com_dallerio_have_no_sdcard".
	 */
	public static String DalleRioLanguageManageHaveNoSDcard(Context context){
		String str = null;
		// Only supplies the message; nothing here checks storage state, so the caller decides when
		// there is no card to report.
		if(DalleRio.LANG.equals("zh-cn")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_have_no_sdcard"));
		}
		else if(DalleRio.LANG.equals("zh-tw")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_have_no_sdcard"));
		}
		else if(DalleRio.LANG.equals("vi")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_have_no_sdcard"));
		}
		else if(DalleRio.LANG.equals("id")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_have_no_sdcard"));
		}
		else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
			// English codes read "en_com_dallerio_have_no_sdcard". Note the lower-case "sdcard" in
			// the key, unlike "SDcard" in the method name.
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_have_no_sdcard"));
		}
		else if(DalleRio.LANG.equals("th")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_have_no_sdcard"));
		}
		else if(DalleRio.LANG.equals("zh-sg")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_have_no_sdcard"));
		}
		else if(DalleRio.LANG.equals("ko-kr")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_have_no_sdcard"));
		}
		else if(DalleRio.LANG.equals("ja-jp")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_have_no_sdcard"));
		}
		else{
			// Fallback "zh_other_com_dallerio_have_no_sdcard".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_have_no_sdcard"));
		}
		return str;
	}

	
	/**
	 * Message for a failed image upload. Its suffix is "_com_dallerio_uploadfile_file", which does
	 * not follow the method name, so a search for keys by the method name will not find them.
	 */
	public static String DalleRioLanguageManageUploadImgFailure(Context context){
		String str = null;
		// For "zh-cn" the name is "zh_cn_com_dallerio_uploadfile_file". Renaming the resources to
		// match the method would mean changing all ten literals here.
		if(DalleRio.LANG.equals("zh-cn")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_uploadfile_file"));
		}
		else if(DalleRio.LANG.equals("zh-tw")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_uploadfile_file"));
		}
		else if(DalleRio.LANG.equals("vi")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_uploadfile_file"));
		}
		else if(DalleRio.LANG.equals("id")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_uploadfile_file"));
		}
		else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
			// English codes read "en_com_dallerio_uploadfile_file".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_uploadfile_file"));
		}
		else if(DalleRio.LANG.equals("th")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_uploadfile_file"));
		}
		else if(DalleRio.LANG.equals("zh-sg")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_uploadfile_file"));
		}
		else if(DalleRio.LANG.equals("ko-kr")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_uploadfile_file"));
		}
		else if(DalleRio.LANG.equals("ja-jp")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_uploadfile_file"));
		}
		else{
			// Fallback "zh_other_com_dallerio_uploadfile_file".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_uploadfile_file"));
		}
		return str;
	}
	
	
	/**
	 * Registration-code prompt. From here on the keys drop the "com_dallerio_" segment: "zh-cn"
	 * maps to "zh_cn_checkRegcode_input" and the fallback to "zh_other_checkRegcode_input". The
	 * mixed-case "Regcode" segment must match the resource name exactly.
	 */
	public static String DalleRioLanguageManageRegCodeCheckInput(Context context){
		String str = null;
		// The name passed for "zh-cn" is "zh_cn_checkRegcode_input". Resource names are
		// case-sensitive, so "zh_cn_checkregcode_input" would be a different name.
		if(DalleRio.LANG.equals("zh-cn")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_checkRegcode_input"));
		}
		else if(DalleRio.LANG.equals("zh-tw")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_checkRegcode_input"));
		}
		else if(DalleRio.LANG.equals("vi")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_checkRegcode_input"));
		}
		else if(DalleRio.LANG.equals("id")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_checkRegcode_input"));
		}
		else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_checkRegcode_input"));
		}
		else if(DalleRio.LANG.equals("th")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_checkRegcode_input"));
		}
		else if(DalleRio.LANG.equals("zh-sg")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_checkRegcode_input"));
		}
		else if(DalleRio.LANG.equals("ko-kr")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_checkRegcode_input"));
		}
		else if(DalleRio.LANG.equals("ja-jp")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_checkRegcode_input"));
		}
		else{
			// An unknown code such as "ms" resolves to "zh_other_checkRegcode_input".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_checkRegcode_input"));
		}
		return str;
	}
	
	/**
	 * Title of the registration-code alert, tail "_checkRegcode_alert_title"; for example "ko-kr"
	 * resolves to "ko_kr_checkRegcode_alert_title".
	 */
	public static String DalleRioLanguageManageRegCodeCheckAlertTitle(Context context){
		String str = null;
		if(DalleRio.LANG.equals("zh-cn")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_checkRegcode_alert_title"));
		}
		else if(DalleRio.LANG.equals("zh-tw")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_checkRegcode_alert_title"));
		}
		else if(DalleRio.LANG.equals("vi")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_checkRegcode_alert_title"));
		}
		else if(DalleRio.LANG.equals("id")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_checkRegcode_alert_title"));
		}
		else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_checkRegcode_alert_title"));
		}
		else if(DalleRio.LANG.equals("th")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_checkRegcode_alert_title"));
		}
		else if(DalleRio.LANG.equals("zh-sg")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_checkRegcode_alert_title"));
		}
		else if(DalleRio.LANG.equals("ko-kr")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_checkRegcode_alert_title"));
		}
		else if(DalleRio.LANG.equals("ja-jp")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_checkRegcode_alert_title"));
		}
		else{
			// Fallback "zh_other_checkRegcode_alert_title".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_checkRegcode_alert_title"));
		}
		return str;
	}
	/**
	 * Body of the same alert. The method name says Text, but the key tail is
	 * "_checkRegcode_alert_msg", for example "id_checkRegcode_alert_msg", so resources have to be
	 * found by the key and not by the method name.
	 */
	public static String DalleRioLanguageManageRegCodeCheckAlertText(Context context){
		String str = null;
		if(DalleRio.LANG.equals("zh-cn")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_checkRegcode_alert_msg"));
		}
		else if(DalleRio.LANG.equals("zh-tw")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_checkRegcode_alert_msg"));
		}
		else if(DalleRio.LANG.equals("vi")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_checkRegcode_alert_msg"));
		}
		else if(DalleRio.LANG.equals("id")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_checkRegcode_alert_msg"));
		}
		else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_checkRegcode_alert_msg"));
		}
		else if(DalleRio.LANG.equals("th")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_checkRegcode_alert_msg"));
		}
		else if(DalleRio.LANG.equals("zh-sg")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_checkRegcode_alert_msg"));
		}
		else if(DalleRio.LANG.equals("ko-kr")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_checkRegcode_alert_msg"));
		}
		else if(DalleRio.LANG.equals("ja-jp")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_checkRegcode_alert_msg"));
		}
		else{
			// Fallback "zh_other_checkRegcode_alert_msg".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_checkRegcode_alert_msg"));
		}
		return str;
	}
	/**
	 * Confirm label of the registration-code alert, tail "_checkRegcode_alert_sure". It is a
	 * separate key from the update dialogs' "_version_update_ok", so the two confirm labels can
	 * differ.
	 */
	public static String DalleRioLanguageManageRegCodeCheckAlertSure(Context context){
		String str = null;
		if(DalleRio.LANG.equals("zh-cn")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_checkRegcode_alert_sure"));
		}
		else if(DalleRio.LANG.equals("zh-tw")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_checkRegcode_alert_sure"));
		}
		else if(DalleRio.LANG.equals("vi")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_checkRegcode_alert_sure"));
		}
		else if(DalleRio.LANG.equals("id")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_checkRegcode_alert_sure"));
		}
		else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_checkRegcode_alert_sure"));
		}
		else if(DalleRio.LANG.equals("th")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_checkRegcode_alert_sure"));
		}
		else if(DalleRio.LANG.equals("zh-sg")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_checkRegcode_alert_sure"));
		}
		else if(DalleRio.LANG.equals("ko-kr")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_checkRegcode_alert_sure"));
		}
		else if(DalleRio.LANG.equals("ja-jp")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_checkRegcode_alert_sure"));
		}
		else{
			// Fallback "zh_other_checkRegcode_alert_sure".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_checkRegcode_alert_sure"));
		}
		return str;
	}
	/**
	 * 自动注册失败
	 */
	public static String DalleRioLanguageManageAutoregistError(Context context){
		// Keys use the suffix "_autoregist_error", also without the "com_dallerio_" segment; for
		// example "th" maps to "th_autoregist_error".
		String str = null;
		// For "zh-cn" the name is "zh_cn_autoregist_error". Only the message is supplied here;
		// detecting the failure is up to the caller.
		if(DalleRio.LANG.equals("zh-cn")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_autoregist_error"));
		}
		else if(DalleRio.LANG.equals("zh-tw")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_autoregist_error"));
		}
		else if(DalleRio.LANG.equals("vi")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_autoregist_error"));
		}
		else if(DalleRio.LANG.equals("id")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_autoregist_error"));
		}
		else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
			// English codes read "en_autoregist_error".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_autoregist_error"));
		}
		else if(DalleRio.LANG.equals("th")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_autoregist_error"));
		}
		else if(DalleRio.LANG.equals("zh-sg")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_autoregist_error"));
		}
		else if(DalleRio.LANG.equals("ko-kr")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_autoregist_error"));
		}
		else if(DalleRio.LANG.equals("ja-jp")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_autoregist_error"));
		}
		else{
			// Fallback "zh_other_autoregist_error".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_autoregist_error"));
		}
		return str;
	}
	
	
	/**
	 * Label for choosing another login method, suffix "_com_dallerio_otherloginway". This is the
	 * only helper here with a hard-coded fallback text.
	 */
	public static String DalleRioLanguageManageOtherLoginWay(Context context){
		// Unlike the other text helpers, the result is checked after the chain. The chain itself
		// follows the same mapping, with ja-jp tested third.
		String str=null;
		if(DalleRio.LANG.equals("zh-cn")){
			// For "zh-cn" the name is "zh_cn_com_dallerio_otherloginway".
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_cn_com_dallerio_otherloginway"));
		}else if(DalleRio.LANG.equals("zh-tw")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_tw_com_dallerio_otherloginway"));
		}else if(DalleRio.LANG.equals("ja-jp")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ja_jp_com_dallerio_otherloginway"));
		}else if(DalleRio.LANG.equals("vi")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "vi_com_dallerio_otherloginway"));
		}else if(DalleRio.LANG.equals("id")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "id_com_dallerio_otherloginway"));
		}else if(DalleRio.LANG.equals("en")||DalleRio.LANG.equals("en-sea")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "en_com_dallerio_otherloginway"));
		}else if(DalleRio.LANG.equals("th")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "th_com_dallerio_otherloginway"));
		}else if(DalleRio.LANG.equals("zh-sg")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_sg_com_dallerio_otherloginway"));
		}else if(DalleRio.LANG.equals("ko-kr")){
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "ko_kr_com_dallerio_otherloginway"));
		}else{
			// Unknown codes read "zh_other_com_dallerio_otherloginway" before the empty check
			// below.
			str = context.getString(DalleRioRhelperUtil.getStringResIDByName(context, "zh_other_com_dallerio_otherloginway"));
		}
		
		// getString returns a String or throws, so str is never null at this point. The check only
		// catches a resource whose text is empty; an exception from the lookup still propagates
		// and skips this guard.
		if(TextUtils.isEmpty(str)){
			// The replacement is an English literal used regardless of LANG. For example, a
			// "zh-cn" user whose resource is empty sees "other way", not Chinese text.
			str = "other way";
		}
		
		// The caller always gets a non-empty String unless an exception was thrown earlier.
		return str;
	}
}
