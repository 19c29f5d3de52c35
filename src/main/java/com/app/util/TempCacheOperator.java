/*
 * Holds string pairs in one process-wide map behind a lazily made singleton; each access is
 * synchronized on the instance, so threads see each other's writes.
 */
package com.app.util;

import java.util.HashMap;

/**
 * 内存临时缓存：进程内的键值对，进程结束即消失
 */
public class TempCacheOperator {

	private static TempCacheOperator instance = null;

	private final HashMap<String, String> data = new HashMap<String, String>();

	private TempCacheOperator() {
	}

	public static synchronized TempCacheOperator getInstance() {
		if (instance == null) {
			instance = new TempCacheOperator();
		}
		return instance;
	}

	/** 取值，不存在时返回 "" */
	public synchronized String getData(String key) {
		String value = data.get(key);
		// A missing key and a stored null both read as an empty string.
		return value == null ? "" : value;
	}

	public synchronized void setData(String key, String value) {
		data.put(key, value);
	}

	public synchronized void clearAllData() {
		data.clear();
	}
}
