/*
 * Lists announced lottery records for the item whose id comes in the launching intent, one server
 * page at a time, inside a pull-to-refresh scroll view. getLotteryRecord requests the current
 * page, parses every record into a bean and appends the batch to the shared list behind the
 * adapter. Pulling down clears the list and resets page to 1. Pulling up increments page. Both
 * gestures go through GetDataTask, which waits in the background and then starts the fetch on the
 * UI thread. The list and page fields are shared by the task and the HTTP callback.
 */
package com.cyvotec.pl.activity;

import android.os.AsyncTask;
import android.os.Bundle;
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
import com.umeng.socialize.utils.Log;
import com.cyvotec.pl.adapter.ToAnnouncedAdapter;
import com.cyvotec.pl.bean.ToAnnounced_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToAnnounced_Activity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_toannouncedback;			//返回
	private PullToRefreshScrollView prs_toannounced;
	private MyListView lv_toannounced;
	/**
	 * All records loaded so far, across pages; the same instance is held by the adapter.
	 */
	private List<ToAnnounced_Bean> list;
	private ToAnnouncedAdapter adapter;
	/**
	 * 1-based page number sent as the "page" parameter; it is changed only in
	 * GetDataTask.onPostExecute.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toannounced);
		init();
	}
	
	public void init(){
		ll_toannouncedback = (LinearLayout) findViewById(R.id.ll_toannouncedback);
		prs_toannounced = (PullToRefreshScrollView) findViewById(R.id.prs_toannounced);
		lv_toannounced = (MyListView) findViewById(R.id.lv_toannounced);
		list = new ArrayList<ToAnnounced_Bean>();
		// The adapter wraps this same list, so entries appended later show after
		// notifyDataSetChanged.
		adapter = new ToAnnouncedAdapter(list,this);
		lv_toannounced.setAdapter(adapter);
		ll_toannouncedback.setOnClickListener(this);
		// Initial load of page 1, only when the network check passes.
		if(isNetworkAvailable(this)){
			showProgress(this);
			getLotteryRecord();
		}else{
			Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		// The proxy for (true, false) labels the pull-down header; the proxy for (false, true)
		// below labels the pull-up footer.
		prs_toannounced.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        prs_toannounced.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        prs_toannounced.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
        
        prs_toannounced.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        prs_toannounced.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        prs_toannounced.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即加载");
		// OnRefreshListener2 gives a separate callback for each direction, so the task knows
		// whether to reset or advance the page.
		prs_toannounced.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_toannouncedback:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void getLotteryRecord(){
		String httpUrl = "https://203.0.113.10/api.php?a=bid_qi";
        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
        // Read on every call, so each page is requested for the same item id.
        String id = getIntent().getStringExtra("id");
        rp.addQueryStringParameter("id", id);
        rp.addQueryStringParameter("page", page + "");
        // A zero cache expiry keeps xUtils from answering a repeated page request with a cached
        // response, so a refresh gets current data.
        http.configCurrentHttpCacheExpiry(0);
    	http.send(HttpRequest.HttpMethod.GET, httpUrl, rp, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(ToAnnounced_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					Log.e("tag", responseInfo.result);
					dissmissProgress();
					// The page is parsed into its own list first. If parsing fails partway, the
					// shared list gets nothing from this page.
					List<ToAnnounced_Bean> mlist = new ArrayList<ToAnnounced_Bean>();
					JSONObject json = new JSONObject(responseInfo.result);
					JSONObject datajson = json.getJSONObject("data");
					// nicks maps user id to an object holding nickname; each record looks up its
					// own userid there, and a missing entry throws.
					JSONObject nickjson = datajson.getJSONObject("nicks");
					JSONArray qisarray = datajson.getJSONArray("qis");
					for(int i=0;i<qisarray.length();i++){
						ToAnnounced_Bean bean = new ToAnnounced_Bean();
						JSONObject rjosn = qisarray.getJSONObject(i);
						String userid = rjosn.getString("userid");		//获取用户ID
						String nickname = nickjson.getJSONObject(userid).getString("nickname");		//获取用户昵称
						bean.setId(rjosn.getString("id"));
						// dateline is in seconds and is multiplied by 1000 to get milliseconds,
						// for example 1500000000 becomes 1500000000000.
						bean.setTime(getDate(Long.parseLong(rjosn.getString("dateline"))*1000));		//设置时间
						bean.setUserid(userid);						//设置用户ID
						bean.setWinner(nickname);					//设置中奖者昵称	
						bean.setJoinno(rjosn.getString("num_joined"));	//设置中奖者参与人次
						bean.setLuckyno(rjosn.getString("num"));		//设置中奖者彩票号
						bean.setUrl(rjosn.getString("avatar"));			//设置中奖者头像
						mlist.add(bean);
					}
					// Appended rather than replaced, so pull-up pages add up; a pull-down has
					// already cleared the list before its fetch.
					list.addAll(mlist);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Adds a fixed pause before a refresh fetch; the boolean chosen at construction selects reset
	 * or next page.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isPullDown = true;
		
		public GetDataTask(boolean isDown) {
			isPullDown = isDown;
		}
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // Sleeps two seconds off the UI thread; an interruption just ends the wait early,
                // and the null result is unused.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // The list is emptied now, but the adapter is notified only when the page-1 response
            // arrives.
            if(isPullDown){
            	list.clear();
            	page = 1;
            	getLotteryRecord();
            }else{
            	page++;
            	getLotteryRecord();
            }
            // Called right after the request is sent, so the refresh indicator closes before the
            // new data is displayed.
            prs_toannounced.onRefreshComplete();
        }
    }
}
