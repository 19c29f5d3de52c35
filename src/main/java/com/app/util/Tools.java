/*
 * Static helpers for an Android app. They cover connectivity checks, external-storage sizes and
 * cache-path choice, and an exit confirmation dialog. They also cover vibration and asset sound
 * playback, dp/px conversion, bitmap loading and scaling, an MD5-based hex string,
 * preference-backed counters and flags, manifest meta-data reads, toasts, and launching either the
 * main screen or a bridge page. The exit dialog reads the stored daily exit count to pick its
 * variant and increments that count when the user confirms. It shares the static isLookAgain flag
 * and lookAgainListener with its own negative-button handler. Cache paths are resolved by
 * getDiskCacheDir through getBigerSdCard and getBigerSdcardPath, which compares getUsableSpace of
 * the primary and secondary card paths.
 */
package com.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.BridgeActivity;
import com.renmevo.yyhl.activity.LoginActivity;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.RegisterActivity;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.data.PreferenceConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static except isHome and getHomes, so those two need an instance created through
 * the implicit public constructor.
 */
public class Tools {
	/**
	 * getNetworkType returns these codes, or 0 when no network is connected.
	 */
	private static final int NETWORK_GPRS = 1;
	private static final int NETWORK_WIFI = 2;
	public static final int STREAM_MUSIC = 3;
	public static final int STREAM_RING = 2;
	public static final int STREAM_SYSTEM = 1;
	
	 /** =====================+简单储存力度系统SP的存储操作 Start=================== */
    /** 登录时间 */
    private static final String TAG_LOGIN_TIME = "loginTime";
    /** 今日主动打招呼的次数 */
    private static final String TAG_SAY_HELLO_COUNT = "sayHelloCount";
    /** 主动打招呼的最后时间 */
    private static final String TAG_LAST_SAY_HELLO_TIME = "lastSayHelloTime";
    /** 欢迎页面是否显示过 */
    private static final String TAG_SHOW_WELCOME_PAGE = "isShowWelcomePage";
    /** 最近登录的用户id */
    private static final String TAG_LAST_USER_ID = "lastUserId";
    /** 当天退出应用的次数 */
    private static final String TAG_TODAY_EXIT_COUNT = "todayExitCount";
    /** 退出app弹出拦截页窗口是否显示过 */
    private static final String TAG_SHOW_INTERCEPT_PAGE = "isShowInterceptPage";
    /** =====================简单储存力度系统SP的存储操作 End=================== */

	public static int getNetworkType(Context context) {
		// Starts at 0, so a missing or unconnected network, or an early exception, reports "no
		// network".
		int netType = 0;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// Uses isConnected, which is stricter than the isAvailable test in checkNetworkInfo.
			if (networkInfo == null || !networkInfo.isConnected())
				return netType;

			String typeName = networkInfo.getTypeName();
			// Only a type name of exactly "WIFI" after trimming gives code 2; every other
			// connected type, mobile data included, falls through to 1.
			if (typeName.trim().equals("WIFI")) {
				netType = NETWORK_WIFI;
			} else {
				netType = NETWORK_GPRS;
			}
			Log.e("network type Name=", "网络状态type=" + typeName + ":" + netType);
		} catch (Exception e) {
			// The logging call sits in its own try so that anything it throws is swallowed and the
			// method still returns netType.
			try {
				Log.e("Tools exception", e.getMessage());
			} catch (Exception e2) {

			}
		}

		return netType;
	}

	public static boolean checkNetworkInfo(Context mContext) {
		ConnectivityManager conMan = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netWrokInfo = conMan.getActiveNetworkInfo();

		// Returns true when an active network exists and reports itself available, even if it is
		// not yet connected.
		return netWrokInfo != null && netWrokInfo.isAvailable();
	}

	public static boolean checkWifiConn(Activity mContext) {
		ConnectivityManager conMan = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = ((ConnectivityManager) mContext
				.getSystemService(Activity.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info != null) {
			info.getSubtypeName();
		}

		// Reads the Wi-Fi network's state directly rather than the active network, so Wi-Fi counts
		// even when another network is the active one.
		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState(); // wifi
		// A Wi-Fi link that is still CONNECTING already counts as connected here.
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			return true;
		}
		return false;

	}

	public static long getSdCardTotalSize() {
		String sdStatus = Environment.getExternalStorageState();
		long total = 0;
		if (Environment.MEDIA_MOUNTED.equals(sdStatus)) { // 检测sd是否可用
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			// blockSize is a long, so the product is computed in long and large cards do not
			// overflow. Example: 4096-byte blocks × 1,000,000 blocks = 4,096,000,000 bytes, which
			// is 3906 MB after the two divisions.
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			// Result in megabytes, rounded down; 0 when storage is not mounted.
			total = blockSize * totalBlocks / 1024 / 1024;
		}
		return total;
	}

	/**
	 * Same approach as getSdCardTotalSize, but counts only free blocks. The result is whole
	 * megabytes, and 0 when storage is not mounted.
	 */
	public static long getSdCardAvailableSize() {
		String sdStatus = Environment.getExternalStorageState();
		long avilable = 0;
		if (Environment.MEDIA_MOUNTED.equals(sdStatus)) { // 检测sd是否可用
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long avail = stat.getAvailableBlocks();
			avilable = avail * blockSize / 1024 / 1024;
		}
		return avilable;
	}

	// / 确认Dialog
	public static void exitAppDialog(final Activity activity) {
		// Passing -1 as the greeting count selects the plain system-style confirmation, because -1
		// is not greater than 0 and the count stays -1.
		exitAppDialog(activity, -1, 0, false);
	}

	/**
	 * Only one listener is held statically; each call replaces the previous one. It fires only
	 * from the negative button of the "look again" variant.
	 */
	public static void setOnLookAgainListener(final ILookAgainListener listener) {
		lookAgainListener = listener;
	}
	
	private static ILookAgainListener lookAgainListener = null;

	/**
	 * Builds one of three dialogs. A plain confirmation is used when sayHelloCount is -1 or
	 * exceeds sayHelloMaxCount. A greeting summary is used on the first exit of the day, or the
	 * second exit when isPop is set. A promotional "look again" variant is used otherwise.
	 * Example: count 5, max 10, stored exit count 2 gives the promotional variant.
	 */
	public static void exitAppDialog(final Activity activity, int sayHelloCount, int sayHelloMaxCount, boolean isPop) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		if (LogUtils.DEBUG){
			LogUtils.e("exitAppDialog = sayHelloCount "+sayHelloCount+", sayHelloMaxCount "+sayHelloMaxCount);
		}
		
		// A count above the maximum is treated as "no count", which forces the plain dialog and
		// clears any pending look-again state.
		if (sayHelloCount > sayHelloMaxCount){
			sayHelloCount = -1;
			isLookAgain = false;
		}

		// 确认
		String positive = "确认";
		// 取消
		String negative = "取消";
		// Only a real count inflates the custom layout; the else branch uses the builder's own
		// title and message.
		if (sayHelloCount != -1){
			View view = LayoutInflater.from(activity).inflate(R.layout.exit_dialog_layout, null);
			TextView title = (TextView)view.findViewById(R.id.alertTitle);
			TextView titleMessage = (TextView)view.findViewById(R.id.titleMessage);
			TextView message = (TextView)view.findViewById(R.id.message);
			// The daily exit count comes from default preferences and only grows when the positive
			// button below is pressed.
			int exitCount = getTodayExitCount(activity);
			if (exitCount == 0 || (exitCount == 1 && isPop)){
				// 提示
				title.setText("提示");
				title.setVisibility(View.VISIBLE);
				// Counts of 8 or more get the praise wording; lower counts get the encouragement
				// wording. The count is wrapped in a colored font tag rendered through
				// Html.fromHtml.
				titleMessage.setText(Html.fromHtml(sayHelloCount >= 8 ? "您今天打了<font color=#fb7791>"+sayHelloCount+"个招呼</font>，"+"好样的，表现真棒！" : "您今天打了<font color=#fb7791>"+sayHelloCount+"个招呼</font>，"+"继续努力哦~"));
				titleMessage.setVisibility(View.VISIBLE);
				message.setText("确认"+"退出"+"应用吗？");
				message.setVisibility(View.VISIBLE);
				isLookAgain = false;
			}else{
				// 一大波美女来袭！
				title.setText("一大波美女来袭！");
				title.setVisibility(View.VISIBLE);
				titleMessage.setText(Html.fromHtml("新鲜出炉，还冒热气呢~"));
				titleMessage.setVisibility(View.VISIBLE);
				message.setText("您确定要？");
				message.setVisibility(View.VISIBLE);
				// 离开
				positive = "离开";
				// 去看看
				negative = "去看看";
				// Arms the negative-button handler to call lookAgainListener, since in this
				// variant "cancel" means "go look".
				isLookAgain = true;
			}
			UmsAgent.onBridge(activity.getApplicationContext(), "showExitWindow");
			if (title.getVisibility() == View.VISIBLE || titleMessage.getVisibility() == View.VISIBLE){
			}else{
				view.findViewById(R.id.titleDivider).setVisibility(View.GONE);
			}
			builder.setView(view);
		}
		else{
			// 提示
			builder.setMessage("确认" + "退出" + "应用吗？");
			builder.setTitle("提示");
		}
		
		// The positive button means exit in every variant, even when its label is changed to "离开".
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				UmsAgent.onCBtn(activity.getApplicationContext(), "dialogExit");
				UmsAgent.onExit(activity.getApplicationContext());
				dialog.dismiss();

				// Static screen instances are torn down before the calling activity finishes. The
				// application then gets arg "0" and starts its background service.
				RegisterActivity.destroyInstance();
				LoginActivity.destroyInstance();
				MainActivity.getInstance().destroyPreporty();
				MainActivity.destroyInstance();
				activity.finish();

				RenmeVoApplication.getInstance().setArg("0");
				RenmeVoApplication.getInstance().startBackGroundService();
				// Increments the stored daily exit count, which drives the
				// greeting-versus-promotion choice the next time the dialog is built.
				setTodayExitCount(activity.getApplicationContext(), getTodayExitCount(activity.getApplicationContext())+1);
			}
		});
		
		builder.setNegativeButton(negative, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				UmsAgent.onCBtn(activity.getApplicationContext(), "dialogCancle");
				dialog.dismiss();
				// The listener runs only when this dialog was the promotional variant and a
				// listener is registered. The flag is then cleared so a later plain dialog does
				// not trigger it.
				if (isLookAgain && lookAgainListener != null){
						lookAgainListener.onClick();
						isLookAgain = false;
				}
			}
			
		});
		
		builder.create().show();
	}
	
	/**
	 * Static state shared between dialog construction and its negative-button callback; each call
	 * to exitAppDialog sets or clears it.
	 */
	private static boolean isLookAgain = false;

    public interface ILookAgainListener{
    	void onClick();
    }

	public static int dipToPx(Context context, float dpValue) {
		// Example: at density 2.0, 10 dp becomes 10 × 2.0 + 0.5 = 20.5, truncated to 20 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel for positive values.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int pxToDip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: at density 1.5, 45 px gives 45 / 1.5 + 0.5 = 30.5, truncated to 30 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public static final int[] expandArray(final int[] oldArray, int expandBy) {
		// The added slots are zero-filled. A negative expandBy that makes the length smaller than
		// oldArray makes arraycopy throw IndexOutOfBoundsException, and a negative total length
		// throws NegativeArraySizeException.
		final int[] newArray = new int[oldArray.length + expandBy];
		System.arraycopy(oldArray, 0, newArray, 0, oldArray.length);
		return newArray;
	}

	public static final byte[] copyArray(byte[] oldArray, int off, int length) {
		// off + length must lie within oldArray, or arraycopy throws IndexOutOfBoundsException.
		byte[] newArray = new byte[length];
		System.arraycopy(oldArray, off, newArray, 0, length);
		return newArray;

	}

	/**
	 * Shared by both Vibrate overloads and cancelVibrator, so starting a new vibration always
	 * cancels the one held here first.
	 */
	private static Vibrator vibrator;

	public static void Vibrate(final Activity activity, long milliseconds) {
		if (vibrator != null) {
			vibrator.cancel();
		}
		vibrator = null;
		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}

	public static void Vibrate(final Activity activity, long[] pattern, boolean isRepeat) {
		if (vibrator != null) {
			vibrator.cancel();
		}
		vibrator = null;
		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// With isRepeat the pattern loops from index 1, so the leading delay at index 0 plays only
		// once. With -1 it plays once.
		vibrator.vibrate(pattern, isRepeat ? 1 : -1);
	}

	public static void cancelVibrator() {
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	/**
	 * Plays an asset through a fresh MediaPlayer. It returns without a player when the asset
	 * cannot be opened, and otherwise releases the player in onCompletion.
	 */
	public static void playSound(Activity activity, String fileName) {
		AssetManager assetMgr = activity.getAssets();
		AssetFileDescriptor afd = null;
		try {
			// openFd gives the file descriptor plus the offset and length of the asset within the
			// APK, which setDataSource needs.
			afd = assetMgr.openFd(fileName);
		} catch (IOException e2) {
			e2.printStackTrace();
			return;
		}
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			// The descriptor is closed right after setDataSource, before prepare and playback.
			afd.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// A player whose data source failed is not prepared either and is released here.
		try {
			// prepare is synchronous, so the calling thread blocks until the player is ready.
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mp.release();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			mp.release();
			return;
		}

		mp.setLooping(false);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
	}
	
	/**
	 * 检查网络连接
	 * @param context
	 * @return true 有效连接；false 无效连接
	 */
	public static boolean prepareNetwork(final Context context) {
		// Stays false when there is no active network, so the dialog below is shown in that case.
		boolean flag = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivityManager.getActiveNetworkInfo() != null)
				flag = connectivityManager.getActiveNetworkInfo().isAvailable();
			if (!flag) {
				// Needs a context that can host a dialog; any exception, including one from
				// showing the dialog, is logged and the current flag is returned.
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("没有可用的网络").setMessage("请开启GPRS或WIFI网络连接");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/* 跳转到无线网络设置界面 */
						Intent mIntent = new Intent("/");
						ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
						mIntent.setComponent(comp);
						mIntent.setAction("android.intent.action.VIEW");
						context.startActivity(mIntent);
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/* 取消 */
						dialog.cancel();
					}
				}).create();
				// show does not block, so the method returns false at once while the dialog is
				// still open.
				builder.show();
			}
		} catch (Exception e) {
			Log.e("prepareNetwork () exception: ", e.getMessage());
		}
		return flag;
	}

	/**
	 * Finds a key with equals by a linear scan and returns its value cast to String. A null map, a
	 * null or non-String key met before a match, or a non-String value is caught, and null is
	 * returned. null is also returned when no key matches.
	 */
	public static String gotFromMapValueDepandKey(String keyCurrent, Map map) {
		String value = null;
		try {
			Set keyset = map.keySet();
			Iterator it = keyset.iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				if (key.equals(keyCurrent)) {
					value = (String) map.get(key);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static void setWindowAttributes(Activity activity, float screenWidth, float screenHeight, float alpha, int gravity) {
		@SuppressWarnings("deprecation")
		WindowManager windowManager = activity.getWindowManager();
		@SuppressWarnings("deprecation")
		Display display = windowManager.getDefaultDisplay();
		android.view.WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// The width and height arguments are fractions of the display.
		params.width = (int) (display.getWidth() * screenWidth);
		// Example: a fraction of 0.8 on a 1080-pixel-wide display gives a width of 864.
		params.height = (int) (display.getHeight() * screenHeight);
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
		activity.getWindow().setGravity(gravity);
	}

	/**
	 * Returns null when the asset cannot be opened or BitmapFactory cannot decode it.
	 */
	public static Bitmap getImageFromAssetsFile(String filepath, Context context) {
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		InputStream is = null;
		try {
			is = am.open(filepath);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// is is still null when open threw, so only a successfully opened stream is closed
			// here.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return image;
	}

	/**
	 * Returns null for a null source. Example: a 200×100 source scaled to 100×100 uses factors 0.5
	 * and 1.0, and the last createBitmap argument enables filtering while scaling.
	 */
	public static Bitmap lessenBitmap(Bitmap src, int newwidth, int newheight) {
		Bitmap bitmap = null;
		String tag = "lessenBitmap";
		if (src == null) {
			return bitmap;
		}

		int w = src.getWidth();
		int h = src.getHeight();
		// Scales to exactly newwidth by newheight without keeping aspect ratio.
		float scaleWidth = ((float) newwidth) / w;
		float scaleHeight = ((float) newheight) / h;

		Log.d(tag, "bitmap width is :" + w);
		Log.d(tag, "bitmap height is :" + h);

		Log.d(tag, "new width is :" + newwidth);
		Log.d(tag, "new height is :" + newheight);

		Log.d(tag, "scale width is  :" + scaleWidth);
		Log.d(tag, "scale height is  :" + scaleHeight);

		Matrix m = new Matrix();
		m.postScale(scaleWidth, scaleHeight);
		bitmap = Bitmap.createBitmap(src, 0, 0, w, h, m, true);

		return bitmap;
	}

	/**
	 * Expects a view in the activity to have focus, because the window token is taken from
	 * getCurrentFocus.
	 */
	public static void HideSystemSoftInputKeyboard(final Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void popUpSystemSoftInputKeyboard(final Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard on the focused view without forcing it.
		imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
	}

	/*
	 * 格式化文件大小 String
	 */
	public static String formatSize(long sizeb) {
		// Divides by 1024 while the value is at least 1024, stopping at GB. Example: 1536 gives
		// "1.50KB", 3 × 1024³ gives "3.00GB", and 500 gives "500.00" with no suffix.
		float size = sizeb;
		String suffix = null;
		if (size >= 1024) {
			suffix = "KB";
			size /= 1024;
			if (size >= 1024) {
				suffix = "MB";
				size /= 1024;
			}
			if (size >= 1024) {
				suffix = "GB";
				size /= 1024;
			}
		}
		// Always prints two decimals and at least one integer digit.
		DecimalFormat df = new DecimalFormat("#0.00");
		StringBuilder resultBuffer = new StringBuilder(df.format(size));
		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static float dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Unlike dipToPx, the 0.5 is added but the result is not truncated. For example, 10 dp at
		// density 2.0 returns 20.5.
		return (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static float px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same as pxToDip but returned as a float without truncation, so the 0.5 stays in the
		// result.
		return (pxValue / scale + 0.5f);
	}
	
	// 判断是否有SD卡
    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {

        String cachePath = null;
        // With storage mounted the cache goes to <larger card>/Android/data/<package>/cache;
        // otherwise it goes to the app's internal cache directory. The uniqueName subdirectory is
        // only named, not created.
        if (hasSdCard()){
            cachePath = getBigerSdCard(context).getPath() + "/cache";
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

	public static File getSdCard1CacheDir(Context context, String uniqueName){
		// Builds <primary storage>/Android/data/<package>/cache/<uniqueName> without checking that
		// it exists.
		String dir = "/Android/data/"+context.getPackageName();
		String cachePath = getSdCard1(context)+dir+"/cache";
		return new File(cachePath + File.separator + uniqueName);
	}

	public static File getSdCard2CacheDir(Context context, String uniqueName){
		String dir = "/Android/data/"+context.getPackageName();
		// Same layout as getSdCard1CacheDir, rooted at the path from getSdCard2.
		String cachePath = getSdCard2(context)+dir+"/cache";
		return new File(cachePath + File.separator + uniqueName);
	}
	
	/**
     * 获取缓存目录
     * 
     * @param context
     */
    public static File getBigerSdCard(Context context) {
        String dir = "/Android/data/" + context.getPackageName();                           //获取手机应用缓存路径
        // Appends the per-package data directory to whichever card has more usable space.
        return new File(getBigerSdcardPath(context) + dir);
    }
    
    /**
     * 获取手机第一个SD卡路径
     */
    public static String getSdCard1(Context context) {
    	return Environment.getExternalStorageDirectory().getPath();
    }
    
    /**
     * 获取外置SD卡路径，获取失败时返回默认存储路径
     */
    public static String getSdCard2(Context context) {
    	String path = "";
    	
        try {
            // Any exception from the mount lookup, including a null info, falls back to the
            // primary external storage path, so both card paths may then be the same.
            Dev_MountInfo dev = Dev_MountInfo.getInstance();
            Dev_MountInfo.DevInfo info = dev.getExternalInfo();
            path = info.getPath();
        } catch (Exception e) {
            path = Environment.getExternalStorageDirectory().getPath();
        }
    	
    	return path;
    }
    
    /**
     * 获取两个SD卡中剩余空间较大的那个SD卡路径
     */
    public static String getBigerSdcardPath(Context context) {
    	String sdcard1 = getSdCard1(context);
    	long sdcard1Size = getUsableSpace(sdcard1);
    	String sdcard2 = getSdCard2(context);
    	long sdcard2Size = getUsableSpace(sdcard2);

    	
    	// Strict comparison, so a tie goes to the second card. Example: 2 GB free on card 1 and 2
    	// GB on card 2 returns card 2.
    	return (sdcard1Size > sdcard2Size) ? sdcard1 : sdcard2;
    }
    
    /**
     * 获取某个目录的剩余多少字节空间
     * @param path
     */
    public static long getUsableSpace(String path) {
    	// Stays 0 when StatFs fails, for example on a path that does not exist, so that card loses
    	// the comparison in getBigerSdcardPath.
    	long cnt = 0l;
    	
    	try {
			StatFs stats = new StatFs(path);
			// The cast makes the multiply run in long, so large cards do not overflow int.
			cnt = stats.getBlockSize() * ((long) stats.getAvailableBlocks());
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return cnt;
    }

	/**
	 * 获取字符的MD5值
	 * @param source
	 */
	public static String getMD5Str(String source) {
		// Returns null when MD5 or UTF-8 is unavailable. source must not be null, because getBytes
		// would throw outside the try.
		String md5 = null;
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(source.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			return md5;
		} catch (UnsupportedEncodingException e) {
			return md5;
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0, size = byteArray.length; i < size; i++) {
			// A single hex digit gets a leading zero so every byte adds exactly two characters.
			// Example: byte 0x0a gives "a", stored as "0a".
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			} else {
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
		}
		
		// 截取中间16位
		md5 = md5StrBuff.substring(8, 24).toUpperCase();

		return md5;
	}
	
	public static void saveInstallFlag(Context context) {
		SharedPreferences share = context.getSharedPreferences(PreferenceConstants.INSTALL,Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		// Writes to the separate INSTALL preferences file, not the default preferences used by the
		// getters and setters below, and commits synchronously.
		edit.putString(PreferenceConstants.INSTALL_FLAG, PreferenceConstants.INSTALL_FLAG_YES).commit();
	}
	
	public static boolean hasInstall(Context context) {
		boolean ret = false;
		SharedPreferences share = context.getSharedPreferences(PreferenceConstants.INSTALL,Context.MODE_PRIVATE);
		String string = share.getString(PreferenceConstants.INSTALL_FLAG, "");
		// True only after saveInstallFlag has stored the yes value; an absent key reads as "" and
		// gives false.
		if (string != null && PreferenceConstants.INSTALL_FLAG_YES.equals(string)) {
			ret = true;
		}
		return ret;
	}
	
	public static boolean checkFile(Context context, String file) {
		boolean ret = false;
		// Lists names in the app's private files directory and needs an exact name match; the loop
		// keeps scanning after a hit.
		String[] fileNameArray = context.fileList();
		for (String f : fileNameArray) {
			if (f.equals(file)) {
				ret = true;
			}
		}
		return ret;
	}
	
	public static void comeInApp(Context fromContext, SessionInfo sessionInfo, boolean isNew){
		// getPopFlat must be non-null. A value of "0" opens MainActivity with the session; any
		// other value opens BridgeActivity at the pop page URL.
		if (sessionInfo.getPopFlat().equals("0")) {
			Intent intent = new Intent(fromContext, MainActivity.class);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.putExtra("session", sessionInfo);
			intent.putExtra("new", isNew);
			fromContext.startActivity(intent);
		} else {
			String host = sessionInfo.getHostUrl();
			String url = sessionInfo.getPopPageUrl();
			boolean showClose = sessionInfo.showClose();
			Intent bridgePageIntent = new Intent(fromContext, BridgeActivity.class);
			// "loadlocal" is set to "0" whenever "file" appears anywhere in the URL, not only as a
			// scheme prefix.
			if (url.indexOf("file") != -1)
				bridgePageIntent.putExtra("loadlocal", "0");
			
			bridgePageIntent.putExtra("url", url);
			bridgePageIntent.putExtra("hostUrl", host);
			bridgePageIntent.putExtra("showClose", showClose);
			bridgePageIntent.putExtra("new", isNew);
			fromContext.startActivity(bridgePageIntent);
		}
	}
	
	/**
	 * Launches BridgeActivity like comeInApp's bridge branch, but with a fixed URL, a close
	 * button, and no "new" extra.
	 */
	private static void testBridge(Context fromContext, SessionInfo sessionInfo){
		String host = sessionInfo.getHostUrl();
		String url = "http://clientui.example/(SESSION_ID)/photo_intercept_female.jwml";
		boolean showClose = true;
		Intent bridgePageIntent = new Intent(fromContext, BridgeActivity.class);
		if (url.indexOf("file") != -1)
			bridgePageIntent.putExtra("loadlocal", "0");
		
		bridgePageIntent.putExtra("url", url);
		bridgePageIntent.putExtra("hostUrl", host);
		bridgePageIntent.putExtra("showClose", showClose);
		fromContext.startActivity(bridgePageIntent);
		
	}
	
	  /** ==========================简单存储力度系统SP的存储操作 Start===================== */
	private static SharedPreferences.Editor getEditor(Context context){
        // Each call makes a new editor on the default preferences, so every setter below commits
        // its one key synchronously and returns whether the write succeeded.
        return getPreferences(context).edit();
	}
	
	private static SharedPreferences getPreferences(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
    public static String getLoginTime(Context context) {
        // Unset values read as "" for strings, 0 for counts and false for flags in all getters of
        // this group.
        return getPreferences(context).getString(TAG_LOGIN_TIME, "");
    }

    public static boolean setLoginTime(Context context, String loginTime) {
        return getEditor(context).putString(TAG_LOGIN_TIME, loginTime).commit();
    }
    
    public static int getSayHelloCount(Context context) {
        return getPreferences(context).getInt(TAG_SAY_HELLO_COUNT, 0);
    }

    public static boolean setSayHelloCount(Context context, int sayHelloCount) {
        return getEditor(context).putInt(TAG_SAY_HELLO_COUNT, sayHelloCount).commit();
    }
    
    public static String getLastSayHelloTime(Context context) {
        return getPreferences(context).getString(TAG_LAST_SAY_HELLO_TIME, "");
    }

    public static boolean setLastSayHelloTime(Context context, String lastSayHelloTime) {
        return getEditor(context).putString(TAG_LAST_SAY_HELLO_TIME, lastSayHelloTime).commit();
    }
    
    public static boolean isShowWelcomePage(Context context) {
        return getPreferences(context).getBoolean(TAG_SHOW_WELCOME_PAGE, false);
    }

    public static boolean setShowWelcomePage(Context context, boolean isShowWelcomePage) {
        return getEditor(context).putBoolean(TAG_SHOW_WELCOME_PAGE, isShowWelcomePage).commit();
    }
    
    public static boolean setLastUserId(Context context, String lastUserId){
    	return getEditor(context).putString(TAG_LAST_USER_ID, lastUserId).commit();
    }
    
    public static String getLastUserId(Context context){
    	return getPreferences(context).getString(TAG_LAST_USER_ID, "");
    }
    
    public static boolean setTodayExitCount(Context context, int count){
    	return getEditor(context).putInt(TAG_TODAY_EXIT_COUNT, count).commit();
    }
    
    public static int getTodayExitCount(Context context){
    	return getPreferences(context).getInt(TAG_TODAY_EXIT_COUNT, 0);
    }
    
    public static boolean isShowInterceptPage(Context context){
    	return getPreferences(context).getBoolean(TAG_SHOW_INTERCEPT_PAGE, false);
    }
    
    public static boolean setShowInterceptPage(Context context, boolean isShowInterceptPage){
    	return getEditor(context).putBoolean(TAG_SHOW_INTERCEPT_PAGE, isShowInterceptPage).commit();
    }
	/** ==========================简单存储力度系统SP的存储操作 End===================== */

    public static String getMeta(Context context, String key){
    	String meta = "";
    	try {
    		// Reads the app's manifest meta-data bundle; a present value of any type is turned
    		// into text with toString, and an absent key leaves "".
    		Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
			if (value != null){
				meta = value.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(e);
		}
    	return meta;
    }
    
    public static Boolean getMetaBoolean(Context context, String key){
        Boolean metaBoolean = false;
        try {
            // Bundle.getBoolean yields false when the key is absent or not stored as a boolean.
            metaBoolean = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean(key);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
        }
        return metaBoolean;
    }
    
    public static int getMetaInt(Context context, String key){
        int metaInt = 0;
        try {
            // Bundle.getInt yields 0 when the key is absent or not stored as an integer.
            metaInt = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
        }
        return metaInt;
    }
    
    /**
     * Compares the top task's package with every installed home app.
     */
    public boolean isHome(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
        // Takes the single top running task and checks whether its top activity's package is one
        // of the installed launcher packages from getHomes.
        return getHomes(context).contains(rti.get(0).topActivity.getPackageName());
    }

    // 获取手机上所有桌面(HOME)应用的包名
    private List<String> getHomes(Context context) {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        // Collects the packages of every activity that answers MAIN with category HOME, limited to
        // default-category matches.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    public static void showToast(Context context, String msg) {
        // Short duration is the default for both message forms.
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resid) {
        showToast(context, resid, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resid, int length) {
        // A null context is ignored and no toast is shown.
        if (context != null) {
            Toast.makeText(context, resid, length).show();
        }
    }

    public static void showToast(Context context, String content, int length) {
        if (context != null) {
            Toast.makeText(context, content, length).show();
        }
    }
    
    public static boolean isIntentSafe(Activity activity, Intent intent) {
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        // True when at least one activity can resolve the intent, so startActivity has a target.
        return activities.size() > 0;
    }

    public static String getPicPathFromUri(Uri uri, Activity activity) {

        // Only paths starting with "/external", such as "/external/images/media/42" from a media
        // content URI, are resolved through MediaStore; any other path is returned unchanged.
        String value = uri.getPath();
        
        try {
			if (value.startsWith("/external")) {
				String[] projection = { MediaStore.MediaColumns.DATA };
				
				Cursor cursor;
					// managedQuery ties the cursor to the activity, which is why it is closed by
					// hand only below API 14.
					cursor = activity.managedQuery(uri, projection, null, null, null); 
					if (cursor != null && cursor.getCount() > 0) {
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
						cursor.moveToFirst();
						value = cursor.getString(column_index);

						if (Integer.parseInt(Build.VERSION.SDK) < 14) {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				
			}
		}catch (Exception e) {
			e.printStackTrace();
			// Any failure during the lookup returns an empty string instead of a partial path.
			value = "";
		}
        
        return value;
    }
    
    public static boolean isMeizu(Context context){
    	// Compares the "sf_icon" manifest meta-data value with a fixed string; a missing value
    	// reads as "" and gives false.
    	return getMeta(context, "sf_icon").equals("meizu");
    }
}
