/*
 * Keeps string key/value pairs in one SQLite table whose key column is the primary key, reached
 * through a lazily created singleton built on the application context. put writes or overwrites a
 * value, get reads it back, addOn appends to an existing value, delete removes a row and resetDB
 * empties the table. The data methods catch and log exceptions instead of throwing. The db and
 * cursor fields are shared and reassigned by whichever method runs last.
 */
package com.app.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renmevo.yyhl.RenmeVoApplication;

/**
 * @description： db operator
 * 
 */
public class LocalDataOperator extends SQLiteOpenHelper {

	/**
	 * Created on the first getInstance call and returned unchanged afterwards.
	 */
	private static LocalDataOperator instance = null;

	/**
	 * Holds the handle from the most recent get*Database call, or the one passed to
	 * onCreate/onUpgrade; closeDB closes it and sets it to null.
	 */
	private SQLiteDatabase db = null;

	// db name
	private static final String DB_NAME_LOCAL_DATA = "yyhl.db";

	// db version
	private static final int DB_VERSION_LOCAL_DATA = 1;

	// table name ,prefix
	private final String TABLE_NAME_PRDFIX = "user";

	// current user's table name
	private final String TABLE_NAME_LOCAL_INFO = TABLE_NAME_PRDFIX + "0";

	// column name
	private final String COLUMN_NAME_KEY = "key";
	private final String COLUMN_NAME_VALUE = "value";

	// create table
	private final String SQL_CREATE_TABLE_LOCAL_DATA = "Create table "
			+ TABLE_NAME_LOCAL_INFO + "(" + COLUMN_NAME_KEY + " text primary key ,"
			+ COLUMN_NAME_VALUE + " text );";

	/**
	 * Shared by get, selectOne and selectAll, each of which resets it to null before querying.
	 */
	private Cursor cursor = null;

	/**
	 * get returns this in place of null, so a missing key, a failed read and a stored empty string
	 * all look the same to callers.
	 */
	private static final String VALUE_NULL = "";

	// singleton
	private LocalDataOperator(Context context) {
		super(context, DB_NAME_LOCAL_DATA, null, DB_VERSION_LOCAL_DATA);
	}

	/**
	 * Only builds the helper; the database file is opened or created later, on the first
	 * get*Database call.
	 */
	public static LocalDataOperator getInstance() {
		if (instance == null) {
			instance = new LocalDataOperator(RenmeVoApplication.getInstance().getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Stays empty if execSQL throws, so the finally log then records no database details.
		String message = "";
		try {
			this.db = db;
			db.execSQL(SQL_CREATE_TABLE_LOCAL_DATA);
			message += "db info: path=" + db.getPath() + " version=" + db.getVersion()
					+ " maximumSize=" + db.getMaximumSize() + " pageSize="
					+ db.getPageSize();
		} catch (Exception e) {
			Log.e(LocalDataOperator.class.getName() + "onCreate() exception",
					e.getMessage());

		} finally {
			Log.i(getClass().getName() + " onCreate() execute", message);
		}

	}

	/**
	 * Tries an update first, because update returns the number of matched rows: 0 means the key is
	 * absent, so an insert follows. The result is 1 for an existing key, the new rowid or -1 from
	 * insert, or 0 if an exception came first.
	 */
	public long put(String key, String value) {
		long row = 0;
		try {
			db = getWritableDatabase();

			ContentValues cv = new ContentValues();
			cv.put(COLUMN_NAME_KEY, key);
			cv.put(COLUMN_NAME_VALUE, value);

			String where = COLUMN_NAME_KEY + "=?";
			String[] whereArgs = new String[] { key };

			row = db.update(TABLE_NAME_LOCAL_INFO, cv, where, whereArgs);

			if (row == 0) {
				row = db.insert(TABLE_NAME_LOCAL_INFO, null, cv);
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + "put () exception", e.getMessage());
		} finally {
			Log.i(getClass().getName() + "put () execute", "row=" + row + " key=" + key
					+ " value=" + value);
		}

		return row;
	}

	public void addOn(String key, String value) {
		try {
			String oldValue = get(key);

			// A missing key and a stored VALUE_NULL look the same here, so addOn only appends to
			// an existing non-empty value and never creates a new entry.
			if (!oldValue.equals(VALUE_NULL)) {
				// The update changes only the value column; for example, stored "ab" plus "c"
				// becomes "abc".
				update(key, oldValue + value);
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + "addOn() exception", e.getMessage());
		} finally {
			Log.i(getClass().getName() + " addOn() exceute", "");
		}
	}

	public void delete(String key) {
		try {
			db = getWritableDatabase();
			String where = COLUMN_NAME_KEY + "=?";
			String[] whereArgs = new String[] { key };

			db.delete(TABLE_NAME_LOCAL_INFO, where, whereArgs);
			// The handle is closed after each delete, so the next call reopens it through
			// get*Database.
			closeDB();

		} catch (Exception e) {
			Log.e(getClass().getName() + "delete ()", e.getMessage());
		} finally {
			Log.i(getClass().getName() + " delete()", "key=" + key);
		}

	}

	public String get(String key) {
		String value = null;

		cursor = null;

		try {
			cursor = selectOne(key);
			if (cursor != null) {
				value = getVauleInCursor(key, cursor);
			}

			// If selectOne returned null, this throws, the catch logs it, and the finally block
			// still turns the result into VALUE_NULL.
			cursor.close();
		} catch (Exception e) {
			Log.e(getClass().getName() + "get ()", e.getMessage());
		} finally {
			if (value == null) {
				value = VALUE_NULL;
			}
			Log.i(getClass().getName() + " get()", "key=" + key + " value=" + value);
		}

		return value;

	}

	// drop
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String message = "";
		try {
			// Any version increase drops the table and rebuilds it through onCreate, discarding
			// every stored pair.
			String sql = " DROP TABLE IF EXISTS " + TABLE_NAME_LOCAL_INFO;
			this.db = db;
			db.execSQL(sql);
			onCreate(db);
			message += "db info: path=" + db.getPath() + " version=" + db.getVersion()
					+ " maximumSize=" + db.getMaximumSize() + " pageSize="
					+ db.getPageSize();
		} catch (Exception e) {
			Log.e(getClass().getName() + "onUpgrade () exception", e.getMessage());
		} finally {
			Log.i(getClass().getName() + " onUpgrade() execute", message);
		}
	}

	/**
	 * Unlike put, this never inserts: for a missing key it matches no row and row stays 0.
	 */
	private void update(String key, String value) {
		long row = 0;
		try {
			db = getWritableDatabase();

			String where = COLUMN_NAME_KEY + "=?";
			String[] whereArgs = new String[] { key };

			ContentValues cv = new ContentValues();
			cv.put(COLUMN_NAME_VALUE, value);

			row = db.update(TABLE_NAME_LOCAL_INFO, cv, where, whereArgs);

		} catch (Exception e) {
			Log.e(getClass().getName() + "update() exception", e.getMessage());
		} finally {
			Log.i(getClass().getName() + " update() execute", "row=" + row + " key="
					+ key + " value=" + value);
		}

	}

	// caution ; when use db.query , use this function to get cursor value
	private String getVauleInCursor(String key, Cursor cursor) {
		// Scans from the first row and returns column 1 of the first row whose column 0 equals
		// key; an empty cursor leaves the result null.
		String value = null;
		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				if (cursor.getString(0).equals(key)) {
					value = cursor.getString(1);
					break;
				}
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " getCurosrValue", e.getMessage());
		} finally {
			Log.i(getClass().getName() + " getValueInCursor()", "key=" + key
					+ " value=" + value);
		}

		return value;
	}

	private Cursor selectOne(String key) {
		cursor = null;
		try {
			db = getReadableDatabase();
			// Filtered on the primary key, so the cursor holds at most one row.
			cursor = db.query(true, TABLE_NAME_LOCAL_INFO, new String[] {
					COLUMN_NAME_KEY, COLUMN_NAME_VALUE }, COLUMN_NAME_KEY + "=?",
					new String[] { key }, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " selectOne()", e.getMessage());
		} finally {
			Log.i(getClass().getName() + " selectOne() execute", "cursor=" + cursor);
		}
		return cursor;
	}

	/**
	 * Called only by resetDB, to count rows after the table is recreated.
	 */
	private Cursor selectAll() {

		cursor = null;

		try {
			db = getReadableDatabase();
			cursor = db.query(TABLE_NAME_LOCAL_INFO, new String[] { COLUMN_NAME_KEY,
					COLUMN_NAME_VALUE }, null, null, null, null, null);
		} catch (Exception e) {
			Log.e(getClass().getName() + " selectAll()", e.getMessage());
		} finally {
			Log.i(getClass().getName() + " selectAll() execute", " cursor="
					+ cursor.toString());
		}
		return cursor;
	}

	public void closeDB() {
		try {
			if (db != null) {
				db.close();
				db = null;
			}

		} catch (Exception e) {
			Log.e(getClass().getName() + "closeCurrentDB() exception", e.getMessage());
		} finally {
			Log.i(getClass().getName() + " closeDB() execute", "");
		}
	}

	public void resetDB() {
		try {
			db = getWritableDatabase();

			if (db != null) {
				String sql = " DROP TABLE IF EXISTS " + TABLE_NAME_LOCAL_INFO;
				db.execSQL(sql);
				// Recreates the empty table on the same writable handle, so the count logged below
				// should be 0.
				onCreate(db);

				Cursor all = selectAll();
				Log.i(getClass().getName() + " resetDB() done", "db= " + db
						+ " ;table record rows count= "
						+ String.valueOf(all == null ? 0 : all.getCount()));
				if (all != null) {
					all.close();
				}
				// Closes the handle but leaves the db field set; the next data call reassigns it
				// through get*Database.
				db.close();
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " resetDB() exception", e.getMessage());
		}
	}
}
