/*
 * Fetches the ticket list filtered with flag 1 one page at a time and shows it in a
 * pull-to-refresh list, opening ConsumptionDetails_Activity when a row is tapped. onAttach keeps
 * the host BaseActivity, onCreateView inflates the layout and runs init, and init connects the
 * adapter and listeners before issuing the first request. A pull runs GetDataTask, which pauses
 * two seconds, adjusts the shared page field and calls getUserConsumption. The success callback
 * parses the response and clears or extends the list the adapter shows.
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
import com.cyvotec.pl.activity.ConsumptionDetails_Activity;
import com.cyvotec.pl.adapter.ConsumptionAdapter;
import com.cyvotec.pl.bean.Consumption_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUserConsumption_Fragment extends Fragment {

	/**
	 * Inflated root; init resolves its views from it, so it must be set first.
	 */
	private View v;
	/**
	 * Assigned in onAttach, which precedes onCreateView, so init and the callbacks can use it. The
	 * cast fails if the host is not a BaseActivity.
	 */
	private BaseActivity mactivity;
	private PullToRefreshScrollView prs_userconsumption;
	private MyListView lv_userconsumption;
	/**
	 * Shared with the adapter by reference; responses modify it in place.
	 */
	private List<Consumption_Bean> list;
	private ConsumptionAdapter adapter;
	/**
	 * 1-based page number sent as a query parameter. It is reset to 1 by a pull down and
	 * incremented by a pull up.
	 */
	private int page=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null parent means the root's layout_* attributes from the XML are ignored.
		v=inflater.inflate(R.layout.fragment_userconsumption, null);
		init();
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity=(BaseActivity) activity;
	}
	
	
	public void init(){
		prs_userconsumption =(PullToRefreshScrollView) v.findViewById(R.id.prs_userconsumption);
		lv_userconsumption =(MyListView) v.findViewById(R.id.lv_userconsumption);
		list=new ArrayList<Consumption_Bean>();
		adapter=new ConsumptionAdapter(list,getActivity());
		lv_userconsumption.setAdapter(adapter);
		lv_userconsumption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row position indexes straight into the adapter's list; its fields go into
				// string extras under fixed keys.
				String id=adapter.getList().get(arg2).getId();
				String name=adapter.getList().get(arg2).getCname();//商品名称
				String price=adapter.getList().get(arg2).getPrice();//消费价格
				String url=adapter.getList().get(arg2).getUrl();//图片地址
				String term=adapter.getList().get(arg2).getTerm();//有效期
				String code=adapter.getList().get(arg2).getCode();//到店消费码券码
				String flag=adapter.getList().get(arg2).getFlag();//0-未消费，1-已消费
				Intent intent=new Intent(getActivity(),ConsumptionDetails_Activity.class);
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				intent.putExtra("price", price);
				intent.putExtra("url", url);
				intent.putExtra("term", term);
				intent.putExtra("code", code);
				intent.putExtra("flag", flag);
				startActivity(intent);
			}
		});
		
		
		// The dialog appears before the network check, so each branch dismisses it. Offline,
		// nothing is requested until the user pulls.
		mactivity.showProgress(getActivity());
		if(mactivity.isNetworkAvailable(getActivity())){
			getUserConsumption();
		}else{
			mactivity.dissmissProgress();
			Toast.makeText(getActivity(), "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		
		// (true, false) addresses the top header and (false, true) addresses the bottom footer.
		prs_userconsumption.getLoadingLayoutProxy(true, false)
		.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		prs_userconsumption.getLoadingLayoutProxy(true, false)
		.setRefreshingLabel("正在刷新...");// 刷新时
		prs_userconsumption.getLoadingLayoutProxy(true, false)
		.setReleaseLabel("释放立即刷新");// 下来达到一定距离时，显示的提示

		prs_userconsumption.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");// 刚下拉时，显示的提示
		prs_userconsumption.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");// 刷新时
		prs_userconsumption.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"释放立即加载");// 下来达到一定距离时，显示的提示

		// Down reloads from page 1; up loads the following page.
		prs_userconsumption.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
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
	
	public void getUserConsumption(){
		String url="https://203.0.113.10/api.php?a=ticket_list";
			HttpUtils http=new HttpUtils();
			RequestParams params=new RequestParams();
			// Asks for flag "1" and the current page.
			params.addQueryStringParameter("flag", "1");
			params.addQueryStringParameter("page", page+"");
			// A fresh cookie store is attached on each call so the request sends the cookies it
			// holds.
			PersistentCookieStore cookieStore = new PersistentCookieStore(getActivity());
			http.configCookieStore(cookieStore);
			http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					mactivity.dissmissProgress();
					Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mactivity.dissmissProgress();
					try {
						// Parsing into a separate list means a JSONException midway leaves the
						// displayed rows unchanged.
						List<Consumption_Bean> list1=new ArrayList<Consumption_Bean>();
						JSONObject json=new JSONObject(responseInfo.result);
								JSONObject obj=json.getJSONObject("data");
								JSONArray data=obj.getJSONArray("data");
								JSONObject products=obj.getJSONObject("products");
							for(int i=0;i<data.length();i++){
								Consumption_Bean bean=new Consumption_Bean();
								JSONObject jobj=data.getJSONObject(i);
								String id=jobj.getString("id");
								String product_name=jobj.getString("product_name");//商品名称
								String code=jobj.getString("code");//到店消费码券码
								String sku_id=jobj.getString("sku_id");
								String flag=jobj.getString("flag");//0-未消费 1-已消费
								String dateline=jobj.getString("dateline");//有效期
								String price_shop=jobj.getString("price_shop");//消费价格
								// sku_id "0" leaves the image URL unset. Any other id absent from
								// products throws JSONException, which discards the page.
								if(!sku_id.equals("0")){
									JSONObject product=products.getJSONObject(sku_id);
									String cover_img=product.getString("cover_img");//图片地址
									bean.setUrl(cover_img);
								}
									
								bean.setId(id);
								bean.setCname(product_name);
								// Seconds to milliseconds for getDate; for example "120" becomes
								// 120000L.
								bean.setTerm(mactivity.getDate(Long.parseLong(dateline)*1000));
								bean.setPrice(price_shop);
								bean.setFlag(flag);
								bean.setCode(code);
								list1.add(bean);
							}
							// Page 1 clears old rows; later pages append. For example, 10 rows
							// plus 3 from page 2 gives 13.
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
	
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Chooses between a reload (true) and loading the next page (false).
		 */
		private boolean isPullDown=true;
		public GetDataTask(boolean isPullDown) {
			super();
			this.isPullDown = isPullDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Simulates a background job.
				Thread.sleep(2000);

			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Runs on the main thread alongside the HTTP callbacks that read page.
			if(isPullDown){
				page=1;
				getUserConsumption();
			}
			else{
				page++;
				getUserConsumption();
			}
			// Closes the indicator as soon as the request is dispatched; the rows update later
			// when onSuccess runs.
			prs_userconsumption.onRefreshComplete();
		}
	}
	
}
