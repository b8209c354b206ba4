/*
 * Shows the user's messages, loaded page by page from the msg_list endpoint into a list that
 * UnreadNewsAdapter displays. init sets up the back button, the pull-to-refresh labels and
 * listeners, the adapter and the row click, then loads the first page if the network is up.
 * getMessageList parses each entry, reads routing ids from its extras according to its type, and
 * appends the result. Both pull directions go through GetDataTask, which waits two seconds and
 * then either clears the list and resets page to 1, or moves page forward, before calling
 * getMessageList. Tapping a row posts a read mark through messageAlreadyRead and opens a detail
 * screen chosen by the message type.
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
import com.cyvotec.pl.adapter.UnreadNewsAdapter;
import com.cyvotec.pl.bean.News_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News_Activity extends BaseActivity {
	private LinearLayout ll_newsback;
	private MyListView lv_news;
	private PullToRefreshScrollView sv_news;
	private UnreadNewsAdapter adapter;
	/**
	 * The adapter is built on this same instance, so beans added here by the response callback
	 * appear after notifyDataSetChanged; init, the callback and GetDataTask all share it.
	 */
	private List<News_Bean> list;
	 /**
	  * A 1-based page number sent as the page query parameter; only GetDataTask changes it.
	  */
	 private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		init();
	}
	public void init(){
		ll_newsback = (LinearLayout) findViewById(R.id.ll_newsback);
		lv_news = (MyListView) findViewById(R.id.lv_news);
		sv_news = (PullToRefreshScrollView) findViewById(R.id.sv_news);
		ll_newsback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// getLoadingLayoutProxy(true, false) addresses the header shown on pull-down, and (false,
		// true) the footer shown on pull-up.
		sv_news.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		sv_news.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		sv_news.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
		sv_news.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		sv_news.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		sv_news.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即加载");
		// OnRefreshListener2 gives a separate callback for each direction: true means reload from
		// the first page, false means fetch the next one.
		sv_news.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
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
		// The list must exist before the adapter is created, because the adapter is given this
		// exact instance.
		list = new ArrayList<News_Bean>();
		adapter = new UnreadNewsAdapter(list, this);
		lv_news.setAdapter(adapter);
		lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the tapped row's position, used as the index into the adapter's list for
				// every field read below.
				String type = adapter.getList().get(arg2).getType();
				 String id = adapter.getList().get(arg2).getId();
				
				//设置为已读
				messageAlreadyRead(id);
				Intent intent = null;
				// These type strings match the ones parsed in getMessageList, and each branch
				// reads only the ids stored for that type; any other type leaves intent null, so
				// the tap only marks the message as read.
				if(type.equals("bid")){
					String bid_id = adapter.getList().get(arg2).getBid_id();
					String qi_id = adapter.getList().get(arg2).getQi_id();
					intent = new Intent(News_Activity.this, MyJGXQ_Activity.class);
					intent.putExtra("id",bid_id );
					intent.putExtra("qi_id",qi_id );
				}else if(type.equals("ping")){
					String pin_id = adapter.getList().get(arg2).getPin_id();
					String tuan_id = adapter.getList().get(arg2).getTuan_id();
					intent = new Intent(News_Activity.this, PinGouXQ_Activity.class);
					intent.putExtra("pg_id", pin_id);
					intent.putExtra("tuan_id", tuan_id);
					intent.putExtra("tuan_status", "1");
				}else if(type.equals("party")){
					String party_id = adapter.getList().get(arg2).getParty_id();
					intent = new Intent(News_Activity.this, PartyDetails_Activity.class);
					intent.putExtra("id", party_id);
				}else if(type.equals("act")){
					String act_id = adapter.getList().get(arg2).getAct_id();
					intent = new Intent(News_Activity.this, PlayDetail_Activity.class);
					intent.putExtra("id",act_id );
				}
				
				if(intent != null){
					startActivity(intent);
				}
			}
		});
		if(isNetworkAvailable(this)){
			showProgress(this);
			getMessageList();
		}else{
			Toast.makeText(this,"当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 获取消息列表
	 */
	public void getMessageList() {
		String url = "https://203.0.113.10/api.php?a=msg_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The page is sent as a decimal string, so page 3 becomes "3".
		params.addQueryStringParameter("page", page+"");
		
		
		// The stored cookies are attached to this request, and messageAlreadyRead does the same
		// for its own.
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);  
		http.configCookieStore(cookieStore);  
		http.send(HttpRequest.HttpMethod.GET,url,params,new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// The dialog is closed before parsing, so a parse error leaves the
								// list unchanged and only prints a stack trace.
								dissmissProgress();
								Log.e("tag", responseInfo.result);
								try {
									// This local list shadows the field; the field only receives
									// entries after the whole array has parsed, so a JSONException
									// partway adds nothing from this page.
									List<News_Bean> list = new ArrayList<News_Bean>();
									JSONObject json = new JSONObject(responseInfo.result);
									JSONArray data = json.getJSONArray("data");
									for(int i = 0; i < data.length(); i ++){
										News_Bean bean = new News_Bean();
										JSONObject obj = data.getJSONObject(i);
										String id = obj.getString("id");
										String title = obj.getString("title");
										String message = obj.getString("message");
										// Routing ids sit in the nested extras object, and the
										// keys read depend on type; a "ping" entry, for example,
										// stores ping_id as pin_id and also stores tuan_id.
										JSONObject extras = obj.getJSONObject("extras");
										String type = extras.getString("type");
										String create_time = obj.getString("create_time");
										//这里是判断类型
										if(type.equals("bid")){
											String bid_id = extras.getString("bid_id");
												String qi_id = extras.getString("qi_id");
												bean.setBid_id(bid_id);
												bean.setQi_id(qi_id);
											
										}else if(type.equals("ping")){
											String pin_id = extras.getString("ping_id");
											String tuan_id = extras.getString("tuan_id");
											bean.setPin_id(pin_id);
											bean.setTuan_id(tuan_id);
										}else if(type.equals("party")){
											String party_id = extras.getString("party_id");
											bean.setParty_id(party_id);
										}else if(type.equals("act")){
											String act_id = extras.getString("act_id");
											bean.setAct_id(act_id);
										}
										bean.setId(id);
										bean.setTitle(title);
										bean.setMsg(message);
										bean.setTime(create_time);
										bean.setType(type);
										list.add(bean);
									}
									// The new page is appended rather than swapped in, so page 2
									// follows page 1; a pull-down clears the field before it asks
									// for page 1 again.
									News_Activity.this.list.addAll(list);
									adapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								dissmissProgress();
								Toast.makeText(News_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
							}
						});
	}
	/**
	 * 设置消息为已读
	 * @param id
	 */
	public void messageAlreadyRead(String id){
		String url = "https://203.0.113.10/api.php?a=msg_read";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The message id goes in the POST body, not in the query string.
		params.addBodyParameter("id", id);
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);  
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST,url,params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The response is only logged, and a failure is ignored; the displayed list is not
				// changed on either path.
				Log.e("tag", responseInfo.result);
			}
			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
	/**
	 * The background step only sleeps two seconds and returns null; all paging work happens in
	 * onPostExecute on the main thread.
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
	        if(isPullDown){
	            // The list is emptied before the request, but the adapter is not notified until
	            // the response arrives.
	            list.clear();
	            page = 1;
	            getMessageList();
	        }else{
	        	// For example, after the first load page goes from 1 to 2 before the next request.
	        	page = page + 1;
	        	getMessageList();
	        }
	        // This runs right after the request starts, so the pull indicator closes before the
	        // new data arrives.
	        sv_news.onRefreshComplete();
	    }
	}
}
