/*
 * Shows a list of tickets inside a pull-to-refresh scroll view and loads them one page at a time.
 * The host activity is captured in onAttach and supplies the network check and the progress dialog
 * that init and the response callbacks use. getWaitAssess sends a GET request for the current
 * page. When the reply parses, it either replaces the list (page 1) or appends to it, then
 * notifies the adapter. A pull in either direction runs GetDataTask, which waits two seconds,
 * resets or advances the shared page counter and calls getWaitAssess again.
 */
package com.cyvotec.pl.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cyvotec.pl.adapter.WaitAssess_Adapter;
import com.cyvotec.pl.bean.Assess_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitAssess_Fragment extends Fragment {

	/**
	 * Set in onAttach, which runs before onCreateView, so init can already use it; the host must
	 * be a BaseActivity or this cast throws.
	 */
	private BaseActivity mactivity;
	private View v;
	private List<Assess_Bean> list;
	private WaitAssess_Adapter adapter;
	private PullToRefreshScrollView sv_waitassess;
	private MyListView lv_waitassess;
    /**
     * Sent with each request; pull-down resets it to 1 and pull-up increments it, so it is 3 after
     * two pull-ups from a fresh load.
     */
    private int page=1;

	// 启动fragment必须调用的方法
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_waitassess, null);
		init();
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = (BaseActivity) activity;
	}

	public void init() {
		sv_waitassess = (PullToRefreshScrollView) v
				.findViewById(R.id.sv_waitassess);
		lv_waitassess = (MyListView) v.findViewById(R.id.lv_waitassess);

		list = new ArrayList<Assess_Bean>();
		adapter = new WaitAssess_Adapter(list,getActivity());
		lv_waitassess.setAdapter(adapter);
		// Only this first load checks the network; without a connection the list stays empty until
		// the user pulls.
		if (mactivity.isNetworkAvailable(getActivity())) {
			mactivity.showProgress(getActivity());
			getWaitAssess();
		} else {
			Toast.makeText(getActivity(), "当前无网络可使用，请连接网络",
					Toast.LENGTH_LONG).show();
		}

		// The (true, false) proxy targets the pull-down header and the (false, true) proxy targets
		// the pull-up footer.
		sv_waitassess.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		sv_waitassess.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新...");
		sv_waitassess.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"释放立即刷新");
		sv_waitassess.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		sv_waitassess.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		sv_waitassess.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"释放立即加载");
		sv_waitassess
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

	}

	public void getWaitAssess() {
		String url = "https://203.0.113.10/api.php?a=ticket_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("flag", "2");
		params.addQueryStringParameter("page", "" + page);
		// 持久化cookie
		PersistentCookieStore cookieStore = new PersistentCookieStore(
				getActivity());
		http.configCookieStore(cookieStore);
		// A cache expiry of zero stops xUtils from answering this GET from its cache.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// Dismissed before parsing, so the dialog closes even when the JSON below
						// is rejected.
						mactivity.dissmissProgress();
						Log.e("tag", responseInfo.result);
						try {
							// Items are collected in a separate list first, so a JSONException
							// part way through leaves the shown list unchanged.
							List<Assess_Bean> list1 = new ArrayList<Assess_Bean>();
							JSONObject json = new JSONObject(
									responseInfo.result);
							JSONObject jobj = json.getJSONObject("data");
							JSONArray data = jobj.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								Assess_Bean bean = new Assess_Bean();
								JSONObject obj = data.getJSONObject(i);
								String id = obj.getString("id");
								String type = obj.getString("type");
								String product_name = obj
										.getString("product_name");
								String num = obj.getString("num");
								String sku_id = obj.getString("sku_id");
								// An sku_id of "0" leaves the bean without an image; any other
								// value must be a key in data.products whose entry has cover_img,
								// or the whole page is dropped.
								if (!sku_id.equals("0")) {
									JSONObject products = jobj
											.getJSONObject("products");
									String cover_img = products.getJSONObject(
											sku_id).getString("cover_img");
									bean.setImgurl(cover_img);
								}

								bean.setId(id);
								bean.setType(type);
								bean.setProductname(product_name);
								bean.setCount(num);
								list1.add(bean);
							}
							// Page 1 replaces the contents and later pages append to them.
							if (page == 1) {
								list.clear();
							}
							list.addAll(list1);
							adapter.setList(list);
							adapter.notifyDataSetChanged();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mactivity.dissmissProgress();
						Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Sleeps two seconds off the UI thread, then sets the page and starts the request back on the
	 * UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isPullDown = true;

		public GetDataTask(boolean isPullDown) {
			this.isPullDown = isPullDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (isPullDown) {
				page = 1;
				getWaitAssess();

			} else {
				page++;
				getWaitAssess();

			}
			// Hides the indicator as soon as the request is sent; the list itself changes later,
			// in onSuccess.
			sv_waitassess.onRefreshComplete();
		}

	}
}
