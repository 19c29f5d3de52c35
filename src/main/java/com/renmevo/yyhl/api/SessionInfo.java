/*
 * Session data returned by login or registration, built by parse from a JSON object and kept
 * serializable for passing between screens. parse copies the flat fields, then the tabs, an
 * optional welcome block and an optional intercept block, then the upgrade dialog settings.
 * Missing strings become empty, missing booleans false and missing numbers zero, so after parse
 * only welcome and intercept can be null.
 */
package com.renmevo.yyhl.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录/注册后服务器返回的会话信息
 */
public class SessionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** "0" 成功，其他为失败，原因见 description */
	private String code;
	/**
	 * Failure reason from the server, shown in a toast by the login task when code is not "0".
	 */
	private String description;
	private String userId;
	private String userName;
	private String password;
	/**
	 * Sent as "sessionid" by server calls made after login.
	 */
	private String sessionId;
	private String sex;
	/** "true" 为刚注册的用户 */
	private String isRegist = "false";
	private String hostUrl;
	/** "1" 时先打开弹出页 popPageUrl */
	private String popFlat;
	private String popPageUrl;
	private boolean showClose;
	/** 进入主页时显示的标签 */
	private int pos;
	private ArrayList<TabInfo> tabInfoArray = new ArrayList<TabInfo>();
	private Welcome welcome;
	private Intercept intercept;

	// 升级对话框
	private boolean showDialog;
	private String dialogTitle;
	private String dialogContent;
	private boolean showLeftBtn;
	private String leftBtnNote;
	private String leftBtnAct;
	private String leftBtnUrl;
	private String apkName;
	private boolean showRightBtn;
	private String rightBtnNote;
	private String rightBtnAct;

	/**
	 * 解析服务器返回的会话json，缺少的字段为空串
	 */
	public static SessionInfo parse(JSONObject jo) {
		// Every field is read with opt methods, so a missing key never throws.
		SessionInfo s = new SessionInfo();
		s.code = jo.optString("code");
		s.description = jo.optString("description");
		s.userId = jo.optString("userId");
		s.userName = jo.optString("userName");
		s.password = jo.optString("password");
		s.sessionId = jo.optString("sessionId");
		s.sex = jo.optString("sex");
		s.hostUrl = jo.optString("hostUrl");
		// Unlike the other strings, an absent popFlat reads as "0", not empty.
		s.popFlat = jo.optString("popFlat", "0");
		s.popPageUrl = jo.optString("popPageUrl");
		// optBoolean accepts true or the text "true" in any case. Anything else, or absence, gives
		// false.
		s.showClose = jo.optBoolean("showClose");
		// optInt gives 0 when the key is absent, and converts numeric text such as "2".
		s.pos = jo.optInt("pos");

		JSONArray tabs = jo.optJSONArray("tabs");
		// The null check sits in the loop condition, so a missing tabs key simply leaves the list
		// empty.
		for (int i = 0; tabs != null && i < tabs.length(); i++) {
			JSONObject t = tabs.optJSONObject(i);
			TabInfo tab = new TabInfo();
			tab.url = t.optString("url");
			tab.loadlocal = t.optString("loadlocal");
			s.tabInfoArray.add(tab);
		}

		// Welcome is built only for an object value. Otherwise it stays null, so callers must
		// check it.
		JSONObject w = jo.optJSONObject("welcome");
		if (w != null) {
			s.welcome = new Welcome();
			s.welcome.setMaxSayHelloCount(w.optString("maxSayHelloCount"));
			s.welcome.setMinute(w.optString("minute"));
			s.welcome.setWelcomeUrl(w.optString("welcomeUrl"));
			JSONArray list = w.optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject u = list.optJSONObject(i);
				WelcomeItem item = new WelcomeItem();
				item.setId(u.optString("id"));
				item.setName(u.optString("name"));
				item.setIcon(u.optString("icon"));
				s.welcome.getListWelcome().add(item);
			}
		}

		// Same rule as welcome: intercept stays null unless the key holds an object.
		JSONObject ic = jo.optJSONObject("intercept");
		if (ic != null) {
			s.intercept = new Intercept();
			s.intercept.setUrl(ic.optString("url"));
			JSONArray list = ic.optJSONArray("list");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject u = list.optJSONObject(i);
				User user = new User();
				user.setId(u.optString("id"));
				user.setIcon(u.optString("icon"));
				s.intercept.getListUser().add(user);
			}
		}

		// Upgrade dialog fields. Each is false or empty when the server omits it.
		s.showDialog = jo.optBoolean("showDialog");
		s.dialogTitle = jo.optString("dialogTitle");
		s.dialogContent = jo.optString("dialogContent");
		s.showLeftBtn = jo.optBoolean("showLeftBtn");
		s.leftBtnNote = jo.optString("leftBtnNote");
		s.leftBtnAct = jo.optString("leftBtnAct");
		s.leftBtnUrl = jo.optString("leftBtnUrl");
		s.apkName = jo.optString("apkName");
		s.showRightBtn = jo.optBoolean("showRightBtn");
		s.rightBtnNote = jo.optString("rightBtnNote");
		s.rightBtnAct = jo.optString("rightBtnAct");
		return s;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getSex() {
		return sex;
	}

	/**
	 * Text, not a boolean: "false" by default, and set from String.valueOf of the account task's
	 * flag.
	 */
	public String isRegist() {
		return isRegist;
	}

	public void setIsRegist(String isRegist) {
		this.isRegist = isRegist;
	}

	public String getHostUrl() {
		return hostUrl;
	}

	public String getPopFlat() {
		return popFlat;
	}

	public String getPopPageUrl() {
		return popPageUrl;
	}

	public boolean showClose() {
		return showClose;
	}

	public int getPos() {
		return pos;
	}

	/**
	 * Returns the live list, so changes made by callers alter this session.
	 */
	public List<TabInfo> getTabInfoArray() {
		return tabInfoArray;
	}

	/**
	 * Null when the response had no welcome object.
	 */
	public Welcome getWelcome() {
		return welcome;
	}

	public void setWelcome(Welcome welcome) {
		this.welcome = welcome;
	}

	/**
	 * Null when the response had no intercept object.
	 */
	public Intercept getIntercept() {
		return intercept;
	}

	public void setIntercept(Intercept intercept) {
		this.intercept = intercept;
	}

	public boolean getShowDialog() {
		return showDialog;
	}

	public String getDialogTitle() {
		return dialogTitle;
	}

	public String getDialogContent() {
		return dialogContent;
	}

	public boolean isShowLeftBtn() {
		return showLeftBtn;
	}

	public String getLeftBtnNote() {
		return leftBtnNote;
	}

	public String getLeftBtnAct() {
		return leftBtnAct;
	}

	public String getLeftBtnUrl() {
		return leftBtnUrl;
	}

	public String getApkName() {
		return apkName;
	}

	public boolean isShowRightBtn() {
		return showRightBtn;
	}

	public String getRightBtnNote() {
		return rightBtnNote;
	}

	public String getRightBtnAct() {
		return rightBtnAct;
	}
}
