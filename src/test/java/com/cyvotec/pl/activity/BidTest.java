/*
 * Drives the package-detail and drawn-periods screens against a server started fresh before each
 * test, then reads the rows they render back through App.rows and App.text. packageOf builds the
 * launching intent the same way for every package case. Each case sends an id, and may also send a
 * flag. BaseActivity's static location is set by one test and cleared in tearDown, so no other
 * test inherits it.
 */
package com.cyvotec.pl.activity;

import static apphost.App.rows;
import static apphost.App.start;
import static apphost.App.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.cyvotec.pl.xutil.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import apphost.App;
import apphost.AppTestRunner;

/** The bid (竞购) screens that build alone: a package's goods and shops, the periods drawn. */
@RunWith(AppTestRunner.class)
public class BidTest {

	@Before
	public void setUp() {
		App.startServer();
	}

	@After
	public void tearDown() {
		// lat and lng are static, so they outlive the activity; zeroing them stops a later test
		// from measuring distances from this test's location.
		BaseActivity.lat = 0;
		BaseActivity.lng = 0;
	}

	/** 套餐详情 as the detail screens open it: the id, and flag "2" from a group buy, "3" from the free shop */
	private static Activity packageOf(String id, String flag) {
		Intent intent = new Intent();
		intent.putExtra("id", id);
		// A null flag leaves the extra out entirely, which is a different case from any flag
		// value: id "2" without a flag lists other goods than id "2" with flag "2".
		if (flag != null) {
			intent.putExtra("flag", flag);
		}
		return start(PackageDetails_Activity.class, intent);
	}

	@Test
	public void packageDetailsListTheGoodsAndTheirShops() {
		// The location must be set before the activity starts. The first shop then reads "0.0km",
		// because the phone sits at that shop.
		BaseActivity.lat = 39.98;   // 定位在数码港
		BaseActivity.lng = 116.31;
		Activity a = packageOf("3", null);
		assertEquals(2, rows(a, "lv_packagedetails"));
		assertEquals("智能手机一部", text(a, "lv_packagedetails", 0, "tv_commodity"));
		assertEquals("数码港", text(a, "lv_packagedetails", 0, "tv_storename"));
		assertEquals("海淀区中关村大街1号", text(a, "lv_packagedetails", 0, "tv_place"));
		assertEquals("010-62550002", text(a, "lv_packagedetails", 0, "tv_telphone"));
		assertEquals("0.0km", text(a, "lv_packagedetails", 0, "tv_storedistance"));
		assertEquals("乐享生活馆", text(a, "lv_packagedetails", 1, "tv_storename"));

		assertEquals("果木烤鸭店", text(packageOf("2", "2"), "lv_packagedetails", 0, "tv_storename"));
		// 首页猜你喜欢里的十元竞购、拼购也有套餐
		assertEquals("蓝牙耳机一副", text(packageOf("2", null), "lv_packagedetails", 0, "tv_commodity"));
		assertEquals("蜂蜜柚子茶两瓶", text(packageOf("1", "2"), "lv_packagedetails", 0, "tv_commodity"));
		assertEquals("招牌烤鸭半只", text(packageOf("1", "3"), "lv_packagedetails", 0, "tv_commodity"));
	}

	@Test
	public void toAnnouncedListsThePeriodsDrawn() {
		Intent intent = new Intent();
		intent.putExtra("id", "1");
		Activity a = start(ToAnnounced_Activity.class, intent);
		assertEquals(2, rows(a, "lv_toannounced"));
		assertEquals("第11期", text(a, "lv_toannounced", 0, "tv_stage"));
		assertEquals("小鱼", text(a, "lv_toannounced", 0, "tv_announcedwinner"));
		assertEquals("用户ID：101(唯一标识不变)", text(a, "lv_toannounced", 0, "tv_announcedid"));
		assertEquals("10000023", text(a, "lv_toannounced", 0, "tv_luckyno"));
		assertEquals("12", text(a, "lv_toannounced", 0, "tv_joinno"));
		// The expectation uses the same pattern and default time zone the screen is assumed to
		// use, so it holds on any machine.
		assertEquals("揭晓时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1704400000000L)),
				text(a, "lv_toannounced", 0, "tv_announcedtime"));
		assertEquals("阿杰", text(a, "lv_toannounced", 1, "tv_announcedwinner"));
	}

	@Test
	public void nothingToListLeavesTheListsEmpty() {
		// 没有套餐的商品, 没有开过奖的商品, 不存在的商品
		assertEquals(0, rows(packageOf("5", null), "lv_packagedetails"));
		Intent intent = new Intent();
		intent.putExtra("id", "3");
		assertEquals(0, rows(start(ToAnnounced_Activity.class, intent), "lv_toannounced"));
		// The intent is reused; putExtra with the same key replaces "3" with "99", so the last
		// launch asks for an id the server does not have.
		intent.putExtra("id", "99");
		assertEquals(0, rows(start(ToAnnounced_Activity.class, intent), "lv_toannounced"));
	}
}
