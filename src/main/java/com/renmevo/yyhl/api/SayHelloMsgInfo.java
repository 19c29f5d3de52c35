/*
 * Immutable result of one greeting: the server's result type and its message text.
 */
package com.renmevo.yyhl.api;

/**
 * 打招呼结果：type 为 "1" 时成功
 */
public class SayHelloMsgInfo {

	private final String type;
	private final String msg;

	public SayHelloMsgInfo(String type, String msg) {
		this.type = type;
		this.msg = msg;
	}

	public String getType() {
		return type;
	}

	public String getMsg() {
		return msg;
	}
}
