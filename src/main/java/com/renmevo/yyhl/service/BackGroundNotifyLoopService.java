/*
 * Runs one background check each time it is started. It logs in with the saved user, stores the
 * new session on the application and fetches pending notifications. Each notification is shown in
 * the status bar or as a dialog activity, depending on its display type. The steps depend on each
 * other, so missing saved credentials or a failed login stop the run before notifications are
 * requested. Every run ends with a done line in the log file, including runs that hit an
 * exception.
 */
package com.renmevo.yyhl.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.app.util.LogFile;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.BGSNotifyPopupDialogActivity;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.api.MessageInfo;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.BGSNotifyNotification;
import com.renmevo.yyhl.data.NotifyBase;
import com.renmevo.yyhl.data.UserData;
import com.renmevo.yyhl.data.UserDataGetter;

import java.util.ArrayList;

/**
 * 后台通知检测：用保存的用户登录，获取通知并按展示方式显示(通知栏或对话框)。
 * IntentService 在工作线程执行，完成后自行停止。
 */
public class BackGroundNotifyLoopService extends IntentService {
	public static final int ALARM_NOTIFY_ID = 1001;

	public BackGroundNotifyLoopService() {
		super("BackGroundNotifyLoopService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			UserData data = UserDataGetter.getUserData(this);
			if (data == null) {
				LogFile.writeLog("BackGroundNotifyLoopService no saved user, nothing to do");
				return;
			}

			RenmeVoApiImpl api = new RenmeVoApiImpl();
			SessionInfo session = api.login(data.userName, data.password);
			// Only code "0" counts as success; a null session or any other code ends the run and
			// logs the server description when there is one.
			if (session == null || !"0".equals(session.getCode())) {
				LogFile.writeLog("BackGroundNotifyLoopService login failed:" + (session == null ? "" : session.getDescription()));
				return;
			}
			// The new session replaces the application's stored one before notifications are
			// fetched.
			RenmeVoApplication.getInstance().saveSessionInfo(session);

			ArrayList<NotifyBase> list = api.getBackgroundNotify();
			if (list == null)
				return;

			for (NotifyBase notify : list) {
				// The display type is derived from the notify's type string; types that map to
				// neither NOTIFICATION nor DIALOG are logged and skipped.
				switch (NotifyBase.getDisplayType(notify.type)) {
				case NOTIFICATION:
					// Notification entries are cast to BGSNotifyNotification; an exception
					// anywhere in the loop is caught below and stops processing of the remaining
					// entries.
					showNotification(session, (BGSNotifyNotification) notify);
					break;
				case DIALOG:
					Intent intentDialog = new Intent(this, BGSNotifyPopupDialogActivity.class);
					intentDialog.putExtra("notify", notify);
					// A service has no task of its own, so starting an activity from it needs
					// FLAG_ACTIVITY_NEW_TASK.
					intentDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentDialog);
					break;
				default:
					Log.e("BackGroundNotifyLoopService onHandleIntent()", "drop notify:" + notify);
					LogFile.writeLog("BackGroundNotifyLoopService onHandleIntent() drop notify:" + notify);
					break;
				}
			}
		} catch (Exception e) {
			Log.e("BackGroundNotifyLoopService onHandleIntent() exception:", "" + e.getMessage());
			LogFile.writeLog("BackGroundNotifyLoopService onHandleIntent() exception:" + e.getMessage());
		} finally {
			LogFile.writeLog("BackGroundNotifyLoopService onHandleIntent() done");
		}
	}

	/**
	 * 通知栏显示，点击打开 MainActivity
	 */
	private void showNotification(SessionInfo session, BGSNotifyNotification notify) {
		// 每条通知一个id
		int notifyId = notify.id != null ? notify.id.hashCode() : notify.hashCode();

		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("session", session);
		intent.putExtra("notifyBgIntent", "1");
		intent.putExtra("classname", MainActivity.class.getName());
		intent.putExtra("type", notify.type);
		intent.putExtra("notifyUrl", notify.notification.url);
		intent.putExtra("pos", notify.pos);
		// Only types "2" and "3" also carry a MessageInfo built from the notify, under the
		// intentObject extra.
		if ("2".equals(notify.type) || "3".equals(notify.type)) {
			MessageInfo msg = new MessageInfo();
			msg.id = notify.id;
			msg.type = notify.type;
			msg.title = notify.title;
			msg.txt = notify.notification.txt;
			msg.url = notify.notification.url;
			intent.putExtra("intentObject", msg);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// notifyId is reused as the request code, so each notification gets its own PendingIntent;
		// with FLAG_UPDATE_CURRENT, a repeat with the same id replaces the earlier extras.
		PendingIntent pi = PendingIntent.getActivity(this, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Auto-cancel removes the notification once it is tapped.
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.logo).setTicker(notify.title).setContentTitle(notify.title)
				.setContentText(notify.notification.txt).setContentIntent(pi).setAutoCancel(true).build();
		// Posting again with the same notifyId replaces the earlier notification. A notify without
		// an id falls back to its object hash, which usually yields a new slot each time.
		RenmeVoApplication.getInstance().getNotificationManager().notify(notifyId, notification);
		LogFile.writeLog("BackGroundNotifyLoopService show notification id=" + notify.id);
	}

}
