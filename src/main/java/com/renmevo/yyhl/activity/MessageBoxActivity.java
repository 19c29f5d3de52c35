/*
 * Web page that reports its entry to analytics on resume, keyed by its class name, and its exit on
 * pause.
 */
package com.renmevo.yyhl.activity;

import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.websdk.WebActivity;

/**
 * 亲友圈页面
 */
public class MessageBoxActivity extends WebActivity {

	/** 设置页面的统计代码 */
	@Override
	public void onResume() {
		super.onResume();
		UmsAgent.onCome(this, MessageBoxActivity.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		UmsAgent.onLeave(this);
	}
}
