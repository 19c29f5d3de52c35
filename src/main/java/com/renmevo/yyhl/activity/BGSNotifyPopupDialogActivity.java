/*
 * Shows one background notification, taken from the "notify" extra, as a title-less dialog with
 * open and close buttons. Open starts the main activity in a new task with the saved session, the
 * notification's type and URL and the bridge activity's class name, then finishes. Close logs and
 * finishes. A static reference to the live dialog is held from creation until that same instance
 * is destroyed.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.data.BGSNotifyNotification;

/**
 * 后台通知：对话框方式显示
 */
public class BGSNotifyPopupDialogActivity extends Activity {

	private static BGSNotifyPopupDialogActivity instance;

	private BGSNotifyNotification notify;

	public static BGSNotifyPopupDialogActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bgs_dialog);
		instance = this;

		notify = (BGSNotifyNotification) getIntent().getSerializableExtra("notify");
		// With no extra, the dialog logs and closes at once, before any view is filled.
		if (notify == null) {
			Log.e("BGSNotifyPopupDialogActivity", "no notify");
			finish();
			return;
		}

		((TextView) findViewById(R.id.bgs_dialog_title)).setText(notify.title);
		((TextView) findViewById(R.id.bgs_dialog_txt)).setText(notify.notification.txt);

		findViewById(R.id.bgs_dialog_open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmsAgent.onCBtn(BGSNotifyPopupDialogActivity.this, "bgsDialogOpen");
				Intent intent = new Intent(BGSNotifyPopupDialogActivity.this, MainActivity.class);
				intent.putExtra("session", RenmeVoApplication.getInstance().getSessionInfo());
				intent.putExtra("notifyBgIntent", "1");
				intent.putExtra("classname", BGSNofifyDialogServiceActivity.class.getName());
				intent.putExtra("type", notify.type);
				intent.putExtra("notifyUrl", notify.notification.url);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});

		findViewById(R.id.bgs_dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmsAgent.onCBtn(BGSNotifyPopupDialogActivity.this, "bgsDialogClose");
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer dialog may already own the reference, so it is cleared only while it still
		// points to this one.
		if (instance == this) {
			instance = null;
		}
	}
}
