/*
 * Starts BackGroundNotifyLoopService when the device finishes booting or the application's
 * background-notify alarm fires, and ignores every other action. A failure to start the service is
 * logged rather than thrown, so the broadcast completes normally.
 */
package com.renmevo.yyhl.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.util.LogFile;
import com.renmevo.yyhl.RenmeVoApplication;

/**
 * 开机或定时闹钟广播：启动后台通知检测服务
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_BOOT_COMPLETED.equals(action) || RenmeVoApplication.ACTION_ALARM_CLOCK_BACKGROUND_NOTIFY.equals(action)) {
			try {
				context.startService(new Intent(context, BackGroundNotifyLoopService.class));
				LogFile.writeLog("BootReceiver onReceive() start BackGroundNotifyLoopService, action=" + action);
			} catch (Exception e) {
				Log.e("BootReceiver onReceive() exception:", "" + e.getMessage());
				LogFile.writeLog("BootReceiver onReceive() exception:" + e.getMessage());
			}
		}
	}

}
