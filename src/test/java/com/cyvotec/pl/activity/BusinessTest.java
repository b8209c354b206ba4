/*
 * Exercises the shops tab on MainActivity and the BusinessDetaiils_Activity shop detail against
 * the test server, with the phone placed at a fixed location before each test. choose taps an
 * entry in the latest popup by its resource name, and shop opens a detail by id. seed hands back
 * the server's data so a test can change it before any screen loads. background reads which
 * drawable resource a view's background came from, and that tells a favourited shop from one that
 * is not. The tests cover sorting, filtering, paging, favourites stored on the server's user
 * record, failure handling with no progress left open, and distances from a picked city.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.popup;
import static apphost.App.next;
import static apphost.App.pick;
import static apphost.App.row;
import static apphost.App.rows;
import static apphost.App.server;
import static apphost.App.start;
import static apphost.App.text;
import static apphost.App.toast;
import static apphost.App.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;

import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;
import com.dratador.pailangshenghuo.R;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import apphost.App;
import apphost.AppTestRunner;

/** The shops tab: the list with its sort and filter, a shop's detail with its products and nearby shops, favouring a shop. */
@RunWith(AppTestRunner.class)
public class BusinessTest {

	@Before
	public void setUp() {
		App.startServer();
		// Every test begins at this point; distancesRunFromTheCityPicked zeroes it to test the
		// case where no location is known.
		BaseActivity.lat = 39.90;   // 定位在前门
		BaseActivity.lng = 116.40;
	}

	/** taps an entry of the latest popup (sort or filter) */
	private static void choose(Activity a, String id) {
		// The id is resolved by name at run time so callers can pass the same names the layouts
		// use; App.settle follows so the click's reload finishes before the test asserts.
		popup()
				.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())).performClick();
		App.settle();
	}

	private static Activity shop(String id) {
		return start(BusinessDetaiils_Activity.class, new Intent().putExtra("id", id));
	}

	/** the API server's data, as read from its data file, for a test to change */
	static JSONObject seed() throws Exception {
		return (JSONObject) ListFiltersTest.stored("data");
	}

	private static int background(Activity a, String id) {
		// getCreatedFromResId comes from Robolectric's drawable shadow and gives the resource id
		// the background was inflated from, so it can be compared with R.drawable values.
		return shadowOf(view(a, id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void shopsTabListsSortsAndFiltersTheShops() {
		Activity main = start(MainActivity.class, new Intent());
		click(main, "ll_sj");
		// 默认: 美食, 按评分
		assertEquals(3, rows(main, "lv_businesslist"));
		assertEquals("老北京烤鸭店", text(main, "lv_businesslist", 0, "tv_businessname"));
		assertEquals("128评价", text(main, "lv_businesslist", 0, "tv_assesscount"));
		assertEquals("东城区前门大街12号", text(main, "lv_businesslist", 0, "tv_businessaddress"));
		// RatingBar returns a float, so the rating is compared with a 0.01 tolerance.
		assertEquals(4.5f, ((RatingBar) row(main, "lv_businesslist", 0).findViewById(R.id.rb_businessscore)).getRating(), 0.01);
		assertEquals("蜀香火锅", text(main, "lv_businesslist", 1, "tv_businessname"));
		assertEquals("弄堂小面馆", text(main, "lv_businesslist", 2, "tv_businessname"));

		click(main, "ll_businesssort");
		// Sorting by popularity reorders the same three shops so that the second one by score
		// comes first.
		choose(main, "tv_highestpeople");
		assertEquals("人气最高", text(main, "tv_businesssort"));
		assertEquals("蜀香火锅", text(main, "lv_businesslist", 0, "tv_businessname"));

		click(main, "ll_businessscreen");
		// The film filter narrows the list to the one cinema, and the header text follows the
		// choice.
		choose(main, "tv_film");
		assertEquals("电影", text(main, "tv_businessscreen"));
		assertEquals(1, rows(main, "lv_businesslist"));
		assertEquals("星光影城", text(main, "lv_businesslist", 0, "tv_businessname"));

		pick(main, "lv_businesslist", 0);
		Activity d = next(main);
		assertTrue(d instanceof BusinessDetaiils_Activity);
		assertEquals("星光影城", text(d, "tv_businessname"));
	}

	@Test
	public void pullingUpLoadsMoreShopsAndASortStartsAgainAtPageOne() throws Exception {
		// Paused AsyncTasks now run inline on the calling thread, so the pull-up load has finished
		// by the next assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		JSONArray shops = seed().getJSONArray("shops");
		// Each copy is parsed from the first shop's JSON text, so setting ids "100" to "109"
		// leaves the original untouched; 3 plus 10 gives 13, more than one page of 10.
		for (int i = 0; i < 10; i++) shops.put(new JSONObject(shops.getJSONObject(0).toString()).put("id", "10" + i));   // 13 家美食
		Activity main = start(MainActivity.class, new Intent());
		click(main, "ll_sj");
		assertEquals(10, rows(main, "lv_businesslist"));
		ListFiltersTest.pullUp(main, "prs_businesslist");
		assertEquals(13, rows(main, "lv_businesslist"));
		click(main, "ll_businesssort");
		choose(main, "tv_highestpeople");
		// A new sort reloads from page one, so only the first 10 of 13 show again.
		assertEquals(10, rows(main, "lv_businesslist"));
	}

	@Test
	public void shopDetailShowsTheShopItsProductsAndShopsNearby() {
		Activity a = shop("1");
		assertEquals("老北京烤鸭店", text(a, "tv_businessname"));
		assertEquals("月售356单", text(a, "tv_monthlysales"));
		assertEquals("4.5分", text(a, "tv_businessscore"));
		assertEquals("128人评价", text(a, "tv_assesscount"));
		assertEquals(4.5f, ((RatingBar) view(a, "rb_business")).getRating(), 0.01);
		assertTrue(text(a, "tv_businessdistance").endsWith("km"));

		assertEquals(3, rows(a, "lv_commodity"));
		assertEquals("烤鸭双人套餐", text(a, "lv_commodity", 0, "tv_businesscommodityname"));
		assertEquals("198", text(a, "lv_commodity", 0, "tv_businessprice"));
		assertEquals("门市价：￥298", text(a, "lv_commodity", 0, "tv_businessoldprice"));
		assertEquals("一元竞购，满员开奖", text(a, "lv_commodity", 1, "tv_businesscommoditycontent"));

		// 同一片的其他商家, 由近到远
		assertEquals(3, rows(a, "lv_nearbusiness"));
		assertEquals("蜀香火锅", text(a, "lv_nearbusiness", 0, "tv_businessname"));
		assertEquals("0.8km", text(a, "lv_nearbusiness", 0, "tv_businessdistance"));
		assertEquals(4.0f, ((RatingBar) row(a, "lv_nearbusiness", 0).findViewById(R.id.rb_businessscore)).getRating(), 0.01);
		assertEquals("欢唱KTV", text(a, "lv_nearbusiness", 1, "tv_businessname"));
		assertEquals("星光影城", text(a, "lv_nearbusiness", 2, "tv_businessname"));

		// 商品打开各自的详情
		pick(a, "lv_commodity", 0);
		// getNextStartedActivity removes the intent it returns, so each pick below is checked
		// against only the intent that pick started.
		Intent ping = shadowOf(a).getNextStartedActivity();
		assertEquals(PinGouXQ_Activity.class.getName(), ping.getComponent().getClassName());
		assertEquals("2", ping.getStringExtra("pg_id"));
		pick(a, "lv_commodity", 1);
		assertEquals(JingGouXQ_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The bid detail is reached without an intent extra; the id travels through
		// SharedPreferences under "jg_id" instead.
		assertEquals("1", SharedPreferencesutlis.get(a, "jg_id", ""));
		pick(a, "lv_commodity", 2);
		Intent free = shadowOf(a).getNextStartedActivity();
		assertEquals(FreeshopDetails_Activity.class.getName(), free.getComponent().getClassName());
		assertEquals("1", free.getStringExtra("id"));

		click(a, "tv_businessphone");
		// Tapping the phone starts an intent whose data is a tel: URI built from the shop's
		// number.
		assertEquals("tel:010-65110001", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void favouringAShopAndTakingItBack() throws Exception {
		Member.login();
		Activity a = shop("2");
		assertEquals(R.drawable.shoucang, background(a, "tv_businesscollection"));
		click(a, "tv_businesscollection");
		// The server keeps favourites as a JSON array of shop ids on the user record, so one click
		// leaves exactly ["2"].
		assertEquals("[\"2\"]", server.user(Member.MOBILE).getJSONArray("shop_favs").toString());
		assertEquals(R.drawable.selected_shoucang, background(a, "tv_businesscollection"));
		// 再次打开仍是已收藏
		assertEquals(R.drawable.selected_shoucang, background(shop("2"), "tv_businesscollection"));

		// A second click on the same shop removes it, leaving an empty array and the plain icon.
		click(a, "tv_businesscollection");
		assertEquals(0, server.user(Member.MOBILE).getJSONArray("shop_favs").length());
		assertEquals(R.drawable.shoucang, background(a, "tv_businesscollection"));
	}

	@Test
	public void favouringWithoutLoggingInOpensTheLogin() throws Exception {
		Activity a = shop("2");
		click(a, "tv_businesscollection");
		// No progress is left showing; the click goes to the login screen instead of the server.
		assertFalse(App.loading());
		assertTrue(next(a) instanceof Login_Activity);
		// optJSONArray returning null shows the favourites field was never even created.
		assertTrue(server.user(Member.MOBILE).optJSONArray("shop_favs") == null);
	}

	@Test
	public void theShopAndTheShopsTabCloseTheirProgressWhenTheServerOrNetworkIsGone() {
		// Two failure modes run in turn, a server that is down and then no network; after each, no
		// progress may be left open.
		App.serverDown();
		Activity a = shop("2");
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
		click(a, "tv_businesscollection");   // 详情没来: 当作未收藏, 收藏也失败
		assertFalse(App.loading());
		App.noNetwork();
		shop("2");
		assertFalse(App.loading());
		click(start(MainActivity.class, new Intent()), "ll_sj");
		assertFalse(App.loading());
	}

	@Test
	public void distancesRunFromTheCityPicked() {
		// Zero coordinates stand for an unknown location, so distances must come from the city
		// picked below.
		BaseActivity.lat = 0;   // 未定位
		BaseActivity.lng = 0;
		Activity main = start(MainActivity.class, new Intent());
		// Advancing the main looper two seconds lets the delayed work run; the activity it starts
		// is the city list whose first row is picked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		pick(next(main), "lv_city", 0);   // 北京
		click(main, "ll_sj");
		// The list prints the raw double with "km" appended, unlike the detail's rounded "0.8km".
		assertEquals("0.20387592133591328km", text(main, "lv_businesslist", 0, "tv_businessdistance"));
		assertEquals("0.8167882966773627km", text(main, "lv_businesslist", 1, "tv_businessdistance"));
	}
}
