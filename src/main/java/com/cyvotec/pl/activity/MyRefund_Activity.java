/*
 * Shows the user's refund records in a list where pulling down reloads the first page and pulling
 * up appends the next one. init wires the views, binds an adapter to a shared list and starts the
 * first request only when a network is available. getRefundList fetches the current page with
 * persisted cookies and merges the parsed rows into that list. The page field is the shared state:
 * GetDataTask resets or increments it before each later fetch, and a reply for page 1 replaces the
 * list while any other page is appended.
 */
package com.cyvotec.pl.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.cyvotec.pl.adapter.MyRefundAdapter;
import com.cyvotec.pl.bean.MyRefund_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的退款
 */
public class MyRefund_Activity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_refundback;
	private MyListView lv_refund;
	private MyRefundAdapter adapter;
	/**
	 * Backing list held by reference by the adapter, so each network reply fills it in place
	 * rather than replacing it.
	 */
	private List<MyRefund_Bean> list;
	/**
	 * Page number sent with the next request; it starts at 1 and only GetDataTask changes it.
	 */
	private int page = 1;
	private PullToRefreshScrollView prs_refund;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrefund);
		init();
	}

	public void init() {
		ll_refundback = (LinearLayout) findViewById(R.id.ll_refundback);
		prs_refund = (PullToRefreshScrollView) findViewById(R.id.prs_refund);
		lv_refund = (MyListView) findViewById(R.id.lv_refund);
		// The list must exist before the adapter is built, because the adapter keeps this same
		// instance.
		list = new ArrayList<MyRefund_Bean>();
		adapter = new MyRefundAdapter(list, this);
		lv_refund.setAdapter(adapter);
		// Proxy (true, false) targets the header shown on pull down, and (false, true) further
		// below targets the footer shown on pull up.
		prs_refund.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		prs_refund.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新...");
		prs_refund.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"释放立即刷新");
		prs_refund.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		prs_refund.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		prs_refund.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即加载");
		prs_refund
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new GetDataTask(true).execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new GetDataTask(false).execute();
					}
				});
		// Without a network no first load is made, so the list stays empty until the user pulls.
		if (isNetworkAvailable(this)) {
			showProgress(this);
			getRefundList();
		} else {
			Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		ll_refundback.setOnClickListener(this);
	}

	public void getRefundList() {
		String url = "https://203.0.113.10/api.php?a=refund_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", "" + page);
		// A cookie store is attached so the request carries the cookies kept by
		// PersistentCookieStore.
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		// An expiry of 0 keeps xUtils from answering this GET from its response cache, so every
		// pull sees fresh data.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is dismissed before parsing so it closes even when the JSON cannot be
				// read.
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					List<MyRefund_Bean> pagelist = new ArrayList<MyRefund_Bean>();
					JSONObject json = new JSONObject(responseInfo.result);
					JSONObject data = json.getJSONObject("data");
					// pings is an object keyed by product_id, and each log row looks up its cover
					// image there; a missing key throws and drops the whole page.
					JSONObject pings = data.getJSONObject("pings");
					JSONArray logs = data.getJSONArray("logs");
					for (int i = 0; i < logs.length(); i++) {
						MyRefund_Bean bean = new MyRefund_Bean();
						JSONObject obj = logs.getJSONObject(i);
						String type = obj.getString("type");
						String product_id = obj.getString("product_id");
						String product_name = obj.getString("product_name");
						String price_me = obj.getString("price_me");
						String num = obj.getString("num");
						String dateline = obj.getString("dateline");
						String refund_money = obj.getString("refund_money");
						JSONObject obj2 = pings.getJSONObject(product_id);
						String cover_img = obj2.getString("cover_img");
						bean.setFlag(type);
						bean.setRefundname(product_name);
						bean.setOldprice(price_me);
						bean.setCount(num);
						// dateline is multiplied by 1000, treating it as seconds, before getDate
						// formats it, e.g. 1500000000 becomes 1500000000000.
						bean.setRefundtime(getDate(Long.parseLong(dateline)
								* 1000));
						bean.setRefundmoney(refund_money);
						bean.setCoverimg(cover_img);
						pagelist.add(bean);
					}
					// Page 1 comes from the first load or a pull down, so old rows are dropped;
					// later pages append, and an empty logs array adds nothing.
					if (page == 1) {
						list.clear();
					}
					list.addAll(pagelist);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// On a parse error the list keeps its previous rows and no message is shown.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failure only closes the dialog and shows a short toast; the current rows stay.
				dissmissProgress();
				Toast.makeText(MyRefund_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_refundback://返回
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Waits two seconds off the main thread, then on the main thread sets the page and starts a
	 * fetch.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isPullDown = true;

		public GetDataTask(boolean isPullDown) {
			this.isPullDown = isPullDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// The sleep only delays the fetch; the result is always null and is never read.
				Thread.sleep(2000);
			} catch (InterruptedException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (isPullDown) {
				// Pull down restarts at page 1, while pull up asks for the next page, e.g. after
				// pages 1 and 2 a pull up fetches page 3.
				page = 1;
				getRefundList();
			} else {
				page++;
				getRefundList();
			}
			// The refresh indicator is cleared right after the request is sent, because
			// getRefundList returns without waiting for the reply.
			prs_refund.onRefreshComplete();
		}
	}
}
