/*
 * Background task that fetches splash-ad metadata from the API, downloads its image and hands both
 * to SplashScreenDataGetter to store. Any failure is logged and swallowed, so a failed run leaves
 * the previously saved splash data as it was.
 */
package com.renmevo.yyhl.api.impl;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.util.NetConnection;
import com.renmevo.yyhl.data.SplashScreenData;
import com.renmevo.yyhl.data.SplashScreenDataGetter;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新启动广告图: 取广告图信息, 下载图片, 保存供下次启动显示
 */
public class updateSplashScreenTask extends AsyncTask<SessionInfo, Object, Object> {
	private static final String TAG = "updateSplashScreenTask";

	private Context context;

	public updateSplashScreenTask(Activity activity) {
		// Keeps the application context instead of the activity, so the task holds no reference to
		// the activity itself.
		this.context = activity.getApplicationContext();
	}

	@Override
	protected Object doInBackground(SessionInfo... params) {
		try {
			SplashScreenData data = new RenmeVoApiImpl().getSplashScreen();
			// A missing or empty image address means nothing is downloaded and the stored data is
			// not touched.
			if (data == null || data.mainfile == null || data.mainfile.length() == 0) {
				return null;
			}
			byte[] image = download(data.mainfile);
			SplashScreenDataGetter.saveSplashScreenData(context, data, image);
		} catch (Exception e) {
			Log.e(TAG, "update splash screen error", e);
		}
		return null;
	}

	private byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			return NetConnection.readBytes(conn);
		} finally {
			// Disconnect runs even when reading throws, so the connection is released before the
			// exception reaches doInBackground.
			conn.disconnect();
		}
	}
}
