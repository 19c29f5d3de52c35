/*
 * Serializable greeting settings: users to greet, a daily limit, an interval in minutes and a page
 * URL. The limit and interval stay as the strings received, so callers must parse them before
 * doing arithmetic.
 */
package com.renmevo.yyhl.api;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 欢迎页（打招呼）信息
 */
public class Welcome implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<WelcomeItem> listWelcome = new ArrayList<WelcomeItem>();
	/** 每天最多打招呼次数 */
	private String maxSayHelloCount;
	/** 两次打招呼的间隔（分钟） */
	private String minute;
	private String welcomeUrl;

	public ArrayList<WelcomeItem> getListWelcome() {
		return listWelcome;
	}

	/**
	 * Replaces the list object itself, so lists fetched earlier no longer reflect this one.
	 */
	public void setListWelcome(ArrayList<WelcomeItem> listWelcome) {
		this.listWelcome = listWelcome;
	}

	public String getMaxSayHelloCount() {
		return maxSayHelloCount;
	}

	public void setMaxSayHelloCount(String maxSayHelloCount) {
		this.maxSayHelloCount = maxSayHelloCount;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getWelcomeUrl() {
		return welcomeUrl;
	}

	public void setWelcomeUrl(String welcomeUrl) {
		this.welcomeUrl = welcomeUrl;
	}
}
