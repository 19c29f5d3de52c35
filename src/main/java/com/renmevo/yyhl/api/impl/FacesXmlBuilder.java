/*
 * Streams an XML asset through a pull parser and adds a face for each face start tag, in document
 * order. Other elements are ignored, and the stream is closed even when parsing throws.
 */
package com.renmevo.yyhl.api.impl;

import android.content.Context;
import android.util.Xml;

import com.renmevo.yyhl.api.FacesInfo;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 从assets读取表情库
 * 格式: <faces><face name="..." file="..."/>...</faces>
 */
public class FacesXmlBuilder {

	public static FacesInfo getContent(Context context, String assetPath) throws Exception {
		FacesInfo info = new FacesInfo();
		InputStream in = context.getAssets().open(assetPath);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "face".equals(parser.getName())) {
					// A missing attribute is stored as null.
					info.addFace(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "file"));
				}
				event = parser.next();
			}
		} finally {
			in.close();
		}
		return info;
	}
}
