/*
 * SQLite helper for one user_list table of names, passwords and last login times. Each public
 * query or update opens the database, runs one statement and closes the helper again. The writing
 * methods then copy the database file to the sd data path. recoverDB copies it back when the local
 * file is missing, which can only happen before the database file has first been created.
 */
package com.renmevo.yyhl.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.app.util.LogUtils;
import com.app.util.date.DateUtils;
import com.renmevo.yyhl.RenmeVoApplication;

import java.io.File;

/**
 * 登录过的用户数据库, 写入后在sd卡保留一份备份
 */
public class UserDb extends SQLiteOpenHelper {
	public static final String TAG = "UserDb";
	private static String dbName = "user.db";
	private static int version = 1;

	private Context context;

	public UserDb(Context context) {
		super(context, dbName, null, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because name is UNIQUE, inserting an existing name raises an error; hasUser lets a
		// caller choose between addData and updateUserLoginTime.
		db.execSQL("create table user_list(name char UNIQUE, pass char, loginTime char)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 用户是否存在
	 */
	public boolean hasUser(String name) {
		int i = 0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from user_list where name=?", new String[] { name });
		// count(*) always returns exactly one row, so the first column of the first row is the
		// count.
		if (cursor != null) {
			cursor.moveToFirst();
			i = cursor.getInt(0);
			cursor.close();
		}
		// Closes the helper so the database file is not held open between calls.
		close();
		return i > 0;
	}

	/**
	 * 添加用户
	 */
	public void addData(String name, String pass) {
		LogUtils.i("添加用户: " + name);
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("insert into user_list(name, pass, loginTime) values (?,?,?)", new Object[] { name, pass, now() });
		close();
		// The backup runs after close, so the copied file contains the finished insert.
		backupDB();
	}

	/**
	 * 更新登录时间(和密码)
	 */
	public void updateUserLoginTime(String name, String pass) {
		LogUtils.i("更新用户登录时间: " + name);
		SQLiteDatabase db = getWritableDatabase();
		// An unknown name changes no row and raises no error.
		db.execSQL("update user_list set pass=?, loginTime=? where name=?", new Object[] { pass, now(), name });
		close();
		backupDB();
	}

	/**
	 * 本地数据库不存在时从sd卡备份恢复
	 */
	public void recoverDB(Context context) {
		File dbFile = context.getDatabasePath(dbName);
		File sdFile = getSdFile();
		if (!dbFile.exists() && sdFile.exists()) {
			// Closes any open connection before the file is replaced under the helper.
			close();
			DataFileUtil.copyFile(sdFile, dbFile);
		}
	}

	/** 复制数据库到sd卡 */
	private void backupDB() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			DataFileUtil.copyFile(context.getDatabasePath(dbName), getSdFile());
		}
	}

	private static File getSdFile() {
		return new File(RenmeVoApplication.getInstance().getSdDataPath() + dbName);
	}

	private static String now() {
		// Kept as text in this fixed-width format, so string order matches time order.
		return DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss");
	}
}
