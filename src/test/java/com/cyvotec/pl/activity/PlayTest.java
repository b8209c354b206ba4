/*
 * Covers the play-together screens against the test server. It tests the nearby list and an
 * activity's detail with its joiners and comments. It also tests publishing with a date, a time
 * and a recommended shop, joining, the publisher agreeing to or refusing a joiner and ending the
 * activity, and the My plays lists. Tests switch users with Member.login and App.login to see the
 * same activity as publisher and as joiner. The popup and picker helpers act on whatever dialog or
 * popup is latest, so each must run right after the tap that opened it.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.popup;
import static apphost.App.list;
import static apphost.App.next;
import static apphost.App.row;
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
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cyvotec.pl.bean.PerSon_Bean;
import com.cyvotec.pl.xutil.BaseActivity;
import com.dratador.pailangshenghuo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.App;
import apphost.AppTestRunner;

/** Play together (约玩): the activity list, an activity's detail, publishing, joining, choosing joiners, stopping. */
@RunWith(AppTestRunner.class)
public class PlayTest {

	@Before
	public void setUp() {
		App.startServer();
	}

	static Activity detail(String id) {
		Intent intent = new Intent();
		intent.putExtra("id", id);
		return start(PlayDetail_Activity.class, intent);
	}

	/** the joiner's state in the detail's grid: 0 waiting, 1 agreed, 2 refused */
	static String joinFlag(Activity a, int i) {
		// Reads the bean from the adapter rather than from a view, so the flag can be checked even
		// for rows that are not laid out.
		return ((PerSon_Bean) list(a, "gv_numberinvited").getAdapter().getItem(i)).getFlag();
	}

	static void popupClick(String id) {
		View pop = popup();
		// The id name is looked up at run time in the app's package, so callers pass names such as
		// "tv_agree".
		pop.findViewById(pop.getResources().getIdentifier(id, "id", "com.dratador.pailangshenghuo")).performClick();
		App.settle();
	}

	static String popupText(String id) {
		View pop = popup();
		return ((TextView) pop.findViewById(pop.getResources().getIdentifier(id, "id", "com.dratador.pailangshenghuo"))).getText().toString();
	}

	/** takes the time the date and time pickers offer */
	static void pickTime() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
	}

	@Test
	public void nearbyActivitiesAndADetail() {
		BaseActivity.lat = 39.99;   // 定位在第一条活动的地点
		BaseActivity.lng = 116.19;
		Activity a = start(SMYueWan_Activity.class, new Intent());
		AbsListView lv = list(a, "lv_zxyy");
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("测试用户", text(lv, 0, "tv_yyname"));
		assertEquals("周末一起去爬山", text(lv, 0, "tv_yycontent"));
		// The location equals the first activity's place, so its distance rounds to 0.0km.
		assertEquals("0.0km", text(lv, 0, "tv_yyjl"));
		assertEquals("小林", text(lv, 1, "tv_yyname"));
		assertEquals("百望山", text(lv, 1, "tv_yyaddress"));

		// 已结束的活动不在列表里, 从我的玩购打开
		Activity d = detail("2");
		assertEquals("周五晚上打羽毛球", text(d, "tv_playcontent"));
		assertEquals("测试用户", text(d, "tv_name"));
		assertEquals("朝阳体育馆", text(d, "tv_playaddress"));
		assertEquals("我请客", text(d, "tv_payway"));
		assertEquals("男女不限", text(d, "tv_sex"));
		assertEquals("3", text(d, "tv_number"));
		// The expected day is formatted from the same epoch milliseconds in the default time zone,
		// so the check does not depend on where the test runs.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1700215200000L)), text(d, "tv_playtime"));
		// While logged out, the button shows the join label even on an ended activity.
		assertEquals("应邀", text(d, "btn_invited"));   // 未登录
		AbsListView joiners = list(d, "gv_numberinvited");
		assertEquals(2, joiners.getAdapter().getCount());
		assertEquals("小林", text(joiners, 0, "tv_playername"));
		assertEquals("老周", text(joiners, 1, "tv_playername"));
		// The comments panel shows because activity 2 has one comment; activity 1 has none and
		// hides the panel, as checked below.
		assertEquals(View.VISIBLE, view(d, "ll_playevaluate").getVisibility());
		AbsListView comments = list(d, "lv_playevaluate");
		assertEquals(1, comments.getAdapter().getCount());
		assertEquals("小林对测试用户的评价:", text(comments, 0, "tv_source_evaluate"));
		assertEquals("4.5", text(comments, 0, "tv_evalutestar"));
		assertEquals("组织得很好，下次还来", text(comments, 0, "tv_evaluatecontent"));

		// 没有评价的活动不显示评价栏
		assertEquals(View.GONE, view(detail("1"), "ll_playevaluate").getVisibility());
	}

	@Test
	public void publishAnActivityAtARecommendedShop() {
		BaseActivity.lat = 39.8990;   // 定位在老北京烤鸭店
		BaseActivity.lng = 116.3980;
		Member.login();
		Activity a = start(SMYueWan_Activity.class, new Intent());
		click(a, "tv_mypublish");
		Activity form = next(a);
		type(form, "et_playcontent", "周六一起吃烤鸭");
		type(form, "et_playaddress", "前门");
		type(form, "et_num", "3");
		click(form, "rb_playwoman");
		click(form, "rb_treat");
		type(form, "et_weixin", "pl_sunset");
		click(form, "tv_begintime");
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 0 is January for DatePicker. Together with the 18:30 time below, it produces the
		// begin-time text that is checked.
		date.updateDate(2030, 0, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(18, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		assertEquals("2030-01-05 18:30", text(form, "tv_begintime"));

		// 推荐商家: 热门的在前, 选一家带回发布页
		click(form, "tv_chooseshop");
		Activity shops = next(form);
		AbsListView lv = list(shops, "lv_rbusiness");
		// Six shops are listed, with the one at the current location first.
		assertEquals(6, lv.getAdapter().getCount());
		assertEquals("老北京烤鸭店", text(lv, 0, "tv_sjname"));
		assertEquals("东城区前门大街12号", text(lv, 0, "tv_sjaddress"));
		assertEquals("星光影城", text(lv, 3, "tv_sjname"));
		lv.performItemClick(null, 0, 0);
		assertTrue(shops.isFinishing());
		// Robolectric does not pass results between activities by itself, so this hands the shop
		// screen's result to the form's onActivityResult.
		shadowOf(form).receiveResult(shops.getIntent(), shadowOf(shops).getResultCode(), shadowOf(shops).getResultIntent());
		assertEquals("老北京烤鸭店", text(form, "tv_chooseshop"));

		click(form, "btn_publish");
		assertEquals("发布成功", toast());
		assertTrue(form.isFinishing());

		a = start(SMYueWan_Activity.class, new Intent());
		lv = list(a, "lv_zxyy");
		// The new activity is the fourth row and, because it was published at the shop's place, is
		// 0.0km away.
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("周六一起吃烤鸭", text(lv, 3, "tv_yycontent"));
		assertEquals("测试用户", text(lv, 3, "tv_yyname"));
		assertEquals("0.0km", text(lv, 3, "tv_yyjl"));   // 在商家处
		lv.performItemClick(null, 3, 3);
		Activity d = next(a);
		assertEquals("老北京烤鸭店", text(d, "tv_tjsj"));
		assertEquals("女", text(d, "tv_sex"));
		assertEquals("我请客", text(d, "tv_payway"));
		assertEquals("2030-01-05", text(d, "tv_playtime"));
		assertEquals("结束", text(d, "btn_invited"));   // 自己发布的
		// The publisher's own detail hides the WeChat row.
		assertEquals(View.GONE, view(d, "ll_wechatnum").getVisibility());
	}

	@Test
	public void joinAnActivity() {
		Member.login();
		Activity d = detail("3");   // 小林发布的
		assertEquals("应邀", text(d, "btn_invited"));
		assertEquals("约玩成功之后可见", text(d, "tv_wechatnum"));
		assertEquals(0, list(d, "gv_numberinvited").getAdapter().getCount());
		click(d, "btn_invited");
		assertEquals("应邀成功", toast());
		// The button label changes at once, and reopening the detail shows the member waiting with
		// flag 0.
		assertEquals("已应邀", text(d, "btn_invited"));

		d = detail("3");
		assertEquals("已应邀", text(d, "btn_invited"));
		assertEquals("测试用户", text(list(d, "gv_numberinvited"), 0, "tv_playername"));
		assertEquals("0", joinFlag(d, 0));
		// A joiner who is still waiting cannot see the publisher's WeChat id.
		assertEquals("约玩成功之后可见", text(d, "tv_wechatnum"));
	}

	@Test
	public void publisherAgreesToAJoinerAndStops() {
		Member.login();
		Activity d = detail("1");   // 自己发布的, 小林在等待
		assertEquals("结束", text(d, "btn_invited"));
		assertEquals("0", joinFlag(d, 0));
		list(d, "gv_numberinvited").performItemClick(null, 0, 0);
		App.settle();
		assertEquals("小林", popupText("tv_joinername"));
		assertEquals("周末喜欢户外", popupText("tv_joinerintro"));
		assertEquals("北京市北京市海淀区", popupText("tv_joineraddress"));
		assertEquals("95", popupText("tv_joiner_integrityvalue"));
		popupClick("tv_agree");
		// Agreeing sets the joiner's flag to 1 in the grid without reopening the detail.
		assertEquals("1", joinFlag(d, 0));

		click(d, "btn_invited");
		// Tapping the publisher's button ends the activity.
		assertEquals("已结束", text(d, "btn_invited"));

		// 被同意的人看得到微信号, 活动结束后可以评价发布人
		App.login("13900000041", "123456");
		d = detail("1");
		// Logged in as the joiner who was agreed to, the WeChat id is visible and the button
		// offers a review.
		assertEquals("pl_xiangshan", text(d, "tv_wechatnum"));
		assertEquals("评价", text(d, "btn_invited"));
		click(d, "btn_invited");
		Activity assess = next(d);
		assertTrue(assess instanceof Assess_Activity);
		assertEquals("测试用户", text(assess, "tv_commodityassess"));
		// The assess screen targets the publisher, user id 1.
		assertEquals("1", assess.getIntent().getStringExtra("to_uid"));
	}

	/** the main screen on its My tab, which keeps the member's id, name and avatar as it shows them */
	/** the state badge in row i of one of my plays' lists */
	static int badge(AbsListView lv, int i) {
		// The resource id the background drawable was created from tells which state badge the row
		// shows.
		return shadowOf(row(lv, i).findViewById(R.id.iv_state).getBackground()).getCreatedFromResId();
	}

	@Test
	public void myPlaysShowWhatIJoinedAndPublished() {
		Member.login();
		// Joining activity 3 here makes it appear later in the joined list.
		click(detail("3"), "btn_invited");   // 应邀小林的活动
		Activity form = start(PlayPublish_Activity.class, new Intent());
		type(form, "et_playcontent", "周三晚上打乒乓球");
		type(form, "et_playaddress", "体育馆");
		type(form, "et_num", "2");
		type(form, "et_weixin", "pl_pingpong");
		click(form, "tv_begintime");
		pickTime();
		click(form, "btn_publish");
		assertEquals("发布成功", toast());

		// 小林同意了
		App.login("13900000041", "123456");
		list(detail("3"), "gv_numberinvited").performItemClick(null, 0, 0);
		App.settle();
		popupClick("tv_agree");

		// 我的 - 我的记录 - 我的玩购
		Member.login();
		Activity main = Member.myTab();
		click(main, "my_record");
		Activity records = next(main);
		click(records, "rl_myplay");
		Activity mine = next(records);
		AbsListView published = list(mine, "lv_playpublish");
		// Three published activities, with the new one first and the ended activity 2 next.
		assertEquals(3, published.getAdapter().getCount());
		assertEquals("周三晚上打乒乓球", text(published, 0, "tv_playcontent"));
		assertEquals("测试用户", text(published, 0, "tv_playusername"));
		assertEquals(R.drawable.myplaying, badge(published, 0));
		assertEquals("周五晚上打羽毛球", text(published, 1, "tv_playcontent"));
		// Ended activities get the ended badge and running ones get the playing badge.
		assertEquals(R.drawable.myplayend, badge(published, 1));
		AbsListView invited = list(mine, "lv_playinvited");
		assertEquals(1, invited.getAdapter().getCount());
		assertEquals("小林", text(invited, 0, "tv_playusername"));
		assertEquals("周日爬山看日出", text(invited, 0, "tv_playcontent"));
		assertEquals(R.drawable.myplayinvited, badge(invited, 0));
		invited.performItemClick(null, 0, 0);
		assertEquals("xiaolin_96", text(next(mine), "tv_wechatnum"));   // 同意后看得到微信号
	}

	@Test
	public void publisherRefusesAJoiner() {
		Member.login();
		Activity d = detail("1");
		list(d, "gv_numberinvited").performItemClick(null, 0, 0);
		App.settle();
		popupClick("tv_refuse");
		// Refusing sets the joiner's flag to 2.
		assertEquals("2", joinFlag(d, 0));
		click(d, "btn_invited");

		App.login("13900000041", "123456");
		d = detail("1");
		// The refused joiner sees the refused label and no WeChat id.
		assertEquals("被拒绝", text(d, "btn_invited"));
		assertEquals("约玩成功之后可见", text(d, "tv_wechatnum"));
	}

	@Test
	public void joiningAndPublishingRefusals() {
		Activity d = detail("3");
		click(d, "btn_invited");
		// While logged out, joining shows the login prompt instead of sending a request.
		assertEquals("您还未登录，请登录后查看个人信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		assertTrue(next(d) instanceof Login_Activity);

		Activity form = start(PlayPublish_Activity.class, new Intent());
		click(form, "btn_publish");
		// Publish checks run in order: content, time, login, place, then WeChat id. Each refusal
		// stops the publish.
		assertEquals("请填写活动内容", toast());
		type(form, "et_playcontent", "打乒乓球");
		click(form, "btn_publish");
		assertEquals("请选择活动时间", toast());
		click(form, "tv_begintime");
		pickTime();
		click(form, "btn_publish");
		assertEquals("请先登录", toast());
		// The login check comes after content and time, and it opens the login screen.
		assertTrue(next(form) instanceof Login_Activity);

		Member.login();
		click(form, "btn_publish");
		assertEquals("请填写活动地点", toast());
		type(form, "et_playaddress", "体育馆");
		type(form, "et_num", "2");
		click(form, "btn_publish");
		assertEquals("请填写微信号", toast());
		assertTrue(!form.isFinishing());
		// None of the refused publishes added a row to the list.
		assertEquals(3, list(start(SMYueWan_Activity.class, new Intent()), "lv_zxyy").getAdapter().getCount());

		d = detail("3");
		click(d, "btn_invited");
		click(d, "btn_invited");
		// The first tap joins; the second tap on the joined activity is refused.
		assertEquals("您已应邀", toast());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void detailButtonsAndJoinersWhenRequestsFail() throws Exception {
		Activity d = detail("2");   // 已结束, 未登录: 点按钮不发请求
		click(d, "btn_invited");
		// For an ended activity with no member logged in, the tap sends nothing, so no loading
		// shows.
		assertFalse(App.loading());
		// The stored act list is the server's live data, so removing userid from activity 1
		// changes the server's next response.
		JSONObject act = ((Map<String, List<JSONObject>>) ListFiltersTest.stored("items")).get("act").get(0);
		act.remove("userid");   // 活动 1 的详情请求失败, 参与名单照常
		d = detail("1");
		list(d, "gv_numberinvited").performItemClick(null, 0, 0);
		App.settle();
		// Even with the detail request failing, the joiner popup still opens and offers agree.
		assertEquals("同意", popupText("tv_agree"));   // 进行中的活动
		// Putting userid back makes the rest of the test see activity 1 as before.
		act.put("userid", "1");

		Member.login();
		Activity join = detail("3"), stop = detail("1");
		App.serverDown();
		click(join, "btn_invited");
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
		ShadowToast.reset();
		click(stop, "btn_invited");
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
		// Opening My plays with the server down must also clear the loading indicator.
		start(MyPlay_Activity.class, new Intent());
		assertFalse(App.loading());
		// The same join tap after App.noNetwork must also leave no loading shown.
		App.noNetwork();
		click(join, "btn_invited");
		assertFalse(App.loading());
	}

	@Test
	public void comingBackToAPlayReloadsItsComments() {
		Activity a = PartyTest.comeBackAndLayOut(Robolectric.buildActivity(PlayDetail_Activity.class, new Intent().putExtra("id", "2")).setup(), "lv_playevaluate");
		// After the reload and the late layout, the comments list still holds its one comment.
		assertEquals(1, App.rows(a, "lv_playevaluate"));
	}
}
