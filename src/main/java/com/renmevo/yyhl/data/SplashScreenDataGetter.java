/*
 * Stores splash-ad data as an XML file plus a separate image file in internal storage, and reads
 * both back. saveSplashScreenData writes the image first and only then the XML, rewriting mainfile
 * to the local image name. The mainfile value read back by getSplashScreenData can therefore be
 * passed straight to getSplashImage.
 */
package com.renmevo.yyhl.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/** 启动广告图数据 (xml + 图片文件, 内部存储) */
public class SplashScreenDataGetter {
	/** 文件名称 */
	private static String FILE_NAME = "splash_screen.xml";
	/** 图片文件名称 */
	private static String IMAGE_FILE_NAME = "splash_screen_image";
	/**
	 * The order must match the values array built in saveSplashScreenData, because writeXml pairs
	 * the two by index.
	 */
	private static final String[] TAGS = { "start", "length", "mainfile", "bgcolour", "textcolour" };

	/**
	 * @return 广告图数据, 没有时为null
	 */
	public static SplashScreenData getSplashScreenData(Context context) {
		HashMap<String, String> map = DataFileUtil.readXml(context, FILE_NAME);
		if (map == null) {
			return null;
		}
		SplashScreenData data = new SplashScreenData();
		data.start = map.get("start");
		data.length = map.get("length");
		data.mainfile = map.get("mainfile");
		data.bgcolour = map.get("bgcolour");
		data.textcolour = map.get("textcolour");
		return data;
	}

	/**
	 * @param mainfile 内部存储中的图片文件名
	 * @return 图片, 没有或无法解码时为null
	 */
	public static Bitmap getSplashImage(Context context, String mainfile) {
		if (mainfile == null || mainfile.length() == 0) {
			return null;
		}
		File file = new File(context.getFilesDir(), mainfile);
		if (!file.exists()) {
			return null;
		}
		// Null when the file exists but cannot be decoded as a bitmap.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 保存图片文件, mainfile改为该文件名, 再写入xml
	 */
	public static void saveSplashScreenData(Context context, SplashScreenData data, byte[] image) {
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(IMAGE_FILE_NAME, Context.MODE_PRIVATE);
			out.write(image);
			out.flush();
		} catch (Exception e) {
			Log.e("SplashScreenDataGetter", "save image error", e);
			// When the image write fails the method returns early, so the XML is not updated to
			// describe an image that did not save.
			return;
		} finally {
			DataFileUtil.close(out);
		}
		// Changes the caller's object: afterwards data.mainfile holds the local file name instead
		// of the remote address.
		data.mainfile = IMAGE_FILE_NAME;
		String[] values = { data.start, data.length, data.mainfile, data.bgcolour, data.textcolour };
		DataFileUtil.writeXml(context, FILE_NAME, TAGS, values);
	}
}
