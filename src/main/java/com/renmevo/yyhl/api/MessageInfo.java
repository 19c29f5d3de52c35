/*
 * Serializable message data from a background notification: public string fields with no logic.
 */
package com.renmevo.yyhl.api;

import java.io.Serializable;

/**
 * 后台通知带入的消息
 */
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String type;
	public String title;
	public String txt;
	public String url;
}
