/*
 * Exercises the group-buy category list and the play list against the API server. category opens a
 * group-buy list the way the home grid does. pullUp and pullDown feed synthetic touch sequences to
 * a PullToRefreshScrollView through drag, which then pumps the main looper until the refresh ends.
 * stored reads private fields of ApiServer by reflection, so a test can change seeded data in
 * place. Other test classes also call pullUp and pullDown, and they must first set the inline
 * AsyncTask executor themselves, as setUp does here.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.column;
import static apphost.App.openRow;
import static apphost.App.start;
import static apphost.App.view;
import static com.cyvotec.pl.activity.PlayTest.popupClick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.cyvotec.pl.xutil.BaseActivity;
import com.dratador.pailangshenghuo.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import apiserver.ApiServer;
import apphost.App;
import apphost.AppTestRunner;

/** The group-buy list's categories and orders, the play list's filters and orders, and pulling up for more of each. */
@RunWith(AppTestRunner.class)
public class ListFiltersTest {

	@Before
	public void setUp() {
		App.startServer();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // the lists' pull-to-refresh tasks finish as the looper runs
	}

	/** the group-buy list of a category, as the home page's 拼购 category grid opens it */
	private static Activity category(int position) {
		// Each call starts its own MainActivity and taps ll_pin to show the grid, then openRow
		// opens the grid row at position.
		Activity main = start(MainActivity.class, new Intent());
		click(main, "ll_pin");
		return openRow(main, "gv_pin", position);
	}

	private static List<String> pings(Activity a) {
		// Reads every row's tv_sptitle in list order, so each assertion compares the displayed
		// order and not just the contents.
		return column(a, "lv_pgproduct", "tv_sptitle");
	}

	private static List<String> publishers(Activity a) {
		return column(a, "lv_zxyy", "tv_yyname");
	}

	/** drags the list up from its end and lets go, as a finger does to load more */
	static void pullUp(Activity a, String id) {
		PullToRefreshScrollView p = (PullToRefreshScrollView) view(a, id);
		ScrollView sv = p.getRefreshableView();
		// Scrolls the inner ScrollView by its child's full height so the view sits at its end,
		// which is where the pull-up gesture has to start from.
		sv.scrollTo(0, sv.getChildAt(0).getHeight());
		int y = p.getHeight() - 10;   // 起点在列表里, 上拉一点, 再拉过底部的加载栏
		// For a view 800 px tall, y is 790 and the points are 790, 770, 768, -210, -210: a down,
		// two small moves, one long move far past the bottom bar, then an up at the same spot.
		drag(p, new int[] {y, y - 20, y - 22, y - 1000, y - 1000});
	}

	/** drags the list down from its top and lets go, as a finger does to refresh */
	static void pullDown(Activity a, String id) {
		PullToRefreshScrollView p = (PullToRefreshScrollView) view(a, id);
		p.getRefreshableView().scrollTo(0, 0);
		// The view is scrolled to 0 first so the pull reaches the header. The gesture starts 10 px
		// from the top and moves 1000 px down before it lets go.
		drag(p, new int[] {10, 30, 32, 1010, 1010});
	}

	private static void drag(PullToRefreshScrollView p, int[] ys) {
		long t = SystemClock.uptimeMillis();
		// Each y gets the action at the same index, so ys must hold exactly five values, one per
		// entry here.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// Every event shares the down time t, sits at x = 100 and comes 10 ms after the last, so
		// the view reads them as one continuous gesture.
		for (int i = 0; i < ys.length; i++) p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
		// at least 3 s, and until the refresh is over: the list's own scroll to its bar counts real time
		// (200 ms) before it calls the screen, so let some real time pass too
		long end = System.currentTimeMillis() + 10000;
		// The loop runs at least 30 passes (3 s of looper time and about 300 ms of real time from
		// the 10 ms parks). It keeps going while the view still refreshes, but stops 10 s of
		// wall-clock time after the events were sent.
		for (int i = 0; i < 30 || p.isRefreshing() && System.currentTimeMillis() < end; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			LockSupport.parkNanos(10000000);
		}
		App.settle();
	}

	/** a field of the API server, such as its stored data, as a real server's database holds it */
	static Object stored(String field) throws Exception {
		// getDeclaredField looks only at fields declared on ApiServer itself, and setAccessible
		// lets a private one be read. Field.get returns the object held by App.server, so changing
		// it changes what later requests are served.
		Field f = ApiServer.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(App.server);
	}

	@Test
	public void groupBuysOfACategoryInEachOrder() {
		Activity a = category(0);   // 美食, with its 火锅 and 甜点饮品
		assertEquals(Arrays.asList("蜂蜜柚子茶 两瓶装", "烤鸭双人套餐", "火锅四人餐", "家常菜三人餐"), pings(a));   // 最新在前
		// Each tab tap reloads the list, so every check after a tap compares the whole order.
		click(a, "tv_pgjiage");   // 价格从低到高
		assertEquals(Arrays.asList("蜂蜜柚子茶 两瓶装", "家常菜三人餐", "烤鸭双人套餐", "火锅四人餐"), pings(a));
		click(a, "tv_pgrq");   // 人气: 团里的人最多的在前
		assertEquals(Arrays.asList("烤鸭双人套餐", "火锅四人餐", "蜂蜜柚子茶 两瓶装", "家常菜三人餐"), pings(a));
		BaseActivity.lat = 39.96;   // 在家常菜馆旁
		BaseActivity.lng = 116.30;
		click(a, "tv_pgnear");
		assertEquals("家常菜三人餐", pings(a).get(0));
		// A second category call opens another category's list, which holds only its own item.
		assertEquals(Arrays.asList("电影票两张"), pings(category(1)));
	}

	@Test
	public void playsFilteredByWhomTheyInviteAndThePublisherAndSorted() {
		Activity a = start(SMYueWan_Activity.class, new Intent());
		assertEquals(Arrays.asList("测试用户", "小林", "老周"), publishers(a));   // 已结束的不列
		click(a, "ll_playscreen");
		popupClick("tv_newpublish");
		assertEquals(Arrays.asList("老周", "小林", "测试用户"), publishers(a));
		click(a, "ll_playscreen");
		popupClick("tv_highestpeople");   // 诚信值: 100, 95, 88
		assertEquals(Arrays.asList("测试用户", "小林", "老周"), publishers(a));

		click(a, "ll_playsort");
		// Filter choices take effect only on tv_submit. Reopening the popup shows the filter in
		// use, so later passes press tv_reset first to keep choices from combining.
		popupClick("rb_woman");   // 邀女生或不限的
		popupClick("tv_submit");
		assertEquals(Arrays.asList("测试用户", "小林"), publishers(a));
		click(a, "ll_playsort");
		popupClick("tv_reset");
		popupClick("rb_thirtyfiveup");
		popupClick("rb_married");
		popupClick("tv_submit");
		assertEquals(Arrays.asList("老周"), publishers(a));
		click(a, "ll_playsort");
		popupClick("tv_reset");
		popupClick("rb_unmarried");
		popupClick("tv_submit");
		assertEquals(Arrays.asList("小林"), publishers(a));
	}

	@Test
	public void emptyChoicesAndPullingUpForMore() {
		assertEquals(0, pings(category(2)).size());   // 酒店: 没有拼购
		Activity a = category(0);
		pullUp(a, "pts_pg");   // 第 2 页是空的: 不再重复第 1 页
		assertEquals(4, pings(a).size());
		click(a, "tv_pgjiage");   // 换一种排序: 又从第 1 页起
		assertEquals(Arrays.asList("蜂蜜柚子茶 两瓶装", "家常菜三人餐", "烤鸭双人套餐", "火锅四人餐"), pings(a));

		a = start(SMYueWan_Activity.class, new Intent());
		pullUp(a, "prs_playlist");
		// Three publishers after the pull-up means an empty page 2 left page 1's rows in place.
		assertEquals(3, publishers(a).size());
		// A new SMYueWan_Activity is started so the filter below is applied without the earlier
		// pull-up's paging.
		a = start(SMYueWan_Activity.class, new Intent());
		click(a, "ll_playsort");
		popupClick("rb_twentyfivedown");   // 没有 25 岁以下的发布人
		popupClick("tv_submit");
		assertEquals(0, publishers(a).size());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void playListOrdersFromPageOneKeepsItsFilterAndSurvivesBadAnswers() throws Exception {
		Activity a = start(SMYueWan_Activity.class, new Intent());
		pullUp(a, "prs_playlist");   // 第 2 页是空的
		click(a, "ll_playscreen");
		popupClick("tv_newpublish");   // 新的顺序从第 1 页起
		assertEquals(Arrays.asList("老周", "小林", "测试用户"), publishers(a));
		click(a, "ll_playsort");
		popupClick("rb_woman");
		popupClick("tv_submit");
		click(a, "ll_playsort");   // 再打开: 选着正在用的筛选; 重置后还能再选
		assertTrue(((RadioButton) App.popup().findViewById(R.id.rb_woman)).isChecked());
		popupClick("tv_reset");
		popupClick("rb_woman");
		popupClick("tv_submit");
		assertEquals(Arrays.asList("小林", "测试用户"), publishers(a));

		// 没有广告, 一条活动没有坐标: 不崩溃
		((JSONObject) stored("data")).put("act_slides", new JSONArray());
		((Map<String, List<JSONObject>>) stored("items")).get("act").get(3).put("lat", "");
		a = start(SMYueWan_Activity.class, new Intent());
		// The screen must still finish loading and drop its progress with no slides and an
		// unparsable coordinate.
		assertFalse(App.loading());

		App.serverDown();
		// With the server down, submitting the filter again sends a request that fails; the
		// progress must close and the failure toast appear.
		click(a, "ll_playsort");
		popupClick("tv_submit");
		assertFalse(App.loading());
		assertEquals("网络连接失败", App.toast());
		// No network is a separate case from a server that is down, so it is checked on a new
		// start.
		App.noNetwork();
		start(SMYueWan_Activity.class, new Intent());
		assertFalse(App.loading());
	}
}
