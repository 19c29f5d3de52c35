/*
 * Robolectric tests of registration, login, the greeting bridge page and auto-login, run against
 * the server AppTest starts for each test. Each test fills the text fields and clicks submit. Then
 * it calls nextStarted, which first idles the main looper, to see which activity the app started,
 * and reads the latest toast to check the server's description. assertStays covers the refused
 * path: no activity started, the toast shown and the screen not finishing. autoLogin drives the
 * launch screen with a user written straight to storage.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.renmevo.yyhl.activity.LoginActivity;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.RegisterActivity;
import com.renmevo.yyhl.activity.RenmeVoActivity;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.SplashScreenData;
import com.renmevo.yyhl.data.SplashScreenDataGetter;
import com.renmevo.yyhl.data.UserData;
import com.renmevo.yyhl.data.UserDataGetter;
import com.renmevo.yyhl.data.UserDataWriter;
import com.renmevo.yyhl.data.UserDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	/**
	 * NAME is an account the server already has, with PASSWORD as its password; any other password
	 * is refused.
	 */
	private static final String NAME = "小雨", PASSWORD = "123456";

	@Test
	public void takenNameShowsServerDescriptionAndStays() {
		// setup() runs create, start and resume, as the system would.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		submit(register, R.id.register_user_name, R.id.register_password, R.id.register_submit, NAME, "other1");
		assertStays(register, "用户名已存在");
	}

	@Test
	public void loginSavesUserAndEntersMainScreen() throws Exception {
		LoginActivity login = login(PASSWORD);
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		UserData saved = UserDataGetter.getUserData(login);
		// One concatenated comparison covers three fields. With the correct password it must equal
		// NAME, then "123456", then "1".
		assertEquals(NAME + PASSWORD + "1", saved.userName + saved.password + saved.autoLogin);
		// MainActivity must get the same session id that was saved.
		assertEquals(((SessionInfo) next.getSerializableExtra("session")).getSessionId(), saved.sessionID);
		assertTrue(new UserDb(login).hasUser(NAME));
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordToastsDescriptionAndStays() {
		assertStays(login("wrong1"), "用户名或密码错误");
		// A refused login must leave no saved user behind.
		assertNull(UserDataGetter.getUserData(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void greetedUserSeesBridgePageWhoseCloseEntersMainScreen() throws Exception {
		// Logs in as a second account and saves its session, so the greeting below is sent by that
		// account.
		RenmeVoApplication.getInstance().saveSessionInfo(new RenmeVoApiImpl().login("阿杰", PASSWORD));
		new RenmeVoApiImpl().sendSayHello(server.user(NAME).id);
		// With a greeting waiting, NAME's login leads to the bridge page instead of MainActivity.
		login(PASSWORD);
		Activity bridge = enter(nextStarted());
		// By now the saved session is NAME's, written by the login above.
		String sid = RenmeVoApplication.getInstance().getSessionInfo().getSessionId();
		// The page URL is the API base plus page/pop and the current session id.
		assertEquals(RenmeVoApiImpl.API + "page/pop?sid=" + sid, shadowOf((WebView) bridge.findViewById(R.id.webkit)).getLastLoadedUrl());
		View close = bridge.findViewById(R.id.btn_close);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Closing the bridge page passes the same session on to MainActivity.
		assertEquals(sid, ((SessionInfo) next.getSerializableExtra("session")).getSessionId());
	}

	@Test
	public void autoLoginEntersMainScreenAndStoresSplash() {
		Intent next = autoLogin(PASSWORD);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		SplashScreenData splash = SplashScreenDataGetter.getSplashScreenData(RuntimeEnvironment.getApplication());
		// The splash settings from the auto-login reply are stored, including the background
		// colour the server sends.
		assertEquals("#FFFFFF", splash.bgcolour);
		// The splash image named by mainfile must also have been stored.
		assertNotNull(SplashScreenDataGetter.getSplashImage(RuntimeEnvironment.getApplication(), splash.mainfile));
	}

	@Test
	public void autoLoginRefusedOrUnreachableGoesToLogin() {
		assertLoginAfter(autoLogin("wrong1"), "用户名或密码错误");
		// Nothing listens on localhost port 1, so the connection fails and the network error toast
		// appears. API is static, and AppTest sets it again before each test.
		RenmeVoApiImpl.API = "http://localhost:1/";
		assertLoginAfter(autoLogin(PASSWORD), "网络异常，请检查网络设置！");
	}

	/**
	 * Takes the field ids as parameters, so the same helper serves both the register screen and
	 * the login screen.
	 */
	private static void submit(Activity activity, int nameId, int passwordId, int submitId, String name, String password) {
		((EditText) activity.findViewById(nameId)).setText(name);
		((EditText) activity.findViewById(passwordId)).setText(password);
		activity.findViewById(submitId).performClick();
	}

	private static LoginActivity login(String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, R.id.login_user_name, R.id.login_password, R.id.login_submit, NAME, password);
		return login;
	}

	private static void assertStays(Activity activity, String toast) {
		// Both checks must hold: no activity was started and the screen is not finishing.
		assertNull(nextStarted());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	/** Launches the app with a saved user who logs in automatically. */
	private static Intent autoLogin(String password) {
		UserData user = new UserData();
		user.userName = NAME;
		user.password = password;
		// The string "1" marks the saved user for automatic login.
		user.autoLogin = "1";
		UserDataWriter.writeUserData(RuntimeEnvironment.getApplication(), user);
		// Launching the entry activity reads the saved user and starts the login on its own.
		Robolectric.buildActivity(RenmeVoActivity.class).setup();
		return nextStarted();
	}

	private static void assertLoginAfter(Intent next, String toast) {
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
