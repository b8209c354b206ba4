/*
 * Shows the stored credit balance and a paged consumption record list. init reads credit from
 * SharedPreferences, starts the first page request and sets up a pull-to-refresh list whose
 * adapter wraps the list field. getRecord fetches the current page with the persisted cookies,
 * turns each entry into a BonusExchangeList_Bean and appends it to list, so pages accumulate
 * rather than replace. Pulling up increments page and requests the next one; both pull gestures
 * end with FinishRefresh, which clears the refreshing state after a fixed delay rather than when
 * data arrives.
 */
package com.cyvotec.pl.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.adapter.RecordsAdapter;
import com.cyvotec.pl.bean.BonusExchangeList_Bean;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBalance_Activity extends BaseActivity implements View.OnClickListener{

	private Button btn_recharge;
	private LinearLayout ll_balanceback;
	private TextView tv_money;
	private PullToRefreshListView lv_rechargerecord;
	private List<BonusExchangeList_Bean> list;
	private RecordsAdapter adapter;
	
	/**
	 * 1-based page index sent as the page query parameter; only a pull-up advances it and nothing
	 * resets it.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybalance);
		init();
	}
	public void init(){
		String credit = (String) SharedPreferencesutlis.get(this, "credit", "0");

		ll_balanceback = (LinearLayout) findViewById(R.id.ll_balanceback);
		tv_money = (TextView) findViewById(R.id.tv_money);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		
		// The stored value is shown with .00 appended, e.g. a stored 25 displays as 25.00; when
		// nothing is stored the default 0 shows 0.00.
		tv_money.setText(credit + ".00");
		ll_balanceback.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		
		//获取消费记录的请求数据
		if(isNetworkAvailable(this)){
			showProgress(this);
			// xUtils sends the request asynchronously, so its callback runs after the list and
			// adapter below are created, even though they are assigned after this call.
			getRecord();
		}else{
			Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		
		lv_rechargerecord = (PullToRefreshListView) findViewById(R.id.lv_rechargerecord);
		list = new ArrayList<BonusExchangeList_Bean>();
		adapter = new RecordsAdapter(list,this);
		
		lv_rechargerecord.setAdapter(adapter);
		// PULL_FROM_END enables only the pull-up gesture at the bottom of the list.
		lv_rechargerecord.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		lv_rechargerecord.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lv_rechargerecord.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        lv_rechargerecord.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
		
		lv_rechargerecord.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        lv_rechargerecord.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_rechargerecord.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即加载");

		//刷新与加载
		lv_rechargerecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new FinishRefresh().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Advance to the next page before requesting it; e.g. the first pull-up after the
				// initial load requests page 2.
				page+=1;
				if(isNetworkAvailable(MyBalance_Activity.this)){
					getRecord();
				}else{
					Toast.makeText(MyBalance_Activity.this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
				}
				// The refreshing indicator is cleared by this timer, not by getRecord's callback.
				new FinishRefresh().execute();
			}
		});
		
	}
	
	public void getRecord(){
		final String url = "https://203.0.113.10/api.php?a=member_consume_list";
		HttpUtils htp = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", page+"");
		
		PersistentCookieStore cookie = new PersistentCookieStore(this);
		htp.configCookieStore(cookie);
		// Cached GET responses expire after 500 ms, so a repeat request for the same page within
		// that window may be answered from the xUtils cache.
		htp.configCurrentHttpCacheExpiry(500L);
		htp.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				
				Log.e("tag", responseInfo.result);
				try {
					// Entries are collected locally and added to list in one step, so a parse
					// error partway through leaves the shown rows unchanged.
					List<BonusExchangeList_Bean> mlist = new ArrayList<BonusExchangeList_Bean>();
					JSONObject obj = new JSONObject(responseInfo.result);
					JSONArray jsonArray = obj.getJSONArray("data");
					for(int i = 0;i<jsonArray.length();i++){
						JSONObject obj2 = jsonArray.getJSONObject(i);
						BonusExchangeList_Bean bonusbean = new BonusExchangeList_Bean();
						
						String pay = obj2.getString("pay");
						String pdt_title = obj2.getString("pdt_title");
						String in_out = obj2.getString("in_out");
						String create_time = obj2.getString("create_time");
					
						bonusbean.setTitle(pdt_title);
						// in_out 0 labels the amount as income and 1 as expense; any other value
						// leaves the bean's bonus text unset.
						if(in_out.equals("0")){
							bonusbean.setBonus("收入:￥"+pay);
						}else if(in_out.equals("1")){
							bonusbean.setBonus("支出:￥"+pay);
						}
						bonusbean.setExchange_time(create_time);
						
						mlist.add(bonusbean);
					}
					list.addAll(mlist);
					// The adapter holds the same list instance passed to it in init, so notifying
					// after addAll shows the new rows.
					adapter.notifyDataSetChanged();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(MyBalance_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_balanceback:
			finish();
			break;
		case R.id.btn_recharge:
			Intent intent = new Intent(this,BalanceRecharge_Activity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	
    private class FinishRefresh extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
                try {
                    // Waits 2 seconds off the main thread; onPostExecute then runs on the main
                    // thread, where onRefreshComplete can touch the view.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {

                }
                return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            lv_rechargerecord.onRefreshComplete();
        }
    }

}
