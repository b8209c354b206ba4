/*
 * Shows the user's favourited goods in a list inside a pull-to-refresh scroll view, and opens the
 * matching detail screen when an item is tapped. init wires up the list, the adapter and the
 * refresh labels, then loads page 1 through getcommodityCollection if the network is up. A pull in
 * either direction runs GetDataTask, which waits two seconds and then either resets or advances
 * the shared page field before fetching again. Each fetch parses the JSON reply into beans and
 * either replaces or extends the one list the adapter holds, so page, list and adapter are state
 * shared by all of these calls.
 */
package com.cyvotec.pl.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.cyvotec.pl.activity.JingGouXQ_Activity;
import com.cyvotec.pl.activity.PinGouXQ_Activity;
import com.cyvotec.pl.adapter.MyCollectionCommodityAdapter;
import com.cyvotec.pl.bean.MyCollectionCommodity_bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心--我的收藏-商品收藏
 *
 */
public class MyCollectionCommodity_Fragment extends Fragment {
	private View v;// 视图
	private PullToRefreshScrollView sv_mycollectioncommodity;
	private MyListView lv_mycollectioncommodity;
	private MyCollectionCommodityAdapter adapter;
	private List<MyCollectionCommodity_bean> list;// 收藏集合
	public int commoditycount;
	/**
	 * Set in onAttach, which runs before onCreateView, so init can already use it for the network
	 * check and for distance.
	 */
	private BaseActivity mactivity;
	/**
	 * 1-based page sent to the server; page 1 means a fresh load that replaces the list instead of
	 * appending to it.
	 */
	private int page = 1;// 页数

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init looks up views inside v, so the layout must be inflated and stored before init is
		// called.
		v = inflater.inflate(R.layout.fragment_mycollectioncommodity, null);
		init();
		return v;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity is not a BaseActivity.
		mactivity = (BaseActivity) activity;
	}

	// 初始化列表和下拉刷新
	public void init() {
		sv_mycollectioncommodity = (PullToRefreshScrollView) v
				.findViewById(R.id.sv_mycollectioncommodity);
		lv_mycollectioncommodity = (MyListView) v
				.findViewById(R.id.lv_mycollectioncommodity);
		// 初始化数据
		list = new ArrayList<MyCollectionCommodity_bean>();
		// The adapter gets this same list instance; later fetches clear it or append to it in
		// place rather than swapping it out.
		adapter = new MyCollectionCommodityAdapter(list, getActivity());
		lv_mycollectioncommodity.setAdapter(adapter);
		lv_mycollectioncommodity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 根据传递过来的商品的类型0为竞购，1为拼购，让商品详情知道从哪进入的，所以能调对应的接口加载数据
				String type = adapter.getList().get(arg2).getCommoditytype();
				String id = adapter.getList().get(arg2).getId();
				Intent i = null;
				// The id is handed over differently per type: here it is stored in preferences
				// under jg_id, while the group-buy branch passes it as the pg_id extra.
				if (type.equals("0")) {//进入竞购商品详情
					SharedPreferencesutlis.put(getActivity(), "jg_id", id);
					i = new Intent(getActivity(),JingGouXQ_Activity.class);
				} else if (type.equals("1")) {//进入拼购商品详情
					i = new Intent(getActivity(),PinGouXQ_Activity.class);
					i.putExtra("pg_id", id);
				}
				startActivity(i);
			}
		});
		// Without a network only a toast is shown and the list stays empty; the refresh listener
		// is still installed below, so a later pull can load data.
		if (mactivity.isNetworkAvailable(getActivity())) {// 获取商品图文收藏数据
			getcommodityCollection();
		} else {
			Toast.makeText(getActivity(), "当前无网络可使用，请连接网络",Toast.LENGTH_LONG).show();
		}

		// (true, false) addresses the pull-down header and (false, true) the pull-up footer, so
		// each gets its own three labels.
		sv_mycollectioncommodity.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉刷新");
		sv_mycollectioncommodity.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新...");
		sv_mycollectioncommodity.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("释放立即刷新");
		sv_mycollectioncommodity.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载更多");
		sv_mycollectioncommodity.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		sv_mycollectioncommodity.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放立即加载");
		sv_mycollectioncommodity
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Do work to refresh the list here.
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
	 * 获取商品图文数据接口
	 */
	public void getcommodityCollection() {
		String url = "https://203.0.113.10/api.php?a=fav_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// page is read when the request is built, so callers must set it before calling this
		// method.
		params.addQueryStringParameter("page", page+"");
		PersistentCookieStore cookieStore = new PersistentCookieStore(
				getActivity());
		// Stored cookies are attached so the server can tell which user's favourites to return.
		http.configCookieStore(cookieStore);
		// A cache expiry of 0 makes each GET go to the server instead of returning a cached reply,
		// which a refresh depends on.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("tag", responseInfo.result);
						try {
							// Rows are parsed into a separate list first, so a JSONException
							// part-way through leaves the shown list unchanged.
							List<MyCollectionCommodity_bean> list1 = new ArrayList<MyCollectionCommodity_bean>();
							JSONObject json = new JSONObject(responseInfo.result);
							JSONArray array = json.getJSONArray("data");
							for(int i = 0;i<array.length();i++){
								MyCollectionCommodity_bean bean = new MyCollectionCommodity_bean();
								JSONObject obj = array.getJSONObject(i);
								
								String type = obj.getString("type");
								String product_id = obj.getString("product_id");
								String product_name = obj.getString("product_name");
								String description = obj.getString("description");
								String cover_img = obj.getString("cover_img");
								String price = obj.getString("price");
								String lat = obj.getString("lat");
								String lng = obj.getString("lng");
								
								bean.setCommoditytype(type);
								bean.setId(product_id);
								bean.setCommodityname(product_name);
								bean.setCommoditycontent(description);
								bean.setImageurl(cover_img);
								bean.setPrice(price);
								// Distance from the coordinates held in BaseActivity.lat/lng to
								// the item's lat/lng, stored as text with a km suffix.
								double distance = mactivity.distance(BaseActivity.lat, BaseActivity.lng, Double.parseDouble(lat), Double.parseDouble(lng));
								bean.setDistance(distance+"km");
								list1.add(bean);
							}
							// Page 1 replaces the contents; for example, page 2 with 10 rows turns
							// a 10-item list into 20.
							if(page==1){
								list.clear();
							}
							list.addAll(list1);
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Sleeps two seconds off the UI thread, then chooses the page and starts the fetch from
	 * onPostExecute on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isPullDown = true;

		public GetDataTask(boolean isPullDown) {
			this.isPullDown = isPullDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {// 模仿从网络加载
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (isPullDown) {
				// Pull-down always restarts from the first page.
				page = 1;
				getcommodityCollection();
			} else {
				// Pull-up asks for the next page; for example, 1 becomes 2 and the reply is
				// appended.
				page++;
				getcommodityCollection();
			}
			// getcommodityCollection only queues the request, so the indicator is closed before
			// the response is handled.
			sv_mycollectioncommodity.onRefreshComplete();
		}
	}
}
