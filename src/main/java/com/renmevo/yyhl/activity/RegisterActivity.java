package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.app.util.Tools;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.WSError;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;

/**
 * 注册页面
 */
public class RegisterActivity extends Activity {

	private static RegisterActivity instance;

	private EditText editUserName;

	private EditText editPassword;

	private RadioGroup radioSex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		instance = this;

		editUserName = (EditText) findViewById(R.id.register_user_name);
		editPassword = (EditText) findViewById(R.id.register_password);
		radioSex = (RadioGroup) findViewById(R.id.register_sex);

		findViewById(R.id.register_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 男 "1"，女 "0"
				String sex = radioSex.getCheckedRadioButtonId() == R.id.register_sex_female ? "0" : "1";
				new RegisterTask().execute(editUserName.getText().toString().trim(), editPassword.getText().toString(), sex);
			}
		});

		findViewById(R.id.register_to_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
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

	private class RegisterTask extends AsyncTask<String, WSError, SessionInfo> {

		private String userName;

		private String password;

		@Override
		protected SessionInfo doInBackground(String... params) {
			userName = params[0];
			password = params[1];
			RenmeVoApi server = new RenmeVoApiImpl();
			try {
				return server.register(userName, password, params[2]);
			} catch (WSError e) {
				publishProgress(e);
				Log.e("error: ", String.valueOf(e.getMessage()));
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(WSError... values) {
			super.onProgressUpdate(values);
			LoginActivity.showNetworkError(RegisterActivity.this);
		}

		@Override
		protected void onPostExecute(SessionInfo sessionInfo) {
			super.onPostExecute(sessionInfo);
			if (sessionInfo == null) {
				return;
			}
			if ("0".equals(sessionInfo.getCode())) {
				LoginActivity.saveUserData(RegisterActivity.this, sessionInfo, userName, password);
				sessionInfo.setIsRegist("true");
				RenmeVoApplication.getInstance().saveSessionInfo(sessionInfo);
				Tools.comeInApp(RegisterActivity.this, sessionInfo, true);
				finish();
			} else {
				Toast.makeText(RegisterActivity.this, sessionInfo.getDescription(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
