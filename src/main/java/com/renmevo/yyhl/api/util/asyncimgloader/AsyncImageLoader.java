/*
 * Loads images by URL through NetConnection and caches each result in a map keyed by URL, holding
 * either a SoftReference or the Drawable itself. loadDrawable returns a cached Drawable directly.
 * Otherwise it starts a GET request and returns null, and a Handler later caches the image and
 * passes it to the ImageCallback.
 */
package com.renmevo.yyhl.api.util.asyncimgloader;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renmevo.yyhl.api.util.NetConnection;
import com.renmevo.yyhl.api.util.NetWorkConnectionInfo;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 异步图片加载类
 */
public class AsyncImageLoader {

	// 缓存用的容器
	private HashMap mapImageCache;

	// 缓存空间是否采用硬引用
	private boolean useHardReferences = false;
	/**
	 * Handed to each NetConnection; stays null until setContext is called.
	 */
	private Activity activity;

	// 初始化时指定缓存采用硬引用还是软引用
	public AsyncImageLoader(boolean useHardReferences) {
		this.useHardReferences = useHardReferences;
		if (useHardReferences) {
			mapImageCache = new HashMap();
		} else {
			mapImageCache = new HashMap();
		}
	}

	// 清除缓存空间
	public void clear() {
		if (mapImageCache != null)
			mapImageCache.clear();
	}

	public void setContext(Activity activity) {
		this.activity = activity;
	}

	// 异步加载图片
	// 注意：需要先调用setContext(Activity act)
	// 设置正确的，支持异步加载图片的Activity上下文对象
	// 否则图片无法实现异步加载
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		if (mapImageCache.containsKey(imageUrl)) {
			Drawable drawable;

			// useHardReferences decides the entry type: a SoftReference when false, the Drawable
			// itself when true. Lookup and store must follow the same flag or the cast fails.
			if (!useHardReferences) {
				SoftReference softReference = (SoftReference) mapImageCache.get(imageUrl);
				drawable = (Drawable) softReference.get();
			} else {
				drawable = (Drawable) mapImageCache.get(imageUrl);
			}

			// A soft entry whose Drawable was collected reads as null here and falls through to a
			// fresh download.
			if (drawable != null) {
				return drawable;
			}
		}

		// 异步加载图片的Handler
		final Handler handler = new Handler() {
			// The no-argument Handler binds to the calling thread's Looper, so the callback runs
			// on that thread; only messages with what == 1 are acted on.
			public void handleMessage(Message message) {
				if (message.what == 1) {

					Bundle bundle = message.getData();
					NetWorkConnectionInfo info = (NetWorkConnectionInfo) bundle.get(NetConnection.KEY_URL);
					// The cache key comes from the message, not from imageUrl.
					String loadedUrl = info.getUrl();

					if (!useHardReferences) {
						mapImageCache.put(loadedUrl, new SoftReference((Drawable) message.obj));
					} else {
						mapImageCache.put(loadedUrl, (Drawable) message.obj);
					}

					imageCallback.imageLoaded((Drawable) message.obj, loadedUrl);
				}
			}
		};

		NetConnection conn = new NetConnection(imageUrl, activity, NetConnection.TYPE_IMAGE);
		conn.setHandler(handler);
		conn.setGet();
		conn.startNetworkThread();

		return null;
	}

}
