package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renmevo.yyhl.activity.RegisterActivity;
import com.renmevo.yyhl.activity.RenmeVoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@Test
	public void launchWithoutSavedUserEndsOnRegisterScreen() {
		RenmeVoActivity launch = Robolectric.buildActivity(RenmeVoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(launch).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launch.isFinishing());

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, register.findViewById(R.id.register_user_name).getVisibility());
		assertEquals(View.VISIBLE, register.findViewById(R.id.register_password).getVisibility());
		assertEquals(View.VISIBLE, register.findViewById(R.id.register_submit).getVisibility());
	}
}
