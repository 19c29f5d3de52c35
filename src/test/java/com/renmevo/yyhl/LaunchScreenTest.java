/*
 * Covers the launch activity and the rules it relies on. The tests check the install report and
 * the AlipayInstalledData flag written on launch, the version label, and whether a splash stored
 * from the server replaces the logo. They also check the logo page shown for fid 45017 and the
 * date window rule in DateUtils.compareDate. The splash cases first store the server's splash
 * through the update task with a logged-in session, then launch again so the stored splash is
 * read.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.util.date.DateUtils;
import com.renmevo.yyhl.activity.RegisterActivity;
import com.renmevo.yyhl.activity.RenmeVoActivity;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.api.impl.updateSplashScreenTask;
import com.renmevo.yyhl.data.AlipayInstalledData;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchScreenTest extends AppTest {

	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@Test
	public void launchSendsInstallOnceWritesAlipayFlagAndShowsVersion() {
		Activity launch = launch();
		// A second launch must not send install again, so the server counts one.
		launch();
		assertEquals(1, server.installCount());
		assertEquals("0", AlipayInstalledData.getData(launch));
		// The label joins beta., the version name 1.0.0 and the fid meta-data 10001.
		assertEquals("beta.1.0.0_10001", ((TextView) launch.findViewById(R.id.Version)).getText().toString());
	}

	@Test
	public void storedSplashShowsInsideItsWindowAndLogoOutside() throws Exception {
		// A splash whose start is today lies in its window, so its 64-pixel-wide image, background
		// colour and text colour are applied.
		Activity launch = launchWithSplash(new Date());
		ImageView main = launch.findViewById(R.id.Main);
		assertEquals(64, ((BitmapDrawable) main.getDrawable()).getBitmap().getWidth());
		assertEquals(Color.parseColor("#102030"), ((ColorDrawable) launch.findViewById(R.id.back).getBackground()).getColor());
		assertEquals(Color.parseColor("#A0B0C0"), ((TextView) launch.findViewById(R.id.Version)).getCurrentTextColor());

		// A start ten days back lies outside the window, so the logo drawable is shown.
		main = launchWithSplash(new Date(System.currentTimeMillis() - 10 * DAY)).findViewById(R.id.Main);
		assertEquals(R.drawable.logo, shadowOf(main.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void fid45017ShowsLogoPageWhoseButtonGoesToRegister() throws Exception {
		ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
		// The meta-data Bundle is replaced by a copy before fid is changed to 45017, so this
		// launch reads the new fid.
		info.metaData = new Bundle(info.metaData);
		info.metaData.putString("fid", "45017");
		Activity launch = launch();
		// With this fid the launch starts nothing on its own; only the page's button opens
		// registration.
		assertNull(nextStarted());
		launch.findViewById(R.id.show_btn_find).performClick();
		assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void compareDateIsZeroOnlyFromStartUntilItsLastDay() {
		Date start = new Date(1700000000000L);
		// compareDate returns 0 from the start through start + days × DAY − 1 ms. For 3 days it
		// gives 0 at start and at +259,199,999 ms, 1 at +259,200,000 and −1 one millisecond before
		// start; with 0 days even the start itself gives 1.
		assertEquals(0, DateUtils.compareDate(start, 3, start));
		assertEquals(0, DateUtils.compareDate(start, 3, new Date(start.getTime() + 3 * DAY - 1)));
		assertEquals(1, DateUtils.compareDate(start, 3, new Date(start.getTime() + 3 * DAY)));
		assertEquals(-1, DateUtils.compareDate(start, 3, new Date(start.getTime() - 1)));
		assertEquals(1, DateUtils.compareDate(start, 0, start));
	}

	private static Activity launch() {
		return Robolectric.buildActivity(RenmeVoActivity.class).setup().get();
	}

	/** Stores the server's splash through updateSplashScreenTask, then launches again. */
	private Activity launchWithSplash(Date start) throws Exception {
		// The start is written as yyyyMMdd, so only the day of the given date counts.
		server.splashStart = new SimpleDateFormat("yyyyMMdd").format(start);
		server.splashBgColour = "#102030";
		server.splashTextColour = "#A0B0C0";
		// A saved session is in place before the update task runs.
		RenmeVoApplication.getInstance().saveSessionInfo(new RenmeVoApiImpl().login("小雨", "123456"));
		// The task runs against one launch, and a fresh launch then reads what it stored.
		new updateSplashScreenTask(launch()).execute();
		return launch();
	}
}
