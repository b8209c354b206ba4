/*
 * Lists the activities the current user published, paged inside a pull-to-refresh scroll view.
 * init shares one list with MyPlayAdapter and opens PlayDetail_Activity on taps. It loads page 1
 * with a progress dialog only when BaseActivity reports a network; otherwise it shows a toast and
 * leaves the list empty. getPlayPublish fetches the page held in the page field, closes the
 * progress dialog on success or failure, and replaces or appends rows. A pull down resets to page
 * 1 and a pull up asks for the next page.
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
import com.cyvotec.pl.activity.PlayDetail_Activity;
import com.cyvotec.pl.adapter.MyPlayAdapter;
import com.cyvotec.pl.bean.MyPlay_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发布的  玩吧
 *
 */
public class MyPlayPublish_Fragment extends Fragment {
	private PullToRefreshScrollView sv_playpublish;
	private MyListView lv_playpublish;
	private MyPlayAdapter adapter;
	/**
	 * The adapter holds this same instance, which is changed in place before notifyDataSetChanged.
	 */
	private List<MyPlay_Bean> list;
	
	private View v;
	private BaseActivity mactivity;
	/**
	 * Sent as the page query parameter; the value 1 makes a response replace the rows.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_myplaypublish, null);
		init();
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set before onCreateView runs; init and the callbacks use it for the network check, the
		// progress dialog and date formatting.
		mactivity = (BaseActivity) activity;
	}

	public void init() {
		sv_playpublish = (PullToRefreshScrollView) v
				.findViewById(R.id.sv_playpublish);
		lv_playpublish = (MyListView) v.findViewById(R.id.lv_playpublish);
		list = new ArrayList<MyPlay_Bean>();
		adapter = new MyPlayAdapter(list, getActivity());
		lv_playpublish.setAdapter(adapter);

		lv_playpublish.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row position indexes the adapter's list directly; the id is the published
				// activity's own id.
				String id = adapter.getList().get(arg2).getId();
				Intent intent = new Intent(getActivity(),
						PlayDetail_Activity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
		if (mactivity.isNetworkAvailable(getActivity())) {
			mactivity.showProgress(getActivity());
			getPlayPublish();
		} else {
			Toast.makeText(getActivity(), "当前无网络可使用，请连接网络", Toast.LENGTH_LONG)
					.show();
		}
		
		sv_playpublish.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		sv_playpublish.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		sv_playpublish.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
		sv_playpublish.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		sv_playpublish.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		sv_playpublish.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即加载");
		
		sv_playpublish.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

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
	
	public void getPlayPublish(){
		String url = "https://203.0.113.10/api.php?a=act_my_publish";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", page + "");
		PersistentCookieStore cookieStore = new PersistentCookieStore(
				getActivity());
		http.configCookieStore(cookieStore);
		// Sets the cache expiry to zero so a repeated GET of the same page is fetched again
		// instead of being served from the HttpUtils cache.
		http.configCurrentHttpCacheExpiry(0L);
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mactivity.dissmissProgress();
						try {
							List<MyPlay_Bean> list1 = new ArrayList<MyPlay_Bean>();
							// 解析json
							JSONObject json = new JSONObject(responseInfo.result);
							// Here data is a flat array of the user's own activities. A missing
							// field throws JSONException, so the page is skipped because list1 is
							// merged only after the loop.
							JSONArray data = json.getJSONArray("data");
							for(int i=0;i<data.length();i++){
								MyPlay_Bean bean = new MyPlay_Bean();
								JSONObject obj = data.getJSONObject(i);
								String id = obj.getString("id");
								String content = obj.getString("content");
								String publish_time = obj.getString("publish_time");
								String flag = obj.getString("flag");
								String status = obj.getString("status");
								
								// Avatar and nickname are read from SharedPreferences for every
								// row, not from the response, so each row shows the stored profile
								// of the signed-in user.
								String avatar = (String) SharedPreferencesutlis.get(getActivity(),"avatar", "");
								String nickname = (String)SharedPreferencesutlis.get(getActivity(),"nickname","");
								bean.setId(id);
								bean.setUrl("http://203.0.113.10/attachment/avatar/" + avatar);
								bean.setName(nickname);
								bean.setPlaycontent(content);
								// publish_time is in seconds; times 1000 gives milliseconds for
								// getDate.
								bean.setTime(mactivity.getDate(Long.parseLong(publish_time) * 1000));
								bean.setState(status);
								bean.setFlag(flag);
								list1.add(bean);
							}
							// Only page 1 clears the old rows; later pages append.
							if (page == 1) {
								list.clear();
							}
							
							list.addAll(list1);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// Also closes the progress dialog on failure, so a failed first load does
						// not leave it showing.
						mactivity.dissmissProgress();
					}
				});
	}

	/**
	 * Waits about two seconds in the background, then sets the page and calls getPlayPublish on
	 * the main thread. onRefreshComplete follows at once, before the response arrives.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isPullDown = true; // 是下拉还是上拉

		public GetDataTask(boolean isPullDown) {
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

			// 下拉 刷新数据
			if (isPullDown) {
				page = 1;
				getPlayPublish();
			} else {
				page++;
				getPlayPublish();
			}
			sv_playpublish.onRefreshComplete();
		}

	}
}
