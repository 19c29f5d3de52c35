/*
 * Loads an image over HTTP on a new thread and reports the decoded drawable to a caller-supplied
 * Handler; the static readBytes and readStream helpers read a whole response and are also used by
 * other callers. A caller builds it with a URL, activity and type, may set the handler and switch
 * to GET, then calls startNetworkThread. The setters must come before that call, because the
 * thread reads the fields when it runs. Only TYPE_IMAGE does any work.
 */
package com.renmevo.yyhl.api.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求线程
 * type 2: 下载图片, 完成后发送 what 1, obj Drawable, data KEY_URL -> NetWorkConnectionInfo
 */
public class NetConnection {
	private static final String TAG = "NetConnection";
	public static final String KEY_URL = "url";
	public static final int TYPE_IMAGE = 2;

	private String url;
	private Activity activity;
	private int type;
	private Handler handler;
	/**
	 * POST unless setGet is called before the thread starts.
	 */
	private String method = "POST";

	public NetConnection(String url, Activity activity, int type) {
		this.url = url;
		this.activity = activity;
		this.type = type;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setGet() {
		this.method = "GET";
	}

	public void startNetworkThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any other type makes the thread end without sending a request.
				if (type == TYPE_IMAGE) {
					loadImage();
				}
			}
		}).start();
	}

	/**
	 * 读取连接返回的全部数据
	 */
	public static byte[] readBytes(HttpURLConnection conn) throws IOException {
		// Both timeouts must be set before getInputStream opens the connection; 15000 ms applies
		// to connecting and to each read.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		return readStream(conn.getInputStream());
	}

	/**
	 * 读取流的全部数据，读完后关闭
	 */
	public static byte[] readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Reads in 4096-byte chunks until end of stream; a 10000-byte body takes three reads
			// of 4096, 4096 and 1808 bytes.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private void loadImage() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			byte[] data = readBytes(conn);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// decodeByteArray returns null for bytes it cannot decode, so in that case nothing
			// reaches the handler.
			if (bitmap == null) {
				Log.e(TAG, "not an image: " + url);
				return;
			}

			Message msg = new Message();
			msg.what = 1;
			msg.obj = new BitmapDrawable(activity.getResources(), bitmap);
			Bundle bundle = new Bundle();
			// The URL goes into the bundle so a handler shared by several loads can match each
			// result to its request.
			bundle.putSerializable(KEY_URL, new NetWorkConnectionInfo(url));
			msg.setData(bundle);
			// With no handler set, the image is decoded and then dropped.
			if (handler != null) {
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			Log.e(TAG, "load image error: " + url, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
