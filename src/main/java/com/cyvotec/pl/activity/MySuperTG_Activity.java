/*
 * Shows the user's super promotion requests in a pull-to-refresh list, paging the same way as the
 * refund screen. init sends the first request, then builds the list and adapter and sets up the
 * pull labels and listeners. getMySuperList fetches the current page with persisted cookies and
 * turns each row into display strings with label prefixes. GetDataTask sets the shared page field
 * before each later fetch; a reply for page 1 replaces the rows and any other page appends.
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
import com.cyvotec.pl.adapter.MySuperTGAdapter;
import com.cyvotec.pl.bean.MySuperTG_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的超级推广
 */
public class MySuperTG_Activity extends BaseActivity implements View.OnClickListener {
	private MyListView lv_mysupertg;
	private LinearLayout ll_mysupertgback;
	private int page = 1;
	/**
	 * Shared with the adapter by reference; replies clear or extend it in place.
	 */
	private List<MySuperTG_Bean> list;
	private MySuperTGAdapter adapter;
	private PullToRefreshScrollView sv_mysupertg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysupertg);
		init();
	}

	public void init() {
		ll_mysupertgback = (LinearLayout) findViewById(R.id.ll_mysupertgback);
		lv_mysupertg = (MyListView) findViewById(R.id.lv_mysupertg);
		sv_mysupertg = (PullToRefreshScrollView) findViewById(R.id.sv_mysupertg);
		ll_mysupertgback.setOnClickListener(this);
		// The request goes out before list and adapter exist. Its callback depends on the rest of
		// init creating them, which happens first because the main thread cannot deliver the reply
		// until init returns.
		if (isNetworkAvailable(this)) {
			showProgress(this);
			getMySuperList();
		} else {
			Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		list = new ArrayList<MySuperTG_Bean>();
		adapter = new MySuperTGAdapter(list, this);
		lv_mysupertg.setAdapter(adapter);
		sv_mysupertg.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		sv_mysupertg.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新...");
		sv_mysupertg.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"释放立即刷新");
		// The header's last-updated text is set once from SimpleTime() here and is not changed on
		// later refreshes.
		sv_mysupertg.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				"刷新时间" + SimpleTime());
		sv_mysupertg.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		sv_mysupertg.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		sv_mysupertg.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即加载");
		sv_mysupertg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Both directions go through GetDataTask, which waits, adjusts page and then calls
				// getMySuperList.
				new GetDataTask(true).execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask(false).execute();
			}
		});
	}

	/**
	 * 我的超级推广列表
	 */
	public void getMySuperList() {
		String url = "https://203.0.113.10/api.php?a=super_my_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", "" + page);
		// Persisted cookies are attached to the request; unlike the refund screen, no cache expiry
		// is configured here.
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is closed before parsing so it goes away even if the JSON cannot be
				// read.
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					List<MySuperTG_Bean> pagelist = new ArrayList<MySuperTG_Bean>();
					JSONObject json = new JSONObject(responseInfo.result);
					// Here data is itself the array of rows, with no nested object.
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						MySuperTG_Bean bean = new MySuperTG_Bean();
						JSONObject obj = data.getJSONObject(i);
						String catid = obj.getString("catid");
						String province = obj.getString("province");
						String city = obj.getString("city");
						String area = obj.getString("area");
						String contact = obj.getString("contact");
						String mobile = obj.getString("mobile");
						String require_time = obj.getString("require_time");
						String description = obj.getString("description");
						String create_time = obj.getString("create_time");
						// Only catid "3846" and "3845" get a type label; any other catid leaves
						// the bean's type unset.
						if (catid.equals("3846")) {
							bean.setType("需求类型：电影");
						} else if (catid.equals("3845")) {
							bean.setType("需求类型：美食");
						}
						// Province, city and area are joined with no separator, so "A", "B" and
						// "C" give "需求地址：ABC".
						bean.setSupertgaddress("需求地址：" + province + city + area);
						bean.setContact("联系人：" + contact);
						bean.setTelphone("电话：" + mobile);
						bean.setDemand("需求描述：" + description);
						// create_time is stored as received, while every other field gets a label
						// prefix.
						bean.setSupertgtime(create_time);
						bean.setDemandtime("需求时间：" + require_time);
						pagelist.add(bean);
					}
					// Page 1 comes from the first load or a pull down, so old rows are dropped;
					// later pages append.
					if (page == 1) {
						list.clear();
					}
					list.addAll(pagelist);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// A parse error leaves the previous rows in place and shows nothing.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failure closes the dialog and shows a short toast; the list is kept.
				dissmissProgress();
				Toast.makeText(MySuperTG_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_mysupertgback:// 返回
			finish();
			break;

		default:
			break;
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isPullDown = true;

		public GetDataTask(boolean isPullDown) {
			this.isPullDown = isPullDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// The two-second wait only delays the fetch; the null result is unused.
				Thread.sleep(2000);
			} catch (InterruptedException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (isPullDown) {
				// Pull down resets to page 1 and pull up advances by one, e.g. from page 2 to page
				// 3.
				page = 1;
				getMySuperList();
			} else {
				page++;
				getMySuperList();
			}
			// The indicator is cleared as soon as the request is sent, not when its reply arrives.
			sv_mysupertg.onRefreshComplete();
		}
	}
}
