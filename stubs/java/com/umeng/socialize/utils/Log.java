// Stand-in for Umeng social's log helper (Umeng is not served): passes to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
