/*
 * Runs the launch screen. It sets up the crash handler and sends reports from earlier runs, starts
 * one-off background jobs, and shows either the bundled logo or a server-supplied splash image
 * with its colours. It then decides where the user goes. onCreate hands control to PrepareTask,
 * whose onPostExecute reads the stored UserData. With none saved it goes to registration, or to an
 * intermediate screen for one fid; otherwise AutoLoginTask logs in with the saved credentials. A
 * successful login saves the user and enters the app through Tools.comeInApp, and any other
 * outcome opens LoginActivity.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.CrashHandler;
import com.app.util.LogUtils;
import com.app.util.ShortcutToDesktop;
import com.app.util.Tools;
import com.app.util.date.DateUtils;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.WSError;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.api.impl.updateSplashScreenTask;
import com.renmevo.yyhl.data.AlipayInstalledData;
import com.renmevo.yyhl.data.SplashScreenData;
import com.renmevo.yyhl.data.SplashScreenDataGetter;
import com.renmevo.yyhl.data.UserData;
import com.renmevo.yyhl.data.UserDataGetter;
import com.renmevo.yyhl.data.UserDataWriter;
import com.renmevo.yyhl.data.UserDb;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RenmeVoActivity extends Activity{

	public static int tabInitDefultIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set up before super.onCreate and before any other start-up work.
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		crashHandler.sendPreviousReportsToServer();
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, which is why both window
		// calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.logo_new);
		
		// The "installed" flag is kept in this activity's own preferences and is set only after
		// the statistics call succeeds, so a failed report is retried on every later launch.
		boolean ifHasInstalled = getPreferences(MODE_PRIVATE).getBoolean("installed", false);
		if(!ifHasInstalled) {
			new InstallStatisicsTask().execute();
		}
		// The package check runs only while no result is stored; the task always writes "1" or
		// "0", so after one run it is skipped.
		if(AlipayInstalledData.getData(this) == null) {
			new AlipayInstallCheckTask().execute();
		}
		
		RenmeVoApplication.getInstance().getNotificationManager().cancelAll();
		RenmeVoApplication.getInstance().stopBackGroundService();

		// 设置广告图
		SplashScreenData sData = SplashScreenDataGetter.getSplashScreenData(this);

		RelativeLayout back = (RelativeLayout) this.findViewById(R.id.back);
		ImageView main = (ImageView) this.findViewById(R.id.Main);

		TextView copyRightTextView = (TextView) this.findViewById(R.id.Copyright);
		TextView versionTextView = (TextView) this.findViewById(R.id.Version);
		
		// Falls back to the bundled logo when there is no splash data, when its date window is not
		// current, or, below, when its image file cannot be loaded.
		if (sData == null || !isValidate(sData.start, sData.length)) {
			main.setImageResource(R.drawable.logo);
		} else {
			Bitmap mainBmp = SplashScreenDataGetter.getSplashImage(this, sData.mainfile);
			if (mainBmp == null) {
				main.setImageResource(R.drawable.logo);
			} else {
				String bgcolour = sData.bgcolour;
				// Only strings shaped like "#RRGGBB" or "#AARRGGBB" reach Color.parseColor, and
				// anything else keeps the layout's colour; bad hex digits in a correctly shaped
				// string throw, and the exception is caught and logged.
				if (bgcolour != null && bgcolour.startsWith("#") && (bgcolour.length() == 7 || bgcolour.length() == 9)) {
					try {
						back.setBackgroundColor(Color.parseColor(bgcolour));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				String textcolour = sData.textcolour;
				if (textcolour != null && textcolour.startsWith("#") && (textcolour.length() == 7 || textcolour.length() == 9)) {
					try {
						copyRightTextView.setTextColor(Color.parseColor(textcolour));
						versionTextView.setTextColor(Color.parseColor(textcolour)); 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				main.setImageBitmap(mainBmp);
			}
		}
		versionTextView.setText("beta." + RenmeVoApplication.getInstance().getVersionName() + "_" + RenmeVoApplication.getInstance().getFid());

		// Navigation waits for PrepareTask, so the splash stays up while the shortcut work runs
		// off the main thread.
		new PrepareTask().execute();
		
		
		
	}
	
	/**
	 * True only when DateUtils.compareDate returns 0 for the start date, the length as an integer,
	 * and today; both dates pass through the same yyyyMMdd format, so the time of day is dropped.
	 * A start that doesn't parse or a non-numeric length leaves compare at -1, giving false.
	 */
	private boolean isValidate(String start, String length) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", DateUtils.MYLOCALE);
		String str = sdf.format(new Date());
		int compare = -1;
		try {
			Date startDate = sdf.parse(start);  
			Date currDate = sdf.parse(str);  
			compare = DateUtils.compareDate(startDate, Integer.valueOf(length), currDate);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return compare == 0;
	}
	

	private void enterLoginActivity() {
		Intent intent = new Intent(RenmeVoActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	private void enterRegisterActivity(){
		
		// One fid value gets the intermediate show screen first; every other value goes straight
		// to registration.
		if(RenmeVoApplication.getInstance().getFid().equals("45017")){
			enterShow();
		}else{
			doEnterRegisterActivity();
		}
		
	}
	
	private void doEnterRegisterActivity(){
		Intent intent = new Intent(RenmeVoActivity.this, RegisterActivity.class);
		startActivity(intent);
	
		finish();
	}
	
	/**
	 * Swaps this activity's layout instead of starting a new one; registration starts only when
	 * the find button is tapped.
	 */
	private void enterShow(){
		this.setContentView(R.layout.logo_show);
		Button show_btn_find = (Button)findViewById(R.id.show_btn_find);
		show_btn_find.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				doEnterRegisterActivity();
			}
		});
	}

	/**
	 * Credentials are persisted before entering the app; updateSplashScreenTask is then started
	 * with the same session and this activity as its context.
	 */
	private void handleLogin(SessionInfo sessionInfo, String username, String password) {
		
		saveUserData(this, sessionInfo, username, password);
		Tools.comeInApp(this, sessionInfo,false);
		this.finish();
		
		new updateSplashScreenTask(this).execute(sessionInfo);
	}

	/**
	 * 保存用户信息
	 * 
	 * @param sessionInfo
	 * @param username
	 * @param password
	 */
	static void saveUserData(Context context, SessionInfo sessionInfo, String username, String password) {
		UserData userData = new UserData();
		// savePass and autoLogin are both stored as "1", so the next launch's AutoLoginTask
		// attempts a login with these credentials.
		userData.savePass = "1";
		userData.userName = username;
		userData.password = password;
		userData.autoLogin = "1";
		userData.sex = sessionInfo.getSex();
		userData.sessionID = sessionInfo.getSessionId();
		UserDataWriter.writeUserData(context, userData);

		UserDb userDb = new UserDb(context);
		// The local user table keeps one row per username: a new name is inserted, and an existing
		// one has its password and login time updated.
		if (!userDb.hasUser(username)) {
			userDb.addData(username, password);
		} else {
			userDb.updateUserLoginTime(username, password);
		}
	}


	/**
	 * 启动画面停留后自动登录
	 */
	private class AutoLoginTask extends AsyncTask<UserData, WSError, SessionInfo> {

		@Override
		protected SessionInfo doInBackground(UserData... params) {
			UserData userData = params[0];

			// Delay before login: 3000 ms when the "sf_icon" meta value is non-empty, 2500 ms when
			// it is empty and autoLogin is "0", and none otherwise.
			String sf = Tools.getMeta(RenmeVoActivity.this, "sf_icon");
			try {
				if(!TextUtils.isEmpty(sf)){
					Thread.sleep(3000);
				}else{
					if("0".equals(userData.autoLogin)){
						Thread.sleep(2500);
					}
				}
			} catch (InterruptedException e) {
				
			}

			// Without autoLogin "1" no request is made and null is returned, which leads to
			// LoginActivity.
			if (userData.autoLogin != null && userData.autoLogin.equals("1")) {
				RenmeVoApi server = new RenmeVoApiImpl();
				try {
					return server.login(userData.userName, userData.password);
				} catch (WSError e) {
					// The error is shown through onProgressUpdate on the main thread, and the
					// method then returns null.
					publishProgress(e);
					Log.e("error: ", e.getMessage());
				}
			}

			return null;
		}

		@Override
		public void onPostExecute(final SessionInfo sessionInfo) {
			super.onPostExecute(sessionInfo);

			if (sessionInfo != null) {
				// The session is marked as a login, not a registration, and stored
				// application-wide whether or not the server accepted it.
				sessionInfo.setIsRegist("false");
				RenmeVoApplication.getInstance().saveSessionInfo(sessionInfo);
				
				// Code "0" is the accepted case; the username and password then come from the
				// server's SessionInfo, not from the stored UserData.
				if (sessionInfo.getCode().equals("0")) {
					Toast.makeText(RenmeVoActivity.this, sessionInfo.getDescription(), 2000).show();
					String username = sessionInfo.getUserName();
					String password = sessionInfo.getPassword();
					handleLogin(sessionInfo, username, password);
				} else {
					Toast.makeText(RenmeVoActivity.this, sessionInfo.getDescription(), 2000).show();
					enterLoginActivity();
				}
			} else {
				enterLoginActivity();
			}
		}

		@Override
		protected void onProgressUpdate(WSError... values) {
			super.onProgressUpdate(values);
			// The message tells no connection at all apart from a connection that failed during
			// the request.
			boolean hasNetwork = Tools.checkNetworkInfo(RenmeVoActivity.this);
			if (!hasNetwork) {
				Toast.makeText(RenmeVoActivity.this, "未检测到可用网络，请检查网络设置！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(RenmeVoActivity.this, "网络异常，请检查网络设置！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private class PrepareTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			ShortcutToDesktop.getInstance(RenmeVoActivity.this).addShortcutToDesktop();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// No stored user data leads to registration; saved data leads to an auto-login
			// attempt.
			UserData userData = UserDataGetter.getUserData(RenmeVoActivity.this);
			if (userData == null) {
				enterRegisterActivity();
			} else {
				new AutoLoginTask().execute(userData);
			}
		}
	}
	
	private class AlipayInstallCheckTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Scans the installed packages for one fixed name, ignoring case, and stops at the
			// first match.
			PackageManager manager = getPackageManager();
			List<PackageInfo> pkgList = manager.getInstalledPackages(0);
			int j = pkgList.size();
			boolean installed = false;
			for ( int i = 0 ; i < j ; i++ ) {
				PackageInfo pI = pkgList.get(i);
				if (pI.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
					installed = true;
					break;
				}
			}

			if (installed) {
				LogUtils.e("标示支付宝客户端已经安装!");
				AlipayInstalledData.writeData(RenmeVoActivity.this, "1");
			} else {
				LogUtils.e("标示支付宝客户端木有安装!");
				AlipayInstalledData.writeData(RenmeVoActivity.this, "0");
			}
			return null;
		}
	}
	
	private class InstallStatisicsTask extends AsyncTask<Void, WSError, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			RenmeVoApi server = new RenmeVoApiImpl();
			try {
				server.installStatistics();
				// Reached only when installStatistics did not throw; commit() writes synchronously
				// on this background thread.
				getPreferences(MODE_PRIVATE).edit().putBoolean("installed", true).commit();
			} catch (WSError e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
}
