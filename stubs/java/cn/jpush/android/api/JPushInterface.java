// Stand-in for JPush (push can't be had here): does nothing but log; setting an alias reports success to its callback.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	private static final String TAG = "JPushInterface";

	public static void resumePush(Context context) {
		Log.i(TAG, "resumePush");
	}

	public static void stopPush(Context context) {
		Log.i(TAG, "stopPush");
	}

	/** 设置别名和标签: 只记日志, 回调成功 (0) */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		Log.i(TAG, "setAliasAndTags " + alias + " " + tags);
		if (callback != null) {
			// Calls back at once, on the caller's thread; JPush answers asynchronously.
			callback.gotResult(0, alias, tags);
		}
	}
}
