/*
 * Starts Pay_Activity with the extras that the bid, ping and party screens each send. It then pays
 * with the balance through the password popup, with WeChat, or with Alipay, and checks the toasts,
 * the orders the test server records and the member's credit. The ping path sends flag "2", the
 * party path sends flag "3" with a gift and a count, and the bid path sends sy and type instead of
 * a flag. PayTask.setPaid is static test state that decides whether Alipay answers paid.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.popup;
import static apphost.App.next;
import static apphost.App.server;
import static apphost.App.start;
import static apphost.App.text;
import static apphost.App.toast;
import static apphost.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import apphost.App;
import apphost.AppTestRunner;

/** Paying an order from the bid, ping and party screens: with the balance, WeChat or Alipay. */
@RunWith(AppTestRunner.class)
public class PayTest {

	@Before
	public void setUp() {
		App.startServer();
	}

	@After
	public void tearDown() {
		// Without this reset, a test that set paid to true would make Alipay succeed in later
		// tests.
		PayTask.setPaid(false);
	}

	/** Pay_Activity as JingGouXQ_Activity opens it */
	private Activity payBid(String id, int sy, String type) {
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("title", "竞购商品");
		// sy bounds the count that can be bought: with sy 2 below, typing 3 is refused.
		intent.putExtra("sy", sy);
		intent.putExtra("type", type);
		return start(Pay_Activity.class, intent);
	}

	/** Pay_Activity as PinGouXQ_Activity opens it */
	private Activity payPing() {
		Intent intent = new Intent();
		intent.putExtra("id", "1");
		intent.putExtra("flag", "2");
		intent.putExtra("title", "蜂蜜柚子茶 两瓶装");
		intent.putExtra("price", "39");
		return start(Pay_Activity.class, intent);
	}

	/** Pay_Activity as PartyDetails_Activity opens it */
	private Activity payParty(String gift, String num) {
		Intent intent = new Intent();
		intent.putExtra("id", "1");
		intent.putExtra("gift_type", gift);
		intent.putExtra("title", gift);
		intent.putExtra("num", num);
		intent.putExtra("flag", "3");
		return start(Pay_Activity.class, intent);
	}

	/** 确认支付 with the balance (the default), the pay password typed into the popup */
	private void payWithPassword(Activity a, String password) {
		click(a, "tv_qrzf");
		View popup = popup();
		((TextView) popup.findViewById(com.dratador.pailangshenghuo.R.id.et_paypassword)).setText(password);
		popup.findViewById(com.dratador.pailangshenghuo.R.id.tv_paysubmit).performClick();
		App.settle();
	}


	@Test
	public void payWithTheBalance() throws Exception {
		Member.login();
		Activity a = payBid("1", 40, "一元竞购");
		assertEquals("￥1", text(a, "tv_money"));
		type(a, "et_input", "3");
		// The one-yuan bid multiplies by the typed count: 3 × ￥1 = ￥3.
		assertEquals("￥3", text(a, "tv_money"));
		payWithPassword(a, "654321");
		assertEquals("支付成功", toast());
		assertTrue(a.isFinishing());
		assertEquals("1", Member.lastOrder().getString("status"));
		assertEquals("3", Member.lastOrder().getString("num"));

		Activity party = payParty("花束", "2");
		// Two flowers at ￥66 each make ￥132.
		assertEquals("￥132", text(party, "tv_money"));
		payWithPassword(party, "654321");
		assertEquals("支付成功", toast());

		Member.myTab();
		Activity wallet = start(MyWallet_Activity.class, new Intent());
		// From a credit of 200, the two payments leave 200 − 3 − 132 = 65.
		assertEquals("65", text(wallet, "tv_mybalance"));
	}

	@Test
	public void balancePaymentsAreRefused() throws Exception {
		Activity a = payPing();
		click(a, "tv_qrzf");
		// While logged out, confirming payment opens the login screen.
		assertEquals(Login_Activity.class, next(a).getClass());

		Member.login();
		a = payBid("2", 2, "十元竞购");
		type(a, "et_input", "3");
		assertEquals("购买数已超过剩余数啦~", toast());
		payWithPassword(a, "654321");
		// Submitting anyway is refused again at payment time, with a toast whose text differs from
		// the one shown while typing.
		assertEquals("购买数已超过剩余数", toast());

		a = payParty("花束", "2");
		payWithPassword(a, "111111");
		assertEquals("支付密码错误", toast());

		server.user(Member.MOBILE).put("credit", "5");
		a = payPing();
		payWithPassword(a, "654321");
		// A credit of 5 cannot cover the ping price of 39, so the payment is refused, the credit
		// stays the same and no order is recorded.
		assertEquals("余额不足", toast());
		assertFalse(a.isFinishing());
		assertEquals("5", Member.credit());
		assertFalse(server.user(Member.MOBILE).has("orders"));
	}

	@Test
	public void payingWithoutTheServerEndsTheLoading() throws Exception {
		Member.login();
		Activity a = payPing();
		App.serverDown();
		click(a, "rl_wechat");
		click(a, "tv_qrzf");
		// Each payment method's failure path must clear the loading indicator; only the WeChat
		// path also checks the toast.
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
		click(a, "rl_alipay");
		click(a, "tv_qrzf");
		assertFalse(App.loading());
		click(a, "rl_wallet");
		payWithPassword(a, "654321");
		assertFalse(App.loading());
	}

	@Test
	public void weChatAndAlipayAnswerUnpaid() throws Exception {
		Member.login();
		Activity a = payPing();
		click(a, "rl_wechat");
		click(a, "tv_qrzf");
		JSONObject order = Member.lastOrder();
		assertEquals("wx", order.getString("pay_type"));
		// The id saved under jg_orderid must be the one the server has just created.
		assertEquals(order.getString("orderid"), SharedPreferencesutlis.get(a, "jg_orderid", ""));
		String sent = ShadowLog.getLogsForTag("IWXAPI").get(0).msg;
		// The logged request carries a prepay id and the answer is unpaid, so the order stays
		// unpaid.
		assertTrue(sent, sent.contains("prepayid=wx") && sent.endsWith(": unpaid"));

		click(a, "rl_alipay");
		int shown = ShadowToast.shownToastCount();
		click(a, "tv_qrzf");
		// The Alipay result arrives after the click returns, so the toast count is taken first and
		// awaitToast waits for a newer toast.
		assertEquals("支付失败", Member.awaitToast(shown));
		assertEquals("0", Member.lastOrder().getString("status"));
		// The fee is sent with two decimals, so the price 39 becomes "39.00".
		assertTrue(ShadowLog.getLogsForTag("PayTask").get(0).msg.contains("total_fee=\"39.00\""));
		assertEquals("200", Member.credit());

		PayTask.setPaid(true);
		shown = ShadowToast.shownToastCount();
		click(a, "tv_qrzf");
		assertEquals("支付成功", Member.awaitToast(shown));
	}
}
