/*
 * Serializable base for notification messages carrying a type, an id and a time, with a mapping
 * from the type text to a display style.
 */
package com.renmevo.yyhl.data;

import java.io.Serializable;

/**
 * BGS系统消息提示基类
 * 
 */
public abstract class NotifyBase implements Serializable {
	public String type;
	public String id;
	public String time;

	private static final long serialVersionUID = -711873380252226858L;

	public NotifyBase() {
		type = null;
		id = null;
		time = null;
	}

	public static NotifyBase.DisplayType getDisplayType(String notifyType) {
		NotifyBase.DisplayType dtype;
		try {
			// Example: "0" gives DIALOG, "2" gives NOTIFICATION and "7" gives ERROR; null or
			// non-numeric text throws NumberFormatException and also gives ERROR.
			int ntype = Integer.valueOf(notifyType);
			if (ntype == 0) {
				dtype = NotifyBase.DisplayType.DIALOG;
			} else if (ntype >= 1 && ntype <= 3) {
				dtype = NotifyBase.DisplayType.NOTIFICATION;
			} else {
				dtype = NotifyBase.DisplayType.ERROR;
			}
		} catch (NumberFormatException e) {
			System.out.println(e.getMessage());
			dtype = NotifyBase.DisplayType.ERROR;
		}
		return dtype;
	}

	public abstract String toString();

	// 通知展示方式类型
	public enum DisplayType {
		ERROR, DIALOG, NOTIFICATION
	}

}
