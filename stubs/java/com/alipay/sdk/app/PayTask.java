// Stand-in for Alipay's PayTask (Alipay can't be had here): pay() answers "cancelled, unpaid"
// (resultStatus 6001) unless a test has called setPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
	private static final String TAG = "PayTask";
	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** For tests only: make the next payments answer paid (true) or unpaid (false). */
	public static void setPaid(boolean value) {
		paid = value;
	}

	/**
	 * Returns at once and ignores isShowPayLoading; Alipay's pay blocks until its payment screen
	 * finishes.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		Log.i(TAG, "pay " + orderInfo + ": " + (paid ? "paid" : "unpaid"));
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
