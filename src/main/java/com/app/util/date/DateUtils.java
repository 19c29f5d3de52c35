/*
 * Date helpers that parse and format with the China locale in the device's default time zone. Time
 * strings are expected as yyyy-MM-dd HH:mm:ss. parse returns null for empty or unparsable input,
 * and isToday and isTimeMatch turn that null into false.
 */
package com.app.util.date;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {
	/** 日期格式统一使用的 Locale */
	public static final Locale MYLOCALE = Locale.CHINA;

	/** 时间字符串格式 */
	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 判断 now 是否在 [start, start + days 天) 之内
	 * @return 0 在区间内，-1 早于 start，1 已过期
	 */
	public static int compareDate(Date start, int days, Date now) {
		Calendar end = Calendar.getInstance(MYLOCALE);
		end.setTime(start);
		// Adding calendar days keeps the clock time, so start 10:00 with days 7 ends at 10:00
		// seven days later. With days 0 the range is empty, so any now that is not before start
		// returns 1.
		end.add(Calendar.DAY_OF_MONTH, days);
		if (now.before(start)) {
			return -1;
		}
		if (!now.before(end.getTime())) {
			return 1;
		}
		return 0;
	}

	/** time（yyyy-MM-dd HH:mm:ss）是否是今天；为空或无法解析时返回 false */
	public static boolean isToday(String time) {
		Date date = parse(time);
		if (date == null) {
			return false;
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", MYLOCALE);
		// Comparing formatted days instead of a millisecond difference makes 23:59 yesterday and
		// 00:01 today count as different days.
		return day.format(date).equals(day.format(new Date()));
	}

	/** 按 pattern 格式化当前时间 */
	public static String getNowDateFormat(String pattern) {
		return new SimpleDateFormat(pattern, MYLOCALE).format(new Date());
	}

	/**
	 * 从 time（yyyy-MM-dd HH:mm:ss）起是否还不到 minutes 分钟
	 * @return time 或 minutes 为空、无法解析时返回 false
	 */
	public static boolean isTimeMatch(String time, String minutes) {
		Date date = parse(time);
		if (date == null) {
			return false;
		}
		try {
			// For example, "30" gives 1,800,000 ms. A null or non-numeric minutes throws inside
			// the try and yields false. A time in the future gives a negative difference and so
			// counts as within the window.
			long limit = Long.parseLong(minutes.trim()) * 60 * 1000;
			return System.currentTimeMillis() - date.getTime() < limit;
		} catch (Exception e) {
			Log.e("DateUtils isTimeMatch() exception", "minutes=" + minutes);
		}
		return false;
	}

	private static Date parse(String time) {
		if (time == null || time.length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(DATE_TIME_PATTERN, MYLOCALE).parse(time);
		} catch (Exception e) {
			Log.e("DateUtils parse() exception", "time=" + time);
		}
		return null;
	}
}
