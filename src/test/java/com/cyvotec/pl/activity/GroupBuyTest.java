/*
 * Walks the group-buy flow from the home page's group-buy tab: the list and its slider, a detail
 * opened by row or by typed group number, paying to start or join a group, the starter finishing
 * it, the member's going-on and ended lists, the super group-buy tab and its shop detail,
 * publishing a super group-buy, and the share orders of a bid. The helpers chain screens through
 * next, so each returns the activity the previous tap opened. buy and myGroups call App.settle so
 * that asynchronous replies have landed before anything is asserted. Several tests stop the server
 * or destroy a screen mid-request and expect no crash and no lingering loading indicator.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.popup;
import static apphost.App.next;
import static apphost.App.openRow;
import static apphost.App.rows;
import static apphost.App.server;
import static apphost.App.start;
import static apphost.App.text;
import static apphost.App.toast;
import static apphost.App.type;
import static apphost.App.view;
import static com.cyvotec.pl.activity.PlayTest.popupClick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratador.pailangshenghuo.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import apphost.App;
import apphost.AppTestRunner;

/** Group buys: the list from the home page, a detail with its group, starting, joining and finishing groups, super group-buys, share orders. */
@RunWith(AppTestRunner.class)
public class GroupBuyTest {

	@Before
	public void setUp() {
		App.startServer();
	}

	/** the share-order screen as the bid detail opens it */
	private static Activity sunShare(String bidId) {
		Intent intent = new Intent();
		// The id extra names the bid whose share orders are listed.
		intent.putExtra("id", bidId);
		return start(SunShare_Activity.class, intent);
	}

	private static Activity publishForm() {
		// Fills every field of the super group-buy form; callers either submit it as it is or
		// blank one field first.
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
		// Relies on the member record already holding a supers array; optJSONArray returns null
		// when the key is missing.
		return server.user(Member.MOBILE).optJSONArray("supers");
	}

	@Test
	public void shareOrdersOfABidAreListed() {
		Activity a = sunShare("1");
		// Bid 1 has exactly one share order, and its name, content and time are shown in row 0.
		assertEquals(1, rows(a, "lv_sunshare"));
		assertEquals("阿丽", text(a, "lv_sunshare", 0, "tv_sunsharename"));
		assertEquals("一元拍到了保温杯，已经收到货啦", text(a, "lv_sunshare", 0, "tv_sharecontent"));
		assertEquals("2016-05-08 21:40", text(a, "lv_sunshare", 0, "tv_sharetime"));
		// 没有晒单的竞购: 列表为空
		assertEquals(0, rows(sunShare("2"), "lv_sunshare"));
	}

	/** the group-buy list, as the home page's 拼购 tab opens it (its second tap; the first shows the categories) */
	private static Activity pinGou() {
		Activity main = start(MainActivity.class, new Intent());
		click(main, "ll_pin");
		click(main, "ll_pin");
		return next(main);
	}

	/** the member logs in and opens the My tab, which keeps their user id as the detail's starter check reads it */
	private static void loginAndOpenMyTab() {
		Member.login();
		click(start(MainActivity.class, new Intent()), "ll_my");
	}

	/** a group's detail, by its number typed on the group-buy list */
	private static Activity group(String tuanId) {
		Activity list = pinGou();
		type(list, "et_inputnum", tuanId);
		// tv_enter looks up the typed number; a valid number opens that group's detail as the next
		// activity.
		click(list, "tv_enter");
		return next(list);
	}

	/** taps 我要开团/我要参团 on a detail, goes on past the refund hint and pays from the balance */
	private static void buy(Activity detail) {
		click(detail, "tv_wykt");
		// The refund hint popup must be confirmed before the pay screen opens.
		popup().findViewById(R.id.tv_confirm_pingruop).performClick();
		Activity pay = next(detail);
		click(pay, "tv_qrzf");
		View pwd = popup();
		((TextView) pwd.findViewById(R.id.et_paypassword)).setText("654321");
		// Submitting the password popup pays from the balance; settle lets the payment request
		// finish before the caller reads the toast or the balance.
		pwd.findViewById(R.id.tv_paysubmit).performClick();
		App.settle();
	}


	/** my group-buys: page 0 going on, 1 ended */
	private static Activity myGroups(int tab) {
		Activity a = start(MyPinGou_Activity.class, new Intent());
		((ViewPager) view(a, "vp_mypg")).setCurrentItem(tab);
		// Settling lets the selected page load its list before rows are counted.
		App.settle();
		return a;
	}

	@Test
	public void groupBuysAreListedWithTheirSlider() {
		Activity a = pinGou();
		assertTrue(a instanceof PinGou_Activity);
		assertEquals(5, rows(a, "lv_pgproduct"));
		assertEquals("烤鸭双人套餐", text(a, "lv_pgproduct", 1, "tv_sptitle"));
		ViewPager slider = (ViewPager) view(a, "as_pinadvertisement");
		assertEquals(2, slider.getAdapter().getCount());
		slider.getChildAt(0).performClick();
		// Clicking the first attached slide starts a detail with pg_id 2.
		assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("pg_id"));

		// 拼购详情: 商品与评价
		Activity detail = openRow(a, "lv_pgproduct", 1);
		assertEquals("烤鸭双人套餐", text(detail, "tv_pgspname"));
		assertEquals("最低价￥99", text(detail, "tv_minprice"));
		// Opened from a list row rather than through a group, the detail keeps ll_ptxq hidden.
		assertEquals(View.GONE, view(detail, "ll_ptxq").getVisibility());
		assertEquals(2, rows(detail, "lv_evaluation"));
		assertEquals("阿丽", text(detail, "lv_evaluation", 0, "tv_username"));
	}

	@Test
	public void theSuperGroupBuyTabLeadsToAShop() {
		Activity a = pinGou();
		click(a, "tv_supertg");
		assertEquals(2, rows(a, "lv_supertg"));   // 默认分类 3845
		assertEquals("老街烤鸭店", text(a, "lv_supertg", 1, "tv_supertgname"));   // 最新发布在前
		Activity shop = openRow(a, "lv_supertg", 1);
		assertTrue(shop instanceof SuperBusinessDetails_Activity);
		assertEquals("老街烤鸭店", text(shop, "tv_superbusinesstitle"));
		assertEquals("联系电话：010-66660001", text(shop, "tv_superbusinessphone"));
		// Ratings are floats, so they are compared within 0.01.
		assertEquals(4.5f, ((RatingBar) view(shop, "rb_superbusiness")).getRating(), 0.01f);
		assertEquals("http://203.0.113.10/api.php?a=super_detail&id=1", shadowOf((WebView) view(shop, "wv_superbusiness")).getLastLoadedUrl());
	}

	@Test
	public void theSuperGroupBuyTabReloadsOnASortOrTypeAndMeetsBadDataAndFailures() throws Exception {
		Activity a = pinGou();
		click(a, "tv_supertg");
		click(a, "ll_supershopsort");
		popupClick("tv_highestpeople");   // 评价最多的在前
		assertEquals("老街烤鸭店", text(a, "lv_supertg", 0, "tv_supertgname"));
		click(a, "ll_supershopscreen");
		popupClick("tv_film");
		assertEquals(1, rows(a, "lv_supertg"));
		assertEquals("星光影城", text(a, "lv_supertg", 0, "tv_supertgname"));
		// Blanks the first super shop's latitude in the server seed so the next reload meets a
		// shop without coordinates; only the updated filter label is checked.
		BusinessTest.seed().getJSONArray("supers").getJSONObject(0).put("lat", "");   // 一家没有坐标
		click(a, "ll_supershopscreen");
		popupClick("tv_food");
		assertEquals("美食", text(a, "tv_supershopscreen"));

		a = pinGou();
		// A new list screen with the server down: opening the super tab and the shop detail must
		// both end their loading.
		App.serverDown();
		click(a, "tv_supertg");
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
		start(SuperBusinessDetails_Activity.class, new Intent().putExtra("id", "1"));
		assertFalse(App.loading());
	}

	@Test
	public void anOpenGroupIsShownAndJoined() throws Exception {
		loginAndOpenMyTab();
		Activity detail = group("1001");
		assertEquals("烤鸭双人套餐", text(detail, "tv_pgspname"));
		// Group 1001 already has two members, one cell each.
		assertEquals(2, rows(detail, "gv_ptcount"));
		assertEquals("19", text(detail, "tv_hour"));
		assertEquals("我要参团", text(detail, "tv_wykt"));

		buy(detail);
		assertEquals("支付成功", toast());
		// Member.credit reads the balance the server holds; after the join payment it is 2.
		assertEquals("2", Member.credit());
		// 我的拼购: 同一个团, 三人
		Activity mine = myGroups(0);
		assertEquals(1, rows(mine, "lv_pgongoing"));
		assertEquals("参与拼团人数:3", text(mine, "lv_pgongoing", 0, "tv_spelljoin"));
		assertEquals("最多参团人数:6", text(mine, "lv_pgongoing", 0, "spellmax"));
		detail = openRow(mine, "lv_pgongoing", 0);
		// Joining made the member the third participant, so the same group's detail now shows
		// three cells.
		assertEquals(3, rows(detail, "gv_ptcount"));
		assertEquals("我要参团", text(detail, "tv_wykt"));
	}

	@Test
	public void aGroupIsStartedAndItsStarterFinishesIt() throws Exception {
		loginAndOpenMyTab();
		buy(openRow(pinGou(), "lv_pgproduct", 0));
		// Starting a group from the first item leaves a balance of 161.
		assertEquals("161", Member.credit());

		Activity mine = myGroups(0);
		assertEquals("参与拼团人数:1", text(mine, "lv_pgongoing", 0, "tv_spelljoin"));
		Activity detail = openRow(mine, "lv_pgongoing", 0);
		assertEquals(1, rows(detail, "gv_ptcount"));
		// With only the starter in the group, the detail's button offers to finish the group
		// instead of joining it.
		assertEquals("立即开团", text(detail, "tv_wykt"));
		click(detail, "tv_wykt");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.settle();
		assertEquals("拼团成功了哦~", toast());

		// A finished group leaves the going-on page and appears on the ended page.
		assertEquals(0, rows(myGroups(0), "lv_pgongoing"));
		mine = myGroups(1);
		assertEquals(1, rows(mine, "lv_pgend"));
		assertEquals("蜂蜜柚子茶 两瓶装", text(mine, "lv_pgend", 0, "tv_spellname"));
		// The member's first order receives an 8-character code.
		assertEquals(8, server.user(Member.MOBILE).getJSONArray("orders").getJSONObject(0).getString("code").length());
	}

	@Test
	public void wrongGroupNumbersAndEndedGroups() throws Exception {
		Activity list = pinGou();
		click(list, "tv_enter");
		// An empty number and an unknown one each give their own toast, and neither opens a
		// screen.
		assertEquals("请输入团号", toast());
		type(list, "et_inputnum", "999");
		click(list, "tv_enter");
		assertEquals("请输入正确的团号", toast());
		assertNull(shadowOf(list).getNextStartedActivity());

		// 时间已到的团不能再参加
		loginAndOpenMyTab();
		buy(group("1003"));
		assertEquals("该团已结束", toast());
		// The balance stays at 200, so joining the ended group charged nothing.
		assertEquals("200", Member.credit());
	}

	@Test
	public void aGroupsCountdownStopsWithItsScreenAndFailuresEndTheLoading() {
		// Opens the detail directly with the item, group and user ids as extras, which is how the
		// messages screen opens it.
		Intent i = new Intent().putExtra("pg_id", "2").putExtra("tuan_id", "1001").putExtra("userid", "2");
		ActivityController<PinGouXQ_Activity> c = Robolectric.buildActivity(PinGouXQ_Activity.class, i).setup();
		App.settle();
		String second = text(c.get(), "tv_second");
		c.pause().stop().destroy();
		// Three seconds of main-looper time pass after destroy; the seconds display must not
		// change, which shows the countdown stopped with its screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(second, text(c.get(), "tv_second"));   // 离开后倒计时不再走

		// 服务器不在: 详情, 团号查询, 拼购列表与我的拼购都不一直加载; 详情没来时点收藏不崩溃
		App.serverDown();
		Activity detail = start(PinGouXQ_Activity.class, i);
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
		// Tapping favourite before the detail data arrived must neither crash nor leave a load
		// running.
		click(detail, "tv_pgshoucang");
		assertFalse(App.loading());
		Activity list = start(PinGou_Activity.class, new Intent());
		assertFalse(App.loading());
		type(list, "et_inputnum", "1001");
		click(list, "tv_enter");
		assertFalse(App.loading());
		myGroups(0);
		assertFalse(App.loading());
	}

	@Test
	public void leavingTheListBeforeTheGroupLookupAnswers() {
		ActivityController<PinGou_Activity> list = Robolectric.buildActivity(PinGou_Activity.class).setup();
		type(list.get(), "et_inputnum", "1001");
		view(list.get(), "tv_enter").performClick();
		// The screen is destroyed while the lookup is still pending; settle then delivers the
		// reply to a dead screen.
		list.pause().stop().destroy();   // 团号查询的答复到来前离开: 不崩溃
		App.settle();
	}

	@Test
	public void myGroupBuysReloadFromTheFirstPageOnReturn() throws Exception {
		loginAndOpenMyTab();
		// Runs async tasks inline so that the pull-up's load completes immediately.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<MyPinGou_Activity> c = Robolectric.buildActivity(MyPinGou_Activity.class).setup();
		App.settle();
		ListFiltersTest.pullUp(c.get(), "sv_pgongoing");   // 第 2 页: 空的
		// The screen is only paused and stopped, not destroyed, so the same instance comes back on
		// restart.
		c.pause().stop();
		buy(openRow(pinGou(), "lv_pgproduct", 0));   // 离开时开了一个团
		c.restart().start().resume();
		App.settle();
		// After the empty page 2, returning must reload from page 1, where the group started
		// meanwhile is now listed.
		assertEquals(1, rows(c.get(), "lv_pgongoing"));
	}

	@Test
	public void publishingASuperGroupBuyKeepsItForTheMember() throws Exception {
		Member.login();
		// Counts the existing entries first, because the seed may already hold some; the new one
		// is expected at index before.
		int before = published().length();
		Activity a = publishForm();
		click(a, "btn_supertgpublish");
		assertEquals("发布成功", toast());
		assertTrue(a.isFinishing());
		assertEquals(before + 1, published().length());
		JSONObject added = published().getJSONObject(before);
		// Spinner position 1 is sent as category 3846.
		assertEquals("3846", added.getString("catid"));
		assertEquals("朝阳区", added.getString("area"));
		assertEquals("六人包场看电影", added.getString("description"));
	}

	@Test
	public void publishingNeedsEveryFieldAndALogin() {
		Activity a = publishForm();
		// With one field blank, publishing is refused and no screen opens.
		type(a, "et_supertgtime", "");
		click(a, "btn_supertgpublish");
		assertEquals("请填写完整信息", toast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// 未登录: 去登录
		int before = published().length();
		// Without a login, the same complete form leads to the login screen and adds nothing.
		a = publishForm();
		click(a, "btn_supertgpublish");
		assertTrue(next(a) instanceof Login_Activity);
		assertEquals(before, published().length());
	}
}
