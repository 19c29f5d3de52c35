/*
 * Checked exception with a message and, optionally, the underlying cause of a failed request or
 * parse.
 */
package com.renmevo.yyhl.api;

/**
 * 网络或数据格式错误
 */
public class WSError extends Exception {

	private static final long serialVersionUID = 1L;

	public WSError(String message) {
		super(message);
	}

	public WSError(String message, Throwable cause) {
		super(message, cause);
	}
}
