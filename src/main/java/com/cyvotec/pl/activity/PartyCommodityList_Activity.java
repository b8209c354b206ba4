/*
 * Lists the products for a party, fetched a page at a time from party_pdt_list, and filters them
 * by keyword once the search button has been tapped. Tapping a row's add button copies that
 * product into the static orderlist with count "1". init resets orderlist each time the activity
 * is created, and it is public, so other code can read the chosen items. A pull-down goes through
 * GetDataTask to reset to page 1 and reload, while a pull-up only closes the refresh indicator.
 */
package com.cyvotec.pl.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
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
import com.cyvotec.pl.adapter.PartyCommoditySearchAdapter;
import com.cyvotec.pl.bean.PartyCommoditySearch_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动商品列表
 */
public class PartyCommodityList_Activity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_partycommoditylistback;
	private PullToRefreshScrollView sv_partycommoditylist;
	private MyListView lv_partycommoditylist;
	private PartyCommoditySearchAdapter adapter;
	private List<PartyCommoditySearch_Bean> list;
	private TextView tv_search;
	private EditText et_partycommoditysearch;
	/**
	 * Being static, the chosen items outlive this instance. Duplicates are not checked when
	 * entries are added.
	 */
	public static List<PartyCommoditySearch_Bean> orderlist = new ArrayList<PartyCommoditySearch_Bean>();
	private int page = 1;
	/**
	 * This stays "" until the search button sets it to "1"; after that the keyword is sent with
	 * every request, pull-down reloads included.
	 */
	private String type = "";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_partycommoditylist);
		init();
	}
	public void init(){
		ll_partycommoditylistback = (LinearLayout) findViewById(R.id.ll_partycommoditylistback);
		tv_search = (TextView) findViewById(R.id.tv_search);
		et_partycommoditysearch = (EditText) findViewById(R.id.et_partycommoditysearch);
		sv_partycommoditylist = (PullToRefreshScrollView) findViewById(R.id.sv_partycommoditylist);
		lv_partycommoditylist = (MyListView) findViewById(R.id.lv_partycommoditylist);
		// Each new screen starts with an empty selection, replacing whatever an earlier instance
		// collected.
		orderlist = new ArrayList<PartyCommoditySearch_Bean>();
		list = new ArrayList<PartyCommoditySearch_Bean>();
		adapter = new PartyCommoditySearchAdapter(list, this);
		lv_partycommoditylist.setAdapter(adapter);
		// listener is a field initializer, so it is already set when onCreate runs init.
		adapter.setOnClick(listener);
		// The request starts before the back and search listeners are attached, but both are set
		// in this same call, well before any response can arrive.
		if(isNetworkAvailable(this)){
			showProgress(this);
			getcommodityList();
		}else{
			Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		ll_partycommoditylistback.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		sv_partycommoditylist.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		sv_partycommoditylist.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		sv_partycommoditylist.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
		sv_partycommoditylist.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		sv_partycommoditylist.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		sv_partycommoditylist.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即加载");
		sv_partycommoditylist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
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
	
	/**
	 * 获取商品列表
	 */
	public void getcommodityList() {
		String url = "https://203.0.113.10/api.php?a=party_pdt_list";
		// The keyword is read on every call but only sent when type is "1"; an empty search box
		// then sends an empty kw.
		String kw = et_partycommoditysearch.getText().toString();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", page+"");
		if(type.equals("1")){
		params.addQueryStringParameter("kw", kw);
		}
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissmissProgress();
						Log.e("tag", responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							JSONArray data = json.getJSONArray("data");
							// Beans go straight into the field list, so a JSONException partway
							// keeps the rows already parsed but skips the notify call.
							for(int i = 0;i < data.length();i++){
								PartyCommoditySearch_Bean bean = new PartyCommoditySearch_Bean();
								JSONObject jsonObject = data.getJSONObject(i);
								String id = jsonObject.getString("id");
								String title = jsonObject.getString("title");
								String description = jsonObject.getString("description");
								String price = jsonObject.getString("price");
								String cover_img = jsonObject.getString("cover_img");
								bean.setId(id);
								bean.setTitle(title);
								bean.setContent(description);
								bean.setPrice(price);
								bean.setCover_img(cover_img);
								list.add(bean);
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dissmissProgress();
						Toast.makeText(PartyCommodityList_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_partycommoditylistback:
			finish();
			break;
		case R.id.tv_search:
			type = "1";
			// Old results are cleared so the search results replace them, not append to them.
			list.clear();
			if(isNetworkAvailable(this)){
					showProgress(this);
					getcommodityList();
			}else{
				Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	protected View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			int id = v.getId();
			switch (id) {
			case R.id.btn_partycommodityadd:		//加入清单 
				// Calling findViewById on v with v's own id returns v itself, which is the clicked
				// button.
				Button btn = (Button) v.findViewById(id);
				// The button is disabled and greyed out before the tag is checked, so it stays
				// disabled even when no item is added.
				btn.setClickable(false);
				btn.setBackgroundResource(R.color.qianhui);
				// The tag is expected to be the row's Integer position, which indexes the
				// adapter's list.
				if (tag != null && tag instanceof Integer) {
					int position = (Integer) tag;
					String commodityid = adapter.getList().get(position).getId();
					String name = adapter.getList().get(position).getTitle();
					String img = adapter.getList().get(position).getCover_img();
					String content = adapter.getList().get(position).getContent();
					String price = adapter.getList().get(position).getPrice();
					// A new bean copies the row's fields, so an orderlist entry is separate from
					// the displayed row, and its count starts at "1".
					PartyCommoditySearch_Bean bean = new PartyCommoditySearch_Bean();
					bean.setCover_img(img);
					bean.setId(commodityid);
					bean.setTitle(name);
					bean.setContent(content);
					bean.setPrice(price);
					bean.setCount("1");
					PartyCommodityList_Activity.orderlist.add(bean);
					Toast.makeText(PartyCommodityList_Activity.this, "加入清单成功", 500).show();
				}
				break;
			}
		}
	};
	/**
	 * Like the message screen's task, this only waits two seconds in the background and then acts
	 * on the main thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
	    private boolean isPullDown = true;
	     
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
	        // Only a pull-down reloads; a pull-up skips straight to onRefreshComplete, so the
	        // footer just closes after the delay.
	        if(isPullDown){
	            page = 1;
	            list.clear();
	            // Notifying right after clearing empties the visible list at once, before the new
	            // page arrives.
	            adapter.notifyDataSetChanged();
	            getcommodityList();
	        }
	        sv_partycommoditylist.onRefreshComplete();
	    }
	}
}
