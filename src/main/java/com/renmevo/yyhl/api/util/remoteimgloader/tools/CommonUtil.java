/*
 * Chooses a root directory for files: external storage when it is mounted, otherwise the device
 * data directory. Both forms end in a slash, so callers can append a file name directly.
 */
package com.renmevo.yyhl.api.util.remoteimgloader.tools;

import android.os.Environment;

/** sd卡及文件根目录 */
public class CommonUtil {

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 有sd卡时为sd卡根目录, 否则为手机内部数据目录 (/data/data/), 以"/"结尾
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}
}
