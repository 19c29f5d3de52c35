/*
 * Rebuilds a UserData from the internal XML written by UserDataWriter, using the same file name;
 * any field missing from the file stays null.
 */
package com.renmevo.yyhl.data;

import android.content.Context;

import java.util.HashMap;

/** 用户信息读取 */
public class UserDataGetter {

	/**
	 * @return 保存的用户信息, 没有时为null
	 */
	public static UserData getUserData(Context context) {
		// Null if the file is missing or cannot be parsed.
		HashMap<String, String> map = DataFileUtil.readXml(context, UserDataWriter.FILE_NAME);
		if (map == null) {
			return null;
		}
		UserData data = new UserData();
		data.savePass = map.get("savePass");
		data.userName = map.get("userName");
		data.password = map.get("password");
		data.autoLogin = map.get("autoLogin");
		data.sex = map.get("sex");
		data.sessionID = map.get("sessionID");
		return data;
	}
}
