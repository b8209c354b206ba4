/*
 * Loads the businesses the user has collected from the server, lists them, and opens a detail
 * screen for the one tapped. onAttach keeps the host BaseActivity, which init uses for the network
 * check and the response parser uses for distance. The request sends cookies from
 * PersistentCookieStore with response caching turned off. Its callback parses shops into beans and
 * merges them into the list shared with the adapter. Pulling down or up on the scroll view starts
 * a GetDataTask that ends the refreshing state.
 */
package com.cyvotec.pl.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.cyvotec.pl.activity.BusinessDetaiils_Activity;
import com.cyvotec.pl.adapter.MyCollectionBusinessAdapter;
import com.cyvotec.pl.bean.MyCollectionBusiness_bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 商家收藏
 * 
 *
 */
public class MyCollectionBusiness_Fragment extends Fragment {

	private View v;
	private PullToRefreshScrollView sv_mycollectionbusiness;
	private MyListView lv_mycollectionbusiness;
	/**
	 * Backing list handed to the adapter; getbusinessCollection clears or extends it in place.
	 */
	private List<MyCollectionBusiness_bean> list;
	MyCollectionBusinessAdapter adapter;
	private BaseActivity mactivity;
	/**
	 * Sent as the "page" parameter; when it is 1, a response replaces the list instead of adding
	 * to it.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_mycollectionbusiness, null);
		init();
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity = (BaseActivity) activity;
	}

	/**初始化数据*/
	public void init() {
		sv_mycollectionbusiness = (PullToRefreshScrollView) v
				.findViewById(R.id.sv_mycollectionbusiness);
		lv_mycollectionbusiness = (MyListView) v
				.findViewById(R.id.lv_mycollectionbusiness);
		list = new ArrayList<MyCollectionBusiness_bean>();
		adapter = new MyCollectionBusinessAdapter(list, getActivity());
		lv_mycollectionbusiness.setAdapter(adapter);
		lv_mycollectionbusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The bean's id, taken from the response's shop_id, is passed to the detail screen
				// as "id".
				String id = adapter.getList().get(arg2).getId();
				Intent intent = new Intent(getActivity(),
						BusinessDetaiils_Activity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
		if (mactivity.isNetworkAvailable(getActivity())) {
			getbusinessCollection();
		} else {
			Toast.makeText(getActivity(), "当前无网络可使用，请连接网络", Toast.LENGTH_LONG)
					.show();
		}

		// getLoadingLayoutProxy(true, false) sets the labels of the pull-down header, and (false,
		// true) sets those of the pull-up footer.
		sv_mycollectionbusiness.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉刷新");
		sv_mycollectionbusiness.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新...");
		sv_mycollectionbusiness.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("释放立即刷新");
		sv_mycollectionbusiness.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		sv_mycollectionbusiness.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		sv_mycollectionbusiness.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放立即加载");
		sv_mycollectionbusiness
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Each pull creates a new task, because an AsyncTask instance can be
						// executed only once.
						new GetDataTask(true).execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new GetDataTask(false).execute();
					}
				});
	}

	/**刷新时等待两秒后结束刷新状态*/
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isPullDown = true;

		public GetDataTask(boolean isPullDown) {
			this.isPullDown = isPullDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Runs on a background thread, so the wait does not block the UI; an interruption
				// ends it early and the refresh still completes.
				Thread.sleep(2000);
			} catch (InterruptedException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, which is required for changing the view's
			// state.
			sv_mycollectionbusiness.onRefreshComplete();
		}
	}

	/**获取商家收藏*/
	public void getbusinessCollection() {
		String url = "https://203.0.113.10/api.php?a=fav_slist";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", "" + page);
		// Attaches cookies kept by PersistentCookieStore to the request.
		PersistentCookieStore cookieStore = new PersistentCookieStore(
				getActivity());
		http.configCookieStore(cookieStore);
		// An expiry of 0 keeps HttpUtils from answering this GET from its cache, so each call
		// reaches the server.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Items are gathered in a separate list, so a JSONException part way through
					// leaves the shown list unchanged.
					List<MyCollectionBusiness_bean> list1 = new ArrayList<MyCollectionBusiness_bean>();
					JSONObject json = new JSONObject(responseInfo.result);
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						MyCollectionBusiness_bean bean = new MyCollectionBusiness_bean();
						JSONObject obj = data.getJSONObject(i);
						String shop_id = obj.getString("shop_id");
						String shop_name = obj.getString("shop_name");
						String address = obj.getString("address");
						String logo = obj.getString("logo");
						String lat1 = obj.getString("lat");
						String lng1 = obj.getString("lng");
						String star = obj.getString("star");
						String comment_num = obj.getString("comment_num");
						bean.setId(shop_id);
						bean.setBussinessname(shop_name);
						bean.setAddress(address);
						bean.setImageurl(logo);
						bean.setProgress(star);
						// For example, a comment_num of "12" is shown as "12评价".
						bean.setAssessnumber(comment_num + "评价");
						// Distance runs from the stored BaseActivity.lat and lng to the shop's
						// coordinates, which are parsed from strings; the result is shown with
						// "km" appended, e.g. 1.5 becomes "1.5km".
						double distance = mactivity.distance(BaseActivity.lat,
								BaseActivity.lng, Double.parseDouble(lat1),
								Double.parseDouble(lng1));
						bean.setDistance(distance + "km");
						list1.add(bean);
					}
					// Page 1 replaces the old entries, so reloading the first page does not show
					// duplicates.
					if (page == 1) {
						list.clear();
					}
					list.addAll(list1);
					// Passes the same list object the adapter was built with, now holding the
					// merged data.
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

}
