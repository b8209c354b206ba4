/*
 * Drives the feedback, cooperation, about-us, help, web-detail and share screens against the test
 * server that App.startServer brings up, and checks two things for each: what the screen shows
 * (toasts, titles, WebView URLs) and what the server recorded (feedbacks, cooperations). URLs
 * handed to a WebView are fetched again over HTTP through html, which proves the server really
 * serves a page for them. Share buttons are verified through the lines they write under the
 * ShareAction log tag. Failure cases stop the server after a screen has opened and expect the
 * loading indicator to close and a failure toast to appear.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.login;
import static apphost.App.next;
import static apphost.App.server;
import static apphost.App.start;
import static apphost.App.toast;
import static apphost.App.type;
import static apphost.App.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import apphost.App;
import apphost.AppTestRunner;

/** Feedback, business cooperation, about us and help pages, item detail pages and sharing the app. */
@RunWith(AppTestRunner.class)
public class FeedbackHelpShareTest {
	/**
	 * The toast shown after a successful feedback; feedbackNeedsTextAndSession compares against it
	 * to prove that no success was reported.
	 */
	private static final String THANKS = "您的意见反馈已提交，感谢您的意见。";
	/**
	 * Alternating view id and value pairs for the cooperation form. cooperate walks them two at a
	 * time, so the array length must stay even and every id must sit at an even index.
	 */
	private static final String[] COOPERATE = {"et_store_name", "小馆", "et_store_address", "人民路1号",
			"et_store_area", "120", "et_registered_capital", "50", "et_store_contact", "王先生",
			"et_store_contactphone", "13700000000", "et_cooperation_industry", "餐饮", "et_business_profile", "家常菜"};

	/**
	 * Runs before every test. Assertions below such as get(0) and isEmpty assume the server's
	 * lists hold only the current test's records.
	 */
	@Before
	public void setUp() {
		App.startServer();
	}

	/** The page a browser gets for this URL (through the proxy setting, like the app): must be HTML. */
	private static String html(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		// getContentType can carry a charset suffix after the media type, hence startsWith rather
		// than equals.
		assertTrue(c.getContentType().startsWith("text/html"));
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one token; an empty body would make next() throw NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}

	private static String loaded(Activity a, String webViewId) {
		// Robolectric renders nothing, so this only reads the last URL given to the WebView from
		// its shadow; html() is what checks the content behind it.
		return shadowOf((WebView) view(a, webViewId)).getLastLoadedUrl();
	}

	@Test
	public void feedbackIsSent() {
		login("13800000000", "123456");
		Activity a = start(FeedBack_Activity.class, new Intent());
		type(a, "et_problemdescription", "搜索结果不准");
		type(a, "et_contactinformation", "a@b.example");
		click(a, "btn_feedback");
		assertEquals(THANKS, toast());
		JSONObject f = server.feedbacks().get(0);
		// The form ids differ from the server's field names: the description arrives as message
		// and the contact field as contact.
		assertEquals("1", f.optString("userid"));
		assertEquals("搜索结果不准", f.optString("message"));
		assertEquals("a@b.example", f.optString("contact"));
	}

	@Test
	public void feedbackNeedsTextAndSession() {
		Activity a = start(FeedBack_Activity.class, new Intent());
		type(a, "et_problemdescription", "没登录");
		// First attempt has text but no session.
		click(a, "btn_feedback");
		login("13800000000", "123456");
		a = start(FeedBack_Activity.class, new Intent());
		// Second attempt has a session but a fresh screen with an empty description.
		click(a, "btn_feedback");
		// Neither attempt may show the thanks toast or leave a record on the server.
		assertFalse(THANKS.equals(toast()));
		assertTrue(server.feedbacks().isEmpty());
	}

	private static Activity cooperate(String skip) {
		Activity a = start(Cooperate_Activity.class, new Intent());
		// Steps by two through the id/value pairs; skip names one field to leave blank, and null
		// fills every field.
		for (int i = 0; i < COOPERATE.length; i += 2) {
			if (!COOPERATE[i].equals(skip)) {
				type(a, COOPERATE[i], COOPERATE[i + 1]);
			}
		}
		// Submits whether or not a field was skipped, so the caller can inspect how the returned
		// form reacted.
		click(a, "btn_confirm_submission");
		return a;
	}

	@Test
	public void cooperationIsApplied() {
		login("13800000000", "123456");
		Activity a = cooperate(null);
		assertEquals("提交成功,请等待通知哦~", toast());
		// A successful application closes the form.
		assertTrue(a.isFinishing());
		JSONObject c = server.cooperations().get(0);
		assertEquals("1", c.optString("userid"));
		assertEquals("小馆", c.optString("name"));
		assertEquals("13700000000", c.optString("tel"));
		assertEquals("家常菜", c.optString("intro"));
	}

	@Test
	public void cooperationNeedsEveryField() {
		login("13800000000", "123456");
		// Each call opens a new form with a different field blank, and the toast names the missing
		// field. a is the first form, which must still be open afterwards.
		Activity a = cooperate("et_store_contactphone");
		assertEquals("请输入联系电话", toast());
		cooperate("et_business_profile");
		assertEquals("请输入商家简介", toast());
		assertFalse(a.isFinishing());
		assertTrue(server.cooperations().isEmpty());
	}

	@Test
	public void feedbackAndCooperationReportAFailedNetwork() {
		login("13800000000", "123456");
		Activity a = start(FeedBack_Activity.class, new Intent());
		type(a, "et_problemdescription", "搜索结果不准");
		// The server goes down after the screen has opened, so only the submit request fails.
		App.serverDown();
		click(a, "btn_feedback");
		// On failure the loading indicator must be dismissed rather than left showing.
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
		a = cooperate(null);
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void aboutUsAndHelpShowTheServersPages() throws IOException {
		Activity about = start(AboutUs_Activity.class, new Intent());
		click(about, "rl_useragreement");
		// next returns the activity that the row click started.
		Activity page = next(about);
		assertEquals("用户协议", ((TextView) view(page, "tv_title")).getText().toString());
		// The agreement page is chosen by the key query parameter of the help endpoint.
		assertTrue(loaded(page, "wv_userhelp").endsWith("a=help&key=agreement"));
		assertTrue(html(loaded(page, "wv_userhelp")).contains("使用本应用即表示您同意遵守本协议"));

		click(about, "rl_legal");
		page = next(about);
		assertEquals("法律声明", ((TextView) view(page, "tv_title")).getText().toString());
		assertTrue(html(loaded(page, "wv_userhelp")).contains("<h3>法律声明</h3>"));

		// 我的 -> 使用帮助 ("h"), 我的红利 -> 说明 ("b")
		page = start(UserHelp_Activity.class, new Intent().putExtra("flag", "h"));
		assertEquals("使用帮助", ((TextView) view(page, "tv_title")).getText().toString());
		assertTrue(html(loaded(page, "wv_userhelp")).contains("<h3>使用帮助</h3>"));
		page = start(UserHelp_Activity.class, new Intent().putExtra("flag", "b"));
		assertEquals("红利说明", ((TextView) view(page, "tv_title")).getText().toString());
		assertTrue(html(loaded(page, "wv_userhelp")).contains("<h3>红利说明</h3>"));
	}

	@Test
	public void detailPagesComeFromTheServer() throws IOException {
		// 竞购详情 (no flag), 拼购详情 ("2"), 免费店详情 ("3")
		String[][] cases = {{null, "a=bid_detail&id=1", "竞购商品图文介绍"},
				{"2", "a=ping_detail&id=1", "拼购商品图文介绍"}, {"3", "a=free_detail&id=1", "免费店商品图文介绍"}};
		for (String[] c : cases) {
			// For the bid case c[0] is null, so the flag extra is present but null and the screen
			// takes its no-flag path.
			Activity a = start(WebView_Activity.class, new Intent().putExtra("id", "1").putExtra("flag", c[0]));
			String url = loaded(a, "wv");
			assertTrue(url, url.endsWith(c[1]));
			assertTrue(html(url).contains(c[2]));
		}
		// 列表里的每件竞购 (1-6)、拼购 (1-5) 都有图文详情
		for (int id = 1; id <= 6; id++) {
			// Bids run from 1 to 6 and group buys from 1 to 5. Every detail page must contain an
			// h3 heading, which shows the server has a page for each listed id.
			assertTrue(html(loaded(start(WebView_Activity.class, new Intent().putExtra("id", "" + id)), "wv")).contains("<h3>"));
			if (id <= 5) {
				assertTrue(html(loaded(start(WebView_Activity.class, new Intent().putExtra("id", "" + id).putExtra("flag", "2")), "wv")).contains("<h3>"));
			}
		}
	}

	@Test
	public void everyShareButtonHandsOverTheAppsLink() throws IOException {
		Activity a = start(SharingLife_Activity.class, new Intent());
		String[][] buttons = {{"ll_wechatshare", "WEIXIN"}, {"ll_friendshare", "WEIXIN_CIRCLE"},
				{"ll_qqshare", "QQ"}, {"ll_qqzoneshare", "QZONE"}};
		for (String[] b : buttons) {
			click(a, b[0]);
		}
		// Each share button logs one line under ShareAction. Entries appear in click order, so
		// index i matches buttons[i].
		List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("ShareAction");
		assertEquals(buttons.length, shares.size());
		String url = "http://www.app.example/api.php?a=app_share";
		for (int i = 0; i < buttons.length; i++) {
			String msg = shares.get(i).msg;
			assertTrue(msg, msg.startsWith("share " + buttons[i][1] + " "));
			assertTrue(msg, msg.contains("text=扫描二维码下载拍浪生活 url=" + url + " "));
			// Nothing handles the share in the test runtime, so every share ends cancelled.
			assertTrue(msg, msg.endsWith(": cancelled"));
		}
		// Only the second button, the circle share, carries its own title.
		assertTrue(shares.get(1).msg.contains("title=微信朋友圈分享"));
		// The shared link must itself serve a page carrying the same download text.
		assertTrue(html(url).contains("扫描二维码下载拍浪生活"));
	}
}
