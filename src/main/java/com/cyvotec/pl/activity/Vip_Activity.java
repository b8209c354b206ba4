/*
 * Shows a paged grid of one-yuan bid items and a looping ad banner, both loaded over HTTP with
 * xUtils. init wires the views and listeners, then calls getVipData and getAdvertisement if the
 * network is up; both callbacks dismiss the same progress dialog. The fields page, sortby and
 * catid hold the current query. The sort and category popups reset page to 1 and refetch,
 * pull-down resets page to 1 through GetDataTask, and pull-up increments it. getVipData replaces
 * the grid's list when page is 1 and appends to it otherwise, while tapping a grid item or banner
 * image stores its id under jg_id and opens JingGouXQ_Activity.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.umeng.socialize.utils.Log;
import com.cyvotec.pl.adapter.RmjgAdapter;
import com.cyvotec.pl.bean.ADInfo_Bean;
import com.cyvotec.pl.bean.RMJG_Bean;
import com.cyvotec.pl.convenientbanner.CycleViewPager;
import com.cyvotec.pl.convenientbanner.ViewFactory;
import com.cyvotec.pl.view.MyGridView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一元竞购界面
 */
public class Vip_Activity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_vipback;
	private LinearLayout ll_vipsort;
	private LinearLayout ll_vipscreen;
	private TextView tv_vipsort;
	private TextView tv_vipscreen;
	/**
	 * Holds whichever popup layout was inflated last; popSort and popScreen each overwrite it.
	 */
	private View v;
	private PopupWindow poptgscreen;
	private PopupWindow popsort;
	private TextView tv_sortmenu;
	private TextView tv_screenmenu;
	private PullToRefreshScrollView sv_vip;
	private MyGridView gv_vip;
	/**
	 * 1-based page number sent to the list API; getVipData clears the grid only when this is 1.
	 */
	private int page = 1;
	/**
	 * Backing list handed to the adapter; it grows by one page per successful fetch unless page is
	 * 1.
	 */
	private List<RMJG_Bean> list;
	private RmjgAdapter adapter;
	private List<ADInfo_Bean> imglist;
	/**
	 * Banner pages for the cycle pager, with one extra image at each end for wrap-around: after
	 * the first load with three ads it holds [ad3, ad1, ad2, ad3, ad1], so imglist.size() + 2
	 * entries.
	 */
	private List<ImageView> views;
	private CycleViewPager fg_vipadvertisement;
	/**
	 * Sort key sent as sortby; popSort choices set qi_progress, publish_time, total_fee or near,
	 * and the default matches the 最新 choice.
	 */
	private String sortby = "publish_time";
	/**
	 * Category id sent as catid; the default equals what the tv_food choice in popScreen sets, and
	 * that popup sets values 3845 through 3850.
	 */
	private String catid = "3845";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip);
		init();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void init() {
		// The banner is a fragment in the layout, so it is found through getFragmentManager, which
		// needs API 11 as the annotations above acknowledge.
		fg_vipadvertisement = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fg_vipadvertisement);
		imglist = new ArrayList<ADInfo_Bean>();

		views = new ArrayList<ImageView>();

		ll_vipback = (LinearLayout) findViewById(R.id.ll_vipback);
		tv_vipsort = (TextView) findViewById(R.id.tv_vipsort);
		tv_sortmenu = (TextView) findViewById(R.id.tv_sortmenu);
		tv_vipscreen = (TextView) findViewById(R.id.tv_vipscreen);
		tv_screenmenu = (TextView) findViewById(R.id.tv_screenmenu);
		ll_vipsort = (LinearLayout) findViewById(R.id.ll_vipsort);
		ll_vipscreen = (LinearLayout) findViewById(R.id.ll_vipscreen);
		sv_vip = (PullToRefreshScrollView) findViewById(R.id.sv_vip);
		gv_vip = (MyGridView) findViewById(R.id.gv_vip);
		list = new ArrayList<RMJG_Bean>();
		// The adapter wraps the same list instance that getVipData later clears and refills.
		adapter = new RmjgAdapter(this, list);
		gv_vip.setAdapter(adapter);
		gv_vip.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads through adapter.getList() so the position matches what the grid currently
				// shows.
				String id1 = adapter.getList().get(position).getId();
				String qi_id = adapter.getList().get(position).getQi_id();
				Intent intent = new Intent(Vip_Activity.this,
						JingGouXQ_Activity.class);
				// The item id travels through shared preferences under jg_id while qi_id rides on
				// the intent; the banner listener stores jg_id the same way but puts no qi_id.
				SharedPreferencesutlis.put(Vip_Activity.this, "jg_id", id1);
				intent.putExtra("qi_id", qi_id);
				startActivity(intent);
			}
		});
		// Both request callbacks dismiss this dialog; without network it is dismissed right away
		// in the else branch.
		showProgress(this);
		if (isNetworkAvailable(this)) {
			getVipData();
			getAdvertisement();
		} else {
			dissmissProgress();
			Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		ll_vipback.setOnClickListener(this);
		ll_vipsort.setOnClickListener(this);
		ll_vipscreen.setOnClickListener(this);
		// Header (pull-down) labels come from the proxy with (true, false), footer (pull-up)
		// labels from (false, true).
		sv_vip.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		sv_vip.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		sv_vip.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
		sv_vip.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		sv_vip.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		sv_vip.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即加载");
		// OnRefreshListener2 gives one callback per direction, so GetDataTask is told which pull
		// fired.
		sv_vip.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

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

	/**
	 * Fetches one page using the current page, catid and sortby fields; is_card=1 and the fixed
	 * type value go with every request.
	 */
	public void getVipData() {
		String url = "https://203.0.113.10/api.php?a=bid_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", page + "");
		params.addQueryStringParameter("is_card", "1");
		params.addQueryStringParameter("catid", catid);
		params.addQueryStringParameter("sortby", sortby);
		// Coordinates are added only for the near sort, using lat and lng as they stand when the
		// request is built.
		if (sortby.equals("near")) {
			params.addQueryStringParameter("lat",lat+"");
			params.addQueryStringParameter("lng",lng+"");
		}
		params.addQueryStringParameter("type", "一元竞购");
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(Vip_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Dismissed before parsing, so a malformed response still clears the dialog.
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					// Items are parsed into a temporary list first, so a JSONException partway
					// through leaves list and the grid unchanged.
					List<RMJG_Bean> pagelist = new ArrayList<RMJG_Bean>();
					JSONObject jObject = new JSONObject(responseInfo.result);
					// getJSONArray throws if data is missing or not an array, which lands in the
					// catch and skips the update.
					JSONArray jsonarray = jObject.getJSONArray("data");
					for (int i = 0; i < jsonarray.length(); i++) {
						JSONObject jobj = jsonarray.getJSONObject(i);
						RMJG_Bean bean = new RMJG_Bean();
						// getString throws on any missing key, which drops the whole page, not
						// just that item.
						bean.setId(jobj.getString("id"));
						bean.setQi_id(jobj.getString("qi_id"));
						bean.setTitle(jobj.getString("title"));
						bean.setTotal(jobj.getString("total_fee"));
						bean.setCjrs(jobj.getString("num_total"));
						bean.setSyrs(jobj.getString("qi_num_joined"));
						bean.setImgurl(jobj.getString("cover_img"));
						bean.setProgress(jobj.getString("qi_progress"));
						bean.setType("一元竞购");
						pagelist.add(bean);
					}

					// Page 1 means a new sort, category or pull-down, so the grid is replaced;
					// later pages append. Example: page 2 with 10 items after 10 on page 1 leaves
					// 20 in list.
					if (page == 1) {
						list.clear();
					}
					list.addAll(pagelist);
					// setList gets the same list instance the adapter already holds;
					// notifyDataSetChanged makes the grid redraw.
					adapter.setList(list);
					adapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
		});
	}
	
	/**
	 * Loads banner entries and builds the looping banner; init calls it once.
	 */
	public void getAdvertisement(){
		String url = "https://203.0.113.10/api.php?a=vip_slider";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure only the dialog is cleared; the banner stays empty and no toast is
				// shown.
				dissmissProgress();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
				JSONObject jObject = new JSONObject(responseInfo.result);
					JSONArray jsonarray = jObject.getJSONArray("data");
					for (int i = 0; i < jsonarray.length(); i++) {
						ADInfo_Bean bean = new ADInfo_Bean();
						// typeval becomes the bean id, which the banner click listener later
						// stores as jg_id.
						String id = jsonarray.getJSONObject(i).getString("typeval");
						String type = jsonarray.getJSONObject(i).getString("type");
						String img = jsonarray.getJSONObject(i).getString("img");
						bean.setId(id);
						bean.setType(type);
						// The response gives only a file name, so it is joined to a fixed
						// attachment path to form the image URL.
						bean.setUrl("http://203.0.113.10/attachment/block/"+img);
						imglist.add(bean);
					}
					// 没有广告数据时不设置滚动
					if (imglist.isEmpty()) {
						return;
					}
					// Leading copy of the last ad, shown before the first real page.
					views.add(ViewFactory.getImageView(Vip_Activity.this,
							imglist.get(imglist.size() - 1).getUrl()));
					for (int i = 0; i < imglist.size(); i++) {
						views.add(ViewFactory.getImageView(Vip_Activity.this,
								imglist.get(i).getUrl()));
					}
					// Trailing copy of the first ad, shown after the last real page.
					views.add(ViewFactory.getImageView(Vip_Activity.this,
							imglist.get(0).getUrl()));
					// Cycling is switched on before setData receives the padded views together
					// with the unpadded imglist.
					fg_vipadvertisement.setCycle(true);
					fg_vipadvertisement.setData(views, imglist,
							mAdCycleViewListener);
					fg_vipadvertisement.setWheel(true);
					fg_vipadvertisement.setTime(3000);
					fg_vipadvertisement.setIndicatorCenter();
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
		});
	}

	/**
	 * Opens the bid detail for the tapped banner entry, using the typeval stored as its id.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo_Bean info, int postion, View imageView) {
			String id = info.getId();
			Intent intent = new Intent(Vip_Activity.this,
					JingGouXQ_Activity.class);
			SharedPreferencesutlis.put(Vip_Activity.this, "jg_id", id);
			startActivity(intent);

		}
	};

	@Override
	public void onClick(View v) {
		// Sort and category taps first reset both headers through clear(), then highlight the
		// tapped one in chengse with an up arrow and open its popup.
		switch (v.getId()) {
		case R.id.ll_vipback:
			finish();
			break;
		case R.id.ll_vipsort:
			clear();
			tv_vipsort.setTextColor(this.getResources().getColor(
					R.color.chengse));
			tv_sortmenu.setBackgroundResource(R.drawable.up);
			popSort();
			break;
		case R.id.ll_vipscreen:
			clear();
			tv_vipscreen.setTextColor(this.getResources().getColor(
					R.color.chengse));
			tv_screenmenu.setBackgroundResource(R.drawable.up);
			popScreen();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a new sort popup on every tap. Note that it uses the popwindow_tgscreen layout and
	 * the poptgscreen field. Each choice sets sortby, reloads from page 1, and dismisses the popup.
	 */
	public void popSort() {
		v = LayoutInflater.from(Vip_Activity.this).inflate(
				R.layout.popwindow_tgscreen, null);
		poptgscreen = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		final TextView tv_Intelligencesort = (TextView) v
				.findViewById(R.id.tv_Intelligencesort);
		final TextView tv_newpublish = (TextView) v
				.findViewById(R.id.tv_newpublish);
		final TextView tv_highestpeople = (TextView) v
				.findViewById(R.id.tv_highestpeople);
		final TextView tv_recrntdistance = (TextView) v
				.findViewById(R.id.tv_recrntdistance);
		// The four labels are set in code, replacing whatever texts the shared layout gives these
		// views.
		tv_Intelligencesort.setText("进度");
		tv_newpublish.setText("最新");
		tv_highestpeople.setText("总需");
		tv_recrntdistance.setText("附近");
		tv_Intelligencesort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each choice copies its label into the sort header so the bar shows the active
				// sort.
				tv_vipsort.setText(tv_Intelligencesort.getText().toString());
				sortby = "qi_progress";
				page = 1;
				getVipData();
				poptgscreen.dismiss();
			}
		});
		tv_newpublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_vipsort.setText(tv_newpublish.getText().toString());
				sortby = "publish_time";
				page = 1;
				getVipData();
				poptgscreen.dismiss();
			}
		});
		tv_highestpeople.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_vipsort.setText(tv_highestpeople.getText().toString());
				sortby = "total_fee";
				page = 1;
				getVipData();
				poptgscreen.dismiss();
			}
		});
		tv_recrntdistance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_vipsort.setText(tv_recrntdistance.getText().toString());
				// near makes getVipData add lat and lng to the request.
				sortby = "near";
				page = 1;
				getVipData();
				poptgscreen.dismiss();
			}
		});
		// Focusable plus a background drawable lets the popup close on an outside touch or back
		// press; ColorDrawable(0) is fully transparent.
		poptgscreen.setOutsideTouchable(true);
		poptgscreen.setFocusable(true);
		poptgscreen.update();
		ColorDrawable dw = new ColorDrawable(0);
		poptgscreen.setBackgroundDrawable(dw);
		// Drops down directly below the sort header bar with no offset.
		poptgscreen.showAsDropDown(ll_vipsort, 0, 0);
	}

	/**
	 * Builds a new category popup on every tap. It uses the popwindow_tgsort layout and the
	 * popsort field. Each choice sets catid and reloads from page 1.
	 */
	public void popScreen() {
		v = LayoutInflater.from(Vip_Activity.this).inflate(
				R.layout.popwindow_tgsort, null);
		popsort = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		final TextView tv_food = (TextView) v.findViewById(R.id.tv_food);
		final TextView tv_film = (TextView) v.findViewById(R.id.tv_film);
		final TextView tv_hotel = (TextView) v.findViewById(R.id.tv_hotel);
		final TextView tv_travel = (TextView) v.findViewById(R.id.tv_travel);
		final TextView tv_leisure = (TextView) v.findViewById(R.id.tv_leisure);
		final TextView tv_ktv = (TextView) v.findViewById(R.id.tv_ktv);

		// Each category choice sets a fixed catid and refetches page 1 while keeping the current
		// sortby.
		tv_food.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_vipscreen.setText(tv_food.getText().toString());
				catid = "3845";
				page = 1;
				getVipData();
				popsort.dismiss();
			}
		});
		tv_film.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_vipscreen.setText(tv_film.getText().toString());
				catid = "3846";
				page = 1;
				getVipData();
				popsort.dismiss();
			}
		});
		tv_hotel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_vipscreen.setText(tv_hotel.getText().toString());
				catid = "3847";
				page = 1;
				getVipData();
				popsort.dismiss();
			}
		});
		tv_travel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_vipscreen.setText(tv_travel.getText().toString());
				catid = "3848";
				page = 1;
				getVipData();
				popsort.dismiss();
			}
		});
		tv_leisure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_vipscreen.setText(tv_leisure.getText().toString());
				catid = "3849";
				page = 1;
				getVipData();
				popsort.dismiss();
			}
		});
		tv_ktv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_vipscreen.setText(tv_ktv.getText().toString());
				catid = "3850";
				page = 1;
				getVipData();
				popsort.dismiss();
			}
		});
		popsort.setOutsideTouchable(true);
		popsort.setFocusable(true);
		popsort.update();
		ColorDrawable dw = new ColorDrawable(0);
		popsort.setBackgroundDrawable(dw);
		// Drops down directly below the category header bar with no offset.
		popsort.showAsDropDown(ll_vipscreen, 0, 0);
	}

	/**
	 * Resets both header texts to dimgrey and both arrows to down; onClick calls it before
	 * highlighting one header.
	 */
	public void clear() {
		tv_vipsort
				.setTextColor(this.getResources().getColor(R.color.dimgrey));
		tv_vipscreen.setTextColor(this.getResources()
				.getColor(R.color.dimgrey));
		tv_sortmenu.setBackgroundResource(R.drawable.down);
		tv_screenmenu.setBackgroundResource(R.drawable.down);
	}

	/**
	 * Runs after a pull gesture: once doInBackground returns, onPostExecute runs on the UI thread,
	 * picks the page and ends the pull indicator.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isPullDown = true;

		public GetDataTask(boolean isPullDown) {
			this.isPullDown = isPullDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Pull-down restarts at page 1 so getVipData replaces the list; pull-up asks for the
			// next page, for example 2 after 1, and appends.
			if (isPullDown) {
				page = 1;
				getVipData();
			} else {
				page++;
				getVipData();
			}
			// Ends the pull indicator once the request is sent, without waiting for its response.
			sv_vip.onRefreshComplete();
		}
	}
}
