/*
 * Exercises the free-shop grid with its sort and filter popups and its advertisement pager, then
 * an item's detail, its package list, favourite toggling and sharing, all against the test server.
 * The grid's order is read through names, so each sort or filter result is compared as a single
 * comma-separated string. Each popup is opened by clicking its ll_ header and then driven through
 * PlayTest.popupClick. The failure test stops the server, and then the network, and expects every
 * screen to close its loading indicator.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.column;
import static apphost.App.list;
import static apphost.App.next;
import static apphost.App.server;
import static apphost.App.start;
import static apphost.App.text;
import static apphost.App.toast;
import static com.cyvotec.pl.activity.PlayTest.popupClick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dratador.pailangshenghuo.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import apphost.App;
import apphost.AppTestRunner;

/** The free shop (免费店 / 联盟店): the list with its banner, sorting and filter; an item's detail, its package, favouriting and sharing it. */
@RunWith(AppTestRunner.class)
public class FreeShopTest {

	@Before
	public void setUp() {
		App.startServer();
	}

	private static String names(AbsListView grid) {
		// Joins the tv_freename of every row in display order; for example, three rows give
		// "A,B,C" and an empty grid gives an empty string.
		return String.join(",", column(grid, "tv_freename"));
	}

	@Test
	public void theListWithItsBannerSortingAndFilter() throws Exception {
		Activity a = start(FreeShop_Activity.class, new Intent());   // 首页的联盟店
		AbsListView grid = list(a, "gv_free");
		assertEquals("招牌烤鸭半只,电影票一张,KTV欢唱三小时", names(grid));
		// The first row's price, total and sold counts are shown with their label prefixes
		// attached.
		assertEquals("68", text(grid, 0, "tv_oldprice"));
		assertEquals("总20", text(grid, 0, "tv_freetotal"));
		assertEquals("已售12", text(grid, 0, "tv_freesold"));

		click(a, "ll_freeshopsort");
		popupClick("tv_Intelligencesort");   // 领得最多的在前
		assertEquals("智能排序", text(a, "tv_freeshopsort"));
		assertEquals("招牌烤鸭半只,KTV欢唱三小时,电影票一张", names(grid));
		click(a, "ll_freeshopsort");
		// Newest first produces a third order, different from both the default and the smart sort.
		popupClick("tv_newpublish");
		assertEquals("电影票一张,KTV欢唱三小时,招牌烤鸭半只", names(grid));
		click(a, "ll_freeshopscreen");
		popupClick("tv_film");
		assertEquals("电影", text(a, "tv_freeshopscreen"));
		assertEquals("电影票一张", names(grid));
		click(a, "ll_freeshopscreen");
		popupClick("tv_hotel");   // 没有酒店的免费商品
		// An empty result must clear the grid instead of keeping the previous filter's rows.
		assertEquals(0, grid.getAdapter().getCount());

		// 广告: 一张, 前后各补一张以便循环; 点它进入它的商品
		ViewPager pager = (ViewPager) ((ViewGroup) a.getFragmentManager().findFragmentById(R.id.fg_freeadvertisement).getView()).getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Only the page whose left edge equals the current scroll offset is the visible one,
			// so clicking it imitates a tap on the banner that is showing.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
		}
		Activity d = next(a);
		assertTrue(d instanceof FreeshopDetails_Activity);
		assertEquals("KTV欢唱三小时", text(d, "tv_freeshopname"));
		// 它的套餐和图文详情也有内容
		click(d, "rl_freeshopdetails");
		assertEquals("欢唱KTV", text(list(next(d), "lv_packagedetails"), 0, "tv_storename"));
		// The web detail of item 3 must also be served.
		assertEquals(200, ((HttpURLConnection) new URL("http://203.0.113.10/api.php?a=free_detail&id=3").openConnection()).getResponseCode());
	}

	@Test
	public void anItemsDetailPackageFavouriteAndShare() throws Exception {
		// Logged in so that favouriting and the share link carry a user id.
		Member.login();
		Member.myTab();
		Activity a = start(FreeShop_Activity.class, new Intent());
		list(a, "gv_free").performItemClick(null, 0, 0);
		Activity d = next(a);
		assertEquals("招牌烤鸭半只", text(d, "tv_freeshopname"));
		assertEquals("到店免费品尝", text(d, "tv_freeshopcontent"));
		assertEquals("名额20", text(d, "tv_places"));
		assertEquals("剩余8", text(d, "tv_surplus"));
		assertEquals("原价￥68", text(d, "tv_freeshopoldprice"));
		assertEquals("2024-12-31前有效", text(d, "tv_pgyxq"));
		assertEquals("每人限领一份", text(d, "tv_pgwxts"));
		// The favourite icon's source resource shows the not-yet-favourited state.
		assertEquals(R.drawable.shoucang, shadowOf(App.view(d, "tv_freeshoucang").getBackground()).getCreatedFromResId());

		// 详细介绍: 套餐内容和提供它的商家
		click(d, "rl_freeshopdetails");
		Activity pack = next(d);
		// The package screen receives flag 3, the same value that selects the free-item detail in
		// the web view.
		assertEquals("3", pack.getIntent().getStringExtra("flag"));
		assertEquals("招牌烤鸭半只", text(list(pack, "lv_packagedetails"), 0, "tv_commodity"));
		assertEquals("老北京烤鸭店", text(list(pack, "lv_packagedetails"), 0, "tv_storename"));

		// 收藏, 再进来时显示已收藏, 再点取消
		click(d, "tv_freeshoucang");
		assertEquals("收藏成功", toast());
		JSONArray favs = server.user(Member.MOBILE).getJSONArray("favs");
		// A favourite is stored on the member as a type and id pair, with type 2 for a free item.
		assertEquals("{\"type\":\"2\",\"id\":\"1\"}", favs.getJSONObject(0).toString());
		Intent intent = new Intent();
		intent.putExtra("id", "1");
		// A new detail screen must read the favourite state back from the server.
		d = start(FreeshopDetails_Activity.class, intent);
		assertEquals(R.drawable.selected_shoucang, shadowOf(App.view(d, "tv_freeshoucang").getBackground()).getCreatedFromResId());
		click(d, "tv_freeshoucang");
		assertEquals("取消收藏", toast());
		assertEquals(0, server.user(Member.MOBILE).getJSONArray("favs").length());

		// 分享: 分享板关上 (取消), 页面不变; 分享出去的链接打开商品页
		click(d, "tv_share_immediately");
		List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("ShareAction");
		String msg = shares.get(shares.size() - 1).msg;
		String url = "http://share.example/api.php?a=free_share&id=1&userid=1";
		// The share message carries the item name as its title, its content as its text and a link
		// with the item and user ids; it ends cancelled because nothing handles the share.
		assertTrue(msg, msg.contains("title=招牌烤鸭半只 text=到店免费品尝 url=" + url + " ") && msg.endsWith(": cancelled"));
		assertFalse(d.isFinishing());
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			String page = s.useDelimiter("\\A").next();
			// The shared page shows the sharing user's name and the same remaining count of 8 that
			// the detail showed.
			assertTrue(page, page.contains("测试用户 邀请你免费领取") && page.contains("剩余8份"));
		}
	}

	@Test
	public void aSortOrFilterAfterPullingUpStartsAgainAtPageOne() {
		// Runs async tasks inline on the calling thread, so each pull-up load has finished before
		// the next step.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity a = start(FreeShop_Activity.class, new Intent());
		AbsListView grid = list(a, "gv_free");
		ListFiltersTest.pullUp(a, "prs_freeshop");   // 第 2 页是空的
		click(a, "ll_freeshopsort");
		popupClick("tv_newpublish");
		// After the pull-up loaded an empty page 2, the new sort must fetch from page 1 again;
		// continuing from a later page would leave the grid empty.
		assertEquals("电影票一张,KTV欢唱三小时,招牌烤鸭半只", names(grid));
		// The same reset must hold for a filter change.
		ListFiltersTest.pullUp(a, "prs_freeshop");
		click(a, "ll_freeshopscreen");
		popupClick("tv_film");
		assertEquals("电影票一张", names(grid));
	}

	@Test
	public void theListDetailAndPackageCloseTheirProgressWhenTheServerOrNetworkIsGone() {
		// All three screens receive the same intent with id 1.
		Intent one = new Intent().putExtra("id", "1");
		List<Class<? extends Activity>> screens = Arrays.asList(FreeShop_Activity.class, FreeshopDetails_Activity.class, PackageDetails_Activity.class);
		App.serverDown();
		for (Class<? extends Activity> c : screens) {
			Activity a = start(c, one);
			// The class name identifies which screen left its loading indicator open.
			assertFalse(c.getSimpleName(), App.loading());
			assertEquals("网络连接失败", toast());
			if (a instanceof FreeshopDetails_Activity) {
				// A favourite tap on a detail that never loaded must fail the same way and close
				// its indicator.
				click(a, "tv_freeshoucang");   // 收藏也失败
				assertFalse(App.loading());
			}
		}
		// The second pass has no network at all instead of a stopped server, and only the
		// indicator is checked.
		App.noNetwork();
		for (Class<? extends Activity> c : screens) {
			start(c, one);
			assertFalse(c.getSimpleName(), App.loading());
		}
	}

	@Test
	public void aGuestsFavouriteTapIsAnsweredAsAGuests() {
		Activity d = start(FreeshopDetails_Activity.class, new Intent().putExtra("id", "1"));
		click(d, "tv_freeshoucang");
		// The guest's tap must produce no toast.
		assertNull(toast());   // 服务器: 请先登录
	}
}
