/*
 * An Android screen that lists bid items in a two-zone (type 1 or 10), five-way-sorted, paged grid
 * under a banner carousel and a pull-to-refresh scroll view. init wires the views and starts the
 * first list and banner requests. Every list change sets the fields type, sortby, adesc and page
 * and then calls getData, which reads those fields when it builds the request. When the response
 * for page 1 arrives, it replaces the grid contents, and later pages are appended. The category
 * button opens a popup whose list getBidsort fills from the server.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.cyvotec.pl.adapter.ChrildrenSortAdapter;
import com.cyvotec.pl.adapter.RmjgAdapter;
import com.cyvotec.pl.bean.ADInfo_Bean;
import com.cyvotec.pl.bean.RMJG_Bean;
import com.cyvotec.pl.convenientbanner.CycleViewPager;
import com.cyvotec.pl.convenientbanner.ViewFactory;
import com.cyvotec.pl.view.MyGridView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class BidCommodity_Activity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_back;// 返回按钮
	/**
	 * The two zone tabs (tv_yyzq, tv_syzq) and the five sort tabs (tv_jd, tv_near, tv_zuix,
	 * tv_zxtop, tv_zxbottom) are the views that ClearFous and Clear reset.
	 */
	private TextView tv_yyzq, tv_syzq, tv_bidsearch, tv_caidan, tv_jd,
			tv_near, tv_zuix, tv_zxtop, tv_zxbottom;
	private MyGridView gv_product;// 商品列表
	private CycleViewPager fg_advertisement;// 轮播框
	private List<ADInfo_Bean> imglist;// 轮播图图片链接
	private List<ImageView> views;// 轮播图图片控件集合
	private PullToRefreshScrollView mPullRefreshScrollView;// 上拉下拉框
	/**
	 * The list that the grid adapter shows; getData clears it for page 1 and appends otherwise.
	 */
	private ArrayList<RMJG_Bean> list;
	private RMJG_Bean bean;
	private RmjgAdapter adapter;
	private ChrildrenSortAdapter chrildrenadapter;
	private PopupWindow pop;
	/**
	 * The sort tabs use color and uncolor, and the zone tabs use selected and un_selected; color
	 * and un_selected load the same resource.
	 */
	private int color, uncolor, selected, un_selected;
	private ListView lv_bidsort;// 弹出窗口分类列表
	private List<String> bidchildrenlist; // 一级子分类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_commodity);
		init();
	}

	/**
	 * Page numbers start at 1. Page 1 replaces the list, and later pages are appended.
	 */
	private int page = 1;
	/**
	 * The zone, either 1 or 10; getData sends and stamps only these two values.
	 */
	private int type = 1;
	/**
	 * The default matches tv_jd, the tab that init highlights.
	 */
	private String sortby = "qi_progress";
	/**
	 * Sent only when sortby is "total_fee"; tv_zxtop sets it to "asc" and tv_zxbottom to "desc".
	 */
	private String adesc = "";

	/**
	 * 初始化数据和绑定控件
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void init() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_yyzq = (TextView) findViewById(R.id.tv_yyzq);
		tv_syzq = (TextView) findViewById(R.id.tv_syzq);
		tv_bidsearch = (TextView) findViewById(R.id.tv_bidsearch);
		tv_caidan = (TextView) findViewById(R.id.tv_caidan);
		// The carousel is a fragment, so it comes from the fragment manager and not from
		// findViewById.
		fg_advertisement = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fg_advertisement);
		imglist = new ArrayList<ADInfo_Bean>();
		views = new ArrayList<ImageView>();
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// 设置上下拉控件字段
		mPullRefreshScrollView.getLoadingLayoutProxy(true, false).setPullLabel(
				"下拉刷新");
		mPullRefreshScrollView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新...");
		mPullRefreshScrollView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("释放立即刷新");
		mPullRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");
		mPullRefreshScrollView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");
		mPullRefreshScrollView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放立即加载");
		// Pulling down reloads page 1 and pulling up asks for the next page, both by way of
		// GetDataTask.
		mPullRefreshScrollView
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
		tv_jd = (TextView) findViewById(R.id.tv_jd);
		tv_near = (TextView) findViewById(R.id.tv_near);
		tv_zuix = (TextView) findViewById(R.id.tv_zuix);
		tv_zxtop = (TextView) findViewById(R.id.tv_zxtop);
		tv_zxbottom = (TextView) findViewById(R.id.tv_zxbottom);
		gv_product = (MyGridView) findViewById(R.id.gv_product);
		gv_product.setFocusable(false);
		list = new ArrayList<RMJG_Bean>();
		adapter = new RmjgAdapter(BidCommodity_Activity.this, list);
		gv_product.setAdapter(adapter);
		gv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position indexes the adapter's own list; the id is stored in shared
				// preferences as "jg_id", and qi_id goes to the detail screen as an extra.
				bean = adapter.getList().get(arg2);
				SharedPreferencesutlis.put(BidCommodity_Activity.this, "jg_id",
						bean.getId());
				Intent intent = new Intent(BidCommodity_Activity.this,
						JingGouXQ_Activity.class);
				intent.putExtra("qi_id", bean.getQi_id());
				startActivity(intent);
			}
		});
		// 一元
		tv_yyzq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ClearFous();
				tv_yyzq.setBackgroundResource(R.drawable.yyselected);
				tv_yyzq.setTextColor(selected);
				// Switching zone resets paging, so the response replaces the grid instead of
				// appending to it.
				type = 1;
				page = 1;
				getData();
			}
		});
		// 十元
		tv_syzq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ClearFous();
				tv_syzq.setBackgroundResource(R.drawable.yyselected);
				tv_syzq.setTextColor(selected);
				type = 10;
				page = 1;
				getData();
			}
		});
		ll_back.setOnClickListener(this);
		tv_bidsearch.setOnClickListener(this);
		tv_caidan.setOnClickListener(this);
		tv_jd.setOnClickListener(this);
		tv_near.setOnClickListener(this);
		tv_zuix.setOnClickListener(this);
		tv_zxtop.setOnClickListener(this);
		tv_zxbottom.setOnClickListener(this);
		// 文字按钮颜色设置
		color = getResources().getColor(R.color.chengse);
		uncolor = getResources().getColor(R.color.black);
		selected = getResources().getColor(R.color.search);
		un_selected = getResources().getColor(R.color.chengse);
		tv_yyzq.setBackgroundResource(R.drawable.yyselected);
		tv_yyzq.setTextColor(selected);
		tv_jd.setBackgroundResource(R.drawable.sort_btn);
		tv_jd.setTextColor(color);
		// getData's and getAdvertisement's onSuccess, getData's onFailure and the no-network
		// branch dismiss this.
		showProgress(BidCommodity_Activity.this);
		// With no network, neither request is sent and the list stays empty until a tab or a pull
		// triggers getData.
		if (isNetworkAvailable(BidCommodity_Activity.this)) {
			getData();
			getAdvertisement();
		} else {
			dissmissProgress();
			Toast.makeText(BidCommodity_Activity.this, "当前无网络可使用，请连接网络",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 轮播图监听
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo_Bean info, int postion, View imageView) {

		}
	};

	/**
	 * 获得轮播图信息
	 */
	public void getAdvertisement() {
		String url = "https://203.0.113.10/api.php?a=bid_slider";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// The spinner is dismissed before parsing, so a malformed response still clears
				// it.
				dissmissProgress();
				Log.e("tag", arg0.result);
				try {
					JSONObject objj = new JSONObject(arg0.result);
					JSONArray data = objj.getJSONArray("data");
					// Each entry gives the ad's typeval as the id, its type, and an image URL
					// built from the img file name.
					for (int i = 0; i < data.length(); i++) {
						ADInfo_Bean bean = new ADInfo_Bean();
						String id = data.getJSONObject(i).getString(
								"typeval");
						String type = data.getJSONObject(i).getString("type");
						String img = data.getJSONObject(i).getString("img");
						bean.setId(id);
						bean.setType(type);
						bean.setUrl("http://203.0.113.10/attachment/block/" + img);
						imglist.add(bean);
					}
					// 没有轮播图时不设置轮播
					if (imglist.isEmpty()) {
						return;
					}
					// The view list is padded with the last image at the front and the first image
					// at the end, so n images give n+2 views; for A, B and C the views are C, A,
					// B, C, A.
					views.add(ViewFactory.getImageView(
							BidCommodity_Activity.this, imglist.get(
									imglist.size() - 1).getUrl()));
					for (int i = 0; i < imglist.size(); i++) {
						views.add(ViewFactory.getImageView(
								BidCommodity_Activity.this, imglist.get(i)
										.getUrl()));
					}
					views.add(ViewFactory.getImageView(
							BidCommodity_Activity.this, imglist.get(0).getUrl()));
					// The carousel is configured to cycle, to auto-advance every 3000 ms, and to
					// center its indicator.
					fg_advertisement.setCycle(true);
					fg_advertisement.setData(views, imglist,
							mAdCycleViewListener);
					fg_advertisement.setWheel(true);
					// 设置轮播时间
					fg_advertisement.setTime(3000);
					fg_advertisement.setIndicatorCenter();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	public void getData() {
		// The category id comes from the launching intent and is sent with every page request.
		String catid = getIntent().getStringExtra("catid");
		String url = "https://203.0.113.10/api.php?a=bid_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The two Chinese labels are the server's names for the two zones.
		if (type == 1) {
			params.addQueryStringParameter("type", "一元竞购");
		}
		if (type == 10) {
			params.addQueryStringParameter("type", "十元竞购");
		}
		params.addQueryStringParameter("sortby", sortby);
		// Location is sent only for the "near" sort, and the order direction only for the price
		// sort.
		if (sortby.equals("near")) {
			params.addQueryStringParameter("lat", lat + "");
			params.addQueryStringParameter("lng", lng + "");
		} else if (sortby.equals("total_fee")) {
			params.addQueryStringParameter("adesc", adesc);
		}
		params.addQueryStringParameter("catid", catid);
		// page is read when the request is built, so callers must set it before calling getData.
		params.addQueryStringParameter("page", page + "");
		// Cached GET responses are reused for at most 500 ms, so a quick repeat of the same page
		// can return the cached result.
		http.configCurrentHttpCacheExpiry(500);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissmissProgress();
				Toast.makeText(BidCommodity_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				// This undoes the page++ of a failed pull-up, so the next pull asks for the same
				// page again.
				page--;
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dissmissProgress();
				try {
					// Items are parsed into a separate list first, so a JSONException part-way
					// through leaves the shown list unchanged.
					List<RMJG_Bean> list1 = new ArrayList<RMJG_Bean>();
					JSONObject obj = new JSONObject(arg0.result);
					JSONArray data = obj.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject jobj = data.getJSONObject(i);
						RMJG_Bean bean = new RMJG_Bean();
						bean.setId(jobj.getString("id"));
						bean.setQi_id(jobj.getString("qi_id"));
						bean.setTitle(jobj.getString("title"));
						bean.setTotal(jobj.getString("total_fee"));
						bean.setCjrs(jobj.getString("num_total"));
						bean.setSyrs(jobj.getString("qi_num_joined"));
						bean.setImgurl(jobj.getString("cover_img"));
						bean.setProgress(jobj.getString("qi_progress"));
						// Each item is tagged with the zone label that is current when the
						// response arrives, not the one that was requested.
						if (type == 1) {
							bean.setType("一元竞购");
						} else if (type == 10) {
							bean.setType("十元竞购");
						}
						list1.add(bean);
					}
					// Page 1 replaces the contents, and any other page appends; the adapter is
					// handed the same list instance each time.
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
		});
	}

	public void getBidsort() {
		String url = "https://203.0.113.10/api.php?a=cats";
		// final is needed because the callback reads catid.
		final String catid = getIntent().getStringExtra("catid");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("tag", arg0.result);
				try {
					JSONObject objj = new JSONObject(arg0.result);
					JSONObject data = objj.getJSONObject("data");
					// The categories are keyed by id, and only the children of the current catid
					// are shown; if that key is absent, a JSONException is thrown and printed, and
					// the popup stays empty.
					JSONObject chrildrenpharent = data.getJSONObject(catid);
					JSONObject children = chrildrenpharent
							.getJSONObject("children");
					// Child names are appended in the order the JSON object's keys iterate.
					Iterator<?> it = children.keys();
					while (it.hasNext()) {
						String next = it.next().toString();
						JSONObject strobjson = children.getJSONObject(next);
						String childrensort = strobjson.getString("cat_name");
						bidchildrenlist.add(childrensort);
					}
					// The popup's list and adapter were created by initPopwindow, which calls this
					// method only after creating them.
					chrildrenadapter.notifyDataSetChanged();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		});
	}

	/**
	 * 点击事件
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.tv_caidan:
			initPopwindow();
			break;
		case R.id.tv_bidsearch:
			Intent bidsearch = new Intent(BidCommodity_Activity.this,
					Search_Activity.class);
			bidsearch.putExtra("type", "bid");
			bidsearch.putExtra("flag", "2");
			startActivity(bidsearch);
			break;
		case R.id.tv_zuix:
			// Reset all five sort buttons before highlighting the one that was tapped. A new sort
			// starts again at page 1.
			Clear();
			tv_zuix.setBackgroundResource(R.drawable.sort_btn);
			tv_zuix.setTextColor(color);
			sortby = "publish_time";
			page = 1;
			getData();
			break;
		case R.id.tv_near:
			Clear();
			tv_near.setBackgroundResource(R.drawable.sort_btn);
			tv_near.setTextColor(color);
			sortby = "near";
			page = 1;
			getData();
			break;
		case R.id.tv_jd:
			Clear();
			tv_jd.setBackgroundResource(R.drawable.sort_btn);
			tv_jd.setTextColor(color);
			sortby = "qi_progress";
			page = 1;
			getData();
			break;
		case R.id.tv_zxtop:
			Clear();
			tv_zxtop.setBackgroundResource(R.drawable.sort_btn);
			tv_zxtop.setTextColor(color);
			// The two price tabs share the sortby value and differ only in adesc.
			sortby = "total_fee";
			adesc = "asc";
			page = 1;
			getData();
			break;
		case R.id.tv_zxbottom:
			Clear();
			tv_zxbottom.setBackgroundResource(R.drawable.sort_btn);
			tv_zxbottom.setTextColor(color);
			sortby = "total_fee";
			adesc = "desc";
			page = 1;
			getData();
			break;
		default:
			break;
		}
	}

	/**
	 * 清除专区按钮选中状态
	 */
	public void ClearFous() {
		// This resets both zone tabs to the unselected drawable and color; the caller then
		// highlights one.
		tv_syzq.setBackgroundResource(R.drawable.yyunselected);
		tv_yyzq.setBackgroundResource(R.drawable.yyunselected);
		tv_yyzq.setTextColor(un_selected);
		tv_syzq.setTextColor(un_selected);
	}

	/**
	 * 清除排序按钮选中状态
	 */
	public void Clear() {
		// This resets all five sort tabs to the sh2 background and the uncolor text color.
		tv_zuix.setBackgroundResource(R.drawable.sh2);
		tv_jd.setBackgroundResource(R.drawable.sh2);
		tv_near.setBackgroundResource(R.drawable.sh2);
		tv_zxtop.setBackgroundResource(R.drawable.sh2);
		tv_zxbottom.setBackgroundResource(R.drawable.sh2);
		tv_zuix.setTextColor(uncolor);
		tv_jd.setTextColor(uncolor);
		tv_near.setTextColor(uncolor);
		tv_zxtop.setTextColor(uncolor);
		tv_zxbottom.setTextColor(uncolor);

	}

	/**
	 * 初始化并显示分类弹出窗口
	 */
	public void initPopwindow() {
		View v = LayoutInflater.from(this)
				.inflate(R.layout.popwindow_jg, null);
		// The popup is one third of the screen width.
		int w = this.getWindowManager().getDefaultDisplay().getWidth();
		lv_bidsort = (ListView) v.findViewById(R.id.lv_bidsort);
		// A new list and adapter are made on each opening, so category names never pile up across
		// openings.
		bidchildrenlist = new ArrayList<String>();
		chrildrenadapter = new ChrildrenSortAdapter(bidchildrenlist, this);
		lv_bidsort.setAdapter(chrildrenadapter);
		pop = new PopupWindow(v, w / 3, LayoutParams.WRAP_CONTENT);
		// Outside touches together with a background drawable let a tap outside close the popup;
		// the drawable is transparent so that it does not show.
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.update();// 刷新
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pop.setBackgroundDrawable(dw);
		pop.setAnimationStyle(R.style.AnimationPreview);
		// The popup drops 28 pixels below the category button.
		pop.showAsDropDown(tv_caidan, 0, 28);
		// The popup opens empty and fills when the category request returns.
		getBidsort();

	}

	/**
	 * Delays a refresh by two seconds and then adjusts page and calls getData; the delay runs on a
	 * background thread, and onPostExecute runs on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isPullDown = true;

		public GetDataTask(boolean isPullDown) {
			this.isPullDown = isPullDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// The result is always null; the task exists only for this pause.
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
				getData();
			} else {
				page++;
				getData();
			}
			// The refresh indicator is closed as soon as the request is sent, not when its
			// response arrives.
			mPullRefreshScrollView.onRefreshComplete();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the popup is showing, Back only closes it and the key is consumed; otherwise the
		// default handling finishes the screen.
		if (pop != null && keyCode == KeyEvent.KEYCODE_BACK && pop.isShowing()) {

			pop.dismiss();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
