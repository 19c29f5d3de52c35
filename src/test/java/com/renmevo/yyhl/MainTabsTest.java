/*
 * Tests the main screen's tab bar. Each tab loads its own page, moves the cursor by one tab width
 * and shows its focused colour and icon. Tabs reset pages that moved away, page bridge calls
 * switch tabs, broadcasts set the message badge on tab 2, and with isMeizu true the tabs are
 * driven through the options menu. badge sends the broadcast and reads the badge back as text,
 * with an L for the large background, and cursorX reads the cursor animation's horizontal offset.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.app.util.Tools;
import com.renmevo.yyhl.api.impl.YeMeiBrodcastObj;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class MainTabsTest extends MainScreenTest {

	/**
	 * Focused icon for each tab, in tab order.
	 */
	private static final int[] FOCUS_ICONS = { R.drawable.yuanfen_foucs, R.drawable.search_love_foucs, R.drawable.msg_box_foucs,
			R.drawable.space_foucs, R.drawable.more_foucs };

	@Test
	public void tabsLoadTheirPagesAndFollowClicks() throws Exception {
		openMain(false);
		float x0 = cursorX();
		// Each tab takes one fifth of the screen width, so at tab i the cursor sits i cells from
		// its first position.
		int cell = main.getResources().getDisplayMetrics().widthPixels / 5;
		for (int i = 0; i < 5; i++) {
			clickTab(i);
			assertEquals(i, main.getTabHost().getCurrentTab());
			// Each page loads its tabN URL with the session id filled in.
			assertEquals(pageUrl("tab" + i), web(page(i)).getLastLoadedUrl());
			assertEquals(x0 + i * cell, cursorX(), 0);
			View tab = main.getTabWidget().getChildAt(i);
			assertEquals(main.getResources().getColor(R.color.theme_color_tab_text_foucs), ((TextView) tab.findViewById(R.id.tabSubText)).getCurrentTextColor());
			assertEquals(FOCUS_ICONS[i], icon(tab));
		}
		// Once another tab is selected, tab 0 falls back to grey 0xFFB2B2B2 text and its plain
		// icon.
		assertEquals(0xFFB2B2B2, ((TextView) main.getTabWidget().getChildAt(0).findViewById(R.id.tabSubText)).getCurrentTextColor());
		assertEquals(R.drawable.yuanfen, icon(main.getTabWidget().getChildAt(0)));

		ShadowWebView search = web(page(1));
		// The search page's history ends on a pop page; returning to the tab brings its current
		// history entry back to tab1.
		search.pushEntryToHistory(pageUrl("tab1"));
		search.pushEntryToHistory(pageUrl("pop"));
		clickTab(1);
		assertEquals(pageUrl("tab1"), webView(page(1)).copyBackForwardList().getCurrentItem().getUrl());
		// The message page has loaded msg instead; returning to its tab loads tab2 again.
		webView(page(2)).loadUrl(pageUrl("msg"));
		clickTab(2);
		assertEquals(pageUrl("tab2"), web(page(2)).getLastLoadedUrl());

		webView(page(3)).loadUrl(pageUrl("pop"));
		// switchTab from another page's bridge selects tab 3, and here, with true, page 3 reloads
		// tab3 although it had loaded pop.
		js(page(2)).switchTab(3, true);
		idle();
		assertEquals(3, main.getTabHost().getCurrentTab());
		assertEquals(pageUrl("tab3"), web(page(3)).getLastLoadedUrl());
		// switchTabUrl loads a server-relative path with its (SESSION_ID) filled in; the load
		// finishes later, so the test polls for it.
		js(page(3)).switchTabUrl(4, "page/visitors?sid=(SESSION_ID)");
		idle();
		assertEquals(4, main.getTabHost().getCurrentTab());
		await(() -> pageUrl("visitors").equals(web(page(4)).getLastLoadedUrl()));
	}

	@Test
	public void yemeiBroadcastSetsTheBadge() throws Exception {
		openMain(false);
		assertEquals("5", badge(5));
	}

	@Test
	public void badgeThresholds() throws Exception {
		openMain(false);
		// 0 hides the badge, 1 to 9 use the small background, 10 to 99 the large one, and 100 or
		// more show 99+ on the large one.
		assertEquals("-", badge(0));
		assertEquals("1", badge(1));
		assertEquals("9", badge(9));
		assertEquals("10L", badge(10));
		assertEquals("99L", badge(99));
		assertEquals("99+L", badge(100));
		assertEquals("99+L", badge(150));
		assertEquals("3", badge(3));
		// While the message tab is current the badge stays hidden, even for a count of 7.
		clickTab(2);
		assertEquals("-", badge(7));
	}

	@Test
	public void meizuMenuFallsBackToTheTabBar() throws Exception {
		// Setting sf_icon in the meta-data to this value makes isMeizu true.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("sf_icon", "meizu");
		openMain(false);
		assertTrue(Tools.isMeizu(main));
		// In that mode there is no action bar, and the tab widget and cursor stay visible.
		assertNull(main.getActionBar());
		assertEquals(View.VISIBLE, main.getTabWidget().getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.cursor).getVisibility());
		// The PopupMenu only supplies an empty Menu for the tab menu to be inflated into.
		Menu menu = new PopupMenu(main, null).getMenu();
		main.getMenuInflater().inflate(R.menu.tab_menu, menu);
		// Choosing the space item selects tab 3; preparing the menu then gives that item its
		// focused icon and leaves the others plain.
		main.onOptionsItemSelected(menu.findItem(R.id.tab_space));
		assertEquals(3, main.getTabHost().getCurrentTab());
		main.onPrepareOptionsMenu(menu);
		assertEquals(R.drawable.space_foucs, shadowOf(menu.findItem(R.id.tab_space).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.yuanfen, shadowOf(menu.findItem(R.id.tab_yuanfen).getIcon()).getCreatedFromResId());
	}

	private String badge(int count) {
		YeMeiBrodcastObj obj = new YeMeiBrodcastObj();
		// The object travels as an extra on the broadcast action the screen listens for, and idle
		// lets the receiver run before the badge is read.
		obj.totlaMsgNum = count;
		app.sendBroadcast(new Intent(YeMeiBrodcastObj.YeMeiBrodcastIntentFilter).putExtra(YeMeiBrodcastObj.YeMeiBrodcastObjIntentName, obj));
		idle();
		TextView v = main.getTabWidget().getChildAt(2).findViewById(R.id.msgCount);
		// Returns - when the badge is hidden, and otherwise its text with L appended when the
		// large background is set.
		boolean large = shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.msg_bg_new_large;
		return v.getVisibility() != View.VISIBLE ? "-" : v.getText() + (large ? "L" : "");
	}

	private static int icon(View tab) {
		return shadowOf(((ImageView) tab.findViewById(R.id.tabSubIcon)).getDrawable()).getCreatedFromResId();
	}

	private float cursorX() {
		Animation a = main.findViewById(R.id.cursor).getAnimation();
		// The animation must be initialized before getTransformation; it is read at 1000 ms after
		// a start time of 0, and index 2 of the matrix values is the x translation.
		a.initialize(1, 1, 1, 1);
		a.setStartTime(0);
		Transformation t = new Transformation();
		a.getTransformation(1000, t);
		float[] v = new float[9];
		t.getMatrix().getValues(v);
		return v[2];
	}
}
