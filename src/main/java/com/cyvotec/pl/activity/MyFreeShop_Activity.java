/*
 * Shows the user's zero-price ("0元购") purchase records as a paged list inside a pull-to-refresh
 * scroll view. init binds one shared list to the adapter, shows a progress dialog and loads page
 * 1. A pull down or pull up starts GetDataTask. After a two-second background wait, the task
 * resets page to 1 or advances it, then calls getMyFreeshopList again. The server callback joins
 * each log entry with its item details and, depending on page, replaces or extends the shared list
 * before refreshing the adapter.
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
import com.cyvotec.pl.adapter.MyFreeShopAdapter;
import com.cyvotec.pl.bean.MyFreeShop_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的0元购
 */
public class MyFreeShop_Activity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout ll_myfreeshopback;
	private PullToRefreshScrollView prs_myfreeshop;
	/**
	 * 1-based page number sent as the "page" body parameter. Pull-down sets it back to 1 and
	 * pull-up adds one, so from page 3 a pull-up requests 4 and a pull-down requests 1. The
	 * success callback also reads it to choose between replacing and appending.
	 */
	private int page = 1;
	private MyListView lv_myfreeshop;
	/**
	 * The same list instance is handed to the adapter and then changed in place, so its contents
	 * are always what the list view shows.
	 */
	private List<MyFreeShop_Bean> list;
	private MyFreeShopAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfreeshop);
		init();
	}
	
	public void init() {
		ll_myfreeshopback = (LinearLayout) findViewById(R.id.ll_myfreeshopback);
		prs_myfreeshop = (PullToRefreshScrollView) findViewById(R.id.prs_myfreeshop);
		
		lv_myfreeshop = (MyListView) findViewById(R.id.lv_myfreeshop);
		list = new ArrayList<>();
		adapter = new MyFreeShopAdapter(list, MyFreeShop_Activity.this);
		lv_myfreeshop.setAdapter(adapter);
		
		// getLoadingLayoutProxy(true, false) selects the header shown when pulling down.
		// getLoadingLayoutProxy(false, true) below selects the footer shown when pulling up.
		prs_myfreeshop.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 下拉刷新
		prs_myfreeshop.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新...");// 刷新时
		prs_myfreeshop.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"释放立即刷新");// 下来达到一定距离时，显示的提示
		
		prs_myfreeshop.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		prs_myfreeshop.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		prs_myfreeshop.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"释放立即加载");
		// OnRefreshListener2 reports the pull direction, which is passed to GetDataTask as
		// isPullDown.
		prs_myfreeshop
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
		
		
		
		// The progress dialog shown here is dismissed in both onSuccess and onFailure of the
		// request.
		showProgress(MyFreeShop_Activity.this);
		getMyFreeshopList();
		ll_myfreeshopback.setOnClickListener(this);
		
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_myfreeshopback:
				finish();
				break;
		}
	}
	
	
	/**
	 * Runs only the delay off the main thread. The actual page change and request happen in
	 * onPostExecute on the main thread, where page and the views can be touched.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		
		private boolean isPullDown = true;
		
		public GetDataTask (boolean isPullDown) {
			this.isPullDown = isPullDown;
		}
		
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// A fixed two-second pause before reloading. An interruption simply ends the wait
				// early, and the null result is never used.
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
				getMyFreeshopList();
				
			} else {
				page++;
				getMyFreeshopList();
			}
			// Runs right after the request is sent, not when its response arrives, so the pull
			// indicator closes before the new data is shown.
			prs_myfreeshop.onRefreshComplete();
		}
	}
	
	
	
	/**
	 * Requests the current page and fills the list from the JSON reply. It is used for the first
	 * load and for every pull.
	 */
	public void getMyFreeshopList() {
		String url = "https://203.0.113.10/api.php?a=free_my_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", page + "");
		// A new PersistentCookieStore is built on this activity for each request, so cookies it
		// has stored go out with the GET.
		PersistentCookieStore cookieStore = new PersistentCookieStore(MyFreeShop_Activity.this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					List<MyFreeShop_Bean> newList = new ArrayList<MyFreeShop_Bean>();
					JSONObject json = new JSONObject(responseInfo.result);
					// Expected reply shape: data.logs is an array of objects each holding an
					// "fid". data.frees is an object keyed by those fid values, each holding
					// title, cover_img, description and publish_time. Any missing key throws
					// JSONException, which is caught below before the list is touched.
					JSONObject data = json.getJSONObject("data");
					JSONArray logs = data.getJSONArray("logs");
					for (int i = 0; i < logs.length(); i++) {
						MyFreeShop_Bean bean = new MyFreeShop_Bean();
						JSONObject obj = logs.getJSONObject(i);
						String fid = obj.getString("fid");
						
						JSONObject frees = data.getJSONObject("frees");
						JSONObject innerfreesObj = frees.getJSONObject(fid);
						String title = innerfreesObj.getString("title");
						String cover_img = innerfreesObj.getString("cover_img");
						String description = innerfreesObj.getString("description");
						String publish_time = innerfreesObj.getString("publish_time");
						
						bean.setCover_img(cover_img);
						bean.setName(title);
						bean.setContent(description);
						// publish_time is read as seconds and scaled to milliseconds before
						// formatting, so "1500000000" becomes 1500000000000.
						bean.setTime(getDate(Long.parseLong(publish_time) * 1000));
						
						newList.add(bean);
						
					}
					// Page 1 replaces the whole list and later pages append to it. An empty logs
					// array therefore empties the list on page 1 but leaves it unchanged on later
					// pages.
					if (page == 1) {
						list.clear();
					}
					list.addAll(newList);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				// On a network failure only the dialog and a toast change, and the list keeps what
				// it had.
				dissmissProgress();
				Toast.makeText(MyFreeShop_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
