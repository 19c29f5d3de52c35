/*
 * String constants for install preference keys and the "Y" value for the flag key.
 */
package com.renmevo.yyhl.data;

/** 配置信息常量 */
public class PreferenceConstants {
	/** 安装统计标识 */
	public static final String INSTALL = "install";
	/** 第一次安装统计标识 */
	public static final String INSTALL_FLAG = "flag";
	public static final String INSTALL_FLAG_YES = "Y";

}
