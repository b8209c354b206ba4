/*
 * Tests the group-buy refund flow against the API server. buyPing pays for ping 1 from the
 * member's balance and returns the order the server recorded. applyRefund opens
 * ApplyRefund_Activity with that order's fields as extras. Tests then submit refunds and check the
 * toast, the order's status and the member's credit on the server. They also check the refund
 * list's rows, the redeem-code checks for an ended group, and that screens close their progress
 * when the server is down.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.openRow;
import static apphost.App.popup;
import static apphost.App.server;
import static apphost.App.start;
import static apphost.App.text;
import static apphost.App.toast;
import static apphost.App.type;
import static apphost.App.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratador.pailangshenghuo.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import apphost.App;
import apphost.AppTestRunner;

/** Refunds of group buys: applying for one from my group buys, and the refund list. */
@RunWith(AppTestRunner.class)
public class MyRefundTest {

	@Before
	public void setUp() {
		App.startServer();
	}

	/** Joins ping 1 from its detail screen and pays from the balance; the order it made. */
	private static JSONObject buyPing() throws Exception {
		Intent intent = new Intent();
		intent.putExtra("id", "1");
		intent.putExtra("flag", "2");
		intent.putExtra("title", "蜂蜜柚子茶 两瓶装");
		intent.putExtra("price", "39");
		Activity pay = start(Pay_Activity.class, intent);
		click(pay, "tv_qrzf");
		View popup = popup();
		((TextView) popup.findViewById(R.id.et_paypassword)).setText("654321");
		popup.findViewById(R.id.tv_paysubmit).performClick();
		App.settle();
		// The last entry in orders is taken as the one just made, the same way Member.lastOrder
		// does.
		JSONArray orders = server.user(Member.MOBILE).getJSONArray("orders");
		// Tests read status from the returned object after a refund, which works because
		// getJSONObject hands back the element held in the server's array.
		return orders.getJSONObject(orders.length() - 1);
	}

	/** ApplyRefund_Activity as a row of my group buys (MyPGAdapter) opens it; state is the group's 0 going on / 1 ended. */
	private static Activity applyRefund(JSONObject order, String state) throws Exception {
		Intent intent = new Intent();
		intent.putExtra("id", order.getString("orderid"));
		// refund is fixed at 39, the price paid in buyPing, and the screen shows it as the prepaid
		// amount.
		intent.putExtra("refund", "39");
		intent.putExtra("title", order.getString("title"));
		intent.putExtra("time", order.getString("create_time"));
		intent.putExtra("cover_img", "ping1.jpg");
		intent.putExtra("state", state);
		return start(ApplyRefund_Activity.class, intent);
	}

	@Test
	public void applyForARefundWhileTheGroupGoesOn() throws Exception {
		Member.login();
		JSONObject order = buyPing();
		// Credit drops from 200 to 161 after the 39 payment, and the refund below brings it back
		// to 200.
		assertEquals("161", Member.credit());

		Activity a = applyRefund(order, "0");
		// A group that is still going on needs no redeem code, so the code row is hidden.
		assertEquals(View.GONE, view(a, "ll_redeem_code").getVisibility());
		assertEquals("订单号：" + order.getString("orderid"), text(a.getWindow().getDecorView(), R.id.tv_orderid));
		assertEquals("预付：￥39", text(a.getWindow().getDecorView(), R.id.tv_money));
		click(a, "btn_submit");
		assertEquals("退款成功", toast());
		assertTrue(a.isFinishing());
		assertEquals("2", order.getString("status"));
		assertEquals("200", Member.credit());
	}

	@Test
	public void theRefundListShowsMyRefunds() throws Exception {
		Member.login();
		click(applyRefund(buyPing(), "0"), "btn_submit");

		Activity a = start(MyRefund_Activity.class, new Intent());
		ListView lv = (ListView) view(a, "lv_refund");
		// Two rows: the refund just made, and a seeded one that is still being processed.
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("蜂蜜柚子茶 两瓶装", text(row, R.id.tv_refund_name));
		assertEquals("已退款", text(row, R.id.tv_refund_state));
		assertEquals("购买数量1", text(row, R.id.tv_purchasecount));
		// The amount is shown with two decimals, so 39 becomes 39.00.
		assertEquals("退款金额：￥39.00", text(row, R.id.tv_refundmoney));
		row = lv.getAdapter().getView(1, null, lv);
		assertEquals("烤鸭双人套餐", text(row, R.id.tv_refund_name));
		assertEquals("正在处理中", text(row, R.id.tv_refund_state));
	}

	@Test
	public void refundsWithoutTheServerEndTheLoading() throws Exception {
		Member.login();
		JSONObject order = buyPing();
		App.serverDown();
		start(MyRefund_Activity.class, new Intent());
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
		Activity a = applyRefund(order, "0");
		click(a, "btn_submit");
		assertFalse(App.loading());
	}

	@Test
	public void refundsThatAreRefused() throws Exception {
		Activity list = start(MyRefund_Activity.class, new Intent());
		// Before login the refund list has no rows.
		assertEquals(0, ((ListView) view(list, "lv_refund")).getAdapter().getCount());

		Member.login();
		JSONObject order = buyPing();
		order.put("create_time", "2016-05-01 10:00");   // a day later the group has ended: its redeem code is asked
		Activity a = applyRefund(order, "1");
		assertEquals(View.VISIBLE, view(a, "ll_redeem_code").getVisibility());
		click(a, "btn_submit");
		// Submissions are checked in turn: empty code, wrong code, then right code. The wrong code
		// keeps the screen open.
		assertEquals("请输入兑换码", toast());
		type(a, "et_redeem_code", "12345678");
		click(a, "btn_submit");
		assertEquals("兑换码错误", toast());
		assertFalse(a.isFinishing());

		type(a, "et_redeem_code", order.getString("code"));
		click(a, "btn_submit");
		assertEquals("退款成功", toast());
		// A second refund of the same order is refused even with the right code.
		a = applyRefund(order, "1");
		type(a, "et_redeem_code", order.getString("code"));
		click(a, "btn_submit");
		assertEquals("该订单已退款", toast());
	}

	@Test
	public void anEndedGroupsCodeIsOnATicketAndRefundsTheOrder() throws Exception {
		Member.login();
		// tv_countxf goes from 2 to 3 once the group is opened, matching the new ticket that
		// MyConsumption_Activity then lists first.
		assertEquals("2", text(Member.myTab(), "tv_countxf"));
		JSONObject order = buyPing();
		Activity group = openRow(start(MyPinGou_Activity.class, new Intent()), "lv_pgongoing", 0);
		click(group, "tv_wykt");   // 立即开团
		AccountSettingsTest.yes();
		assertEquals("3", text(Member.myTab(), "tv_countxf"));

		Activity tickets = start(MyConsumption_Activity.class, new Intent());
		Activity ticket = openRow(tickets, "lv_unuserconsumption", 0);
		assertEquals("蜂蜜柚子茶 两瓶装", text(ticket, "tv_useddetailsname"));
		Activity a = applyRefund(order, "1");
		// The code is copied from the ticket screen, so the refund of an ended group succeeds with
		// the ticket's own code.
		type(a, "et_redeem_code", text(ticket, "tv_redeemcode"));
		click(a, "btn_submit");
		assertEquals("退款成功", toast());
	}
}
