/*
 * Tests that an uncaught exception is saved as a .cr file in the app's files directory and
 * uploaded on the next launch. If the server cannot be reached, the file stays. joinSender waits
 * for the thread named CrashReportSender so that the file counts are checked after the sending is
 * done.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.util.CrashHandler;
import com.renmevo.yyhl.activity.RenmeVoActivity;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CrashReportTest extends AppTest {
	/**
	 * The default handler in place when the test instance is built is put back after each test, so
	 * a handler set during the test does not outlive it.
	 */
	private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(before);
	}

	@Test
	public void crashIsSavedAndSentOnTheNextLaunch() throws Exception {
		// A launch with no saved reports; joinSender waits for any sender thread it started.
		Robolectric.buildActivity(RenmeVoActivity.class).setup();
		joinSender();
		crash();
		assertEquals(1, reports().length);
		// The second launch sends the saved report, and the file is removed.
		Robolectric.buildActivity(RenmeVoActivity.class).setup();
		joinSender();
		assertEquals(0, reports().length);
		assertTrue(server.crashReports().get(0).contains("IllegalStateException: boom"));
	}

	@Test
	public void reportIsKeptWhenTheServerCannotBeReached() throws Exception {
		// Sets up crash handling directly, without a launch, so no send happens before the crash.
		CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		crash();
		RenmeVoApiImpl.API = "http://localhost:1/";
		CrashHandler.getInstance().sendPreviousReportsToServer();
		joinSender();
		// A failed send leaves the report file in place.
		assertEquals(1, reports().length);
	}

	private static void crash() throws InterruptedException {
		Thread t = new Thread(() -> {
			// The exception reaches the default handler on this thread, and join() waits until
			// that thread has finished.
			throw new IllegalStateException("boom");
		});
		t.start();
		t.join();
	}

	private static void joinSender() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("CrashReportSender")) {
				// Waits at most 5 s; if no thread has that name, the method returns at once.
				t.join(5000);
			}
		}
	}

	private static File[] reports() {
		return RuntimeEnvironment.getApplication().getFilesDir().listFiles((d, name) -> name.endsWith(".cr"));
	}
}
