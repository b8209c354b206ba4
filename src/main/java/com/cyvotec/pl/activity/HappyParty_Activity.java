/*
 * Shows a list of parties with an advertisement banner above it, and lets the user sort, page,
 * search by party number and open a party's details. The list comes from getPartyList, which reads
 * the shared page and sortby fields and either replaces or extends the list backing the adapter.
 * Pull-to-refresh and the sort buttons only change those fields and then call getPartyList again.
 * getAdvertisement fills the banner once, from init. Tapping a list row, a banner image or a found
 * party number opens PartyDetails_Activity with the party id as the "id" extra.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.cyvotec.pl.adapter.HappyPartyAdapter;
import com.cyvotec.pl.bean.ADInfo_Bean;
import com.cyvotec.pl.bean.HappyParty_Bean;
import com.cyvotec.pl.convenientbanner.CycleViewPager;
import com.cyvotec.pl.convenientbanner.ViewFactory;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HappyParty_Activity extends BaseActivity implements View.OnClickListener {
	/** 广告 **/
	private List<ADInfo_Bean> imglist;
	/**
	 * Image views handed to the banner: one per advertisement, plus a copy of the last ad at the
	 * front and of the first ad at the end.
	 */
	private List<ImageView> views;

	private EditText et_inputpartynum;
	private LinearLayout ll_partyback;
	private TextView tv_mypublish;
	private TextView tv_partyzuix;
	private TextView tv_partynear;
	private TextView tv_enterparty;
	private PullToRefreshScrollView prs_happyparty;
	private CycleViewPager fg_partyadvertisement;
	private MyListView lv_happyparty;
	private HappyPartyAdapter adapter;
	/**
	 * The same list instance is given to HappyPartyAdapter, so getPartyList changes it in place
	 * and then notifies the adapter, rather than replacing it.
	 */
	private List<HappyParty_Bean> list;

	/**
	 * One-based page number sent to the server. Page 1 replaces the shown list; any higher page is
	 * appended to it.
	 */
	private int page = 1;
	/**
	 * "1" sorts by creation time and "2" sorts by distance. Any other value sends no sortby
	 * parameter at all.
	 */
	private String sortby = "1";
	/**
	 * Text colours for the selected sort tab (color) and the unselected tab (uncolor). Both are
	 * read from resources in init.
	 */
	private int color;
	private int uncolor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_happyparty);
		this.init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen reloads only the first page with the current sort, which
		// drops any pages loaded earlier.
		if (isNetworkAvailable(this)) {
			showProgress(this);
			page = 1;
			getPartyList();
		} else {
			Toast.makeText(this, "\u5f53\u524d\u65e0\u7f51\u7edc\u53ef\u4f7f\u7528\uff0c\u8bf7\u8fde\u63a5\u7f51\u7edc", Toast.LENGTH_LONG).show();
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void init() {
		// The banner is a fragment declared in the layout, so it is looked up through the fragment
		// manager rather than with findViewById.
		fg_partyadvertisement = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fg_partyadvertisement);
		imglist = new ArrayList<ADInfo_Bean>();
		views = new ArrayList<ImageView>();

		et_inputpartynum = (EditText) this.findViewById(R.id.et_inputpartynum);
		ll_partyback = (LinearLayout) this.findViewById(R.id.ll_partyback);
		tv_mypublish = (TextView) this.findViewById(R.id.tv_mypublish);
		tv_partyzuix = (TextView) this.findViewById(R.id.tv_partyzuix);
		tv_partynear = (TextView) this.findViewById(R.id.tv_partynear);
		tv_enterparty = (TextView) this.findViewById(R.id.tv_enterparty);
		prs_happyparty = (PullToRefreshScrollView) this
				.findViewById(R.id.prs_happyparty);
		lv_happyparty = (MyListView) this.findViewById(R.id.lv_happyparty);
		ll_partyback.setOnClickListener(this);
		tv_mypublish.setOnClickListener(this);
		tv_partyzuix.setOnClickListener(this);
		tv_partynear.setOnClickListener(this);
		tv_enterparty.setOnClickListener(this);
		// Keeps the list, which sits inside the pull-to-refresh scroll view, from taking focus.
		lv_happyparty.setFocusable(false);
		list = new ArrayList<HappyParty_Bean>();
		adapter = new HappyPartyAdapter(list, this);
		lv_happyparty.setAdapter(adapter);
		lv_happyparty.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the id from the adapter's own list at the tapped position. That list is
				// the same instance as the list field.
				String partyid = adapter.getList().get(position).getId();
				Intent intent = new Intent(HappyParty_Activity.this,
						PartyDetails_Activity.class);
				intent.putExtra("id", partyid);
				startActivity(intent);
			}
		});
		color = getResources().getColor(R.color.chengse);
		uncolor = getResources().getColor(R.color.black);
		// The newest tab starts highlighted, matching the initial sortby of "1".
		tv_partyzuix.setBackgroundResource(R.drawable.sort_btn);
		tv_partyzuix.setTextColor(color);
		if (isNetworkAvailable(this)) {
			showProgress(this);
			getPartyList();
			getAdvertisement();
		} else {
			Toast.makeText(this, "\u5f53\u524d\u65e0\u7f51\u7edc\u53ef\u4f7f\u7528\uff0c\u8bf7\u8fde\u63a5\u7f51\u7edc", Toast.LENGTH_LONG).show();
		}
		// getLoadingLayoutProxy(true, false) sets the header labels shown when pulling down. The
		// (false, true) calls below set the footer labels shown when pulling up to load more.
		prs_happyparty.getLoadingLayoutProxy(true, false).setPullLabel(
				"\u4e0b\u62c9\u5237\u65b0");// 设置下拉刷新标签
		prs_happyparty.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"\u6b63\u5728\u5237\u65b0...");// 设置正在刷新标签
		prs_happyparty.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"\u91ca\u653e\u7acb\u5373\u5237\u65b0");// 设置释放刷新标签

		prs_happyparty.getLoadingLayoutProxy(false, true).setPullLabel(
				"\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a");// 设置上拉加载标签
		prs_happyparty.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"\u6b63\u5728\u52a0\u8f7d...");// 设置正在加载刷新标签
		prs_happyparty.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"\u91ca\u653e\u7acb\u5373\u52a0\u8f7d");// 设置释放加载标签
		// Both pull directions go through GetDataTask. It sets the page and refetches, and then
		// ends the refresh animation.
		prs_happyparty
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 下拉事件
						new GetDataTask(true).execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 上拉事件
						new GetDataTask(false).execute();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_partyback:
			finish();
			break;
		// Looks up the party number typed into the edit field. The progress dialog shown here is
		// dismissed inside partyNumber's callbacks.
		case R.id.tv_enterparty:
			if (isNetworkAvailable(this)) {
				showProgress(this);
				partyNumber();
			} else {
				Toast.makeText(this, "\u5f53\u524d\u65e0\u7f51\u7edc\u53ef\u4f7f\u7528\uff0c\u8bf7\u8fde\u63a5\u7f51\u7edc", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.tv_mypublish:
			Intent intent = new Intent(this, PartyOrderList_Activity.class);
			startActivity(intent);
			break;
		case R.id.tv_partyzuix:
			// clear resets both tabs to the unselected look before the chosen tab is highlighted.
			// Switching sort restarts at page 1, so the old results are cleared when the response
			// arrives.
			clear();
			tv_partyzuix.setBackgroundResource(R.drawable.sort_btn);
			tv_partyzuix.setTextColor(color);
			sortby = "1";
			page = 1;
			getPartyList();
			break;
		case R.id.tv_partynear:
			clear();
			tv_partynear.setBackgroundResource(R.drawable.sort_btn);
			tv_partynear.setTextColor(color);
			sortby = "2";
			page = 1;
			getPartyList();
			break;
		}
	}

	/**
	 * 获取party列表数据
	 */
	public void getPartyList() {
		String url = "https://203.0.113.10/api.php?a=party_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", "" + page);
		if (sortby.equals("1")) {
			params.addQueryStringParameter("sortby", "create_time");
		} else if (sortby.equals("2")) {
			params.addQueryStringParameter("sortby", "near");
			params.addQueryStringParameter("lat", "" + lat);
			params.addQueryStringParameter("lng", "" + lng);
		}
		// An expiry of 0 stops this GET from being answered by the xUtils response cache, so a
		// repeated page or sort request always reaches the server.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissmissProgress();
				Toast.makeText(HappyParty_Activity.this, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dissmissProgress();
				Log.e("tag", arg0.result);
				try {
					// Parties are parsed into a local list first. If a JSONException is thrown
					// partway, the list already on screen stays unchanged.
					List<HappyParty_Bean> list1 = new ArrayList<HappyParty_Bean>();
					JSONObject json = new JSONObject(arg0.result);
					JSONObject data = json.getJSONObject("data");
					JSONArray parties = data.getJSONArray("parties");
					for (int i = 0; i < parties.length(); i++) {
						HappyParty_Bean bean = new HappyParty_Bean();
						JSONObject obj = parties.getJSONObject(i);
						String id = obj.getString("id");
						String title = obj.getString("title");
						String description = obj.getString("description");
						String total_fee = obj.getString("total_fee");
						String money_get = obj.getString("money_get");
						String avatar = obj.getString("avatar");
						bean.setId(id);
						bean.setUrl(avatar);
						bean.setName(title);
						bean.setContent(description);
						bean.setTotal(total_fee + "\u5143");
						// The amount still needed is total_fee minus money_get. For example, "500"
						// and "120" give 380, which is shown followed by "/".
						int alsoneed = Integer.parseInt(total_fee)
								- Integer.parseInt(money_get);
						bean.setAlsoneed("\u8fd8\u9700" + alsoneed + "/");
						list1.add(bean);
					}
					// Only the first page clears old rows. This is how a refresh or a sort change
					// replaces the list, while pulling up (page 2, 3, …) adds to it.
					if (page == 1) {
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

	/**
	 * 按输入的party号查询，存在则进入party详情
	 */
	public void partyNumber() {
		// The typed text is read once and made final. The success callback then opens the details
		// screen with exactly the id that was queried.
		final String id = et_inputpartynum.getText().toString();
		String url = "https://203.0.113.10/api.php?a=party_view";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);

		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissmissProgress();
				Toast.makeText(HappyParty_Activity.this, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("tag", arg0.result);
				try {
					JSONObject json = new JSONObject(arg0.result);
					String error = json.getString("error");
					// The server's "error" field decides the outcome: "1" means no such party and
					// shows a hint, while "0" opens that party's details. Any other value does
					// nothing.
					if (error.equals("1")) {
						dissmissProgress();
						Toast.makeText(HappyParty_Activity.this,
								"\u8bf7\u8f93\u5165\u6b63\u786e\u7684party\u53f7\u54e6~", Toast.LENGTH_SHORT)
								.show();
					} else if (error.equals("0")) {
						Intent in = new Intent(HappyParty_Activity.this,
								PartyDetails_Activity.class);
						in.putExtra("id", id);
						startActivity(in);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取party广告
	 */
	public void getAdvertisement() {
		String url = "https://203.0.113.10/api.php?a=party_slider";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dissmissProgress();
				Log.e("tag", arg0.result);
				try {
					JSONObject json = new JSONObject(arg0.result);
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						ADInfo_Bean bean = new ADInfo_Bean();
						String id = data.getJSONObject(i).getString(
								"typeval");
						String type = data.getJSONObject(i).getString(
								"type");
						String img = data.getJSONObject(i).getString(
								"img");
						bean.setId(id);
						bean.setType(type);
						// The server returns only the image file name, so it is joined to the
						// attachment path here to build the full URL.
						bean.setUrl("http://203.0.113.10/attachment/block/" + img);
						imglist.add(bean);
					}
					// 没有广告时不设置轮播
					if (imglist.isEmpty()) {
						return;
					}
					// 将最后一个ImageView添加进来
					views.add(ViewFactory.getImageView(
							HappyParty_Activity.this, imglist
									.get(imglist.size() - 1).getUrl()));
					// With ads A, B and C, views becomes C, A, B, C, A. The extra copies at each
					// end let the pager wrap from the last ad to the first smoothly.
					for (int i = 0; i < imglist.size(); i++) {
						views.add(ViewFactory.getImageView(
								HappyParty_Activity.this, imglist.get(i)
										.getUrl()));
					}
					// 将第一个ImageView添加进来
					views.add(ViewFactory.getImageView(
							HappyParty_Activity.this, imglist.get(0).getUrl()));

					// 设置循环，在调用setData方法前调用
					fg_partyadvertisement.setCycle(true);
					fg_partyadvertisement.setData(views, imglist,
							mAdCycleViewListener);
					// 设置轮播
					fg_partyadvertisement.setWheel(true);

					// 设置轮播时间
					fg_partyadvertisement.setTime(3000);
					// 设置圆点指示图标组居中显示
					fg_partyadvertisement.setIndicatorCenter();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 广告的监听事件
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo_Bean info, int postion, View imageView) {
			// This id came from the ad's "typeval" field, and it is passed on as the party id.
			String id = info.getId();
			Intent intent = new Intent(HappyParty_Activity.this,
					PartyDetails_Activity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}

	};

	/**
	 * Runs pull-to-refresh handling. It waits in the background and then, on the UI thread, sets
	 * the page and calls getPartyList.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isPullDown = true;

		public GetDataTask(boolean isPullDown) {
			this.isPullDown = isPullDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Waits 2000 ms off the UI thread before any request is made. An interrupt just
				// ends the wait early.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Pull-down restarts at page 1, for example after loading pages 1 to 3. Pull-up moves
			// to the next page, say from 3 to 4, whose rows are appended.
			if (isPullDown) {
				page = 1;
				getPartyList();
			} else {
				page++;
				getPartyList();
			}

			// Call onRefreshComplete when the list has been refreshed.
			prs_happyparty.onRefreshComplete();
		}
	}

	/**
	 * Puts both sort tabs in their unselected background and text colour. The caller then
	 * highlights the chosen one.
	 */
	public void clear() {
		tv_partyzuix.setBackgroundResource(R.drawable.sh2);
		tv_partynear.setBackgroundResource(R.drawable.sh2);
		tv_partyzuix.setTextColor(uncolor);
		tv_partynear.setTextColor(uncolor);
	}
}
