/*
 * Saves one install string as a small XML file in the app's private internal storage and reads it
 * back. writeData serializes the value. getData checks the file list, loads the text through
 * file2String, parses it and returns the first install element's trimmed text. No value is cached,
 * so each getData call rereads the file.
 */
package com.renmevo.yyhl.data;

import android.content.Context;
import android.util.Xml;

import com.app.util.xml.xmlUtil;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/** 安装标识存储  */
public class AlipayInstalledData  {
	/** 文件名称 */
	private static String FILE_NAME = "alipay_installed.xml";

	/**
	 * 写入数据到xml
	 * 安装标识
	 * @param context
	 * @return 始终为null
	 */
	public static String writeData(Context context, String install) {
		// MODE_PRIVATE replaces any earlier file, so only the latest value survives; the result
		// looks like <data><install>value</install></data>.
		BufferedWriter writer = null;
		try {
			// 获得内部存储文件的输出流
			FileOutputStream outStream = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			// 以流的方式写入
			OutputStreamWriter outStreamWriter = new OutputStreamWriter(outStream, "UTF-8");
			writer = new BufferedWriter(outStreamWriter);

			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			serializer.startTag("", "data");// 开始根节点
			serializer.startTag("", "install");
			serializer.text(install);
			serializer.endTag("", "install");

			serializer.endTag("", "data");
			serializer.endDocument();

		} catch (Exception e) {
			// Errors are printed and not rethrown, so the caller gets null either way.
			e.printStackTrace();
		} finally {
			// Runs on every path; writer is still null if opening the file threw.
			DataFileUtil.close(writer);
		}
		return null;
	}

 	/**
 	 * 从xml读取数据
 	 */
 	public static String getData(Context context) {
 		boolean exitData = false;
 		String install = null;
 		// Checking the file list first lets a never-written file return null without an open
 		// attempt.
 		String[] list = context.fileList();
 		for (String temp : list) {
 			if (temp.equals(FILE_NAME)) {
 				exitData = true;
 			}
 		}
 		if (exitData) {
 			String xmlString = file2String(context, "UTF-8");
 			Document responseXML = xmlUtil.stringToDocument(xmlString);
 			if (responseXML == null) {
 				return null;
 			}
 			// Scans each data element's element children and stops at the first install element
 			// that has a child node.
 			NodeList resultItems = responseXML.getElementsByTagName("data");
 			if (resultItems != null) {

 				int n = resultItems.getLength();
 				int i = 0;
 				for (; i < n; i++) {
 					Element itemNode = (Element) resultItems.item(i);
 					NodeList resultItemsChildsNodes = itemNode.getChildNodes();
 					int j = 0;
 					for (; j < resultItemsChildsNodes.getLength(); j++) {
 						Node node = resultItemsChildsNodes.item(j);
 						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element childNode = (Element) node;

 							if ("install".equals(childNode.getNodeName())) {
								Node child = childNode.getFirstChild();
 								if (child != null) {
									// Surrounding whitespace is dropped, e.g. " Y " comes back as
									// "Y".
									install = child.getNodeValue().trim();
 									if (install != null) {
 										return install;

 									}
 								}
 							}
 						}
 					}
 				}
 			}
 		}

 		// Reached only when no install element with content was found, so install is null here.
 		return install;
 	}

 	/**
 	 * 读取流
 	 *
 	 * @param context
 	 * @param charsetName
 	 * @return 文件内容，读取失败时为null
 	 */
 	public static String file2String(Context context, String charsetName) {
 		InputStreamReader reader = null;
 		StringWriter writer = new StringWriter();
 		try {
 			// A null or blank charset falls back to the platform default.
 			if (charsetName == null || "".equals(charsetName.trim())) {
 				reader = new InputStreamReader(context.openFileInput(FILE_NAME));
 			} else {
 				reader = new InputStreamReader(context.openFileInput(FILE_NAME), charsetName);
 			}

 			char[] buffer = new char[1024];
 			int n = 0;
 			while (-1 != (n = reader.read(buffer))) {
 				writer.write(buffer, 0, n);
 			}
 		} catch (Exception e) {
 			e.printStackTrace();
 			// Any failure, including a missing file, returns null; the finally block still closes
 			// the reader.
 			return null;
 		} finally {
 			if (reader != null) {
 				try {
 					reader.close();
 				} catch (IOException e) {
 					e.printStackTrace();
 				}
 			}

 		}

 		return writer.toString();
 	}
}
