/*
 * Drives the member's own list screens and the discount ticket screens against the API server. The
 * tests check row text, paging by pull-up and the taps that use a ticket. They also check how each
 * screen ends its progress when the server is down or the network is off. Most tests log in
 * through Member first, while listsAndTicketsNeedLogin runs without login and expects empty
 * screens. ticket looks up a ticket in the server's stored user record, so a test can read the
 * flag that a use request wrote.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.popup;
import static apphost.App.next;
import static apphost.App.pick;
import static apphost.App.rows;
import static apphost.App.server;
import static apphost.App.start;
import static apphost.App.text;
import static apphost.App.toast;
import static apphost.App.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import apphost.App;
import apphost.AppTestRunner;

/** The member's own lists: parties published and supported, super group-buy demands, free items, discount tickets and using one. */
@RunWith(AppTestRunner.class)
public class MyOwnListsTest {

	@Before
	public void setUp() {
		App.startServer();
	}

	private static JSONObject ticket(String id) throws Exception {
		// Re-reads discount_tickets on every pass and compares ids in order. It returns null when
		// no ticket matches, and a caller's getString on that null then throws.
		for (int i = 0; i < server.user(Member.MOBILE).getJSONArray("discount_tickets").length(); i++) {
			JSONObject t = server.user(Member.MOBILE).getJSONArray("discount_tickets").getJSONObject(i);
			if (t.getString("id").equals(id)) return t;
		}
		return null;
	}

	@Test
	public void myPublishedAndSupportedParties() throws Exception {
		Member.login();
		// a gift to party 1, paid from the balance on Pay_Activity as PartyDetails_Activity opens it
		Intent intent = new Intent();
		intent.putExtra("id", "1");
		intent.putExtra("gift_type", "花束");
		intent.putExtra("title", "花束");
		intent.putExtra("num", "1");
		intent.putExtra("flag", "3");
		Activity pay = start(Pay_Activity.class, intent);
		// tv_qrzf opens the pay-password popup, and filling its field and clicking tv_paysubmit
		// pays from the balance. settle runs before the party list is opened, so the payment has
		// finished first.
		click(pay, "tv_qrzf");
		View popup = popup();
		((TextView) popup.findViewById(com.dratador.pailangshenghuo.R.id.et_paypassword)).setText("654321");
		popup.findViewById(com.dratador.pailangshenghuo.R.id.tv_paysubmit).performClick();
		App.settle();

		Activity a = start(MyParty_Activity.class, new Intent());
		// 种子用户发起的两个派对
		assertEquals(2, rows(a, "lv_partymypublish"));
		assertEquals("生日派对", text(a, "lv_partymypublish", 0, "tv_mypartytitle"));
		assertEquals("我的生日，来一起吃蛋糕吧", text(a, "lv_partymypublish", 0, "tv_mypartycontent"));
		assertEquals(1, rows(a, "lv_partymysupport"));
		assertEquals("周末烧烤派对", text(a, "lv_partymysupport", 0, "tv_mypartytitle"));
		// 上拉: 第 2 页是空的, 已有的留着
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ListFiltersTest.pullUp(a, "prs_partymypublish");
		ListFiltersTest.pullUp(a, "prs_partymysupport");
		// Both counts stay the same after the pull-ups, so an empty page 2 neither cleared nor
		// repeated page 1.
		assertEquals(2, rows(a, "lv_partymypublish"));
		assertEquals(1, rows(a, "lv_partymysupport"));
	}

	@Test
	public void myPartiesWhenTheServerIsGone() {
		Member.login();
		App.serverDown();
		Activity a = start(MyParty_Activity.class, new Intent());
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A pull-down with the server gone must also end with no progress left showing.
		ListFiltersTest.pullDown(a, "prs_partymysupport");
		assertFalse(App.loading());
	}

	@Test
	public void mySuperGroupBuyDemands() {
		Member.login();
		Activity a = start(MySuperTG_Activity.class, new Intent());
		assertEquals(1, rows(a, "lv_mysupertg"));
		// Each field is shown with its label prefix, so these checks compare the TextView's whole
		// text.
		assertEquals("需求类型：美食", text(a, "lv_mysupertg", 0, "tv_supertgtype"));
		assertEquals("需求地址：北京市北京市东城区", text(a, "lv_mysupertg", 0, "tv_supertgaddress"));
		assertEquals("联系人：张先生", text(a, "lv_mysupertg", 0, "tv_contact"));
		assertEquals("需求描述：十人聚餐，人均八十元左右", text(a, "lv_mysupertg", 0, "tv_supertgdemand"));
	}

	@Test
	public void myFreeShopItems() {
		Member.login();
		Activity a = start(MyFreeShop_Activity.class, new Intent());
		assertEquals(1, rows(a, "lv_myfreeshop"));
		// 免费店 1 的商品
		assertEquals("招牌烤鸭半只", text(a, "lv_myfreeshop", 0, "tv_freeshopname"));
		assertEquals("到店免费品尝", text(a, "lv_myfreeshop", 0, "tv_freeshopcontent"));
		// The expected text is built with SimpleDateFormat in the JVM's default time zone, so it
		// matches only if the screen formats the same millisecond value the same way.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1714528800000L)), text(a, "lv_myfreeshop", 0, "tv_freeshoptime"));
		// 上拉: 第 2 页是空的, 不再重复第 1 页 (页码在请求体里, GET 也带上)
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ListFiltersTest.pullUp(a, "prs_myfreeshop");
		assertEquals(1, rows(a, "lv_myfreeshop"));
	}

	@Test
	public void mySuperGroupBuysAndFreeItemsCloseTheProgressWhenTheServerIsGone() {
		Member.login();
		App.serverDown();
		start(MySuperTG_Activity.class, new Intent());
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
		start(MyFreeShop_Activity.class, new Intent());
		assertFalse(App.loading());
	}

	@Test
	public void myDiscountTicketsUnusedAndUsed() {
		Member.login();
		Activity a = start(MyDiscount_Activity.class, new Intent());
		// Unused and used tickets sit in separate lists: two rows here and one in
		// lv_mydiscountuser.
		assertEquals(2, rows(a, "lv_mydiscountunuser"));
		assertEquals("老北京烤鸭店", text(a, "lv_mydiscountunuser", 0, "tv_discountusedname"));
		assertEquals("有效期至：2026-12-31", text(a, "lv_mydiscountunuser", 0, "tv_discountterm"));
		assertEquals(1, rows(a, "lv_mydiscountuser"));
		assertEquals("星光影城", text(a, "lv_mydiscountuser", 0, "tv_discountusedname"));

		// pick taps the second unused ticket, and next returns the screen that tap started, filled
		// from that ticket's shop.
		pick(a, "lv_mydiscountunuser", 1);
		Activity detail = next(a);
		assertEquals("蜀香火锅", text(detail, "tv_discountbusinessname"));
		// The detail screen and the list row use different colons after the label, so each is
		// asserted exactly as shown.
		assertEquals("有效期至:2026-10-01", text(detail, "tv_discountterm"));
		assertEquals("4.0分", text(detail, "tv_dicountscore"));
		assertEquals("月售512单", text(detail, "tv_monthlysale"));
		assertEquals("东城区东直门内大街88号", text(detail, "tv_discountaddress"));
	}

	@Test
	public void useATicket() throws Exception {
		Member.login();
		Intent intent = new Intent();
		intent.putExtra("id", "1");
		Activity a = start(DiscountDetails_Activity.class, intent);
		assertEquals("立即使用", text(a, "tv_discount"));
		click(a, "tv_discount");
		// The positive button sends the use request. settle runs before the server's flag and the
		// button are checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		// After the use, the server's flag is "1", and the button shows the discount rate in place
		// of the use prompt and no longer takes taps.
		assertEquals("1", ticket("1").getString("flag"));
		assertEquals("8.5折", text(a, "tv_discount"));
		assertFalse(view(a, "tv_discount").isClickable());
	}

	@Test
	public void ticketScreensLetTheirProgressGo() {
		Member.login();
		Intent intent = new Intent();
		intent.putExtra("id", "1");
		Activity a = start(DiscountDetails_Activity.class, intent);
		click(a, "tv_discount");   // 取消: 券不用
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.settle();
		assertFalse(App.loading());

		App.serverDown();
		click(a, "tv_discount");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		assertFalse(App.loading());
		assertEquals("网络连接失败", App.toast());
		start(DiscountDetails_Activity.class, intent);
		assertFalse(App.loading());
		// The baseline is taken after the detail screen's own failure toast, so only
		// MyDiscount_Activity's toasts are counted.
		int toasts = ShadowToast.shownToastCount();
		start(MyDiscount_Activity.class, new Intent());
		assertFalse(App.loading());
		assertEquals(toasts + 2, ShadowToast.shownToastCount());   // 未使用和已使用的券都说了

		// With no network at all, each screen and the use button must still leave no progress
		// showing.
		App.noNetwork();
		a = start(DiscountDetails_Activity.class, intent);
		assertFalse(App.loading());
		click(a, "tv_discount");
		assertFalse(App.loading());
		start(MyDiscount_Activity.class, new Intent());
		assertFalse(App.loading());
	}

	@Test
	public void dialTheShop() {
		Member.login();
		Intent intent = new Intent();
		intent.putExtra("id", "1");
		Activity a = start(DiscountDetails_Activity.class, intent);
		click(a, "ll_discountphone");
		// Robolectric records the dial intent rather than running it, so its action and number can
		// be read back.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:010-65110001"), dial.getData());
	}

	@Test
	public void listsAndTicketsNeedLogin() throws Exception {
		// Without login the lists load empty and the detail screen shows no shop name.
		Activity a = start(MyDiscount_Activity.class, new Intent());
		assertEquals(0, rows(a, "lv_mydiscountunuser"));
		assertEquals(0, rows(start(MySuperTG_Activity.class, new Intent()), "lv_mysupertg"));
		assertEquals(0, rows(start(MyParty_Activity.class, new Intent()), "lv_partymysupport"));
		Intent intent = new Intent();
		intent.putExtra("id", "1");
		Activity detail = start(DiscountDetails_Activity.class, intent);
		assertEquals("", text(detail, "tv_discountbusinessname"));
		click(detail, "tv_discount");
		// Confirming a use without login must leave the server's ticket unused, with flag "0".
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		assertEquals("0", ticket("1").getString("flag"));

		Member.login();
		intent.putExtra("id", "3");   // used already
		detail = start(DiscountDetails_Activity.class, intent);
		assertEquals("8折", text(detail, "tv_discount"));
		assertFalse(view(detail, "tv_discount").isClickable());
	}
}
