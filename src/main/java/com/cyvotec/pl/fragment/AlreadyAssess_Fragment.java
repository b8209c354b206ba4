/*
 * Shows a paged list of reviews already written, inside a pull-to-refresh scroll view. onAttach
 * keeps the host as a BaseActivity. onCreateView inflates the layout and calls init, which wires
 * the adapter and loads page 1 when a network is available. getAssess sends the current page with
 * stored cookies, parses the data.data array into Assess_Bean items, and then either replaces
 * (page 1) or extends the shared list before notifying the adapter. Pulling down or up starts
 * GetDataTask, which waits, resets or advances page, and calls getAssess again.
 */
package com.cyvotec.pl.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.cyvotec.pl.adapter.AlreadyAssess_Adapter;
import com.cyvotec.pl.bean.Assess_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlreadyAssess_Fragment extends Fragment{

	private View v;
	private PullToRefreshScrollView sv_alreadyassess;
	private MyListView lv_alreadyassess;
	private List<Assess_Bean> list;
	private AlreadyAssess_Adapter adapter;
	/**
	 * Set in onAttach, which runs before onCreateView, so init can use it for the network check.
	 */
	private BaseActivity mactivity;
	/**
	 * Page requested by the next getAssess call; the value 1 means the response replaces the list
	 * instead of extending it.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		v=inflater.inflate(R.layout.fragment_alreadyassess, null);
		init();
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		// The cast throws if the host activity is not a BaseActivity.
		mactivity = (BaseActivity) activity;
	}

	public void init(){
		
		sv_alreadyassess = (PullToRefreshScrollView) v.findViewById(R.id.sv_alreadyassess);
		lv_alreadyassess = (MyListView) v.findViewById(R.id.lv_alreadyassess);
		// The same list instance is given to the adapter and later changed in place by getAssess.
		list = new ArrayList<Assess_Bean>();
		adapter = new AlreadyAssess_Adapter(list, getActivity());
		lv_alreadyassess.setAdapter(adapter);
		// Only this first load checks connectivity; without a network the user gets a long toast
		// and the list stays empty.
		if(mactivity.isNetworkAvailable(getActivity())){
			getAssess();
		}else{
			Toast.makeText(getActivity(), "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		// (true, false) selects the pull-down header labels, and (false, true) below selects the
		// pull-up footer labels.
		sv_alreadyassess.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		sv_alreadyassess.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		sv_alreadyassess.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
		sv_alreadyassess.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		sv_alreadyassess.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		sv_alreadyassess.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即加载");
		sv_alreadyassess.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			  	new GetDataTask(true).execute();
			}
            @Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
               	new GetDataTask(false).execute();
			}
		});
	}
	
	public void getAssess(){
		
		String url = "https://203.0.113.10/api.php?a=ticket_comment_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The page goes out as a query-string value, e.g. page=2 on the second pull-up.
		params.addQueryStringParameter("page", page+"");
		PersistentCookieStore cookieStore = new PersistentCookieStore(getActivity());  
		// The persistent cookie store lets the request carry cookies saved by earlier requests.
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.GET, url,params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					List<Assess_Bean> list1 = new ArrayList<Assess_Bean>();
					JSONObject json = new JSONObject(responseInfo.result);
					// The response must have the shape {"data":{"data":[...]}}. A missing key or
					// field throws JSONException, which is caught below and leaves the displayed
					// list unchanged.
					JSONObject jobj = json.getJSONObject("data");
					JSONArray data = jobj.getJSONArray("data");
					for(int i = 0;i < data.length();i++){
						Assess_Bean bean = new Assess_Bean();
						JSONObject obj = data.getJSONObject(i);
						String type = obj.getString("type");
						String product_name = obj.getString("product_name");
						String cover_img = obj.getString("cover_img");
						String price_me = obj.getString("price_me");
						String num = obj.getString("num");
						String create_time = obj.getString("create_time");
						String star = obj.getString("star");
						bean.setProductname(product_name);
						bean.setImgurl(cover_img);
						bean.setType(type);
						// Total and count get text labels in front, so a price_me of "30" is
						// stored as "总价：30".
						bean.setTotal("总价："+price_me);
						bean.setTime(create_time);
						bean.setCount("数量："+num);
						bean.setProgress(star);
						list1.add(bean);
					}
					// On page 1 the list is cleared so a pull-down refresh replaces the contents;
					// later pages are appended after the existing items.
					if(page == 1){
						
						list.clear();
					}
					list.addAll(list1);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures are ignored, so the list stays as it was while page keeps any value already
			// changed by GetDataTask.
			@Override
			public void onFailure(HttpException error, String msg) {
		
			}
		});
	}
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
	
		private boolean isPullDown = true;

		public GetDataTask(boolean isPullDown) {
			this.isPullDown = isPullDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// No data is loaded here; the task only delays for two seconds and returns null so
				// the refresh animation stays visible.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			
			// The page is changed on the UI thread before the request is sent. onRefreshComplete
			// then runs right away, not when the response arrives.
			if(isPullDown){
				page = 1;
				getAssess();
			}else{
				page++;
				getAssess();
			}
			sv_alreadyassess.onRefreshComplete();
		}
	}
}
