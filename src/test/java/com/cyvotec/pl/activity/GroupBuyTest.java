package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.next;
import static apphost.App.server;
import static apphost.App.start;
import static apphost.App.toast;
import static apphost.App.type;
import static apphost.App.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import apphost.App;
import apphost.AppTestRunner;

/** Group buys (P2): the share-order list, a super group-buy shop's detail, publishing a super group-buy. */
@RunWith(AppTestRunner.class)
public class GroupBuyTest {

	@Before
	public void setUp() {
		App.startServer();
	}

	private static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	/** text of a view in row i of a list, as the list shows it */
	private static String row(Activity a, String list, int i, String id) {
		AbsListView lv = (AbsListView) view(a, list);
		View r = lv.getAdapter().getView(i, null, lv);
		return ((TextView) r.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()))).getText().toString();
	}

	private static int rows(Activity a, String list) {
		return ((AbsListView) view(a, list)).getAdapter().getCount();
	}

	/** the share-order screen as the bid detail opens it */
	private static Activity sunShare(String bidId) {
		Intent intent = new Intent();
		intent.putExtra("id", bidId);
		return start(SunShare_Activity.class, intent);
	}

	private static Activity publishForm() {
		Activity a = start(SuperTG_Activity.class, new Intent());
		((Spinner) view(a, "sp_supertgtype")).setSelection(1);   // 电影
		type(a, "et_supertgprovince", "北京");
		type(a, "et_supertgcity", "北京");
		type(a, "et_supertgarea", "朝阳区");
		type(a, "et_supertgcontact", "张先生");
		type(a, "et_supertgmobile", "13900000000");
		type(a, "et_supertgtime", "周六晚上");
		type(a, "et_supertgdescription", "六人包场看电影");
		return a;
	}

	private static JSONArray published() {
		return server.user(Member.MOBILE).optJSONArray("supers");
	}

	@Test
	public void shareOrdersOfABidAreListed() {
		Activity a = sunShare("1");
		assertEquals(1, rows(a, "lv_sunshare"));
		assertEquals("阿丽", row(a, "lv_sunshare", 0, "tv_sunsharename"));
		assertEquals("一元拍到了保温杯，已经收到货啦", row(a, "lv_sunshare", 0, "tv_sharecontent"));
		assertEquals("2016-05-08 21:40", row(a, "lv_sunshare", 0, "tv_sharetime"));
		// 没有晒单的竞购: 列表为空
		assertEquals(0, rows(sunShare("2"), "lv_sunshare"));
	}

	@Test
	public void superShopShowsItsDetail() {
		Intent intent = new Intent();
		intent.putExtra("id", "1");
		Activity a = start(SuperBusinessDetails_Activity.class, intent);
		assertEquals("老街烤鸭店", text(a, "tv_superbusinesstitle"));
		assertEquals("联系人：王经理", text(a, "tv_superbusinesscontact"));
		assertEquals("联系电话：010-66660001", text(a, "tv_superbusinessphone"));
		assertEquals("地址：前门大街12号", text(a, "tv_superbusinessaddress"));
		assertEquals(4.5f, ((RatingBar) view(a, "rb_superbusiness")).getRating(), 0.01f);
		assertEquals("http://203.0.113.10/api.php?a=super_detail&id=1", shadowOf((WebView) view(a, "wv_superbusiness")).getLastLoadedUrl());
	}

	@Test
	public void publishingASuperGroupBuyKeepsItForTheMember() throws Exception {
		Member.login();
		int before = published().length();
		Activity a = publishForm();
		click(a, "btn_supertgpublish");
		assertEquals("发布成功", toast());
		assertTrue(a.isFinishing());
		assertEquals(before + 1, published().length());
		JSONObject added = published().getJSONObject(before);
		assertEquals("3846", added.getString("catid"));
		assertEquals("朝阳区", added.getString("area"));
		assertEquals("六人包场看电影", added.getString("description"));
	}

	@Test
	public void publishingNeedsEveryFieldAndALogin() {
		Activity a = publishForm();
		type(a, "et_supertgtime", "");
		click(a, "btn_supertgpublish");
		assertEquals("请填写完整信息", toast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// 未登录: 去登录
		int before = published().length();
		a = publishForm();
		click(a, "btn_supertgpublish");
		assertTrue(next(a) instanceof Login_Activity);
		assertEquals(before, published().length());
	}
}
