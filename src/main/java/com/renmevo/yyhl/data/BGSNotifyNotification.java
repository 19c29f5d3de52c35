/*
 * Notification-style message data built on NotifyBase, adding a title, an icon, a position and a
 * nested text/URL pair.
 */
package com.renmevo.yyhl.data;

import java.io.Serializable;

/**
 * BGS系统消息提示：notification
 * 
 */
public class BGSNotifyNotification extends NotifyBase {
	public String title;
	public String icon;
	public String pos;
	public Notification notification;
	private static final long serialVersionUID = 8426044153040660552L;
	

	public BGSNotifyNotification() {
		title = null;
		icon = null;
		pos = null;
		notification = new Notification();
	}

	@Override
	public String toString() {
		// Reads notification's fields, so it throws if notification is set to null.
		return "type:" + this.type + "\nid:" + this.id + "\ntitle:"
				+ this.title + "\nicon:" + this.icon + "\npos:" + this.pos
				+ "\ntxt:" + this.notification.txt + "\nurl:"
				+ this.notification.url + "\n";
	}

	/**
	 * This is a non-static inner class, so serializing it also writes the enclosing object, which
	 * is Serializable through NotifyBase.
	 */
	public class Notification implements Serializable {
		public String txt;
		public String url;
		private static final long serialVersionUID = -159671211807107606L;

		public Notification() {
			txt = null;
			url = null;
		}
	}

}
