/*
 * Checks how the application singleton and the Tools helpers read device state through
 * Robolectric's shadowed system services. The areas covered are location and cell tower, network
 * type, storage sizes, hashing and size text, manifest meta-data, the soft keyboard, and the
 * per-key values that getEnv returns as one-entry JSON objects. Each test sets shadow state first
 * and then calls the code under test. The app instance and the telephony shadow are shared fields
 * that every test works through.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.app.util.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

public class DeviceTest extends AppTest {
	/**
	 * The application is a singleton, so each test drives the same instance.
	 */
	private final RenmeVoApplication app = RenmeVoApplication.getInstance();
	/**
	 * Shadow of the application's telephony service; tests put device id, SIM and cell values on
	 * it before the app reads them.
	 */
	private final ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

	@Test
	public void lastLocationAndCellAreStoredForThePages() {
		// Only the GPS provider has a last-known fix here; its lon 116.5 and lat 39.5 come back as
		// the lbs entry.
		lastKnown(LocationManager.GPS_PROVIDER, 116.5, 39.5);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(4660, 17);
		phone.setCellLocation(cell);
		// The operator string 46000 is split into its first three digits as mcc and the remaining
		// two as mnc, and a GSM cell is reported as type "1" with its lac and cid.
		phone.setNetworkOperator("46000");
		app.doGetLonLatLocation();
		assertEquals("{\"lbs\":{\"lon\":116.5,\"lat\":39.5}}", app.getEnv(null, "lbs"));
		assertEquals("{\"mcc\":\"460\",\"mnc\":\"00\",\"type\":\"1\",\"lac\":4660,\"cid\":17}", app.getBaseStation());
	}

	@Test
	public void locationFallsBackToNetworkAndCdmaCellsAreRead() {
		// With no fix and no cell set, both readings are empty strings, so their concatenation is
		// empty.
		app.doGetLonLatLocation();
		assertEquals("", app.getEnv(null, "lbs") + app.getBaseStation());
		// Only the network provider has a fix now, so the location reading falls back to it.
		lastKnown(LocationManager.NETWORK_PROVIDER, 121.25, 31.5);
		CdmaCellLocation cell = new CdmaCellLocation();
		// Arguments are base station id 7, latitude 0, longitude 0, system id 13824 and network id
		// 2; the expected JSON maps them to bid, sid and nid with type "2" and no mcc or mnc.
		cell.setCellLocationData(7, 0, 0, 13824, 2);
		phone.setCellLocation(cell);
		app.doGetLonLatLocation();
		assertEquals("{\"lbs\":{\"lon\":121.25,\"lat\":31.5}}", app.getEnv(null, "lbs"));
		assertEquals("{\"type\":\"2\",\"sid\":13824,\"nid\":2,\"bid\":7}", app.getBaseStation());
	}

	@Test
	public void toolsReadNetworkStorageHashSizesMetaAndFlags() {
		// With NetworkInfo values built by network(), Wi-Fi maps to 2, mobile to 1 and no active
		// network to 0.
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		net.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));
		assertEquals(2, Tools.getNetworkType(app));
		net.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
		assertEquals(1, Tools.getNetworkType(app));
		net.setActiveNetworkInfo(null);
		assertEquals(0, Tools.getNetworkType(app));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 1,000,000 blocks with 500,000 available, at the shadow's 4096-byte block size:
		// 4,096,000,000 / 1,048,576 = 3906 MB total and 2,048,000,000 / 1,048,576 = 1953 MB
		// available, so sizes are whole megabytes and count available rather than free blocks.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 600000, 500000);
		assertEquals(3906 + "/" + 1953, Tools.getSdCardTotalSize() + "/" + Tools.getSdCardAvailableSize());
		// Without mounted external storage both sizes are 0.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(0, Tools.getSdCardTotalSize() + Tools.getSdCardAvailableSize());

		// getMD5Str returns uppercase hex, 16 characters long for the input abc.
		assertEquals("3CD24FB0D6963F7D", Tools.getMD5Str("abc"));
		// Sizes step by 1024 with two decimals: 500 has no unit, 1536 / 1024 = 1.50KB, 1572864 /
		// 1024² = 1.50MB and 3 << 30 bytes is 3.00GB.
		assertEquals("500.00 1.50KB 1.50MB 3.00GB", Tools.formatSize(500) + " " + Tools.formatSize(1536) + " "
				+ Tools.formatSize(1572864) + " " + Tools.formatSize(3L << 30));

		// The manifest meta-data fid reads as 10001 both as a string and as an int; the absent
		// sf_icon key gives an empty string and false, and isMeizu is then false.
		assertEquals("10001", Tools.getMeta(app, "fid"));
		assertEquals(10001, Tools.getMetaInt(app, "fid"));
		assertEquals("", Tools.getMeta(app, "sf_icon"));
		assertFalse(Tools.getMetaBoolean(app, "sf_icon") || Tools.isMeizu(app));

		// The intercept-page flag starts false and reads true once it has been set.
		assertTrue(Tools.hasInstall(app));
		assertFalse(Tools.isShowInterceptPage(app));
		Tools.setShowInterceptPage(app, true);
		assertTrue(Tools.isShowInterceptPage(app));
	}

	@Test
	public void keyboardOpensForTheFocusedFieldAndAMissingSoundIsSkipped() {
		// A started activity is needed because the keyboard call works on its current focus, so
		// the shadow is told the EditText holds focus.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText field = new EditText(activity);
		activity.setContentView(field);
		shadowOf(activity).setCurrentFocus(field);
		Tools.popUpSystemSoftInputKeyboard(activity);
		assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
		// No assertion follows: the test passes only if playing a sound file that is not in the
		// assets returns without throwing.
		Tools.playSound(activity, "sounds/missing.mp3");
	}

	@Test
	public void deviceValuesReachThePages() {
		// Telephony values are set before getEnv reads them; each key below maps to one of these
		// or to a build, manifest, version or display value.
		phone.setDeviceId("860000000000001");
		phone.setLine1Number("13800000000");
		phone.setSubscriberId("460001234567890");
		phone.setSimState(TelephonyManager.SIM_STATE_READY);
		phone.setSimOperatorName("CMCC");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		String[][] values = { { "pid", "860000000000001" }, { "phone_number", "13800000000" }, { "imsi", "460001234567890" },
				{ "isp", "CMCC" }, { "ua", Build.MODEL }, { "os_ver", Build.VERSION.RELEASE }, { "fid", "10001" }, { "version", "1.0.0" },
				{ "build_version", "1" }, { "w", "" + dm.widthPixels }, { "h", "" + dm.heightPixels }, { "dpi", "" + dm.densityDpi } };
		// Each key comes back as a one-entry JSON object with its value as a string, e.g.
		// {"pid":"860000000000001"}.
		for (String[] v : values) {
			assertEquals("{\"" + v[0] + "\":\"" + v[1] + "\"}", app.getEnv(activity, v[0]));
		}
		// 1000 blocks of 4096 bytes give ccard 4096000, the total size of the data directory in
		// bytes.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 400);
		assertEquals("{\"ccard\":\"4096000\"}", app.getEnv(activity, "ccard"));
		// Doubling the block count still yields 4096000, so the first reading is kept for later
		// calls.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000, 500, 400);
		assertEquals("{\"ccard\":\"4096000\"}", app.getEnv(activity, "ccard"));
		assertEquals("1.0.0 1", app.getVersionName() + " " + app.getAppEnv("svn_code"));
	}

	/**
	 * Registers a last-known location for one provider on the location shadow; longitude is passed
	 * before latitude.
	 */
	private void lastKnown(String provider, double lon, double lat) {
		Location location = new Location(provider);
		location.setLongitude(lon);
		location.setLatitude(lat);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, location);
	}

	/**
	 * Builds a connected NetworkInfo of the given type; the type name is written by reflection
	 * because newInstance takes no name, and getTypeName reads that field.
	 */
	private static NetworkInfo network(int type, String name) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}
}
