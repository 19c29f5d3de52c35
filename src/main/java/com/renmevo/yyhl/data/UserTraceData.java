/*
 * Records the current local time in an internal XML file, replacing the previous value on each
 * writeData call.
 */
package com.renmevo.yyhl.data;

import android.content.Context;

import com.app.util.date.DateUtils;

/** 用户轨迹: 最后一次进入主界面的时间 */
public class UserTraceData {
	/** 文件名称 */
	private static String FILE_NAME = "user_trace.xml";

	/**
	 * 写入数据到xml (当前时间)
	 */
	public static void writeData(Context context) {
		String time = DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss");
		DataFileUtil.writeXml(context, FILE_NAME, new String[] { "time" }, new String[] { time });
	}
}
