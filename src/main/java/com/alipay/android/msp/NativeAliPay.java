/*
 * Starts an Alipay payment for an order string through PayTask and shows the outcome to the user
 * as a short toast. One shared instance is kept, and each getInstance call rebinds it to the
 * Activity passed in, so pay2 runs against whichever Activity asked last. updateReceiver is called
 * with the new and the previous Activity on creation and on rebinding, but its body is empty.
 */
package com.alipay.android.msp;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alipay.android.app.pay.PayTask;

/**
 * 启动支付宝支付
 */
public class NativeAliPay {


	private static NativeAliPay instance;
	private Activity context;

	/**
	 * Synchronized so two callers cannot both see null and build separate instances; later callers
	 * only swap in their own Activity.
	 */
	public static synchronized NativeAliPay getInstance(Activity context){
		if(instance == null){
			instance = new NativeAliPay(context);
		}else{
			instance.setActivity(context);
		}
		return instance;
	}
	
	private void updateReceiver(Activity newAct, Activity oldAct){
	}


	
	
	private NativeAliPay(Activity context){
		this.context = context;
		updateReceiver(context, null);
	}
	
	private void setActivity(Activity newAct){
		Activity oldAct = context;
		context = newAct;
		updateReceiver(newAct, oldAct);
	}

	

	/**
	 * 支付2
	 * @param orderInfo 订单信息
	 */
	public void pay2(String orderInfo){
		// The task uses the Activity bound at call time, while each callback toasts through the
		// Context it is handed.
		PayTask task = new PayTask(this.context, new PayTask.OnPayListener() {
			
			@Override
			public void onPaySuccess(Context context, String resultStatus, String memo, String result) {
				Toast.makeText(context, "订单支付成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onPayFailed(Context context, String resultStatus, String memo, String result) {
				Toast.makeText(context, getDescription(resultStatus), Toast.LENGTH_SHORT).show();
			}
		});
		task.pay(orderInfo);
	}





	/**
	 * 将支付结果状态码转换为提示文字，无法解析的状态码按8000处理
	 */
	private String getDescription(String resultStatus){
		int statusCode = 0;
		String description = "";
		try{
			// Integer.valueOf throws NumberFormatException on null or non-numeric input, for
			// example "abc" becomes 8000 and shows "正在处理中".
			statusCode = Integer.valueOf(resultStatus);
		}catch(NumberFormatException ex){
			statusCode = 8000;
		}

		switch (statusCode){
			case 4000:
				description = "订单支付失败";
				break;
			case 6001:
				description = "用户中途取消";
				break;
			case 6002:
				description = "网络连接出错";
				break;
			case 8000:
				description = "正在处理中";
				break;
			case 9000:
				description = "订单支付成功";
				break;
			// Parsed codes not listed, such as 5000, leave the description empty, so the failure
			// toast shows no text.
			default:
				break;
		}
		return description;
	}
}
