/*
 * Checks writing comments in three cases: a publisher rating a joiner after a finished play
 * activity, rating a used ticket from the waiting list, and the refusals. It also checks that
 * network failures leave no progress dialog. Results are read from the screens and from the
 * tickets the server stores for Member.MOBILE. PlayTest's detail and popup helpers and
 * ListFiltersTest.pullUp are reused here.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.list;
import static apphost.App.next;
import static apphost.App.server;
import static apphost.App.start;
import static apphost.App.text;
import static apphost.App.toast;
import static apphost.App.type;
import static apphost.App.view;
import static com.cyvotec.pl.activity.PlayTest.detail;
import static com.cyvotec.pl.activity.PlayTest.popupClick;
import static com.cyvotec.pl.activity.PlayTest.popupText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RatingBar;

import com.dratador.pailangshenghuo.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import apphost.App;
import apphost.AppTestRunner;

/** Comments: between those who played together, on a used consumption ticket, and the list of one's comments. */
@RunWith(AppTestRunner.class)
public class AssessTest {

	@Before
	public void setUp() {
		App.startServer();
	}

	/** the comment screen as the waiting-for-comment list opens it for a ticket */
	private static Activity ticketAssess(String id, String name) {
		// flag "1" makes this a ticket comment, while activity comments below use "2". id is the
		// ticket's id and title its product name.
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("imgurl", "http://203.0.113.10/attachment/covers/ping1.jpg");
		intent.putExtra("title", name);
		intent.putExtra("flag", "1");
		return start(Assess_Activity.class, intent);
	}

	@Test
	public void publisherCommentsAJoinerAfterTheActivity() {
		Member.login();
		Activity d = detail("2");   // 已结束, 小林被同意了
		assertEquals("已结束", text(d, "btn_invited"));
		// Tapping the first joiner opens a popup, and settle lets it appear before tv_agree is
		// read. It reads 评价 because the activity is over.
		list(d, "gv_numberinvited").performItemClick(null, 0, 0);
		App.settle();
		assertEquals("评价", popupText("tv_agree"));
		popupClick("tv_agree");
		Activity a = next(d);
		assertEquals("小林", text(a, "tv_commodityassess"));
		((RatingBar) view(a, "rb_mark")).setRating(5);
		// Five stars reads 强烈推荐, and four reads 很满意 in the next case.
		assertEquals("强烈推荐", text(a, "tv_mark"));
		type(a, "et_assess", "准时又热情");
		click(a, "btn_assess");
		assertEquals("评价成功", toast());
		assertTrue(a.isFinishing());

		// A fresh detail screen lists the new comment after the one already there, at position 1.
		AbsListView comments = list(detail("2"), "lv_playevaluate");
		assertEquals(2, comments.getAdapter().getCount());
		assertEquals("测试用户对小林的评价:", text(comments, 1, "tv_source_evaluate"));
		assertEquals("5.0", text(comments, 1, "tv_evalutestar"));
		assertEquals("准时又热情", text(comments, 1, "tv_evaluatecontent"));
	}

	@Test
	public void commentAUsedTicketFromTheWaitingListAndSeeItAmongMyComments() throws Exception {
		Member.login();
		// 待评价: 已消费未评价的券 (火锅四人餐); 烤鸭双人套餐已评价, 另两张未消费
		Activity mine = start(MyAssess_Activity.class, new Intent());
		AbsListView wait = list(mine, "lv_waitassess");
		assertEquals(1, wait.getAdapter().getCount());
		assertEquals("火锅四人餐", text(wait, 0, "tv_productname"));
		assertEquals("1", text(wait, 0, "tv_productnumber"));
		assertEquals(1, list(mine, "lv_alreadyassess").getAdapter().getCount());
		// Async tasks run inline from here on, so the pull-up's page request finishes before the
		// count is read.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ListFiltersTest.pullUp(mine, "sv_waitassess");   // 第 2 页是空的: 列表仍是第 1 页
		assertEquals(1, wait.getAdapter().getCount());

		// The button is clicked on a row view made by the adapter, since the list has no per-row
		// ids to tap.
		wait.getAdapter().getView(0, null, wait).findViewById(R.id.btn_assess).performClick();
		Activity a = next(mine);
		assertEquals("火锅四人餐", text(a, "tv_commodityassess"));
		((RatingBar) view(a, "rb_mark")).setRating(4);
		assertEquals("很满意", text(a, "tv_mark"));
		type(a, "et_assess", "锅底够辣");
		click(a, "btn_assess");
		assertEquals("评价成功", toast());
		assertTrue(a.isFinishing());
		// Index 1 of the seeded tickets is the hotpot one. The 4 stars are stored as "40", ten
		// times the rating.
		JSONObject t = server.user(Member.MOBILE).getJSONArray("tickets").getJSONObject(1);
		assertEquals("40", t.getString("star"));
		assertEquals("锅底够辣", t.getString("message"));

		// 它离开待评价, 排在已评价的最前
		mine = start(MyAssess_Activity.class, new Intent());
		assertEquals(0, list(mine, "lv_waitassess").getAdapter().getCount());
		AbsListView lv = list(mine, "lv_alreadyassess");
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("火锅四人餐", text(lv, 0, "tv_alreadyproductname"));
		assertEquals("数量：1", text(lv, 0, "tv_alreadyproductnumber"));
		assertEquals("总价：158.00", text(lv, 0, "tv_alreadyproducttotal"));
		View r = lv.getAdapter().getView(0, null, lv);
		assertEquals(4f, ((RatingBar) r.findViewById(R.id.rb_assess)).getRating(), 0.01f);
		assertEquals("烤鸭双人套餐", text(lv, 1, "tv_alreadyproductname"));
		assertEquals("2016-05-03 20:30", text(lv, 1, "tv_alreadytime"));
	}

	@Test
	public void commentRefusals() throws Exception {
		Member.login();
		// 活动: 没打分、活动还没结束、评过的不能再评
		Intent intent = new Intent();
		intent.putExtra("id", "2");
		intent.putExtra("to_uid", "41");
		intent.putExtra("title", "小林");
		intent.putExtra("flag", "2");
		Activity a = start(Assess_Activity.class, intent);
		click(a, "btn_assess");
		assertEquals("请选择评分", toast());
		intent.putExtra("id", "1");
		a = start(Assess_Activity.class, intent);
		((RatingBar) view(a, "rb_mark")).setRating(3);
		click(a, "btn_assess");
		assertEquals("活动结束后才能评价", toast());
		App.login("13900000041", "123456");
		intent.putExtra("id", "2");
		intent.putExtra("to_uid", "1");
		a = start(Assess_Activity.class, intent);
		((RatingBar) view(a, "rb_mark")).setRating(3);
		click(a, "btn_assess");
		assertEquals("您已评价过了", toast());
		assertFalse(a.isFinishing());
		// Activity 2 still has one comment, so the refused one was not added.
		assertEquals(1, list(detail("2"), "lv_playevaluate").getAdapter().getCount());

		// 未消费的券不能评价 (应用不提示, 留在本页)
		Member.login();
		a = ticketAssess("4", "电影票两张");
		((RatingBar) view(a, "rb_mark")).setRating(5);
		click(a, "btn_assess");
		assertFalse(a.isFinishing());
		// The fourth seeded ticket has no star stored, and the already-commented list still holds
		// only one entry.
		assertFalse(server.user(Member.MOBILE).getJSONArray("tickets").getJSONObject(3).has("star"));
		assertEquals(1, list(start(MyAssess_Activity.class, new Intent()), "lv_alreadyassess").getAdapter().getCount());
	}

	@Test
	public void failuresLeaveNoProgress() {
		// With the server down, opening the comment list and submitting either kind of comment
		// must close the progress dialog and toast the failure. flag labels the assertion in the
		// loop.
		Member.login();
		App.serverDown();
		start(MyAssess_Activity.class, new Intent());
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());

		// 券的评价和活动的评价
		for (String flag : new String[] {"1", "2"}) {
			Intent intent = new Intent();
			intent.putExtra("id", "2");
			intent.putExtra("flag", flag);
			Activity a = start(Assess_Activity.class, intent);
			((RatingBar) view(a, "rb_mark")).setRating(4);
			click(a, "btn_assess");
			assertFalse(flag, App.loading());
			assertEquals("网络连接失败", toast());
		}
	}
}
