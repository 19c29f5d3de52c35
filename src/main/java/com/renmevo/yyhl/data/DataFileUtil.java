/*
 * Package-private helpers for the small XML files the data classes keep in internal storage, plus
 * a file copy used for sd-card backups. writeXml emits a flat data root with one child element per
 * non-null value, and readXml maps each direct child of the root back to its text, so writers and
 * readers must agree on tag names. Every method logs and returns false or null on failure instead
 * of throwing, and each one closes its own streams.
 */
package com.renmevo.yyhl.data;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 数据文件读写 (本包内的xml文件和备份复制)
 * 格式: <data><tag>value</tag>...</data>
 */
final class DataFileUtil {
	private static final String TAG = "DataFileUtil";

	private DataFileUtil() {
	}

	/**
	 * 写入xml, 值为null的项不写
	 */
	static boolean writeXml(OutputStream outStream, String[] tags, String[] values) {
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "data");// 开始根节点
			// Tags and values are paired by index, so values must be at least as long as tags.
			for (int i = 0; i < tags.length; i++) {
				// A null value leaves its element out, so reading it back gives null from map.get,
				// the same as a tag that was never written.
				if (values[i] != null) {
					serializer.startTag("", tags[i]);
					serializer.text(values[i]);
					serializer.endTag("", tags[i]);
				}
			}
			serializer.endTag("", "data");
			serializer.endDocument();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "writeXml error", e);
			return false;
		} finally {
			// Closing the writer flushes the buffered XML and closes the underlying stream; if the
			// writer was never built, the raw stream is closed instead.
			close(writer != null ? writer : outStream);
		}
	}

	/**
	 * 写入内部存储的xml文件
	 */
	static boolean writeXml(Context context, String fileName, String[] tags, String[] values) {
		try {
			// MODE_PRIVATE truncates any existing file, so each write replaces the whole file.
			return writeXml(context.openFileOutput(fileName, Context.MODE_PRIVATE), tags, values);
		} catch (Exception e) {
			Log.e(TAG, "writeXml " + fileName + " error", e);
			return false;
		}
	}

	/**
	 * 读取内部存储的xml文件
	 * @return 标签名->值, 文件不存在或读取失败时为null
	 */
	static HashMap<String, String> readXml(Context context, String fileName) {
		// A missing file yields null rather than an empty map, so a file that was never written
		// differs from one written with only null values.
		if (!new File(context.getFilesDir(), fileName).exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = context.openFileInput(fileName);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			HashMap<String, String> map = new HashMap<String, String>();
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Depth 2 selects direct children of the root; for example,
				// <data><visit>3</visit></data> gives {visit=3}.
				if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
					String name = parser.getName();
					// nextText moves the parser to the matching end tag; surrounding whitespace is
					// trimmed, and for a repeated tag the last value wins.
					map.put(name, parser.nextText().trim());
				}
				event = parser.next();
			}
			return map;
		} catch (Exception e) {
			Log.e(TAG, "readXml " + fileName + " error", e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 复制文件, 目标目录不存在时创建
	 */
	static boolean copyFile(File from, File to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File parent = to.getParentFile();
			// Missing parent directories are created first, so a copy into a new backup folder can
			// succeed.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "copyFile " + from + " -> " + to + " error", e);
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Null-tolerant close that logs and ignores errors, so cleanup in finally blocks never
	 * replaces the method's own result.
	 */
	static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
