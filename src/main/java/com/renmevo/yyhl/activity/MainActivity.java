package com.renmevo.yyhl.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.app.util.ImageFileCache;
import com.app.util.LoadConfig;
import com.app.util.LocalDataOperator;
import com.app.util.LogUtils;
import com.app.util.SmartBarUtils;
import com.app.util.TempCacheOperator;
import com.app.util.Tools;
import com.app.util.cache.FileCacheUtils;
import com.app.util.date.DateUtils;
import com.app.widget.PopupSayHelloView;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.HandlerSerializable;
import com.renmevo.yyhl.api.Intercept;
import com.renmevo.yyhl.api.MessageInfo;
import com.renmevo.yyhl.api.SayHelloMsgInfo;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.TabInfo;
import com.renmevo.yyhl.api.User;
import com.renmevo.yyhl.api.VoiceRecordFileOperator;
import com.renmevo.yyhl.api.WSError;
import com.renmevo.yyhl.api.Welcome;
import com.renmevo.yyhl.api.WelcomeItem;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.YeMeiBrodcastObj;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.controls.activity.CommonPopUpWebViewActivity;
import com.renmevo.yyhl.data.Mail;
import com.renmevo.yyhl.data.MailDb;
import com.renmevo.yyhl.data.RedDot;
import com.renmevo.yyhl.data.UserTraceData;
import com.renmevo.yyhl.websdk.WebActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.IllegalFormatException;
import java.util.Properties;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends TabActivity {

	private final int RQUEST_CODE_POPUP_PAGE_BACK_OPERATOR_TAB_ACTIVITY = 1 /* 一级容器页面通知回调码【遍列标示】 */;

	final public static int CLICKED_TAB_SUB_FLAG_BACK_FIST_PAGE = 5;
	final public static int SWITCH_TAB_SUB_FLAG_BACK_FIST_PAGE = 1;
	final public static int SWITCH_TAB_SUB_FLAG_OPEN_NEW_PAGE = 2;
	final public static int SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE = 100; /*
																		 * 刷新第一页
																		 */
	final public static int SWITCH_TAB_SUB_FLAG_NO_REFRESH_FIST_PAGE = 200;
	final public static int SWITCH_TAB_SUB_FLAG_NO_REFRESH_FIST_PAGE_WEBKIT = 201;
	final public static int SWITCH_TAB_SUB_FLAG_RED_DOT_REFRESH = 300; /*
																		 * 红点刷新一次页面
																		 */
	final public static int SWITCH_TAB_REFRESH_CURRENT_PAGE = 6; /* 刷新同一个Tab */

	final public static String LOCAL_SAVE_EMAIL_TIME = "localSavedTime";

	private float offset = 0; // 动画图片偏移量

	private float cursorW = 0;

	private float tabSubW = 0;

	private RelativeLayout yemeiMsgBox;

	private LinearLayout mlayout;

	private ScrollView sv;

	private YeMeiBroadcastReceiver yemeiBroadcastReceiver;

	float startCursorX = 0;

	float endCursorX = 0;

	private String hostUrl = "";

	private Intent receiveNotifyIntent;

	private boolean isSwitchTabFoucs = false;

	private int tabIndexFoucs = 0;

	private boolean isDoneGetLocation = false;

	private Handler handlerUpdateView = new Handler();

	/**
	 * The arrays are indexed by TAB_TAG_INDEX values, so both hold 5 entries.
	 */
	private boolean[] clickTabRefreshFistPageFlags = { true, true, true, true, true };

	private boolean[] tabSubIsTouchedFirst = new boolean[5];
	/**
	 * 红点处理
	 */
	final private Handler redDotHandler = new Handler();

	/**
	 * 亲友圈红点标志
	 */
	ImageView redDotImgView;

	/* 标签tag */
	final private static String[] TAB_SUB_TAGS = { "yuanfen", "searchLove", "msgBox", "space", "more", };

	final public static int TAB_TAG_INDEX_SEARCH_LOVE = 1;
	final private static int TAB_TAG_INDEX_YUANFEN = 0;
	final public static int TAB_TAG_INDEX_MSG_BOX = 2;
	final private static int TAB_TAG_INDEX_SPACE = 3;
	final private static int TAB_TAG_INDEX_MORE = 4;
	private static int TAB_SUB_TEXT_FOUCS_COLOR ;

	final private static int TAB_SUB_TEXT_COLOR = 0xFFB2B2B2; /* 默认颜色 */

	private TabHost homeTabHost; /* 容器 */

	private ImageView imgCursor; /* 标签动画图片对象 */

	private TabWidget tabWidget; /* 标签对象 */

	private TabOnClickListener tabOnClickListener;

	private static MainActivity instance;

	private SessionInfo sessionInfo = null;

	/**
	 * Each tab page registers its handler through setPushHandlerInstance. Entries stay null until
	 * then, and messages to a null entry are skipped.
	 */
	private Handler handlerPushArray[] = new Handler[5];

	private int appTrueRunningBackgroudFlag = 0;
	private final static int APP_RESET_TRUE_RUNNING_BACKGROUND_FLAG = 0;
	private final static int APP_NOT_TRUE_RUNNING_BACKGROUND_FLAG = 1;

	private Handler showSayHelloWindowsTimer = null;

	/**
	 * One minute between say-hello checks.
	 */
	private final int SHOW_SAY_HELLO_DELAY_MILLIS = 1 * 60 * 1000;

	private int dowanloadUserCount = 0;

	private boolean isMeizu = false;
	
	private int downloadWelcomImageCount = 0;
	
	private boolean isWait = false;

	private final static int welcomeImageTotalCount = 7;

	private HandlerSerializable handlerReceiveWebKit = new HandlerSerializable() {
		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			int tabIndex = msg.arg1;

			// arg1 is the tab index. A Boolean returns that tab to its first page, and a String
			// opens that URL in it.
			if (obj != null && obj instanceof Boolean) {
				boolean isRefersh = (Boolean) msg.obj;
				if (instance != null) {
					instance.switchTabSubFirstPage(tabIndex, isRefersh);
				}
			} else if (obj != null && obj instanceof String) {
				String url = (String) msg.obj;
				if (instance != null) {
					instance.switchTabSubNewPage(tabIndex, url);
				}
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * 打招呼后台自动检测
	 */
	private Runnable showSayHelloWindowsRun = new Runnable() {
		@Override
		public void run() {
			if (sessionInfo != null) {
				Welcome welcome = sessionInfo.getWelcome();
				if (welcome != null) {
					ArrayList<WelcomeItem> listWelcome = welcome.getListWelcome();
					if (listWelcome != null && listWelcome.size() > 0) {
						if (LogUtils.DEBUG) {
							LogUtils.e("后台一分钟检测是否打招呼");
						}

						showSayHello(welcome);

						// The maximum defaults to 20 when the server value is not a number.
						int sayHelloMaxCount = 20;
						try {
							sayHelloMaxCount = Integer.valueOf(welcome.getMaxSayHelloCount());
						} catch (NumberFormatException e) {
							if (LogUtils.DEBUG) {
								e.printStackTrace();
							}
						}
						int sayHelloCount = Tools.getSayHelloCount(getApplicationContext());

						// Rescheduling stops once the count reaches the maximum, or once onDestroy
						// has nulled the timer.
						if (showSayHelloWindowsTimer != null && sayHelloCount < sayHelloMaxCount) {
							showSayHelloWindowsTimer.postDelayed(showSayHelloWindowsRun, SHOW_SAY_HELLO_DELAY_MILLIS);
						} else {
							if (LogUtils.DEBUG) {
								LogUtils.e("打招呼够20个了");
							}
							UmsAgent.onBridge(getApplicationContext(), "sayHelloMaxCount");
						}

					}
				}
			}
		}
	};

	/**
	 * 页面通知事件
	 */
	private View.OnClickListener megItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = v.getId();
			YeMeiMessageInfo messageInfo = msgList.get(index);
			int type = messageInfo.type;
			int id = messageInfo.id;
			String url = messageInfo.url;

			Log.e("YeMei_Message", " type: " + type + " id: " + id + " url: " + url);

			if (url != null && url.length() > 0) {

				Intent intent = new Intent(MainActivity.this, CommonPopUpWebViewActivity.class);
				intent.putExtra("loadlocal", "0");
				intent.putExtra("url", url);
				// An absolute address gives the page its own host; a relative one is joined to the
				// session's host by the page.
				Uri uri = Uri.parse(url);
				if (uri.isAbsolute()) {
					intent.putExtra("hostUrl", uri.getScheme() + "://" + uri.getAuthority() + "/");
				}
				startActivity(intent);

			}

			if (id == 1000 || id == 2000) {
				Intent intent = new Intent(YeMeiBrodcastObj.YeMeiBrodcastIntentFilter);
				YeMeiBrodcastObj yemeiObj = new YeMeiBrodcastObj();

				if (id == 1000) {
					yemeiObj.action = 2;
				} else if (id == 2000) {
					yemeiObj.action = 1;
				}

				yemeiObj.totlaMsgNum = messageInfo.totlaMsgNum;
				yemeiObj.notifyMsgNum = messageInfo.notifyMsgNum;
				yemeiObj.personalMsgNum = messageInfo.personalMsgNum;

				intent.putExtra(YeMeiBrodcastObj.YeMeiBrodcastObjIntentName, yemeiObj);
				sendBroadcast(intent);
			}

		}
	};

	private void showSayHello(final Welcome welcome) {

		/* 判断当前用户打招呼数量是否小于20个 */
		int sayHelloCount = Tools.getSayHelloCount(getApplicationContext());
		/* 判断是否到打招呼时间了 */
		String lastSayHelloTime = Tools.getLastSayHelloTime(getApplicationContext());

		PopupSayHelloView showSayHelloView = (PopupSayHelloView) findViewById(R.id.popup_say_hello_view);

		int sayHelloMaxCount = 20;
		try {
			sayHelloMaxCount = Integer.valueOf(welcome.getMaxSayHelloCount());
		} catch (NumberFormatException e) {
			if (LogUtils.DEBUG) {
				e.printStackTrace();
			}
		}

		// The prompt needs all of these: count below the maximum, the interval since the last
		// greeting not yet matched, the popup not already shown, and a current tab other than the
		// message box.
		if (sayHelloCount < sayHelloMaxCount && welcome != null && !DateUtils.isTimeMatch(lastSayHelloTime, welcome.getMinute())
				&& showSayHelloView.getVisibility() != View.VISIBLE && homeTabHost != null && homeTabHost.getCurrentTab() != TAB_TAG_INDEX_MSG_BOX) {

			showSayHelloView.showSayHelloDialog(welcome.getListWelcome());
			showSayHelloView.setOnSayHelloListener(new PopupSayHelloView.IOnSayHelloListener() {
				@Override
				public void onClickSayHello(String userId) {
					new SendSayHelloTask().execute(userId);
					FileCacheUtils.saveWelcome(getApplicationContext(), welcome);
				}

				@Override
				public void onClickNotSayHello(String userId) {
					FileCacheUtils.saveWelcome(getApplicationContext(), welcome);
				}

			});

		}

	}

	public class SendSayHelloTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			String userId = (String) params[0];
			SayHelloMsgInfo sayHelloMsgInfo = null;
			RenmeVoApi server = new RenmeVoApiImpl();
			try {
				sayHelloMsgInfo = server.sendSayHello(userId);
				if (sayHelloMsgInfo != null) {
					if ("1".equals(sayHelloMsgInfo.getType())) {
						UmsAgent.onBridge(getApplicationContext(), "popupOnSayHelloOk", "sayHelloId:" + userId);
						return sayHelloMsgInfo;
					} else {
						UmsAgent.onBridge(getApplicationContext(), "popupSayHelloFailedInfo", sayHelloMsgInfo.getMsg() + " sayHelloId:" + userId);
						return sayHelloMsgInfo;
					}
				} else {
					UmsAgent.onBridge(getApplicationContext(), "popupNoNetWork");
				}
			} catch (WSError e1) {
				e1.printStackTrace();
				UmsAgent.onBridge(getApplicationContext(), "popupNoNetWork");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result instanceof SayHelloMsgInfo) {
				SayHelloMsgInfo info = (SayHelloMsgInfo) result;
				String type = info.getType();
				if ("1".equals(type)) {
					WebActivity.addSayHelloCount(getApplicationContext());
				}
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * 是否为魅族手机
		 */
		isMeizu = Tools.isMeizu(getApplicationContext());

		// isMeizu stays true only if collapsing the bar succeeded. Otherwise the normal untitled
		// window and tab widget are used.
		if (isMeizu) {
			isMeizu = SmartBarUtils.setActionBarViewCollapsable(this, true);
		}

		if (!isMeizu) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		setContentView(R.layout.main);

		TAB_SUB_TEXT_FOUCS_COLOR = getResources().getColor(R.color.theme_color_tab_text_foucs);

		// With isMeizu the tab widget is hidden and the options menu takes its place, see
		// onCreateOptionsMenu.
		if (isMeizu) {
			getTabWidget().setVisibility(View.GONE);
		}

		initCursorAnimationRes();

		yemeiMsgBox = (RelativeLayout) findViewById(R.id.mbx);

		yemeiBroadcastReceiver = new YeMeiBroadcastReceiver();
		IntentFilter filter = new IntentFilter(YeMeiBrodcastObj.YeMeiBrodcastIntentFilter);
		registerReceiver(yemeiBroadcastReceiver, filter);

		/* 刷新经纬度 */
		RenmeVoApplication.getInstance().doGetLonLatLocation();
		try {

			/* 停止通知服务，清理通知 */
			RenmeVoApplication.getInstance().stopBackGroundService();
			RenmeVoApplication.getInstance().getNotificationManager().cancelAll();

			/* 关闭后台弹出的对话框 */
			if (BGSNotifyPopupDialogActivity.getInstance() != null) {

				BGSNotifyPopupDialogActivity.getInstance().finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent intent = getIntent();
		sessionInfo = (SessionInfo) intent.getSerializableExtra("session");

		/* 解决 资源回收（例如由于内存不够）而重新打开的问题 */
		onRestoreInstanceState(savedInstanceState);

		if (sessionInfo != null) {
			tabIndexFoucs = sessionInfo.getPos();
		}

		if (intent.getStringExtra("arg") != null) {
			RenmeVoApplication.getInstance().setArg(intent.getStringExtra("arg").trim());
		}

		if (sessionInfo != null && sessionInfo.getHostUrl() != null) {
			hostUrl = sessionInfo.getHostUrl();
		}

		// Only the first MainActivity builds the tabs and becomes the shared instance. Later
		// launches hand their notification to that instance and finish.
		if (instance == null) {
			instance = this;
			if (intent.getStringExtra("notifyBgIntent") != null) {
				receiveNotifyIntent = intent;
			}

			tabOnClickListener = new TabOnClickListener();

			resetAppNotTrueRunningBackgroundFlag();

			/* 忽略session异常，跳登录页面 */
			if (sessionInfo == null) {

				Intent intentOpenLogin = new Intent();
				intentOpenLogin.setClass(this, LoginActivity.class);
				startActivity(intentOpenLogin);
				finish();
				return;
			}

			instance.homeTabHost = getTabHost();
			instance.tabWidget = homeTabHost.getTabWidget();

			Intent currentIntent = null;

			String url = null;
			String loadlocal = null;

			// If the tab info lookup throws, url and loadlocal keep the previous tab's values, or
			// null for the first tab.
			TabInfo tabinfo;
			try {
				tabinfo = instance.sessionInfo.getTabInfoArray().get(TAB_TAG_INDEX_YUANFEN);
				url = tabinfo.url;
				loadlocal = tabinfo.loadlocal;
			} catch (Exception e1) {
				Log.e("onCreate() exception:", e1.getMessage());
			}
			currentIntent = new Intent(this, YuanFenActivity.class);
			currentIntent.putExtra("loadlocal", loadlocal);
			currentIntent.putExtra("url", url);
			currentIntent.putExtra("hostUrl", hostUrl);
			currentIntent.putExtra("tabIndex", String.valueOf(TAB_TAG_INDEX_YUANFEN));
			currentIntent.putExtra("handler", handlerReceiveWebKit);

			instance.tabSpecYuanfen = homeTabHost.newTabSpec(TAB_SUB_TAGS[TAB_TAG_INDEX_YUANFEN]);

			View yuanfenTabView = View.inflate(this, R.layout.tabicon_yuanfen, null);
			instance.tabSpecYuanfen.setIndicator(yuanfenTabView);

			instance.tabSpecYuanfen.setContent(currentIntent);
			instance.homeTabHost.addTab(instance.tabSpecYuanfen);
			// The indicator just added is the last child of the widget. TabOnClickListener matches
			// clicks against these views by identity.
			yuanfen = tabWidget.getChildAt(tabWidget.getChildCount() - 1);

			try {
				tabinfo = instance.sessionInfo.getTabInfoArray().get(TAB_TAG_INDEX_SEARCH_LOVE);
				url = tabinfo.url;
				loadlocal = tabinfo.loadlocal;
			} catch (Exception e1) {
				Log.e("onCreate() exception:", e1.getMessage());
			}
			currentIntent = new Intent(this, SearchLoveActivity.class);
			currentIntent.putExtra("loadlocal", loadlocal);
			currentIntent.putExtra("url", url);
			currentIntent.putExtra("hostUrl", hostUrl);
			currentIntent.putExtra("tabIndex", String.valueOf(TAB_TAG_INDEX_SEARCH_LOVE));
			currentIntent.putExtra("handler", handlerReceiveWebKit);

			instance.tabSpecSearchLove = instance.homeTabHost.newTabSpec(TAB_SUB_TAGS[TAB_TAG_INDEX_SEARCH_LOVE]);

			View searchLoveTabView = View.inflate(this, R.layout.tabicon_search_love, null);
			instance.tabSpecSearchLove.setIndicator(searchLoveTabView);

			instance.tabSpecSearchLove.setContent(currentIntent);
			instance.homeTabHost.addTab(instance.tabSpecSearchLove);
			searchLove = tabWidget.getChildAt(tabWidget.getChildCount() - 1);

			try {
				tabinfo = instance.sessionInfo.getTabInfoArray().get(TAB_TAG_INDEX_MSG_BOX);
				url = tabinfo.url;
				loadlocal = tabinfo.loadlocal;
			} catch (Exception e1) {
				Log.e("onCreate() exception:", e1.getMessage());
			}
			currentIntent = new Intent(this, MessageBoxActivity.class);
			currentIntent.putExtra("loadlocal", loadlocal);
			currentIntent.putExtra("url", url);
			currentIntent.putExtra("hostUrl", hostUrl);
			currentIntent.putExtra("tabIndex", String.valueOf(TAB_TAG_INDEX_MSG_BOX));
			currentIntent.putExtra("handler", handlerReceiveWebKit);

			instance.tabSpecMsgBox = instance.homeTabHost.newTabSpec(TAB_SUB_TAGS[TAB_TAG_INDEX_MSG_BOX]);

			View msgBoxTabView = View.inflate(this, R.layout.tabicon_msg_box, null);
			instance.tabSpecMsgBox.setIndicator(msgBoxTabView);

			instance.tabSpecMsgBox.setContent(currentIntent);
			instance.homeTabHost.addTab(tabSpecMsgBox);
			msgBox = tabWidget.getChildAt(tabWidget.getChildCount() - 1);

			try {
				tabinfo = instance.sessionInfo.getTabInfoArray().get(TAB_TAG_INDEX_SPACE);
				url = tabinfo.url;
				loadlocal = tabinfo.loadlocal;
			} catch (Exception e1) {
				Log.e("onCreate() exception:", e1.getMessage());
			}
			currentIntent = new Intent(this, SpaceActivity.class);
			currentIntent.putExtra("loadlocal", loadlocal);
			currentIntent.putExtra("url", url);
			currentIntent.putExtra("hostUrl", hostUrl);
			currentIntent.putExtra("tabIndex", String.valueOf(TAB_TAG_INDEX_SPACE));
			currentIntent.putExtra("handler", handlerReceiveWebKit);

			instance.tabSpecSpace = instance.homeTabHost.newTabSpec(TAB_SUB_TAGS[TAB_TAG_INDEX_SPACE]);

			View spaceTabView = View.inflate(this, R.layout.tabicon_space, null);
			instance.tabSpecSpace.setIndicator(spaceTabView);

			instance.tabSpecSpace.setContent(currentIntent);
			instance.homeTabHost.addTab(instance.tabSpecSpace);
			space = tabWidget.getChildAt(tabWidget.getChildCount() - 1);

			try {
				tabinfo = instance.sessionInfo.getTabInfoArray().get(TAB_TAG_INDEX_MORE);
				url = tabinfo.url;
				loadlocal = tabinfo.loadlocal;
			} catch (Exception e) {
				Log.e("onCreate() exception:", e.getMessage());
			}
			currentIntent = new Intent(this, MoreActivity.class);
			currentIntent.putExtra("loadlocal", loadlocal);
			currentIntent.putExtra("url", url);
			currentIntent.putExtra("hostUrl", hostUrl);
			currentIntent.putExtra("tabIndex", String.valueOf(TAB_TAG_INDEX_MORE));
			currentIntent.putExtra("handler", handlerReceiveWebKit);

			instance.tabSpecMore = instance.homeTabHost.newTabSpec(TAB_SUB_TAGS[TAB_TAG_INDEX_MORE]);

			View moreTabView = View.inflate(this, R.layout.tabicon_more, null);
			instance.tabSpecMore.setIndicator(moreTabView);

			instance.tabSpecMore.setContent(currentIntent);
			instance.homeTabHost.addTab(tabSpecMore);
			more = tabWidget.getChildAt(tabWidget.getChildCount() - 1);

			// This finds the badge by index, so the tabs must be added in TAB_TAG_INDEX order.
			instance.msgCount = (TextView) tabWidget.getChildAt(TAB_TAG_INDEX_MSG_BOX).findViewById(R.id.msgCount);
			/* 初始化隐藏标签加载数字 */
			instance.msgCount.setVisibility(View.GONE);

			setTabSubOnListener();
			instance.homeTabHost.setOnTabChangedListener(new TabActivityListener());

			homeTabHost.setCurrentTab(tabIndexFoucs);
			onCursorAnimationStart(tabIndexFoucs);

			/**
			 * 每次进入亲友圈检测文件个数
			 */
			VoiceRecordFileOperator.getInstance().doCheckFloderFiles();

		} else {
			// The flag stops the running instance's onUserLeaveHint from starting the background
			// service until its next onResume resets it.
			instance.setAppNotTrueRunningBackgroundFlag();
			finish();
			Serializable serializable = intent.getSerializableExtra("intentObject");
			if (serializable != null && (serializable instanceof MessageInfo)) {
				instance.homeTabHost.setCurrentTab(TAB_TAG_INDEX_MSG_BOX);
				instance.setCurrentFoucsTabspc(TAB_TAG_INDEX_MSG_BOX);
				instance.onCursorAnimationStart(TAB_TAG_INDEX_MSG_BOX);
				instance.msgCount.setVisibility(View.GONE);

				if (instance.handlerPushArray[TAB_TAG_INDEX_MSG_BOX] != null) {
					Message message = new Message();
					message.arg1 = SWITCH_TAB_SUB_FLAG_BACK_FIST_PAGE;
					message.arg2 = SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE;
					instance.handlerPushArray[TAB_TAG_INDEX_MSG_BOX].sendMessage(message);
				}
			}
		}

		UserTraceData.writeData(this);

		LoadConfig.clear(this);

		String loginTime = Tools.getLoginTime(getApplicationContext());
		String userId = "";
		if (sessionInfo != null) {
			userId = sessionInfo.getUserId();
		}
		/**
		 * 记录当前用户之前ID
		 */
		String onAccountChangeUserId = Tools.getLastUserId(getApplicationContext());

		// Per-day state is reset on the first start of a new day or when a different user logs in.
		// The reset covers the welcome and intercept caches, the say-hello count and time, the
		// exit count and the welcome page flag.
		if (!DateUtils.isToday(loginTime) || !userId.equals(onAccountChangeUserId)) {
			FileCacheUtils.clearWelcome(getApplicationContext());
			FileCacheUtils.clearIntercept(getApplicationContext());
			Tools.setShowInterceptPage(getApplicationContext(), true);
			Tools.setLoginTime(getApplicationContext(), DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
			Tools.setSayHelloCount(getApplicationContext(), 0);
			Tools.setLastSayHelloTime(getApplicationContext(), "");
			Tools.setShowWelcomePage(getApplicationContext(), true);
			Tools.setLastUserId(getApplicationContext(), userId);
			Tools.setTodayExitCount(getApplicationContext(), 0);

			UmsAgent.onBridge(getApplicationContext(), "addNoWelcoemLog");
			if (sessionInfo == null) {
				UmsAgent.onBridge(getApplicationContext(), "noSessionInfo");
			} else if (sessionInfo.getWelcome() == null) {
				UmsAgent.onBridge(getApplicationContext(), "noWelcome");
			} else if (sessionInfo.getWelcome().getListWelcome() == null || sessionInfo.getWelcome().getListWelcome().size() < 1) {
				UmsAgent.onBridge(getApplicationContext(), "noListWelcome");
			}
		}

		if (Tools.isShowWelcomePage(getApplicationContext())) {
			startWelcomePage(sessionInfo);
		} else {
			// With no welcome in the session, the cached one fills both this session and the
			// application's session.
			if (sessionInfo != null) {
				Welcome welcome = sessionInfo.getWelcome();
				if (welcome != null) {
					FileCacheUtils.saveWelcome(getApplicationContext(), welcome);
				} else {
					/* 取出 本地缓存 welcome json */
					welcome = FileCacheUtils.getWelcome(getApplicationContext());
					if (LogUtils.DEBUG) {
						LogUtils.e("本地缓存welcome数据：" + welcome);
					}
					sessionInfo.setWelcome(welcome);
					try {
						/* 重置 sessionInfo */
						RenmeVoApplication.getInstance().getSessionInfo().setWelcome(welcome);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		Intercept intercept = null;
		if (sessionInfo != null) {
			intercept = sessionInfo.getIntercept();
			if (intercept != null) {
				FileCacheUtils.saveIntercept(getApplicationContext(), intercept);
			} else {
				intercept = FileCacheUtils.getIntercept(getApplicationContext());
				sessionInfo.setIntercept(intercept);

				try {
					RenmeVoApplication.getInstance().getSessionInfo().setIntercept(intercept);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		downloadInterceptData(intercept);

		if (sessionInfo != null) {
			Welcome welcome = sessionInfo.getWelcome();
			if (welcome != null) {
				ArrayList<WelcomeItem> listWelcomes = welcome.getListWelcome();
				// The one-minute say-hello check is started at most once, and only when there are
				// welcome items to greet.
				if (showSayHelloWindowsTimer == null) {
					if (listWelcomes != null && listWelcomes.size() > 0) {
						showSayHelloWindowsTimer = new Handler();
						showSayHelloWindowsTimer.postDelayed(showSayHelloWindowsRun, SHOW_SAY_HELLO_DELAY_MILLIS);
					}
				}
			}
		}

		// A later launch that finished above leaves the shared listener to the running instance.
		if (instance != this) {
			return;
		}
		Tools.setOnLookAgainListener(new Tools.ILookAgainListener() {

			@Override
			public void onClick() {
				if (sessionInfo != null) {
					Intercept intercept = sessionInfo.getIntercept();
					if (intercept != null) {
						ArrayList<User> listUser = intercept.getListUser();
						if (listUser != null) {
							dowanloadUserCount = 0;
							int size = listUser.size();
							ImageFileCache imageFileCache = ImageFileCache.getInstance(getApplicationContext());
							for (int i = 0; i < size; i++) {
								User user = listUser.get(i);
								if (user != null) {
									String url = user.getIcon();

									if (LogUtils.DEBUG) {
										LogUtils.e("id ==========setOnLookAgainListener========== " + user.getId());
										LogUtils.e("icon ===========setOnLookAgainListener========= " + url);
										LogUtils.e("isSaveImage ======setOnLookAgainListener============== " + (imageFileCache.isSaveImage(url)));
										LogUtils.e("isDownloadOk =====setOnLookAgainListener=============== " + (user.isDownloadOk()));
										LogUtils.e("dowanloadUserCount =====setOnLookAgainListener=============== " + (dowanloadUserCount));
									}

									// Users whose image is already loaded or cached are only
									// counted. The rest are downloaded in the background, and the
									// page opens without waiting for them.
									if (!(user.isDownloadOk() || imageFileCache.isSaveImage(url))) {
										imageFileCache.saveImageToCache(url, user, new AjaxCallBack<File>() {

											@Override
											public void onSuccess(File targetFile, byte[] b) {
												if (LogUtils.DEBUG) {
													if (targetFile != null) {
														if (targetFile.exists()) {
															LogUtils.e("downloadInterceptData getAbsolutePath=" + targetFile.getAbsolutePath());
														} else {
															LogUtils.e("downloadInterceptData 下载失败");
														}
													} else {
														LogUtils.e("downloadInterceptData 下载失败");
													}
												}

											}

											@Override
											public void onFailure(Throwable t, int errorNo, String strMsg) {
												UmsAgent.onBridge(getApplicationContext(), "writeFailedError");

											}

										});
									} else {
										dowanloadUserCount++;
									}
								}
							}
							if (LogUtils.DEBUG) {
								LogUtils.e(dowanloadUserCount + " dowanloadUserCount =====setOnLookAgainListener=========size====== " + size);
							}
							// After opening, the intercept page is turned off and its cache
							// cleared, so it is shown only once per day reset.
							popupPage(intercept.getUrl(), 0, 0);
							UmsAgent.onCBtn(getApplicationContext(), "lookAgain");
							Tools.setShowInterceptPage(getApplicationContext(), false);
							FileCacheUtils.clearIntercept(getApplicationContext());
						}
					}
				}
			}

		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putSerializable("sessionInfo", sessionInfo);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		if (state != null) {
			Serializable object = state.getSerializable("sessionInfo");
			if (object instanceof SessionInfo) {
				sessionInfo = (SessionInfo) object;
				RenmeVoApplication.getInstance().saveSessionInfo(sessionInfo);
			}
		}
	}

	private void downloadInterceptData(Intercept intercept) {
		// Intercept images are fetched only after at least one exit today, and only while the
		// intercept page is still enabled.
		if (intercept != null && Tools.getTodayExitCount(getApplicationContext()) > 0) {
			if (intercept != null && Tools.isShowInterceptPage(getApplicationContext())) {
				ArrayList<User> listUser = intercept.getListUser();
				if (listUser != null) {
					if (LogUtils.DEBUG) {
						LogUtils.e(" =========downloadInterceptData开始下载退出拦截页数据=========== ");
					}

					int size = listUser.size();

					ImageFileCache imageFileCache = ImageFileCache.getInstance(getApplicationContext());
					for (int i = 0; i < size; i++) {
						User user = listUser.get(i);
						if (user != null) {
							String url = user.getIcon();

							if (LogUtils.DEBUG) {
								LogUtils.e("id ==================== " + user.getId());
								LogUtils.e("icon ==================== " + url);
								LogUtils.e("isSaveImage ==================== " + (imageFileCache.isSaveImage(url)));
							}

							if (!imageFileCache.isSaveImage(url)) {
								imageFileCache.saveImageToCache(url, user, new AjaxCallBack<File>() {

									@Override
									public void onSuccess(File targetFile, byte[] b) {
										if (LogUtils.DEBUG) {
											if (targetFile != null) {
												if (targetFile.exists()) {
													LogUtils.e("downloadInterceptData getAbsolutePath=" + targetFile.getAbsolutePath());
												} else {
													LogUtils.e("downloadInterceptData 下载失败");
												}
											} else {
												LogUtils.e("downloadInterceptData 下载失败");
											}
										}

									}

									@Override
									public void onFailure(Throwable t, int errorNo, String strMsg) {
										UmsAgent.onBridge(getApplicationContext(), "writeFailedError");

									}

								});
							}
						}
					}
				}
			}
		}
	}

	public void startWelcomePage(SessionInfo sessionInfo) {
		if (sessionInfo != null) {
			Welcome welcome = sessionInfo.getWelcome();
			if (welcome == null) {
				/* 取出 本地缓存 welcome json */
				welcome = FileCacheUtils.getWelcome(getApplicationContext());

				if (welcome == null) {
					return;
				}

				if (LogUtils.DEBUG) {
					LogUtils.e("startWelcomePage 本地缓存welcome数据：" + welcome);
				}
				sessionInfo.setWelcome(welcome);
				try {
					/* 重置 sessionInfo */
					RenmeVoApplication.getInstance().getSessionInfo().setWelcome(welcome);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			FileCacheUtils.saveWelcome(getApplicationContext(), welcome);

			/* 下载欢迎页图片，每张完成后检测是否弹出 */
			ArrayList<WelcomeItem> listWelcome = welcome.getListWelcome();
			for (int i = 0; listWelcome != null && i < listWelcome.size(); i++) {
				ImageFileCache.getInstance(getApplicationContext()).saveImageToCache(listWelcome.get(i).getIcon(), listWelcome.get(i), new AjaxCallBack<File>() {

					@Override
					public void onSuccess(File targetFile, byte[] b) {
						showPopupWelcom();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						showPopupWelcom();
					}
				});
			}
		}
	}

	/**
	 * 启动概率弹层
	 */
	private void showPopupWelcom() {
		
		downloadWelcomImageCount ++;
		
		if (LogUtils.DEBUG) {
			LogUtils.e("downloadWelcomImageCount =======listWelcome============= " + downloadWelcomImageCount);
			LogUtils.e("getCurrentTab =======listWelcome============= " + homeTabHost.getCurrentTab());
		}
		
		// The welcome popup opens on exactly the seventh call. If the message box is current,
		// isWait defers it to the next tab click.
		if(downloadWelcomImageCount == welcomeImageTotalCount && homeTabHost != null){
			
			Welcome welcome = sessionInfo.getWelcome();
			/**
			 * 不为亲友圈才弹出
			 */
			if(homeTabHost.getCurrentTab() != TAB_TAG_INDEX_MSG_BOX && welcome != null){
				popupPage(welcome.getWelcomeUrl(), 0, 0, false);
				Tools.setShowWelcomePage(getApplicationContext(), false);
			}else{
				isWait = true;
			}

		}
	}

	/**
	 * 处理后台弹出的notify对话框、悬浮对话框
	 * 
	 * @param intent
	 */
	private void popupBgNotify(Intent intent) {
		if (intent != null) {
			String className = intent.getStringExtra("classname");
			String type = intent.getStringExtra("type");
			String urlTarge = intent.getStringExtra("notifyUrl");

			Intent intentGo = null;
			if (className != null) {
				try {
					if (className.equals(MainActivity.class.getName().trim())) {
						if (type != null) {
							if (type.equals("1")) {

								// A missing or non-numeric "pos" opens the URL in tab 0.
								String posStr = intent.getStringExtra("pos");
								int pos = 0;
								try {
									pos = Integer.valueOf(posStr);
								} catch (NumberFormatException e) {
								}

								switchTabSubNewPage(pos, urlTarge);

							} else if (type.equals("2") || type.equals("3")) {
								onCursorAnimationStart(TAB_TAG_INDEX_MSG_BOX);
								instance.homeTabHost.setCurrentTab(TAB_TAG_INDEX_MSG_BOX);
								setCurrentFoucsTabspc(TAB_TAG_INDEX_MSG_BOX);
							}
						}
					} else if (className.equals(BGSNofifyDialogServiceActivity.class.getName().trim())) {
						intentGo = new Intent(this, BGSNofifyDialogServiceActivity.class);
					}

					if (intentGo != null) {
						intentGo.putExtra("url", urlTarge);
						intentGo.putExtra("hostUrl", hostUrl);
						intentGo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intentGo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intentGo.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						intentGo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						startActivity(intentGo);
					}
				} catch (Exception e) {
					Log.e("", e.getMessage());
				}
			}
		}

	}

	/**
	 * 初始化标签光标动画位置
	 */
	private void initCursorAnimationRes() {

		try {
			imgCursor = (ImageView) findViewById(R.id.cursor);
			
			if(isMeizu){
				imgCursor.setVisibility(View.GONE);
			}
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);// 获得分辨率
			int screenW = dm.widthPixels;// 获取分辨率宽度
			// Integer division before the float assignment.
			tabSubW = screenW / TAB_SUB_TAGS.length;// 默认5个tag
			Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.tabfoucs);
			cursorW = img.getWidth();// 获取图片宽度
			// The cursor image is centred in one tab cell.
			offset = (tabSubW - cursorW) / 2;
			startCursorX = offset;
			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0);
			imgCursor.setImageMatrix(matrix);// 设置动画初始位置
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		try {

			// The saved tab is reapplied only on the first onStart.
			if (instance == this) {
				if (!instance.isSwitchTabFoucs) {
					isSwitchTabFoucs = true;
					onCursorAnimationStart(tabIndexFoucs);
					homeTabHost.setCurrentTab(tabIndexFoucs);
					setCurrentFoucsTabspc(tabIndexFoucs);
				}
			}

			if (this == instance) {
				// The notification intent kept in onCreate is handled once and then dropped.
				popupBgNotify(receiveNotifyIntent);
				receiveNotifyIntent = null;
			}

			if (this == instance) {
				if (!this.isDoneGetLocation) {
					this.isDoneGetLocation = true;
					RenmeVoApplication.getInstance().doGetLonLatLocation();
				}
			}

		} catch (Exception e) {
			try {
				Log.e(this.getLocalClassName() + " onStart() exception", e.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

	}

	public static void destroyInstance() {
		instance.finish();
	}

	public static MainActivity getInstance() {
		return instance;
	}

	public void setPushHandlerInstance(int index, Handler handler) {
		handlerPushArray[index] = handler;
	}

	public void setReceiveWekitHandler(Handler handler) {
	}

	public SessionInfo getSessionInfo() {
		return sessionInfo;
	}

	private void setTabSubOnListener() {
		for (int i = 0; i < this.tabWidget.getChildCount(); i++) {
			View view = this.tabWidget.getChildAt(i);
			view.setOnClickListener(tabOnClickListener);
		}
	}

	private void setCurrentFoucsTabspc(int index) {
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			if (i == index) {
				setTabSubIconFoucs(i);
			} else {
				setTabSubIcon(i);
			}
		}
	}

	/**
	 * 设置标签未聚焦样式
	 * 
	 * @param i
	 */
	private void setTabSubIcon(int i) {
		View view = tabWidget.getChildAt(i);
		// A null background clears the focus background set by setTabSubIconFoucs.
		view.setBackgroundDrawable(null);// 设置标签未聚焦背景样式
		TextView tabSubText = (TextView) view.findViewById(R.id.tabSubText);
		tabSubText.setTextColor(TAB_SUB_TEXT_COLOR);
		ImageView tabSubIcon = (ImageView) view.findViewById(R.id.tabSubIcon);
		switch (i) {
		case TAB_TAG_INDEX_YUANFEN:
			tabSubIcon.setImageResource(R.drawable.yuanfen);
			break;
		case TAB_TAG_INDEX_SEARCH_LOVE:
			tabSubIcon.setImageResource(R.drawable.search_love);
			break;
		case TAB_TAG_INDEX_MSG_BOX:
			tabSubIcon.setImageResource(R.drawable.msg_box);
			break;
		case TAB_TAG_INDEX_SPACE:
			tabSubIcon.setImageResource(R.drawable.space);
			break;
		case TAB_TAG_INDEX_MORE:
			tabSubIcon.setImageResource(R.drawable.more);
			break;
		default:
			break;
		}

	}

	/**
	 * 设置标签聚焦样式
	 * 
	 * @param i
	 */
	private void setTabSubIconFoucs(int i) {
		View view = tabWidget.getChildAt(i);
		view.setBackgroundResource(R.drawable.tabfoucs0);
		TextView tabSubText = (TextView) view.findViewById(R.id.tabSubText);
		tabSubText.setTextColor(TAB_SUB_TEXT_FOUCS_COLOR);
		ImageView tabSubIcon = (ImageView) view.findViewById(R.id.tabSubIcon);
		switch (i) {
		case TAB_TAG_INDEX_YUANFEN:
			tabSubIcon.setImageResource(R.drawable.yuanfen_foucs);
			break;
		case TAB_TAG_INDEX_SEARCH_LOVE:
			tabSubIcon.setImageResource(R.drawable.search_love_foucs);
			break;
		case TAB_TAG_INDEX_MSG_BOX:
			tabSubIcon.setImageResource(R.drawable.msg_box_foucs);
			break;
		case TAB_TAG_INDEX_SPACE:
			tabSubIcon.setImageResource(R.drawable.space_foucs);
			break;
		case TAB_TAG_INDEX_MORE:
			tabSubIcon.setImageResource(R.drawable.more_foucs);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		UmsAgent.onLeave(this);
		try {
			super.overridePendingTransition(R.anim.in_from_right, 0); /* 退出动画 */
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		UmsAgent.onCome(this, MainActivity.class.getName());

		if (instance == this) {
			instance.resetAppNotTrueRunningBackgroundFlag();
		}

	}

	/**
	 * 销毁属性
	 */
	public void destroyPreporty() {
		if (RenmeVoApplication.getInstance().getNotificationManager() != null) {
			RenmeVoApplication.getInstance().getNotificationManager().cancelAll();
		}
	}

	/**
	 * 销毁时释放内存
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the shared instance closes the database and clears shared caches. Every instance
		// registered a receiver in onCreate, so every instance unregisters it below.
		if (instance == this) {
			LocalDataOperator.getInstance().closeDB();
			TempCacheOperator.getInstance().clearAllData();
			destroyPreporty();
			instance = null;

		}

		if (showSayHelloWindowsTimer != null) {
			if (showSayHelloWindowsRun != null) {
				showSayHelloWindowsTimer.removeCallbacks(showSayHelloWindowsRun);
				// The runnable is nulled so a run that is already in progress cannot reschedule
				// itself.
				showSayHelloWindowsRun = null;
			}
			showSayHelloWindowsTimer = null;
		}

		if (yemeiBroadcastReceiver != null) {
			unregisterReceiver(yemeiBroadcastReceiver);
		}

		if (msgHandler != null) {
			msgHandler.removeCallbacksAndMessages(null);
		}

		if (redDotHandler != null) {
			redDotHandler.removeCallbacksAndMessages(null);
		}

	}

	/* 收到返回消息码后的页面操作 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RQUEST_CODE_POPUP_PAGE_BACK_OPERATOR_TAB_ACTIVITY:
				if (data != null) {
					// A missing or out-of-range mainTabIndex leaves the current tab as it is, and
					// any refresh is sent to the current tab.
					int tabIndex = data.getIntExtra("mainTabIndex", -1);
					if (tabIndex >= 0 && tabIndex < getTabWidget().getChildCount()) {
						if (tabIndex != homeTabHost.getCurrentTab()) {
							onCursorAnimationStart(tabIndex);
							homeTabHost.setCurrentTab(tabIndex);
							setCurrentFoucsTabspc(tabIndex);
						}

					} else {
						tabIndex = homeTabHost.getCurrentTab();
					}
					if (data.getIntExtra("refresh", 0) == 1) {
						Message message = new Message();
						message.arg1 = SWITCH_TAB_REFRESH_CURRENT_PAGE;
						if (handlerPushArray[tabIndex] != null) {
							handlerPushArray[tabIndex].sendMessage(message);
						}
					}

				}
				break;

			default:
				break;
			}

		}

	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		if (instance == this) {

			// The background service starts only while the flag is in its reset state, which
			// onResume restores.
			if (instance.appTrueRunningBackgroudFlag == APP_RESET_TRUE_RUNNING_BACKGROUND_FLAG) {
				RenmeVoApplication.getInstance().startBackGroundService();
				Log.e("error", " onUserLeaveHint() 运行到后台");
			}

		}

	}

	private class TabActivityListener implements TabHost.OnTabChangeListener {
		// 标签切换时的动作
		@Override
		public void onTabChanged(String tabId) {

			// Only VISIBLE and INVISIBLE are swapped, so a box that was closed (GONE) stays closed
			// across tab changes.
			if (yemeiMsgBox != null) {
				if (tabId == TAB_SUB_TAGS[TAB_TAG_INDEX_MSG_BOX] && yemeiMsgBox.getVisibility() == View.VISIBLE) {
					yemeiMsgBox.setVisibility(View.INVISIBLE);
				} else if (tabId != TAB_SUB_TAGS[TAB_TAG_INDEX_MSG_BOX] && yemeiMsgBox.getVisibility() == View.INVISIBLE) {
					yemeiMsgBox.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 执行跳转到其他页面
	 * 
	 * @param pos
	 *            要转向的Tab，从0开始
	 * @param url
	 */
	public void switchTabSubNewPage(final int pos, final String url) {
		try {
			homeTabHost.setCurrentTab(pos);
			setCurrentFoucsTabspc(pos);
			onCursorAnimationStart(pos);

			new Thread() {
				@Override
				public void run() {
					try {
						// The wait runs off the main thread and gives the target tab time to
						// register its handler in handlerPushArray. If none is registered after
						// 1.5 s, the URL is dropped.
						Thread.sleep(1500); // 等待1.5秒，等Tab切换的动作完成，确保能够接收到数据
						if (handlerPushArray[pos] != null) {
							Message message = new Message();
							message.arg1 = SWITCH_TAB_SUB_FLAG_OPEN_NEW_PAGE;
							message.obj = url;
							handlerPushArray[pos].sendMessage(message);
						}
						Log.e(getClass().getName(), "Thread.sleep(1000);");
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param pos
	 * @param isRefersh
	 *            是否刷新第一页
	 */
	public void switchTabSubFirstPage(int pos, boolean isRefersh) {
		try {

			homeTabHost.setCurrentTab(pos);
			setCurrentFoucsTabspc(pos);
			onCursorAnimationStart(pos);
			if (handlerPushArray[pos] != null) {
				Message message = new Message();
				message.arg1 = SWITCH_TAB_SUB_FLAG_BACK_FIST_PAGE;
				if (isRefersh) {
					message.arg2 = SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE;
				} else {
					message.arg2 = SWITCH_TAB_SUB_FLAG_NO_REFRESH_FIST_PAGE;
				}
				handlerPushArray[pos].sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resetAppNotTrueRunningBackgroundFlag() {

		appTrueRunningBackgroudFlag = APP_RESET_TRUE_RUNNING_BACKGROUND_FLAG;
	}

	public void setAppNotTrueRunningBackgroundFlag() {
		appTrueRunningBackgroudFlag = APP_NOT_TRUE_RUNNING_BACKGROUND_FLAG;
	}

	public void setMsgTextViewNum(final int newMessage) {
		handlerUpdateView.post(new Runnable() {
			@Override
			public void run() {
				// The badge is left unchanged while the message box tab is current.
				if (homeTabHost.getCurrentTab() != TAB_TAG_INDEX_MSG_BOX) {

					if (newMessage == 0) {
						instance.msgCount.setVisibility(View.GONE);
					} else {
						// The count is shown as 0 = hidden, 1–9 = number, 10–99 = number on the
						// large background, and 100 or more = "99+".
						if (newMessage < 10) {
							instance.msgCount.setText(String.valueOf(newMessage));
							instance.msgCount.setBackgroundResource(R.drawable.msg_bg_new);
						} else {
							if (newMessage < 100) {
								instance.msgCount.setText(String.valueOf(newMessage));
							} else {
								instance.msgCount.setText("99+");
							}
							instance.msgCount.setBackgroundResource(R.drawable.msg_bg_new_large);
						}
						instance.msgCount.setVisibility(View.VISIBLE);
					}

				}
			}
		});

	}

	private void onCursorAnimationStart(int index) {

		try {
			if (tabWidget != null) {
				Log.i("i", " tabWidget.w=" + tabWidget.getWidth() + " tabWidget.paddingLeft=" + tabWidget.getPaddingLeft() + " tabWidget.paddingRight=" + tabWidget.getPaddingRight());
			}

			// The cursor target is the start of the tab cell plus the centring offset. Storing it
			// as the next start lets the next animation run from here.
			endCursorX = offset + tabSubW * index;
			Animation animation = new TranslateAnimation(startCursorX, endCursorX, 0, 0);
			// Fill-after keeps the cursor at the end position, because the image matrix itself is
			// only set once at start-up.
			animation.setFillAfter(true);
			animation.setDuration(200);
			imgCursor.startAnimation(animation);
			startCursorX = endCursorX;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 首次点击标签只做标记，再次点击通知子页面回到第一页
	 * 
	 * @param index
	 */
	private void backToFirst(int index) {
		// The first click on a tab only marks it as touched and hides the badge. From the second
		// click on, the tab's handler is asked to go back to its first page.
		if (!instance.tabSubIsTouchedFirst[index]) {
			instance.tabSubIsTouchedFirst[index] = true;
			if (instance.msgCount.getVisibility() == View.VISIBLE) {
				instance.msgCount.setVisibility(View.GONE);
			}
		} else if (instance.handlerPushArray[index] != null) {
			Message message = new Message();
			message.arg1 = CLICKED_TAB_SUB_FLAG_BACK_FIST_PAGE;
			if (index == TAB_TAG_INDEX_MSG_BOX && instance.msgCount.getVisibility() == View.VISIBLE) {
				instance.msgCount.setVisibility(View.GONE);
			}
			// With the flag set, the message box asks for a refresh (100) and other tabs send 201.
			// With the flag cleared, arg2 stays 0.
			if (clickTabRefreshFistPageFlags[index]) {
				if (index == TAB_TAG_INDEX_MSG_BOX) {
					message.arg2 = SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE;
				} else {
					message.arg2 = SWITCH_TAB_SUB_FLAG_NO_REFRESH_FIST_PAGE_WEBKIT;
				}
			}
			instance.handlerPushArray[index].sendMessage(message);
		}
	}

	class TabOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (LogUtils.DEBUG) {
				LogUtils.i(" MainActivity onClick()" + v.getClass().toString());
			}

			int index = 0;

			if (v == yuanfen) {
				index = TAB_TAG_INDEX_YUANFEN;
			} else if (v == searchLove) {
				index = TAB_TAG_INDEX_SEARCH_LOVE;
			} else if (v == msgBox) {
				index = TAB_TAG_INDEX_MSG_BOX;
			} else if (v == space) {

				index = TAB_TAG_INDEX_SPACE;

				// The hide is posted, so the visibility check below still sees the dot as shown
				// during this same click. That is what triggers the one red-dot refresh.
				redDotHandler.post(new Runnable() {

					@Override
					public void run() {
						// 如果显示就隐藏
						if (redDotImgView != null) {
							redDotImgView.setVisibility(View.GONE);
						}

					}
				});
				if (instance.handlerPushArray[index] != null) {
					if (redDotImgView != null && redDotImgView.getVisibility() == View.VISIBLE) {
						Log.e("MainActivity", "red_dot_reflesh");
						Message message = new Message();
						message.arg1 = SWITCH_TAB_SUB_FLAG_RED_DOT_REFRESH;
						instance.handlerPushArray[index].sendMessage(message);
					}
				}

			} else if (v == more) {
				index = TAB_TAG_INDEX_MORE;
			}

			/**
			 * 统计各自点击事件
			 */
			UmsAgent.onCBtn(MainActivity.this, "tab" + index);

			onCursorAnimationStart(index);

			instance.homeTabHost.setCurrentTab(index);
			setCurrentFoucsTabspc(index);
			backToFirst(index);
			
			// A welcome popup that was held back because the message box was current is shown on
			// the first later tab click away from it.
			Welcome welcome = sessionInfo.getWelcome();
			if (welcome != null) {
				ArrayList<WelcomeItem> listWelcome = welcome.getListWelcome();
				if (listWelcome != null && listWelcome.size() > 0) {

					/**
					 * 第一次启动概率弹层
					 */
					if(isWait){
						/**
						 * 不为亲友圈才弹出
						 */
						if(homeTabHost != null && homeTabHost.getCurrentTab() != TAB_TAG_INDEX_MSG_BOX && sessionInfo != null){
							popupPage(welcome.getWelcomeUrl(), 0, 0, false);
							Tools.setShowWelcomePage(getApplicationContext(), false);
							/**
							 * 进行标志恢复
							 */
							isWait = false;
						}
					}
					
					showSayHello(welcome);

				}
			}

		}

	}

	/**
	 * 处理页面提醒信息
	 */
	private class UpdateYeMeiTask extends AsyncTask<Void, Exception, String> {

		@Override
		protected String doInBackground(Void... voids) {
			String jsonstring = null;
			try {
				RenmeVoApi server = new RenmeVoApiImpl();
				jsonstring = server.getYeMeiInfo();
				Log.e("<---- 显示页眉信息 ---->", jsonstring);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return jsonstring;
		}

		@Override
		public void onPostExecute(String jsonstring) {
			try {
				if (jsonstring != null) {
					msgList.clear();
					JSONObject data = new JSONObject(jsonstring);

					int expiration = 0;
					if (data.has("expiration")) {
						expiration = data.getInt("expiration");
					}
					int notifyMsgNum = 0;
					if (data.has("num1")) {
						notifyMsgNum = data.getInt("num1");
					}
					int personalMsgNum = 0;
					if (data.has("num2")) {
						personalMsgNum = data.getInt("num2");
					}

					Intent intent = new Intent(YeMeiBrodcastObj.YeMeiBrodcastIntentFilter);
					YeMeiBrodcastObj yemeiObj = new YeMeiBrodcastObj();

					yemeiObj.action = 0;
					yemeiObj.notifyMsgNum = notifyMsgNum;
					yemeiObj.personalMsgNum = personalMsgNum;
					yemeiObj.totlaMsgNum = notifyMsgNum + personalMsgNum;

					intent.putExtra(YeMeiBrodcastObj.YeMeiBrodcastObjIntentName, yemeiObj);
					sendBroadcast(intent);

					// A missing "notices" array throws here, after the counts were broadcast and
					// msgList was cleared. It is caught below, and the box keeps its old rows.
					JSONArray array = data.getJSONArray("notices");

					for (int i = 0; i < array.length(); i++) {
						JSONObject iObj = array.getJSONObject(i);
						int type = iObj.getInt("type");
						int id = new Integer(iObj.getString("id"));
						String desc = iObj.getString("desc");

						String url = "";
						if (iObj.has("url")) {
							url = iObj.getString("url");
						}

						Log.e("showNotice: ", "type: " + type + " id= " + id + " desc= " + desc + " url= " + url);
						boolean showMessage = true;

						if (null != msgIdCache.get(id)) {
							long lastCloseTime = msgIdCache.get(id);
							Log.e("该条消息之前被手动关闭过：", "" + lastCloseTime);
							// expiration is in minutes. A notice closed within that time stays
							// hidden, and with no "expiration" field every notice shows.
							if ((System.currentTimeMillis() - lastCloseTime) < expiration * 60 * 1000) {
								showMessage = false;
							}
						}

						if (showMessage) {
							YeMeiMessageInfo mi = new YeMeiMessageInfo();
							mi.type = type;
							mi.id = id;
							mi.desc = desc;
							mi.url = url;
							mi.notifyMsgNum = notifyMsgNum;
							mi.personalMsgNum = personalMsgNum;
							mi.totlaMsgNum = notifyMsgNum + personalMsgNum;
							msgList.add(mi);
						}
					}

					if (msgList.size() == 0) {
						yemeiMsgBox.setVisibility(View.GONE);
						return;
					}

					// INVISIBLE rather than GONE lets onTabChanged show the box again when the
					// user leaves the message box tab.
					if (homeTabHost.getCurrentTab() == TAB_TAG_INDEX_MSG_BOX) {
						yemeiMsgBox.setVisibility(View.INVISIBLE);
					} else {
						yemeiMsgBox.setVisibility(View.VISIBLE);
					}

					LinearLayout msg = (LinearLayout) yemeiMsgBox.findViewById(R.id.mbx_contnet);
					msg.removeAllViews();

					LayoutInflater inflater = getLayoutInflater();
					for (int i = 0; i < msgList.size(); i++) {

						LinearLayout row = (LinearLayout) inflater.inflate(R.layout.msg_row, null);
						// The row id is the index into msgList. megItemClickListener reads msgList
						// by that id, so msgList must not change while these rows are shown.
						row.setId(i);

						row.setOnClickListener(megItemClickListener);

						ImageView icon = (ImageView) row.findViewById(R.id.MsgImageView);
						int msgType = msgList.get(i).type;
						switch (msgType) {
						// 1, 2, 3, 可扩展， 默认
						case 1: {
							icon.setImageResource(R.drawable.yemei_msg);
							break;
						}
						case 2: {
							icon.setImageResource(R.drawable.yemei_eye);
							break;
						}

						case 3: {
							icon.setImageResource(R.drawable.yemei_tie);
							break;
						}

						default: {
							break;
						}
						}
						TextView text = (TextView) row.findViewById(R.id.MsgTextView);
						Spanned sp = Html.fromHtml(msgList.get(i).desc);
						text.setText(sp);

						msg.addView(row);

					}

					ImageView close = (ImageView) yemeiMsgBox.findViewById(R.id.msg_close);
					close.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							/**
							 * 统计关闭 推挤提醒信息
							 */
							UmsAgent.onCBtn(MainActivity.this, "noticeClose");
							yemeiMsgBox.setVisibility(View.GONE);

							// Every listed notice gets the same close time and stays hidden until
							// its expiration passes. msgIdCache is cleared in onStop, so after
							// that all of them can show again.
							for (int i = 0; i < msgList.size(); i++) {
								int msg_id = msgList.get(i).id;
								msgIdCache.put(msg_id, System.currentTimeMillis());
							}

						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("", "解析显示页眉出错");
			}
		}
	}

	private class YeMeiBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				YeMeiBrodcastObj obj = (YeMeiBrodcastObj) intent.getSerializableExtra(YeMeiBrodcastObj.YeMeiBrodcastObjIntentName);

				boolean isSwitchToSub = false;

				// Action 0 only updates the badge. Actions 1 and 2 come from notice clicks (ids
				// 2000 and 1000) and mark the message box as touched. Every action is then
				// forwarded to the message box page.
				switch (obj.action) {
				case 0: {
					setMsgTextViewNum(obj.totlaMsgNum);
					break;
				}
				case 1: {
					isSwitchToSub = true;
					break;
				}

				case 2: {
					isSwitchToSub = true;
					break;
				}

				default: {
					break;
				}
				}

				if (isSwitchToSub) {
					tabSubIsTouchedFirst[TAB_TAG_INDEX_MSG_BOX] = true;
					setCurrentFoucsTabspc(TAB_TAG_INDEX_MSG_BOX);
				}

				if (handlerPushArray[TAB_TAG_INDEX_MSG_BOX] != null) {
					Message msg = new Message();
					msg.arg1 = obj.action;
					Bundle bundle = new Bundle();
					bundle.putSerializable(YeMeiBrodcastObj.YeMeiBrodcastObjIntentName, obj);
					msg.setData(bundle);
					handlerPushArray[TAB_TAG_INDEX_MSG_BOX].sendMessage(msg);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 页面提醒
	 */
	private class YeMeiMessageInfo {
		public int type;
		public int id;
		public int notifyMsgNum;
		public int personalMsgNum;
		public int totlaMsgNum;
		public String desc;
		public String url;
	}

	View yuanfen, searchLove, msgBox, space, more;
	TextView msgCount;
	TabHost.TabSpec tabSpecYuanfen, tabSpecSearchLove, tabSpecMsgBox, tabSpecSpace, tabSpecMore;

	/* 页面提醒信息 */
	static public ArrayList<YeMeiMessageInfo> msgList = new ArrayList<YeMeiMessageInfo>();
	static public Hashtable<Integer, Long> msgIdCache = new Hashtable<Integer, Long>();

	public void updateYeMeiEmailNumber(final int personalMsgNum) {

		msgHandler.post(new Runnable() {

			@Override
			public void run() {
				if (yemeiMsgBox != null && mlayout != null && mlayout.getChildCount() > 0) {
					View removeView = null;
					for (int i = 0, j = mlayout.getChildCount(); i < j; i++) {
						LinearLayout row = (LinearLayout) mlayout.getChildAt(i);
						TextView text = (TextView) row.findViewById(R.id.MsgTextView);
						YeMeiMessageInfo messageInfo = (YeMeiMessageInfo) row.getTag();
						if (messageInfo.type == 1 && messageInfo.id == 1000) {

							messageInfo.personalMsgNum = personalMsgNum;
							row.setTag(messageInfo);
							// At zero unread mails the whole box is hidden if this is the only
							// row. Otherwise the row is removed after the loop, so the child
							// indices used by the loop do not shift while it runs.
							if (personalMsgNum == 0) {
								if (mlayout.getChildCount() == 1) {
									yemeiMsgBox.setVisibility(View.GONE);
								} else {
									removeView = row;
								}
							} else {

								// desc is formatted again with the new count, so the row text
								// always reflects personalMsgNum rather than the text first shown.
								// A text that is not a valid format string is shown as it is.
								String str = messageInfo.desc;
								try {
									str = String.format(messageInfo.desc, personalMsgNum);
								} catch (IllegalFormatException e) {
									e.printStackTrace();
								}
								Spanned sp = Html.fromHtml(str);
								text.setText(sp);

							}
						}
					}

					if (removeView != null) {
						mlayout.removeView(removeView);
					}
				}
			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closed-notice times only last while the activity is visible. Once it stops, closed
		// notices can reappear.
		msgIdCache.clear();
	}

	public void popupPage(String url, int mainTabIndex, int isBackRefresh){
		popupPage(url, mainTabIndex, isBackRefresh, true);
	}
	
	public void popupPage(String url, int mainTabIndex, int isBackRefresh, boolean isShowClose) {

		Intent intent = null;
		try {
			intent = new Intent();
			intent.setClass(this, webKitPopupPageActivity.class);

			intent.putExtra("refresh", isBackRefresh);
			// mainTabIndex is passed only when in range, so onActivityResult reads -1 otherwise
			// and stays on the current tab.
			if (mainTabIndex >= 0 && mainTabIndex < getTabWidget().getChildCount()) {
				intent.putExtra("mainTabIndex", mainTabIndex);
			}
			intent.putExtra("url", url);
			intent.putExtra("bridge", isShowClose);
			// Without a close button the page is treated as the welcome page.
			if(!isShowClose){
				intent.putExtra("isWelcomePage", true);
			}
			startActivityForResult(intent, RQUEST_CODE_POPUP_PAGE_BACK_OPERATOR_TAB_ACTIVITY);
		} catch (Exception e) {
			Log.e(WebActivity.class.getName() + " showPage () Exception", "");
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isMeizu) {
			getMenuInflater().inflate(R.menu.tab_menu, menu);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		for (int i = 0; i < menu.size(); i++) {
			refreshTabIcon(menu.getItem(i), getTabHost().getCurrentTab());
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 根据当前标签刷新菜单图标
	 */
	private void refreshTabIcon(MenuItem item, int currentTab) {
		if (item.getGroupId() == R.id.tab_group) {
			switch (item.getItemId()) {
			case R.id.tab_yuanfen:
				item.setIcon(currentTab == TAB_TAG_INDEX_YUANFEN ? R.drawable.yuanfen_foucs : R.drawable.yuanfen);
				break;
			case R.id.tab_search_love:
				item.setIcon(currentTab == TAB_TAG_INDEX_SEARCH_LOVE ? R.drawable.search_love_foucs : R.drawable.search_love);
				break;
			case R.id.tab_msgbox:
				item.setIcon(currentTab == TAB_TAG_INDEX_MSG_BOX ? R.drawable.msg_box_foucs : R.drawable.msg_box);
				break;
			case R.id.tab_space:
				item.setIcon(currentTab == TAB_TAG_INDEX_SPACE ? R.drawable.space_foucs : R.drawable.space);
				break;
			case R.id.tab_more:
				item.setIcon(currentTab == TAB_TAG_INDEX_MORE ? R.drawable.more_foucs : R.drawable.more);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getGroupId() == R.id.tab_group) {
			int index = -1;
			switch (item.getItemId()) {
			case R.id.tab_yuanfen:
				getTabHost().setCurrentTab(TAB_TAG_INDEX_YUANFEN);
				index = TAB_TAG_INDEX_YUANFEN;
				break;
			case R.id.tab_search_love:
				getTabHost().setCurrentTab(TAB_TAG_INDEX_SEARCH_LOVE);
				index = TAB_TAG_INDEX_SEARCH_LOVE;
				break;
			case R.id.tab_msgbox:
				getTabHost().setCurrentTab(TAB_TAG_INDEX_MSG_BOX);
				index = TAB_TAG_INDEX_MSG_BOX;
				break;
			case R.id.tab_space:
				getTabHost().setCurrentTab(TAB_TAG_INDEX_SPACE);
				index = TAB_TAG_INDEX_SPACE;
				break;
			case R.id.tab_more:
				getTabHost().setCurrentTab(TAB_TAG_INDEX_MORE);
				index = TAB_TAG_INDEX_MORE;
				break;
			default:
				break;
			}
			// Invalidating makes onPrepareOptionsMenu run again so the icons match the new tab.
			invalidateOptionsMenu();
			if (index != -1) {
				backToFirst(index);
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void setClickTabRefreshFistPageFlag(int tabIndex, boolean isRefresh) {
		try {
			clickTabRefreshFistPageFlags[tabIndex] = isRefresh;
			Log.e(getClass().getName() + " setClickTabRefreshFistPageFlag() ", "  clickTabRefreshFistPageFlags[" + tabIndex + "]=" + clickTabRefreshFistPageFlags[tabIndex]);
		} catch (Exception e) {
			Log.e(getClass().getName() + " setClickTabRefreshFistPageFlag() exception", e.getMessage());
		}
	}

	private View.OnClickListener newUiMegItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				YeMeiMessageInfo messageInfo = (YeMeiMessageInfo) v.getTag();

				String url = messageInfo.url;
				int msgType = messageInfo.type;
				// 统计页面点击提醒
				// 当前Type类型
				UmsAgent.onCBtn(MainActivity.this, "noticeType" + msgType);
				switch (msgType) {
				// 1, 2, 3, 可扩展， 默认
				case 1: {
					// 新邮件
					Message msg = new Message();
					// A Boolean true asks handlerReceiveWebKit to return that tab to its first
					// page with a refresh.
					msg.arg1 = TAB_TAG_INDEX_MSG_BOX;
					msg.obj = true; // true 刷新第一页
					handlerReceiveWebKit.sendMessage(msg);
					if (instance.msgCount.getVisibility() == View.VISIBLE) {
						instance.msgCount.setVisibility(View.GONE);
					}
					break;
				}
				case 2: {
					// 有新人脸关注号
					final int curTab = homeTabHost.getCurrentTab();
					// The page registered for the current tab by newUiShowYeMei loads the URL. If
					// no page was registered for that tab, nothing happens.
					if (webActArray[curTab] != null) {
						webActArray[curTab].loadingPageUrl(url);
					}
					break;
				}
				case 3: {
					popupPage(url, TAB_TAG_INDEX_MSG_BOX, 1);
					break;
				}
				default: {
					break;
				}
				}

				// The pending scroll is cancelled before the row is removed. Scrolling restarts
				// only if rows remain.
				msgHandler.removeCallbacksAndMessages(null);
				mlayout.removeView(v);
				if (mlayout.getChildCount() == 0) {
					yemeiMsgBox.setVisibility(View.GONE);
				} else {
					msgHandler.post(scrollRunnable);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("<--------- 页眉点击报错 ----------->", "error: " + e.toString());
			}

		}
	};

	public Handler yemei_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 hides the box and what 1 fetches the notices again.
			switch (msg.what) {
			case 0:
				yemeiMsgBox.setVisibility(View.GONE);
				break;
			case 1:
				new UpdateYeMeiTask().execute();
				break;
			default:
				break;
			}
		}
	};

	private final Handler msgHandler = new Handler();
	private WebActivity webActArray[] = new WebActivity[5];

	public void newUiShowYeMei(int tabIndex, WebActivity w, String jsonstring) {
		try {
			Log.e("<--- [YeMei JsonString] --->", jsonstring);
			// -1 returns before any parsing, so msgList and the box stay as they were. Any other
			// index records the page that later serves type 2 notice clicks on that tab.
			if (tabIndex != -1) {
				webActArray[tabIndex] = w;
			} else {
				return;
			}
			// msgList is static and is replaced with a fresh list. Rows built by an earlier call
			// keep their own YeMeiMessageInfo tags.
			msgList.clear();
			msgList = new ArrayList<YeMeiMessageInfo>();
			JSONObject data = new JSONObject(jsonstring);

			int expiration = 0;
			if (data.has("expiration")) {
				expiration = data.getInt("expiration");
			}

			int notifyMsgNum = 0;
			if (data.has("num1")) {
				notifyMsgNum = data.getInt("num1");
			}

			int visit = 0;
			if (data.has("visit")) {
				visit = data.getInt("visit");
			}
			int diff = 0;
			if (data.has("diff")) {
				diff = data.getInt("diff");
			}

			String receiverId = "";
			if (data.has("receiverId")) {
				receiverId = data.getString("receiverId");
			}

			MailDb mailDb = new MailDb(this);
			// personalMsgNum comes from the local mail database, not the response. It is read
			// before this response's mails are saved below.
			final int personalMsgNum = mailDb.getUnreadMailsNumber(receiverId);

			if (data.has("mails") && data.getJSONArray("mails").length() > 0) {
				String time = "";
				if (data.has("time")) {
					time = data.getString("time");
				}

				try {
					RenmeVoApplication renmevo = RenmeVoApplication.getInstance();
					Properties properties = new Properties();
					String fileName = LOCAL_SAVE_EMAIL_TIME;

					// The properties file holds one time per receiverId. It is read before being
					// rewritten, so entries for other receivers are kept.
					if (Tools.checkFile(renmevo, fileName)) {
						FileInputStream fis = renmevo.openFileInput(fileName);
						properties.load(fis);
						fis.close();
					}

					LogUtils.e(new StringBuilder("receiverId: ").append(receiverId).append("- 保存【" + LOCAL_SAVE_EMAIL_TIME + "】: ").append(time).toString());
					properties.put(receiverId, time);

					FileOutputStream fos = renmevo.openFileOutput(fileName, Context.MODE_PRIVATE);
					properties.store(fos, "");
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			String value = RedDot.getData(this);
			int lastShowRedDotVisited = 0;
			if (value != null) {
				lastShowRedDotVisited = Integer.parseInt(value);
			}

			// The red dot shows when visits have grown by at least diff since the count last
			// stored. With no stored value the baseline is 0, and with no "diff" every call shows
			// the dot.
			if (visit - lastShowRedDotVisited >= diff) {
				RedDot.writeData(this, visit);
				// 显示红点
				redDotHandler.post(new Runnable() {

					@Override
					public void run() {
						// The dot view is looked up once and reused. It is not shown while the
						// space tab is current, since that tab's own click hides it.
						if (redDotImgView == null) {
							redDotImgView = (ImageView) findViewById(R.id.redDot);
						}

						int curTab = homeTabHost.getCurrentTab();
						if (redDotImgView != null && curTab != TAB_TAG_INDEX_SPACE) {
							redDotImgView.setVisibility(View.VISIBLE);
						}
					}
				});
			}

			Intent intent = new Intent(YeMeiBrodcastObj.YeMeiBrodcastIntentFilter);
			YeMeiBrodcastObj yemeiObj = new YeMeiBrodcastObj();

			yemeiObj.action = 0;
			yemeiObj.notifyMsgNum = notifyMsgNum;
			yemeiObj.personalMsgNum = personalMsgNum;
			yemeiObj.totlaMsgNum = (yemeiObj.notifyMsgNum + yemeiObj.personalMsgNum);

			intent.putExtra(YeMeiBrodcastObj.YeMeiBrodcastObjIntentName, yemeiObj);
			sendBroadcast(intent);

			// itemH must be set before the rows are laid out and scrolled. Until this line runs it
			// keeps its default of 60.
			itemH = Tools.dipToPx(this, 40);

			// A missing "notices" array throws here, after the count broadcast has already been
			// sent. It is caught below, and the mails are then not saved.
			JSONArray array = data.getJSONArray("notices");
			for (int i = 0; i < array.length(); i++) {
				JSONObject iObj = array.getJSONObject(i);
				int type = iObj.getInt("type");
				int id = new Integer(iObj.getString("id"));
				String desc = iObj.getString("desc");
				String url = iObj.getString("url");
				int pos = iObj.getInt("pos");

				Log.e("showNotice: ", "type: " + type + " id= " + id + " desc= " + desc + " url= " + url + " pos= " + pos);
				boolean showMessage = true;

				if (null != msgIdCache.get(id)) {
					long lastCloseTime = msgIdCache.get(id);
					Log.e("this message has been closed", "" + lastCloseTime);
					// expiration is in minutes. A notice closed within that time is skipped. With
					// expiration 0 a closed notice always shows again.
					if ((System.currentTimeMillis() - lastCloseTime) < expiration * 60 * 1000) {
						showMessage = false;
					}
				}

				if (showMessage) {
					YeMeiMessageInfo mi = new YeMeiMessageInfo();
					mi.type = type;
					mi.id = id;
					mi.desc = desc;
					mi.url = url;
					mi.notifyMsgNum = notifyMsgNum;
					mi.personalMsgNum = personalMsgNum;
					mi.totlaMsgNum = (notifyMsgNum + personalMsgNum);
					// The new-mail notice (type 1, id 1000) is listed only while the local
					// database has unread mails. All other notices are listed as long as they are
					// not within their close window.
					if (mi.type == 1 && mi.id == 1000) {
						if (mi.personalMsgNum > 0) {
							msgList.add(mi);
						}
					} else {
						msgList.add(mi);
					}
				}

			}

			msgHandler.post(new Runnable() {

				@Override
				public void run() {
					if (msgList.size() == 0) {
						yemeiMsgBox.setVisibility(View.GONE);
						return;
					}

					if (homeTabHost.getCurrentTab() != TAB_TAG_INDEX_MSG_BOX) {
						yemeiMsgBox.setVisibility(View.VISIBLE);
					}

					mlayout = (LinearLayout) yemeiMsgBox.findViewById(R.id.mbx_contnet);
					mlayout.removeAllViews();

					LayoutInflater inflater = getLayoutInflater();
					for (int i = 0; i < msgList.size(); i++) {

						LinearLayout row = (LinearLayout) inflater.inflate(R.layout.msg_row, null);

						row.setTag(msgList.get(i));
						row.setOnClickListener(newUiMegItemClickListener);

						ImageView icon = (ImageView) row.findViewById(R.id.MsgImageView);
						int msgType = msgList.get(i).type;
						switch (msgType) {
						// 1, 2, 3, 可扩展， 默认
						case 1: {
							icon.setImageResource(R.drawable.yemei_msg);
							break;
						}
						case 2: {
							icon.setImageResource(R.drawable.yemei_eye);
							break;
						}

						case 3: {
							icon.setImageResource(R.drawable.yemei_tie);
							break;
						}

						default: {
							break;
						}
						}
						TextView text = (TextView) row.findViewById(R.id.MsgTextView);

						String htmlStr = msgList.get(i).desc;

						// desc is used as a format string and gets the local unread count, so a
						// notice text with a number placeholder shows that count. A text that is
						// not a valid format string is shown as it is.
						try {
							htmlStr = String.format(htmlStr, personalMsgNum);
						} catch (IllegalFormatException e) {
							e.printStackTrace();
						}
						Log.e("MainActivity 邮件本地化", "格式化页眉显示新私信数量：" + htmlStr);
						Spanned sp = Html.fromHtml(htmlStr);
						text.setText(sp);

						mlayout.addView(row);
					}

					ImageView close = (ImageView) yemeiMsgBox.findViewById(R.id.msg_close);
					close.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							/**
							 * 统计关闭 推挤提醒信息
							 */
							UmsAgent.onCBtn(MainActivity.this, "noticeClose");
							yemeiMsgBox.setVisibility(View.GONE);
							for (int i = 0; i < msgList.size(); i++) {
								int msg_id = msgList.get(i).id;
								msgIdCache.put(msg_id, System.currentTimeMillis());
							}
						}

					});

					sv = (ScrollView) yemeiMsgBox.findViewById(R.id.sv);
					sv.setVerticalScrollBarEnabled(false);

					sv.post(new Runnable() {

						@Override
						public void run() {
							// 执行滚动
							int bottom = (mlayout.getChildCount() - 1) * itemH;
							Log.e("", "bottom: " + bottom);
							sv.scrollTo(0, bottom);
							msgHandler.removeCallbacksAndMessages(null);
							msgHandler.post(scrollRunnable);
						}
					});
				}
			});

			if (data.has("mails")) {
				ArrayList<Mail> mailArrayList = new ArrayList<Mail>();
				JSONArray mailArray = data.getJSONArray("mails");
				for (int i = 0, j = mailArray.length(); i < j; i++) {
					JSONObject iObj = mailArray.getJSONObject(i);
					Mail mail = new Mail();
					mail.setId(iObj.getString("id"));
					mail.setType(iObj.getString("type"));
					mail.setTitle(iObj.getString("title"));
					mail.setText(iObj.getString("text"));
					mail.setSenderId(iObj.getString("senderId"));
					mail.setReceiverId(iObj.getString("receiverId"));
					mail.setSenderName(iObj.getString("senderName"));
					mail.setReceiverName(iObj.getString("receiverName"));
					mail.setTime(iObj.getString("time"));
					// isUnread true is stored as "0" and false as "1". Readers of Mail must use
					// the same mapping.
					mail.setUnread(iObj.getBoolean("isUnread") ? "0" : "1");

					mail.setVersion(iObj.getString("version"));
					mail.setShowMsg(iObj.getString("showMsg"));
					mail.setPhotoUrl(iObj.getString("photoUrl"));

					String checkSenderId = mail.getSenderId();
					// A mail from a sender already in the database replaces that sender's stored
					// mail. Only mails from new senders are collected and saved in one batch.
					if(mailDb.checkMail(checkSenderId)){
						LogUtils.e(new StringBuilder("检测到相同的SenderId:").append(checkSenderId).toString());
						// 更新私信同一个ID最新的消息
						mailDb.updateMail(checkSenderId, mail);
					}else{
						mailArrayList.add(mail);
					}
				}

				if (mailArrayList.size() > 0) {
					LogUtils.e("下发邮件size: " + mailArrayList.size());
					mailDb.saveMailList(mailArrayList);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void newUiHideYeMei() {

		msgHandler.post(new Runnable() {

			@Override
			public void run() {
				yemeiMsgBox.setVisibility(View.GONE);
			}
		});

	}

	private int dir = -1;
	private int speed = 1;
	private int stepDelayMillis = 20;
	private int rowPauseMillis = 4000;
	private int itemH = 60;

	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// dir -1 scrolls up until the top is reached. dir 1 scrolls down until the bottom of
			// the last row is inside the visible height, then turns back up.
			if (dir == -1) {
				sv.scrollBy(0, speed * -1);
				if (sv.getScrollY() == 0) {
					dir = 1;
				}
			} else {
				sv.scrollBy(0, speed * 1);
				// The bottom of the last row marks the end of the content for the downward pass.
				if ((sv.getScrollY() + sv.getHeight()) >= mlayout.getChildAt(mlayout.getChildCount() - 1).getBottom()) {
					dir = -1;
				}
			}

			// The row pause happens only when scrollY is an exact multiple of itemH, which means
			// a row is aligned in the box. Otherwise the next one-pixel step comes after the step
			// delay.
			if (sv.getScrollY() % itemH == 0) {
				msgHandler.postDelayed(this, rowPauseMillis);
			} else {
				msgHandler.postDelayed(this, stepDelayMillis);
			}

		}
	};

}
