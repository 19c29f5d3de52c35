/*
 * Plain holder for saved login fields, each kept as the String written to XML.
 */
package com.renmevo.yyhl.data;

/**
 * 保存的用户信息
 */
public class UserData {
	public String savePass;
	public String userName;
	public String password;
	public String autoLogin;
	public String sex;
	public String sessionID;
}
