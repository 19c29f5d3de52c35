/*
 * Drives the bridge returned by js(page(0)). A GPS last-known location is set before the main
 * screen opens. Each environment key must come back as a JSON object holding that key, and several
 * values must match the location, the session or entries cached in LocalDataOperator. The app
 * environment values must join as name|1|simple, and a pay call must end in a failure toast.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;

import com.app.util.LocalDataOperator;
import com.renmevo.yyhl.websdk.WebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PageBridgeTest extends MainScreenTest {

	@Test
	public void pagesReadTheEnvironmentAndPay() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(121.5);
		here.setLatitude(31.2);
		// The location is set before openMain, so the lbs value checked below must carry 121.5 as
		// lon.
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		openMain(false);
		WebActivity.JsBridge js = js(page(0));
		for (String key : "lbs cpu ccard sdcard ram w h dpi dpr hosturl sessionid uid username passwd sex".split(" ")) {
			assertTrue(key, new JSONObject(js.getEnv(key)).has(key));
		}
		assertEquals(121.5, new JSONObject(js.getEnv("lbs")).getJSONObject("lbs").getDouble("lon"), 0);
		assertEquals(session.getSessionId(), new JSONObject(js.getEnv("sessionid")).getString("sessionid"));
		LocalDataOperator cache = LocalDataOperator.getInstance();
		// cpu is compared as the nested object's JSON text, while ram and ccard are compared as
		// plain strings against their yyhl_env_key_ entries.
		assertEquals(new JSONObject(js.getEnv("cpu")).getJSONObject("cpu").toString(), cache.get("yyhl_env_key_cpu"));
		assertEquals(new JSONObject(js.getEnv("ram")).getString("ram"), cache.get("yyhl_env_key_ram"));
		assertEquals(new JSONObject(js.getEnv("ccard")).getString("ccard"), cache.get("yyhl_env_key_ccard"));
		assertEquals(app.getString(R.string.app_name) + "|1|simple", js.getAppEnv("app_name") + "|" + js.getAppEnv("svn_code") + "|" + js.getAppEnv("alipay_type"));
		js.pay("order=1");
		// idle() runs the main looper so that any toast posted after the pay call is shown before
		// it is read.
		idle();
		assertEquals("订单支付失败", ShadowToast.getTextOfLatestToast());
	}
}
