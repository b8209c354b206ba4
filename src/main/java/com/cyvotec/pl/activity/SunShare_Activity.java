/*
 * Shows a paged list of user comments for one product, whose id arrives in the Intent. init binds
 * an empty list to the adapter, fetches page 1 if a network is available, and sets the
 * pull-to-refresh labels and listener. A pull starts a GetDataTask that waits in the background.
 * On the main thread it then resets to page 1 or moves to the next page, and calls
 * getbidCommoentList, which appends the parsed comments to the shared list. page and list are
 * shared by the task and the request callback.
 */
package com.cyvotec.pl.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.cyvotec.pl.adapter.SunShareAdapter;
import com.cyvotec.pl.bean.SunShare_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SunShare_Activity extends BaseActivity implements View.OnClickListener {

	private TextView tv_sunshareback;
	private PullToRefreshScrollView prs_sunshare;
	private MyListView lv_sunshare;

	private SunShareAdapter adapter;

	private List<SunShare_Bean> list;

	/**
	 * Product id from the Intent, sent with every page request as product_id.
	 */
	private String id;
	
	/**
	 * 1-based page number sent with each request; reset to 1 by a pull down and raised by one on
	 * each pull up.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sunshare);

		init();
	}

	public void init() {
		
		id = getIntent().getStringExtra("id");
		
		tv_sunshareback = (TextView) findViewById(R.id.tv_sunshareback);
		prs_sunshare = (PullToRefreshScrollView) findViewById(R.id.prs_sunshare);
		lv_sunshare = (MyListView) findViewById(R.id.lv_sunshare);

		list = new ArrayList<SunShare_Bean>();

		adapter = new SunShareAdapter(list, SunShare_Activity.this);

		lv_sunshare.setAdapter(adapter);

		if (isNetworkAvailable(SunShare_Activity.this)) {
			showProgress(SunShare_Activity.this);
			getbidCommoentList();
		} else {
			Toast.makeText(SunShare_Activity.this, "当前无网络可使用，请连接网络",
					Toast.LENGTH_LONG).show();
		}

		tv_sunshareback.setOnClickListener(this);
		
		// getLoadingLayoutProxy(true, false) sets the top labels for pull-down refresh; (false,
		// true) sets the bottom labels for pull-up loading.
		prs_sunshare.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");
		prs_sunshare.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新...");
		prs_sunshare.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"释放立即刷新");
		prs_sunshare.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		prs_sunshare.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		prs_sunshare.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"释放立即加载");

		prs_sunshare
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
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * true for a pull down, which reloads from page 1; false for a pull up, which loads the
		 * next page.
		 */
		private boolean isPullDown = true;

		public GetDataTask(boolean isPullDown) {
			this.isPullDown = isPullDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// The only background work is a 2000 ms sleep; an interrupt just ends it early,
				// and the null returned is ignored by onPostExecute.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			
			return null;
		}

		// 根据AsyncTask的原理，onPostExecute里的result的值就是doInBackground()的返回值
		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (isPullDown) {// 下拉刷新
				// Pull down clears the list, which stays empty until page 1 arrives. Pull up
				// appends the next page.
				page = 1;
				list.clear();
				getbidCommoentList();
			} else {// 上拉加载
				// For example, after pages 1 and 2 are loaded, a pull up requests page 3 and adds
				// its rows after the existing ones.
				page++;
				getbidCommoentList();
			}
			// Ends the pull indicator once the request has been sent; results are added later by
			// the callback.
			prs_sunshare.onRefreshComplete();
		}
	}

	public void getbidCommoentList() {
		String url = "https://203.0.113.10/api.php?a=comment_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", page+"");
		// type is always sent as 0 here.
		params.addQueryStringParameter("type", "0");
		params.addQueryStringParameter("product_id", id);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {

					JSONObject json = new JSONObject(responseInfo.result);
					// Nicknames are not inside each comment but in data.nicks, keyed by user id.
					JSONObject data = json.getJSONObject("data");
					JSONObject nicks = data.getJSONObject("nicks");
					JSONArray comments = data.getJSONArray("comments");
					for (int i = 0; i < comments.length(); i++) {
						SunShare_Bean bean = new SunShare_Bean();
						JSONObject obj = comments.getJSONObject(i);
						String userid = obj.getString("userid");
						String message = obj.getString("message");
						String avatar = obj.getString("avatar");
						String create_time = obj.getString("create_time");

						// A comment whose userid has no nicks entry throws JSONException; rows
						// already added stay in the list, and the notify below is skipped.
						String nickname = nicks.getJSONObject(userid)
								.getString("nickname");

						bean.setContent(message);
						bean.setUrl(avatar);
						bean.setName(nickname);
						// create_time is stored as received, without formatting.
						bean.setTime(create_time);

						list.add(bean);
					}

					// One notify per page, after all its rows are appended.
					adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				// A failed request adds nothing to the list.
				Toast.makeText(SunShare_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_sunshareback:
			finish();
			break;

		default:
			break;
		}
	}
}
