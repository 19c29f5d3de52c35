/*
 * Checks UmsAgent's statistics upload with external storage mounted. Events and page visits
 * recorded through UmsAgent calls are cached in files named mobclick_agent_cached_ plus the
 * package name plus Events or Statistics. onExit posts them to a second ServerStandIn. drain()
 * runs the agent's handler thread and joins the upload threads before anything is read. The cache
 * files are deleted after a verified upload and kept otherwise.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.HandlerThread;

import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.tools.GetInfoFromFile;
import com.wbtech.ums.tools.JSONParser;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.ServerStandIn;

public class StatisticsTest extends AppTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void mountSdCard() {
		// Every test reports external storage as mounted, since the cache files live under its
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void eventsAndPageTimesAreUploadedOnExitThenDeleted() throws Exception {
		ServerStandIn stats = ServerStandIn.start(0, 443);
		try {
			UmsAgent.bindUserIdentifier(app, "10001");
			UmsAgent.onCBtn(app, "tab1");
			UmsAgent.onBridge(app, "pay", "vip");
			UmsAgent.onCome(app, "space");
			UmsAgent.onLeave(app);
			UmsAgent.onExit(app);
			drain();
			// The first posted body carries the bound user id under clientData and the recorded
			// items at the ends of the events and statistics arrays.
			JSONObject body = new JSONObject(stats.statistics().get(0));
			assertEquals("10001", body.getJSONObject("clientData").getString("userid"));
			JSONArray events = body.getJSONArray("events"), pages = body.getJSONArray("statistics");
			// The button click is recorded before the bridge call, so tab1 sits at length - 2 and
			// vip at length - 1.
			assertEquals("tab1", events.getJSONObject(events.length() - 2).getString("target"));
			assertEquals("vip", events.getJSONObject(events.length() - 1).getString("info"));
			assertEquals("space", pages.getJSONObject(pages.length() - 1).getString("target"));
			// After the verified upload neither cache file remains.
			assertFalse(cache("Events").exists() || cache("Statistics").exists());
		} finally {
			stats.stop();
		}
	}

	@Test
	public void linesAreSavedAfterMoreThanTenAndKeptUntilTheServerVerifies() throws Exception {
		// Eleven clicks, more than ten, leave 11 lines in the Events file.
		for (int i = 0; i < 11; i++) {
			UmsAgent.onCBtn(app, "b" + i);
		}
		drain();
		assertEquals(11, Files.readAllLines(cache("Events").toPath()).size());
		// Before the second server starts, the exit upload leaves the file in place; kept records
		// how many lines it then holds.
		UmsAgent.onExit(app);
		drain();
		assertTrue(cache("Events").exists());
		int kept = Files.readAllLines(cache("Events").toPath()).size();
		// JSONParser reports a response with code -1 as not verified.
		assertFalse(JSONParser.parse("{\"code\":\"-1\",\"des\":\"bad request\"}").isVerified());
		ServerStandIn stats = ServerStandIn.start(0, 443);
		try {
			UmsAgent.onExit(app);
			drain();
			// Once the second server answers, the posted events match the kept lines exactly, and
			// the file is removed.
			assertEquals(kept, new JSONObject(stats.statistics().get(0)).getJSONArray("events").length());
			assertFalse(cache("Events").exists());
		} finally {
			stats.stop();
		}
	}

	private File cache(String name) {
		return new File(Environment.getExternalStorageDirectory(), "mobclick_agent_cached_" + app.getPackageName() + name);
	}

	/** Runs UmsAgent's handler thread dry, then waits for the upload it started. */
	private static void drain() throws Exception {
		// Each thread named UmsAgent is cast to HandlerThread, and its looper is idled up to three
		// times so work posted during an earlier idle is run too.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (int i = 0; t.getName().equals("UmsAgent") && i < 3; i++) {
				shadowOf(((HandlerThread) t).getLooper()).idle();
			}
		}
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Upload threads are GetInfoFromFile instances; each one is joined for up to 15
			// seconds.
			if (t instanceof GetInfoFromFile) {
				t.join(15000);
			}
		}
	}
}
