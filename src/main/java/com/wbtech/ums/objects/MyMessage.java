/*
 * Holds a server reply's numeric code and its description text.
 */
package com.wbtech.ums.objects;

public class MyMessage {
	private int code;
	private String des;

	public void setCode(int code) {
		this.code = code;
	}

	public void setDes(String des) {
		this.des = des;
	}

	/**
	 * 服务器只有 code 为 1 时表示接收成功
	 */
	public boolean isVerified() {
		return code == 1;
	}
}
