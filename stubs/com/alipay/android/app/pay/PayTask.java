/*
 * Stand-in for the Alipay payment SDK's PayTask: no payment is made, every pay() is answered
 * unpaid (onPayFailed, resultStatus "4000") on the activity's main thread.
 */
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class PayTask {

	private static final String TAG = "PayTask";

	private static String partner;
	private static String appId;

	private Activity activity;
	private OnPayListener listener;

	public interface OnPayListener {
		void onPaySuccess(Context context, String resultStatus, String memo, String result);

		void onPayFailed(Context context, String resultStatus, String memo, String result);
	}

	public static void initialization(Context context, String partner, String appId) {
		PayTask.partner = partner;
		PayTask.appId = appId;
		Log.i(TAG, "stand-in initialized, partner " + partner + ", appId " + appId);
	}

	public PayTask(Activity activity, OnPayListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void pay(final String orderInfo) {
		Log.i(TAG, "stand-in pay (partner " + partner + ", appId " + appId + "): " + orderInfo);
		new Handler(activity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPayFailed(activity, "4000", "stand-in: no payment made", orderInfo);
			}
		});
	}
}
