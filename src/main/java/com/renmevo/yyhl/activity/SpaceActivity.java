/*
 * Web page that reports entry to analytics on resume, keyed by its class name, and exit on pause.
 */
package com.renmevo.yyhl.activity;

import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.websdk.WebActivity;

/**
 * 空间页面
 */
public class SpaceActivity extends WebActivity {

	/** 设置页面的统计代码 */
	@Override
	public void onResume() {
		super.onResume();
		UmsAgent.onCome(this, SpaceActivity.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		UmsAgent.onLeave(this);
	}
}
