/*
 * Hosts one WebView page for tab pages, popups and bridge pages, and exposes a JavaScript object
 * named yyhl for querying environment values, starting payment and driving MainActivity's tabs and
 * header. onCreate runs init first, so subclasses can set isBridgePage and tabIndex before views
 * use them. It then resolves hostUrl, registers pushHandler with MainActivity for tab indexes 0 to
 * 4, and loads the first URL. Pages request tab switches through the serializable handler from the
 * intent. The back key goes to the page's own window, then WebView history, then an exit dialog.
 */
package com.renmevo.yyhl.websdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alipay.android.msp.NativeAliPay;
import com.app.util.LogUtils;
import com.app.util.Tools;
import com.app.util.date.DateUtils;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.api.HandlerSerializable;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.impl.YeMeiBrodcastObj;

/**
 * 网页容器：标签页、弹出页、桥页面共用
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class WebActivity extends Activity {

	protected WebView webKit;

	/** 桥页面关闭按钮 */
	protected View btnCloseBridgePage;

	protected TextView webTitleName;

	/** 页面内打开了二级窗口，返回键先交给页面处理 */
	protected boolean ifHasOpenLevelWindow = false;

	protected boolean isBridgePage = false;

	/** 标签页序号 "0".."4"，其他值不是标签页 */
	protected String tabIndex;

	// Prefix for relative page URLs; an intent extra wins over the session's host URL, and it
	// stays empty when neither is set.
	private String hostUrl = "";

	/** 第一页地址 */
	private String firstUrl;

	// Set when the first page is reloaded; onPageFinished wipes the history once that load
	// completes, then resets the flag so later loads keep their history.
	private boolean clearHistoryOnFinished = false;

	/** MainActivity 切换标签用 */
	private HandlerSerializable handlerSwitchTab;

	/**
	 * MainActivity 推送给标签页的消息
	 */
	private Handler pushHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// YeMei actions forwarded by MainActivity: 1 and 2 open the message box on its first page
			if (msg.peekData() != null && msg.peekData().containsKey(YeMeiBrodcastObj.YeMeiBrodcastObjIntentName)) {
				if (msg.arg1 == 1 || msg.arg1 == 2) {
					sendSwitchTab(MainActivity.TAB_TAG_INDEX_MSG_BOX, Boolean.TRUE);
				}
				// Header messages never fall through to the tab commands below, whatever their
				// action value.
				return;
			}
			switch (msg.arg1) {
			case MainActivity.SWITCH_TAB_SUB_FLAG_BACK_FIST_PAGE:
			case MainActivity.CLICKED_TAB_SUB_FLAG_BACK_FIST_PAGE:
				// Both back-to-first-page commands reload only when arg2 carries the refresh flag;
				// otherwise they step back through history.
				backToFirstPage(msg.arg2 == MainActivity.SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE);
				break;
			case MainActivity.SWITCH_TAB_SUB_FLAG_OPEN_NEW_PAGE:
				if (msg.obj instanceof String) {
					loadingPageUrl((String) msg.obj);
				}
				break;
			case MainActivity.SWITCH_TAB_REFRESH_CURRENT_PAGE:
			case MainActivity.SWITCH_TAB_SUB_FLAG_RED_DOT_REFRESH:
				// Both reload commands reload the current page, not the first page.
				webKit.reload();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 子类在这里设置 isBridgePage、tabIndex 等属性
	 */
	protected void init() {
		// The base class reads the tab index from the intent; subclasses override this to set
		// their own values.
		tabIndex = getIntent().getStringExtra("tabIndex");
		isBridgePage = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init runs before super.onCreate and before any view lookup, because the close button's
		// visibility a few lines below depends on isBridgePage.
		init();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);

		webTitleName = (TextView) findViewById(R.id.web_title);
		btnCloseBridgePage = findViewById(R.id.btn_close);
		btnCloseBridgePage.setVisibility(isBridgePage ? View.VISIBLE : View.GONE);

		webKit = (WebView) findViewById(R.id.webkit);
		webKit.getSettings().setJavaScriptEnabled(true);
		webKit.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 回到第一页并刷新后，清除之前的历史
				if (clearHistoryOnFinished) {
					clearHistoryOnFinished = false;
					view.clearHistory();
				}
			}
		});
		webKit.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// If the intent supplies a webTitleName extra, page titles do not update the title
				// view; otherwise the page's document title is shown.
				if (getIntent().getStringExtra("webTitleName") == null) {
					webTitleName.setText(title);
				}
			}
		});
		// JavascriptInterface methods are called on a WebView background thread, not the UI
		// thread, so pay, popupPage and closePopup hop over with runOnUiThread.
		webKit.addJavascriptInterface(new JsBridge(), "yyhl");

		SessionInfo session = RenmeVoApplication.getInstance().getSessionInfo();
		if (getIntent().getStringExtra("hostUrl") != null) {
			hostUrl = getIntent().getStringExtra("hostUrl");
		} else if (session != null && session.getHostUrl() != null) {
			hostUrl = session.getHostUrl();
		}
		handlerSwitchTab = (HandlerSerializable) getIntent().getSerializableExtra("handler");

		// Only tabs 0 to 4 register, so MainActivity can push tab commands to this page; popups
		// and bridge pages receive none.
		if (getTabIndexInt() != -1 && MainActivity.getInstance() != null) {
			MainActivity.getInstance().setPushHandlerInstance(getTabIndexInt(), pushHandler);
		}

		// A missing url extra leaves the WebView blank and is only logged.
		firstUrl = getPageUrl(getIntent().getStringExtra("url"));
		if (firstUrl != null) {
			webKit.loadUrl(firstUrl);
		} else {
			Log.e(getClass().getName() + " onCreate()", "no url");
		}
	}

	/**
	 * 相对地址拼接 hostUrl，替换 (SESSION_ID)
	 */
	private String getPageUrl(String url) {
		if (url == null) {
			return null;
		}
		if (!url.startsWith("http") && !url.startsWith("file")) {
			url = hostUrl + url;
		}
		SessionInfo session = RenmeVoApplication.getInstance().getSessionInfo();
		if (session != null && session.getSessionId() != null) {
			// Without a session id the placeholder stays in the URL.
			url = url.replace("(SESSION_ID)", session.getSessionId());
		}
		return url;
	}

	/** 标签页序号，不是标签页返回 -1 */
	private int getTabIndexInt() {
		try {
			int index = Integer.parseInt(tabIndex);
			// "2" gives 2, while "7", null or non-numeric text gives -1, since parseInt throws
			// NumberFormatException for null.
			return (index >= 0 && index < 5) ? index : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public void loadingPageUrl(String url) {
		String pageUrl = getPageUrl(url);
		if (LogUtils.DEBUG) {
			LogUtils.e("loadingPageUrl: " + pageUrl);
		}
		if (pageUrl != null) {
			webKit.loadUrl(pageUrl);
		}
	}

	/**
	 * 回到第一页，isRefresh 为 true 时重新加载
	 */
	private void backToFirstPage(boolean isRefresh) {
		if (firstUrl == null) {
			return;
		}
		// A negative index means there is no history, so the first URL is loaded fresh. Index 0 is
		// already the first page, so nothing happens. Index 3 goes back three entries.
		WebBackForwardList list = webKit.copyBackForwardList();
		int index = list.getCurrentIndex();
		if (isRefresh || index < 0) {
			clearHistoryOnFinished = true;
			webKit.loadUrl(firstUrl);
		} else if (index > 0) {
			webKit.goBackOrForward(-index);
		}
	}

	protected void webGoBack() {
		webKit.goBack();
	}

	protected void displayWebView() {
		webKit.setVisibility(View.VISIBLE);
		webKit.requestFocus();
	}

	/** 页面要求关闭弹出层 */
	public void closePopup() {
		ifHasOpenLevelWindow = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ifHasOpenLevelWindow) {
				// The page closes its own second-level window through its webGoBack function, and
				// WebView history is left untouched.
				webKit.loadUrl("javascript:webGoBack()");
				ifHasOpenLevelWindow = false;
				return true;
			} else if (webKit.canGoBack()) {
				webGoBack();
				displayWebView();
				return true;
			} else if (getTabIndexInt() != -1) {
				// 标签页没有历史了：退出对话框
				int sayHelloMaxCount = 20;
				// The session's welcome setting overrides the default of 20; a value that is not a
				// number keeps 20.
				SessionInfo session = RenmeVoApplication.getInstance().getSessionInfo();
				if (session != null && session.getWelcome() != null) {
					try {
						sayHelloMaxCount = Integer.valueOf(session.getWelcome().getMaxSayHelloCount());
					} catch (NumberFormatException e) {
						if (LogUtils.DEBUG) {
							e.printStackTrace();
						}
					}
				}
				// Inside a tab host, the dialog is attached to the parent activity rather than to
				// this page.
				Tools.exitAppDialog(getParent() != null ? getParent() : this, Tools.getSayHelloCount(this), sayHelloMaxCount, !Tools.isShowInterceptPage(this));
				return true;
			}
		}
		// Pages that are not tabs and have no history fall through to the default back handling,
		// which finishes the activity.
		return super.onKeyDown(keyCode, event);
	}

	// Lets callers reach the Activity's default key handling and skip this class's back logic.
	public boolean superOnkeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public boolean superOnkeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 打招呼数量加一，记录最后打招呼时间
	 */
	public static void addSayHelloCount(Context context) {
		// Increments the stored count by one and stamps the current time in the same format used
		// elsewhere for login times.
		Tools.setSayHelloCount(context, Tools.getSayHelloCount(context) + 1);
		Tools.setLastSayHelloTime(context, DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
	}

	/** 切换标签：obj 为 Boolean 回第一页，为 String 打开地址 */
	private void sendSwitchTab(int tab, Object obj) {
		// Without a handler from the intent, tab-switch requests from the page are only logged.
		if (handlerSwitchTab != null) {
			// obtainMessage binds the message to handlerSwitchTab, so sendMessage delivers it
			// there.
			Message msg = handlerSwitchTab.obtainMessage();
			msg.arg1 = tab;
			msg.obj = obj;
			handlerSwitchTab.sendMessage(msg);
		} else {
			Log.e(getClass().getName() + " sendSwitchTab()", "no handler");
		}
	}

	/**
	 * 页面调用的接口 window.yyhl
	 */
	public class JsBridge {

		@JavascriptInterface
		public String getEnv(String key) {
			return RenmeVoApplication.getInstance().getEnv(WebActivity.this, key);
		}

		@JavascriptInterface
		public String getAppEnv(String key) {
			return RenmeVoApplication.getInstance().getAppEnv(key);
		}

		@JavascriptInterface
		public void pay(final String order) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Payment starts on the UI thread, with the order string passed through
					// unchanged.
					NativeAliPay.getInstance(WebActivity.this).pay2(order);
				}
			});
		}

		@JavascriptInterface
		public void popupPage(final String url, final int tab, final int refresh) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (MainActivity.getInstance() != null) MainActivity.getInstance().popupPage(url, tab, refresh);
				}
			});
		}

		@JavascriptInterface
		public void showYeMei(String json) {
			// Passes this page's tab index, or -1 outside tabs, together with the JSON from the
			// page.
			if (MainActivity.getInstance() != null) MainActivity.getInstance().newUiShowYeMei(getTabIndexInt(), WebActivity.this, json);
		}

		@JavascriptInterface
		public void hideYeMei() {
			if (MainActivity.getInstance() != null) MainActivity.getInstance().newUiHideYeMei();
		}

		@JavascriptInterface
		public void updateYeMeiEmailNumber(int num) {
			if (MainActivity.getInstance() != null) MainActivity.getInstance().updateYeMeiEmailNumber(num);
		}

		@JavascriptInterface
		public void setClickTabRefreshFistPageFlag(boolean isRefresh) {
			if (MainActivity.getInstance() != null) MainActivity.getInstance().setClickTabRefreshFistPageFlag(getTabIndexInt(), isRefresh);
		}

		/** 0 隐藏页眉，1 刷新页眉 */
		@JavascriptInterface
		public void yemeiHandler(int what) {
			// The value is forwarded as an empty message to MainActivity's header handler.
			if (MainActivity.getInstance() != null) MainActivity.getInstance().yemei_handler.sendEmptyMessage(what);
		}

		@JavascriptInterface
		public void switchTab(int tab, boolean isRefresh) {
			// A Boolean tells the tab handler to return to the first page; switchTabUrl sends a
			// String to open instead.
			sendSwitchTab(tab, Boolean.valueOf(isRefresh));
		}

		@JavascriptInterface
		public void switchTabUrl(int tab, String url) {
			sendSwitchTab(tab, url);
		}

		@JavascriptInterface
		public void closePopup() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WebActivity.this.closePopup();
				}
			});
		}

		@JavascriptInterface
		public void setOpenLevelWindow(boolean isOpen) {
			// Set directly from the JavaScript thread; onKeyDown reads it to decide whether the
			// back key goes to the page.
			ifHasOpenLevelWindow = isOpen;
		}
	}
}
