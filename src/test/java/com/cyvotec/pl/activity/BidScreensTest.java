/*
 * Walks the bid (竞购) screens against the API server. It covers browsing by category, zone and
 * sort, the VIP cards, joining a bid by paying from the balance, my bids across their tabs and the
 * draw, favourites, and the you-may-like list. Each screen must drop its progress dialog when the
 * server or network is gone. The detail screen takes the bid id from the jg_id preference and the
 * period from the qi_id extra, so detail sets both before starting it. A join goes detail, then
 * pay screen, then pay-password popup. After BidDraw.due every screen must show the same period,
 * lucky number and winner. Pull-ups first make async tasks run inline.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.popup;
import static apphost.App.column;
import static apphost.App.list;
import static apphost.App.next;
import static apphost.App.openRow;
import static apphost.App.pick;
import static apphost.App.row;
import static apphost.App.server;
import static apphost.App.start;
import static apphost.App.text;
import static apphost.App.toast;
import static apphost.App.view;
import static com.cyvotec.pl.activity.PlayTest.popupClick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cyvotec.pl.xutil.SharedPreferencesutlis;
import com.dratador.pailangshenghuo.R;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import apiserver.BidDraw;
import apphost.App;
import apphost.AppTestRunner;

/** The bid (竞购) screens: the lists, a bid's detail and joining it, my bids with their periods and numbers, favourites. */
@RunWith(AppTestRunner.class)
public class BidScreensTest {

	@Before
	public void setUp() {
		App.startServer();
	}


	/** the numbers the latest 竞购码 popup shows */
	private static String numbers() {
		// Settles first so the popup has been filled, then joins the tv_bidno of every grid cell
		// with commas, in grid order.
		App.settle();
		return String.join(",", column((AbsListView) popup().findViewById(R.id.gv_bidno), "tv_bidno"));
	}

	/** the detail screen as the lists open it: the bid's id kept as "jg_id", its period as the extra */
	private static Activity detail(String id, String qi) {
		// The detail reads the bid from preferences, not from the intent, so this must be written
		// before start. It stays set for screens started later, which
		// countdownsStopWithTheirScreens relies on.
		SharedPreferencesutlis.put(RuntimeEnvironment.getApplication(), "jg_id", id);
		Intent intent = new Intent();
		intent.putExtra("qi_id", qi);
		return start(JingGouXQ_Activity.class, intent);
	}

	/** a bid's detail (its current period) after tapping 立即竞购 */
	private static Activity detailJoin(String id) {
		// A null qi_id leaves the period to the detail screen, which shows the current one. The
		// tap starts the pay screen, which callers take with next.
		Activity d = detail(id, null);
		click(d, "tv_lljg");
		return d;
	}

	/** pays the places typed on the pay screen from the balance */
	private static void payWithBalance(Activity pay, String places) {
		((TextView) view(pay, "et_input")).setText(places);
		// The places are typed as text. The confirm tap opens a popup where the seeded member's
		// pay password 654321 is entered and submitted, and settle lets the payment finish before
		// callers read toasts or reopen screens.
		click(pay, "tv_qrzf");
		((TextView) popup().findViewById(R.id.et_paypassword)).setText("654321");
		popup().findViewById(R.id.tv_paysubmit).performClick();
		App.settle();
	}

	@Test
	public void browseBidsFromTheHomePageByCategoryZoneAndSort() {
		Activity main = start(MainActivity.class, new Intent());
		click(main, "ll_jing");   // 首页的竞购标签
		Activity a = next(main);
		assertEquals(BidCommodity_Activity.class, a.getClass());
		// The home tab lists all four bids in the server's default order.
		assertEquals("新款智能手机 64G,电动牙刷,一元竞购 保温水杯,无线蓝牙耳机", String.join(",", column(a, "gv_product", "tv_pname")));

		Intent intent = new Intent();
		intent.putExtra("catid", "3845");   // 精购格子里的"美食", 含其子类
		a = start(BidCommodity_Activity.class, intent);
		// 一元专区, 按进度
		assertEquals("新款智能手机 64G,电动牙刷,一元竞购 保温水杯", String.join(",", column(a, "gv_product", "tv_pname")));
		// For the first card the drawn percentage and the places left add to 100 (37% and 63).
		assertEquals("开奖进度：37%", text(list(a, "gv_product"), 0, "tv_progress"));
		assertEquals("余63", text(list(a, "gv_product"), 0, "tv_syrs"));
		click(a, "tv_zxtop");   // 总价从低到高
		assertEquals("电动牙刷,一元竞购 保温水杯,新款智能手机 64G", String.join(",", column(a, "gv_product", "tv_pname")));
		click(a, "tv_syzq");   // 十元专区, 排序不变
		assertEquals("老人手机 大字大声,十元竞购 蓝牙耳机", String.join(",", column(a, "gv_product", "tv_pname")));
		click(a, "tv_caidan");
		// The menu popup lists the sort categories, the first being 火锅.
		assertEquals("火锅", text((AbsListView) popup().findViewById(R.id.lv_bidsort), 0, "tv_sortname"));

		// pick taps the first card of the ten-yuan list, so the detail opened is that bid at its
		// current period 13.
		pick(a, "gv_product", 0);
		Activity d = next(a);
		assertEquals("老人手机 大字大声", text(d, "tv_jgspname"));
		assertEquals("第【13】期火热进行中", text(d, "tv_qi"));
	}

	@Test
	public void vipCardsBySortAndCategory() {
		Activity a = start(Vip_Activity.class, new Intent());
		assertEquals("电动牙刷,一元竞购 保温水杯", String.join(",", column(a, "gv_vip", "tv_pname")));
		click(a, "ll_vipsort");
		// Sorting by 总需 swaps the two cards, and the sort label changes to match.
		popup().findViewById(R.id.tv_highestpeople).performClick();
		App.settle();
		assertEquals("总需", text(a, "tv_vipsort"));
		assertEquals("一元竞购 保温水杯,电动牙刷", String.join(",", column(a, "gv_vip", "tv_pname")));
		click(a, "ll_vipscreen");
		popup().findViewById(R.id.tv_film).performClick();
		// The screen filter leaves a single card.
		App.settle();
		assertEquals("无线蓝牙耳机", String.join(",", column(a, "gv_vip", "tv_pname")));

		// 格子上的竞购按钮直接去支付
		row(list(a, "gv_vip"), 0).findViewById(R.id.iv_jp).performClick();
		// The card's button skips the detail: the pay intent carries bid id 4 and its 40 remaining
		// places as sy.
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(Pay_Activity.class.getName(), pay.getComponent().getClassName());
		assertEquals("4", pay.getStringExtra("id"));
		assertEquals(40, pay.getIntExtra("sy", 0));
	}

	@Test
	public void vipCardsWithoutBannersAfterPullingUpAndWhenTheServerOrNetworkIsGone() throws Exception {
		// Async tasks run inline so each pull-up's request completes within the call.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		BusinessTest.seed().getJSONObject("sliders").put("vip_slider", new JSONArray());   // 没有广告
		Activity a = start(Vip_Activity.class, new Intent());
		ListFiltersTest.pullUp(a, "sv_vip");   // 第 2 页是空的
		// After a pull-up that added nothing, sorting still lists both first-page cards.
		click(a, "ll_vipsort");
		popupClick("tv_highestpeople");
		assertEquals("一元竞购 保温水杯,电动牙刷", String.join(",", column(a, "gv_vip", "tv_pname")));

		App.serverDown();
		start(Vip_Activity.class, new Intent());
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
		App.noNetwork();
		start(Vip_Activity.class, new Intent());
		// With no network only the progress dialog is checked.
		assertFalse(App.loading());
	}

	@Test
	public void joinABidFromItsDetail() {
		Member.login();
		Activity d = detail("1", "18");
		assertEquals("一元竞购 保温水杯", text(d, "tv_jgspname"));
		assertEquals("第【18】期火热进行中", text(d, "tv_qi"));
		assertEquals("已参与10", text(d, "tv_spcount"));
		assertEquals("剩余40", text(d, "tv_spsycount"));
		// A joiner with no nickname is listed by a masked phone, as with 137****3333.
		assertEquals("137****3333,小鱼", String.join(",", column(d, "lv_joinrecord", "tv_username")));

		click(d, "tv_lljg");
		Activity pay = next(d);
		assertEquals("一元竞购", pay.getIntent().getStringExtra("type"));
		assertEquals(40, pay.getIntent().getIntExtra("sy", 0));
		// Buying 5 places moves 已参与 from 10 to 15 and puts the member first in the join records,
		// with 5.
		payWithBalance(pay, "5");
		assertEquals("支付成功", App.toast());

		d = detail("1", "18");
		assertEquals("已参与15", text(d, "tv_spcount"));
		assertEquals("测试用户", text(list(d, "lv_joinrecord"), 0, "tv_username"));
		assertEquals("5", text(list(d, "lv_joinrecord"), 0, "tv_joinno"));

		click(d, "tv_fx");
		// Sharing logs a ShareAction entry whose text holds the bid's share address with id 1.
		assertTrue(ShadowLog.getLogsForTag("ShareAction").stream().anyMatch(l -> l.msg.contains("bid_share&id=1")));
	}

	@Test
	public void myBidsShowTheSamePeriodsNumbersAndWinnerAsTheDetails() throws Exception {
		Member.login();
		payWithBalance(next(detailJoin("6")), "1");   // 老人手机: 第13期还差一份
		payWithBalance(next(detailJoin("1")), "5");

		Activity my = start(MyJingGou_Activity.class, new Intent());
		// 全部: 新的在前; 期号前的 300 是列表自己加的
		assertEquals("期号：30018,期号：30013", String.join(",", column(my, "lv_myjg", "tv_no")));
		// Bid 1 had 40 left and 5 were bought, leaving 35. Bid 6's last place was bought, leaving
		// 0.
		assertEquals("剩余35,剩余0", String.join(",", column(my, "lv_myjg", "tv_surplus")));
		assertEquals("5,1", String.join(",", column(my, "lv_myjg", "tv_joinno")));
		row(list(my, "lv_myjg"), 0).findViewById(R.id.tv_see).performClick();
		// The five places bought on bid 1 got consecutive numbers 10000011 to 10000015, after the
		// 10 places already taken.
		assertEquals("10000011,10000012,10000013,10000014,10000015", numbers());
		assertEquals("一元竞购 保温水杯,老人手机 大字大声", String.join(",", column(my, "lv_myjgmyjgwaitlottery", "tv_spname")));

		// 满了的一期在倒计时
		pick(my, "lv_myjg", 1);
		Activity won = next(my);
		assertEquals(MyJGXQ_Activity.class, won.getClass());
		assertEquals(View.VISIBLE, view(won, "ll_myjgcountdown").getVisibility());
		assertEquals(View.GONE, view(won, "rl_winner").getVisibility());
		assertEquals("老人手机 大字大声", text(won, "tv_productname"));
		assertEquals("测试用户,137****3333", String.join(",", column(won, "lv_joinrecord", "tv_username")));   // 无昵称的显示手机号

		// 三分钟后开奖: 已揭晓页, 中奖的详情, 往期揭晓都是同一期, 同一个幸运号码和中奖者
		BidDraw.due(server, "6");
		my = start(MyJingGou_Activity.class, new Intent());
		((ViewPager) view(my, "vp_jg")).setCurrentItem(2);
		// The pager's third page (index 2) is the drawn list, and the waiting list now holds only
		// bid 1.
		App.settle();
		assertEquals("一元竞购 保温水杯", String.join(",", column(my, "lv_myjgmyjgwaitlottery", "tv_spname")));
		assertEquals("期号：13", String.join(",", column(my, "lv_myjgmyjgannounced", "tv_no")));
		String lucky = String.join(",", column(my, "lv_myjgmyjgannounced", "tv_luckynumber"));
		String winner = String.join(",", column(my, "lv_myjgmyjgannounced", "tv_winner"));
		// Period 13's numbers were 10000001 to 10000010, so the lucky number is one of them.
		// Comparing as strings works because all are eight digits.
		assertTrue(lucky.compareTo("10000001") >= 0 && lucky.compareTo("10000010") <= 0);
		assertEquals(lucky.equals("10000010") ? "测试用户" : "", winner);   // 第10号是我的, 其余是 137****3333 的(无昵称)
		row(list(my, "lv_myjgmyjgannounced"), 0).findViewById(R.id.tv_see).performClick();
		// The member's own code for that period is the single number 10000010.
		assertEquals("10000010", numbers());

		pick(my, "lv_myjgmyjgannounced", 0);
		won = next(my);
		assertEquals("期号：13", text(won, "tv_productcode"));
		assertEquals(lucky, text(won, "tv_luckynumber"));
		assertEquals(winner, text(won, "tv_winner"));
		click(won, "btn_mycode");
		assertEquals("10000010", numbers());
		click(won, "tv_seehercode");
		// The winner's codes include the lucky number.
		assertTrue(numbers().contains(lucky));

		click(won, "rl_toannounced");
		Activity past = next(won);
		// Past draws list period 13 with the same lucky number.
		assertEquals("第13期", text(list(past, "lv_toannounced"), 0, "tv_stage"));
		assertEquals(lucky, text(list(past, "lv_toannounced"), 0, "tv_luckyno"));
		click(won, "tv_lljg");   // 参与最新一期
		Activity d = next(won);
		assertEquals("老人手机 大字大声", text(d, "tv_jgspname"));
		// The newest period of bid 6 is 19.
		assertEquals("第【19】期火热进行中", text(d, "tv_qi"));
	}

	@Test
	public void favouriteABidAndSeeItInTheCollection() {
		Member.login();
		Activity d = detail("2", "17");
		// The collection screen is started again after each tap, so it shows the server's current
		// favourites.
		click(d, "tv_shoucang");
		Activity fav = start(MyCollection_Activity.class, new Intent());
		assertEquals("十元竞购 蓝牙耳机", String.join(",", column(fav, "lv_mycollectioncommodity", "tv_collectioncommodityname")));
		click(d, "tv_shoucang");   // 再点一次取消
		fav = start(MyCollection_Activity.class, new Intent());
		assertEquals(0, list(fav, "lv_mycollectioncommodity").getAdapter().getCount());
	}

	@Test
	public void allYouMayLikeOpensBidsAndGroupBuys() {
		Activity a = start(AllLike_Activity.class, new Intent());
		AbsListView lv = list(a, "lv_alllike");
		// The first page holds 10 rows mixing bids and group buys. Rows 0 and 2 are bids, and row
		// 1 is a group buy.
		assertEquals(10, lv.getAdapter().getCount());
		assertEquals("一元竞购 保温水杯", text(lv, 0, "tv_likejname"));
		assertEquals("余:40", text(lv, 0, "tv_likesy"));
		assertEquals("蜂蜜柚子茶 两瓶装", text(lv, 1, "tv_likepname"));
		pick(a, "lv_alllike", 2);
		assertEquals("十元竞购 蓝牙耳机", text(next(a), "tv_jgspname"));
		pick(a, "lv_alllike", 1);
		// A group-buy row starts an intent carrying pg_id instead of opening a bid detail.
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("pg_id"));

		// 上拉: 下一页接在后面
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ListFiltersTest.pullUp(a, "sv_alllike");
		// One more row is appended, making 11, while the first row stays the same.
		assertEquals(11, lv.getAdapter().getCount());
		assertEquals("一元竞购 保温水杯", text(lv, 0, "tv_likejname"));

		App.serverDown();
		start(AllLike_Activity.class, new Intent());
		assertFalse(App.loading());
		assertEquals("网络连接失败", App.toast());
	}

	@Test
	public void favouritesAndMyBidsNeedLogin() {
		Activity d = detail("2", "17");
		// Without login, favouriting opens the login screen, and my bids shows a dialog instead of
		// records.
		click(d, "tv_shoucang");
		assertEquals(Login_Activity.class, next(d).getClass());
		start(MyJingGou_Activity.class, new Intent());
		assertEquals("您还未登录，请登录后查看记录",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void myBidsShareOrdersAreListed() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Member.login();
		payWithBalance(next(detailJoin("1")), "40");   // 满了: 从我的竞购打开的是它的 MyJGXQ
		Activity mine = openRow(start(MyJingGou_Activity.class, new Intent()), "lv_myjg", 0);
		click(mine, "rl_sunshare");
		Activity share = next(mine);
		assertEquals("阿丽", text(share, "lv_sunshare", 0, "tv_sunsharename"));
		assertEquals("一元拍到了保温杯，已经收到货啦", text(share, "lv_sunshare", 0, "tv_sharecontent"));
		ListFiltersTest.pullUp(share, "prs_sunshare");   // 第 2 页是空的: 第 1 页还在
		assertEquals("阿丽", text(share, "lv_sunshare", 0, "tv_sunsharename"));
	}

	@Test
	public void bidListPullsUpInTheTenYuanZoneAndASortStartsAgainAtPageOne() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity a = start(BidCommodity_Activity.class, new Intent());
		click(a, "tv_syzq");
		ListFiltersTest.pullUp(a, "pull_refresh_scrollview");   // 第 2 页是空的
		assertEquals("十元竞购 蓝牙耳机,老人手机 大字大声", String.join(",", column(a, "gv_product", "tv_pname")));
		// Sorting reloads from page one in the same zone, reversing the pulled-up order.
		click(a, "tv_zxtop");
		assertEquals("老人手机 大字大声,十元竞购 蓝牙耳机", String.join(",", column(a, "gv_product", "tv_pname")));
	}

	@Test
	public void bidScreensCloseTheirProgressWhenTheServerOrNetworkIsGone() {
		// One intent, carrying bid 1 and period 18, is reused for every screen below.
		Intent mine = new Intent().putExtra("id", "1").putExtra("qi_id", "18");
		Activity won = start(MyJGXQ_Activity.class, mine);
		click(won, "tv_shoucang");   // 未登录: 去登录
		assertFalse(App.loading());
		assertEquals(Login_Activity.class, next(won).getClass());

		App.serverDown();
		won = start(MyJGXQ_Activity.class, mine);
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
		click(won, "tv_shoucang");   // 详情没来: 当作未收藏, 收藏也失败
		assertFalse(App.loading());
		click(won, "btn_mycode");
		assertFalse(App.loading());
		Activity d = detail("1", "18");
		assertFalse(App.loading());
		click(d, "tv_shoucang");
		assertFalse(App.loading());
		// These three are only started, and the single check after them covers all three.
		start(ToAnnounced_Activity.class, mine);
		start(SunShare_Activity.class, mine);
		start(BidCommodity_Activity.class, mine);
		assertFalse(App.loading());
		App.noNetwork();
		start(BidCommodity_Activity.class, mine);
		assertFalse(App.loading());
	}

	@Test
	public void countdownsStopWithTheirScreens() throws Exception {
		Member.login();
		payWithBalance(next(detailJoin("6")), "1");   // 满了: 三分钟后开奖
		ActivityController<JingGouXQ_Activity> d = Robolectric.buildActivity(JingGouXQ_Activity.class, new Intent()).setup();   // jg_id 仍是 6
		ActivityController<MyJGXQ_Activity> won = Robolectric.buildActivity(MyJGXQ_Activity.class,
				new Intent().putExtra("id", "6").putExtra("qi_id", "13")).setup();
		App.settle();
		d.pause().stop().restart().resume();   // 回到详情: 重新加载
		click(won.get(), "tv_shoucang");   // 收藏后重新加载
		// Destroying both screens must stop every countdown, including any started by the reloads
		// above.
		d.pause().stop().destroy();
		won.pause().stop().destroy();
		// Logs are cleared so only entries made after the screens are gone count.
		ShadowLog.clear();
		// Four minutes of main-looper time runs past the three-minute countdown to the draw.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		App.settle();
		assertTrue(ShadowLog.getLogsForTag("tag").isEmpty());   // 关掉的页面不再去查开奖
	}

	@Test
	public void myBidsWaitingComeBackFromPageOne() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Member.login();
		payWithBalance(next(detailJoin("1")), "5");
		ActivityController<MyJingGou_Activity> c = Robolectric.buildActivity(MyJingGou_Activity.class, new Intent()).setup();
		App.settle();
		ListFiltersTest.pullUp(c.get(), "sv_myjgwaitlottery");   // 第 2 页是空的
		c.pause().resume();   // 看过详情回来
		App.settle();
		// After resuming, the waiting list again holds bid 1 from page one, not the empty page
		// two.
		assertEquals("一元竞购 保温水杯", String.join(",", column(c.get(), "lv_myjgmyjgwaitlottery", "tv_spname")));
	}

	@Test
	public void myBidsCloseTheirProgressWhenTheServerOrNetworkIsGone() {
		Member.login();
		App.serverDown();
		Activity my = start(MyJingGou_Activity.class, new Intent());
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
		((ViewPager) view(my, "vp_jg")).setCurrentItem(2);
		// The third tab loads its own list, so its failure is checked separately.
		App.settle();
		assertFalse(App.loading());
		// The same two checks are repeated on a new screen with no network.
		App.noNetwork();
		my = start(MyJingGou_Activity.class, new Intent());
		((ViewPager) view(my, "vp_jg")).setCurrentItem(2);
		App.settle();
		assertFalse(App.loading());
	}
}
