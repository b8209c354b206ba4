/*
 * Drives the search screen against the app host's test server, which App.startServer starts before
 * each test. Three helpers do the work: one opens the screen the way the app does, one types a
 * keyword and presses search, and one picks a type from the popup. After each search the test
 * follows the activity the app started next and reads its result list row by row. The tests cover
 * server matches for the three types, a history that survives reopening and does not repeat a
 * keyword, hot words tied to the type of the request that fetched them, a malformed row, a server
 * outage, and blank or unmatched keywords.
 */
package com.cyvotec.pl.activity;

import static apphost.App.click;
import static apphost.App.list;
import static apphost.App.next;
import static apphost.App.rows;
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
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvotec.pl.db.HistorySearchService;
import com.cyvotec.pl.xutil.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apphost.App;
import apphost.AppTestRunner;

/** Searching by keyword and type, the search history and the hot searches. */
@RunWith(AppTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() {
		App.startServer();
	}

	/** the search screen as its callers open it: flag "1" from the home page, else "2" with the type */
	private Activity open(String type) {
		// A null type means the entry from the home page, which shows the type picker. Passing any
		// type hides the picker, as the first test checks. The type extra is put even when it is
		// null.
		Intent intent = new Intent();
		intent.putExtra("flag", type == null ? "1" : "2");
		intent.putExtra("type", type);
		return start(Search_Activity.class, intent);
	}

	/**
	 * Returns whatever activity the click started. A blank keyword starts nothing, so this gives
	 * null, which emptyKeywordSearchesNothing relies on.
	 */
	private Activity search(Activity a, String kw) {
		type(a, "et_search", kw);
		click(a, "tv_search");
		return next(a);
	}

	/** picks a type from the popup of tv_searchtype */
	private void chooseType(Activity a, String idName) {
		click(a, "tv_searchtype");
		// The type options live in a PopupWindow rather than in the activity's layout, so the
		// option is looked up by its resource name inside the content view of the latest popup.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName())).performClick();
	}

	@Test
	public void searchListsTheServersMatchesOfTheType() {
		// 竞购页传来的类型: 选择器隐藏
		Activity a = open("bid");
		assertEquals(View.GONE, view(a, "tv_searchtype").getVisibility());
		Activity r = search(a, "手机");
		assertTrue(r instanceof SearchResult_Activity);
		AbsListView lv = list(r, "lv_searchresult");
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("新款智能手机 64G", text(lv, 0, "tv_likejname"));
		assertEquals("老人手机 大字大声", text(lv, 1, "tv_likejname"));
		// The three columns agree: out of 100, 63 remain, and (100 − 63) / 100 is shown as 37%.
		assertEquals("总人数:100", text(lv, 0, "tv_liketotal"));
		assertEquals("余:63", text(lv, 0, "tv_likesy"));
		assertEquals("37%", text(lv, 0, "tv_likeprogress"));
		// The progress bar carries no text for the text() helper, so a row view is built directly
		// and its bar is read. Row 1 is expected at 90.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(90, ((ProgressBar) row.findViewById(com.dratador.pailangshenghuo.R.id.pb_like)).getProgress());

		// 首页进入: 用选择器换类型
		Activity home = open(null);
		chooseType(home, "tv_pg");
		assertEquals("拼购", ((TextView) view(home, "tv_searchtype")).getText().toString());
		// Each search from home opens a new result activity. The home screen itself stays, ready
		// for the next type change.
		lv = list(search(home, "烤鸭"), "lv_searchresult");
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("烤鸭双人套餐", text(lv, 0, "tv_likepname"));
		assertEquals("家常菜三人餐", text(lv, 1, "tv_likepname"));
		assertEquals("送烤鸭半只", text(lv, 1, "tv_likepcontent"));
		assertEquals("最低￥99", text(lv, 0, "tv_minprice"));
		assertEquals("单人团￥198", text(lv, 0, "tv_maxprice"));

		chooseType(home, "tv_play");
		// The distance column depends on these static fields, so they are set before the search
		// runs.
		BaseActivity.lat = 39.99;   // 定位在第一条活动的地点
		BaseActivity.lng = 116.19;
		lv = list(search(home, "爬山"), "lv_searchresult");
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("测试用户", text(lv, 0, "tv_yyname"));
		assertEquals("周末一起去爬山", text(lv, 0, "tv_yycontent"));
		assertEquals("香山公园", text(lv, 0, "tv_yyaddress"));
		assertEquals("0.0km", text(lv, 0, "tv_yyjl"));
		// The expected date is formatted by the same JVM from the same timestamp, so the check
		// holds in any time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1700000000000L)), text(lv, 0, "tv_yytime"));
		assertEquals("周日爬山看日出", text(lv, 1, "tv_yycontent"));
	}

	@Test
	public void historyKeepsEachSearchNewestFirst() {
		// Searching 火锅 a second time moves it to the top instead of adding a third row. The result
		// is two rows, newest first.
		Activity a = open("ping");
		search(a, "火锅");
		search(a, "电影");
		search(a, "火锅");
		AbsListView lv = list(a, "lv_history");
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("电影", text(lv, 0, "tv_historynote"));
		assertEquals("火锅", text(lv, 1, "tv_historynote"));

		// 重新打开搜索页: 记录还在, 点一条再搜一次
		Activity again = open(null);
		// A new screen instance still lists both keywords, so the history is read from the local
		// store and not kept in the activity.
		lv = list(again, "lv_history");
		assertEquals(2, lv.getAdapter().getCount());
		// 长按是删除: 它用掉这次按, 不再当作点击打开结果
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0));
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Activity r = next(again);
		// The tapped history keyword reaches the result screen as the "note" extra.
		assertEquals("火锅", r.getIntent().getStringExtra("note"));
		assertEquals("火锅四人餐", text(list(r, "lv_searchresult"), 0, "tv_likepname"));

		// Clearing goes through a confirmation dialog, and only its positive button is pressed
		// here. Afterwards the list, the clear button and the stored rows in HistorySearchService
		// must all be gone.
		click(again, "btn_clear");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
		assertEquals(0, rows(again, "lv_history"));
		assertEquals(View.GONE, view(again, "btn_clear").getVisibility());
		assertEquals(0, new HistorySearchService(again).selectAll().size());
	}

	@Test
	public void hotSearchesComeFromTheServerAndSearch() {
		Activity a = open(null);
		click(a, "ll_hotsearch");
		AbsListView gv = list(a, "gv_hotsearch");
		assertTrue(gv.getAdapter().getCount() > 0);
		// 热搜的类型是随机的: 按类型对照服务器的热词
		String word = text(gv, 0, "tv_hotword");
		// Each seeded word stands at the same index as its type in the list used below, so indexOf
		// finds the type the result screen must receive.
		List<String> seeded = Arrays.asList("手机", "烤鸭", "爬山");
		assertTrue(seeded.contains(word));

		gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
		Activity r = next(a);
		assertEquals(word, r.getIntent().getStringExtra("note"));
		assertEquals(Arrays.asList("bid", "ping", "act").get(seeded.indexOf(word)), r.getIntent().getStringExtra("type"));
		assertEquals(2, rows(r, "lv_searchresult"));
		// A search started from a hot word is saved to the history too, as the newest entry at
		// position 0.
		assertEquals(word, new HistorySearchService(a).selectAll().get(0).getNotes());
	}

	@Test
	public void hotWordsKeepTheTypeTheyCameWithAndAFailureLetsGo() {
		Activity a = open(null);
		click(a, "ll_hotsearch");
		// Each string holds the hot words of one type, at the same index as that type in the types
		// list.
		List<String> hot = Arrays.asList("手机 耳机 牙刷", "烤鸭 火锅 电影", "爬山 羽毛球");
		List<String> types = Arrays.asList("bid", "ping", "act");
		// 连点两次"换一批", 两次的回答都到了才看: 每个词仍是它那次请求的类型
		for (int n = 0; n < 5; n++) {
			view(a, "btn_change").performClick();
			view(a, "btn_change").performClick();
			// Five rounds of two overlapping requests give the answers chances to arrive out of
			// order. Every word shown must belong to the hot list of the type that its click
			// sends.
			App.settle();
			for (int i = 0; i < rows(a, "gv_hotsearch"); i++) {
				String word = text(a, "gv_hotsearch", i, "tv_hotword");
				App.pick(a, "gv_hotsearch", i);
				// App.pick starts the result screen. The type extra on that intent must name a
				// list that contains the word.
				String type = shadowOf(a).getNextStartedActivity().getStringExtra("type");
				assertTrue(word + " " + type, hot.get(types.indexOf(type)).contains(word));
			}
		}

		// With the server down, opening the hot searches must still clear the loading state and
		// show the network error toast.
		App.serverDown();
		a = open(null);
		click(a, "ll_hotsearch");
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aBadRowKeepsTheResultsBeforeItAndAFailureLetsGo() throws Exception {
		// 第二条爬山的活动没有位置: 解析停在它, 前一条照样显示
		((Map<String, List<JSONObject>>) ListFiltersTest.stored("items")).get("act").get(2).remove("lat");
		Activity home = open(null);
		chooseType(home, "tv_play");
		AbsListView lv = list(search(home, "爬山"), "lv_searchresult");
		// Only the row before the bad one is listed, so rows after it are dropped, not skipped
		// over.
		assertEquals(1, lv.getCount());
		assertEquals("周末一起去爬山", text(lv, 0, "tv_yycontent"));

		App.serverDown();
		// A failed keyword search must likewise end loading and show the network error.
		search(open("bid"), "手机");
		assertFalse(App.loading());
		assertEquals("网络连接失败", toast());
	}

	@Test
	public void emptyKeywordSearchesNothing() {
		Activity a = open("bid");
		// Two spaces count as empty: nothing starts, a toast asks for input, and no history row is
		// saved.
		assertNull(search(a, "  "));
		assertEquals("请输入搜索内容", toast());
		assertEquals(0, new HistorySearchService(a).selectAll().size());

		// 没有匹配的关键字: 结果为空
		assertEquals(0, rows(search(a, "冰箱"), "lv_searchresult"));
	}
}
