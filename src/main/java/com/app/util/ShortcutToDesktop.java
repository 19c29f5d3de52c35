/*
 * Asks the launcher, through the install-shortcut broadcast, to add a home-screen shortcut that
 * starts the main activity, and records in preferences that it did so. Once that flag is set,
 * later calls return at once, so the broadcast goes out at most once until the app's data is
 * cleared.
 */
package com.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.activity.RenmeVoActivity;

/**
 * 创建桌面快捷方式，只创建一次
 */
public class ShortcutToDesktop {
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/** 记录是否已创建的 SharedPreferences 文件与键 */
	private static final String PREFS_NAME = "shortcut";
	private static final String KEY_ADDED = "added";

	private static ShortcutToDesktop instance = null;

	private Context context;

	private ShortcutToDesktop(Context context) {
		// Holding the application context keeps the singleton from keeping an activity alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized ShortcutToDesktop getInstance(Context context) {
		if (instance == null) {
			instance = new ShortcutToDesktop(context);
		}
		return instance;
	}

	public void addShortcutToDesktop() {
		try {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			if (prefs.getBoolean(KEY_ADDED, false)) {
				return;
			}

			// 点击快捷方式启动的 Intent
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.setClass(context, RenmeVoActivity.class);

			Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
			// 不允许重复创建
			shortcut.putExtra("duplicate", false);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(context, R.drawable.logo));
			context.sendBroadcast(shortcut);

			// The flag is set once sendBroadcast returns, not when the launcher confirms; if
			// anything above throws, the catch skips this line and the next call tries again.
			prefs.edit().putBoolean(KEY_ADDED, true).commit();
		} catch (Exception e) {
			Log.e("ShortcutToDesktop addShortcutToDesktop() exception", String.valueOf(e.getMessage()));
		}
	}
}
