/*
 * Lists the parties the user has published, fetched page by page from the party_log action into a
 * pull-to-refresh scroll view. onAttach keeps the host as a BaseActivity for its network check and
 * progress dialog. init builds the adapter over a shared list and loads page 1 when online.
 * GetDataTask handles pulls by resetting or advancing page and then calling myPartyPublish, whose
 * success callback appends the parsed rows to that list.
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
import com.cyvotec.pl.adapter.MyPartyAdapter;
import com.cyvotec.pl.bean.MyParty_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 派对界面 发布的活动fragment
 * 
 */
public class MyPartyPublish_Fragment extends Fragment {

	/**
	 * Cast in onAttach, so a host that is not a BaseActivity throws ClassCastException there.
	 */
	private BaseActivity mactivity;
	private View v;
	private PullToRefreshScrollView prs_partymypublish;
	private MyListView lv_partymypublish;
	/**
	 * The same list instance the adapter was built with; myPartyPublish only appends, so a
	 * pull-down clears it in GetDataTask.
	 */
	private List<MyParty_Bean> list;
	private MyPartyAdapter adapter;
	/**
	 * Page to request next: 1 on creation and after a pull-down, raised by one on each pull-up.
	 */
	private int page = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.fragment_partymypublish, null);
		init();
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mactivity=(BaseActivity) activity;
	}
	
	public void init(){
		prs_partymypublish = (PullToRefreshScrollView) v.findViewById(R.id.prs_partymypublish);
		lv_partymypublish = (MyListView) v.findViewById(R.id.lv_partymypublish);
		list = new ArrayList<MyParty_Bean>();
		adapter = new MyPartyAdapter(list, getActivity());
		lv_partymypublish.setAdapter(adapter);
		//判断有无网络
		if (mactivity.isNetworkAvailable(getActivity())) {
			// The dialog opens only when a request is actually sent; when offline only the toast
			// appears, and nothing loads until a pull.
			mactivity.showProgress(getActivity());
			myPartyPublish();
		} else {
			Toast.makeText(getActivity(), "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		// 设置下拉刷新文本
		prs_partymypublish.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉刷新");
		prs_partymypublish.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新...");
		prs_partymypublish.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("释放立即刷新");
		// 设置上拉刷新文本
		prs_partymypublish.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载更多");
		prs_partymypublish.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		prs_partymypublish.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放立即加载");
		prs_partymypublish.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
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
	
	public void myPartyPublish(){
		String url = "https://203.0.113.10/api.php?a=party_log";
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("page",page+"");//要获取的数据页码  默认为第一页
		PersistentCookieStore cookieStore=new PersistentCookieStore(getActivity());
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mactivity.dissmissProgress();
				try {
					JSONObject json=new JSONObject(responseInfo.result);
					// data must be a JSON array of party objects; a missing field throws
					// JSONException, which leaves the rows added before it in the list but skips
					// notifyDataSetChanged.
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						MyParty_Bean bean = new MyParty_Bean();
						JSONObject obj = data.getJSONObject(i);
						String title = obj.getString("title");
						String description = obj.getString("description");
						String create_time = obj.getString("create_time");
						// flag is stored unchanged as the row state, and MyPartyAdapter decides
						// how it is shown.
						String flag = obj.getString("flag");
						bean.setTitle(title);
						bean.setContent(description);
						bean.setTime(create_time);
						bean.setState(flag);
						list.add(bean);
					}
					// Needed because the rows were added directly to the list the adapter holds.
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Closes the dialog opened in init and tells the user that the connection failed.
				mactivity.dissmissProgress();
				Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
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
				// Two-second pause on a background thread; nothing is fetched here, and null is
				// returned.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			//判断下拉刷新还是上拉加载
			if (isPullDown) {
				// 下拉刷新
				list.clear();
				page = 1;
				myPartyPublish();
			} else {
				// 上拉加载
				page++;
				myPartyPublish();
			}
			// Runs right after the request starts, so the header closes before the response
			// arrives.
			prs_partymypublish.onRefreshComplete();
		}
	}
}
