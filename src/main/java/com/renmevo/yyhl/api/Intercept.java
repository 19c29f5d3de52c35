/*
 * Serializable exit-intercept data: a URL and a user list that starts empty and is filled through
 * the live list that getListUser returns.
 */
package com.renmevo.yyhl.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 退出拦截页信息
 */
public class Intercept implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private ArrayList<User> listUser = new ArrayList<User>();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ArrayList<User> getListUser() {
		return listUser;
	}
}
