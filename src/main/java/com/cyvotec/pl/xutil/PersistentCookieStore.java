/*
 * Keeps HTTP client cookies in memory and mirrors each change into a private SharedPreferences
 * file, so a new store starts with the cookies saved before. The constructor reads every saved
 * entry back and drops those already expired. addCookie, clearExpired and clear each update both
 * the map and the file, under the object's lock.
 */
package com.cyvotec.pl.xutil;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * @description 保存登录会话的cookie, 应用重启后仍在 (存于SharedPreferences)
 */
public class PersistentCookieStore implements CookieStore {
	private static final String COOKIE_PREFS = "CookiePrefsFile";
	private final SharedPreferences cookiePrefs;
	/**
	 * Keyed by name and domain joined with a tab; a cookie with the same name and domain replaces
	 * the earlier one, whatever its path.
	 */
	private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

	public PersistentCookieStore(Context context) {
		cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
			// 存储格式: 值\t域\t路径\t过期时间(毫秒, 0为会话)
			String[] parts = String.valueOf(entry.getValue()).split("\t", -1);
			// The cookie name is the part of the key before the tab.
			BasicClientCookie cookie = new BasicClientCookie(entry.getKey().split("\t")[0], parts[0]);
			cookie.setDomain(parts[1]);
			cookie.setPath(parts[2]);
			long expiry = Long.parseLong(parts[3]);
			// A stored 0 marks a cookie saved without an expiry date, which is loaded back without
			// one.
			if (expiry > 0) {
				cookie.setExpiryDate(new Date(expiry));
			}
			cookies.put(entry.getKey(), cookie);
		}
		clearExpired(new Date());
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		String key = cookie.getName() + "\t" + cookie.getDomain();
		// An already expired cookie arriving acts as a delete, from both the map and the file.
		if (cookie.isExpired(new Date())) {
			cookies.remove(key);
			cookiePrefs.edit().remove(key).commit();
			return;
		}
		cookies.put(key, cookie);
		long expiry = cookie.getExpiryDate() == null ? 0 : cookie.getExpiryDate().getTime();
		cookiePrefs.edit().putString(key, cookie.getValue() + "\t" + cookie.getDomain() + "\t"
				+ cookie.getPath() + "\t" + expiry).commit();
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		// A copy, so clearExpired can remove from the map while it walks this list.
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		boolean cleared = false;
		for (Cookie cookie : getCookies()) {
			if (cookie.isExpired(date)) {
				String key = cookie.getName() + "\t" + cookie.getDomain();
				cookies.remove(key);
				cookiePrefs.edit().remove(key).commit();
				cleared = true;
			}
		}
		return cleared;
	}

	@Override
	public synchronized void clear() {
		cookies.clear();
		// commit writes synchronously before returning.
		cookiePrefs.edit().clear().commit();
	}
}
