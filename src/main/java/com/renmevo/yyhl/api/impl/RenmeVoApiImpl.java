/*
 * Implements the server calls as URL-encoded form POSTs to the configured base address plus an
 * endpoint name, each answered with a JSON object. Every call goes through post, which turns
 * transport failures, non-200 statuses and unparseable bodies into WSError. Calls made after login
 * read the session id from the application's saved session, and fail with WSError when none is
 * saved. Endpoints that check a code treat "0" as success. Login and register leave that check to
 * the caller.
 */
package com.renmevo.yyhl.api.impl;

import com.app.util.Tools;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.SayHelloMsgInfo;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.WSError;
import com.renmevo.yyhl.api.util.NetConnection;
import com.renmevo.yyhl.data.BGSNotifyNotification;
import com.renmevo.yyhl.data.NotifyBase;
import com.renmevo.yyhl.data.SplashScreenData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 服务器接口实现：表单 POST (UTF-8)，返回 json
 */
public class RenmeVoApiImpl implements RenmeVoApi {

	/** 服务器地址，以 "/" 结尾，来自 meta-data "api" */
	public static String API = Tools.getMeta(RenmeVoApplication.getInstance(), "api");

	public RenmeVoApiImpl() {
	}

	@Override
	public SessionInfo login(String userName, String password) throws WSError {
		RenmeVoApplication app = RenmeVoApplication.getInstance();
		return SessionInfo.parse(post("login", "username", userName, "password", password,
				"version", app.getVersionName(), "fid", app.getFid()));
	}

	@Override
	public SessionInfo register(String userName, String password, String sex) throws WSError {
		RenmeVoApplication app = RenmeVoApplication.getInstance();
		return SessionInfo.parse(post("register", "username", userName, "password", password, "sex", sex,
				"version", app.getVersionName(), "fid", app.getFid()));
	}

	@Override
	public SayHelloMsgInfo sendSayHello(String userId) throws WSError {
		JSONObject jo = post("sayHello", "sessionid", sessionId(), "userid", userId);
		// msg falls back to description when absent. When both are missing the result is an empty
		// string.
		return new SayHelloMsgInfo(jo.optString("type"), jo.optString("msg", jo.optString("description")));
	}

	@Override
	public String getYeMeiInfo() throws WSError {
		// Returns the whole response serialized back to JSON text instead of a parsed object.
		return post("yemei", "sessionid", sessionId()).toString();
	}

	@Override
	public void installStatistics() throws WSError {
		RenmeVoApplication app = RenmeVoApplication.getInstance();
		JSONObject jo = post("install", "fid", app.getFid(), "pid", app.getPid(), "version", app.getVersionName());
		if (!"0".equals(jo.optString("code"))) {
			throw new WSError("install: " + jo.optString("description"));
		}
	}

	@Override
	public ArrayList<NotifyBase> getBackgroundNotify() throws WSError {
		JSONObject jo = post("notices", "sessionid", sessionId());
		JSONArray array = jo.optJSONArray("notices");
		// Here the failure signal is a missing or non-array notices entry, because this endpoint
		// checks no code.
		if (array == null) {
			throw new WSError("notices: " + jo.optString("description"));
		}
		ArrayList<NotifyBase> list = new ArrayList<NotifyBase>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			BGSNotifyNotification n = new BGSNotifyNotification();
			n.type = o.optString("type");
			n.id = o.optString("id");
			n.time = o.optString("time");
			n.title = o.optString("title");
			n.icon = o.optString("icon");
			n.pos = o.optString("pos");
			// txt and url go into the nested notification object, which the popup dialog later
			// reads.
			n.notification.txt = o.optString("txt");
			n.notification.url = o.optString("url");
			list.add(n);
		}
		return list;
	}

	@Override
	public SplashScreenData getSplashScreen() throws WSError {
		JSONObject jo = post("splash", "sessionid", sessionId());
		if (!"0".equals(jo.optString("code"))) {
			throw new WSError("splash: " + jo.optString("description"));
		}
		SplashScreenData data = new SplashScreenData();
		data.start = jo.optString("start");
		data.length = jo.optString("length");
		// The server's image field becomes mainfile.
		data.mainfile = jo.optString("image");
		data.bgcolour = jo.optString("bgcolour");
		data.textcolour = jo.optString("textcolour");
		return data;
	}

	/** 已保存会话的 session id */
	private String sessionId() throws WSError {
		// Only the saved session is consulted. Its id may be empty if the server omitted it.
		SessionInfo session = RenmeVoApplication.getInstance().getSessionInfo();
		if (session == null) {
			throw new WSError("no session");
		}
		return session.getSessionId();
	}

	/**
	 * POST 表单到 API + path，params 为 名,值,名,值...
	 */
	private JSONObject post(String path, String... params) throws WSError {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are read two at a time, and i + 1 < length drops a trailing name that has no
			// value. For example, five entries send two pairs.
			for (int i = 0; i + 1 < params.length; i += 2) {
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as an empty field.
				String value = params[i + 1] == null ? "" : params[i + 1];
				// Name and value are both encoded as UTF-8, with spaces becoming '+', so "a b" is
				// sent as a+b.
				body.append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			// Fixed-length mode below needs the byte count, not the character count.
			byte[] data = body.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(API + path).openConnection();
			// Allows 15000 milliseconds to connect, and the same again while waiting for data.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Streams the body without buffering it, and requires exactly data.length bytes to be
			// written.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			// Blocks until the status line is read. A connect or read timeout throws an
			// IOException, which is wrapped below.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new WSError(path + ": HTTP " + status);
			}
			// The body is decoded as UTF-8 whatever the response headers say. A body that is not a
			// JSON object throws a JSONException, which is wrapped below.
			return new JSONObject(new String(NetConnection.readBytes(conn), "UTF-8"));
		} catch (IOException e) {
			throw new WSError(path + ": " + e.getMessage(), e);
		} catch (JSONException e) {
			throw new WSError(path + ": " + e.getMessage(), e);
		} finally {
			if (conn != null) {
				// Runs on success and on every failure path, so the connection is always released.
				conn.disconnect();
			}
		}
	}
}
