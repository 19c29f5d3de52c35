/*
 * Stores mail rows in one SQLite table and serves them per receiver, ordered by isUnread and then
 * by time descending. Paging works by naming the id of the last row already shown: getMailList and
 * ifHasMore both scan the ordered rows to turn that id into an offset. Apart from
 * deleteBySenderId, each method that reads or writes mail ends with closeDB, so the database is
 * reopened on each call.
 */
package com.renmevo.yyhl.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.util.LogUtils;

import java.util.ArrayList;

/**
 * 消息数据库
 */
public class MailDb extends SQLiteOpenHelper {
	public static final String TAG = "MailDb";
	private static String dbName = "mail.db";
	/**
	 * onUpgrade is empty, so raising this number changes no schema.
	 */
	private static int version = 1;

	
	public MailDb(Context context) {
		super(context, dbName, null, version);

	}

	public MailDb(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, dbName, null, 1);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is declared char, which gives SQLite text affinity, so ordering by time
		// compares strings; UNIQUE on id makes a repeated id fail on insert.
		db.execSQL("create table mail_list(id char UNIQUE, type char, title char, text char, senderId char, receiverId char, senderName char, receiverName char, time char, isUnread char, version char, showMsg char, photoUrl char)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 存储消息列表
	 */
	public void saveMailList(ArrayList<Mail> mailList) {
		LogUtils.e("存储邮件列表");
		SQLiteDatabase db = getWritableDatabase();
		String insertSql = "insert into mail_list(id, type, title, text, senderId, receiverId, senderName, receiverName, time, isUnread, version, showMsg, photoUrl) "
				+ "values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// Each row is inserted as its own statement with no transaction; if one insert throws, for
		// example on a duplicate id, the rows already inserted stay.
		for (int i = 0, j = mailList.size(); i < j; i++) {
			Mail mail = mailList.get(i);
			Object[] values = new Object[] { mail.getId(), mail.getType(),
					mail.getTitle(), mail.getText(), mail.getSenderId(),
					mail.getReceiverId(), mail.getSenderName(),
					mail.getReceiverName(), mail.getTime(), mail.isUnread(),
					mail.getVersion(), mail.getShowMsg(), mail.getPhotoUrl() };
			db.execSQL(insertSql, values);
		}
		closeDB();
	}

	/**
	 * 获取信息列表
	 */
	public ArrayList<Mail> getMailList(String preId, int size, String receiverId) {
		LogUtils.e("读取邮件列表： preId :" + preId + " size: " + size + " receiverId: " + receiverId);

		ArrayList<Mail> mailList = new ArrayList<Mail>();

		SQLiteDatabase db = getReadableDatabase();
		String selectSql = "select * from mail_list where receiverId=? order by isUnread, time desc";

		Cursor cursor = null;

		cursor = db.rawQuery(selectSql, new String[] { receiverId });
		int offset = 0;

		// The offset is the position just after preId in this ordering. If preId is not found,
		// the offset is row count + 1, which gives an empty page.
		if (preId != null && !preId.equals("")) {
			// Column 0 is id, the first column in the table definition.
			while (cursor.moveToNext() && !cursor.getString(0).equals(preId)) {
				offset++;
			}
			offset++;
		}

		cursor.close();
		// Example: if preId is the fifth row, the scan counts 4 and the increment makes offset 5;
		// with size 10 this page holds rows 6 to 15.
		String sql = "select * from mail_list where receiverId=? order by isUnread, time desc Limit "
				+ size + " Offset " + offset;
		cursor = db.rawQuery(sql, new String[] { receiverId });

		while (cursor.moveToNext()) {
			Mail mail = new Mail();
			// Indexes follow the column order of the create statement in onCreate.
			mail.setId(cursor.getString(0));
			mail.setType(cursor.getString(1));
			mail.setTitle(cursor.getString(2));
			mail.setText(cursor.getString(3));
			mail.setSenderId(cursor.getString(4));
			mail.setReceiverId(cursor.getString(5));
			mail.setSenderName(cursor.getString(6));
			mail.setReceiverName(cursor.getString(7));
			mail.setTime(cursor.getString(8));
			mail.setUnread(cursor.getString(9));
			mail.setVersion(cursor.getString(10));
			mail.setShowMsg(cursor.getString(11));
			mail.setPhotoUrl(cursor.getString(12));

			mailList.add(mail);
		}

		cursor.close();

		closeDB();
		return mailList;
	}

	/**
	 * Reports whether rows remain beyond the page that getMailList would return for the same
	 * arguments. Example: with 25 rows, preId at row 10 and size 10, the offset is 10 and 25 > 20,
	 * so the result is true; with 20 rows it is false.
	 */
	public boolean ifHasMore(String preId, int size, String receiverId) {
		SQLiteDatabase db = getReadableDatabase();
		int offset = 0;
		long count = 0;

		String sql = "select * from mail_list where receiverId=? order by isUnread, time desc";

		Cursor cursor = db.rawQuery(sql, new String[] { receiverId });

		if (preId != null && !preId.equals("")) {
			while (cursor.moveToNext() && !cursor.getString(0).equals(preId)) {
				offset++;
			}
			offset++;
		}

		cursor.close();

		sql = "select count(*) from mail_list where receiverId=?";
		cursor = db.rawQuery(sql, new String[] { receiverId });
		// count(*) yields exactly one row, so moving to the last row reads it.
		cursor.moveToLast();
		count = cursor.getLong(0);
		cursor.close();
		closeDB();
		return count > (offset + size) ? true : false;
	}

	/**
	 * 根据发件人id检测消息是否已经存在
	 */
	public boolean checkMail(String senderId) {
		// Matches on senderId across every receiver, so it is true if any account holds mail from
		// that sender.
		LogUtils.e("检查邮件是否已经存在于数据库中");
		int i = 0;

		String selectSql = "select count(*) from mail_list where senderId=?";
		SQLiteDatabase db = getReadableDatabase();

		Cursor cursor = db.rawQuery(selectSql, new String[] { senderId });
		if (cursor != null) {
			cursor.moveToFirst();
			i = cursor.getInt(0);
			cursor.close();
		}
		closeDB();
		return i == 0 ? false : true;
	}

	/**
	 * 更新邮件内容
	 * 
	 */
	public void updateMail(String senderId, Mail m) {
		LogUtils.e("更新邮件内容：senderId: " + senderId);
		SQLiteDatabase db = getWritableDatabase();
		// Rewrites every row with this senderId; senderId itself is the key and is not changed.
		String updateSql = "update mail_list set id=?, type=?, title=?, text=?, receiverId=?, senderName=?, receiverName=?, time=?, isUnread=?, version=?, showMsg=?, photoUrl=? where senderId=?";
		Object[] values = new Object[] { m.getId(), m.getType(), m.getTitle(),
				m.getText(), m.getReceiverId(), m.getSenderName(),
				m.getReceiverName(), m.getTime(), m.isUnread(),
				m.getVersion(), m.getShowMsg(), m.getPhotoUrl(),
				m.getSenderId() };
		db.execSQL(updateSql, values);
		closeDB();
	}

	/**
	 * 标记邮件未读或已读
	 * 
	 * @param id
	 * @param state
	 */
	public void setMailRead(int id, String state) {
		LogUtils.e("更新邮件读取状态：id: " + id + "state: " + state);
		SQLiteDatabase db = getWritableDatabase();
		String updateSql = "update mail_list set isUnread=? where id=?";
		// state is stored as given, so it must use the same text values the other methods compare
		// against, such as "0".
		Object[] values = new Object[] { state, id };
		db.execSQL(updateSql, values);
		closeDB();
	}

	/**
	 * 获取未读邮件数量
	 */
	public int getUnreadMailsNumber(String receiverId) {
		LogUtils.e("获取未读邮件数量：" + receiverId);
		int i = 0;
		String selectSql = "select count(*) from mail_list where isUnread=? and receiverId=?";
		SQLiteDatabase db = getReadableDatabase();
		// Counts only rows for this receiver whose isUnread is the string "0".
		Cursor cursor = db.rawQuery(selectSql, new String[] { "0", receiverId });
		if (cursor != null) {
			cursor.moveToFirst();
			i = cursor.getInt(0);
			cursor.close();
		}
		closeDB();
		return i;
	}

	public void closeDB() {
		close();
	}

	
	
	// 查找当前帐号下有多少条数据
	public int getMailCount(String userId) {
		int i = 0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select count(*) from mail_list where receiverId=?",
				new String[] { userId });
		if (cursor != null) {
			cursor.moveToFirst();
			i = cursor.getInt(0);
			cursor.close();
		}
		closeDB();
		return i;
	}
	
	// 删除当前帐号下指定发件人的邮件
	public void deleteBySenderId(String receiverId, String senderId) {
		SQLiteDatabase db = getWritableDatabase();
		// Only rows matching both the receiver and the sender are removed.
		String deleteSql = "DELETE FROM  mail_list WHERE receiverId=? and senderId=?";
		Object[] values = new Object[] { receiverId, senderId };
		db.execSQL(deleteSql, values);
	}
	
	
	
}
