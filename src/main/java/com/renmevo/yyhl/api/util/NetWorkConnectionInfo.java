/*
 * Serializable holder for a request URL, placed in the result bundle so the receiving handler can
 * tell which request a result belongs to.
 */
package com.renmevo.yyhl.api.util;

import java.io.Serializable;

/**
 * 网络请求信息 (随结果消息返回)
 */
public class NetWorkConnectionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url;

	public NetWorkConnectionInfo(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
