/*
 * Reads and writes strings in one private preferences file; apply writes to disk in the background
 * but updates the in-memory values at once.
 */
package com.galmera.mjpublic.utils;

import android.content.Context;

public class SharedPreUtil {
	private static final String NAME = "mjpublic";

	/**
	 * 未保存过时返回 ""
	 */
	public static String getStringData(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveString(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
