/*
 * Sets up process-wide state when the app process starts, and serves device, storage, telephony
 * and session values to callers as small JSON strings picked by key through getEnv. onCreate
 * stores the singleton and application context first, and most other methods depend on those
 * fields, on metric and on actvityManager being set there. startBackGroundService and
 * stopBackGroundService each hand their work to an AsyncTask. The start task starts a screen
 * listener service and a 30-minute repeating alarm; the stop task cancels that alarm through the
 * shared alarmManager and piBgNotify fields. Session values come from saveSessionInfo, while
 * location, base station and address are only read from TempCacheOperator under prefixed keys.
 */
package com.renmevo.yyhl;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alipay.android.app.pay.PayTask;
import com.app.service.ScreenOffOnListenerScrvice;
import com.app.util.CpuInfo;
import com.app.util.LocalDataOperator;
import com.app.util.LogFile;
import com.app.util.TempCacheOperator;
import com.app.util.Tools;
import com.app.util.cache.YYPreferences;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.activity.LoginActivity;
import com.renmevo.yyhl.api.FacesInfo;
import com.renmevo.yyhl.api.LocationGet;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.impl.FacesXmlBuilder;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.UserData;
import com.renmevo.yyhl.data.UserDataGetter;
import com.renmevo.yyhl.data.UserDataWriter;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.service.BackGroundNotifyLoopService;
import com.renmevo.yyhl.service.BootReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class RenmeVoApplication extends Application {
	/**
	 * Prefix joined by getFormatEnvKey to build storage keys for LocalDataOperator and
	 * TempCacheOperator, e.g. "ram" becomes "yyhl_env_key_ram".
	 */
	public static final String ENV_KEY_STR = "yyhl_env_key_";
	/**
	 * The ENV_KEY_* values below are the keys getEnv and getAppEnv accept, and getEnv also uses
	 * the same key as the field name in the JSON it returns.
	 */
	public static final String ENV_KEY_NET_TYPE = "net_type";
	public static final String ENV_KEY_ARG = "arg";
	public static final String ENV_KEY_WVWIDTH = "wvwidth";
	public static final String ENV_KEY_WWHEIGHT = "wvheight";
	public static final String ENV_KEY_DPI = "dpi";
	public static final String ENV_KEY_DPR = "dpr";
	public static final String ENV_KEY_UA = "ua";
	public static final String ENV_KEY_PID = "pid";
	public static final String ENV_KEY_FID = "fid";
	public static final String ENV_KEY_PRODUCT = "product";
	public static final String ENV_KEY_HOSTURL = "hosturl";
	public static final String ENV_KEY_LBS = "lbs";
	public static final String ENV_KEY_USERNAME = "username";
	public static final String ENV_KEY_UID = "uid";
	public static final String ENV_KEY_PASSWD = "passwd";
	public static final String ENV_KEY_SEX = "sex";
	public static final String ENV_KEY_OS_VER = "os_ver";
	public static final String ENV_KEY_SDCARD = "sdcard";
	public static final String ENV_KEY_SESSIONID = "sessionid";
	public static final String ENV_KEY_BASE_STATION = "baseStation";
	public static final String ENV_KEY_BUILD_VERSION = "build_version";
	public static final String ENV_KEY_CCARD = "ccard";
	public static final String ENV_KEY_ISP = "isp";
	public static final String ENV_KEY_SVN_CODE = "svn_code";
	public static final String ENV_KEY_APP_NAME = "app_name";
	public static final String ENV_KEY_SMS_CENTER = "sms_center";
	public static final String ENV_KEY_PHONE_NUMBER = "phone_number";
	public static final String ENV_KEY_ALIPAY_TYPE = "alipay_type";
	public static final String ENV_KEY_IMSI = "imsi";
	public static final String ENV_KEY_RAM = "ram";// 运行内存
	public static final String ENV_KEY_VERSION = "version"; // 版本号
	public static final String ENV_KEY_CPU = "cpu";
	public static final String ENV_KEY_ADDRESS = "address";
	public static final String ENV_KEY_H = "h";
	public static final String ENV_KEY_W = "w";
	public static final String ENV_KEY_ALIPAY_SDK = "alipay_sdk";
	public static final String ENV_KEY_TAB = "tab";
	public static final String ENV_BASE_STATION_TYPE_GSM_WCDMA = "1";
	public static final String ENV_BASE_STATION_TYPE_CDMA = "2";

	/**
	 * Action set on the broadcast Intent to BootReceiver that the repeating alarm fires.
	 */
	public static final String ACTION_ALARM_CLOCK_BACKGROUND_NOTIFY = "com.renmevo.yyhl.action.BACKGROUND_NOTIFY";
	public static String TAG = "RenmeVo";
	/**
	 * One-shot value: getEnv with key "arg" returns it once and then resets it to "0".
	 */
	private String arg = "0";

	/**
	 * Assigned in onCreate, so it is null until the Application has been created.
	 */
	private static RenmeVoApplication instance;
	private Context context;
	private TelephonyManager telephoneManager = null;

	private DisplayMetrics metric;
	private ActivityManager actvityManager;
	private NotificationManager notificationManager;
	/**
	 * Overwritten by every checkServiceIsStart call; it only holds the result of the last query.
	 */
	private List<ActivityManager.RunningServiceInfo> serviceList;
	private LoginActivity loginActInstance;
	private FacesInfo facesInfo = null;

	/**
	 * alarmManager and piBgNotify are set only by startBackgroundNotifyAlarmManager and stay null
	 * until then, which the stop task checks before cancelling.
	 */
	private AlarmManager alarmManager = null;
	private PendingIntent piBgNotify = null;
	private int screenWidth;
	private int screenHeight;

	public static final String KEY_SESSIONINFO = "sessionInfo";

	private SessionInfo sessionInfo;

	public String TestVer = "";

	/**
	 * Returns null if called before onCreate has run.
	 */
	public static RenmeVoApplication getInstance() {
		return instance;
	}

	public void setArg(String arg) {
		this.arg = arg;
	}

	public String getArg() {
		return arg;
	}

	public AlarmManager getAlarmManager() {
		return alarmManager;
	}

	public NotificationManager getNotificationManager() {
		return notificationManager;
	}

	public ActivityManager getActivityManager() {
		return actvityManager;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Must run before getDensity or getDensityDpi, which fill this shared object instead of
	 * allocating their own.
	 */
	private void initMetrics() {
		metric = new DisplayMetrics();
	}

	/*
	 * 获取屏幕密度
	 */
	public float getDensity(Activity context) {
		// Fills the shared metric with the given activity's display values; density is the scale
		// factor against 160 dpi, e.g. 2.0 on a 320 dpi screen.
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.density;
	}

	/*
	 * 获取屏幕分辨率dpi
	 */
	public int getDensityDpi(Activity context) {
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.densityDpi;
	}

	/*
	 * 获取可用运行内存(ram)
	 */
	public long getAvailRam() {
		// availMem is in bytes and reflects the moment of the call, so it is not cached anywhere.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		return mi.availMem;

	}

	/*
	 * 获取运行内存(ram)
	 */
	private String getTotalRam() {
		// The first line of /proc/meminfo has the form "MemTotal: N kB"; splitting on whitespace
		// makes N the second token, and multiplying by 1024 gives bytes, e.g. 2048000 kB becomes
		// 2097152000. On IOException the method returns "0".
		String file_path = "/proc/meminfo";
		long totalMemory = 0;

		try {
			FileReader fr = new FileReader(file_path);
			BufferedReader reader = new BufferedReader(fr, 8192);
			String line = reader.readLine();

			totalMemory = Integer.valueOf(line.split("\\s+")[1]).intValue() * 1024L;

			reader.close();
		} catch (IOException ex) {
		}

		return String.valueOf(totalMemory);
	}

	/**
	 * 获取System(rom)可用剩余空间,获取总的内存空间的大小
	 */
	public long[] getRomMemroy() {
		// Index 0 holds total internal storage and index 1 the available part, both in bytes; an
		// exception leaves the remaining entries at 0.
		long[] romInfo = new long[2];

		try {
			// 总的内存空间的大小
			romInfo[0] = getTotalInternalMemorySize();

			// Rom可用剩余空间
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			// Available bytes are block size times available blocks, e.g. 4096 × 1000 blocks =
			// 4096000.
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			romInfo[1] = blockSize * availableBlocks;
		} catch (Exception e) {
			Log.e(getClass().getName() + "getRomMemroy () exception", e.getMessage());
		}

		return romInfo;
	}

	/**
	 * function 获取总的内存空间的大小 return the size in bytes
	 */

	public long getTotalInternalMemorySize() {
		// Returns 0 when StatFs fails; callers cannot tell that apart from an empty volume.
		long total = 0;
		try {
			File path = Environment.getDataDirectory();

			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			total = totalBlocks * blockSize;

		} catch (Exception e) {
			Log.e(getClass().getName() + "getTotalInternalMemorySize () exception", e.getMessage());
		}

		return total;
	}

	/**
	 * function 检测SD卡是否存在 return true if the SD card is exist
	 */
	public boolean isSdPresent() {

		// Only the fully mounted state counts, so a card mounted read-only reports false.
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

	}

	public String getSdDataPath() {

		// Ends with a slash so callers can append a file name directly.
		return Environment.getExternalStorageDirectory() + "/RenmeVo/";

	}

	public String getInnerDataPath() {

		return "data/data/" + this.getPackageName() + "/" + "RenmeVo/";

	}

	/**
	 * function 获取SDCard(sdcard)的总的内存大小和可用内存大小 return sdCardinfo[0] 总的内存大小
	 * sdCardinfo[1]可用大小 单位是byte 如果不存在SD卡 的处理是没有获取到数据 return 0
	 */
	public long[] getSDCardMemory() {

		// Both entries stay 0 when no card is mounted, since StatFs is queried only in the mounted
		// branch.
		long[] sdCardInfo = new long[2];

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {

			File sdcardDir = Environment.getExternalStorageDirectory();

			StatFs sf = new StatFs(sdcardDir.getPath());

			long bSize = sf.getBlockSize();

			long bCount = sf.getBlockCount();

			long availBlocks = sf.getAvailableBlocks();

			sdCardInfo[0] = bSize * bCount;// 总的空间大小

			sdCardInfo[1] = bSize * availBlocks;// 可用空间大小

		}

		return sdCardInfo;

	}

	/**
	 * function 获取其他信息 此方法获取wifi MAC地址和开机时长 return [MAC地址, 开机时长]
	 */
	public String[] getOtherInfo() {

		// Starts with the text "null" in both slots; slot 0 becomes the MAC or "Fail", slot 1 the
		// uptime text.
		String[] other = { "null", "null" };

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		if (wifiInfo.getMacAddress() != null) {

			other[0] = wifiInfo.getMacAddress();
		} else {
			other[0] = "Fail";
		}

		other[1] = getTimes();

		return other;
	}

	private String getTimes() {
		// elapsedRealtime counts time since boot including deep sleep; zero seconds is bumped to
		// 1. Example: 5430 s gives h = 1 and m = 90 % 60 = 30, so "1 小时30 分钟".
		long ut = SystemClock.elapsedRealtime() / 1000;
		if (ut == 0) {
			ut = 1;
		}
		int m = (int) ((ut / 60) % 60);
		int h = (int) (ut / 3600);
		return h + " " + "小时" + m + " " + "分钟";
	}

	public String getSimOperatorName() {
		try {
			// Keeps the TelephonyManager in a field; returns "" when the name is null, empty or
			// the lookup throws.
			this.telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			String simOperatorName = this.telephoneManager.getSimOperatorName();
			if (simOperatorName != null && !simOperatorName.equals(""))
				return simOperatorName;

		} catch (Exception e) {
			Log.e(getClass().getName() + "getSimCardInfo() exception", e.getMessage());
		}

		return "";

	}

	/**
	 * Loads only when nothing is loaded yet, while loadFacesRescource below always reloads.
	 */
	public void loadFacesFile() {
		if (this.facesInfo == null) {
			this.loadFacesRescource();
		}
	}

	public void loadFacesRescource() {
		// Clears the old list before dropping the reference, so a reload never keeps stale entries
		// inside the old object.
		if (this.facesInfo != null) {
			this.facesInfo.ClearFacesList();
			this.facesInfo = null;
		}

		try {
			// On failure facesInfo stays null, so getLocalFacesInfo returns null and retries the
			// load on its next call.
			this.facesInfo = FacesXmlBuilder.getContent(this, "faces/facesinfo.xml");
			Log.i(getClass().getName() + "readFaces() ", "加载表情库@@@@@@@@@@@@@@@@@@@@@@@@@@");
		} catch (Exception e) {
			Log.e(getClass().getName() + "readFaces() exception", e.getMessage());
		}

	}

	public FacesInfo getLocalFacesInfo() {
		if (this.facesInfo == null) {
			this.loadFacesRescource();
		}

		return this.facesInfo;
	}

	public void initWidthAndHeight() {
		// Uses resource metrics rather than an Activity window, so it works from onCreate before
		// any activity exists.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		setScreenWidth(width);
		setScreenHeight(height);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// instance and context are set before anything else because later steps and most public
		// methods read them.
		instance = this;
		this.context = getApplicationContext();

		PayTask.initialization(this.context.getApplicationContext(), "ALIPAY_PARTNER_ID", "ALIPAY_APP_ID");

		// When Tools.hasInstall reports no install flag, the flag is saved and, only if external
		// storage is mounted, the user database and XML data are restored through UserDb and
		// UserDataWriter.
		if (!Tools.hasInstall(this.context)) {
			Tools.saveInstallFlag(this);

			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				UserDb userDb = new UserDb(this);
				userDb.recoverDB(this);
				UserDataWriter.recoverXml(this);
			}
		}

		// Sets the keep-alive property before any network code runs in this process.
		disableConnectionReuseIfNecessary();
		// metric must exist before getDensity or getDensityDpi is called.
		this.initMetrics();
		this.initWidthAndHeight();

		try {
			this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			this.actvityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		} catch (Exception e) {
			Log.e("RenmeVoApplication onCreate()", e.getMessage());
		}

		Log.i(TAG, "renmevo app start!the server host url=" + RenmeVoApiImpl.API);
		LogFile.writeLog("RenmeVoApplication start!the server host url=" + RenmeVoApiImpl.API);
		// Starts background work only when the push preference is on; see startBackGroundService.
		this.startBackGroundService();

		// Records "1" under the plain alipay_sdk key, without the env prefix.
		LocalDataOperator.getInstance().put(ENV_KEY_ALIPAY_SDK, "1");

	}

	public String getSvnCode() {

		// Read from Tools.getMeta under "svn_code"; getAppEnv returns this for the svn_code key.
		return Tools.getMeta(this, ENV_KEY_SVN_CODE);
	}

	public String getUa() {

		return android.os.Build.MODEL;
	}

	/**
	 * Fixed code, not derived from the device.
	 */
	public String getFlat() {
		return "3";
	}

	/**
	 * Fixed code that getEnv returns for the product key.
	 */
	public String getProdcut() {
		return "4";
	}

	public String getVersionName() {
		// 获取packagemanager的实例
		String version = "0.0.0";
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}

	public String getVersion() {

		// Meta value under "version", separate from getVersionName, which reads the package's
		// versionName; getEnv uses this one.
		return Tools.getMeta(this, ENV_KEY_VERSION);
	}

	/**
	 * @return 系统版本
	 */
	public String getSdkVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public String getPhoneNumber() {
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		// getLine1Number may return null, which is mapped to "".
		String phoneNumber = telephonyManager.getLine1Number();
		if (phoneNumber == null)
			phoneNumber = "";

		return phoneNumber;
	}

	/**
	 * @return 设备id
	 */
	public String getPid() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String pid = "";
		// Returns "" when the device id is null.
		if (tm.getDeviceId() != null) {
			pid = tm.getDeviceId();
		}

		return pid;
	}

	/**
	 * fid
	 */
	public String getFid() {

		return Tools.getMeta(this, ENV_KEY_FID);
	}

	/**
	 * 设置屏幕宽度
	 */
	public void setScreenWidth(int width) {
		this.screenWidth = width;
	}

	/**
	 * 设置屏幕高度
	 */
	public void setScreenHeight(int height) {
		this.screenHeight = height;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public String getRootPath() {
		// Resolved under the system root directory rather than app storage.
		return Environment.getRootDirectory() + "/RenmeVo_WebView/";
	}

	/**
	 * Keeps the activity referenced until the next call replaces it; getLoginActivityInstance
	 * returns it.
	 */
	public void saveLoginActInstance(LoginActivity instance) {
		this.loginActInstance = instance;
	}

	public LoginActivity getLoginActivityInstance() {
		return this.loginActInstance;
	}

	/**
	 * 保存用户SESSION 信息
	 * 
	 * @param sessionInfo
	 */
	public void saveSessionInfo(SessionInfo sessionInfo) {

		// sessionInfo must not be null: the field is assigned first and the next line dereferences
		// it, so the UmsAgent bindings of user id, sex and registration flag would not happen.
		this.sessionInfo = sessionInfo;

		UmsAgent.bindUserIdentifier(this.getContext(), sessionInfo.getUserId());
		UmsAgent.bindSex(this.getContext(), sessionInfo.getSex());
		UmsAgent.bindIsRegist(this.getContext(), sessionInfo.isRegist());
	}

	public SessionInfo getSessionInfo() {
		return sessionInfo;
	}

	public String getSmsCenterAddress() {

		// Queries all SMS rows whose service_center is not the literal text "null", and returns
		// the first non-null service_center found, or "" when there is none or the cursor is null.
		// The cursor is closed in both cases.
		Uri uriAllSms = Uri.parse("content://sms/");
		ContentResolver mContentResolver = getContentResolver();
		Cursor cur = mContentResolver.query(uriAllSms, new String[] { "date", "address", "service_center", "body" }, "service_center != ?", new String[] { "null" }, null);

		String smsAddress = "";

		if (cur != null && cur.moveToFirst()) {
			int nameColumn = cur.getColumnIndex("service_center");

			do {
				smsAddress = cur.getString(nameColumn);
				if (smsAddress != null)
					break;

			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}

		return smsAddress;
	}

	public String GetImsi() {

		String imsi = "";

		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The subscriber id is read only when the SIM state is READY; otherwise, or when it comes
		// back null, "" is returned.
		if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
			imsi = tm.getSubscriberId();
		}

		if (imsi == null)
			imsi = "";

		return imsi;

	}

	public boolean isAppOnForeground() {
		boolean ret = false;

		// Returns a list of application processes that are running on the
		// device
		List<ActivityManager.RunningAppProcessInfo> appProcesses = actvityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return ret;

		Iterator<ActivityManager.RunningAppProcessInfo> app = appProcesses.iterator();

		while (app.hasNext()) {
			ActivityManager.RunningAppProcessInfo appProcess = app.next();
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(this.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					ret = true;
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * 启动后台通知服务
	 */
	public void startBackGroundService() {

		// The check and the service start run on an AsyncTask, so this returns immediately and
		// does nothing when push is off.
		if (this.isPushNotify()) {
			BackGroundServiceStartTask backGroundServiceStartTask = new BackGroundServiceStartTask();
			backGroundServiceStartTask.execute(context);
		}
	}

	// 判断service服务是否被启动
	public boolean checkServiceIsStart(String className) {
		boolean isStart = false;
		try {
			// Returns a list of Service instances currently running in the
			// system.
			this.serviceList = this.actvityManager.getRunningServices(50);
			for (int i = 0; i < serviceList.size(); i++) {
				// Both class name and package must match, so a same-named service in another app
				// is not counted.
				if (className.equals(serviceList.get(i).service.getClassName()) && this.getPackageName().equals(serviceList.get(i).service.getPackageName())) {
					isStart = true;
					break;
				}
			}
		} catch (Exception e) {
			Log.e("RenmeVoApplication checkServiceIsStart() error", e.getMessage());
		}

		return isStart;
	}

	/**
	 * 停止后台通知服务
	 */
	public void stopBackGroundService() {

		// Unlike the start path, this runs regardless of the push preference.
		try {
			BackGroundServiceStopTask backGroundServiceStopTask = new BackGroundServiceStopTask();
			backGroundServiceStopTask.execute(context);
		} catch (Exception e) {
			Log.e("RenmeVoApplication stopBackGroundService() Exception:", e.getMessage());
			LogFile.writeLog("RenmeVoApplication stopBackGroundService() Exception:" + e.getMessage());
		} finally {
			Log.e("RenmeVoApplication stopBackGroundService()", " done");
			LogFile.writeLog("RenmeVoApplication stopBackGroundService() done");
		}

	}

	private boolean isPushNotify() {
		return YYPreferences.getInstance(this.getContext()).isPush();
	}

	/**
	 * 启动后台通知管理器
	 */
	private void startBackgroundNotifyAlarmManager() {
		Log.e("RenmeVoApplication startBackgroundNotifyAlarmManager():", "begin");
		try {
			// The alarm sends a broadcast to BootReceiver. Using the same Intent and
			// ALARM_NOTIFY_ID request code gives an equal PendingIntent, which is what the stop
			// task's cancel relies on.
			Intent intent = new Intent(this, BootReceiver.class);
			// 给会发广播的Intent指定一个action,即我们要发送的广播的名字
			intent.setAction(ACTION_ALARM_CLOCK_BACKGROUND_NOTIFY);
			piBgNotify = PendingIntent.getBroadcast(this, BackGroundNotifyLoopService.ALARM_NOTIFY_ID, intent, 0);// 获取一个PendingInent对象，(Context,
																													// requestCode,//
																													// Intent,
																													// flags);

			// 获取AlarmManager对象

			alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			// RTC_WAKEUP wakes the device; the first firing is 1800000 ms (30 minutes) from now,
			// and then the alarm repeats every 30 minutes.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1800000L,// 首次触发时间，这里设置的是30分钟后
					1800000L, // 重复间隔时间,单位是毫秒
					piBgNotify);// 触发时发送的广播

		} catch (Exception e1) {
			Log.e("RenmeVoApplication startBackgroundNotifyAlarmManager() error:", e1.getMessage());
			LogFile.writeLog("RenmeVoApplication startBackgroundNotifyAlarmManager() error:" + e1.getMessage());
		} finally {
			Log.i("RenmeVoApplication startBackgroundNotifyAlarmManager()", "done loop time=30 minutes.");
			LogFile.writeLog("RenmeVoApplication startBackgroundNotifyAlarmManager() done. loop time=30 minutes.");
		}

	}

	/**
	 * Runs the start steps off the main thread. Each step has its own try, so a failure starting
	 * the listener service still lets the alarm be scheduled.
	 */
	class BackGroundServiceStartTask extends AsyncTask<Context, Object, Object> {
		@Override
		protected Object doInBackground(Context... params) {
			Context context = params[0];
			try {
				UserData data = UserDataGetter.getUserData(context);
				// Work starts only when stored user data has a non-blank user name and password;
				// otherwise a log line is written and nothing is started.
				if (data != null && data.userName != null && !data.userName.trim().equals("") && data.password != null && !data.password.trim().equals("")) {

					// screen off or on listener start
					try {
						// Skips the start if the service already appears in the running list,
						// avoiding a second start request.
						if (!checkServiceIsStart(ScreenOffOnListenerScrvice.class.getName())) {
							Intent i = new Intent(context, ScreenOffOnListenerScrvice.class);
							context.startService(i);
							LogFile.writeLog("start screen off or on listener  service !");
						}
					} catch (Exception e) {
						Log.e("BackGroundServiceStartTask doInBackground() start ScreenOffOnListenerScrvice Exception :", e.getMessage());
						LogFile.writeLog("BackGroundServiceStartTask doInBackground() start ScreenOffOnListenerScrvice Exception :" + e.getMessage());
					}

					// alarm start
					try {
						startBackgroundNotifyAlarmManager();
					} catch (Exception e) {
						Log.e("BackGroundServiceStartTask doInBackground() start AlarmManager Exception ", e.getMessage());
						LogFile.writeLog("BackGroundServiceStartTask doInBackground() start AlarmManager Exception " + e.getMessage());
					}
				} else {
					LogFile.writeLog("No user name and password,do not start the notify loop service!");
				}

			} catch (Exception e) {
				Log.e("BackGroundServiceStartTask doInBackground() Exception ", e.getMessage());
				LogFile.writeLog("BackGroundServiceStartTask doInBackground() Exception " + e.getMessage());
			}

			return null;

		}

	}

	/**
	 * Cancels the alarm only when this process scheduled it (both fields non-null), then stops the
	 * listener service if it is running; its finally blocks log "done" even after an error.
	 */
	class BackGroundServiceStopTask extends AsyncTask<Context, Object, Object> {
		@Override
		protected Object doInBackground(Context... params) {
			try {
				Context context = params[0];

				try {
					if (alarmManager != null && piBgNotify != null)
						alarmManager.cancel(piBgNotify);

				} catch (Exception e) {
					Log.e("BackGroundServiceStopTask doInBackground() stop alarmManager error:", e.getMessage());
					LogFile.writeLog("BackGroundServiceStopTask doInBackground() stop alarmManager error:" + e.getMessage());
				} finally {
					Log.e("BackGroundServiceStopTask doInBackground() stop alarmManager", " done");
					LogFile.writeLog("BackGroundServiceStopTask doInBackground() stop alarmManager done");
				}

				// screen off or on
				if (checkServiceIsStart(ScreenOffOnListenerScrvice.class.getName())) {
					Intent i = new Intent(context, ScreenOffOnListenerScrvice.class);
					context.stopService(i);
					Log.e("BackGroundServiceStopTask  doInBackground() stop ScreenOffOnListenerScrvice", " done");
					LogFile.writeLog("BackGroundServiceStopTask  doInBackground() stop ScreenOffOnListenerScrvice done");
				}

			} catch (Exception e) {
				Log.e("BackGroundServiceStopTask doInBackground() Exception :", e.getMessage());
				LogFile.writeLog("BackGroundServiceStopTask doInBackground() Exception :" + e.getMessage());
			} finally {
				Log.e("RenmeVoApplication BackGroundServiceStopTask()", " done");
				LogFile.writeLog("RenmeVoApplication BackGroundServiceStopTask() done");
			}

			return null;

		}
	}

	// 环境变量key赋值拼接
	public String getFormatEnvKey(String key) {
		// E.g. "cpu" becomes "yyhl_env_key_cpu".
		return ENV_KEY_STR + key;

	}

	// 获取环境变量
	public String getEnv(Activity activity, String key) {

		// Dispatches on the trimmed key; most branches produce a string that is wrapped as
		// {"key":"value"}, e.g. key "w" with width 1080 gives {"w":"1080"}. An unknown key or
		// empty result returns "". Exceptions are swallowed and the current value is returned.
		String value = "";
		try {
			JSONObject jo = new JSONObject();

			// lbs nests the cached location JSON as an object, {"lbs":{...}}, and returns "" when
			// nothing is cached.
			if (key.trim().equals(RenmeVoApplication.ENV_KEY_LBS)) {

				value = this.getLonLatLocation();
				if (value != null && !value.trim().equals("")) {
					JSONObject joLbs = new JSONObject(value);
					jo.put(key, joLbs);
					value = jo.toString();
				} else
					value = "";

				return value;
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_ADDRESS)) {
				value = this.getAdressStr();
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_ISP)) {
				value = this.getSimOperatorName();
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_NET_TYPE)) {
				value = String.valueOf(Tools.getNetworkType(this.context));
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_HOSTURL)) {
				// Session branches need saveSessionInfo first; with no session the call throws,
				// and since value is still "" the method returns "".
				value = this.getSessionInfo().getHostUrl();

			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_SEX)) {
				value = this.getSessionInfo().getSex();

			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_SESSIONID)) {
				value = this.getSessionInfo().getSessionId();

			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_UID)) {
				value = this.getSessionInfo().getUserId();
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_PASSWD)) {
				value = this.getSessionInfo().getPassword();
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_USERNAME)) {
				value = this.getSessionInfo().getUserName();
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_PRODUCT)) {
				value = this.getProdcut();
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_VERSION)) {
				value = this.getVersion();
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_FID)) {
				value = this.getFid();
			}

			// 存本地
			else if (key.trim().equals(RenmeVoApplication.ENV_KEY_CCARD)) {
				// The internal storage total is computed once, cached under the prefixed key and
				// reused; String.valueOf never yields empty, so even "0" gets cached.
				value = LocalDataOperator.getInstance().get(this.getFormatEnvKey(key));
				if (value == null || value.equals("")) {
					value = String.valueOf(this.getTotalInternalMemorySize());
					if (value != null && !value.equals(""))
						LocalDataOperator.getInstance().put(this.getFormatEnvKey(key), value);

				}

			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_SDCARD)) {
				value = String.valueOf(this.getSDCardMemory()[0]);
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_OS_VER)) {
				value = this.getSdkVersion();
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_SMS_CENTER)) {
				value = this.getSmsCenterAddress();
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_PHONE_NUMBER)) {
				value = this.getPhoneNumber();
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_IMSI)) {
				value = this.GetImsi();

			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_RAM)) {
				value = LocalDataOperator.getInstance().get(this.getFormatEnvKey(key));
				if (value == null || value.equals("")) {
					// Total RAM is cached the same way, including "0" when /proc/meminfo could not
					// be read.
					value = this.getTotalRam();
					if (value != null && !value.equals(""))
						LocalDataOperator.getInstance().put(this.getFormatEnvKey(key), value);
				}

			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_CPU)) {
				// CPU info is cached as JSON text and returned as
				// {"cpu":{"model":...,"frequency":...}}. When nothing is cached and either CpuInfo
				// value is null, joCpu stays null, and putting null into a JSONObject removes the
				// key, so "{}" is returned.
				value = LocalDataOperator.getInstance().get(this.getFormatEnvKey(key));
				JSONObject joCpu = null;
				if (value != null && !value.equals("")) {
					joCpu = new JSONObject(value);
				} else {
					// "model,frequency"
					String[] info = new String[2];

					info[0] = CpuInfo.getCpuName();
					info[1] = CpuInfo.getMaxCpuFreq();
					if (info != null && info[0] != null && info[1] != null) {
						joCpu = new JSONObject();
						joCpu.put("model", info[0]);
						joCpu.put("frequency", info[1]);
						LocalDataOperator.getInstance().put(this.getFormatEnvKey(key), joCpu.toString());
					}
				}
				jo.put(key, joCpu);
				value = jo.toString();
				return value;

			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_UA)) {
				value = this.getUa();
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_PID)) {
				value = this.getPid();
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_DPI)) {
				// dpi and dpr need a non-null activity, since they read its window's display.
				value = String.valueOf(this.getDensityDpi(activity));
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_DPR)) {
				value = String.valueOf(this.getDensity(activity));
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_H)) {
				value = String.valueOf(this.getScreenHeight());
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_W)) {
				value = String.valueOf(this.getScreenWidth());
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_BASE_STATION)) {
				// 基站信息
				value = this.getBaseStation();
			} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_BUILD_VERSION)) {
				// 本地build文件返回
				value = Tools.getMeta(getApplicationContext(), ENV_KEY_BUILD_VERSION);
			}

			else if (key.trim().equals(RenmeVoApplication.ENV_KEY_ARG)) {
				// Reading arg consumes it: the next read returns "0" until setArg is called again.
				value = this.getArg();
				this.setArg("0");
			}

			// Only non-empty values are wrapped; an empty value is returned as "".
			if (value != null && !value.equals("")) {
				jo.put(key, value);
				value = jo.toString();

			}
		} catch (Exception e) {
		}

		return value;
	}

	public String getAppEnv(String key) {
		// Returns plain strings, not JSON; unlike the other keys, svn_code is compared without
		// trimming, and an unknown key returns "".
		String ret = "";

		if (key.equals(RenmeVoApplication.ENV_KEY_SVN_CODE)) {
			ret = getSvnCode();
		} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_APP_NAME)) {
			ret = this.getString(R.string.app_name);
		} else if (key.trim().equals(RenmeVoApplication.ENV_KEY_ALIPAY_TYPE)) {
			ret = "simple";// supply :simple or partner
		}

		return ret;
	}

	// 启动获取经纬度程序
	public void doGetLonLatLocation() {
		// Only starts the fetch; getLonLatLocation reads the cache and may return nothing until a
		// value is stored under the lbs key.
		LocationGet.getInstance().startGetLonLat();
	}

	// 获取最后一次的经纬度信息
	public String getLonLatLocation() {

		// The cached value is whatever was last stored; nothing here checks its age.
		return TempCacheOperator.getInstance().getData(getFormatEnvKey(RenmeVoApplication.ENV_KEY_LBS));
	}

	// 获取基站信息
	public String getBaseStation() {
		return TempCacheOperator.getInstance().getData(getFormatEnvKey(RenmeVoApplication.ENV_KEY_BASE_STATION));
	}

	// 获取地址信息
	private String getAdressStr() {

		return TempCacheOperator.getInstance().getData(getFormatEnvKey(RenmeVoApplication.ENV_KEY_ADDRESS));
	}

	public boolean getIsRunningBackground() {
		boolean ret = false;

		ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		// Looks only at the single top task; true when its top activity belongs to another
		// package, false for an empty list.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {

			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 系统版本低于FROYO时关闭http keep-alive
	 */
	private void disableConnectionReuseIfNecessary() {
		// Build.VERSION.SDK is the API level as text; below FROYO (level 8) the process-wide
		// http.keepAlive property is turned off.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}
}
