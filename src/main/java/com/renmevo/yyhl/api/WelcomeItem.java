/*
 * A user to greet, adding a display name to the inherited id, icon and download flag.
 */
package com.renmevo.yyhl.api;

/**
 * 欢迎页中的一个用户
 */
public class WelcomeItem extends User {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
