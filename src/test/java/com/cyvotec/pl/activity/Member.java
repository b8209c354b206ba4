package com.cyvotec.pl.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import apphost.App;

/** Test helpers: the seeded member logs in, the "my" page's member_info, a toast from another thread. */
class Member {
	static final String MOBILE = "13800000000";

	static Activity login() {
		return App.login(MOBILE, "123456");
	}

	/** What My_Fragment keeps from member_info (credit, bonus_available), asked with the app's cookies. */
	static void refresh(Activity a) throws Exception {
		final String[] body = new String[1];
		HttpUtils http = new HttpUtils();
		http.configCookieStore(new PersistentCookieStore(a));
		http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api.php?a=member_info", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				body[0] = responseInfo.result;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
		App.settle();
		JSONObject data = new JSONObject(body[0]).getJSONObject("data");
		SharedPreferencesutlis.put(a, "credit", data.getString("credit"));
		SharedPreferencesutlis.put(a, "bonus_available", data.getString("bonus_available"));
	}

	/** Runs the main looper until one more toast than `before` is shown (Alipay answers on its own thread). */
	static String awaitToast(int before) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (ShadowToast.shownToastCount() == before && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		return App.toast();
	}

	static String credit() {
		return App.server.user(MOBILE).optString("credit");
	}
}
