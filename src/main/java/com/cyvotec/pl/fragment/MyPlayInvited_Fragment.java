/*
 * Shows the activities the current user has joined as a paged list inside a pull-to-refresh scroll
 * view. init builds an empty list shared with MyPlayAdapter, opens PlayDetail_Activity on taps and
 * loads page 1. getPlayInvited fetches the page held in the page field and merges the rows into
 * that shared list. Pulling down resets to page 1 so the list is replaced; pulling up moves to the
 * next page so rows are appended.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我应邀的  玩吧
 *
 */
public class MyPlayInvited_Fragment extends Fragment {
	private PullToRefreshScrollView sv_playinvited;
	private MyListView lv_playinvited;
	private MyPlayAdapter adapter;
	/**
	 * The adapter holds this same instance; it is changed in place and then notifyDataSetChanged
	 * is called, so assigning a new list would cut it off from the adapter.
	 */
	private List<MyPlay_Bean> list;

	private View v;
	private BaseActivity mactivity;
	/**
	 * One-based page number sent as the page query parameter; the value 1 also makes a response
	 * replace the rows instead of extending them.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_myplayinvited, null);
		init();
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView, so mactivity is set before init and the network
		// callbacks use it for date formatting; the cast fails if the host is not a BaseActivity.
		mactivity = (BaseActivity) activity;
	}

	public void init() {
		sv_playinvited = (PullToRefreshScrollView) v
				.findViewById(R.id.sv_playinvited);
		lv_playinvited = (MyListView) v.findViewById(R.id.lv_playinvited);
		list = new ArrayList<MyPlay_Bean>();
		adapter = new MyPlayAdapter(list, getActivity());
		lv_playinvited.setAdapter(adapter);

		lv_playinvited.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped row's position, used directly as an index into the adapter's
				// list; the id passed on comes from the acts entry, not the log's aid.
				String id = adapter.getList().get(arg2).getId();
				Intent intent = new Intent(getActivity(),
						PlayDetail_Activity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
		getPlayInvited();

		sv_playinvited.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		sv_playinvited.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新...");
		sv_playinvited.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"释放立即刷新");
		sv_playinvited.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		sv_playinvited.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		sv_playinvited.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"释放立即加载");

		sv_playinvited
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

	public void getPlayInvited() {
		String url = "https://203.0.113.10/api.php?a=act_my_join";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", page + "");
		PersistentCookieStore cookieStore = new PersistentCookieStore(
				getActivity());
		// The cookie store is built from the activity's context, so this request carries the
		// cookies kept there.
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("tag", responseInfo.result);
						try {

							List<MyPlay_Bean> list1 = new ArrayList<MyPlay_Bean>();
							// 解析json
							JSONObject json = new JSONObject(
									responseInfo.result);
							JSONObject data = json.getJSONObject("data");
							// 获得 acts
							JSONObject acts = data.getJSONObject("acts");
							// 获得 nicks
							JSONObject nicks = data.getJSONObject("nicks");

							// data.logs holds join records naming an activity by aid; data.acts
							// maps aid to the activity and data.nicks maps its userid to names.
							// Any missing key throws JSONException and drops the whole page,
							// because list1 is merged only after the loop.
							JSONArray logs = data.getJSONArray("logs");
							

							for (int i = 0; i < logs.length(); i++) {
								MyPlay_Bean bean = new MyPlay_Bean();
								JSONObject obj = logs.getJSONObject(i);
								String aid = obj.getString("aid");
								
								String dateline = obj.getString("dateline");
								String flag = obj.getString("flag");
								
								String id = acts.getJSONObject(aid).getString(
										"id");
								String userid = acts.getJSONObject(aid)
										.getString("userid");
								String address = acts.getJSONObject(aid)
										.getString("address");
								String content = acts.getJSONObject(aid)
										.getString("content");
								String avatar = acts.getJSONObject(aid)
										.getString("avatar");
								String nickname = nicks.getJSONObject(userid)
										.getString("nickname");
								String mobile = nicks.getJSONObject(userid)
										.getString("mobile");

								bean.setId(id);
								bean.setAid(aid);
								bean.setUrl("http://203.0.113.10/attachment/avatar/" + avatar);
								if (!nickname.equals("") && nickname != null) {
									bean.setName(nickname);
								} else if (!mobile.equals("") && mobile != null) {
									// The prefix length is length minus (length minus 3), so it
									// keeps the first three characters; with the tail from index
									// 7, "13800001234" becomes "138****1234". The mobile needs at
									// least seven characters.
									String substring = mobile.substring(0, mobile.length() - mobile.substring(3).length());
									String mobilephone = substring + "****"+ mobile.substring(7);
									bean.setName(mobilephone);
								} else {
									bean.setName("匿名用户");
								}
								
								
								bean.setAddress(address);
								bean.setPlaycontent(content);
								// dateline is in seconds; times 1000 gives the milliseconds
								// getDate takes, so 1500000000 becomes 1500000000000.
								bean.setTime(mactivity.getDate(Long
										.parseLong(dateline) * 1000));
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
					}
				});
	}

	/**
	 * Waits about two seconds off the main thread, then sets the page and sends the request on the
	 * main thread. onRefreshComplete runs as soon as the request is sent, so the indicator hides
	 * before the new rows arrive.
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
				getPlayInvited();
			} else {
				// A pull up requests the next page; only a pull down sets page back to 1.
				page++;
				getPlayInvited();
			}

			sv_playinvited.onRefreshComplete();

		}

	}
}
