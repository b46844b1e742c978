package com.talletra.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the game's language (a tag such as "zh-cn" or "ja-JP") in the app's preferences and
 * applies it as the locale of the context's resources. An empty language means the device's own
 * locale.
 */
public class LanguageSettingUtil {
	private static final String PREFS_NAME = "language_setting";
	private static final String KEY_LANGUAGE = "language";
	private static LanguageSettingUtil instance;
	private final Context context;

	private LanguageSettingUtil(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		instance = new LanguageSettingUtil(context);
	}

	public static LanguageSettingUtil get() {
		return instance;
	}

	public void saveLanguage(String language) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(KEY_LANGUAGE, language).commit();
	}

	public String getLanguage() {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return sp.getString(KEY_LANGUAGE, "");
	}

	public void refreshLanguage() {
		String language = getLanguage();
		Locale locale = language.length() == 0 ? Locale.getDefault() : Locale.forLanguageTag(language);
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
