/*
 * Runs the app's launch flow as a chain. Each started activity is built from its intent and set
 * up, and its screen is printed and saved before the next intent is looked for, so screens are
 * numbered in start order. AsyncTasks run inline, and nextStarted polls the main looper for about
 * five seconds so work finishing on other threads can still start the next activity. The loop ends
 * once no activity starts within that time.
 */
package com.renmevo.yyhl.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.activity.RegisterActivity;
import com.renmevo.yyhl.activity.RenmeVoActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The host's part of the start command (not a test; surefire leaves it out unless -Dtest names it):
 * starts the launcher activity, follows each activity the app starts, prints the visible texts of
 * each screen and writes target/screens/NN-Name.png. With -Dstart.user and -Dstart.password it
 * types them into the register screen and submits.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {

	/**
	 * Counter shared by every show call; it is pre-incremented, so the first file is 01.
	 */
	private int screen = 0;

	@Test
	public void start() throws Exception {
		// This is set before the first activity is built, so that activity's AsyncTasks already
		// run inline.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// Both properties default to empty, and an empty user skips the register step.
		String user = System.getProperty("start.user", "");
		String password = System.getProperty("start.password", "");
		Activity current = Robolectric.buildActivity(RenmeVoActivity.class).setup().get();
		show(current);
		Intent next;
		// Each pass handles one started activity, and a register submit may start the next one.
		while ((next = nextStarted()) != null) {
			current = Robolectric.buildActivity(activityClass(next), next).setup().get();
			show(current);
			if (current instanceof RegisterActivity && !user.isEmpty()) {
				((EditText) current.findViewById(R.id.register_user_name)).setText(user);
				((EditText) current.findViewById(R.id.register_password)).setText(password);
				current.findViewById(R.id.register_submit).performClick();
				System.out.println("(registering " + user + ")");
			}
		}
	}

	private Intent nextStarted() throws InterruptedException {
		// Up to 50 tries with 100 ms sleeps, about 5 seconds. Each try runs the main looper first
		// so that posted starts get recorded.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		// Loads the class named by the intent's component; the cast to an Activity class is
		// unchecked.
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	private void show(Activity activity) throws Exception {
		// The looper is idled first so that posted view updates appear in both the text dump and
		// the image.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name);
		print(root);
		// EXACTLY specs of 480x800, followed by layout to the same bounds, make the view tree fill
		// the bitmap drawn next.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// %02d pads the counter; for example, the third screen from RegisterActivity is written as
		// 03-RegisterActivity.png.
		File file = new File("target/screens", String.format("%02d-%s.png", ++screen, name));
		// mkdirs creates target/screens on first use and does nothing once the folder exists.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   (" + file + ")");
	}

	private static void print(View view) {
		// A view that is not visible is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText extends TextView, so a non-empty EditText prints its text here, and only an
		// empty one reaches the hint branch.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		} else if (view instanceof EditText) {
			System.out.println("   [" + ((EditText) view).getHint() + "]");
		} else if (view instanceof WebView) {
			// A WebView prints the last URL its shadow recorded rather than any page content.
			System.out.println("   <page " + shadowOf((WebView) view).getLastLoadedUrl() + ">");
		}
		// Children are walked in order after the view itself, depth first.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
