/*
 * Web page opened from the background-notification dialog, in bridge mode. Its close button logs a
 * click and finishes, and a popup close from the page finishes it too.
 */
package com.renmevo.yyhl.activity;

import android.os.Bundle;
import android.view.View;

import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.websdk.WebActivity;

/**
 * 后台通知对话框打开的页面
 */
public class BGSNofifyDialogServiceActivity extends WebActivity {

	@Override
	protected void init() {
		super.init();
		// Assigned after super.init(), so any value set there is replaced.
		this.isBridgePage = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnCloseBridgePage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmsAgent.onCBtn(BGSNofifyDialogServiceActivity.this, "closeBgsNotifyPage");
				finish();
			}
		});
	}

	@Override
	public void closePopup() {
		super.closePopup();
		finish();
	}
}
