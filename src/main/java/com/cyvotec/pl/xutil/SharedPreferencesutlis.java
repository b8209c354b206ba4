/*
 * Stores and reads single values in one private preferences file, Booleans as Booleans and
 * everything else as strings.
 */
package com.cyvotec.pl.xutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @description 保存少量状态 (登录标记、用户信息等)
 */
public class SharedPreferencesutlis {
	private static final String FILE_NAME = "share_data";

	/** 保存数据, 按值的类型存 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE).edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else {
			// Any other value, a number or null too, is saved as its String.valueOf text, so 5 is
			// read back as "5".
			editor.putString(key, String.valueOf(object));
		}
		editor.commit();
	}

	/** 读取数据, 按默认值的类型取 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		}
		// Any default other than a Boolean must be a String or null, since it is cast.
		return sp.getString(key, (String) defaultObject);
	}

	/** 清除所有数据 */
	public static void clear(Context context) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
				.clear().commit();
	}
}
