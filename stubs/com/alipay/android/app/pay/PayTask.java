/*
 * Stand-in for the Alipay payment SDK's PayTask: no payment is made, every pay() is answered
 * unpaid (onPayFailed, resultStatus "4000") on the activity's main thread.
 * Only a test's own call to setAnswerPaidForTest(true) makes pay() answer paid (onPaySuccess,
 * "9000"); nothing in the app calls it.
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
	private static boolean answerPaid = false;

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

	/**
	 * For tests only: true makes the following pay() calls answer paid.
	 */
	public static void setAnswerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	public PayTask(Activity activity, OnPayListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void pay(final String orderInfo) {
		Log.i(TAG, "stand-in pay (partner " + partner + ", appId " + appId + "): " + orderInfo);
		final boolean paid = answerPaid;
		new Handler(activity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					listener.onPaySuccess(activity, "9000", "stand-in: answered paid for a test", orderInfo);
				} else {
					listener.onPayFailed(activity, "4000", "stand-in: no payment made", orderInfo);
				}
			}
		});
	}
}
