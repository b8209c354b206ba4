/*
 * Lists the member's liked items in a pull-to-refresh scroll view, one page at a time from the
 * like_list endpoint. getAllLike requests the current page, resolves each entry against the
 * response's bids or pings map into a Like_Bean, and appends it to the list shared with the
 * adapter. Pulling down clears that list and resets page to 1. Pulling up increments page, so new
 * results are appended below the old ones. Tapping a row opens the detail screen that matches the
 * entry's type.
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
import com.cyvotec.pl.adapter.LikeYou_Adapter;
import com.cyvotec.pl.bean.Like_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllLike_Activity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_alllikeback; //返回按钮
	private PullToRefreshScrollView sv_alllike; //刷新
	private MyListView lv_alllike;
	/**
	 * One-based page number sent as the "page" query parameter; only GetDataTask changes it.
	 */
	private int page = 1;
	/**
	 * The same list instance the adapter was built with. Adding or clearing items here and then
	 * calling notifyDataSetChanged is how the view updates.
	 */
	private List<Like_Bean> list;
	private LikeYou_Adapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alllike);
		init();
	}
	
	public void init()
	{
		ll_alllikeback = (LinearLayout) findViewById(R.id.ll_alllikeback);
		sv_alllike = (PullToRefreshScrollView) findViewById(R.id.sv_alllike);
		lv_alllike = (MyListView) findViewById(R.id.lv_alllike);
		
		list = new ArrayList<Like_Bean>();
		adapter = new LikeYou_Adapter(list, this);
		lv_alllike.setAdapter(adapter);
		
		lv_alllike.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				String type = adapter.getList().get(arg2).getType();
				String id = adapter.getList().get(arg2).getId();
				Intent intent = null;
				// Type "0" items pass their id to JingGouXQ_Activity through shared preferences
				// under "jg_id". Type "1" items pass it to PinGouXQ_Activity as the "pg_id" extra.
				if(type.equals("0")){
					SharedPreferencesutlis.put(AllLike_Activity.this,"jg_id", id);
					intent = new Intent(AllLike_Activity.this,JingGouXQ_Activity.class);
				}else if(type.equals("1")){
					intent = new Intent(AllLike_Activity.this,PinGouXQ_Activity.class);
					intent.putExtra("pg_id", id);
				}
				startActivity(intent);				
			}
		});
		
		// Only the first page is fetched here, and only when a network is available. Otherwise a
		// toast is shown and the list stays empty until the user pulls to refresh.
		if (isNetworkAvailable(this)) {
			showProgress(this);
			getAllLike();
		}else{
			Toast.makeText(this, "当前无网络可使用，请连接网络",Toast.LENGTH_LONG).show();
		}
		
		
		/**下拉刷新默认*/
		sv_alllike.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");
		sv_alllike.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新...");
		sv_alllike.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"释放立即刷新");

		/**上拉加载默认*/
		sv_alllike.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		//刷新时显示的文字
		sv_alllike.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		//上拉到底部释放文字提示
		sv_alllike.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"释放立即加载");
		//核心方法，绑定刷新事件监听
		sv_alllike.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			//下拉刷新在这个方法
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask(true).execute();
			}
			//上拉加载更多在这个方法
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask(false).execute();
			}
		});
		
		ll_alllikeback.setOnClickListener(this);
	}
	 
	
	//获取数据
	public void getAllLike()
	{
		String url = "https://203.0.113.10/api.php?a=like_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", ""+page);
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		// A cache expiry of 0 keeps xUtils from serving a cached GET, so each page request reaches
		// the server.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				dissmissProgress();
				Log.e("tag", response.result);
				try {
					// Expected shape: data.data is an array of {type, id} entries, and the item
					// details sit in data.bids for type "0" or data.pings for type "1", keyed by
					// that id. Entries whose id is missing or null in their map are skipped.
					JSONObject json = new JSONObject(response.result);
					JSONObject jobj = json.getJSONObject("data");
					JSONArray data = jobj.getJSONArray("data");
					for(int i = 0; i < data.length(); i++)
					{
						Like_Bean bean = new Like_Bean();
						JSONObject obj = data.getJSONObject(i);
						String type = obj.getString("type");
						String id = obj.getString("id");
						if(type.equals("0")){
							JSONObject bids = jobj.getJSONObject("bids");
							if(!bids.isNull(id))
							{
								JSONObject bidkey = bids.getJSONObject(id);
								String cover_img = bidkey.getString("cover_img");
								String title = bidkey.getString("title");
								String num_total = bidkey.getString("num_total");
								String qi_progress = bidkey.getString("qi_progress");
								String qi_num_joined = bidkey.getString("qi_num_joined");
								String lat1 = bidkey.getString("lat");
								String lng1 = bidkey.getString("lng");
								double distance = distance(lat, lng, Double.parseDouble(lat1), Double.parseDouble(lng1));
								bean.setId(id);
								bean.setType(type);
								bean.setUrl(cover_img);
								bean.setCname(title);
								bean.setProgress(qi_progress);
								bean.setTotal(num_total);
								bean.setDistance(""+distance);
								// Remaining places are total minus joined. For example, num_total
								// "10" and qi_num_joined "4" give syrs "6".
								int sy = Integer.parseInt(num_total) - Integer.parseInt(qi_num_joined);
								bean.setSyrs(""+sy);
								list.add(bean);
							}
							

						}else if(type.equals("1"))
						{
							JSONObject pings = jobj.getJSONObject("pings");
							if(!pings.isNull(id)){
								String title = pings.getJSONObject(id).getString("title");
								String cover_img = pings.getJSONObject(id).getString("cover_img");
								String description = pings.getJSONObject(id).getString("description");
								String price = pings.getJSONObject(id).getString("price");
								String price_low = pings.getJSONObject(id).getString("price_low");
								String price_original = pings.getJSONObject(id).getString("price_original");
								String lat1 = pings.getJSONObject(id).getString("lat");
								String lng1 = pings.getJSONObject(id).getString("lng");
								double distance = distance(lat, lng, Double.parseDouble(lat1), Double.parseDouble(lng1));
								bean.setId(id);
								bean.setType(type);
								bean.setCname(title);
								bean.setUrl(cover_img);
								bean.setContent(description);
								// For type "1" entries, price_low is stored as the minimum and
								// price as the maximum, both parsed to double.
								bean.setMinprice(Double.parseDouble(price_low));
								bean.setMaxprice(Double.parseDouble(price));
								bean.setOldprice(price_original);
								bean.setDistance(""+distance);
								list.add(bean);
							}
							
						}
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					// If parsing stops partway, beans added before the failing entry stay in the
					// list and are still shown.
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The progress dialog is dismissed on both outcomes, so a failed request does not
				// leave it showing.
				dissmissProgress();
				Toast.makeText(AllLike_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_alllikeback:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 异步刷新
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		
		/**
		 * Picks between the two refresh modes. The task only waits two seconds in the background,
		 * then on the UI thread resets or advances page and calls getAllLike.
		 */
		private boolean isPullDown = true;
		//用于指定刷新方式，默认为下拉刷新，如果为false则为上拉加载更多。
		public GetDataTask(boolean isPullDown){
			this.isPullDown = isPullDown;
		}
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if(isPullDown){//下拉刷新操作
				// Clearing before the request makes the old items vanish at once, and page 1
				// replaces them when the response arrives.
				list.clear();
				page = 1;
				getAllLike();
			}else{
				//上拉加载更多
				page++;
				getAllLike();
			}
			// Called right after the request starts, so the refresh indicator stops before the new
			// page loads rather than waiting for the response.
			sv_alllike.onRefreshComplete();
		}
		
	}
}
