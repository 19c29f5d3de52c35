/*
 * Tests the notice box that page bridge calls open on the main screen. showYeMei takes a JSON
 * payload of notices, optional mails and counters, fills one row per notice, saves the mails and
 * scrolls the rows. yemeiHandler fetches notices from the server or hides the box. Closed notice
 * ids are held in the static MainActivity.msgIdCache with their close time until the payload's
 * expiration in minutes passes, and a red dot, cleared by selecting tab 3, follows the visit count
 * stored through RedDot.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.webKitPopupPageActivity;
import com.renmevo.yyhl.data.Mail;
import com.renmevo.yyhl.data.MailDb;
import com.renmevo.yyhl.data.RedDot;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class NoticesTest extends MainScreenTest {

	@Test
	public void pageNoticesShowScrollSaveMailsAndActByType() throws Exception {
		// The cache is static and outlives each screen, so it is emptied to keep closed ids from
		// other tests out.
		MainActivity.msgIdCache.clear();
		openMain(false);
		// Tab 2's page is moved off its tab URL to msg so that a later row click can be seen to
		// reload tab2; tab 0 is then made current again.
		clickTab(2);
		webView(page(2)).loadUrl(pageUrl("msg"));
		clickTab(0);
		// Types 1, 2 and 3 give rows with the mail, eye and tie icons in that order.
		show(30, 0, new JSONArray().put(mail("1", "10002", "a")), 1, 2, 3);
		ViewGroup rows = main.findViewById(R.id.mbx_contnet);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mbx).getVisibility());
		int[] icons = { R.drawable.yemei_msg, R.drawable.yemei_eye, R.drawable.yemei_tie };
		for (int i = 0; i < 3; i++) {
			assertEquals(icons[i], shadowOf(((ImageView) rows.getChildAt(i).findViewById(R.id.MsgImageView)).getDrawable()).getCreatedFromResId());
		}
		// After the first batch the type 1 text fills %d with 0 and the badge reads 2, while the
		// type 3 text keeps its literal 100% unchanged.
		assertEquals("新邮件0封|2|notice3 100%", rowText(0) + "|" + badge() + "|" + rowText(2));
		// A second batch of two mails, one from the same sender as the first, gives 1 in the type
		// 1 row and 3 on the badge.
		show(30, 0, new JSONArray().put(mail("2", "10002", "b")).put(mail("3", "10003", "c")), 1, 2, 3);
		assertEquals("新邮件1封|3", rowText(0) + "|" + badge());
		StringBuilder titles = new StringBuilder();
		// The mailbox then holds only the titles b and c: two characters in all and no a.
		for (Mail m : new MailDb(app).getMailList("", 10, session.getUserId())) {
			titles.append(m.getTitle());
		}
		assertEquals(2, titles.length());
		assertEquals(-1, titles.indexOf("a"));

		ScrollView sv = main.findViewById(R.id.sv);
		// The rows scroll by themselves: after 200 ms of looper time the scroll position has
		// moved.
		int y = sv.getScrollY();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNotEquals(y, sv.getScrollY());

		// A click on the row at index 1 loads visitors in tab 0 with the session id filled in; the
		// next click there opens the popup activity with the pop URL still holding its
		// placeholder.
		rows.getChildAt(1).performClick();
		idle();
		assertEquals(pageUrl("visitors"), web(page(0)).getLastLoadedUrl());
		rows.getChildAt(1).performClick();
		Intent popup = nextStarted();
		assertEquals(webKitPopupPageActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals(rawUrl("pop"), popup.getStringExtra("url"));
		// The mail row has an empty URL, so clicking it switches to tab 2, reloads tab2 and hides
		// the box.
		rows.getChildAt(0).performClick();
		idle();
		assertEquals(2, main.getTabHost().getCurrentTab());
		assertEquals(pageUrl("tab2"), web(page(2)).getLastLoadedUrl());
		assertEquals(View.GONE, main.findViewById(R.id.mbx).getVisibility());
	}

	@Test
	public void yemeiHandlerFetchesNoticesFromTheServerOrHidesThem() throws Exception {
		// 阿杰 greets 小雨 before the screen opens, so the server has a greeting and a visit to
		// report.
		greetedBy("阿杰");
		openMain(false);
		clickTab(2);
		webView(page(2)).loadUrl(pageUrl("msg"));
		clickTab(0);
		// Passing 1 fetches notices from the server: a greeting row, a visitor row and a badge of
		// 1, with tab 0 still current.
		js(page(0)).yemeiHandler(1);
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.mbx).getVisibility());
		assertEquals("你有新的招呼|有人看过你|1", rowText(0) + "|" + rowText(1) + "|" + badge());
		assertEquals(0, main.getTabHost().getCurrentTab());
		((ViewGroup) main.findViewById(R.id.mbx_contnet)).getChildAt(0).performClick();
		idle();
		assertEquals(2, main.getTabHost().getCurrentTab());
		assertEquals(pageUrl("tab2"), web(page(2)).getLastLoadedUrl());
		// Passing 0 hides the box.
		js(page(0)).yemeiHandler(0);
		idle();
		assertEquals(View.GONE, main.findViewById(R.id.mbx).getVisibility());
	}

	@Test
	public void closedNoticesStayHiddenUntilTheirExpirationPasses() throws Exception {
		MainActivity.msgIdCache.clear();
		openMain(false);
		// Closing the box records ids 2 and 3, and the same payload stays hidden while still
		// within its expiration.
		show(30, 0, null, 2, 3);
		main.findViewById(R.id.msg_close).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.mbx).getVisibility());
		show(30, 0, null, 2, 3);
		assertEquals(View.GONE, main.findViewById(R.id.mbx).getVisibility());
		// Backdating id 2's close time by 30 × 60000 + 1000 = 1,801,000 ms puts it past a
		// 30-minute expiration, so only its row returns.
		MainActivity.msgIdCache.put(2, System.currentTimeMillis() - 30 * 60000 - 1000);
		show(30, 0, null, 2, 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mbx).getVisibility());
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.mbx_contnet)).getChildCount());
		// Expiration 0 brings id 3 back too, giving two rows.
		show(0, 0, null, 2, 3);
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.mbx_contnet)).getChildCount());
	}

	@Test
	public void redDotShowsWhenVisitsGrowByDiff() throws Exception {
		openMain(false);
		View dot = main.findViewById(R.id.redDot);
		// With a stored visit count of 10 and diff 5, 14 is a growth of 4, so the dot stays hidden
		// and 10 is kept.
		RedDot.writeData(app, 10);
		show(30, 14, null, 2);
		assertEquals(View.GONE, dot.getVisibility());
		assertEquals("10", RedDot.getData(app));
		// 15 is a growth of 5, so the dot shows and 15 is stored.
		show(30, 15, null, 2);
		assertEquals(View.VISIBLE, dot.getVisibility());
		assertEquals("15", RedDot.getData(app));
		// Selecting tab 3 hides the dot; with that tab current, 20 is stored but the dot stays
		// hidden.
		clickTab(3);
		assertEquals(View.GONE, dot.getVisibility());
		show(30, 20, null, 2);
		assertEquals("20", RedDot.getData(app));
		assertEquals(View.GONE, dot.getVisibility());
	}

	/** A page's newUiShowYeMei call with notices of the given types (id = type), num1 2 and diff 5. */
	private void show(int expiration, int visit, JSONArray mails, int... types) throws Exception {
		// Ids equal types; type 1 has an empty URL and a %d text, type 2 links to visitors and
		// other types to pop, and the type 3 text holds a literal %.
		JSONArray notices = new JSONArray();
		for (int t : types) {
			notices.put(new JSONObject().put("type", t).put("id", "" + t).put("desc", t == 1 ? "新邮件%d封" : t == 3 ? "notice3 100%" : "notice" + t)
					.put("url", t == 1 ? "" : rawUrl(t == 2 ? "visitors" : "pop")).put("pos", 0));
		}
		JSONObject json = new JSONObject().put("expiration", expiration).put("num1", 2).put("visit", visit).put("diff", 5)
				.put("receiverId", session.getUserId()).put("notices", notices);
		// mails and time are added only when mails are given; the payload goes through tab 0's
		// bridge, and the looper then runs the work it posted.
		js(page(0)).showYeMei((mails == null ? json : json.put("mails", mails).put("time", "t")).toString());
		idle();
	}

	private JSONObject mail(String id, String sender, String title) throws Exception {
		// org.json accepts the unquoted keys and values in this base object; the time ends with
		// the id digit, so mails 1 to 3 get distinct, rising times.
		return new JSONObject("{type:1,text:hi,senderName:s,receiverName:r,isUnread:true,version:1,showMsg:1,photoUrl:''}").put("id", id)
				.put("senderId", sender).put("title", title).put("receiverId", session.getUserId()).put("time", "2024-01-01 10:00:0" + id);
	}

	private String rowText(int row) {
		return ((TextView) ((ViewGroup) main.findViewById(R.id.mbx_contnet)).getChildAt(row).findViewById(R.id.MsgTextView)).getText().toString();
	}

	private String badge() {
		return ((TextView) main.getTabWidget().getChildAt(2).findViewById(R.id.msgCount)).getText().toString();
	}
}
