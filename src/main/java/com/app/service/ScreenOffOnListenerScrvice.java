/*
 * Keeps a receiver for the screen-on broadcast registered for as long as this service lives. Each
 * time the screen turns on, it starts the background notify loop service and writes a log line.
 * The receiver is registered in onCreate and removed in onDestroy, so nothing is heard while the
 * service is not running.
 */
package com.app.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.app.util.LogFile;
import com.renmevo.yyhl.service.BackGroundNotifyLoopService;

/**
 * 监听亮屏，亮屏时检测后台通知
 */
public class ScreenOffOnListenerScrvice extends Service {
	private BroadcastReceiver screenOnReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		screenOnReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					// Failures are logged and swallowed so the receiver itself never throws.
					context.startService(new Intent(context, BackGroundNotifyLoopService.class));
					LogFile.writeLog("ScreenOffOnListenerScrvice screen on, start BackGroundNotifyLoopService");
				} catch (Exception e) {
					Log.e("ScreenOffOnListenerScrvice onReceive() exception:", "" + e.getMessage());
					LogFile.writeLog("ScreenOffOnListenerScrvice onReceive() exception:" + e.getMessage());
				}
			}
		};
		registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	@Override
	public void onDestroy() {
		try {
			// Wrapped because unregistering a receiver that is not registered throws.
			unregisterReceiver(screenOnReceiver);
		} catch (Exception e) {
			Log.e("ScreenOffOnListenerScrvice onDestroy() exception:", "" + e.getMessage());
		}
		super.onDestroy();
	}

}
