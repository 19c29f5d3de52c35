/*
 * Drives the exit dialog that the back key opens on the main screen's first tab, and the text
 * rules of Tools.exitAppDialog. The first test starts from a saved user with an exit count of 1
 * and the intercept flag set. It takes the look-again choice, which opens the intercept page and
 * clears the flag and the cached intercept, then presses back again and confirms, which finishes
 * the screen, raises the exit count and starts the screen listener service. The second test pins
 * which message and positive-button text each greeting count, exit count and isPop value yields.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.app.service.ScreenOffOnListenerScrvice;
import com.app.util.Tools;
import com.app.util.cache.FileCacheUtils;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.data.UserData;
import com.renmevo.yyhl.data.UserDataWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ExitDialogTest extends MainScreenTest {

	@Test
	public void backKeyOpensTheExitDialogThatLooksAgainOnceOrLeaves() throws Exception {
		// A saved user and the intercept flag are in place before the screen opens, with one exit
		// already counted today.
		UserData user = new UserData();
		user.userName = "小雨";
		user.password = "123456";
		UserDataWriter.writeUserData(app, user);
		Tools.setTodayExitCount(app, 1);
		Tools.setShowInterceptPage(app, true);
		openMain(false);
		// A second MainActivity created while the first is open finishes itself at once.
		MainActivity later = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("session", session)).create().get();
		assertTrue(later.isFinishing());
		// The negative button is the look-again choice, and it starts the intercept page.
		back().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent intercept = nextStarted();
		assertEquals(session.getIntercept().getUrl(), intercept.getStringExtra("url"));
		// Started by the running main screen: only its tabs are built, so its tab index is passed.
		assertEquals(0, intercept.getIntExtra("mainTabIndex", -1));
		// Only one activity is started, and the look-again path clears both the intercept flag and
		// the cached intercept, so it is offered once.
		assertNull(nextStarted());
		assertFalse(Tools.isShowInterceptPage(app));
		assertNull(FileCacheUtils.getIntercept(app));
		AlertDialog dialog = back();
		assertEquals("确认", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// Confirming finishes the main screen once the looper runs, counts the exit (1 to 2) and
		// starts the screen listener service.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		assertEquals(2, Tools.getTodayExitCount(app));
		assertEquals(ScreenOffOnListenerScrvice.class.getName(), shadowOf(main.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void exitDialogPlainTallyOrLookAgain() throws Exception {
		openMain(false);
		// With 20 as the limit, -1 and 21 fall outside and give the plain exit question; 20 and 8
		// give the praise text and 7 the keep-trying text, each with the count filled in.
		assertEquals("确认退出应用吗？|确认", dialogText(-1, false));
		assertEquals("确认退出应用吗？|确认", dialogText(21, false));
		assertEquals("您今天打了20个招呼，好样的，表现真棒！|确认", dialogText(20, false));
		assertEquals("您今天打了8个招呼，好样的，表现真棒！|确认", dialogText(8, false));
		assertEquals("您今天打了7个招呼，继续努力哦~|确认", dialogText(7, false));
		// With one exit counted, isPop true still shows the tally, while isPop false switches to
		// the look-again text whose button reads 离开; with two exits, isPop true shows it.
		Tools.setTodayExitCount(app, 1);
		assertEquals("您今天打了7个招呼，继续努力哦~|确认", dialogText(7, true));
		assertEquals("新鲜出炉，还冒热气呢~|离开", dialogText(7, false));
		Tools.setTodayExitCount(app, 2);
		assertEquals("新鲜出炉，还冒热气呢~|离开", dialogText(7, true));
	}

	private AlertDialog back() {
		// Sends a back key to the first tab's page, which opens the exit dialog, and returns that
		// dialog.
		page(0).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String dialogText(int sayHelloCount, boolean isPop) {
		// Reads the titleMessage view when the dialog uses the custom layout and the plain dialog
		// message otherwise, then joins it to the positive button text with a bar.
		Tools.exitAppDialog(main, sayHelloCount, 20, isPop);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		TextView tally = d.findViewById(R.id.titleMessage);
		return (tally == null ? shadowOf(d).getMessage() : tally.getText()) + "|" + d.getButton(DialogInterface.BUTTON_POSITIVE).getText();
	}
}
