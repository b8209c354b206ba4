/*
 * Tests MyConsumption_Activity, which splits a logged-in user's tickets into unused and used
 * lists, and ConsumptionDetails_Activity, which shows one ticket's name, value, expiry, redeem
 * code and QR code. term turns the server's seconds into the text the screens show. The tests
 * check row order and that a recycled row drops the used stamp. They also check that pulling down
 * refetches the list, that failures leave no progress showing, and that the QR code shows up once
 * its background work is done.
 */
package com.cyvotec.pl.activity;

import static apphost.App.openRow;
import static apphost.App.rows;
import static apphost.App.start;
import static apphost.App.text;
import static apphost.App.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;


import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import apphost.App;
import apphost.AppTestRunner;

/** My consumption tickets: unused and used ones, a ticket's code and QR code. */
@RunWith(AppTestRunner.class)
public class ConsumptionTest {

	@Before
	public void setUp() {
		App.startServer();
	}

	private static String term(long seconds) {
		// The server gives seconds while Date takes milliseconds, hence the times 1000; for
		// example term(1) formats Date(1000) in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}

	@Test
	public void ticketsListUnusedAndUsedNewestFirst() throws Exception {
		Member.login();
		Activity a = start(MyConsumption_Activity.class, new Intent());
		assertEquals(2, rows(a, "lv_unuserconsumption"));
		assertEquals("电影票两张", text(a, "lv_unuserconsumption", 0, "tv_usedname"));
		assertEquals("有效期" + term(1924963200L), text(a, "lv_unuserconsumption", 0, "tv_term"));
		assertEquals("￥49.90", text(a, "lv_unuserconsumption", 0, "tv_values"));
		assertEquals("蜂蜜柚子茶 两瓶装", text(a, "lv_unuserconsumption", 1, "tv_usedname"));

		assertEquals(2, rows(a, "lv_userconsumption"));
		assertEquals("火锅四人餐", text(a, "lv_userconsumption", 0, "tv_usedname"));
		assertEquals("烤鸭双人套餐", text(a, "lv_userconsumption", 1, "tv_usedname"));
		ListView used = (ListView) view(a, "lv_userconsumption");
		// Passing null as convertView makes the adapter build a fresh row, which for a used ticket
		// carries the stamp.
		View r = used.getAdapter().getView(0, null, used);
		assertNotNull(r.findViewById(com.dratador.pailangshenghuo.R.id.iv_isuser).getBackground());   // 已使用的印章
		// 列表复用这一行给未使用的券: 印章不留下
		ListView unused = (ListView) view(a, "lv_unuserconsumption");
		assertNull(unused.getAdapter().getView(0, r, unused).findViewById(com.dratador.pailangshenghuo.R.id.iv_isuser).getBackground());

		// 又用了一张, 下拉已使用的列表: 它出现
		App.server.user(Member.MOBILE).getJSONArray("tickets").getJSONObject(2).put("flag", "1");
		// The refresh task runs inline, so its rows are in place when pullDown returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ListFiltersTest.pullDown(a, "prs_userconsumption");
		assertEquals(3, rows(a, "lv_userconsumption"));
	}

	@Test
	public void failuresAndNoNetworkLeaveNoProgress() {
		Member.login();
		App.serverDown();
		start(MyConsumption_Activity.class, new Intent());
		assertFalse(App.loading());
		assertEquals("网络连接失败", App.toast());

		App.noNetwork();
		start(MyConsumption_Activity.class, new Intent());
		assertFalse(App.loading());
		// The detail screen is started with no extras under no network and still must not leave a
		// progress dialog open.
		start(ConsumptionDetails_Activity.class, new Intent());
		assertFalse(App.loading());
	}

	@Test
	public void aTicketShowsItsCodeAsQrCode() throws Exception {
		Member.login();
		Activity a = start(MyConsumption_Activity.class, new Intent());
		Activity d = openRow(a, "lv_unuserconsumption", 1);
		assertTrue(d instanceof ConsumptionDetails_Activity);
		assertEquals("蜂蜜柚子茶 两瓶装", ((TextView) view(d, "tv_useddetailsname")).getText().toString());
		assertEquals("￥39.90", ((TextView) view(d, "tv_values")).getText().toString());
		assertEquals("有效期至:" + term(1893427200L), ((TextView) view(d, "tv_useddetailsterm")).getText().toString());
		assertEquals("80245502", ((TextView) view(d, "tv_redeemcode")).getText().toString());
		assertNull(view(d, "iv_consumptionisused").getBackground());
		// 二维码在后台线程生成
		ImageView qr = (ImageView) view(d, "iv_consumptionqrcode");
		// The loop waits up to ten seconds of real time, idling the main looper so the image
		// posted back from the worker gets applied; the assert after the loop fails if it never
		// arrives.
		long end = System.currentTimeMillis() + 10000;
		while (qr.getDrawable() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertNotNull(qr.getDrawable());

		Activity usedOne = openRow(a, "lv_userconsumption", 1);
		assertEquals("80231657", ((TextView) view(usedOne, "tv_redeemcode")).getText().toString());
		// The used ticket shows the stamp that the unused one above lacks.
		assertNotNull(view(usedOne, "iv_consumptionisused").getBackground());
	}

	@Test
	public void withoutLoginNoTicketsAreListed() {
		Activity a = start(MyConsumption_Activity.class, new Intent());
		assertEquals(0, rows(a, "lv_unuserconsumption"));
		assertEquals(0, rows(a, "lv_userconsumption"));
	}
}
