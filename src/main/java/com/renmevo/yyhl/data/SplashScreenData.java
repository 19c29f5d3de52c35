package com.renmevo.yyhl.data;

/**
 * 启动广告图信息
 */
public class SplashScreenData {
	/** 开始日期 yyyyMMdd */
	public String start;
	/** 天数 */
	public String length;
	/** 图片文件 */
	public String mainfile;
	public String bgcolour;
	public String textcolour;
}
