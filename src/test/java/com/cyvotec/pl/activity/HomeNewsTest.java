/*
 * Covers the main screen: the delayed first-start city choice and its result handling, the home
 * page's banner, gold merchants and category grids, tab switching with label colours, the
 * back-twice exit, and the message list with the unread badge. BaseActivity's static coordinates
 * are set before each test, so location-based requests see a fixed position. Results from the city
 * list are passed back by hand through receiveResult, because Robolectric does not deliver them on
 * its own. Later tests check that slow or failed replies leave no loading indicator and no crash.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.next;
import static apphost.App.pick;
import static apphost.App.row;
import static apphost.App.rows;
import static apphost.App.start;
import static apphost.App.text;
import static apphost.App.toast;
import static apphost.App.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvotec.pl.citylist.CityList_Activity;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;
import com.dratador.pailangshenghuo.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import apphost.App;
import apphost.AppTestRunner;

/** The main screen and home page: the first city choice, gold merchants, categories, and the messages with their count. */
@RunWith(AppTestRunner.class)
public class HomeNewsTest {

	@Before
	public void setUp() {
		App.startServer();
		// Static coordinates are fixed before every test so location-dependent home requests get a
		// known position.
		BaseActivity.lat = 39.90;
		BaseActivity.lng = 116.40;
	}

	/** picks a city on the city list the main screen opened, and hands the result back */
	private static void chooseCity(Activity main, int i) {
		// Peeks at the request intent before next() consumes it, so the result can be delivered
		// back against that same request.
		Intent asked = shadowOf(main).peekNextStartedActivity();
		Activity cities = next(main);
		assertTrue(cities instanceof CityList_Activity);
		pick(cities, "lv_city", i);
		// Passes the city list's result code and intent into main's result handling, since
		// Robolectric does not return results by itself.
		shadowOf(main).receiveResult(asked, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
	}

	@Test
	public void firstStartAsksForTheCityThenTheHomePageShowsIt() {
		Activity main = start(MainActivity.class, new Intent());
		// Nothing opens at once; the city list appears only after a delay, which the two seconds
		// of looper time cover.
		assertNull(shadowOf(main).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		chooseCity(main, 0);

		// 首页: 轮播, 金牌商家, 竞购分类
		assertEquals(3, ((ViewPager) view(main, "as_homeadvertisement")).getAdapter().getCount());
		assertEquals(3, rows(main, "gv_merchant"));
		// Merchant order is not fixed, so name and score pairs are compared as a set.
		Set<String> kings = new HashSet<String>();
		for (int i = 0; i < 3; i++) {
			kings.add(text(main, "gv_merchant", i, "tv_merchant") + " " + text(main, "gv_merchant", i, "tv_score"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("老北京烤鸭店 4分", "蜀香火锅 4分", "星光影城 4分")), kings);
		pick(main, "gv_jing", 1);
		Intent bid = shadowOf(main).getNextStartedActivity();
		assertEquals(BidCommodity_Activity.class.getName(), bid.getComponent().getClassName());
		// Position 1 of the bid categories passes catid 3846.
		assertEquals("3846", bid.getStringExtra("catid"));

		// 换城市: 首页显示选中的城市
		click(main, "ll_city");
		chooseCity(main, 1);
		assertEquals("上海", text(main, "tv_city"));

		// 选过城市后不再自动打开
		Activity again = start(MainActivity.class, new Intent());
		// Three seconds exceed the first-start delay, so no automatic open here shows the chosen
		// city was remembered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(again).peekNextStartedActivity());
	}

	@Test
	public void backAsksOnceThenAPressWithinTwoSecondsCloses() {
		Activity main = start(MainActivity.class, new Intent());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(toast().startsWith("再按一次退出"));
		assertFalse(main.isFinishing());
		// The second press comes straight after the first, well inside the two-second window.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	private static Class<?> tab(MainActivity main) {
		// The fragment in container fl identifies the current tab.
		return main.getSupportFragmentManager().findFragmentById(R.id.fl).getClass();
	}

	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tabsSwitchAndTheHomePageOpensTheBidAndGroupBuyTabs() {
		MainActivity main = start(MainActivity.class, new Intent());
		String[][] tabs = {{"ll_sj", "tv_sj", "Business_Fragment"}, {"ll_fx", "tv_merchants", "Merchants_Fragment"},
				{"ll_my", "tv_my", "My_Fragment"}, {"ll_sy", "tv_sy", "HomePage_Fragment"}};
		for (String[] t : tabs) {
			click(main, t[0]);
			assertEquals(t[2], tab(main).getSimpleName());
			for (String label : new String[] {"tv_sy", "tv_sj", "tv_merchants", "tv_my"}) {
				// Only the clicked tab's label may use bar_selected; the other three must use
				// bar_txt.
				int colour = main.getResources().getColor(label.equals(t[1]) ? R.color.bar_selected : R.color.bar_txt);
				assertEquals(t[0] + " " + label, colour, ((TextView) view(main, label)).getCurrentTextColor());
			}
		}

		// 竞购已选中: 再点打开竞购; 拼购先换出拼购分类, 再点打开拼购
		click(main, "ll_jing");
		assertEquals(BidCommodity_Activity.class.getName(), started(main));
		click(main, "ll_pin");
		// The first tap on the group-buy tab only swaps in its category grid and starts nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(view(main, "gv_pin").isShown());
		pick(main, "gv_pin", 3);
		Intent travel = shadowOf(main).getNextStartedActivity();
		assertEquals(PinGou_Activity.class.getName(), travel.getComponent().getClassName());
		// Category position 3 passes catid 3848.
		assertEquals("3848", travel.getStringExtra("catid"));
		click(main, "ll_pin");
		assertEquals(PinGou_Activity.class.getName(), started(main));
		// Opening the list from the tab writes an empty pcatid; the default x would mean nothing
		// was written.
		assertEquals("", SharedPreferencesutlis.get(main, "pcatid", "x"));
		click(main, "ll_jing");
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(view(main, "gv_jing").isShown());
	}

	@Test
	public void messagesListedNewestFirstAndReadingOneOpensItsItem() {
		Member.login();
		Activity main = start(MainActivity.class, new Intent());
		assertEquals(View.VISIBLE, view(main, "tv_countnews").getVisibility());
		// The logged-in member starts with four unread messages.
		assertEquals("4", text(main, "tv_countnews"));

		click(main, "tv_news");
		Activity news = next(main);
		assertTrue(news instanceof News_Activity);
		assertEquals(5, rows(news, "lv_news"));
		assertEquals("优惠券到账", text(news, "lv_news", 0, "tv_title"));
		assertEquals("2016-05-09 10:00", text(news, "lv_news", 0, "tv_time"));
		assertEquals("周末烧烤派对收到了新的礼物", text(news, "lv_news", 2, "tv_msg"));
		// Row 2's icon resource reflects its message type.
		assertEquals(R.drawable.activity, shadowOf(row(news, "lv_news", 2).findViewById(R.id.iv_newstype).getBackground()).getCreatedFromResId());

		pick(news, "lv_news", 3);   // 拼团提醒
		Intent ping = shadowOf(news).getNextStartedActivity();
		assertEquals(PinGouXQ_Activity.class.getName(), ping.getComponent().getClassName());
		assertEquals("2", ping.getStringExtra("pg_id"));
		assertEquals("1001", ping.getStringExtra("tuan_id"));
		pick(news, "lv_news", 4);   // 竞购开奖
		Intent bid = shadowOf(news).getNextStartedActivity();
		assertEquals(MyJGXQ_Activity.class.getName(), bid.getComponent().getClassName());
		assertEquals("11", bid.getStringExtra("qi_id"));

		// 回到首页: 未读数减少
		Activity home = start(MainActivity.class, new Intent());
		// Reading two messages drops the unread count from 4 to 2.
		assertEquals("2", text(home, "tv_countnews"));
	}

	@Test
	public void theCountGoesOnceAllAreReadAndFailuresLetTheProgressGo() {
		Member.login();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		App.settle();
		assertEquals("4", text(c.get(), "tv_countnews"));
		Activity news = start(News_Activity.class, new Intent());
		// Reads every message; the pause and resume then refresh the count, which hides the badge
		// once it reaches zero.
		for (int i = 0; i < rows(news, "lv_news"); i++) {
			pick(news, "lv_news", i);
		}
		c.pause().resume();
		App.settle();
		assertEquals(View.GONE, view(c.get(), "tv_countnews").getVisibility());

		// 首页的请求还没回答就换到"我的": 回答到时首页已离开 (服务器答得慢)
		MainActivity main;
		// Holds App.server's lock while the home page is created and the tab switched; the
		// following settle lets the late reply arrive after the home page has gone.
		synchronized (App.server) {
			main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
			view(main, "ll_my").performClick();
			main.getSupportFragmentManager().executePendingTransactions();
		}
		App.settle();
		assertEquals("My_Fragment", tab(main).getSimpleName());

		App.serverDown();
		start(MainActivity.class, new Intent());
		assertFalse(App.loading());
		start(News_Activity.class, new Intent());
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
	}

	@Test
	public void messagesWithoutLoggingInOpenTheLogin() {
		// 未登录时首页也问未读数: 回答 0, 首页读得懂 (不打出 JSONException)
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		// Captures System.err while the main screen starts, so a printed JSONException from the
		// guest's unread-count reply can be detected; the finally block restores the stream even
		// if start throws.
		System.setErr(new PrintStream(err, true));
		Activity main;
		try {
			main = start(MainActivity.class, new Intent());
		} finally {
			System.setErr(stderr);
		}
		assertFalse(err.toString(), err.toString().contains("JSONException"));
		// With a count of zero the badge stays hidden.
		assertEquals(View.GONE, view(main, "tv_countnews").getVisibility());
		click(main, "tv_news");
		// A guest tapping messages is sent to the login screen.
		assertTrue(next(main) instanceof Login_Activity);
	}
}
