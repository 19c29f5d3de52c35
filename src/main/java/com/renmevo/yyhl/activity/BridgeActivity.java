/*
 * Post-login web page that leads to the main activity. Its close button and a popup close from the
 * page both start MainActivity with the saved session and the "new" extra passed through, then
 * finish. Bridge mode comes from the "showClose" extra, false when absent. Resume and pause report
 * entry and exit to analytics.
 */
package com.renmevo.yyhl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.websdk.WebActivity;

/**
 * 登录后的桥页面，关闭后进入主页面
 */
public class BridgeActivity extends WebActivity {

	@Override
	protected void init() {
		super.init();
		this.isBridgePage = getIntent().getBooleanExtra("showClose", false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnCloseBridgePage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmsAgent.onCBtn(BridgeActivity.this, "closeBridgePage");
				enterMainActivity();
			}
		});
	}

	@Override
	public void closePopup() {
		super.closePopup();
		enterMainActivity();
	}

	/**
	 * 带着保存的 session 进入主页面
	 */
	private void enterMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("session", RenmeVoApplication.getInstance().getSessionInfo());
		intent.putExtra("new", getIntent().getBooleanExtra("new", false));
		startActivity(intent);
		// Finishing removes this page, so back does not return to it.
		finish();
	}

	/** 设置页面的统计代码 */
	@Override
	public void onResume() {
		super.onResume();
		UmsAgent.onCome(this, BridgeActivity.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		UmsAgent.onLeave(this);
	}
}
