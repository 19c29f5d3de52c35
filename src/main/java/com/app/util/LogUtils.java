package com.app.util;

import android.util.Log;

/**
 * 日志工具：对 android.util.Log 的简单封装
 */
public class LogUtils {
	/** 调试开关，调用处据此决定是否输出调试信息 */
	public static boolean DEBUG = false;

	private static final String TAG = "RenmeVo";

	public static void e(String msg) {
		// Log.e throws on a null message, so the message is passed through String.valueOf.
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(Throwable tr) {
		Log.e(TAG, Log.getStackTraceString(tr));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
