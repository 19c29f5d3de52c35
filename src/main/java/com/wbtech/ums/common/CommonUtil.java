/*
 * Shared helpers: logging that is gated by the debug flag, the OS version, and the user fields
 * kept in private shared preferences. It also checks whether Wi-Fi is active, reads manifest
 * meta-data as text, and checks permissions. The preference keys are the contract between
 * UmsAgent's bind methods and the getters here.
 */
package com.wbtech.ums.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

public class CommonUtil {
	// UmsAgent.bind* 写入、这里读出的用户信息
	public static final String PREFS_NAME = "ums_agent_user";
	/**
	 * These keys are written by UmsAgent.bindUserIdentifier, bindSex and bindIsRegist.
	 */
	public static final String KEY_USER_ID = "identifier";
	public static final String KEY_SEX = "sex";
	public static final String KEY_IS_REGIST = "isRegist";

	public static void printLog(String tag, String msg) {
		// With DebugMode off, nothing is logged.
		if (UmsConstants.DebugMode) {
			// Log 不接受 null 消息
			Log.i(tag, "" + msg);
		}
	}

	public static String getOsVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getUserIdentifier(Context context) {
		// Returns "" when no value was ever bound. The two getters below do the same.
		return getPreferences(context).getString(KEY_USER_ID, "");
	}

	public static String getUserSex(Context context) {
		return getPreferences(context).getString(KEY_SEX, "");
	}

	public static String isRegist(Context context) {
		return getPreferences(context).getString(KEY_IS_REGIST, "");
	}

	public static SharedPreferences getPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app's user id.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isWiFiActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so that case gives false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only a connected Wi-Fi network counts. Mobile data gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * application 的 meta-data 值，没有时为 ""
	 */
	public static String getMeta(Context context, String key) {
		String meta = "";
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data at all.
			if (ai.metaData != null && ai.metaData.get(key) != null) {
				// Values of any type become text, e.g. an integer meta-data of 5 gives "5".
				meta = ai.metaData.get(key).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package is only logged, and the method returns "".
			printLog("UmsAgent", e.toString());
		}
		return meta;
	}

	public static boolean checkPermissions(Context context, String permission) {
		PackageManager pm = context.getPackageManager();
		// Checks the given permission against this app's own package name.
		return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
}
