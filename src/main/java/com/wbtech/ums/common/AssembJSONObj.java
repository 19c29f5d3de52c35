/*
 * Builds the org.json payloads for uploading: one object per event or statistic record, a
 * clientData object that describes the device, and top-level envelopes tagged with APP_NAME under
 * "app". The controllers turn records into cache lines with getEventJOSNobj and
 * getStatisticsJOSNobj. GetInfoFromFile later combines the parsed lines with getClientDataJSONObj
 * output through the three-argument getTotalJOSNobj. Each builder catches errors inside its try
 * block and returns the object as filled up to that point.
 */
package com.wbtech.ums.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.wbtech.ums.objects.PostObjEvent;
import com.wbtech.ums.objects.PostObjStatistic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssembJSONObj {
	/**
	 * Wraps a single statistic in a one-element array under "statistics"; a null obj yields an
	 * envelope with only "app" and "clientData".
	 */
	public static JSONObject getTotalJOSNobj(JSONObject clientDataObj, JSONObject obj) {
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("app", UmsConstants.APP_NAME);
			dataObj.put("clientData", clientDataObj);
			if(obj != null){
				JSONArray _jarry = new JSONArray();
				_jarry.put(obj);
				dataObj.put("statistics", _jarry);
			}
		} catch (JSONException e) {
			CommonUtil.printLog("UmsAgent", "json error in emitCustomLogReport");
			e.printStackTrace();
		}
		return dataObj;
	}

	/**
	 * Null arrays are left out, so an upload built from only the Statistics file carries no
	 * "events" key.
	 */
	public static JSONObject getTotalJOSNobj(JSONObject clientData, JSONArray Events,
			JSONArray Statistics) {
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("app", UmsConstants.APP_NAME);
			dataObj.put("clientData", clientData);
			if (Events != null)
				dataObj.put("events", Events);
			if (Statistics != null)
				dataObj.put("statistics", Statistics);
		} catch (JSONException e) {
			CommonUtil.printLog("UmsAgent", "json error in emitCustomLogReport");
			e.printStackTrace();
		}
		return dataObj;
	}
	
	/**
	 * Time and type are written for every event, while target and info are added only when they
	 * are non-null.
	 */
	public static JSONObject getEventJOSNobj(PostObjEvent event){
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("time", event.getTime());
			dataObj.put("type", event.getType());
			if(event.getTarget() != null)
				dataObj.put("target", event.getTarget());
			if(event.getInfo() != null)
				dataObj.put("info", event.getInfo());
		} catch (JSONException e) {
			CommonUtil.printLog("UmsAgent", "json error in emitCustomLogReport");
			e.printStackTrace();
		}
		return dataObj;
	}
	
	public static JSONObject getStatisticsJOSNobj(PostObjStatistic statistics){
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("time", statistics.getTime());
			if(statistics.getTarget() != null)
				dataObj.put("target", statistics.getTarget());
			// Unlike event info, a statistic's info is dropped when it is empty as well as when it
			// is null, so "" never reaches this payload.
			if(!TextUtils.isEmpty(statistics.getInfo()))
				dataObj.put("info", statistics.getInfo());
		} catch (JSONException e) {
			CommonUtil.printLog("UmsAgent", "json error in emitCustomLogReport");
			e.printStackTrace();
		}
		return dataObj;
	}

	/**
	 * Collects device and user fields into one object; if any call inside the try throws, such as
	 * a telephony lookup, the keys put before it stay and the rest are missing.
	 */
	public static JSONObject getClientDataJSONObj(Context context) {
		JSONObject clientData = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		clientData = new JSONObject();
		try {
			clientData.put("ua", Build.MODEL);
			clientData.put("platform", "android");
			clientData.put("os_ver", CommonUtil.getOsVersion(context));
			clientData.put("userid", CommonUtil.getUserIdentifier(context));
			clientData.put("sex", CommonUtil.getUserSex(context));
			clientData.put("isRegist", CommonUtil.isRegist(context));
			// Width then height in pixels, so a 1080 by 1920 display gives "1080x1920".
			clientData.put("resolution", new StringBuilder().append(
					dm.widthPixels).append("x").append(dm.heightPixels).toString());
			// Any connection that is not Wi-Fi, including no connection at all, is reported as
			// "gprs".
			String netType = "wifi";
			if (!CommonUtil.isWiFiActive(context))
				netType = "gprs";
			clientData.put("net", netType);
			clientData.put("version", CommonUtil.getMeta(context, "version"));
			clientData.put("fid", CommonUtil.getMeta(context, "fid"));
			String imei = tm.getDeviceId();
			// A null IMEI, and below a null IMSI, is stored as "" so the key is still written.
			imei = imei==null?"":imei;
			clientData.put("imei", imei);

			String imsi = tm.getSubscriberId();
			imsi = imsi == null ? "" : imsi;
			clientData.put("imsi", imsi);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clientData;
	}

	/**
	 * Envelope variant that puts the target string under "type" instead of attaching event or
	 * statistic arrays.
	 */
	public static JSONObject getTotalOtherTongjiJOSNobj(JSONObject clientData, String target) {
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("app", UmsConstants.APP_NAME);
			dataObj.put("type", target);
			dataObj.put("clientData", clientData);
		} catch (JSONException e) {
			CommonUtil.printLog("UmsAgent", "json error in emitCustomLogReport");
			e.printStackTrace();
		}
		return dataObj;
	}
}
