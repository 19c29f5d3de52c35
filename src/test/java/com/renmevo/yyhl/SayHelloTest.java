/*
 * Checks the say-hello prompt and the welcome page on the main screen. shown() reads the prompt's
 * name while the prompt is visible, press() taps one of its buttons, and minute() moves the main
 * looper a minute so the timed check can run. Counts and times kept through Tools decide whether a
 * prompt appears. The welcome tests log in, then set the login time, the last user and the
 * counters, and check when the welcome page starts and that its images were saved.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.util.ImageFileCache;
import com.app.util.Tools;
import com.app.util.cache.FileCacheUtils;
import com.app.util.date.DateUtils;
import com.renmevo.yyhl.api.WelcomeItem;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;

public class SayHelloTest extends MainScreenTest {

	@Test
	public void promptGreetsOrSkipsTheFirstWelcomeUserEachMinute() throws Exception {
		openMain(false);
		assertNull(shown());
		// No prompt shows until a minute has passed; the first prompt names 阿杰.
		minute();
		assertEquals("阿杰", shown());
		// Button 0 greets: the server counts one greeting, the say-hello count becomes 1, and the
		// cached welcome list holds 6.
		press(0);
		assertEquals(1, server.greetingCount());
		assertEquals(1, Tools.getSayHelloCount(app));
		assertEquals(6, FileCacheUtils.getWelcome(app).getListWelcome().size());
		// Clearing the last say-hello time lets the next minute prompt again, this time for 晓梅.
		Tools.setLastSayHelloTime(app, "");
		minute();
		assertEquals("晓梅", shown());
		// Button 1 skips: no new greeting and no new count, yet the list still drops from 6 to 5.
		press(1);
		assertEquals(1, server.greetingCount());
		assertEquals(1, Tools.getSayHelloCount(app));
		assertEquals(5, FileCacheUtils.getWelcome(app).getListWelcome().size());
		// The prompt stays hidden through both minutes: one with the count at 20, and the next
		// after the count is reset to 0.
		Tools.setSayHelloCount(app, 20);
		minute();
		Tools.setSayHelloCount(app, 0);
		minute();
		assertNull(shown());
	}

	@Test
	public void promptNeedsCountBelowMaxIntervalPassedAndAnotherTab() throws Exception {
		openMain(false);
		// Gates are checked in turn. A count of 20 blocks. A count of 19 with the last prompt 2
		// minutes ago still blocks. With 4 minutes passed, tab 2 still shows nothing and tab 1
		// shows 阿杰.
		Tools.setSayHelloCount(app, 20);
		clickTab(1);
		assertNull(shown());
		Tools.setSayHelloCount(app, 19);
		Tools.setLastSayHelloTime(app, minutesAgo(2));
		clickTab(1);
		assertNull(shown());
		Tools.setLastSayHelloTime(app, minutesAgo(4));
		clickTab(2);
		assertNull(shown());
		clickTab(1);
		assertEquals("阿杰", shown());
	}

	@Test
	public void welcomePageOpensOnTheSeventhImageOfANewDay() throws Exception {
		session = login("小雨");
		// With a login time in 2000, opening main zeroes both the say-hello and today-exit counts
		// and starts the welcome page.
		Tools.setLoginTime(app, "2000-01-01 10:00:00");
		Tools.setLastUserId(app, session.getUserId());
		Tools.setSayHelloCount(app, 5);
		Tools.setTodayExitCount(app, 2);
		openMain(true);
		assertEquals(0, Tools.getSayHelloCount(app) + Tools.getTodayExitCount(app));
		Intent welcome = awaitStarted();
		assertEquals(session.getWelcome().getWelcomeUrl(), welcome.getStringExtra("url"));
		assertTrue(welcome.getBooleanExtra("isWelcomePage", false));
		for (WelcomeItem item : session.getWelcome().getListWelcome()) {
			assertTrue(ImageFileCache.getInstance(app).isSaveImage(item.getIcon()));
		}
		// After the welcome page has been started, isShowWelcomePage reports false.
		assertFalse(Tools.isShowWelcomePage(app));
	}

	@Test
	public void welcomePageWaitsWhileTheMessageBoxIsCurrent() throws Exception {
		session = login("小雨");
		set(session, "pos", 2);
		// A login time of now together with a different last user still resets the say-hello count
		// to 0.
		Tools.setLoginTime(app, DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
		Tools.setLastUserId(app, "another");
		Tools.setSayHelloCount(app, 5);
		openMain(true);
		assertEquals(0, Tools.getSayHelloCount(app));
		// Waits until every welcome image reports a finished download, so the null check below is
		// not an early look.
		await(() -> {
			for (WelcomeItem item : session.getWelcome().getListWelcome()) {
				if (!item.isDownloadOk()) {
					return false;
				}
			}
			return true;
		});
		assertNull(nextStarted());
		clickTab(1);
		assertEquals(session.getWelcome().getWelcomeUrl(), nextStarted().getStringExtra("url"));
	}

	private String shown() {
		ViewGroup prompt = main.findViewById(R.id.popup_say_hello_view);
		// Child 1 of the prompt holds the name; a prompt that is not visible yields null.
		return prompt.getVisibility() == View.VISIBLE ? ((TextView) prompt.getChildAt(1)).getText().toString() : null;
	}

	private void press(int button) {
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.popup_say_hello_view)).getChildAt(2)).getChildAt(button).performClick();
		idle();
	}

	private static void minute() {
		// idleFor advances the paused main looper's clock by 60 seconds and runs anything that
		// falls due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
	}

	private static String minutesAgo(int minutes) {
		// 60000L keeps the product in long. For 4 minutes the time is now minus 240000 ms,
		// formatted like the stored time text.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}
}
