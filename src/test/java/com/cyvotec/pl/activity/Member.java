/*
 * Shared helpers for activity tests, all keyed on MOBILE: login signs that member in, lastOrder
 * and credit read that user's record on App.server, myTab opens the My tab, and awaitToast waits
 * for a toast posted from another thread.
 */
package com.cyvotec.pl.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import apphost.App;

/** Test helpers: the seeded member logs in, opens the My tab, his newest order, a toast from another thread. */
class Member {
	static final String MOBILE = "13800000000";

	static Activity login() {
		return App.login(MOBILE, "123456");
	}

	/** The main screen's My tab, whose My_Fragment stores what other screens read (user id, balance, bonus). */
	static Activity myTab() {
		Activity main = App.start(MainActivity.class, new Intent());
		App.click(main, "ll_my");
		return main;
	}

	/** The seeded member's newest order on the server. */
	static JSONObject lastOrder() throws Exception {
		JSONArray orders = App.server.user(MOBILE).getJSONArray("orders");
		// The last element of orders is taken as the newest. With no orders, the index is -1 and
		// getJSONObject throws.
		return orders.getJSONObject(orders.length() - 1);
	}

	/** Runs the main looper until one more toast than `before` is shown (Alipay answers on its own thread). */
	static String awaitToast(int before) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// Each pass idles the looper so that work posted from the other thread runs. The 10 s
		// deadline ends the wait, and the latest toast is returned whether or not the count grew.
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
