/*
 * Checks the update dialog shown when the server reports version 2.0.0. On the main screen the
 * left button dismisses the dialog and starts DownloadService for the server's yyhl.apk; running
 * that service ends in a view intent for a 4096-byte file. openPageDialog rebuilds YuanFenActivity
 * and returns a dialog only if a new one appeared. The second test uses it to check that cancel or
 * close keeps the dialog away until three days after the yyyyMMdd date stored in the cancel_time
 * preferences, and how session fields change the dialog.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.app.service.DownloadService;
import com.renmevo.yyhl.activity.YuanFenActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UpdateDialogTest extends MainScreenTest {

	private Activity page;

	@Test
	public void updateDialogOnTheFirstTabDownloadsTheApk() throws Exception {
		// latestVersion is set before openMain so the dialog title reads 发现新版本 2.0.0.
		server.latestVersion = "2.0.0";
		openMain(false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 2.0.0", ((TextView) dialog.findViewById(R.id.update_dialog_title)).getText().toString());
		dialog.findViewById(R.id.update_btn_left).performClick();
		assertFalse(dialog.isShowing());
		Intent download = shadowOf(main.getApplication()).getNextStartedService();
		assertEquals("yyhl.apk", download.getStringExtra("name"));
		assertEquals("http://localhost:" + server.port() + "/apk/yyhl.apk", download.getStringExtra("url"));
		// The service is created and given a start command by hand, because Robolectric only
		// records the startService call.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		Intent install = awaitStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent's data path names the downloaded file, which must be 4096 bytes long.
		assertEquals(4096, new File(install.getData().getPath()).length());
	}

	@Test
	public void cancelOrCloseKeepsTheDialogAwayForThreeDaysUnlessForced() throws Exception {
		server.latestVersion = "2.0.0";
		session = login("小雨");
		// After the right button, the next page open shows no dialog.
		openPageDialog().findViewById(R.id.update_btn_right).performClick();
		assertNull(openPageDialog());
		// A cancel date 2 days back still hides the dialog; 3 days back shows it again.
		cancelledDaysAgo(2);
		assertNull(openPageDialog());
		cancelledDaysAgo(3);
		// The close icon hides the dialog just as the right button does.
		openPageDialog().findViewById(R.id.update_dialog_close).performClick();
		assertNull(openPageDialog());
		set(session, "showRightBtn", false);
		assertEquals(session.getDialogTitle(), ((TextView) openPageDialog().findViewById(R.id.update_dialog_title)).getText().toString());
		set(session, "leftBtnAct", "loadurl");
		set(session, "leftBtnUrl", pageUrl("pop"));
		openPageDialog().findViewById(R.id.update_btn_left).performClick();
		assertEquals(pageUrl("pop"), web(page).getLastLoadedUrl());
	}

	/** The first tab's page opened anew; the update dialog it shows, or null. */
	private Dialog openPageDialog() {
		Dialog before = ShadowDialog.getLatestDialog();
		// Each call builds a new activity; page keeps the latest one so that its WebView can be
		// checked.
		page = Robolectric.buildActivity(YuanFenActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Comparing with the dialog seen before tells whether this activity showed a new one.
		return dialog == before ? null : dialog;
	}

	private void cancelledDaysAgo(int days) {
		// 86400000L is one day in milliseconds, kept in long. The day is written as yyyyMMdd under
		// the key time.
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - days * 86400000L));
		app.getSharedPreferences("cancel_time", 0).edit().putString("time", day).commit();
	}
}
