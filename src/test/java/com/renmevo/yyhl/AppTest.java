package com.renmevo.yyhl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.ServerStandIn;

/**
 * Base of the app's tests: the server stand-in on a free port of this machine, AsyncTasks run
 * inline, and the app's singletons dropped after each test (the classes outlive a test here).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private static final String[] SINGLETONS = { "com.renmevo.yyhl.activity.MainActivity", "com.app.util.LocalDataOperator",
			"com.app.util.TempCacheOperator", "com.app.util.ImageFileCache", "com.app.util.cache.YYPreferences",
			"com.app.util.ShortcutToDesktop", "com.app.util.CrashHandler", "com.renmevo.yyhl.api.LocationGet",
			"com.renmevo.yyhl.api.VoiceRecordFileOperator", "com.alipay.android.msp.NativeAliPay" };

	protected ServerStandIn server;

	@Before
	public void startStandIn() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		server = ServerStandIn.start(0, 0);
		RenmeVoApiImpl.API = "http://localhost:" + server.port() + "/";
	}

	@After
	public void stopStandIn() throws Exception {
		server.stop();
		for (String name : SINGLETONS) {
			for (Field field : Class.forName(name).getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType().getName().equals(name)) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity the app started, after the main looper has run. */
	protected static Intent nextStarted() {
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Creates, starts and resumes the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T enter(Intent intent) throws Exception {
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}
}
