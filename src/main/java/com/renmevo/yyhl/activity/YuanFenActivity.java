/*
 * Shows an update or notice dialog over the yuanfen web page when the stored session asks for one,
 * taking the title, HTML content and up to two buttons from that session. Each button gets a
 * MyBtnClickAct that downloads a package through DownloadService, loads a URL in the page's web
 * view, or records a cancel. Cancelling a download prompt stores today's date under cancel_time,
 * and later launches read it back to hold the prompt back for a while. A prompt whose only button
 * is download is forced: it always shows and its close icon is hidden.
 */
package com.renmevo.yyhl.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.service.DownloadService;
import com.app.util.date.DateUtils;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.websdk.WebActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 缘分页面
 * 
 */

public class YuanFenActivity extends WebActivity {

	private Dialog updateDialog ;

	private final String BTN_ACT_DOWNLOAD = "download";
	private final String BTN_ACT_CANCEL = "cancel";
	private final String BTN_ACT_LOADURL = "loadurl";
	
	private final String TAG = "YuanFenActivity";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		//是否出对话框获取
		final SessionInfo session = RenmeVoApplication.getInstance().getSessionInfo();
		if(session != null){
			boolean showDialog = session.getShowDialog();
			if(showDialog){
				Log.e("YuanFenActivity:","缘分页弹出版本更新对话框");
				updateDialog = new Dialog(this,R.style.FullScreenDialog);
				updateDialog.setContentView(R.layout.update_dialog);
				//标题
				TextView title = (TextView) updateDialog.findViewById(R.id.update_dialog_title);
				title.setText(session.getDialogTitle());
				//内容
				TextView content = (TextView) updateDialog.findViewById(R.id.update_dialog_content);
				Spanned sp = Html.fromHtml(session.getDialogContent());
				content.setText(sp);
				//左按钮
				Button buttonLeft = (Button)updateDialog.findViewById(R.id.update_btn_left);

				// Only the left button receives the session's APK name and URL; the right button's
				// listener is built with empty strings for both.
				if(session.isShowLeftBtn()){
					buttonLeft.setText(session.getLeftBtnNote());
					Log.e(TAG,"左按钮动作:"+session.getLeftBtnAct());
					buttonLeft.setOnClickListener(new MyBtnClickAct(session.getLeftBtnAct(),session.getApkName(),session.getLeftBtnUrl()));
					if(!session.isShowRightBtn()){
						// A lone button is stretched to full width, with a fixed height of 54
						// pixels and no margins.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,54);
						lp.setMargins(0, 0, 0, 0);
						buttonLeft.setLayoutParams(lp);
					}
				}else{
					buttonLeft.setVisibility(View.GONE);
				}
				Button buttonRight = (Button)updateDialog.findViewById(R.id.update_btn_right);
				if(session.isShowRightBtn()){
					buttonRight.setText(session.getRightBtnNote());
					buttonRight.setOnClickListener(new MyBtnClickAct(session.getRightBtnAct(),"",""));
					if(!session.isShowLeftBtn()){
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,54);
						lp.setMargins(0, 0, 0, 0);
						buttonRight.setLayoutParams(lp);
					}
				}else{
					buttonRight.setVisibility(View.GONE);
				}
				ImageView closeImgView = (ImageView) updateDialog.findViewById(R.id.update_dialog_close);
				closeImgView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Closing with the icon counts as a cancel only for a download prompt, the
						// same rule MyBtnClickAct applies to its cancel action.
						updateDialog.dismiss();
						if(session.isShowLeftBtn() && session.getLeftBtnAct().equals(BTN_ACT_DOWNLOAD)){
							recordCancelTime();
						}
					}
				});
				boolean forceUpdate = false;
				// A forced update is a download left button with no right button. Hiding the close
				// icon leaves that button as the only way out, because the key listener below
				// swallows back and search for every dialog.
				if(session.isShowLeftBtn() && session.getLeftBtnAct().equals(BTN_ACT_DOWNLOAD) && !session.isShowRightBtn() ){
					forceUpdate = true;
					if(closeImgView != null){
						closeImgView.setVisibility(View.GONE);
					}
				}

				updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Returning true consumes the key, so neither key can dismiss the dialog.
						if (keyCode==KeyEvent.KEYCODE_SEARCH ||
								keyCode ==KeyEvent.KEYCODE_BACK) {   
						return true;    
						}   
						return false;
					}
				});

				SharedPreferences cancelTime = getSharedPreferences("cancel_time", Context.MODE_PRIVATE);
				String date = cancelTime.getString("time","");
				String days = "3";

				// Shown unless all three hold: the left action is download, the prompt is not
				// forced, and a stored cancel date still passes isValidate with 3 days. A
				// non-download prompt therefore shows every time.
				if(!session.getLeftBtnAct().equals(BTN_ACT_DOWNLOAD) || forceUpdate || !(date != null &&  date.length()>0 &&  isValidate(date,days))){
					updateDialog.show();
				}

			}
		}
	}
	
	/**
	 * Stores today as yyyyMMdd, overwriting any earlier cancel date.
	 */
	private void recordCancelTime(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String str = sdf.format(new Date());
		SharedPreferences cancelTime= getSharedPreferences("cancel_time", Context.MODE_PRIVATE);
		cancelTime.edit().putString("time", str).commit();
	}
	
	
	/**
	 * True only when DateUtils.compareDate returns 0. A start that doesn't parse or a non-numeric
	 * length gives false.
	 */
	private boolean isValidate(String start, String length) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String str = sdf.format(new Date());
		int compare = -1;
		try {
			Date startDate = sdf.parse(start);  
			Date currDate = sdf.parse(str);  
			compare = DateUtils.compareDate(startDate, new Integer(length), currDate);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return compare == 0 ;
	}
	
	
	private class MyBtnClickAct implements View.OnClickListener{
		private String action = "";
		private String apkName = "";
		private String actionUrl = "";
		
		public MyBtnClickAct(String act,String name,String url){
			action = act;
			apkName = name;
			actionUrl = url;
		}

		@Override
		public void onClick(View v) {
			// With no action the click does nothing, and the dialog stays open.
			if(action == null){
				return ;
			}
			if(action.equals(BTN_ACT_DOWNLOAD)){
				Log.e(TAG,"下载更新客户端");
				Toast.makeText(YuanFenActivity.this, "开始下载更新包，下拉状态栏可查看软件下载进度！", Toast.LENGTH_LONG).show();
				// The service receives id 0 plus the APK name and URL given to this listener.
				Intent i=new Intent(YuanFenActivity.this,DownloadService.class);
				i.putExtra("id",0);
				i.putExtra("name", apkName);
				i.putExtra("url", actionUrl);
				startService(i);
				
			}else if(action.equals(BTN_ACT_LOADURL)){
				Log.e(TAG,"打开一个新页面");
				if(actionUrl != null && actionUrl.length()>0){
					webKit.loadUrl(actionUrl);
				}
			}else if(action.equals(BTN_ACT_CANCEL)){
				Log.e(TAG,"关闭对话框");
				SessionInfo session = RenmeVoApplication.getInstance().getSessionInfo();
				if(session != null){
					if(session.isShowLeftBtn() && session.getLeftBtnAct().equals(BTN_ACT_DOWNLOAD)){
						recordCancelTime();
					}
				}
				
			}
			// Every non-null action, including an unrecognised one, dismisses the dialog after it
			// is handled.
			if(updateDialog != null){
				updateDialog.dismiss();
			}
		}
	}
}
