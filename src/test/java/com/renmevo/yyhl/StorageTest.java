/*
 * Checks two stores. In LocalDataOperator, put overwrites and addOn appends only to a non-empty
 * existing value. get returns an empty string for absent keys, delete removes a key, and resetDB
 * clears everything, including the alipay_sdk entry present at the start. MailDb lists mails per
 * receiver with unread mails first, then newest first; it counts unread and total mails and
 * supports read marking, replacement by sender and deletion by sender.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.util.LocalDataOperator;
import com.renmevo.yyhl.data.Mail;
import com.renmevo.yyhl.data.MailDb;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StorageTest extends AppTest {

	@Test
	public void localDataPutsGetsAppendsDeletesAndResets() {
		LocalDataOperator db = LocalDataOperator.getInstance();
		// alipay_sdk already reads 1 before any put.
		assertEquals("1", db.get("alipay_sdk"));
		db.put("k", "a");
		db.put("k", "ab");
		db.addOn("k", "c");
		assertEquals("abc", db.get("k"));
		db.put("empty", "");
		// addOn on an empty value or on a missing key stores nothing, so both still read back
		// empty.
		db.addOn("empty", "x");
		db.addOn("missing", "x");
		assertEquals("", db.get("empty") + db.get("missing"));
		db.delete("k");
		assertEquals("", db.get("k"));
		db.put("k", "v");
		db.resetDB();
		// resetDB drops alipay_sdk as well, and puts still work after it.
		assertEquals("", db.get("k") + db.get("alipay_sdk"));
		db.put("k", "w");
		assertEquals("w", db.get("k"));
	}

	@Test
	public void mailsArePagedAndCountedPerReceiver() {
		MailDb db = new MailDb(RuntimeEnvironment.getApplication());
		ArrayList<Mail> list = new ArrayList<Mail>();
		for (int i = 1; i <= 5; i++) {
			// Mails 1 and 2 are unread ("0") and 3 to 5 are read; mail 9 goes to r2.
			list.add(mail(i, "s" + i, "r1", i < 3 ? "0" : "1"));
		}
		list.add(mail(9, "s1", "r2", "0"));
		db.saveMailList(list);
		// unread ("0") first, then newest first
		assertEquals("2154", ids(db.getMailList("", 4, "r1")));
		assertTrue(db.ifHasMore("", 4, "r1"));
		assertEquals("1543", ids(db.getMailList("2", 4, "r1")));
		assertFalse(db.ifHasMore("2", 4, "r1"));
		// A null page argument is accepted and returns r2's single mail.
		assertEquals("9", ids(db.getMailList(null, 4, "r2")));
		assertEquals(2, db.getUnreadMailsNumber("r1"));
		assertEquals(1, db.getUnreadMailsNumber("r2"));
		assertTrue(db.checkMail("s3"));
		assertFalse(db.checkMail("s7"));
		// Mail 2 is marked read, and sender s3's mail is replaced by unread mail 6 dated
		// 2024-01-06. The full list becomes 6, 1 unread, then 5, 4, 2.
		db.setMailRead(2, "1");
		db.updateMail("s3", mail(6, "s3", "r1", "0"));
		assertEquals("61542", ids(db.getMailList("", 9, "r1")));
		// Only r2's mail from s1 is deleted; r1's mail from s1 stays, so r1 keeps 5.
		db.deleteBySenderId("r2", "s1");
		assertEquals(0, db.getMailCount("r2"));
		assertEquals(5, db.getMailCount("r1"));
	}

	private static Mail mail(int id, String sender, String receiver, String unread) {
		Mail m = new Mail();
		m.setId("" + id);
		m.setSenderId(sender);
		m.setReceiverId(receiver);
		// The date text "2024-01-0" + id works only for single-digit ids, and the ids used here
		// run 1 to 9.
		m.setTime("2024-01-0" + id);
		m.setUnread(unread);
		return m;
	}

	private static String ids(List<Mail> mails) {
		StringBuilder sb = new StringBuilder();
		for (Mail m : mails) {
			sb.append(m.getId());
		}
		return sb.toString();
	}
}
