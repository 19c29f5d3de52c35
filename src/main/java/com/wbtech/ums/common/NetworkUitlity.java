/*
 * Sends a UTF-8 JSON body by HTTP POST and returns the whole response as text. Any exception on
 * the way, including timeouts and HTTP error statuses, is turned into a JSON error string. Callers
 * therefore always get a string to parse, never an exception.
 */
package com.wbtech.ums.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUitlity {
	// 网络或服务器出错时返回的 code
	private static final String ERROR_CODE = "-100";

	/**
	 * POST JSON 数据，返回服务器应答文本；出错时返回 {"code":"-100","des":"出错信息"}
	 */
	public static String post(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each limit is 10 s; going past either one throws into the catch below.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();

			// For 4xx/5xx statuses HttpURLConnection throws here, so those replies take the error
			// path.
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				// readLine drops line breaks, so a multi-line reply is joined with no separators.
				sb.append(line);
			}
			br.close();
			CommonUtil.printLog("UmsAgent", "post result: " + sb);
			return sb.toString();
		} catch (Exception e) {
			CommonUtil.printLog("UmsAgent", "post error: " + e);
			JSONObject error = new JSONObject();
			try {
				error.put("code", ERROR_CODE);
				// A null message becomes "null" here rather than a missing key.
				error.put("des", "" + e.getMessage());
			} catch (JSONException je) {
				je.printStackTrace();
			}
			return error.toString();
		} finally {
			// Runs on both the success and error paths.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
