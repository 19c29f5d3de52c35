/*
 * Tests the background notice feature. They cover when the screen listener and the 30-minute check
 * alarm are started, how a notice type maps to a display type, and what tapping each kind of
 * notice opens. Notices are added for USER on the server. A check is set off by firing the alarm's
 * PendingIntent or by calling BootReceiver directly. runCheck then runs the started loop service
 * synchronously. checkStarted takes the next started service and the next scheduled alarm, so each
 * call looks only at what was started since the previous one.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.service.ScreenOffOnListenerScrvice;
import com.app.util.Tools;
import com.renmevo.yyhl.activity.*;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.*;
import com.renmevo.yyhl.data.NotifyBase.DisplayType;
import com.renmevo.yyhl.service.*;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

public class BackgroundNoticeTest extends AppTest {
	/**
	 * An account the server knows; saveUser stores it with the password "123456".
	 */
	private static final String USER = "小雨";
	private final Application app = RuntimeEnvironment.getApplication();
	private final RenmeVoApplication rv = RenmeVoApplication.getInstance();

	@Test
	public void alarmBroadcastOpensNoticeUrlOnItsTab() throws Exception {
		// A saved user is needed before anything starts in the background, as the start-conditions
		// test shows.
		saveUser();
		String url = pageUrl("tab3");
		// The last argument, "3", is the tab that MainActivity must show after the tap.
		server.addNotice(USER, "1", "标题", "内容", url, "3");
		rv.startBackGroundService();
		// Sending the alarm's PendingIntent stands for the alarm going off, which starts the loop
		// service that runCheck expects.
		checkStarted(true).operation.send();
		runCheck();
		Notification n = shadowOf(rv.getNotificationManager()).getAllNotifications().get(0);
		// Builds MainActivity from the intent saved in the notification, as a tap would.
		MainActivity main = main(shadowOf(n.contentIntent).getSavedIntent()).get();
		// Opening the notice must clear the notification.
		assertEquals(0, shadowOf(rv.getNotificationManager()).size());
		assertEquals(3, main.getTabHost().getCurrentTab());
		WebView web = main.getTabHost().getCurrentView().findViewById(R.id.webkit);
		// Waits up to 100 × 100 ms = 10 s, idling the main looper each round, until the web view
		// has loaded the URL.
		for (int i = 0; i < 100 && !url.equals(shadowOf(web).getLastLoadedUrl()); i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void displayTypeFollowsNoticeTypeAndUnknownIsDropped() {
		// Type "0" is a dialog, "1" to "3" are notifications, and anything else, including "" and
		// null, is an error.
		assertEquals(DisplayType.DIALOG, NotifyBase.getDisplayType("0"));
		for (String t : new String[] { "1", "2", "3" })
			assertEquals(DisplayType.NOTIFICATION, NotifyBase.getDisplayType(t));
		for (String t : new String[] { "4", "-1", "x", "", null })
			assertEquals(DisplayType.ERROR, NotifyBase.getDisplayType(t));
		saveUser();
		// Type "9" maps to ERROR, so the check must show nothing and start nothing.
		server.addNotice(USER, "9", "标题", "内容", pageUrl("tab1"), "1");
		bootCheck();
		assertEquals(0, shadowOf(rv.getNotificationManager()).size());
		assertNull(nextStarted());
	}

	@Test
	public void backgroundStartsWithPushAndSavedUserAndStopsInApp() throws Exception {
		rv.startBackGroundService();
		// With no saved user, neither the listener nor the alarm starts.
		checkStarted(false);
		saveUser();
		SharedPreferences prefs = app.getSharedPreferences("yy_preferences", 0);
		// The "push" preference set to false also keeps both from starting.
		prefs.edit().putBoolean("push", false).commit();
		rv.startBackGroundService();
		checkStarted(false);
		prefs.edit().putBoolean("push", true).commit();
		rv.startBackGroundService();
		checkStarted(true);
		Robolectric.buildService(ScreenOffOnListenerScrvice.class).create();
		// Once the listener service exists, a screen-on broadcast starts the loop service.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertEquals(BackGroundNotifyLoopService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		ActivityManager.RunningServiceInfo listener = new ActivityManager.RunningServiceInfo();
		listener.service = new ComponentName(app, ScreenOffOnListenerScrvice.class);
		// Reports the listener as running, so that opening MainActivity below can stop it.
		shadowOf(rv.getActivityManager()).setServices(Arrays.asList(listener));
		rv.startBackGroundService();
		ActivityController<MainActivity> main = main(sessionIntent());
		assertEquals(ScreenOffOnListenerScrvice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		shadowOf(rv.getActivityManager()).setServices(new ArrayList<>());
		// With the list cleared and MainActivity in front, nothing starts.
		checkStarted(false);
		main.userLeaving();
		// Leaving MainActivity starts the listener and the alarm again.
		checkStarted(true);
		Tools.exitAppDialog(main.get(), -1, 0, false);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the exit dialog also starts them.
		checkStarted(true);
	}

	@Test
	public void dialogNoticeOpenShowsItsUrl() {
		saveUser();
		String url = pageUrl("pop");
		server.addNotice(USER, "0", "标题", "内容", url, "0");
		bootCheck();
		// started() skips the other activities until the popup's intent is found.
		Activity popup = Robolectric.buildActivity(BGSNotifyPopupDialogActivity.class, started(BGSNotifyPopupDialogActivity.class)).setup().get();
		assertEquals("内容", ((TextView) popup.findViewById(R.id.bgs_dialog_txt)).getText().toString());
		popup.findViewById(R.id.bgs_dialog_open).performClick();
		// Pressing open leads to MainActivity, which then starts the dialog page that loads the
		// notice URL.
		main(started(MainActivity.class));
		WebView web = Robolectric.buildActivity(BGSNofifyDialogServiceActivity.class, started(BGSNofifyDialogServiceActivity.class)).setup().get().findViewById(R.id.webkit);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void messageNoticeOpensMessageBoxAlsoInRunningMain() throws Exception {
		// These extras mark the intent as coming from a background notice aimed at MainActivity.
		Intent base = sessionIntent().putExtra("notifyBgIntent", "1").putExtra("classname", MainActivity.class.getName());
		for (String type : new String[] { "2", "3", "4" }) {
			ActivityController<MainActivity> m = main(new Intent(base).putExtra("type", type));
			// Types "2" and "3" open tab 2; type "4" leaves MainActivity on tab 0.
			assertEquals("4".equals(type) ? 0 : 2, m.get().getTabHost().getCurrentTab());
			// Each MainActivity is destroyed so that the next round builds a fresh one.
			m.pause().stop().destroy();
		}
		rv.saveSessionInfo(new RenmeVoApiImpl().login("阿杰", "123456"));
		// A greeting from the second account gives USER a message notice to find in the check.
		new RenmeVoApiImpl().sendSayHello(server.user(USER).id);
		saveUser();
		bootCheck();
		Intent tap = shadowOf(shadowOf(rv.getNotificationManager()).getAllNotifications().get(0).contentIntent).getSavedIntent();
		MainActivity running = main(sessionIntent()).get();
		running.getTabHost().setCurrentTab(1);
		// Tapping while a MainActivity runs builds a second one, which finishes itself.
		assertTrue(main(tap).get().isFinishing());
		// The running MainActivity has been switched from tab 1 to the message tab.
		assertEquals(2, running.getTabHost().getCurrentTab());
	}

	private void saveUser() {
		UserData d = new UserData();
		d.userName = USER;
		d.password = "123456";
		UserDataWriter.writeUserData(app, d);
	}

	private String pageUrl(String name) {
		return "http://localhost:" + server.port() + "/page/" + name;
	}

	private Intent sessionIntent() throws Exception {
		// Logs in fresh and saves the session, so MainActivity starts with one.
		SessionInfo s = new RenmeVoApiImpl().login(USER, "123456");
		rv.saveSessionInfo(s);
		return new Intent(app, MainActivity.class).putExtra("session", s);
	}

	private ActivityController<MainActivity> main(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** Whether the screen listener and the 30-minute alarm were started; the alarm. */
	private ScheduledAlarm checkStarted(boolean started) {
		idle();
		Intent service = shadowOf(app).getNextStartedService();
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(started, service != null && service.getComponent().getClassName().equals(ScreenOffOnListenerScrvice.class.getName()));
		assertEquals(started, alarm != null && alarm.getIntervalMs() == 1800000L);
		return alarm;
	}

	/** The next started activity of that class (MainActivity may open its welcome page first). */
	private Intent started(Class<?> c) {
		// Drains started intents, dropping those of other classes, until one of class c appears;
		// fails once the queue is empty.
		for (Intent i; (i = nextStarted()) != null;)
			if (i.getComponent().getClassName().equals(c.getName()))
				return i;
		throw new AssertionError(c.getName() + " not started");
	}

	private void bootCheck() {
		// Calls the receiver directly with a boot broadcast, as the system would at start-up.
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		runCheck();
	}

	/** Runs the background check the receiver or listener started. */
	private void runCheck() {
		idle();
		Intent i = shadowOf(app).getNextStartedService();
		assertEquals(BackGroundNotifyLoopService.class.getName(), i.getComponent().getClassName());
		// Runs the service's intent handling on the test thread, so the check is done before the
		// looper is idled.
		Robolectric.buildIntentService(BackGroundNotifyLoopService.class, i).create().handleIntent();
		idle();
	}
}
