/*
 * Registration screen that sends the trimmed name, the raw password and a sex code to the login
 * screen's account task in register mode. Success enters the app and finishes this screen.
 * Switching to login opens that screen and closes this one, and destroyInstance lets other code
 * close the live screen.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.renmevo.yyhl.R;

/**
 * 注册页面
 */
public class RegisterActivity extends Activity {

	/**
	 * Cleared in onDestroy only while it still points to this screen.
	 */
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
				// Any choice other than the female button, including no choice, sends "1".
				new LoginActivity.AccountTask(RegisterActivity.this, true).execute(editUserName.getText().toString().trim(), editPassword.getText().toString(), sex);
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
}
