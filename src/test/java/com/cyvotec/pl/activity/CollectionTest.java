/*
 * Checks MyCollection_Activity against favourites held on the test server, where one group buy is
 * added by clicking collect on its detail and one shop is written straight into the user record.
 * openRow opens a row's detail and returns it, so the test can confirm the intent carries the
 * right id. Login comes first in both positive tests, and the last test shows both lists empty
 * without it.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.openRow;
import static apphost.App.rows;
import static apphost.App.server;
import static apphost.App.start;
import static apphost.App.text;
import static apphost.App.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import apphost.App;
import apphost.AppTestRunner;

/** My collection: a group-buy kept from its detail and removed there, a shop kept, the collection logged out. */
@RunWith(AppTestRunner.class)
public class CollectionTest {

	@Before
	public void setUp() {
		App.startServer();
	}

	@Test
	public void aGroupBuyIsCollectedOnItsDetailAndRemovedThere() throws Exception {
		Member.login();
		Intent i = new Intent();
		i.putExtra("pg_id", "2");
		// Clicking collect on the group-buy detail stores it on the server before the collection
		// screen is opened.
		click(start(PinGouXQ_Activity.class, i), "tv_pgshoucang");

		Activity a = start(MyCollection_Activity.class, new Intent());
		assertEquals(1, rows(a, "lv_mycollectioncommodity"));
		assertEquals("烤鸭双人套餐", text(a, "lv_mycollectioncommodity", 0, "tv_collectioncommodityname"));
		assertEquals("老字号果木烤鸭，两人份", text(a, "lv_mycollectioncommodity", 0, "tv_collectioncommoditycontent"));
		assertEquals("198", text(a, "lv_mycollectioncommodity", 0, "tv_collectionprice"));
		// 打开它, 取消收藏
		Activity detail = openRow(a, "lv_mycollectioncommodity", 0);
		assertEquals("2", detail.getIntent().getStringExtra("pg_id"));
		click(detail, "tv_pgshoucang");
		// A new collection screen is started so the list is fetched again after the removal.
		assertEquals(0, rows(start(MyCollection_Activity.class, new Intent()), "lv_mycollectioncommodity"));
	}

	@Test
	public void aCollectedShopIsListedAndOpens() throws Exception {
		Member.login();
		server.user(Member.MOBILE).put("shop_favs", new JSONArray().put("1"));   // 商家详情里收藏的 (BusinessTest)

		Activity a = start(MyCollection_Activity.class, new Intent());
		// Tapping the shops header moves the pager to page 1, where the shop list lives.
		click(a, "ll_business");
		assertEquals(1, ((ViewPager) view(a, "vp_mycollection")).getCurrentItem());
		assertEquals(1, rows(a, "lv_mycollectionbusiness"));
		assertEquals("老北京烤鸭店", text(a, "lv_mycollectionbusiness", 0, "tv_collectionbusinessname"));
		assertEquals("128评价", text(a, "lv_mycollectionbusiness", 0, "tv_assessnumber"));
		Activity detail = openRow(a, "lv_mycollectionbusiness", 0);
		assertTrue(detail instanceof BusinessDetaiils_Activity);
		assertEquals("1", detail.getIntent().getStringExtra("id"));
	}

	@Test
	public void withoutLoginTheCollectionIsEmpty() {
		Activity a = start(MyCollection_Activity.class, new Intent());
		assertEquals(0, rows(a, "lv_mycollectioncommodity"));
		assertEquals(0, rows(a, "lv_mycollectionbusiness"));
	}
}
