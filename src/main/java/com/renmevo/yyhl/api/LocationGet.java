/*
 * Takes a one-off snapshot of the device's position and serving cell, and writes each as JSON text
 * into the temporary cache under environment keys from the application. Position uses the last
 * known fix, GPS before network, and is skipped when neither exists. The cell record adds operator
 * codes and either GSM or CDMA identifiers, and nothing is stored for other cell types. The two
 * parts fail independently, so a missing permission for one does not stop the other.
 */
package com.renmevo.yyhl.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.app.util.TempCacheOperator;
import com.renmevo.yyhl.RenmeVoApplication;

import org.json.JSONObject;

/**
 * 获取经纬度和基站信息, 存入临时缓存(json)
 */
public class LocationGet {
	private static final String TAG = "LocationGet";

	private static LocationGet instance = null;

	public static synchronized LocationGet getInstance() {
		if (instance == null) {
			instance = new LocationGet();
		}
		return instance;
	}

	public void startGetLonLat() {
		RenmeVoApplication app = RenmeVoApplication.getInstance();

		// 经纬度: 最后一次已知位置, 先GPS后网络
		try {
			LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
			// Reads only cached fixes and requests no location updates, so the result may be stale
			// or null.
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				JSONObject jo = new JSONObject();
				jo.put("lon", location.getLongitude());
				jo.put("lat", location.getLatitude());
				TempCacheOperator.getInstance().setData(app.getFormatEnvKey(RenmeVoApplication.ENV_KEY_LBS), jo.toString());
			}
		} catch (SecurityException e) {
			Log.e(TAG, "no location permission", e);
		} catch (Exception e) {
			Log.e(TAG, "get location error", e);
		}

		// 基站
		try {
			TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation cell = tm.getCellLocation();
			JSONObject jo = new JSONObject();
			String operator = tm.getNetworkOperator();
			// Operator text is MCC followed by MNC: "46000" gives mcc "460" and mnc "00". A
			// shorter or null value leaves both out.
			if (operator != null && operator.length() >= 5) {
				jo.put("mcc", operator.substring(0, 3));
				jo.put("mnc", operator.substring(3));
			}
			if (cell instanceof GsmCellLocation) {
				GsmCellLocation gsm = (GsmCellLocation) cell;
				jo.put("type", RenmeVoApplication.ENV_BASE_STATION_TYPE_GSM_WCDMA);
				jo.put("lac", gsm.getLac());
				jo.put("cid", gsm.getCid());
			} else if (cell instanceof CdmaCellLocation) {
				CdmaCellLocation cdma = (CdmaCellLocation) cell;
				jo.put("type", RenmeVoApplication.ENV_BASE_STATION_TYPE_CDMA);
				jo.put("sid", cdma.getSystemId());
				jo.put("nid", cdma.getNetworkId());
				jo.put("bid", cdma.getBaseStationId());
			} else {
				// A null cell or another cell type writes nothing, so any earlier base station
				// entry stays in the cache.
				return;
			}
			TempCacheOperator.getInstance().setData(app.getFormatEnvKey(RenmeVoApplication.ENV_KEY_BASE_STATION), jo.toString());
		} catch (SecurityException e) {
			Log.e(TAG, "no cell location permission", e);
		} catch (Exception e) {
			Log.e(TAG, "get cell location error", e);
		}
	}
}
