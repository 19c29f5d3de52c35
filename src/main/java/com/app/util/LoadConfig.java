package com.app.util;

import android.content.Context;

/**
 * 加载配置：保存在 SharedPreferences 文件 "load_config" 中
 */
public class LoadConfig {
	/** SharedPreferences 文件名 */
	private static final String PREFS_NAME = "load_config";

	/** 清空加载配置 */
	public static void clear(Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
