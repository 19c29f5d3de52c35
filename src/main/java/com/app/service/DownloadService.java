/*
 * Downloads one package file for each start request on its own thread, shows progress in a
 * notification, then opens the system installer on the saved file. onStartCommand reads id, name
 * and url from the intent and calls download. On success it fires an ACTION_VIEW intent with the
 * package archive MIME type. On any exception the same notification id is overwritten with a
 * failure message. Each request stops only its own startId, so the service can end once the last
 * running download has finished.
 */
package com.app.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.app.util.LogFile;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载更新包(intent: id, name, url)，通知栏显示进度，完成后打开安装界面
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Only started, never bound, so no binder is offered.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// With no intent there is nothing to download, so only this start is stopped.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// The id is also the notification id, so downloads with different ids get separate
		// notifications; a missing id becomes 0.
		final int id = intent.getIntExtra("id", 0);
		final String name = intent.getStringExtra("name");
		final String url = intent.getStringExtra("url");

		new Thread() {
			@Override
			public void run() {
				try {
					File file = download(id, name, url);

					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} catch (Exception e) {
					Log.e("DownloadService download exception:", "" + e.getMessage());
					LogFile.writeLog("DownloadService download " + url + " exception:" + e.getMessage());
					updateNotify(id, builder(name).setContentText("下载失败").setAutoCancel(true).build());
				} finally {
					// stopSelf(startId) ends the service only if no later start has arrived, so
					// other downloads still running keep it alive.
					stopSelf(startId);
				}
			}
		}.start();

		return START_NOT_STICKY;
	}

	private File download(int id, String name, String url) throws Exception {
		RenmeVoApplication app = RenmeVoApplication.getInstance();
		// The file goes to the external data path when the card is present, else to the private
		// files dir; a file already there with the same name is overwritten.
		File dir = app.isSdPresent() ? new File(app.getSdDataPath()) : getFilesDir();
		dir.mkdirs();
		File file = new File(dir, name);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		InputStream in = null;
		FileOutputStream out = null;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("http code " + conn.getResponseCode());
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);

			// When the length is unknown (getContentLength gives -1), the bar is indeterminate and
			// stays that way, because the percent updates below need total > 0.
			Notification.Builder builder = builder(name).setOngoing(true).setContentText("0%").setProgress(100, 0, total <= 0);
			updateNotify(id, builder.build());

			byte[] buf = new byte[8192];
			int len;
			long done = 0;
			int percent = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				// The notification changes only when the whole percent changes, so there are at
				// most about 100 updates; e.g. total 2,000,000 and done 20,000 gives 1. done is a
				// long, so done * 100 cannot overflow for files over about 21 MB.
				if (total > 0 && (int) (done * 100 / total) != percent) {
					percent = (int) (done * 100 / total);
					updateNotify(id, builder.setProgress(100, percent, false).setContentText(percent + "%").build());
				}
			}
		} finally {
			if (out != null)
				out.close();
			if (in != null)
				in.close();
			conn.disconnect();
		}

		// Reached only after the stream ended without an exception; this replaces the ongoing
		// progress notification with one the user can dismiss.
		updateNotify(id, builder(name).setContentText("下载完成").setAutoCancel(true).build());
		return file;
	}

	private Notification.Builder builder(String name) {
		return new Notification.Builder(this).setSmallIcon(R.drawable.logo).setContentTitle(name).setWhen(System.currentTimeMillis());
	}

	private void updateNotify(int id, Notification notification) {
		RenmeVoApplication.getInstance().getNotificationManager().notify(id, notification);
	}

}
