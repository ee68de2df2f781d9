/*
 * Wraps one private SharedPreferences file for boolean and string settings, plus a checked read of
 * the face page effect. Every getter and setter opens that same file through getPrefs.
 */
package com.selrebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置读写，全部存在同一个 SharedPreferences 文件里；数字以十进制字符串保存
 */
public class PreferencesUtils {

	private static final String PREFS_NAME = "selrebex_config";
	// 表情翻页效果（0-11，对应 JazzyViewPager.TransitionEffect）
	private static final String KEY_FACE_EFFECT = "FaceEffect";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBooleanPreference(Context context, String key, boolean def) {
		return getPrefs(context).getBoolean(key, def);
	}

	public static void setBooleanPreference(Context context, String key, boolean value) {
		// commit writes synchronously and blocks the caller until the file is saved; its boolean
		// result is ignored.
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static String getStringPreference(Context context, String key, String def) {
		return getPrefs(context).getString(key, def);
	}

	public static void setStringPreferences(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static int getFaceEffect(Context context) {
		int effect;
		try {
			// Example: a stored "5" gives 5, and a missing value defaults to "0".
			effect = Integer.parseInt(getStringPreference(context, KEY_FACE_EFFECT, "0"));
		} catch (NumberFormatException e) {
			effect = 0;
		}
		// The range 0 to 11 matches the twelve TransitionEffect constants; both "12" and "abc"
		// fall back to 0.
		if (effect < 0 || effect > 11) {
			effect = 0;
		}
		return effect;
	}
}
