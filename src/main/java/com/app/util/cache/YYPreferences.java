/*
 * Wraps one private preferences file behind a lazily created singleton and reads the push setting
 * from it. The file is opened once, through the application context, on the first getInstance.
 */
package com.app.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置，保存在 SharedPreferences 文件 "yy_preferences" 中
 */
public class YYPreferences {
	private static final String PREFS_NAME = "yy_preferences";

	/** 是否接收后台推送，默认开启 */
	private static final String KEY_PUSH = "push";

	private static YYPreferences instance = null;

	private SharedPreferences preferences;

	private YYPreferences(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized YYPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new YYPreferences(context);
		}
		return instance;
	}

	public boolean isPush() {
		// If nothing is stored, push counts as on.
		return preferences.getBoolean(KEY_PUSH, true);
	}
}
