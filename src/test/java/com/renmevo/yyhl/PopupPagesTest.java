/*
 * Follows popup pages opened from the main screen. A popupPage call starts
 * webKitPopupPageActivity, which loads the page URL and shows the received title. On close it
 * returns a result that main turns into a switch to tab 3 and one reload of that tab's page. A
 * second popup checks that back finishes it and that a (SESSION_ID) URL resolves to the same page
 * URL. The message box entry then opens CommonPopUpWebViewActivity, whose back key steps through
 * web history before finishing.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmevo.yyhl.activity.webKitPopupPageActivity;
import com.renmevo.yyhl.controls.activity.CommonPopUpWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class PopupPagesTest extends MainScreenTest {

	@Test
	public void popupPagesShowTitleCloseAndHandBackTheRefresh() throws Exception {
		greetedBy("阿杰");
		openMain(false);
		// The checks below tie the 3 to the tab that becomes current and the 1 to a single reload
		// once the result comes back.
		js(page(0)).popupPage(rawUrl("pop"), 3, 1);
		Intent started = nextStarted();
		webKitPopupPageActivity popup = Robolectric.buildActivity(webKitPopupPageActivity.class, started).setup().get();
		assertEquals(pageUrl("pop"), web(popup).getLastLoadedUrl());
		web(popup).getWebChromeClient().onReceivedTitle(webView(popup), "推荐");
		assertEquals("推荐", ((TextView) popup.findViewById(R.id.web_title)).getText().toString());
		popup.findViewById(R.id.btn_close).performClick();
		assertTrue(popup.isFinishing());
		// Robolectric does not hand a finished activity's result to its caller, so it is passed to
		// main by hand along with the intent that started the popup.
		shadowOf((Activity) main).receiveResult(started, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		idle();
		assertEquals(3, main.getTabHost().getCurrentTab());
		assertEquals(1, web(page(3)).getReloadInvocations());
		// A fresh popup from the same start intent checks that back finishes it just as the close
		// button does.
		popup = Robolectric.buildActivity(webKitPopupPageActivity.class, started).setup().get();
		popup.onBackPressed();
		assertTrue(popup.isFinishing());
		js(page(0)).popupPage("page/pop?sid=(SESSION_ID)", 0, 0);
		popup = Robolectric.buildActivity(webKitPopupPageActivity.class, nextStarted()).setup().get();
		assertEquals(pageUrl("pop"), web(popup).getLastLoadedUrl());

		// After yemeiHandler(1) on page(3), the second child of mbx_contnet is clicked, and that
		// click must start the visitors page with the server's base URL as hostUrl.
		js(page(3)).yemeiHandler(1);
		idle();
		((ViewGroup) main.findViewById(R.id.mbx_contnet)).getChildAt(1).performClick();
		Intent common = nextStarted();
		assertEquals(CommonPopUpWebViewActivity.class.getName(), common.getComponent().getClassName());
		assertEquals(rawUrl("visitors"), common.getStringExtra("url"));
		assertEquals("http://localhost:" + server.port() + "/", common.getStringExtra("hostUrl"));
		Activity page = Robolectric.buildActivity(CommonPopUpWebViewActivity.class, common).setup().get();
		ShadowWebView web = web(page);
		// With two history entries, the first back calls goBack once and keeps the page open; the
		// second back finishes it.
		web.pushEntryToHistory(web.getLastLoadedUrl());
		web.pushEntryToHistory(pageUrl("msg"));
		page.onBackPressed();
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}
}
