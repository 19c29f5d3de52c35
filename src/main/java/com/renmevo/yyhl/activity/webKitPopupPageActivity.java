/*
 * Hosts a web page as a popup over another screen, with an optional title from the starting intent
 * and a slide-out animation on close. The close button, the back key and closePopup all end in
 * finish, which first sets the caller's result when the intent asked for a refresh. Analytics
 * events are sent on close, back, resume and pause, and for the welcome page also when the user
 * leaves.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.app.util.LogUtils;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.websdk.WebActivity;

/**
 * 弹出页面
 */
public class webKitPopupPageActivity extends WebActivity {
	private Intent intent = null;
	private boolean isWelcomePage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		isWelcomePage = getIntent().getBooleanExtra("isWelcomePage", false);
		
		if (btnCloseBridgePage != null) {
			btnCloseBridgePage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UmsAgent.onCBtn(webKitPopupPageActivity.this, "closePopPage");
					finish();
					dispearAnimationSet();
				}
			});
		}
		intent = getIntent();
		String title = intent.getStringExtra("webTitleName");
		if (title != null) {
			this.webTitleName.setText(title);
		}
	}
	

	@Override
	protected void init() {
		super.init();
		// Applied after the base init, so these values replace whatever it set.
		this.isBridgePage = true;
		this.tabIndex = "300";
	}


	@Override
	public void onBackPressed() {
		if(LogUtils.DEBUG){
			LogUtils.e("欢迎页按back键了");
		}
		UmsAgent.onCBtn(this, "welcomeOnBack");
		UmsAgent.onCBtn(this, "phoneBack");
		// Back first closes an open level window through the page's webGoBack script, then walks
		// web history, and finishes only when neither applies.
		if (ifHasOpenLevelWindow) {
			this.webKit.loadUrl("javascript:webGoBack()");
			ifHasOpenLevelWindow = false;
		} else if (this.webKit.canGoBack()) {
			this.webGoBack();
			displayWebView();
		} else {
			finish();
			// overridePendingTransition has to follow finish for the exit animation to apply.
			dispearAnimationSet();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		if (isWelcomePage) {
			if(LogUtils.DEBUG){
				LogUtils.e("欢迎页按home键了");
			}
			UmsAgent.onCBtn(this, "welcomeOnHome");
		}
	}

	private void callBackOnResultSet() {
		Intent intentTo = new Intent();
		if (intent.getIntExtra("refresh", 0) == 1) {
			intentTo.putExtra("refresh", 1);
			intentTo.putExtra("mainTabIndex",
					intent.getIntExtra("mainTabIndex", 0));
			setResult(Activity.RESULT_OK, intent);
		}
	}

	@Override
	public void finish() {
		// Every path that closes the page passes through here, so the result is set before the
		// activity goes away.
		callBackOnResultSet();
		super.finish();
	}
	
	private void dispearAnimationSet(){
		this.overridePendingTransition(0, R.anim.out_to_right);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.superOnkeyUp(keyCode, event);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed here; all other keys go to the base class's handlers.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			return true;
		}
		return super.superOnkeyDown(keyCode, event);
	}
	
	@Override
	public void closePopup() {
		super.closePopup();
		finish();
	}

	/** 设置页面的统计代码 */
	@Override
	public void onResume() {
		super.onResume();
		UmsAgent.onCome(this, webKitPopupPageActivity.class.getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		UmsAgent.onLeave(this);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
}
