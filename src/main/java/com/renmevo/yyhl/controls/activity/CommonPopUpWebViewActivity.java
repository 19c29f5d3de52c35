/*
 * Web page activity whose back key steps back through page history before closing, and whose menu
 * key is swallowed.
 */
package com.renmevo.yyhl.controls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renmevo.yyhl.websdk.WebActivity;

public class CommonPopUpWebViewActivity extends WebActivity {

	private String TAG = "YuanFenToSpaceActivity";
	private boolean isNewUser = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Defaults to false when the intent has no "new" extra.
		isNewUser = intent.getBooleanExtra("new", false);
	}

	@Override
	public void onBackPressed() {
		if (webKit.canGoBack()) {
			webGoBack();
			displayWebView();
			return;
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.superOnkeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the menu key consumes it; other keys go to the parent handler.
		return (keyCode == KeyEvent.KEYCODE_MENU) ? true : super.superOnkeyDown(keyCode, event);
	}
}
