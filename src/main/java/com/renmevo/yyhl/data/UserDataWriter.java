/*
 * Saves UserData to internal XML and, when external storage is mounted, writes the same XML to the
 * sd data path as a backup. recoverXml copies that backup back when the internal file is missing.
 */
package com.renmevo.yyhl.data;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.renmevo.yyhl.RenmeVoApplication;

import java.io.File;
import java.io.FileOutputStream;

/** 用户信息写入 (内部存储, 并在sd卡保留一份备份) */
public class UserDataWriter {
	/** 文件名称 */
	static final String FILE_NAME = "user_data.xml";
	private static final String[] TAGS = { "savePass", "userName", "password", "autoLogin", "sex", "sessionID" };

	public static void writeUserData(Context context, UserData data) {
		// Must follow the order of TAGS, index by index.
		String[] values = { data.savePass, data.userName, data.password, data.autoLogin, data.sex, data.sessionID };
		DataFileUtil.writeXml(context, FILE_NAME, TAGS, values);

		// sd卡备份, 卸载重装后恢复
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				File sdFile = getSdFile();
				// The backup folder is created before the stream opens, because FileOutputStream
				// fails when the parent directory is missing.
				sdFile.getParentFile().mkdirs();
				DataFileUtil.writeXml(new FileOutputStream(sdFile), TAGS, values);
			} catch (Exception e) {
				Log.e("UserDataWriter", "write sd copy error", e);
			}
		}
	}

	/**
	 * 内部文件不存在时从sd卡备份恢复
	 */
	public static void recoverXml(Context context) {
		File file = new File(context.getFilesDir(), FILE_NAME);
		File sdFile = getSdFile();
		// The backup is restored only when the internal file is absent, so an existing internal
		// file always takes precedence.
		if (!file.exists() && sdFile.exists()) {
			DataFileUtil.copyFile(sdFile, file);
		}
	}

	private static File getSdFile() {
		return new File(RenmeVoApplication.getInstance().getSdDataPath() + FILE_NAME);
	}
}
