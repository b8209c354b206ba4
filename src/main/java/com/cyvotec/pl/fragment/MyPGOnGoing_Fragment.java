/*
 * Shows the ongoing group-buy orders (tuan_status 0) as a paged list inside a pull-to-refresh
 * scroll view. The host activity is cast to BaseActivity in onAttach, and it supplies the progress
 * dialog, the network check and date formatting. init wires the adapter, item clicks and refresh
 * listeners and starts the first load, and onResume reloads page 1 each time the fragment comes
 * back. getdata requests one page, joins each order with its tuan and ping records into MyPG_Bean
 * rows, and either replaces or extends the shared list depending on page.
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
import com.cyvotec.pl.activity.PinGouXQ_Activity;
import com.cyvotec.pl.adapter.MyPGAdapter;
import com.cyvotec.pl.bean.MyPG_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的拼购  拼购中fragment
 * 
 */
public class MyPGOnGoing_Fragment extends Fragment {

	/**
	 * Set in onAttach, so the host must be a BaseActivity or the cast throws ClassCastException.
	 */
	private BaseActivity mactivity;
	private View v;
	private PullToRefreshScrollView sv_pgongoing;
	private MyListView lv_pgongoing;
	/**
	 * The adapter is built over this same list; getdata clears it for page 1 and appends to it for
	 * later pages.
	 */
	private List<MyPG_Bean> list;
	private MyPGAdapter adapter;
	/**
	 * Page number sent to the server; onResume and pull-down reset it to 1, and pull-up raises it
	 * by one before the request.
	 */
	private int page = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.fragment_mypgongoing, null);
		init();
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity=(BaseActivity) activity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs every time the fragment returns to the foreground, including the first time, and
		// resets paging so the list is rebuilt from page 1.
		page = 1;
		getdata();
	}
	
	public void init(){
		sv_pgongoing = (PullToRefreshScrollView) v.findViewById(R.id.sv_pgongoing);
		lv_pgongoing = (MyListView) v.findViewById(R.id.lv_pgongoing);
		
		list = new ArrayList<MyPG_Bean>();
		adapter = new MyPGAdapter(list, getActivity());
		lv_pgongoing.setAdapter(adapter);
		lv_pgongoing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked position and indexes the adapter's current list, which picks
				// the order whose ids are passed to the detail screen.
				String tuan_id = adapter.getList().get(arg2).getTuan_id();
				String pg_id = adapter.getList().get(arg2).getPin_id();
				String userid = adapter.getList().get(arg2).getUserid();
				Intent intent = new Intent(getActivity(), PinGouXQ_Activity.class);
				intent.putExtra("pg_id", pg_id);
				intent.putExtra("tuan_id", tuan_id);
				intent.putExtra("userid", userid);
				startActivity(intent);
			}
		});
		//提示加载dialog
		mactivity.showProgress(getActivity());
				//判断有无网络
		if (mactivity.isNetworkAvailable(getActivity())) {
			getdata();
		} else {
			mactivity.dissmissProgress();
			Toast.makeText(getActivity(), "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		
		// 设置下拉刷新文本
		sv_pgongoing.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉刷新");
		sv_pgongoing.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新...");
		sv_pgongoing.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("释放立即刷新");
		// 设置上拉刷新文本
		sv_pgongoing.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载更多");
		sv_pgongoing.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		sv_pgongoing.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放立即加载");
		// OnRefreshListener2 gives separate callbacks for the top pull (refresh) and the bottom
		// pull (load more), and both hand off to GetDataTask.
		sv_pgongoing.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
				// 下拉刷新
				new GetDataTask(true).execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// 上拉加载
				new GetDataTask(false).execute();
			}
		});
	}
	
	public void getdata() {
		String url = "https://203.0.113.10/api.php?a=ping_order_list";
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("tuan_status", "0");//0拼购中
		params.addQueryStringParameter("page",page+"");//要获取的数据页码  默认为第一页
		PersistentCookieStore cookieStore=new PersistentCookieStore(getActivity());
		http.configCookieStore(cookieStore);
		// An expiry of 0 keeps xUtils from answering repeated GETs to the same URL from its cache,
		// so each refresh reaches the server.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
					//请求成功时取消dialog
				mactivity.dissmissProgress();
				Log.e("tag", responseInfo.result);
				List<MyPG_Bean> list1 = new ArrayList<MyPG_Bean>();
				try {
					// Expected shape: data.orders is an array, while data.tuan and data.ping are
					// objects keyed by tuan_id and ping_id; any missing key throws JSONException
					// and the whole page is dropped before the list is touched.
					JSONObject json=new JSONObject(responseInfo.result);
					JSONObject data = json.getJSONObject("data");
					JSONObject pin = data.getJSONObject("ping");
					JSONArray orders = data.getJSONArray("orders");
					for (int i = 0; i < orders.length(); i++) {
						// Each order's tuan_id selects its entry here, which gives the user, the
						// open and close times and the join count.
						JSONObject tuan = data.getJSONObject("tuan");
						JSONObject obj = orders.getJSONObject(i);
						MyPG_Bean bean = new MyPG_Bean();
						String orderid = obj.getString("orderid");	//订单编号
						String tuan_id = obj.getString("tuan_id");
						String userid = tuan.getJSONObject(tuan_id).getString("userid");//      用户编号
						String ping_id = obj.getString("ping_id");
						String tuan_status = obj.getString("tuan_status");
						String dateline = tuan.getJSONObject(tuan_id).getString("dateline");	//发团时间
						String end_time = tuan.getJSONObject(tuan_id).getString("end_time");	//截团时间
						String num_joined = tuan.getJSONObject(tuan_id).getString("num_joined");	//参加人数
						
						// ping_id selects the product entry, which gives the title, image,
						// description and both prices.
						String title = pin.getJSONObject(ping_id).getString("title");//拼购标题
						String cover_img = pin.getJSONObject(ping_id).getString("cover_img");
						String description = pin.getJSONObject(ping_id).getString("description");
						String price = pin.getJSONObject(ping_id).getString("price");
						String price_low = pin.getJSONObject(ping_id).getString("price_low");
						String max_num_per = pin.getJSONObject(ping_id).getString("max_num_per");
						bean.setOrderid(orderid);
						bean.setUserid(userid);
						bean.setPin_id(ping_id);
						bean.setSpellname(title); // 拼购名称
						bean.setState(tuan_status); // 拼购状态
						bean.setTuan_id(tuan_id);
						bean.setUrl(cover_img); // 拼购图片
						bean.setSpellcontent(description); // 拼购详情
						bean.setSpellmax(max_num_per); // 拼购数量
						bean.setSpelljoin(num_joined); // 参与人数
						bean.setAdvancecharge(price); // 保证金
						bean.setSpellprice(price_low); // 拼购价
						// The discount is price minus price_low as whole numbers, for example
						// price "30" and price_low "25" give "5"; both must be integer strings for
						// parseInt.
						bean.setAlreadypreferential((Integer.parseInt(price)-Integer.parseInt(price_low))+""); // 已优惠
						// dateline and end_time arrive in seconds and are scaled to milliseconds
						// for getDate, for example 60 becomes 60000.
						bean.setOpentime(mactivity.getDate(Long.parseLong(dateline)*1000)); //发团时间
						bean.setEndtime(mactivity.getDate(Long.parseLong(end_time)*1000)); //截团时间
						list1.add(bean);
					}
					
					//刷新数据 清空数据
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

			@Override
			public void onFailure(HttpException error, String msg) {
				// Returns early once the fragment is detached, because getActivity() is then null
				// and the toast cannot be shown.
				if (getActivity() == null) return;
				mactivity.dissmissProgress();
				Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * true for a top pull and false for a bottom pull, as chosen by the listener in init.
		 */
		private boolean isPullDown = true;

		public GetDataTask(boolean isPullDown) {
			this.isPullDown = isPullDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {

			try {
				// Fixed two-second pause on a background thread; no request is made here, and the
				// null result is not used.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the UI thread after the pause, so page is changed on the same thread that
			// reads it in getdata.
			super.onPostExecute(result);
			//判断下拉刷新还是上拉加载
			if (isPullDown) {
				// 下拉刷新
				page = 1;
				getdata();
			} else {
				// 上拉加载
				page++;
				getdata();
			}
			// Called right after the request starts, so the refresh header closes before the
			// response arrives, and the list updates later in onSuccess.
			sv_pgongoing.onRefreshComplete();
		}
	}
}
