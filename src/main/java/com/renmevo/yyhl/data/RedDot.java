/*
 * Stores one integer visit count in an internal XML file and returns it as a String, leaving any
 * parsing to the caller.
 */
package com.renmevo.yyhl.data;

import android.content.Context;

import java.util.HashMap;

/** 红点: 上次显示红点时的访问数 */
public class RedDot {
	/** 文件名称 */
	private static String FILE_NAME = "red_dot.xml";

	/**
	 * 写入数据到xml
	 * @param visit 显示红点时的访问数
	 */
	public static void writeData(Context context, int visit) {
		DataFileUtil.writeXml(context, FILE_NAME, new String[] { "visit" }, new String[] { String.valueOf(visit) });
	}

	/**
	 * 从xml读取数据
	 * @return 访问数, 没有时为null
	 */
	public static String getData(Context context) {
		HashMap<String, String> data = DataFileUtil.readXml(context, FILE_NAME);
		// Null covers both a missing or unreadable file and a file without a visit element.
		return data == null ? null : data.get("visit");
	}
}
