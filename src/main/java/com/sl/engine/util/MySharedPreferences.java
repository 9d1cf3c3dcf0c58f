/*
 * Static wrappers around one private preferences file: every call looks the file up again, and
 * every put or clear is written with a synchronous commit.
 */
package com.sl.engine.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sl.engine.BaseActivity;

/**
 * The app's one preferences file. The context is the application of the current screen.
 */
public class MySharedPreferences {
	private static final String NAME = "chance";

	private static SharedPreferences getPreferences() {
		// BaseActivity.instance must be non-null when any of these methods is called.
		return BaseActivity.instance.getApplicationContext().getSharedPreferences(NAME,
				Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		// A key that was never stored gives null.
		return getPreferences().getString(key, null);
	}

	public static void putString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	// 从未保存过的值为true，如：isFirstOpen
	public static boolean getBoolean(String key) {
		return getPreferences().getBoolean(key, true);
	}

	public static void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public static void clearAllData() {
		// Removes every key, so afterwards getBoolean("isFirstOpen") reads true again and
		// getString gives null.
		getPreferences().edit().clear().commit();
	}
}
