package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.renmevo.yyhl.activity.RegisterActivity;
import com.renmevo.yyhl.activity.RenmeVoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

	@Test
	public void launchWithoutSavedUserEndsOnRegisterScreen() {
		RenmeVoActivity launch = Robolectric.buildActivity(RenmeVoActivity.class).setup().get();

		Intent next = nextStarted();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launch.isFinishing());

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, register.findViewById(R.id.register_user_name).getVisibility());
		assertEquals(View.VISIBLE, register.findViewById(R.id.register_password).getVisibility());
		assertEquals(View.VISIBLE, register.findViewById(R.id.register_submit).getVisibility());
	}
}
