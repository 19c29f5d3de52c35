/*
 * Downloads images on new threads into a disk cache directory, naming each file after the MD5 of
 * its URL, and reports results through an AjaxCallBack on the main thread. getCacheFile maps a URL
 * to its file whether or not that file exists, and isSaveImage checks that the file is present and
 * non-empty. saveImageToCache fills it. Each call to saveImageToCache starts its own thread; the
 * only shared state is the cache directory and the main-thread handler.
 */
package com.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renmevo.yyhl.api.User;
import com.renmevo.yyhl.api.util.NetConnection;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片文件缓存：图片下载到磁盘缓存目录 images 下，文件名为 url 的 MD5
 */
public class ImageFileCache {
	private static final String TAG = "ImageFileCache";

	private static ImageFileCache instance = null;

	private File cacheDir;

	/** 回调都放到主线程执行 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private ImageFileCache(Context context) {
		// The directory is fixed by the first caller's context; later getInstance calls ignore
		// their context argument.
		cacheDir = Tools.getDiskCacheDir(context.getApplicationContext(), "images");
	}

	public static synchronized ImageFileCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageFileCache(context);
		}
		return instance;
	}

	/** url 对应的缓存文件（不论是否已下载）；url 为空时返回 null */
	public File getCacheFile(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		// The same URL gives the same name on each call, so isSaveImage and saveImageToCache agree
		// on the location.
		return new File(cacheDir, Tools.getMD5Str(url));
	}

	/** 图片是否已保存在缓存中 */
	public boolean isSaveImage(String url) {
		File file = getCacheFile(url);
		// A zero-length file counts as not cached.
		return file != null && file.exists() && file.length() > 0;
	}

	/**
	 * 后台线程下载图片到缓存，成功后标记 user 已下载并回调 onSuccess，失败回调 onFailure（都在主线程）
	 */
	public void saveImageToCache(final String url, final User user, final AjaxCallBack<File> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					final File file = getCacheFile(url);
					if (file == null) {
						postFailure(callBack, new IllegalArgumentException("empty url"), 0, "empty url");
						return;
					}
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					final int code = conn.getResponseCode();
					// Only 200 is accepted; any other code is reported with errorNo set to that
					// code.
					if (code != HttpURLConnection.HTTP_OK) {
						postFailure(callBack, new Exception("HTTP " + code), code, "HTTP " + code + " " + url);
						return;
					}
					// The whole image is kept in memory because the same bytes are also handed to
					// onSuccess.
					final byte[] bytes = NetConnection.readStream(conn.getInputStream());

					// Written to a temporary file first and renamed, so isSaveImage never sees a half-written image.
					cacheDir.mkdirs();
					File tmp = File.createTempFile("img", ".tmp", cacheDir);
					FileOutputStream out = new FileOutputStream(tmp);
					try {
						out.write(bytes);
					} finally {
						out.close();
					}
					// If the rename fails, the temp file is removed and the caller gets onFailure
					// with the target path.
					if (!tmp.renameTo(file)) {
						tmp.delete();
						postFailure(callBack, new Exception("rename failed"), 0, "cannot save " + file.getPath());
						return;
					}

					// The user flag and the callback both run on the main thread, only after the
					// file is in its final place.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (user != null) {
								user.setDownloadOk(true);
							}
							callBack.onSuccess(file, bytes);
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "saveImageToCache() " + url + " exception: " + e.getMessage());
					// errorNo 0 marks failures that have no HTTP code.
					postFailure(callBack, e, 0, String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}, "ImageFileCache").start();
	}

	private void postFailure(final AjaxCallBack<File> callBack, final Throwable t, final int errorNo, final String strMsg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
