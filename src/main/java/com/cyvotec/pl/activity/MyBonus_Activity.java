/*
 * Shows the member's bonus balance above a paged list of bonus exchange records that loads more
 * when pulled up. init wires the views and, if a network is available, shows a progress indicator
 * and starts two independent asynchronous GET requests. getBonus fills the two balance text views,
 * and getExchangeRecord parses one page of records and appends it to the shared list behind the
 * adapter. The page field chooses which page is requested: each pull-up advances it, and onRestart
 * clears the list and sets it back to 1. Both requests set up a PersistentCookieStore built on
 * this activity.
 */
package com.cyvotec.pl.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.adapter.BonusExchangeAdapter;
import com.cyvotec.pl.bean.BonusExchangeList_Bean;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: MyBonus_Activity
 * @Description: 我的红利页面
 * 
 */
public class MyBonus_Activity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_bonusback, ll_bonusnote;
	private TextView tv_bonus, tv_getbonus;
	private Button btn_exchange;
	private PullToRefreshListView lv_exangerecord;
	private BonusExchangeAdapter adapter;
	/**
	 * The same list instance is handed to the adapter in init and is only changed in place (clear,
	 * addAll), never reassigned, so the adapter sees every change once notifyDataSetChanged runs.
	 */
	private List<BonusExchangeList_Bean> list;
	/**
	 * One-based page number sent as the "page" query parameter.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybonus);
		init();

	}

	/**
	 * Runs when the activity comes back after being stopped, for example after returning from the
	 * exchange screen opened in onClick, so both the balance and the records are reloaded.
	 */
	protected void onRestart() {
		super.onRestart();
		if (isNetworkAvailable(MyBonus_Activity.this)) {
			showProgress(MyBonus_Activity.this);
			// Clearing before going back to page 1 keeps the fresh first page from being appended
			// after the old entries, which would duplicate every record.
			list.clear();
			// 列表已清空，从第一页重新加载
			page = 1;
			getBonus();
			getExchangeRecord();
		} else {
			Toast.makeText(MyBonus_Activity.this, "当前无网络可使用，请连接网络",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 
	 * @Title: init
	 * @Description: 实例化控件
	 * @return void 返回类型
	 */
	public void init() {
		ll_bonusback = (LinearLayout) findViewById(R.id.ll_bonusback);
		tv_bonus = (TextView) findViewById(R.id.tv_bonus);
		tv_getbonus = (TextView) findViewById(R.id.tv_getbonus);
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
		ll_bonusnote = (LinearLayout) findViewById(R.id.ll_bonusnote);
		lv_exangerecord = (PullToRefreshListView) findViewById(R.id.lv_exangerecord);
		list = new ArrayList<BonusExchangeList_Bean>();
		adapter = new BonusExchangeAdapter(list, MyBonus_Activity.this);
		lv_exangerecord.setAdapter(adapter);
		ll_bonusback.setOnClickListener(this);
		btn_exchange.setOnClickListener(this);
		ll_bonusnote.setOnClickListener(this);
		// One progress display covers both requests, and each request's callbacks call
		// dissmissProgress.
		if (isNetworkAvailable(MyBonus_Activity.this)) {
			showProgress(MyBonus_Activity.this);
			getExchangeRecord();
			getBonus();
		} else {
			Toast.makeText(MyBonus_Activity.this, "当前无网络可使用，请连接网络",
					Toast.LENGTH_LONG).show();
		}
		// Only pulling from the end of the list is enabled, so the pull-down labels and
		// onPullDownToRefresh below are set up but this mode does not trigger them.
		lv_exangerecord.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// (true, false) selects the start loading layout; the later (false, true) calls select the
		// end layout.
		lv_exangerecord.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");
		lv_exangerecord.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新...");
		lv_exangerecord.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"释放立即刷新");
		// 设置上拉加载更多
		lv_exangerecord.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		lv_exangerecord.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		lv_exangerecord.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"释放立即加载");

		// 设置刷新事件
		lv_exangerecord
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down reloads nothing; it only ends the refresh animation after
						// the delay.
						new FinishRefresh().execute();

					}

					// 上拉加载更多
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page advances before the network check, so a pull made without a
						// network still moves it forward.
						page++;
						if (isNetworkAvailable(MyBonus_Activity.this)) {
							getExchangeRecord();
						} else {
							Toast.makeText(MyBonus_Activity.this,
									"当前无网络可使用，请连接网络", Toast.LENGTH_LONG)
									.show();
						}

						// The loading indicator closes after a fixed 2 seconds, whether or not the
						// request has finished.
						new FinishRefresh().execute();

					}
				});

	}

	/**
	 * 
	 * @Title: getExchangeRecord
	 * @Description: 获得兑换记录
	 * @return void 返回类型
	 */
	public void getExchangeRecord() {
		String url = "https://203.0.113.10/api.php?a=bonus_log";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", "" + page);
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				MyBonus_Activity.this);
		http.configCookieStore(myCookieStore);
		// An identical GET repeated within 500 milliseconds may be answered from the xUtils HTTP
		// cache.
		http.configCurrentHttpCacheExpiry(500);
		http.send(HttpRequest.HttpMethod.GET, url, params,

				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The progress indicator is dismissed before parsing, so it goes away even
						// if the JSON is malformed.
						dissmissProgress();
						String result = responseInfo.result;
						Log.e("tag", result);
						// 解析JSON对象
						try {
							// Rows are built in a local list and added in one step, so a parse
							// error part way through leaves the shared list untouched.
							List<BonusExchangeList_Bean> datalist = new ArrayList<BonusExchangeList_Bean>();
							JSONObject jsonObject = new JSONObject(result);
							// data
							JSONObject dataobj = jsonObject
									.getJSONObject("data");
							// logs
							JSONArray logsarr = dataobj.getJSONArray("logs");
							// gifts
							JSONObject giftsobj = dataobj
									.getJSONObject("gifts");
							for (int i = 0; i < logsarr.length(); i++) {
								// 创建Bean对象
								BonusExchangeList_Bean bonusexbean = new BonusExchangeList_Bean();
								// logs array
								JSONObject logsobj = logsarr.getJSONObject(i);
								String gift_id = logsobj.getString("gift_id");
								// isNull is true when gift_id has no entry in gifts or maps to
								// JSON null, and such logs are skipped. Example: logs with gift_id
								// "3" and "7" and a gifts object holding only "3" add one row.
								boolean is_key = giftsobj.isNull(gift_id);
								if (!is_key) {
									JSONObject gift_idobj = giftsobj
											.getJSONObject(gift_id);
									String title = gift_idobj
											.getString("gift_name");
									String cover_img = gift_idobj
											.getString("cover_img");
									String bonus = gift_idobj
											.getString("bonus");
									String exchange_time = logsobj
											.getString("create_time");
									bonusexbean.setTitle(title);
									bonusexbean.setCover_img(cover_img);
									// The gift's bonus value gets a suffix for display, so "50"
									// becomes "50红利".
									bonusexbean.setBonus(bonus + "红利");
									bonusexbean.setExchange_time(exchange_time);
									datalist.add(bonusexbean);

								}
							}
							// Appending means each pull-up page lands after the earlier ones; only
							// onRestart starts the list over.
							list.addAll(datalist);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the list and page stay unchanged; only a toast is shown.
						dissmissProgress();
						Toast.makeText(MyBonus_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * 
	 * @Title: getBonus
	 * @Description: 获得红利数
	 * @return void 返回类型
	 */
	public void getBonus() {
		String url = "https://203.0.113.10/api.php?a=member_info";
		HttpUtils http = new HttpUtils();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(
				MyBonus_Activity.this);
		http.configCookieStore(myCookieStore);
		http.configCurrentHttpCacheExpiry(500);
		http.send(HttpRequest.HttpMethod.GET, url,

		new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				String result = responseInfo.result;
				Log.e("tag", result);
				// 解析JSON对象
				try {
					JSONObject jsonObject = new JSONObject(result);
					// data
					JSONObject dataobj = jsonObject.getJSONObject("data");
					String bonus_available = dataobj
							.getString("bonus_available");
					String bonus = dataobj.getString("bonus");
					// The raw string gets ".00" appended, so "120" is shown as "120.00".
					tv_bonus.setText(bonus_available + ".00");
					// tv_bonus shows bonus_available, while this line shows the accumulated total
					// taken from "bonus".
					tv_getbonus.setText("您已累计获得红利" + bonus + ".00元");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(MyBonus_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 上拉、下拉刷新使用
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		/**
		 * Sleeps 2000 ms off the UI thread; if interrupted it simply ends early.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, where it is allowed to close the list's loading
			// indicator.
			lv_exangerecord.onRefreshComplete();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ll_bonusback:
			finish();
			break;
		// 兑换
		case R.id.btn_exchange:
			// When the user comes back from this screen, onRestart reloads the balance and
			// records.
			Intent intent = new Intent(MyBonus_Activity.this,
					BonusExchange_Activity.class);
			startActivity(intent);
			break;
		// 说明
		case R.id.ll_bonusnote:
			Intent notes = new Intent(MyBonus_Activity.this,
					UserHelp_Activity.class);
			notes.putExtra("flag", "b");
			startActivity(notes);
			break;
		default:
			break;
		}

	}

}
