// Stand-in for the WeChat SDK's WXAPIFactory (WeChat pay can't be had here): its IWXAPI takes each
// payment request, logs it and pays nothing (no WeChat answers here).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static final String TAG = "IWXAPI";

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			public boolean sendReq(PayReq req) {
				Log.i(TAG, "sendReq " + appId + " prepayid=" + req.prepayId + ": unpaid");
				// Always true; WeChat's SDK returns false when sending fails.
				return true;
			}
		};
	}
}
