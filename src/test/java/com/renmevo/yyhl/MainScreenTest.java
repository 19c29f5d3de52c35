/*
 * Base class for tests of the main tabbed screen. openMain logs 小雨 in once, saves the session on
 * the application and builds MainActivity with that session as the intent extra. The other helpers
 * reach into the five tab pages, their web views and the yyhl JavaScript bridge, build page URLs
 * as the server and the pages write them, and poll until asynchronous work is done. session and
 * main are set by openMain, so page, pageUrl and clickTab need it to have run first.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.app.util.Tools;
import com.app.util.date.DateUtils;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.websdk.WebActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** MainActivity opened with the session the stand-in gives 小雨, as Tools.comeInApp opens it. */
public abstract class MainScreenTest extends AppTest {

	protected final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Logged in once by openMain and reused for later opens in the same test.
	 */
	protected SessionInfo session;
	protected MainActivity main;

	protected SessionInfo login(String name) throws Exception {
		// Every test user shares the password 123456; saving the session on the application
		// singleton makes it the current one.
		SessionInfo s = new RenmeVoApiImpl().login(name, "123456");
		RenmeVoApplication.getInstance().saveSessionInfo(s);
		return s;
	}

	/** newDay false: 小雨 already started today, so no welcome page is due. */
	protected MainActivity openMain(boolean newDay) throws Exception {
		// A session already held is reused, so a later openMain neither logs in again nor saves
		// 小雨's session again.
		if (session == null) {
			session = login("小雨");
		}
		if (!newDay) {
			Tools.setLoginTime(app, DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
			Tools.setLastUserId(app, session.getUserId());
		}
		// setup runs the full create-start-resume sequence, and idle then runs the work the screen
		// posted while starting.
		main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("session", session)).setup().get();
		idle();
		return main;
	}

	protected void greetedBy(String name) throws Exception {
		// Logs in as the greeter, which replaces the saved session, then greets 小雨; call it before
		// openMain so that 小雨's login is saved last.
		login(name);
		new RenmeVoApiImpl().sendSayHello(server.user("小雨").id);
	}

	protected WebActivity page(int tab) {
		// Tab indexes 0 to 4 map in order to the local activity ids of the five tab pages.
		return (WebActivity) main.getLocalActivityManager().getActivity(new String[] { "yuanfen", "searchLove", "msgBox", "space", "more" }[tab]);
	}

	protected static WebView webView(Activity page) {
		return page.findViewById(R.id.webkit);
	}

	protected static ShadowWebView web(Activity page) {
		return shadowOf(webView(page));
	}

	protected static WebActivity.JsBridge js(Activity page) {
		// Returns the page's JavaScript interface registered under the name yyhl.
		return (WebActivity.JsBridge) web(page).getJavascriptInterface("yyhl");
	}

	/** A stand-in page's URL as the server hands it out. */
	protected String rawUrl(String name) {
		// (SESSION_ID) is left in as the placeholder that pages replace with the session id.
		return "http://localhost:" + server.port() + "/page/" + name + "?sid=(SESSION_ID)";
	}

	/** The same URL as a page loads it. */
	protected String pageUrl(String name) {
		return rawUrl(name).replace("(SESSION_ID)", session.getSessionId());
	}

	protected void clickTab(int tab) {
		main.getTabWidget().getChildAt(tab).performClick();
		idle();
	}

	/**
	 * Only fields declared on the target's own class are found, not inherited ones.
	 */
	protected static void set(Object target, String field, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}

	/**
	 * Checks first, then polls up to 100 times, running the main looper and sleeping 50 ms between
	 * checks (about 5 seconds), and fails if the condition is still false.
	 */
	protected static void await(Callable<Boolean> done) throws Exception {
		boolean ok = done.call();
		for (int i = 0; i < 100 && !ok; i++) {
			idle();
			Thread.sleep(50);
			ok = done.call();
		}
		assertTrue(ok);
	}

	protected static Intent awaitStarted() throws Exception {
		Intent[] next = new Intent[1];
		// A one-element array carries the intent out of the lambda, which can only capture
		// effectively final locals.
		await(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}
}
