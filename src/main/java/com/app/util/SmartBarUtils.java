package com.app.util;

import android.app.ActionBar;
import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 魅族 SmartBar 相关：通过反射调用魅族系统 ActionBar 的扩展方法
 */
public class SmartBarUtils {

	/**
	 * 调用 ActionBar.setActionBarViewCollapsable(boolean)
	 * @return 调用成功返回 true；没有 ActionBar 或系统没有该方法时返回 false
	 */
	public static boolean setActionBarViewCollapsable(Activity activity, boolean collapsable) {
		try {
			// Only Meizu's framework adds this method; elsewhere getMethod throws NoSuchMethodException
			// before getActionBar() builds the window's title bar.
			Method method = ActionBar.class.getMethod("setActionBarViewCollapsable", boolean.class);
			ActionBar actionBar = activity.getActionBar();
			if (actionBar == null) {
				return false;
			}
			method.invoke(actionBar, collapsable);
			return true;
		} catch (Exception e) {
			Log.e("SmartBarUtils setActionBarViewCollapsable() exception", String.valueOf(e));
		}
		return false;
	}
}
