/*
 * Shows the bonus-gift catalogue in a paged grid alongside the user's available bonus, and sends
 * taps on to the gift detail and bonus-transfer screens. getBonusGift and getBonus each send a GET
 * request that carries cookies; their callbacks fill the shared list and the tv_bonus label, and
 * either callback closes the progress dialog that init or onRestart opened. The page field is a
 * shared cursor: onRestart and pull-down reset it to 1, and pull-up adds one. getBonusGift reads
 * it both to build the query and to decide whether to clear the list before appending. GetDataTask
 * only waits, then adjusts page and refetches on the UI thread.
 */
package com.cyvotec.pl.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.adapter.BonusCommodityListAdapter;
import com.cyvotec.pl.bean.BonusCommodityList_Bean;
import com.cyvotec.pl.view.MyGridView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红利兑换（Bonus exchange）
 */
public class BonusExchange_Activity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Backing list handed to the adapter in init; getBonusGift appends every page into this same
	 * instance, so grid positions index directly into it.
	 */
	private List<BonusCommodityList_Bean> list;
	private BonusCommodityListAdapter adapter;

	private LinearLayout ll_bonusexchangeback;
	private TextView tv_witchbalance;
	private TextView tv_bonus;
	private PullToRefreshScrollView prs_bonusexchange;
	/**
	 * Page number sent with the gift-list request; a value of 1 also tells the success callback to
	 * replace the items rather than append to them.
	 */
	private int page = 1;
	private MyGridView gv_product;// 商品布局

	/**
	 * Filled by getBonus; the transfer screen is given the text of tv_bonus, which is set from the
	 * same value.
	 */
	private String bonus_available;// 获取可用积分

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonusexchange);
		init();
	}

	@Override
	protected void onRestart() {
		// Runs when the user comes back from the detail or transfer screens, so the first page of
		// gifts and the balance are reloaded; page is reset before the request because
		// getBonusGift reads it again when the response arrives.
		super.onRestart();
		if (isNetworkAvailable(this)) {
			showProgress(this);
			page = 1;
			getBonusGift();
			getBonus();
		} else {
			Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 初始化
	 */
	public void init() {
		ll_bonusexchangeback = (LinearLayout) findViewById(R.id.ll_bonusexchangeback);
		tv_bonus = (TextView) findViewById(R.id.tv_bonus);
		tv_witchbalance = (TextView) findViewById(R.id.tv_witchbalance);
		prs_bonusexchange = (PullToRefreshScrollView) findViewById(R.id.prs_bonusexchange);
		gv_product = (MyGridView) findViewById(R.id.gv_product);

		list = new ArrayList<>();
		adapter = new BonusCommodityListAdapter(list, this);
		gv_product.setAdapter(adapter);
		gv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// The adapter's list is the same object as list, so position maps straight to the
				// bean that was tapped.
				String id = adapter.getList().get(position).getId();

				Intent intent = new Intent(BonusExchange_Activity.this,
						BonusProductdetails_Activity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});

		// Both requests start together under one progress dialog; whichever callback finishes
		// first dismisses it.
		if (isNetworkAvailable(this)) {
			showProgress(this);
			getBonusGift();// 获取数据
			getBonus();// 获取可用积分
		} else {
			Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}

		// The argument pair (true, false) selects the pull-down header and (false, true) the
		// pull-up footer, so each gets its own prompts.
		prs_bonusexchange.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");
		prs_bonusexchange.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新...");
		prs_bonusexchange.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"释放立即刷新");
		prs_bonusexchange.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		prs_bonusexchange.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		prs_bonusexchange.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"释放立即加载");
		prs_bonusexchange
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down reloads the first page and pull-up loads the next; see
						// GetDataTask.
						new GetDataTask(true).execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new GetDataTask(false).execute();
					}
				});

		ll_bonusexchangeback.setOnClickListener(this);
		tv_witchbalance.setOnClickListener(this);

	}

	/**
	 * 获取礼品列表
	 */

	public void getBonusGift() {
		String url = "https://203.0.113.1/api.php?a=bonus_gift_list";

		// A new client is built on every call, with the persisted cookie store attached so the
		// request carries the stored session cookies, and a short cache expiry for repeated
		// identical GETs.
		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", page + "");

		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		http.configCookieStore(myCookieStore);

		http.configCurrentHttpCacheExpiry(500);// 设置缓存时间

		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);

				try {
					// Parses into a separate list first, so a JSONException partway through leaves
					// the displayed items untouched.
					List<BonusCommodityList_Bean> list1 = new ArrayList<BonusCommodityList_Bean>();
					JSONObject object = new JSONObject(responseInfo.result);
					JSONArray jsonArray = object.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {

						BonusCommodityList_Bean bean = new BonusCommodityList_Bean();

						JSONObject jb = jsonArray.getJSONObject(i);
						String id = jb.getString("id");
						String gift_name = jb.getString("gift_name");
						String cover_img = jb.getString("cover_img");
						String bonus = jb.getString("bonus");
						String num_total = jb.getString("num_total");
						String num_use = jb.getString("num_use");

						bean.setId(id);
						bean.setTitle(gift_name);
						bean.setCover_img(cover_img);
						bean.setBonus(bonus);
						// Total is stored with its display prefix; surplus is num_total minus
						// num_use, e.g. total 50 and used 12 gives 余38.
						bean.setTotal("共" + num_total);
						bean.setSurplus("余" + (Integer.parseInt(num_total) - Integer
								.parseInt(num_use)));
						list1.add(bean);
					}
					// Page 1 replaces the current items and later pages append after them; an
					// empty data array on page 1 therefore leaves the grid empty.
					if (page == 1) {
						list.clear();
					}
					list.addAll(list1);
					// setList receives the same list instance, then notifyDataSetChanged redraws
					// the grid.
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failure also closes the dialog so it never stays open after an error.
				dissmissProgress();
				Toast.makeText(BonusExchange_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 获取可用积分
	 */
	public void getBonus() {
		// Reads data.bonus_available from the member-info response and shows it in tv_bonus;
		// unlike the gift list it sends no page parameter.
		String url = "https://203.0.113.10/api.php?a=member_info";
		HttpUtils http = new HttpUtils();

		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		http.configCookieStore(myCookieStore);

		http.configCurrentHttpCacheExpiry(500);// 设置缓存时间

		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);

				try {
					JSONObject object = new JSONObject(responseInfo.result);
					JSONObject object1 = object.getJSONObject("data");
					bonus_available = object1.getString("bonus_available");

					tv_bonus.setText(bonus_available);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(BonusExchange_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_bonusexchangeback:// 返回
			finish();
			break;
		case R.id.tv_witchbalance:// 转入余额
			Intent intent = new Intent(this, BonusSwitch_Activity.class);
			// Passes the balance as currently displayed, so it reflects the last successful
			// getBonus.
			intent.putExtra("bonus_available", tv_bonus.getText().toString());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Waits two seconds off the UI thread; onPostExecute then runs on the UI thread, moves the
	 * page cursor, requests that page and closes the refresh indicator as soon as the request is
	 * sent rather than when the response arrives.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isPullDown = true;

		public GetDataTask(boolean isPullDown) {
			this.isPullDown = isPullDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// An interrupt just ends the wait early; the result is always null and
				// onPostExecute does not use it.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Pull-down returns to page 1; pull-up advances, e.g. from page 2 to page 3.
			if (isPullDown) {
				page = 1;
			} else {
				page = page + 1;
			}
			getBonusGift();
			prs_bonusexchange.onRefreshComplete();
		}

	}

}
