/*
 * Stores the welcome and intercept objects in two private files using Java serialization, one file
 * per type, and reads them back. Saves and reads go through saveObject and readObject, which share
 * the class lock, so a read never overlaps a write. A missing file, a failed read or an object of
 * the wrong type all give null, which callers treat as no cache.
 */
package com.app.util.cache;

import android.content.Context;
import android.util.Log;

import com.renmevo.yyhl.api.Intercept;
import com.renmevo.yyhl.api.Welcome;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存：欢迎页和退出拦截页数据以 Java 序列化存入应用私有目录
 */
public class FileCacheUtils {
	private static final String TAG = "FileCacheUtils";

	/** 缓存文件名 */
	private static final String FILE_WELCOME = "welcome.cache";
	private static final String FILE_INTERCEPT = "intercept.cache";

	public static void saveWelcome(Context context, Welcome welcome) {
		saveObject(context, FILE_WELCOME, welcome);
	}

	/** 没有缓存或读取失败时返回 null */
	public static Welcome getWelcome(Context context) {
		Object object = readObject(context, FILE_WELCOME);
		// instanceof turns a null result into null and also rejects a file that holds another
		// type.
		return object instanceof Welcome ? (Welcome) object : null;
	}

	public static void clearWelcome(Context context) {
		context.deleteFile(FILE_WELCOME);
	}

	public static void saveIntercept(Context context, Intercept intercept) {
		saveObject(context, FILE_INTERCEPT, intercept);
	}

	/** 没有缓存或读取失败时返回 null */
	public static Intercept getIntercept(Context context) {
		Object object = readObject(context, FILE_INTERCEPT);
		return object instanceof Intercept ? (Intercept) object : null;
	}

	public static void clearIntercept(Context context) {
		context.deleteFile(FILE_INTERCEPT);
	}

	private static synchronized void saveObject(Context context, String fileName, Serializable object) {
		try {
			// MODE_PRIVATE truncates the file, so each save replaces the previous object.
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "saveObject() " + fileName + " exception: " + e.getMessage());
		}
	}

	private static synchronized Object readObject(Context context, String fileName) {
		File file = context.getFileStreamPath(fileName);
		// Checked first so an absent cache returns null without logging an exception.
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "readObject() " + fileName + " exception: " + e.getMessage());
		}
		return null;
	}
}
