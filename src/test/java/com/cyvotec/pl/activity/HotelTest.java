/*
 * Drives the hotel list screen against the API server that setUp starts before each test, checking
 * row text and how the order changes as the sort tabs are tapped. The nearby sort reads
 * BaseActivity's static lat and lng, so tests write those statics before tapping tv_near. These
 * statics are shared by every screen in the process. The second test runs AsyncTasks inline so
 * that a pull-up finishes before the next tap. It then takes the server down to check that a
 * failed load closes the progress and shows a toast.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.pick;
import static apphost.App.row;
import static apphost.App.start;
import static apphost.App.text;
import static apphost.App.toast;
import static apphost.App.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RatingBar;

import com.cyvotec.pl.citylist.CityList_Activity;
import com.cyvotec.pl.xutil.BaseActivity;
import com.dratador.pailangshenghuo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import apphost.App;
import apphost.AppTestRunner;

/** The hotel list with its banner, sorted by stars, price, newest or distance. */
@RunWith(AppTestRunner.class)
public class HotelTest {

	@Before
	public void setUp() {
		// Started before every test, so each screen the test opens has an API to load from.
		App.startServer();
	}

	@Test
	public void hotelsAreListedInTheChosenOrder() {
		Activity a = start(Hotel_Activity.class, new Intent());
		// 默认按星级
		assertEquals(3, ((AbsListView) view(a, "lv_hotel")).getAdapter().getCount());
		assertEquals("山景度假酒店", text(a, "lv_hotel", 0, "tv_hotelname"));
		assertEquals("西山路99号", text(a, "lv_hotel", 0, "tv_hoteladdress"));
		assertEquals("010-66660003", text(a, "lv_hotel", 0, "tv_hotelphone"));
		assertEquals("￥688起", text(a, "lv_hotel", 0, "tv_hotelprice"));
		assertEquals("4.5", text(a, "lv_hotel", 1, "tv_star"));
		// The star label and the RatingBar are read from the same row, so the bar's rating has to
		// follow the value the label shows.
		assertEquals(4.5f, ((RatingBar) row(a, "lv_hotel", 1).findViewById(R.id.rb_hotel)).getRating(), 0.01f);

		click(a, "tv_price");
		assertEquals("城市快捷酒店", text(a, "lv_hotel", 0, "tv_hotelname"));
		assertEquals("￥159起", text(a, "lv_hotel", 0, "tv_hotelprice"));
		click(a, "tv_zuix");
		assertEquals("城市快捷酒店", text(a, "lv_hotel", 0, "tv_hotelname"));
		assertEquals("山景度假酒店", text(a, "lv_hotel", 2, "tv_hotelname"));
		// These are set before tv_near is tapped because the nearby sort reads them at that
		// moment.
		BaseActivity.lat = 39.94;   // 在湖畔酒店旁边
		BaseActivity.lng = 116.39;
		click(a, "tv_near");
		assertEquals("湖畔精品酒店", text(a, "lv_hotel", 0, "tv_hotelname"));

		// 一张广告, 前后各补一张以便循环
		View banner = a.getFragmentManager().findFragmentById(R.id.fg_hoteladvertisement).getView();
		ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
		// The count is one advert plus the two padding pages, so a second advert would make it 5.
		assertEquals(3, pager.getAdapter().getCount());
	}

	@Test
	public void aSortAfterPullingUpStartsAtPageOneAndAFailureClosesTheProgress() {
		// AsyncTask bodies run on the calling thread, so the pull-up's refresh finishes inside
		// drag's looper loop.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity a = start(Hotel_Activity.class, new Intent());
		ListFiltersTest.pullUp(a, "prs_hotel");   // 第 2 页是空的
		click(a, "tv_price");
		// With the cheapest hotel first, the new sort has reloaded from page one and has not
		// appended to the empty page 2.
		assertEquals("城市快捷酒店", text(a, "lv_hotel", 0, "tv_hotelname"));

		App.serverDown();
		// After serverDown, a new start must end with the progress hidden rather than left
		// spinning.
		start(Hotel_Activity.class, new Intent());
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
	}

	@Test
	public void nearbyHotelsAreNearTheCityPickedBefore() {
		pick(start(CityList_Activity.class, new Intent()), "lv_city", 0);   // 北京
		// Zeroing the coordinates mimics a relaunch with no location fix, so the nearby order has
		// to come from the city picked before; MainActivity is started in between, as a relaunch
		// would do.
		BaseActivity.lat = 0;   // 应用重新启动
		BaseActivity.lng = 0;
		start(MainActivity.class, new Intent());
		Activity a = start(Hotel_Activity.class, new Intent());
		click(a, "tv_near");
		assertEquals("城市快捷酒店", text(a, "lv_hotel", 0, "tv_hotelname"));
	}
}
