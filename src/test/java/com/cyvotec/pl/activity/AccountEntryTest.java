/*
 * Drives the registration, login and forgotten-password screens through the App helpers against
 * the local API server. Each case checks what the screens show (toasts, dialogs, whether they
 * finish) and what the server and local preferences hold afterwards. setUp starts the server
 * before every case. The seeded account 13800000000 / 123456 is the one logged in with. PHONE has
 * no account until a registration succeeds, as registerRefusesBadInput checks. Every failure path
 * is also run with the server down, where each screen must drop its progress dialog and toast the
 * network error.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.next;
import static apphost.App.server;
import static apphost.App.start;
import static apphost.App.toast;
import static apphost.App.type;
import static apphost.App.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import org.apache.http.cookie.Cookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import apphost.App;
import apphost.AppTestRunner;

/** Registering, logging in and resetting a forgotten password against the API server. */
@RunWith(AppTestRunner.class)
public class AccountEntryTest {
	/**
	 * A full eleven-digit number, unlike the seven-digit one registerRefusesBadInput types to fail
	 * the phone check.
	 */
	private static final String PHONE = "13912345678";

	@Before
	public void setUp() {
		App.startServer();
	}

	/** captcha typed, SMS code asked for: the code the server printed */
	private String askCode(Activity a, String phoneId, String askId, String phone) {
		// The captcha must be typed before the code is asked for, because a wrong captcha makes
		// the code request fail (the 图形验证码错误 case). The returned code is read from the server, not
		// from the screen.
		type(a, phoneId, phone);
		type(a, "et_graphiccode", server.lastCaptcha());
		click(a, askId);
		return server.lastCode(phone);
	}

	/**
	 * Fills the whole form on a fresh screen. A null code types the SMS code really sent, and any
	 * other value is typed as given so a wrong code can be tried. The terms box is ticked before
	 * the submit tap.
	 */
	private Activity register(String code, String password, String password2) {
		Activity a = start(Regist_Activity.class, new Intent());
		String sent = askCode(a, "et_rphone", "tv_hqyzm", PHONE);
		type(a, "et_yzm", code == null ? sent : code);
		type(a, "et_rusername", "小明");
		type(a, "et_rpassword", password);
		type(a, "et_qrpassword", password2);
		click(a, "cb_agree");
		click(a, "btn_regist");
		return a;
	}

	@Test
	public void registerCreatesTheAccount() {
		// Null code and matching passwords take the path that succeeds.
		Activity a = register(null, "abc123", "abc123");
		// The captcha image had been loaded into its view as a bitmap before it was read and
		// typed.
		assertTrue(((ImageView) view(a, "iv_graphiccode")).getDrawable() instanceof BitmapDrawable);
		// Success is shown as an alert dialog, not as a toast.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("小明", server.user(PHONE).optString("nickname"));
		assertEquals("abc123", server.user(PHONE).optString("password"));
	}

	@Test
	public void registerRefusesBadInput() {
		Activity a = start(Regist_Activity.class, new Intent());
		// A seven-digit phone is refused with a toast as soon as a code is asked for.
		type(a, "et_rphone", "1391234");
		click(a, "tv_hqyzm");
		assertEquals("手机号码输入有误", toast());

		// Each register call opens a fresh screen, so the bad input of one case does not carry
		// into the next.
		register(null, "abc123", "abc124");
		assertEquals("两次密码输入不一致", toast());

		// A code that cannot match the one sent is refused, and no account is created for PHONE.
		register("000000x", "abc123", "abc123");
		assertEquals("短信验证码错误", toast());
		assertNull(server.user(PHONE));

		// This returns to the first screen with a valid phone but a wrong captcha, so the code
		// request itself is refused.
		type(a, "et_rphone", PHONE);
		type(a, "et_graphiccode", "x");
		click(a, "tv_hqyzm");
		assertEquals("图形验证码错误", toast());
	}

	/** the screen's request fails: the progress dialog goes and the user is told */
	private static void failed(String what) {
		// what labels both assertions so a failure names its step. Both checks read global state,
		// so call this right after the step that should fail.
		assertFalse(what, App.loading());
		assertEquals(what, "网络连接失败", toast());
	}

	@Test
	public void entryScreensReportAFailedNetwork() {
		// The login screen is opened while the server is still up and kept for the
		// forgotten-password step later. App.login then tries to log in with the server down.
		Activity login = start(Login_Activity.class, new Intent());
		App.serverDown();
		App.login("13800000000", "123456");
		failed("login");

		Activity regist = start(Regist_Activity.class, new Intent());
		// Opening registration fails at once because the screen fetches its captcha as it opens.
		failed("register captcha");
		type(regist, "et_rphone", PHONE);
		click(regist, "tv_hqyzm");
		failed("register code");
		type(regist, "et_rpassword", "abc123");
		type(regist, "et_qrpassword", "abc123");
		click(regist, "cb_agree");
		click(regist, "btn_regist");
		failed("register");

		click(login, "tv_remember");
		Activity forget = next(login);
		// The forgotten-password screen also fetches a captcha as it opens, so it fails before
		// anything is typed.
		failed("forget captcha");
		type(forget, "et_newphone", PHONE);
		click(forget, "tv_getcode");
		failed("forget code");

		// Both flag values are tried, each on its own fresh reset screen with a code extra, and
		// both must report the failure.
		for (String flag : new String[] {"1", "2"}) {
			Activity reset = start(ResetPassword_Activity.class, new Intent().putExtra("flag", flag).putExtra("code", "1"));
			click(reset, "btn_confrimmodify");
			failed("reset " + flag);
		}
	}

	@Test
	public void loginKeepsTheSession() {
		Activity a = start(Login_Activity.class, new Intent());
		// A wrong password leaves loginflag unset, so get returns its "" default. The right
		// password sets the flag to "1", finishes the screen and stores a session cookie.
		type(a, "et_username", "13800000000");
		type(a, "et_password", "wrong");
		click(a, "btn_login");
		assertEquals("手机号或密码错误", toast());
		assertEquals("", SharedPreferencesutlis.get(a, "loginflag", ""));

		type(a, "et_password", "123456");
		click(a, "btn_login");
		assertEquals("1", SharedPreferencesutlis.get(a, "loginflag", ""));
		assertTrue(a.isFinishing());
		boolean session = false;
		// The loop ORs over every stored cookie, so the check passes if any one of them is named
		// PHPSESSID.
		for (Cookie c : new PersistentCookieStore(a).getCookies()) {
			session |= c.getName().equals("PHPSESSID");
		}
		assertTrue(session);
		assertTrue(ShadowLog.getLogsForTag("UMShareAPI").isEmpty());   // 不是微信、QQ登录
	}

	@Test
	public void wechatAndQqSignInAreCancelled() {
		// The register and forgotten-password taps log nothing under UMShareAPI. The WeChat and QQ
		// taps log one entry each, and the second (QQ's) reports a cancel, so the screen stays
		// open and no login flag is written.
		Activity a = start(Login_Activity.class, new Intent());
		click(a, "tv_regist");
		click(a, "tv_remember");
		click(a, "tv_loginwx");
		click(a, "tv_loginqq");
		assertEquals(2, ShadowLog.getLogsForTag("UMShareAPI").size());
		assertTrue(ShadowLog.getLogsForTag("UMShareAPI").get(1).msg.contains("QQ: cancelled"));
		assertFalse(a.isFinishing());
		assertEquals("", SharedPreferencesutlis.get(a, "loginflag", ""));
		click(a, "ll_loginback");
		assertEquals(2, ShadowLog.getLogsForTag("UMShareAPI").size());   // 注册、忘记密码、返回都不登录微信或QQ
	}

	@Test
	public void forgottenPasswordIsReset() {
		Activity login = start(Login_Activity.class, new Intent());
		click(login, "tv_remember");
		Activity forget = next(login);
		assertEquals("验证手机号码", ((TextView) view(forget, "tv_phonetext")).getText().toString());
		// The SMS code from askCode is typed into et_code on the same screen before confirming.
		// The next screen then sets the new password.
		type(forget, "et_code", askCode(forget, "et_newphone", "tv_getcode", "13800000000"));
		click(forget, "btn_replacephone");
		Activity reset = next(forget);
		type(reset, "et_newpassword", "newpass");
		type(reset, "et_confirmnewpassword", "newpass");
		click(reset, "btn_confrimmodify");
		assertEquals("密码修改成功,请重新登录哦~", toast());

		// A fresh login screen shows the old password is now refused and the new one logs in.
		Activity again = start(Login_Activity.class, new Intent());
		type(again, "et_username", "13800000000");
		type(again, "et_password", "123456");
		click(again, "btn_login");
		assertEquals("手机号或密码错误", toast());
		type(again, "et_password", "newpass");
		click(again, "btn_login");
		assertEquals("1", SharedPreferencesutlis.get(again, "loginflag", ""));
	}
}
