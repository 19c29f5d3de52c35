/*
 * Records click and bridge events and page stay times, then uploads them when the app exits. Each
 * record is built on the caller's thread with its timestamp and handed to one background
 * HandlerThread, where the controllers save it. onCome and onLeave share the static current page
 * and entry time, so onLeave records something only after an onCome. onExit queues the flush of
 * both controllers and then the upload on that same looper, so the upload runs after the writes.
 * The bind methods store user fields in the preferences that CommonUtil reads back.
 */
package com.wbtech.ums;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.wbtech.ums.common.CommonUtil;
import com.wbtech.ums.controller.PostEventController;
import com.wbtech.ums.controller.PostStatisticsController;
import com.wbtech.ums.objects.PostObjEvent;
import com.wbtech.ums.objects.PostObjStatistic;
import com.wbtech.ums.tools.GetInfoFromFile;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 统计入口：点击、桥接事件和页面停留时间先存到本地文件，退出时上传
 */
public class UmsAgent {
	/**
	 * The type strings for the two kinds of event record.
	 */
	private static final String TYPE_CLICK = "click";
	private static final String TYPE_BRIDGE = "bridge";

	/**
	 * Created lazily by getHandler and kept for the life of the process, so every posted task runs
	 * on one thread, in order.
	 */
	private static Handler handler;

	// 当前页面及进入时间 (onCome / onLeave)
	private static String curPage;
	/**
	 * Wall-clock millis of the last onCome; meaningful only while curPage is non-null.
	 */
	private static long comeTime;

	/**
	 * 后台线程的 Handler，事件的保存和文件写入都在这个线程里做
	 */
	private static synchronized Handler getHandler() {
		// The method is synchronized, so two first callers cannot start two threads.
		if (handler == null) {
			HandlerThread thread = new HandlerThread("UmsAgent");
			thread.start();
			handler = new Handler(thread.getLooper());
		}
		return handler;
	}

	private static String getTime(long millis) {
		// A new formatter on each call, because SimpleDateFormat is not thread-safe and this runs
		// on caller threads. Locale.US keeps the digits ASCII.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}

	public static void onCBtn(Context context, String target) {
		postEvent(context, TYPE_CLICK, target, null);
	}

	public static void onBridge(Context context, String event) {
		postEvent(context, TYPE_BRIDGE, event, null);
	}

	public static void onBridge(Context context, String event, String info) {
		postEvent(context, TYPE_BRIDGE, event, info);
	}

	private static void postEvent(Context context, String type, String target, String info) {
		// The application context lets the queued task hold no reference to an Activity.
		final Context appContext = context.getApplicationContext();
		final PostObjEvent event = new PostObjEvent();
		// The time is taken when the caller reports the event, not when the background task runs.
		event.setTime(getTime(System.currentTimeMillis()));
		event.setType(type);
		event.setTarget(target);
		event.setInfo(info);
		CommonUtil.printLog("UmsAgent", "event " + type + " " + target);
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Reading the field directly works because getHandler() has already set it before
				// this task was posted.
				PostEventController.save(handler, appContext, event, false);
			}
		});
	}

	/**
	 * 进入页面，与 onLeave 之间的时间记为该页面的停留时间
	 */
	public static void onCome(Context context, String page) {
		// A second onCome before onLeave replaces the page and start time, so the first visit is
		// not recorded.
		curPage = page;
		comeTime = System.currentTimeMillis();
	}

	public static void onLeave(Context context) {
		// Without a preceding onCome, nothing is recorded.
		if (curPage == null) {
			return;
		}
		long now = System.currentTimeMillis();
		final Context appContext = context.getApplicationContext();
		final PostObjStatistic statistic = new PostObjStatistic();
		// The record carries the entry time, not the leave time.
		statistic.setTime(getTime(comeTime));
		statistic.setTarget(curPage);
		// 停留时间(毫秒)
		statistic.setInfo(String.valueOf(now - comeTime));
		CommonUtil.printLog("UmsAgent", "page " + curPage + " " + (now - comeTime) + "ms");
		// Cleared so a repeated onLeave records nothing.
		curPage = null;
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				PostStatisticsController.save(handler, appContext, statistic, false);
			}
		});
	}

	/**
	 * 退出：把未写入的事件和统计写入文件，然后上传
	 */
	public static void onExit(Context context) {
		final Context appContext = context.getApplicationContext();
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Both flushes run on the handler thread, behind any save tasks already queued.
				PostEventController.flushLines(handler, appContext);
				PostStatisticsController.flushLines(handler, appContext);
				// 排在上面两个写文件任务之后
				handler.post(new Runnable() {
					@Override
					public void run() {
						new GetInfoFromFile(appContext).start();
					}
				});
			}
		});
	}

	public static void bindUserIdentifier(Context context, String userId) {
		// commit() writes synchronously, so CommonUtil.getUserIdentifier sees the value as soon as
		// this returns. Sex and registration flag work the same way.
		CommonUtil.getPreferences(context).edit().putString(CommonUtil.KEY_USER_ID, userId).commit();
	}

	public static void bindSex(Context context, String sex) {
		CommonUtil.getPreferences(context).edit().putString(CommonUtil.KEY_SEX, sex).commit();
	}

	public static void bindIsRegist(Context context, String isRegist) {
		CommonUtil.getPreferences(context).edit().putString(CommonUtil.KEY_IS_REGIST, isRegist).commit();
	}
}
