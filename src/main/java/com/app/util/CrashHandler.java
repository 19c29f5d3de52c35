/*
 * Installs itself as the process-wide uncaught exception handler. It writes each crash, with app
 * version, SDK level and device fields, to a private file, then passes the exception on to the
 * handler it replaced. On a later call, sendPreviousReportsToServer posts each saved report to the
 * server's crash endpoint on a background thread and deletes a file only after an HTTP 200. init
 * must run first: it sets the context that both saving and sending use, and sending does nothing
 * while that context is null.
 */
package com.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.api.util.NetConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃处理：未捕获的异常连同设备信息写入报告文件，下次启动时上传到服务器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";

	/** 报告文件前缀与扩展名 */
	private static final String CRASH_FILE_PREFIX = "crash-";
	private static final String CRASH_FILE_EXTENSION = ".cr";

	private static CrashHandler instance = null;

	private Context mContext;

	/** 系统原来的处理器 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// init runs on every start of the launcher activity; keeping ourselves as the "previous"
		// handler would loop, so the handler is only taken over once.
		if (current != this) {
			// The replaced handler is kept so the usual handling still runs after the report is
			// saved.
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The report is written first, on the crashing thread, because the handler called next may
		// end the process.
		saveCrashInfoToFile(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		}
	}

	/** 保存报告：时间、版本、设备信息和异常堆栈 */
	private void saveCrashInfoToFile(Throwable ex) {
		try {
			// The same timestamp goes into the report and into the file name, so file names sort
			// by crash time.
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.CHINA).format(new Date());
			StringBuilder sb = new StringBuilder();
			sb.append("time=").append(time).append("\n");
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			sb.append("versionName=").append(pi.versionName).append("\n");
			sb.append("versionCode=").append(pi.versionCode).append("\n");
			sb.append("sdk=").append(Build.VERSION.SDK_INT).append("\n");
			// Device fields: every public static field of Build (MODEL, BRAND, FINGERPRINT ...).
			for (Field field : Build.class.getDeclaredFields()) {
				// A field that cannot be read is logged and skipped, so one failure does not lose
				// the whole report.
				try {
					field.setAccessible(true);
					sb.append(field.getName()).append("=").append(field.get(null)).append("\n");
				} catch (Exception e) {
					Log.e(TAG, "read Build field " + field.getName() + " failed");
				}
			}
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			ex.printStackTrace(printWriter);
			printWriter.close();
			sb.append("\n").append(writer.toString());

			String fileName = CRASH_FILE_PREFIX + time + CRASH_FILE_EXTENSION;
			// MODE_PRIVATE replaces any file of that name; the file lands in getFilesDir, which is
			// where the sender looks.
			FileOutputStream out = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				out.write(sb.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "saveCrashInfoToFile() exception", e);
		}
	}

	/** 在后台线程上传之前保存的报告，服务器应答 200 后删除 */
	public void sendPreviousReportsToServer() {
		// Without init there is no context to find the files dir.
		if (mContext == null) {
			return;
		}
		final File dir = mContext.getFilesDir();
		new Thread(new Runnable() {
			@Override
			public void run() {
				File[] files = dir.listFiles();
				if (files == null) {
					return;
				}
				for (File file : files) {
					String name = file.getName();
					// Only names with the crash prefix and extension are sent; other files in the
					// same dir are ignored.
					if (name.startsWith(CRASH_FILE_PREFIX) && name.endsWith(CRASH_FILE_EXTENSION)) {
						// A report that fails to send stays on disk and is tried again on the next
						// call.
						if (postReport(file)) {
							file.delete();
						}
					}
				}
			}
		}, "CrashReportSender").start();
	}

	private boolean postReport(File file) {
		HttpURLConnection conn = null;
		try {
			byte[] body = NetConnection.readStream(new FileInputStream(file));
			conn = (HttpURLConnection) new URL(RenmeVoApiImpl.API + "crash").openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			// Fixed-length mode sends the body with a Content-Length header instead of buffering
			// it or sending it in chunks.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			// The answer body is read to the end so the connection can be reused.
			NetConnection.readStream(conn.getInputStream());
			Log.i(TAG, "send " + file.getName() + " code=" + code);
			// For 4xx or 5xx codes, getInputStream throws, which lands in the catch and also
			// returns false, so the file is kept.
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			Log.e(TAG, "send " + file.getName() + " failed: " + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}
}
