/*
 * Exercises the wallet screens against the test server with a member logged in through
 * Member.login. It covers recharge orders by WeChat and Alipay, the balance and bonus pages with
 * their records and pie graph, exchanging bonus for gifts, and moving bonus into the balance. Each
 * test checks both what the screens show and what the server stored, through Member's order and
 * credit helpers and server.user. The account starts at a balance of 200 and a bonus of 500, and
 * most of the expected figures are derived from those two numbers. The last tests cut the server
 * off or give bad input, and check that loading always ends and that nothing changes.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.popup;
import static apphost.App.next;
import static apphost.App.rows;
import static apphost.App.server;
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dratador.pailangshenghuo.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import apphost.App;
import apphost.AppTestRunner;

/** The wallet: recharging, balance and bonus with their records, exchanging bonus for gifts and into the balance. */
@RunWith(AppTestRunner.class)
public class WalletTest {

	@Before
	public void setUp() {
		App.startServer();
	}



	@Test
	public void rechargeAnswersUnpaid() throws Exception {
		Member.login();
		Activity a = start(BalanceRecharge_Activity.class, new Intent());
		// Each preset id pairs with the fee at the same index. Every click replaces the current
		// choice, so each submit creates an order for that amount, paid by WeChat unless another
		// method was chosen.
		String[] ids = {"tv_ten", "tv_twenty", "tv_fifty", "tv_onhundred", "tv_twohundred", "tv_fivehundred", "tv_onethousand"};
		String[] fees = {"10.00", "20.00", "50.00", "100.00", "200.00", "500.00", "1000.00"};
		for (int i = 0; i < ids.length; i++) {
			click(a, ids[i]);
			click(a, "tv_rechargesubmit");
			assertEquals(fees[i], Member.lastOrder().getString("total_fee"));
			assertEquals("wx", Member.lastOrder().getString("pay_type"));
		}
		// Each of the seven WeChat submits leaves one IWXAPI log entry.
		assertEquals(7, ShadowLog.getLogsForTag("IWXAPI").size());

		click(a, "tv_custom");
		((TextView) popup().findViewById(R.id.et_custom)).setText("66");
		popup().findViewById(R.id.tv_submit).performClick();
		// A custom 66 typed into the popup is shown with two decimals.
		assertEquals("66.00", text(a, "tv_paymoney"));
		click(a, "rl_rechargealipay");
		int shown = ShadowToast.shownToastCount();
		click(a, "tv_rechargesubmit");
		assertEquals("支付失败", Member.awaitToast(shown));
		assertEquals("66.00", Member.lastOrder().getString("total_fee"));
		assertEquals("alipay", Member.lastOrder().getString("pay_type"));
		assertEquals("0", Member.lastOrder().getString("status"));
		assertEquals("200", Member.credit());
	}

	@Test
	public void walletShowsBalanceBonusAndRecords() throws Exception {
		Member.login();
		Member.myTab();
		Activity wallet = start(MyWallet_Activity.class, new Intent());
		assertEquals("200", text(wallet, "tv_mybalance"));
		assertEquals("500", text(wallet, "tv_mybonus"));
		// The total is 200 + 500. It is shown with one decimal, unlike the two amounts.
		assertEquals("700.0", text(wallet, "tv_money"));
		// The custom view is laid out and drawn into an offscreen bitmap by hand so that
		// ShadowCanvas records its arcs.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		View graph = view(wallet, "sg_money");
		graph.layout(0, 0, 200, 200);
		graph.draw(canvas);
		ShadowCanvas arcs = shadowOf(canvas);
		assertEquals(2, arcs.getArcPaintHistoryCount());
		// The two sweeps split 360 degrees as 500 and 200 out of 700: about 257.14 and 102.86
		// degrees, with the bonus drawn first.
		assertEquals(360f * 5 / 7, arcs.getDrawnArc(0).sweepAngle, 0.01f);
		assertEquals(360f * 2 / 7, arcs.getDrawnArc(1).sweepAngle, 0.01f);

		click(wallet, "rl_mybalance");
		Activity balance = next(wallet);
		assertEquals("200.00", text(balance, "tv_money"));
		assertEquals(2, rows(balance, "lv_rechargerecord"));
		assertEquals("一元竞购 保温水杯", text(balance, "lv_rechargerecord", 0, "tv_recordname"));
		// Spending is labelled 支出 and income 收入, both with two decimals.
		assertEquals("支出:￥10.00", text(balance, "lv_rechargerecord", 0, "tv_recordmoney"));
		assertEquals("收入:￥100.00", text(balance, "lv_rechargerecord", 1, "tv_recordmoney"));

		click(wallet, "rl_mybonus");
		Activity bonus = next(wallet);
		assertEquals("500.00", text(bonus, "tv_bonus"));
		assertEquals("您已累计获得红利500.00元", text(bonus, "tv_getbonus"));
		// The single exchange record is the 100-bonus gift shown below, and it comes from the
		// account's starting data.
		assertEquals(1, rows(bonus, "lv_exangerecord"));
		assertEquals("帆布袋", text(bonus, "lv_exangerecord", 0, "tv_bonuscommoditytitle"));
		assertEquals("100红利", text(bonus, "lv_exangerecord", 0, "tv_bonusnum"));
	}

	@Test
	public void bonusIsExchangedForAGift() throws Exception {
		Member.login();
		Activity bonus = start(MyBonus_Activity.class, new Intent());
		click(bonus, "btn_exchange");
		Activity exchange = next(bonus);
		assertEquals("500", text(exchange, "tv_bonus"));
		assertEquals(2, rows(exchange, "gv_product"));
		assertEquals("电影票两张", text(exchange, "gv_product", 1, "tv_bonuscommotidy_title"));
		AdapterView<?> grid = (AdapterView<?>) view(exchange, "gv_product");
		grid.performItemClick(null, 0, 0);
		Activity detail = next(exchange);
		assertEquals("帆布袋", text(detail, "tv_name"));
		assertEquals("100", text(detail, "tv_needbonus"));
		assertEquals("余17", text(detail, "tv_surplus"));

		// Exchanging the 100-bonus gift takes 500 down to 400, lowers its stock from 17 to 16, and
		// adds a second entry to the bonus log.
		click(detail, "btn_confirmation_exchange");
		assertEquals("兑换成功", toast());
		App.settle();
		assertEquals("余16", text(detail, "tv_surplus"));
		assertEquals("400", server.user(Member.MOBILE).getString("bonus_available"));
		assertEquals(2, server.user(Member.MOBILE).getJSONArray("bonus_logs").length());
	}

	@Test
	public void bonusMovesIntoTheBalance() throws Exception {
		Member.login();
		Activity exchange = start(BonusExchange_Activity.class, new Intent());
		click(exchange, "tv_witchbalance");
		Activity move = next(exchange);
		// Moving 100 turns a balance of 200 and a bonus of 500 into 300 and 400.
		type(move, "et_bonusswitch", "100");
		click(move, "btn_confirminto");
		assertEquals("300", Member.credit());
		assertEquals("400", server.user(Member.MOBILE).getString("bonus_available"));

		exchange = start(BonusExchange_Activity.class, new Intent());
		click(exchange, "tv_witchbalance");
		move = next(exchange);
		// The "all" button fills in the whole remaining 400. Moving it gives a balance of 700 and
		// leaves a bonus of 0.
		click(move, "tv_allinto");
		assertEquals("400", text(move, "et_bonusswitch"));
		click(move, "btn_confirminto");
		assertEquals("700", Member.credit());
		assertEquals("0", server.user(Member.MOBILE).getString("bonus_available"));

		Member.myTab();
		Activity balance = start(MyBalance_Activity.class, new Intent());
		assertEquals("700.00", text(balance, "tv_money"));
		// The second move is the newest record, so it appears at row 0 with the full 400.
		assertEquals("红利转入余额", text(balance, "lv_rechargerecord", 0, "tv_recordname"));
		assertEquals("收入:￥400.00", text(balance, "lv_rechargerecord", 0, "tv_recordmoney"));
	}

	@Test
	public void theGiftListReloadsFromTheFirstPageOnReturn() {
		Member.login();
		// AsyncTasks now run inline on the calling thread, so their work finishes within the call
		// that starts it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<BonusExchange_Activity> c = Robolectric.buildActivity(BonusExchange_Activity.class).setup();
		App.settle();
		ListFiltersTest.pullUp(c.get(), "prs_bonusexchange");   // 第 2 页: 空的
		// The gift list is paused and stopped while another screen exchanges gift 1, then brought
		// back. Its first row must show the new stock of 16, which proves the list reloaded from
		// page 1 rather than keeping the pulled-up, empty page 2.
		c.pause().stop();
		click(start(BonusProductdetails_Activity.class, new Intent().putExtra("id", "1")), "btn_confirmation_exchange");
		c.restart().start().resume();
		App.settle();
		assertEquals("余16", text(c.get(), "gv_product", 0, "tv_bonus_surplus"));
	}

	@Test
	public void walletScreensWithoutTheServerEndTheLoading() {
		Member.login();
		App.serverDown();
		// Every screen gets id 1 because the gift details screen needs it; the other screens just
		// ignore it.
		Class<?>[] screens = {MyBalance_Activity.class, MyBonus_Activity.class, BonusExchange_Activity.class, BonusProductdetails_Activity.class};
		for (Class<?> screen : screens) {
			start(screen.asSubclass(Activity.class), new Intent().putExtra("id", "1"));
			// The screen's name is the assertion message, so a failure names the screen that left
			// loading on.
			assertFalse(screen.getSimpleName(), App.loading());
			assertEquals("网络连接失败", toast());
		}
		// Actions that send requests are checked as well. Exchanging, moving bonus, and paying by
		// either method must all end loading when the request fails.
		Activity gift = start(BonusProductdetails_Activity.class, new Intent().putExtra("id", "1"));
		click(gift, "btn_confirmation_exchange");
		assertFalse(App.loading());
		Activity move = start(BonusSwitch_Activity.class, new Intent());
		type(move, "et_bonusswitch", "100");
		click(move, "btn_confirminto");
		assertFalse(App.loading());
		Activity recharge = start(BalanceRecharge_Activity.class, new Intent());
		click(recharge, "tv_rechargesubmit");
		assertFalse(App.loading());
		click(recharge, "rl_rechargealipay");
		click(recharge, "tv_rechargesubmit");
		assertFalse(App.loading());
	}

	@Test
	public void walletRefusals() throws Exception {
		Member.login();
		Activity recharge = start(BalanceRecharge_Activity.class, new Intent());
		click(recharge, "tv_custom");
		popup().findViewById(R.id.tv_submit).performClick();
		assertEquals("请输入想要充值的金额", toast());
		// Submitting the popup empty leaves the amount at the first preset, 10.00.
		assertEquals("10.00", text(recharge, "tv_paymoney"));

		Intent gift = new Intent();
		gift.putExtra("id", "2");
		Activity detail = start(BonusProductdetails_Activity.class, gift);
		// The refusal shows up only in the server answer logged under "tag". The toast count from
		// before the click proves that no toast followed, and the stock stays at 9.
		int shown = ShadowToast.shownToastCount();
		click(detail, "btn_confirmation_exchange");
		List<ShadowLog.LogItem> answers = ShadowLog.getLogsForTag("tag");
		assertTrue(answers.get(answers.size() - 1).msg.contains("可用红利不足")); // the app shows no toast for it
		assertEquals(shown, ShadowToast.shownToastCount());
		assertEquals("余9", text(detail, "tv_surplus"));

		Intent held = new Intent();
		// The screen receives the held bonus as an extra. Asking for 600 of those 500 is refused,
		// leaving the balance at 200, the bonus at 500, and the single initial log entry.
		held.putExtra("bonus_available", "500");
		Activity move = start(BonusSwitch_Activity.class, held);
		click(move, "btn_confirminto");
		assertEquals("请输入红利", toast());
		type(move, "et_bonusswitch", "600");
		click(move, "btn_confirminto");
		assertEquals("可用红利不足", toast());
		assertEquals("500", server.user(Member.MOBILE).getString("bonus_available"));
		assertEquals("200", Member.credit());
		assertEquals(1, server.user(Member.MOBILE).getJSONArray("bonus_logs").length());
	}
}
