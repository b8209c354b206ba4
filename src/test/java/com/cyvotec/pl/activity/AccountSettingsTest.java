/*
 * Exercises the account settings screen and the screens it opens: personal data, the login and pay
 * passwords, and the bound phone, logged in as the seeded user. Each case checks toasts and screen
 * text, the server's user record, and local preferences. Shared steps are static helpers. open
 * taps a settings row and returns the screen it started, askCode gets an SMS code by way of the
 * captcha, yes confirms the latest dialog, and pick chooses an item of the latest list dialog.
 * Each helper lets queued work settle before returning, so assertions can follow it directly.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.login;
import static apphost.App.next;
import static apphost.App.server;
import static apphost.App.settle;
import static apphost.App.start;
import static apphost.App.text;
import static apphost.App.toast;
import static apphost.App.type;
import static apphost.App.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;
import com.dratador.pailangshenghuo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import apphost.App;
import apphost.AppTestRunner;

/** Account settings, personal data, passwords and the bound phone, as the seeded user. */
@RunWith(AppTestRunner.class)
public class AccountSettingsTest {
	/**
	 * The seeded account logs in with 123456, and its pay password starts as 654321, as
	 * accountJobsRefuseBadInput checks after a refused reset.
	 */
	private static final String PHONE = "13800000000";

	@Before
	public void setUp() {
		App.startServer();
	}

	static void yes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** tap a row of the settings screen: the screen it opens */
	static Activity open(String row) {
		// A new settings screen is started on every call, so each row acts on the account as it is
		// now.
		Activity settings = start(AccountSettings_Activity.class, new Intent());
		click(settings, row);
		return next(settings);
	}

	/** captcha typed, SMS code asked for: the code the server sent to phone */
	static String askCode(Activity a, String phone) {
		// The field ids are fixed to et_newphone and tv_getcode, which the replace-phone and
		// forgotten-password screens both use.
		type(a, "et_newphone", phone);
		type(a, "et_graphiccode", server.lastCaptcha());
		click(a, "tv_getcode");
		return server.lastCode(phone);
	}

	@Test
	public void settingsShowTheAccountClearTheCacheAndLogOut() throws Exception {
		Activity login = login(PHONE, "123456");
		// 2048 zero bytes in the cache directory make the size read 2.0KB (2048 / 1024), and
		// clearing the cache must delete the file.
		FileOutputStream out = new FileOutputStream(new File(login.getCacheDir(), "img"));
		out.write(new byte[2048]);
		out.close();

		Activity a = start(AccountSettings_Activity.class, new Intent());
		assertEquals("2.0KB", text(a, "tv_cache"));
		click(a, "rl_replacephone");   // 已绑定手机: 更换
		// getNextStartedActivity takes the oldest started intent off the queue, so each check
		// reads the intent from the tap just before it.
		assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("flag"));
		click(a, "rl_motifypaypassword");
		// The seeded user already has a pay password, so this row passes isset_paypwd true.
		assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("isset_paypwd", false));

		click(a, "rl_clearcache");
		yes();
		assertEquals("0.0Byte", text(a, "tv_cache"));
		assertFalse(new File(a.getCacheDir(), "img").exists());

		click(a, "btn_exitlogin");
		yes();
		assertTrue(a.isFinishing());
		assertTrue(new PersistentCookieStore(a).getCookies().isEmpty());
		assertEquals("", SharedPreferencesutlis.get(a, "loginflag", ""));
		// Index 1 is read because one JPushInterface entry was logged before the stop.
		assertEquals("stopPush", ShadowLog.getLogsForTag("JPushInterface").get(1).msg);
	}

	/** pick item n of the latest single-choice dialog */
	static void pick(int n) {
		// clickOnItem chooses by position, so the numbers used below follow the order of the
		// dialog's items. 1 yields 女 for gender and 0 yields 未婚 for marital status, as the final
		// checks show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
		settle();
	}

	@Test
	public void personalDataIsSaved() {
		login(PHONE, "123456");
		Activity settings = start(AccountSettings_Activity.class, new Intent());
		click(settings, "rl_persondata");
		// The intent is taken instead of using next, so the screen can be built with its own
		// controller and then paused and resumed the way it would be when returning from the edit
		// screen.
		Intent i = shadowOf(settings).getNextStartedActivity();
		assertEquals(PersonData_Activity.class.getName(), i.getComponent().getClassName());
		ActivityController<PersonData_Activity> screen = Robolectric.buildActivity(PersonData_Activity.class, i).setup();
		settle();
		Activity data = screen.get();
		assertEquals("测试用户", text(data, "tv_nickname"));
		click(data, "rl_nickname");
		// The data screen is paused before the edit screen opens, so the resume below is what
		// brings the saved nickname onto it.
		screen.pause();
		Activity edit = next(data);
		assertEquals("测试用户", text(edit, "et_data"));
		type(edit, "et_data", "小红");
		click(edit, "tv_save");
		assertEquals("修改成功", toast());

		screen.resume();   // 回到个人资料页
		settle();
		assertEquals("小红", text(data, "tv_nickname"));
		click(data, "rl_gender");
		pick(1);
		click(data, "rl_marital_status");
		pick(0);
		click(data, "rl_birthday");
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 4 is May and the date stored and shown is
		// 1990-05-01.
		date.updateDate(1990, 4, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// The region is typed as three space-separated parts, which are saved as province, city
		// and area on the server and in preferences.
		click(data, "rl_region");
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_region)).setText("浙江省 杭州市 西湖区");
		yes();
		assertEquals("浙江省 杭州市 西湖区", text(data, "tv_region"));
		// A newly started screen shows the region too, so it was kept and not only displayed.
		assertEquals("浙江省 杭州市 西湖区", text(start(PersonData_Activity.class, new Intent()), "tv_region"));

		Map<String, String> want = new LinkedHashMap<String, String>();
		want.put("nickname", "小红");
		want.put("gender", "女");
		want.put("marital_status", "未婚");
		want.put("birthday", "1990-05-01");
		want.put("province", "浙江省");
		want.put("city", "杭州市");
		want.put("area", "西湖区");
		// Every field is checked both on the server and in local preferences, and the key labels
		// the assertion that fails.
		for (Map.Entry<String, String> e : want.entrySet()) {
			assertEquals(e.getKey(), e.getValue(), server.user(PHONE).optString(e.getKey()));
			assertEquals(e.getKey(), e.getValue(), SharedPreferencesutlis.get(data, e.getKey(), ""));
		}
		assertEquals("1990-05-01", text(data, "tv_birthday"));
	}

	@Test
	public void loginPasswordIsChanged() {
		login(PHONE, "123456");
		Activity a = open("rl_motifypassword");
		// A wrong current password is refused first. The right one then succeeds, sets loginflag
		// to "0" and opens login, after which only the new password works.
		type(a, "et_currentpassword", "654321");
		type(a, "et_newpassword", "abc123");
		type(a, "et_confirmnewpassword", "abc123");
		click(a, "btn_confrimmodify");
		assertEquals("原密码错误", toast());

		type(a, "et_currentpassword", "123456");
		click(a, "btn_confrimmodify");
		assertEquals("密码修改成功,请重新登录", toast());
		assertEquals("0", SharedPreferencesutlis.get(a, "loginflag", ""));
		assertTrue(next(a) instanceof Login_Activity);

		login(PHONE, "123456");
		assertEquals("手机号或密码错误", toast());
		login(PHONE, "abc123");
		assertEquals("1", SharedPreferencesutlis.get(a, "loginflag", ""));
	}

	/** settings, pay password, change it */
	static Activity payPasswordScreen() {
		// The change screen is reached through the pay-password settings screen, because its title
		// and fields depend on whether a pay password is set.
		Activity pay = open("rl_motifypaypassword");
		click(pay, "rl_replacepaypassword");
		return next(pay);
	}

	@Test
	public void payPasswordIsSetAndChanged() {
		server.user(PHONE).remove("paypwd");   // 尚未设置支付密码
		login(PHONE, "123456");
		Activity a = payPasswordScreen();
		assertEquals("设置支付密码", text(a, "tv_title"));
		// With no pay password the current-password row is hidden. The second pass below, with one
		// set, asks for it.
		assertEquals(View.GONE, view(a, "ll_currentpassword").getVisibility());
		type(a, "et_newpassword", "111111");
		type(a, "et_confirmnewpassword", "111111");
		click(a, "btn_confrimmodify");
		assertEquals("修改成功", toast());
		assertEquals("111111", server.user(PHONE).optString("paypwd"));

		a = payPasswordScreen();
		assertEquals("修改支付密码", text(a, "tv_title"));
		// A wrong current pay password is refused while the screen stays open, so the right one
		// can be typed on the same screen.
		type(a, "et_currentpassword", "999999");
		type(a, "et_newpassword", "222222");
		type(a, "et_confirmnewpassword", "222222");
		click(a, "btn_confrimmodify");
		assertEquals("原支付密码错误", toast());
		type(a, "et_currentpassword", "111111");
		click(a, "btn_confrimmodify");
		assertEquals("修改成功", toast());
		assertTrue(a.isFinishing());
		assertEquals("222222", server.user(PHONE).optString("paypwd"));
	}

	/** forgot the pay password: an SMS code to phone, then the new one */
	static Activity forgetPayPassword(String phone) {
		// The code is requested for the phone given, which need not be the logged-in account's, so
		// a caller can make the code fail. The new pay password is always 333333, and the reset
		// screen is returned so its title and finishing can be checked.
		Activity pay = open("rl_motifypaypassword");
		click(pay, "rl_forgetpaypassword");
		Activity forget = next(pay);
		type(forget, "et_code", askCode(forget, phone));
		click(forget, "btn_replacephone");
		Activity reset = next(forget);
		type(reset, "et_newpassword", "333333");
		type(reset, "et_confirmnewpassword", "333333");
		click(reset, "btn_confrimmodify");
		return reset;
	}

	@Test
	public void forgottenPayPasswordIsReset() {
		login(PHONE, "123456");
		Activity reset = forgetPayPassword(PHONE);
		assertEquals("重置支付密码", text(reset, "tv_title"));
		assertEquals("请设置新密码", text(reset, "tv_passwordhint"));   // 不是登录密码
		assertEquals("支付密码重置成功了哦~", toast());
		assertTrue(reset.isFinishing());
		assertEquals("333333", server.user(PHONE).optString("paypwd"));
	}

	@Test
	public void boundPhoneIsReplaced() {
		login(PHONE, "123456");
		// Two stages run on one screen. First a code sent to the old phone unbinds it, after which
		// the server has no user under PHONE. Then a code sent to a new phone binds it, and the
		// user's id 1 moves over with it.
		Activity a = open("rl_replacephone");
		type(a, "et_code", askCode(a, PHONE));   // 发到原手机
		click(a, "btn_replacephone");
		assertEquals("解除成功,点击下一步绑定新手机", toast());
		assertEquals("绑定新手机号", text(a, "tv_phonetext"));
		assertNull(server.user(PHONE));
		// A code that cannot match is refused at the binding stage before the real code is used.
		type(a, "et_code", "000000x");
		click(a, "btn_replacephone");
		assertEquals("短信验证码错误", toast());

		type(a, "et_code", askCode(a, "15912345678"));
		click(a, "btn_replacephone");
		assertEquals("新手机号绑定成功", toast());
		assertEquals("1", server.user("15912345678").optString("id"));

		// Preferences are cleared so the login that follows starts from nothing, and the flag it
		// sets shows the new phone logs in.
		SharedPreferencesutlis.clear(a);
		login("15912345678", "123456");
		assertEquals("1", SharedPreferencesutlis.get(a, "loginflag", ""));
	}

	@Test
	public void accountJobsRefuseBadInput() {
		login(PHONE, "123456");
		// flag 1 with no text extra leaves the field empty, so saving is refused.
		Activity edit = start(EditPersonData_Activity.class, new Intent().putExtra("flag", "1"));
		click(edit, "tv_save");
		assertEquals("输入内容不能为空哦~", toast());

		Activity modify = open("rl_motifypassword");
		type(modify, "et_newpassword", "abc123");
		type(modify, "et_confirmnewpassword", "abc124");
		click(modify, "btn_confrimmodify");
		assertEquals("两次密码输入不一致,请重新输入", toast());

		forgetPayPassword("13912345678");   // 验证码发到了别人的手机
		assertEquals("短信验证码错误", toast());
		// The seeded pay password is unchanged after the refused reset.
		assertEquals("654321", server.user(PHONE).optString("paypwd"));

		Activity phone = open("rl_replacephone");
		type(phone, "et_newphone", PHONE);
		// A wrong captcha blocks the code request, so the code typed next cannot match, and the
		// account keeps id 1 under the old phone.
		type(phone, "et_graphiccode", "x");
		click(phone, "tv_getcode");
		assertEquals("图形验证码错误", toast());
		type(phone, "et_code", "000000x");
		click(phone, "btn_replacephone");
		assertEquals("短信验证码错误", toast());
		assertEquals("1", server.user(PHONE).optString("id"));
	}

	@Test
	public void passwordRowOpensBeforeTheAccountIsKnown() {
		Activity a = open("rl_motifypassword");   // 未登录: 会员信息取不到
		assertEquals(View.VISIBLE, view(a, "ll_currentpassword").getVisibility());
	}

	/** tap id: the progress dialog goes and the user is told why */
	private static void fails(Activity a, String id, String message) {
		// id also serves as the assertion message, so a failure names the tap.
		click(a, id);
		assertFalse(id, App.loading());
		assertEquals(id, message, toast());
	}

	@Test
	public void accountJobsReportAFailedNetwork() {
		// These screens are opened while the server is up and taken down only afterwards, so each
		// failure comes from the tapped request, not from opening.
		login(PHONE, "123456");
		Activity edit = start(EditPersonData_Activity.class, new Intent().putExtra("flag", "1").putExtra("text", "小红"));
		Activity modify = start(ModifyPassword_Activity.class, new Intent());
		Activity pay = start(ModifyPayPassword_Activity.class, new Intent());
		App.serverDown();
		fails(edit, "tv_save", "网络连接失败");
		fails(modify, "btn_confrimmodify", "网络连接失败");
		fails(pay, "btn_confrimmodify", "网络连接失败");
		// This screen is opened after the server is down, so its captcha fetch fails as it opens.
		Activity phone = start(ReplacePhone_Activity.class, new Intent().putExtra("flag", "2"));
		assertFalse(App.loading());   // 图形验证码没取到
		assertEquals("网络连接失败", toast());
		type(phone, "et_newphone", "17712345678");
		fails(phone, "tv_getcode", "网络连接失败");
		fails(phone, "btn_replacephone", "网络连接失败");

		// With no network at all the message changes, and the same screens are tapped again.
		App.noNetwork();
		fails(edit, "tv_save", "当前无网络可使用，请连接网络");
		fails(modify, "btn_confrimmodify", "当前无网络可使用，请连接网络");
		fails(phone, "btn_replacephone", "当前无网络可使用，请连接网络");
	}
}
