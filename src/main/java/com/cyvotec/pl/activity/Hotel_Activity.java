/*
 * Shows a sortable, paged hotel list under a looping advertisement banner, loading both over HTTP
 * GET. init wires the views, highlights the star-sort tab as the default and, when a network is
 * available, shows a progress dialog and starts getHotelData and getAdvertisement together; each
 * callback dismisses the progress dialog. The fields page and sortby are shared state. Sort tabs
 * set sortby and reset page to 1, pull-down resets page, and pull-up increments it; getHotelData
 * reads both to build its query. Parsed hotels either replace the adapter's list on page 1 or are
 * appended to it on later pages.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.cyvotec.pl.adapter.HotelAdapter;
import com.cyvotec.pl.bean.ADInfo_Bean;
import com.cyvotec.pl.bean.Hotel_Bean;
import com.cyvotec.pl.convenientbanner.CycleViewPager;
import com.cyvotec.pl.convenientbanner.ViewFactory;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hotel_Activity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_hotelback;
	private TextView tv_zuix, tv_level, tv_price, tv_near;

	private MyListView lv_hotel;
	private List<Hotel_Bean> list;
	private HotelAdapter adapter;

	/**
	 * Text color for the selected sort tab; uncolor is the color Clear gives every tab.
	 */
	private int color;
	private int uncolor;

	private CycleViewPager fg_hoteladvertisement;
	private List<ImageView> views;
	private List<ADInfo_Bean> imglist;
	private PullToRefreshScrollView prs_hotel;
	/**
	 * The page number sent to the server starts at 1. The default sortby "star" matches the tab
	 * init highlights, so the first request and the highlighted tab agree.
	 */
	private int page = 1;
	private String sortby = "star";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_hotel);
		init();
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	public void init() {
		fg_hoteladvertisement = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fg_hoteladvertisement);
		imglist = new ArrayList<ADInfo_Bean>();
		views = new ArrayList<ImageView>();
		ll_hotelback = (LinearLayout) findViewById(R.id.ll_hotelback);
		tv_zuix = (TextView) findViewById(R.id.tv_zuix);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_near = (TextView) findViewById(R.id.tv_near);
		prs_hotel = (PullToRefreshScrollView) findViewById(R.id.prs_hotel);
		lv_hotel = (MyListView) findViewById(R.id.lv_hotel);
		color = getResources().getColor(R.color.chengse);
		uncolor = getResources().getColor(R.color.black);

		ll_hotelback.setOnClickListener(this);
		tv_zuix.setOnClickListener(this);
		tv_level.setOnClickListener(this);
		tv_price.setOnClickListener(this);
		tv_near.setOnClickListener(this);

		lv_hotel.setFocusable(false);

		tv_level.setBackgroundResource(R.drawable.sort_btn);
		tv_level.setTextColor(color);

		list = new ArrayList<Hotel_Bean>();

		adapter = new HotelAdapter(list, Hotel_Activity.this);

		lv_hotel.setAdapter(adapter);

		// When offline nothing is requested and the list stays empty until a pull gesture starts
		// GetDataTask.
		if (isNetworkAvailable(this)) {
			showProgress(Hotel_Activity.this);
			getHotelData();
			getAdvertisement();
		} else {
			Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG)
					.show();
		}

		// Labels for the top loading layout (pull-down refresh); the block below sets the bottom
		// one (pull-up load more).
		prs_hotel.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		prs_hotel.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新...");
		prs_hotel.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
		prs_hotel.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				"刷新时间:" + SimpleTime());

		prs_hotel.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		prs_hotel.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		prs_hotel.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即加载");

		// OnRefreshListener2 reports the two directions separately, so each gesture starts a
		// GetDataTask with its own flag.
		prs_hotel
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

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_hotelback:
			finish();
			break;
		// Each sort tab clears every highlight, marks itself, sets the server sort key and reloads
		// the list from page 1.
		case R.id.tv_level:
			Clear();
			tv_level.setBackgroundResource(R.drawable.sort_btn);
			tv_level.setTextColor(color);
			sortby = "star";
			page = 1;
			getHotelData();
			break;
		case R.id.tv_zuix:
			Clear();
			tv_zuix.setBackgroundResource(R.drawable.sort_btn);
			tv_zuix.setTextColor(color);
			sortby = "dateline";
			page = 1;
			getHotelData();
			break;
		case R.id.tv_price:
			Clear();
			tv_price.setBackgroundResource(R.drawable.sort_btn);
			tv_price.setTextColor(color);
			sortby = "price";
			page = 1;
			getHotelData();
			break;
		case R.id.tv_near:
			Clear();
			tv_near.setBackgroundResource(R.drawable.sort_btn);
			tv_near.setTextColor(color);
			sortby = "near";
			page = 1;
			getHotelData();
			break;
		default:
			break;
		}
	}

	/**
	 * Requests one page of hotels for the current sortby. It relies on page and sortby having been
	 * set beforehand by a tab click, init or GetDataTask.
	 */
	public void getHotelData() {
		String url = "https://203.0.113.10/api.php?a=shop_room_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", "" + page);
		params.addQueryStringParameter("sortby", sortby);
		// Only the "near" sort sends the lat and lng values, so the server can order results by
		// distance.
		if (sortby.equals("near")) {
			params.addQueryStringParameter("lat", "" + lat);
			params.addQueryStringParameter("lng", "" + lng);
		}

		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissmissProgress();
						Log.e("tag", responseInfo.result);
						try {
							// Entries are parsed into a separate list first, so a JSONException on
							// any entry leaves the shown list unchanged, because it is thrown
							// before clear or addAll.
							List<Hotel_Bean> list1 = new ArrayList<>();
							JSONObject jb = new JSONObject(responseInfo.result);
							JSONArray ja = jb.getJSONArray("data");
							for (int i = 0; i < ja.length(); i++) {
								Hotel_Bean bean = new Hotel_Bean();
								JSONObject job = ja.getJSONObject(i);
								String id = job.getString("id");
								String shop_name = job.getString("shop_name");
								String start = job.getString("star");
								String cover_img = job.getString("cover_img");
								String address = job.getString("address");
								String tel = job.getString("tel");
								String price = job.getString("price");
								bean.setId(id);
								bean.setName(shop_name);
								bean.setStart(start);
								bean.setUrl(cover_img);
								bean.setAdress(address);
								bean.setPhone(tel);
								bean.setPrice(price);
								list1.add(bean);
							}
							// Page 1 replaces the old content, which is what a sort change or
							// pull-down needs. A later page, for example page 3, is appended after
							// pages 1 and 2.
							if (page == 1) {
								list.clear();
							}
							list.addAll(list1);
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dissmissProgress();
						Toast.makeText(Hotel_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						// 上拉时已加过的页数退回, 下次仍取这一页
						if (page > 1) {
							page--;
						}
					}
				});

	}

	/**
	 * Passed to the banner with its data. Because onImageClick is empty, tapping a banner image
	 * has no effect.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo_Bean info, int postion, View imageView) {

		}
	};

	/**
	 * Loads the banner entries from the "data" array into imglist, then builds one ImageView per
	 * entry plus two padding views.
	 */
	public void getAdvertisement() {
		String url = "https://203.0.113.10/api.php?a=room_slider";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject jb = new JSONObject(responseInfo.result);
					JSONArray ja = jb.getJSONArray("data");
					for (int i = 0; i < ja.length(); i++) {
						ADInfo_Bean bean = new ADInfo_Bean();
						String id = ja.getJSONObject(i).getString("typeval");
						String type = ja.getJSONObject(i).getString("type");
						String img = ja.getJSONObject(i).getString("img");
						bean.setId(id);
						bean.setType(type);
						// The server returns only a file name, so the full image URL is built by
						// adding the attachment path in front of it.
						bean.setUrl("http://203.0.113.10/attachment/block/"
								+ img);
						imglist.add(bean);
					}
					// With no entries there is nothing to show, so the method returns before views
					// is filled or the banner is configured.
					if (imglist.isEmpty()) {
						return;
					}
					// Pad with the last and first image so the banner can loop
					views.add(ViewFactory.getImageView(Hotel_Activity.this,
							imglist.get(imglist.size() - 1).getUrl()));
					// For ads A, B and C the views become C, A, B, C, A, which is five views for
					// three ads; imglist itself keeps only the three real entries.
					for (int i = 0; i < imglist.size(); i++) {
						views.add(ViewFactory.getImageView(
								Hotel_Activity.this, imglist.get(i).getUrl()));
					}
					views.add(ViewFactory.getImageView(Hotel_Activity.this,
							imglist.get(0).getUrl()));
					fg_hoteladvertisement.setCycle(true);
					fg_hoteladvertisement.setData(views, imglist,
							mAdCycleViewListener);
					fg_hoteladvertisement.setWheel(true);
					fg_hoteladvertisement.setTime(3000);
					fg_hoteladvertisement.setIndicatorCenter();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
			}
		});
	}

	/**
	 * Resets all four sort tabs to the unselected background and color, so the tab clicked next is
	 * the only one highlighted.
	 */
	public void Clear() {
		tv_zuix.setBackgroundResource(R.drawable.sh2);
		tv_level.setBackgroundResource(R.drawable.sh2);
		tv_price.setBackgroundResource(R.drawable.sh2);
		tv_near.setBackgroundResource(R.drawable.sh2);
		tv_zuix.setTextColor(uncolor);
		tv_level.setTextColor(uncolor);
		tv_price.setTextColor(uncolor);
		tv_near.setTextColor(uncolor);

	}

	/**
	 * Runs after a pull gesture and reloads hotels on the UI thread in onPostExecute. isPullDown
	 * selects between refreshing from page 1 and loading the next page.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isPullDown = true;

		public GetDataTask(boolean isPullDown) {
			this.isPullDown = isPullDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// A fixed two-second wait in the background, which keeps the pull indicator
				// visible before the reload. If interrupted, the wait ends early and the task
				// continues.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (isPullDown) {
				page = 1;
				getHotelData();
			} else {
				// Moves to the next page. If that request fails, onFailure lowers page again so
				// the same page is requested next time.
				page++;
				getHotelData();
			}
			// Closes the pull indicator once the request has been sent; the list itself updates
			// later in getHotelData's callback.
			prs_hotel.onRefreshComplete();
		}
	}

}
