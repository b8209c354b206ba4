// Stand-in for Umeng social's UMShareAPI (third-party sign-in can't be had here): every sign-in
// answers "cancelled" to its listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
	private static final String TAG = "UMShareAPI";

	public static UMShareAPI get(Context context) {
		return new UMShareAPI();
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Log.i(TAG, "doOauthVerify " + platform + ": cancelled");
		listener.onCancel(platform, 0);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Log.i(TAG, "getPlatformInfo " + platform + ": cancelled");
		listener.onCancel(platform, 2);
	}

	/**
	 * Ignores every result; Umeng's passes it on to the waiting listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
