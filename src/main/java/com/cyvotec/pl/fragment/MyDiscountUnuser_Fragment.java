/*
 * Lists the user's unused vouchers in a pull-to-refresh scroll view and opens a voucher's detail
 * screen on tap. init builds the list and adapter, shows a progress dialog and loads page 1
 * through getUnuserDiscount when the network is up. GetDataTask, started by a pull in either
 * direction, resets or advances the shared page field after two seconds and fetches again. Replies
 * are parsed into beans flagged as unused, and they either replace or extend the adapter's list; a
 * failed request undoes the page step and reports the error.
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
import com.cyvotec.pl.activity.DiscountDetails_Activity;
import com.cyvotec.pl.adapter.MyDiscountAdapter;
import com.cyvotec.pl.bean.MyDiscount_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心-我的抵用券--未使用抵用券
 */
public class MyDiscountUnuser_Fragment extends Fragment {
	private View v;
	private PullToRefreshScrollView sv_mydiscountunuser;
	private MyListView lv_mydiscountunuser;
	private MyDiscountAdapter adapter;
	private List<MyDiscount_Bean> list;// 我的抵用券集合
	/**
	 * Set in onAttach before onCreateView runs; it supplies the progress dialog and the network
	 * check used by init and by the callbacks.
	 */
	private BaseActivity mactivity;
	/**
	 * 1-based page sent with each request; page 1 clears the list before new rows are added.
	 */
	private int page = 1;// 页数
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_mydiscountunuser, null);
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
		sv_mydiscountunuser = (PullToRefreshScrollView) v
				.findViewById(R.id.sv_mydiscountunuser);
		lv_mydiscountunuser = (MyListView) v.findViewById(R.id.lv_mydiscountunuser);
		// 初始化数据
		list = new ArrayList<MyDiscount_Bean>();
		// The adapter shares this list instance, so changing the list and then calling
		// notifyDataSetChanged is enough to redraw.
		adapter = new MyDiscountAdapter(list, getActivity());
		lv_mydiscountunuser.setAdapter(adapter);
		lv_mydiscountunuser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String id = adapter.getList().get(arg2).getId();
				Intent i = new Intent(getActivity(),DiscountDetails_Activity.class);//进入抵用券详情，做使用抵用券或不使用抵用券的选择
				i.putExtra("id", id);
				startActivity(i);
			}
		});
		// The dialog opened here is closed on every path: the offline branch below, onFailure, or
		// onSuccess.
		mactivity.showProgress(getActivity());
		if (mactivity.isNetworkAvailable(getActivity())) {// 获取数据网络接口
			getUnuserDiscount();
		} else {
			mactivity.dissmissProgress();
			Toast.makeText(getActivity(), "当前无网络可使用，请连接网络",Toast.LENGTH_LONG).show();
		}

		// (true, false) sets the pull-down header texts and (false, true) the pull-up footer
		// texts.
		sv_mydiscountunuser.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉刷新");
		sv_mydiscountunuser.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新...");
		sv_mydiscountunuser.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("释放立即刷新");
		sv_mydiscountunuser.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载更多");
		sv_mydiscountunuser.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		sv_mydiscountunuser.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放立即加载");
		sv_mydiscountunuser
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
	//获取未使用抵用券
	public void getUnuserDiscount() {
		String url = "https://203.0.113.10/api.php?a=discount_ticket_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// type 0 selects unused vouchers; the used-voucher screen sends 1 to the same endpoint.
		params.addQueryStringParameter("type", "0");
		params.addQueryStringParameter("page", page+"");
		PersistentCookieStore cookieStore = new PersistentCookieStore(
				getActivity());
		http.configCookieStore(cookieStore);
		// Cache expiry 0 so a refresh always reaches the server instead of reusing a cached reply.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url,params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						mactivity.dissmissProgress();
						Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
						// Undoes the page step of a failed load; for example, page 3 fails and
						// falls back to 2, so the next pull-up asks for 3 again.
						page--;
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mactivity.dissmissProgress();
						Log.e("tag", responseInfo.result);
						try {
							// Parsing into a separate list keeps the shown list unchanged if a
							// JSONException stops the loop.
							List<MyDiscount_Bean> list1 = new ArrayList<MyDiscount_Bean>();
							JSONObject json = new JSONObject(responseInfo.result);
							JSONArray array = json.getJSONArray("data");
							for(int i = 0;i<array.length();i++){
								MyDiscount_Bean bean = new MyDiscount_Bean();
								JSONObject obj = array.getJSONObject(i);
								String id = obj.getString("id");
								String shop_name = obj.getString("shop_name");
								String shop_logo = obj.getString("shop_logo");
								String card_end = obj.getString("card_end");
								
								bean.setId(id);
								bean.setCname(shop_name);
								// The server returns only a logo file name, so the image URL is
								// built by prefixing the covers path.
								bean.setUrl("http://203.0.113.10/attachment/covers/"+shop_logo);
								bean.setTerm(card_end);
								bean.setFlag("0");// 0未使用，1使用
								list1.add(bean);
							}
							// Page 1 replaces the contents; later pages are appended, so two pages
							// of 10 give 20 rows.
							if(page==1){
								list.clear();
							}
							list.addAll(list1);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Waits two seconds on a background thread; onPostExecute then runs on the UI thread, where
	 * touching page and the views is allowed.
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
				// Pull-down restarts from the first page, which also clears the list when the
				// reply arrives.
				page = 1;
				getUnuserDiscount();
			} else {
				// Pull-up moves to the next page before fetching it.
				page++;
				getUnuserDiscount();
			}
			// The fetch is asynchronous, so the indicator closes before its reply is processed.
			sv_mydiscountunuser.onRefreshComplete();
		}
	}
}
