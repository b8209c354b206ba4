/*
 * Drives the main screen's My tab under Robolectric against the test server, which is started
 * before each test. The tests log in through the tab's prompt, then read the profile, the coupon
 * counts and the wallet, including the arcs the wallet's graph draws. They also tap every entry
 * and compare the screen it starts, cover the logged-out and cookie-lost states, and destroy the
 * screen while a profile request is held back. The helpers opens, prompt and answer each act first
 * and then read what Robolectric recorded, so each one must run straight after the tap it checks.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.next;
import static apphost.App.server;
import static apphost.App.start;
import static apphost.App.text;
import static apphost.App.type;
import static apphost.App.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import apphost.App;
import apphost.AppTestRunner;

/** The My tab of the main screen: logging in from it, the user's data, the wallet with what the tab stored, its entries, logged-out prompts. */
@RunWith(AppTestRunner.class)
public class MyTabTest {

	@Before
	public void setUp() {
		App.startServer();
	}

	/** the class of the screen a tap opens */
	private static String opens(Activity a, String id) {
		click(a, id);
		// Takes the most recently started intent off Robolectric's queue, so each call uses up one
		// start. The greedy pattern strips everything up to the last dot, so
		// ".activity.MyWallet_Activity" becomes "MyWallet_Activity".
		return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	private static AlertDialog prompt() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Fails at once if the latest dialog is not the login prompt, so answer never taps a
		// button of some other dialog.
		assertEquals("您还未登录，请登录后查看个人信息", shadowOf(d).getMessage().toString());
		return d;
	}

	/** taps a button of the login prompt */
	private static void answer(int button) {
		prompt().getButton(button).performClick();
		// Lets queued main-looper work and server replies finish before the caller asserts.
		App.settle();
	}

	@Test
	public void loggingInFromTheTabShowsTheUserAndTheWalletWhatTheTabStored() throws Exception {
		server.user(Member.MOBILE).put("credit", "320");   // not the seed's 200: the wallet can only have it from My_Fragment
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		MainActivity main = c.get();
		App.settle();
		click(main, "ll_my");
		answer(DialogInterface.BUTTON_POSITIVE);
		// Stopping main while the login screen is up mirrors leaving it, so the later restart and
		// resume run the code that reloads the tab.
		c.pause().stop();
		Activity login = next(main);
		assertTrue(login instanceof Login_Activity);
		type(login, "et_username", Member.MOBILE);
		type(login, "et_password", "123456");
		click(login, "btn_login");
		// A finishing login screen shows the login request succeeded and the session is now
		// stored.
		assertTrue(login.isFinishing());
		c.restart().resume();
		App.settle();

		assertEquals("测试用户", text(main, "tv_nickname"));
		assertEquals("个性签名", text(main, "tv_userintro"));
		// Balance 320 and bonus 500 come from the server's user record as edited above, not from
		// the default credit.
		assertEquals("320", text(main, "tv_balance"));
		assertEquals("500", text(main, "tv_bonus"));
		assertEquals("2", text(main, "tv_countxf"));   // 两张未使用的消费券
		assertEquals("2", text(main, "tv_countzk"));   // 两张未使用的折扣券
		assertEquals(View.VISIBLE, view(main, "iv_myhead").getVisibility());
		// The log shows the push alias was set with user id 1 once the profile arrived.
		assertTrue(ShadowLog.getLogsForTag("JPushInterface").toString().contains("setAliasAndTags 1 "));   // 推送别名: 用户id

		click(main, "my_wallet");
		Activity wallet = next(main);
		assertTrue(wallet instanceof MyWallet_Activity);
		assertEquals("320", text(wallet, "tv_mybalance"));
		assertEquals("500", text(wallet, "tv_mybonus"));
		// The wallet total is balance plus bonus: 320 + 500 = 820, printed as a double.
		assertEquals("820.0", text(wallet, "tv_money"));
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		View graph = view(wallet, "sg_money");
		// The graph is laid out by hand because nothing attaches it to a window here, and a view
		// with no size draws no arcs.
		graph.layout(0, 0, 200, 200);
		graph.draw(canvas);
		ShadowCanvas arcs = shadowOf(canvas);
		assertEquals(2, arcs.getArcPaintHistoryCount());
		// Each arc sweeps its share of 360 degrees: bonus 360·500/820 ≈ 219.5 and balance
		// 360·320/820 ≈ 140.5, each checked within 0.01.
		assertEquals(360f * 500 / 820, arcs.getDrawnArc(0).sweepAngle, 0.01f);   // 红利
		assertEquals(360f * 320 / 820, arcs.getDrawnArc(1).sweepAngle, 0.01f);   // 余额
	}

	@Test
	public void eachEntryOpensItsScreen() {
		Member.login();
		Activity main = start(MainActivity.class, new Intent());
		click(main, "ll_my");
		String[][] entries = {{"ll_login", "AccountSettings_Activity"}, {"my_juan", "MyConsumption_Activity"},
				{"my_discount", "MyDiscount_Activity"}, {"my_evaluate", "MyAssess_Activity"}, {"my_refund", "MyRefund_Activity"},
				{"my_wallet", "MyWallet_Activity"}, {"ll_mybalance", "MyBalance_Activity"}, {"tv_balancerecharge", "BalanceRecharge_Activity"},
				{"ll_mydividend", "MyBonus_Activity"}, {"tv_bonus_switch", "BonusSwitch_Activity"}, {"my_record", "MyRecord_Activity"},
				{"my_sc", "MyCollection_Activity"}, {"my_cooperation", "Cooperate_Activity"}, {"my_share", "SharingLife_Activity"},
				{"my_feedback", "FeedBack_Activity"}, {"my_userhelp", "UserHelp_Activity"}, {"my_aboutus", "AboutUs_Activity"}};
		for (String[] e : entries) {
			// The entry id is the failure message, so a mismatch names the entry that opened the
			// wrong screen.
			assertEquals(e[0], e[1], opens(main, e[0]));
		}
		// 转入余额: 全部转入 填入可用红利
		click(main, "tv_bonus_switch");
		Activity bonusSwitch = next(main);
		// The bonus field is filled with the available bonus shown on the tab, 500.
		click(bonusSwitch, "tv_allinto");
		assertEquals("500", text(bonusSwitch, "et_bonusswitch"));
	}

	@Test
	public void loggedOutOrWithAnExpiredLoginTheTabAsksToLogIn() {
		Activity main = start(MainActivity.class, new Intent());
		click(main, "ll_my");
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("登录/注册", text(main, "tv_nickname"));
		assertEquals("0.00", text(main, "tv_balance"));
		assertEquals(View.VISIBLE, view(main, "iv_myheaddefault").getVisibility());
		for (String id : new String[] {"ll_login", "my_juan", "my_sc", "my_wallet", "my_feedback"}) {
			// While logged out, every listed entry opens the login screen instead of its own
			// screen.
			assertEquals(id, "Login_Activity", opens(main, id));
		}
		assertEquals("SharingLife_Activity", opens(main, "my_share"));   // 分享、帮助、关于不用登录

		// 服务器不认这个会话了 (cookie 丢失): 标记为未登录并提示登录
		Member.login();
		// Clearing cookies leaves the local login flag set while the server no longer has a
		// session, which is the case the second half checks.
		new PersistentCookieStore(main).clear();
		main = start(MainActivity.class, new Intent());
		click(main, "ll_my");
		assertEquals("0", SharedPreferencesutlis.get(main, "loginflag", ""));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(next(main) instanceof Login_Activity);
	}

	@Test
	public void leavingBeforeTheProfileArrivesIsQuiet() {
		Member.login();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		App.settle();
		// Holding the server object's monitor delays its reply until the block exits. The click,
		// the idle that sends the profile request, and the destroy all happen inside the block.
		synchronized (server) {   // the server answers only once the screen is gone
			view(c.get(), "ll_my").performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();   // 我的: 会员信息已请求
			c.pause().stop().destroy();
		}
		App.settle();   // 回来的会员信息不再用已离开的界面
		// An empty stored user id shows that the reply arriving after destroy was not written to
		// preferences.
		assertEquals("", SharedPreferencesutlis.get(RuntimeEnvironment.getApplication(), "userid", ""));
	}
}
