/*
 * Lists recommended shops fetched from the server, showing each shop's distance from the lat and
 * lng fields inherited from BaseActivity. The chosen shop goes back to the caller through
 * setResult. getBusiness replaces the adapter's list on every successful load. A pull-down repeats
 * that load after a two-second GetDataTask delay, while a pull-up only ends the indicator. Picking
 * a shop, tapping back or pressing the back key all set RESULT_OK and finish; the last two send an
 * empty name and shopid.
 */
package com.cyvotec.pl.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.adapter.TJSJAdapter;
import com.cyvotec.pl.bean.TJSJ_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendBusiness_Activity extends BaseActivity {
	private LinearLayout ll_rbusinessback;
	private PullToRefreshScrollView prs_rbusiness;
	private MyListView lv_rbusiness;
	private TJSJAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommendedbusinesses);
		init();
	}
	
	public void init(){
		ll_rbusinessback = (LinearLayout) findViewById(R.id.ll_rbusinessback);
		prs_rbusiness = (PullToRefreshScrollView) findViewById(R.id.prs_rbusiness);
		lv_rbusiness = (MyListView) findViewById(R.id.lv_rbusiness);
		//请求网络前的界面设置
				showProgress(this);
				
				//进行网络连接请求
				if(isNetworkAvailable(this)){
					// The request starts before the adapter below is created; this relies on its
					// callback arriving after init returns, by which time adapter is set.
					getBusiness();
				}else{
					// Without a network the spinner is removed and the list stays empty until a
					// pull-down tries again.
					dissmissProgress();
					Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
				}
		ll_rbusinessback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent("","");
				finish();
			}
		});
		// Starts empty; getBusiness swaps in a new list through setList rather than adding to this
		// one.
		List<TJSJ_Bean> list = new ArrayList<TJSJ_Bean>();
		adapter = new TJSJAdapter(this, list);
		lv_rbusiness.setAdapter(adapter);
		
		lv_rbusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the adapter's current list directly, so it matches what the
				// latest load displayed.
				String name = adapter.getList().get(position).getSjname();
				String id_s = adapter.getList().get(position).getId();
				intent(name,id_s);
				finish();
			}
		});
		
		// The first flag pair sets the pull-down header labels and the second sets the pull-up
		// footer labels.
		prs_rbusiness.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		prs_rbusiness.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		prs_rbusiness.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
		prs_rbusiness.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		prs_rbusiness.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		prs_rbusiness.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即加载");
		
		prs_rbusiness.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask(true).execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask(false).execute();
			}
		});
	}
	
	public void getBusiness(){
		String busServer = "https://203.0.113.10/api.php?a=hot_shop";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, busServer, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result);
				dissmissProgress();
				try {
					String id,shop_name,lat1,lng1,address,logo,intro,ishot;
					//封装数据
					List<TJSJ_Bean> list = new ArrayList<TJSJ_Bean>();
					JSONObject obj = new JSONObject(responseInfo.result);
					JSONObject jobj;
					JSONArray array = obj.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						TJSJ_Bean bean = new TJSJ_Bean();
						jobj = array.getJSONObject(i);
						id = jobj.getString("id");
						shop_name = jobj.getString("shop_name");
						lat1 = jobj.getString("lat");
						lng1 = jobj.getString("lng");
						address = jobj.getString("address");
						logo = jobj.getString("logo");
						intro = jobj.getString("intro");
						ishot = jobj.getString("ishot");
						// Coordinates arrive as strings. A value that is not a number throws
						// NumberFormatException, which is caught below, and the whole load is
						// dropped because setList is never reached.
						double distance = distance(lat, lng, Double.parseDouble(lat1), Double.parseDouble(lng1));
						bean.setId(id);
						bean.setSjname(shop_name);
						bean.setSjaddress(address);
						// The distance is shown as its raw double plus km, e.g. 1.5 becomes
						// "1.5km".
						bean.setSjdistance(distance+"km");
						bean.setSjurl(logo);
						bean.setSjcontent(intro);
						bean.setIshot(ishot);
						list.add(bean);
					}
					// Replaces the previous list outright, so a repeated pull-down does not
					// duplicate shops.
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure also clears the spinner, and the list already shown stays on screen.
				dissmissProgress();
				Toast.makeText(RecommendBusiness_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public boolean onKeyDown(int keyCode,
			KeyEvent event) {
		// Every back press returns a result and closes the screen; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intent("","");
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Only sets the result the caller receives when this activity finishes; it does not finish by
	 * itself, so each caller calls finish() next.
	 */
	public void intent(String name,String shopid){
		Intent intent = new Intent();
		intent.putExtra("name", name);
		intent.putExtra("shopid", shopid);
		RecommendBusiness_Activity.this.setResult(RESULT_OK, intent);
	}
	
	/**
	 * 刷新数据
	 */
	private class GetDataTask extends
	AsyncTask<Void, Void, String[]> {

	/**
	 * Pull-down and pull-up both wait 2 s off the UI thread, then end the refresh indicator; a
	 * pull-down reloads the list.
	 */
	private boolean isPullDown = true;

	/**
	 * True for a pull-down, which reloads; false for a pull-up, which only ends the indicator.
	 */
	public GetDataTask(boolean isPullDown) {
	    this.isPullDown = isPullDown;
	}

	@Override
	protected String[] doInBackground(Void... params) {
	    // Simulates a background job.
	    try {
	            // A fixed two-second delay. An interrupt just ends the wait early, and the null
	            // result is never used.
	            Thread.sleep(2000);
	    } catch (InterruptedException e) {
	    }
	    return null;
	}

	@Override
	protected void onPostExecute(String[] result) {
	    super.onPostExecute(result);
	    if (isPullDown) {
	        getBusiness();
	    }
	    // Ends the indicator as soon as getBusiness has started, before its response arrives.
	    prs_rbusiness.onRefreshComplete();
	}
}
}
