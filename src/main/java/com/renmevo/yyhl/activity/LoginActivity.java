/*
 * Login screen that runs the shared account task off the UI thread with the trimmed name and the
 * raw password. Registration reuses the same task with a sex code and the register flag. On code
 * "0" the credentials and session are saved, the app is entered and the screen finishes. A WSError
 * gives a network toast, and any other code shows the server's description. destroyInstance lets
 * other code close the live screen.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.util.Tools;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.WSError;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;

/**
 * 登录页面
 */
public class LoginActivity extends Activity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this screen, so a
	 * newer screen is not lost.
	 */
	private static LoginActivity instance;

	private EditText editUserName;

	private EditText editPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		instance = this;
		RenmeVoApplication.getInstance().saveLoginActInstance(this);

		editUserName = (EditText) findViewById(R.id.login_user_name);
		editPassword = (EditText) findViewById(R.id.login_password);

		findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password is not trimmed, so surrounding spaces are sent as typed.
				new AccountTask(LoginActivity.this, false).execute(editUserName.getText().toString().trim(), editPassword.getText().toString());
			}
		});

		findViewById(R.id.login_to_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	public static void destroyInstance() {
		if (instance != null) {
			instance.finish();
		}
	}

	/**
	 * 登录或注册：成功时保存用户并进入，失败时提示
	 */
	static class AccountTask extends AsyncTask<String, WSError, SessionInfo> {

		private final Activity activity;

		/**
		 * True selects register, which requires a third parameter, the sex code.
		 */
		private final boolean isRegist;

		private String userName;

		private String password;

		AccountTask(Activity activity, boolean isRegist) {
			this.activity = activity;
			this.isRegist = isRegist;
		}

		@Override
		protected SessionInfo doInBackground(String... params) {
			// Stored so that onPostExecute saves the same credentials that were sent.
			userName = params[0];
			password = params[1];
			RenmeVoApi server = new RenmeVoApiImpl();
			try {
				return isRegist ? server.register(userName, password, params[2]) : server.login(userName, password);
			} catch (WSError e) {
				// Hands the error to the UI thread. The null returned next makes onPostExecute do
				// nothing.
				publishProgress(e);
				Log.e("error: ", String.valueOf(e.getMessage()));
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(WSError... values) {
			super.onProgressUpdate(values);
			// The message depends only on current connectivity, not on the error.
			if (!Tools.checkNetworkInfo(activity)) {
				Toast.makeText(activity, "未检测到可用网络，请检查网络设置！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "网络异常，请检查网络设置！", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPostExecute(SessionInfo sessionInfo) {
			super.onPostExecute(sessionInfo);
			if (sessionInfo == null) {
				return;
			}
			if ("0".equals(sessionInfo.getCode())) {
				RenmeVoActivity.saveUserData(activity, sessionInfo, userName, password);
				// Stored as the text "true" or "false" before the session is saved.
				sessionInfo.setIsRegist(String.valueOf(isRegist));
				RenmeVoApplication.getInstance().saveSessionInfo(sessionInfo);
				Tools.comeInApp(activity, sessionInfo, isRegist);
				// Finishes whichever screen started the task, login or register.
				activity.finish();
			} else {
				Toast.makeText(activity, sessionInfo.getDescription(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
