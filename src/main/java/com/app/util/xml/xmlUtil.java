/*
 * Parses an XML string into a DOM Document with the platform's default parser factory; it logs and
 * returns null on any parse failure, including an empty string.
 */
package com.app.util.xml;

import android.util.Log;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * XML 工具
 */
public class xmlUtil {

	/** 把 xml 字符串解析成 Document；为 null 或无法解析时返回 null */
	public static Document stringToDocument(String xml) {
		if (xml == null) {
			return null;
		}
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.e("xmlUtil stringToDocument() exception", String.valueOf(e.getMessage()));
		}
		return null;
	}
}
