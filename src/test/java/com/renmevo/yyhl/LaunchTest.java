/*
 * Follows a first launch with no saved user. The launch screen opens registration and finishes,
 * and the form is filled with a female choice and submitted. The intent that follows carries a
 * session marked as registered plus the new flag into a main screen of five tabs.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.RegisterActivity;
import com.renmevo.yyhl.activity.RenmeVoActivity;
import com.renmevo.yyhl.api.SessionInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

	@Test
	public void launchWithoutSavedUserRegistersIntoMainScreen() throws Exception {
		RenmeVoActivity launch = Robolectric.buildActivity(RenmeVoActivity.class).setup().get();
		RegisterActivity register = enter(nextStarted());
		assertTrue(launch.isFinishing());

		((EditText) register.findViewById(R.id.register_user_name)).setText("newbie");
		((EditText) register.findViewById(R.id.register_password)).setText("pw1234");
		register.findViewById(R.id.register_sex_female).performClick();
		register.findViewById(R.id.register_submit).performClick();

		Intent next = nextStarted();
		// Choosing female is stored on the server as sex "0"; isRegist is a string, here "true".
		assertEquals("0", server.user("newbie").sex);
		assertEquals("true", ((SessionInfo) next.getSerializableExtra("session")).isRegist());
		assertTrue(next.getBooleanExtra("new", false));
		MainActivity main = enter(next);
		assertEquals(5, main.getTabWidget().getChildCount());
		assertTrue(register.isFinishing());
	}
}
