package com.app.util;

import android.util.Log;

import com.renmevo.yyhl.RenmeVoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 运行日志：每条日志带时间追加到应用私有目录下的日志文件
 */
public class LogFile {
	/** 日志文件名 */
	private static final String FILE_NAME = "renmevo.log";

	public static synchronized void writeLog(String msg) {
		try {
			File file = new File(RenmeVoApplication.getInstance().getFilesDir(), FILE_NAME);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
			// true: append to the end of the file
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			try {
				writer.write(time + " " + msg + "\n");
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			// Logging must never break the caller, so any failure is only reported to logcat.
			Log.e("LogFile writeLog() exception", String.valueOf(e.getMessage()));
		}
	}
}
