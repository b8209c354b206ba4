/*
 * Exercises the party screens against the test server. It covers the list with its near filter, ad
 * pager and enter-by-number box, and a party's detail with its wish goods, money tops and
 * thank-you marquee. It also covers sending a gift through Pay_Activity and then sharing, and
 * building a party from goods picked in the order list. Several tests edit the server's stored
 * JSON through ListFiltersTest.stored and then reload a screen, so their assertions rely on that
 * data being live and on onRestart reloading. The helper comeBackAndLayOut is shared with
 * PlayTest.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.popup;
import static apphost.App.next;
import static apphost.App.openRow;
import static apphost.App.row;
import static apphost.App.rows;
import static apphost.App.start;
import static apphost.App.text;
import static apphost.App.toast;
import static apphost.App.type;
import static apphost.App.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotec.pl.xutil.BaseActivity;
import com.dratador.pailangshenghuo.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import apphost.App;
import apphost.AppTestRunner;

/** Parties: the list and a party's detail with its gift and money tops, sending a gift, starting a party. */
@RunWith(AppTestRunner.class)
public class PartyTest {

	@Before
	public void setUp() {
		App.startServer();
	}


	private static Activity details(String id) {
		// The party id travels as the string extra "id", the same key the list and the ad pager
		// put on the intents they start.
		return start(PartyDetails_Activity.class, new Intent().putExtra("id", id));
	}

	/** the lines of the thank-you marquee */
	private static String loop(Activity a, int i) {
		// Reads the i-th TextView child of the marquee container, which holds one child per line;
		// the detail below has three.
		return ((TextView) ((ViewGroup) view(a, "tv_loop")).getChildAt(i)).getText().toString();
	}

	@Test
	public void partyListOpensAPartyWithItsTops() throws Exception {
		Activity list = start(HappyParty_Activity.class, new Intent());
		assertEquals(2, rows(list, "lv_happyparty"));
		assertEquals("生日派对", text(list, "lv_happyparty", 0, "tv_partyname"));
		assertEquals("500元", text(list, "lv_happyparty", 0, "tv_total"));
		// Row 1 is the barbecue party: 300 needed minus 100 raised leaves 200.
		assertEquals("还需200/", text(list, "lv_happyparty", 1, "tv_alsoneed"));

		BaseActivity.lat = 39.95;   // 在第一个派对旁边
		BaseActivity.lng = 116.40;
		// With the location set beside the barbecue party, the near ordering moves it ahead of the
		// birthday party.
		click(list, "tv_partynear");
		assertEquals("周末烧烤派对", text(list, "lv_happyparty", 0, "tv_partyname"));
		Activity party = openRow(list, "lv_happyparty", 0);
		assertEquals("周末烧烤派对", text(party, "tv_partydetailstheme"));
		assertEquals("周六晚上河边烧烤，啤酒烤串管够", text(party, "tv_partydetailscontent"));
		assertEquals("共计需要：300元", text(party, "tv_totalmoney"));
		assertEquals("已筹得￥100", text(party, "tv_alreadyget"));
		// The need label shows 300 needed minus 100 raised, which is 200.
		assertEquals("还需￥200", text(party, "tv_need"));
		assertEquals(3, rows(party, "gv_mydream"));
		assertEquals("￥120", text(party, "gv_mydream", 1, "tv_partycommodityprice"));
		assertEquals("小李", text(party, "lv_tops", 0, "tv_tuhao"));
		assertEquals("66", text(party, "lv_tops", 0, "tv_money"));
		// The two tops, 66 and 34, add up to the 100 raised. The third row is the placeholder text
		// shown when there are too few givers to fill the list.
		assertEquals("34", text(party, "lv_tops", 1, "tv_money"));
		assertEquals("土豪正在赶来的路上哦~", text(party, "lv_tops", 2, "tv_tuhao"));
		assertTrue(loop(party, 0), loop(party, 0).endsWith(" 感谢小王送出的4个棒棒糖"));
		assertEquals(3, ((ViewGroup) view(party, "tv_loop")).getChildCount());
		assertEquals(View.GONE, view(party, "ll_gift").getVisibility());

		// 广告: 点当前的一张进入它的派对
		ViewPager pager = (ViewPager) ((ViewGroup) list.getFragmentManager().findFragmentById(R.id.fg_partyadvertisement).getView()).getChildAt(0);
		// The adapter counts 4 pages. Only children that are laid out can be tapped, so the loop
		// checks only those.
		assertEquals(4, pager.getAdapter().getCount());
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page on screen is the child whose left edge equals the pager's scroll offset,
			// and tapping it must start the detail of party 2.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
		}
		assertEquals("2", shadowOf(list).getNextStartedActivity().getStringExtra("id"));

		// 按 party 号进入
		type(list, "et_inputpartynum", "2");
		click(list, "tv_enterparty");
		party = next(list);
		assertEquals("生日派对", text(party, "tv_partydetailstheme"));
		assertEquals("土豪正在赶来的路上哦~", text(party, "lv_tops", 0, "tv_tuhao"));
		assertEquals(View.VISIBLE, view(party, "ll_gift").getVisibility());
	}

	@Test
	public void aGiftIsPaidAndTopsTheParty() throws Exception {
		Member.login();
		Activity party = details("1");
		click(party, "ll_wanttosupport");
		popup().findViewById(R.id.ll_cake).performClick();
		((TextView) popup().findViewById(R.id.et_partynum)).setText("2");
		// Picking cake with a count of 2 and confirming starts Pay_Activity for that gift.
		popup().findViewById(R.id.tv_partyconfirmsupport).performClick();
		Activity pay = next(party);
		assertEquals("蛋糕", text(pay, "tv_commodityname"));
		// Two cakes cost ￥176, so one cake is ￥88.
		assertEquals("￥176", text(pay, "tv_money"));
		click(pay, "tv_qrzf");
		((TextView) popup().findViewById(R.id.et_paypassword)).setText("654321");
		// 654321 is the test member's pay password; PayTest checks that a different one is
		// refused.
		popup().findViewById(R.id.tv_paysubmit).performClick();
		App.settle();
		assertEquals("支付成功", toast());

		party = details("1");
		// Raised goes from 100 to 100 + 176 = 276, and the payer now tops the list with 176.
		assertEquals("已筹得￥276", text(party, "tv_alreadyget"));
		assertEquals("测试用户", text(party, "lv_tops", 0, "tv_tuhao"));
		assertEquals("176", text(party, "lv_tops", 0, "tv_money"));
		assertTrue(loop(party, 0), loop(party, 0).endsWith(" 感谢测试用户送出的2个蛋糕"));

		// 求支持: 分享出去的链接打开派对页
		click(party, "ll_support");
		List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("ShareAction");
		// The latest ShareAction log line carries the shared text and link.
		String msg = shares.get(shares.size() - 1).msg;
		String url = "http://www.party-share.example/api.php?a=party_share&id=1";
		assertTrue(msg, msg.contains("text=我的party号是1快来赞助我吧! url=" + url + " "));
		// Fetching the shared link from the test server returns the party page, which must already
		// show the 276 just raised.
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes next() return the whole stream as one token.
			assertTrue(s.useDelimiter("\\A").next().contains("已筹得￥276 / 共计300元"));
		}
	}

	@Test
	public void aPartyIsStartedWithPickedGoods() throws Exception {
		Member.login();
		ActivityController<PartyOrderList_Activity> order = Robolectric.buildActivity(PartyOrderList_Activity.class).setup();
		Activity orders = order.get();
		// The total bar stays hidden while the order list is empty.
		assertEquals(View.GONE, view(orders, "ll_total").getVisibility());
		click(orders, "ll_partysearch");
		Activity goods = next(orders);
		assertEquals(5, rows(goods, "lv_partycommoditylist"));
		type(goods, "et_partycommoditysearch", "蛋糕");
		click(goods, "tv_search");
		// Searching for cake leaves one row; the empty search below brings back the full list.
		assertEquals(1, rows(goods, "lv_partycommoditylist"));
		row(goods, "lv_partycommoditylist", 0).findViewById(R.id.btn_partycommodityadd).performClick();
		assertEquals("加入清单成功", toast());
		type(goods, "et_partycommoditysearch", "");
		click(goods, "tv_search");
		assertEquals("啤酒一箱", text(goods, "lv_partycommoditylist", 0, "tv_partytitle"));
		row(goods, "lv_partycommoditylist", 0).findViewById(R.id.btn_partycommodityadd).performClick();

		goods.finish();
		// Finishing the goods screen and taking the order screen through restart reloads the order
		// list, so both picked goods appear.
		order.pause().stop().restart().start().resume();
		App.settle();
		assertEquals(View.VISIBLE, view(orders, "ll_total").getVisibility());
		assertEquals(2, rows(orders, "lv_orderlist"));
		click(orders, "cb_allselect");
		row(orders, "lv_orderlist", 0).findViewById(R.id.tv_add).performClick();
		assertEquals("2", text(orders, "lv_orderlist", 0, "tv_count"));
		// Selecting all and then adding one more of row 0 gives 460, the same amount the new party
		// shows as still needed.
		assertEquals("460", text(orders, "tv_totalmoney"));

		click(orders, "tv_confirmcommodity");
		((TextView) popup().findViewById(R.id.et_partytheme)).setText("毕业派对");
		((TextView) popup().findViewById(R.id.et_messagewaiting)).setText("一起庆祝毕业");
		popup().findViewById(R.id.btn_partyconfirm).performClick();
		App.settle();
		assertEquals("发布成功~", toast());
		assertTrue(orders.isFinishing());

		// 新派对排在最前, 心愿是挑的商品
		Activity list = start(HappyParty_Activity.class, new Intent());
		assertEquals("毕业派对", text(list, "lv_happyparty", 0, "tv_partyname"));
		assertEquals("还需460/", text(list, "lv_happyparty", 0, "tv_alsoneed"));
		Activity party = openRow(list, "lv_happyparty", 0);
		assertEquals("一起庆祝毕业", text(party, "tv_partydetailscontent"));
		assertEquals(2, rows(party, "gv_mydream"));
		String wish = text(party, "gv_mydream", 0, "tv_partycommodityname") + text(party, "gv_mydream", 1, "tv_partycommodityname");
		// Either order of the two wish names is accepted, because the test does not fix the order
		// of the detail's grid.
		assertTrue(wish, wish.equals("啤酒一箱生日蛋糕") || wish.equals("生日蛋糕啤酒一箱"));
	}

	@Test
	public void partyRefusals() throws Exception {
		Activity list = start(HappyParty_Activity.class, new Intent());
		type(list, "et_inputpartynum", "99");
		click(list, "tv_enterparty");
		// Party number 99 matches no party, so the list refuses to enter.
		assertEquals("请输入正确的party号哦~", toast());

		Activity party = details("1");
		click(party, "ll_wanttosupport");
		popup().findViewById(R.id.tv_partyconfirmsupport).performClick();
		// Confirming with no gift picked is refused before any payment screen opens.
		assertEquals("最少支持一个哦~", toast());
		popup().findViewById(R.id.ll_champagne).performClick();
		((TextView) popup().findViewById(R.id.et_partynum)).setText("3");
		popup().findViewById(R.id.tv_partyconfirmsupport).performClick();
		assertEquals("您送的礼物太多了~", toast());
		// None of the refusals above started Pay_Activity.
		assertEquals(null, shadowOf(party).getNextStartedActivity());

		// 没选商品, 没填主题, 没登录
		ActivityController<PartyOrderList_Activity> order = Robolectric.buildActivity(PartyOrderList_Activity.class).setup();
		Activity orders = order.get();
		click(orders, "tv_confirmcommodity");
		assertEquals("请选择至少一个以上的商品哦~", toast());
		click(orders, "ll_partysearch");
		Activity goods = next(orders);
		row(goods, "lv_partycommoditylist", 0).findViewById(R.id.btn_partycommodityadd).performClick();
		order.pause().stop().restart().start().resume();
		click(orders, "cb_allselect");
		click(orders, "tv_confirmcommodity");
		popup().findViewById(R.id.btn_partyconfirm).performClick();
		// An empty theme and content are refused inside the popup, which stays open for the second
		// try.
		assertEquals("请填写主题和内容哦~", toast());
		((TextView) popup().findViewById(R.id.et_partytheme)).setText("派对");
		((TextView) popup().findViewById(R.id.et_messagewaiting)).setText("来吧");
		popup().findViewById(R.id.btn_partyconfirm).performClick();
		App.settle();
		// With no member logged in, the confirmed publish neither finishes the screen nor adds a
		// party, so the list keeps its two parties.
		assertTrue(!orders.isFinishing());
		assertEquals(2, rows(start(HappyParty_Activity.class, new Intent()), "lv_happyparty"));
	}

	@Test
	public void partyListReloadsFromPageOneAndTellsOfFailures() throws Exception {
		// Running AsyncTask work on the calling thread makes each pull-to-refresh load finish
		// inside the call that starts it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<HappyParty_Activity> c = Robolectric.buildActivity(HappyParty_Activity.class).setup();
		App.settle();
		Activity list = c.get();
		// The stored parties array is the server's live data, so the edits below change the
		// server's next response.
		JSONArray parties = ((JSONObject) ListFiltersTest.stored("data")).getJSONArray("parties");
		// Page 2 is empty. The reload after restart must start again from page 1, not carry on
		// from page 2.
		ListFiltersTest.pullUp(list, "prs_happyparty");   // 第 2 页是空的
		parties.getJSONObject(1).put("title", "生日派对改期");
		c.pause().stop().restart().start().resume();   // 如从派对页回来
		App.settle();
		assertEquals("生日派对改期", text(list, "lv_happyparty", 0, "tv_partyname"));
		// The reload replaced the rows instead of appending to them, so the count stays at 2.
		assertEquals(2, rows(list, "lv_happyparty"));
		ListFiltersTest.pullUp(list, "prs_happyparty");
		BaseActivity.lat = 39.95;   // 在第一个派对旁边
		BaseActivity.lng = 116.40;
		click(list, "tv_partynear");
		assertEquals("周末烧烤派对", text(list, "lv_happyparty", 0, "tv_partyname"));
		parties.getJSONObject(0).put("title", "河边烧烤");
		// A pull-down refresh keeps the near ordering and shows the edited title.
		ListFiltersTest.pullDown(list, "prs_happyparty");
		assertEquals("河边烧烤", text(list, "lv_happyparty", 0, "tv_partyname"));

		App.serverDown();
		c.pause().stop().restart().start().resume();
		App.settle();
		// After a failed load the loading indicator is cleared and a network-failure toast is
		// shown.
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
		// Resetting toasts makes sure the next assertion reads the toast from the enter-party
		// request and not the earlier one.
		ShadowToast.reset();
		type(list, "et_inputpartynum", "2");
		click(list, "tv_enterparty");
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
	}

	@Test
	public void aFractionalPriceCountsAndTheGoodsListTellsOfFailure() throws Exception {
		((JSONObject) ListFiltersTest.stored("data")).getJSONArray("party_pdts").getJSONObject(0).put("price", "60.5");   // 啤酒一箱
		ActivityController<PartyOrderList_Activity> order = Robolectric.buildActivity(PartyOrderList_Activity.class).setup();
		click(order.get(), "ll_partysearch");
		row(next(order.get()), "lv_partycommoditylist", 0).findViewById(R.id.btn_partycommodityadd).performClick();
		order.pause().stop().restart().start().resume();
		click(order.get(), "cb_allselect");
		// One beer at the edited price of 60.5 totals 60.5, so fractional prices are not cut off.
		assertEquals("60.5", text(order.get(), "tv_totalmoney"));

		App.serverDown();
		start(PartyCommodityList_Activity.class, new Intent());
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
	}

	/** comes back to a screen (onRestart: its list reloads) and lays the list out before the server answers */
	static Activity comeBackAndLayOut(ActivityController<?> screen, String list) {
		// Settling first lets the initial load finish before leaving, so only the reload started
		// by onRestart is still pending.
		App.settle();
		screen.pause().stop().restart();
		View lv = view(screen.get(), list);
		// The list is laid out again before the reload's reply arrives; callers then check the
		// rows once the late answer lands.
		lv.layout(lv.getLeft(), lv.getTop() + 1, lv.getRight(), lv.getBottom() + 1);   // 如上方内容先变高
		App.settle();
		return screen.get();
	}

	@Test
	public void comingBackToAPartyReloadsItsTops() {
		// 如从支付页回来
		Activity a = comeBackAndLayOut(Robolectric.buildActivity(PartyDetails_Activity.class, new Intent().putExtra("id", "1")).setup(), "lv_tops");
		// After the reload, party 1 shows its two tops plus the placeholder row.
		assertEquals(3, rows(a, "lv_tops"));
	}
}
