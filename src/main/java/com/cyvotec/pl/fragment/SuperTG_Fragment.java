/*
 * Shows a server-fetched list of shops under an auto-scrolling ad banner, and lets the user change
 * the sort order and category through drop-down popups. onAttach keeps the host as a BaseActivity.
 * onCreateView then calls init, which binds the views, sets up the adapters and refresh labels
 * and, when a network is available, shows a progress indicator and sends both requests.
 * getSuperBusiness builds its query from the shared fields page, sortby and catid, and replaces
 * the contents of the list the adapter shows. Popup option taps change sortby or catid and call
 * getSuperBusiness again, while pull gestures only run GetDataTask, which waits and then ends the
 * refresh animation.
 */
package com.cyvotec.pl.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.cyvotec.pl.activity.SuperBusinessDetails_Activity;
import com.cyvotec.pl.activity.SuperTG_Activity;
import com.cyvotec.pl.adapter.SuperShopAdapter;
import com.cyvotec.pl.bean.ADInfo_Bean;
import com.cyvotec.pl.bean.SuperShop_Bean;
import com.cyvotec.pl.imagepager.AutoScrollViewPager;
import com.cyvotec.pl.imagepager.CirclePageIndicator;
import com.cyvotec.pl.imagepager.ImagePagerAdapter;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购页
 */
public class SuperTG_Fragment extends Fragment implements View.OnClickListener {
	/**
	 * Root view inflated in onCreateView and used by init; popSort and popScreen later reassign it
	 * to the popup layout they inflate.
	 */
	private View v;
	private TextView tv_supershopsort, tv_supershopscreen, tv_tgpublish,
			tv_supershopsortmenu, tv_supershopscreenmenu;
	private MyListView lv_supertg; // 商家列表
	private PullToRefreshScrollView prs_supertg; // 上下拉列表
	private RelativeLayout rl_tgpublish;
	/**
	 * poptgscreen holds the sort popup built by popSort, and popsort holds the category popup
	 * built by popScreen; each tap on a tab builds a new one.
	 */
	private PopupWindow poptgscreen, popsort; // 团购筛选
	private LinearLayout ll_supershopsort, ll_supershopscreen;
	private AutoScrollViewPager as_superadvertisement; // 广告
	private CirclePageIndicator indicator; // 指针
	/**
	 * Same list instance the adapter was given; getSuperBusiness clears and refills it in place
	 * rather than replacing the reference.
	 */
	private List<SuperShop_Bean> list;
	private List<ADInfo_Bean> imglist; // 广告数据
	private SuperShopAdapter adapter;
	private ImagePagerAdapter imgadapter;
	private BaseActivity mactivity;
	/**
	 * Sent as the "page" query parameter on every getSuperBusiness call.
	 */
	private int page = 1; // 页数
	/**
	 * popSort sets this to "create_time", "last_publish", "comment_num" or "near"; only "near"
	 * makes getSuperBusiness also send the shared lat and lng.
	 */
	private String sortby = "create_time"; // 排序方式 // 默认智能排序
	/**
	 * Sent as "catid"; popScreen sets it to one of six fixed ids, and the initial value matches
	 * its first option.
	 */
	private String catid = "3845";
	/**
	 * Both colors are resolved from resources in init and applied by onClick and clear to mark
	 * which tab is active.
	 */
	private int color; // 所选字体颜色
	private int uncolor; // 未选字体颜色

	/**
	 * Inflates with no parent and then calls init, which relies on mactivity already being set,
	 * because onAttach runs before onCreateView in the fragment lifecycle.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 载入布局文件
		v = inflater.inflate(R.layout.fragment_supershopping, null);
		// 绑定xml控件
		init();
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not extend BaseActivity; init and
		// the request callbacks depend on this cast.
		mactivity = (BaseActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Banner scrolling starts only while the fragment is resumed and is stopped again in
		// onPause.
		as_superadvertisement.startAutoScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		as_superadvertisement.stopAutoScroll();
	}

	/**
	 * Adapters are attached to their empty lists before the requests are sent, so the callbacks
	 * always have imglist, imgadapter and adapter to fill and refresh.
	 */
	public void init() {
		tv_tgpublish = (TextView) v.findViewById(R.id.tv_tgpublish); // 发布团购
		tv_supershopsort = (TextView) v.findViewById(R.id.tv_supershopsort); // 排序筛选
		tv_supershopsortmenu = (TextView) v
				.findViewById(R.id.tv_supershopsortmenu); // 排序筛选菜单
		tv_supershopscreen = (TextView) v.findViewById(R.id.tv_supershopscreen); // 类型筛选
		tv_supershopscreenmenu = (TextView) v
				.findViewById(R.id.tv_supershopscreenmenu); // 类型筛选菜单
		lv_supertg = (MyListView) v.findViewById(R.id.lv_supertg); // 团购主页列表
		lv_supertg.setFocusable(false);
		prs_supertg = (PullToRefreshScrollView) v.findViewById(R.id.prs_supertg); // 上下拉
		rl_tgpublish = (RelativeLayout) v.findViewById(R.id.rl_tgpublish); // 发布团购
		ll_supershopsort = (LinearLayout) v.findViewById(R.id.ll_supershopsort); // 智能排序框
		ll_supershopscreen = (LinearLayout) v
				.findViewById(R.id.ll_supershopscreen); // 周边筛选框
		as_superadvertisement = (AutoScrollViewPager) v
				.findViewById(R.id.as_superadvertisement); // 广告
		indicator = (CirclePageIndicator) v.findViewById(R.id.indicator); // 指针

		// 广告加载
		imglist = new ArrayList<ADInfo_Bean>();
		// imglist starts empty; getAdvertisement fills it later and notifies imgadapter.
		imgadapter = new ImagePagerAdapter(getActivity(), imglist);
		as_superadvertisement.setAdapter(imgadapter);
		indicator.setViewPager(as_superadvertisement);
		as_superadvertisement.setInterval(2000);
		as_superadvertisement.setCycle(true);
		as_superadvertisement.setBorderAnimation(true);

		// 上下拉列表
		prs_supertg.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		prs_supertg.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新...");
		prs_supertg.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");
		prs_supertg.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		prs_supertg.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载...");
		prs_supertg.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即加载");
		prs_supertg
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new GetDataTask(true).execute();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The publish bar is hidden during pull-up and shown again in
						// GetDataTask.onPostExecute.
						rl_tgpublish.setVisibility(View.GONE);
						new GetDataTask(false).execute();
					}
				});

		list = new ArrayList<SuperShop_Bean>();
		adapter = new SuperShopAdapter(getActivity(), list);
		lv_supertg.setAdapter(adapter);
		lv_supertg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped position is used directly as an index into the adapter's list, and
				// that item's id is passed to the details screen as the "id" extra.
				String id = adapter.getList().get(arg2).getId();
				Intent intent = new Intent(getActivity(),
						SuperBusinessDetails_Activity.class);
				intent.putExtra("id", id);
				startActivity(intent);

			}
		});

		// With no network only a toast is shown, so the list and banner stay empty; the pull
		// gestures do not load any data.
		if (mactivity.isNetworkAvailable(getActivity())) {
			mactivity.showProgress(getActivity());
			getSuperBusiness();
			getAdvertisement();
		} else {
			Toast.makeText(getActivity(), "当前无网络可使用，请连接网络",
					Toast.LENGTH_LONG).show();
		}

		tv_tgpublish.setOnClickListener(this); // 团购新增
		ll_supershopsort.setOnClickListener(this); // 默认排序
		ll_supershopscreen.setOnClickListener(this); // 类型筛选
		// The sort tab starts highlighted with the up arrow, which matches the default sortby.
		color = getResources().getColor(R.color.chengse);
		uncolor = getResources().getColor(R.color.dimgrey);
		tv_supershopsort.setTextColor(color); // 已选字体颜色
		tv_supershopsortmenu.setBackgroundResource(R.drawable.up);
	}

	/**
	 * 团购广告
	 */
	public void getAdvertisement() {
		// Each call appends to imglist without clearing it. A failed request is ignored silently,
		// with no message and no retry.
		String url = "https://203.0.113.10/api.php?a=super_slider";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						ADInfo_Bean bean = new ADInfo_Bean();
						// The "typeval" field becomes the bean's id, and "img" is a file name that
						// is appended to a fixed attachment path to form the image URL.
						String id = data.getJSONObject(i).getString("typeval");
						String type = data.getJSONObject(i).getString("type");
						String img = data.getJSONObject(i).getString("img");
						bean.setId(id);
						bean.setType(type);
						bean.setUrl("http://203.0.113.10/attachment/block/" + img);
						imglist.add(bean);
					}
					// Runs only after every item parses; a missing key throws JSONException, which
					// skips this call even though earlier items were already added to imglist.
					imgadapter.notifyDataSetChanged();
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
	 * 超级商家
	 */
	public void getSuperBusiness() {
		// Example: with page 1, sortby "near" and catid "3846", the request carries page=1,
		// sortby=near, catid=3846, plus the shared BaseActivity lat and lng converted to strings.
		String url = "https://203.0.113.10/api.php?a=super_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", page + "");
		params.addQueryStringParameter("sortby", sortby);
		params.addQueryStringParameter("catid", catid);
		if (sortby.equals("near")) {
			params.addQueryStringParameter("lat", BaseActivity.lat + "");
			params.addQueryStringParameter("lng", BaseActivity.lng + "");
		}
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The progress indicator shown by init is dismissed first on both success
						// and failure, before any parsing.
						mactivity.dissmissProgress();
						Log.e("tag", responseInfo.result);
						try {
							// A local list shadows the field and is filled completely before the
							// swap, so a parse error leaves the previously shown shops unchanged.
							List<SuperShop_Bean> list = new ArrayList<SuperShop_Bean>();
							JSONObject json = new JSONObject(responseInfo.result);
							JSONArray data = json.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								SuperShop_Bean bean = new SuperShop_Bean();
								JSONObject obj = data.getJSONObject(i);
								String id = obj.getString("id");
								String title = obj.getString("title");
								String cover_img = obj.getString("cover_img");
								String lat = obj.getString("lat");
								String lng = obj.getString("lng");
								String description = obj.getString("description");
								String price = obj.getString("price");
								String price_low = obj.getString("price_low");
								bean.setId(id);
								bean.setName(title);
								bean.setUrl(cover_img);
								bean.setDescription(description);

								// price_low is shown as the current price and price as the old
								// price.
								bean.setPrice(price_low);
								bean.setOldprice(price);

								// Distance runs from the shared BaseActivity position to the
								// shop's coordinates. The double is joined with "km" using default
								// formatting, so 1.5 becomes "1.5km".
								double distance = mactivity.distance(
										BaseActivity.lat, BaseActivity.lng,
										Double.parseDouble(lat),
										Double.parseDouble(lng));
								bean.setDistance(distance + "km"); // 距离方法
								list.add(bean);
							}
							SuperTG_Fragment.this.list.clear();
							SuperTG_Fragment.this.list.addAll(list);
							adapter.setList(SuperTG_Fragment.this.list);
							adapter.notifyDataSetChanged();
						} catch (JSONException | NumberFormatException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mactivity.dissmissProgress();
						Toast.makeText(mactivity, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 点击事件
	@Override
	public void onClick(View arg0) {
		// clear first resets both tabs to the unselected color and down arrow; only the tapped tab
		// is then re-highlighted before its popup opens.
		switch (arg0.getId()) {
		case R.id.ll_supershopsort: // 默认排序
			clear();
			tv_supershopsort.setTextColor(color);
			tv_supershopsortmenu.setBackgroundResource(R.drawable.up);
			popSort();
			break;
		case R.id.ll_supershopscreen: // 类型筛选
			clear();
			tv_supershopscreen.setTextColor(color);
			tv_supershopscreenmenu.setBackgroundResource(R.drawable.up);
			popScreen();
			break;
		case R.id.tv_tgpublish: // 团购发布
			Intent intent = new Intent(getActivity(), SuperTG_Activity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * 重新排序
	 */
	public void popSort() {
		// 初始化弹窗布局
		v = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwindow_tgscreen, null);
		// 初始化popupwindow
		poptgscreen = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 绑定xml控件
		TextView tv_Intelligencesort = (TextView) v
				.findViewById(R.id.tv_Intelligencesort); // 智能排序
		TextView tv_newpublish = (TextView) v.findViewById(R.id.tv_newpublish); // 最新发布
		TextView tv_highestpeople = (TextView) v
				.findViewById(R.id.tv_highestpeople); // 人气最高
		TextView tv_recrntdistance = (TextView) v
				.findViewById(R.id.tv_recrntdistance); // 距离最近
		// 智能排序
		tv_Intelligencesort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The tab takes the option's own displayed text, so the label always matches the
				// chosen option.
				tv_supershopsort.setText(tv_Intelligencesort.getText()
						.toString());
				// Picking an option records sortby and the tab label and reloads the list in that
				// order.
				sortby = "create_time";
				getSuperBusiness();
				poptgscreen.dismiss();
			}
		});

		// 最新发布
		tv_newpublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_supershopsort
						.setText(tv_newpublish.getText().toString());
				sortby = "last_publish";
				getSuperBusiness();
				poptgscreen.dismiss();
			}
		});

		// 人气最高
		tv_highestpeople.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_supershopsort.setText(tv_highestpeople
						.getText().toString());
				sortby = "comment_num";
				getSuperBusiness();
				poptgscreen.dismiss();
			}
		});

		// 距离最近
		tv_recrntdistance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_supershopsort.setText(tv_recrntdistance
						.getText().toString());
				sortby = "near";
				getSuperBusiness();
				poptgscreen.dismiss();
			}
		});
		// Outside-touchable and focusable, together with the non-null background set below, let a
		// tap outside the popup or the back key close it without choosing an option.
		poptgscreen.setOutsideTouchable(true);
		poptgscreen.setFocusable(true);
		poptgscreen.update();

		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		poptgscreen.setBackgroundDrawable(dw);
		// Anchored below the sort tab with a vertical offset of 18 pixels; the popup spans the
		// full width.
		poptgscreen.showAsDropDown(ll_supershopsort, 0, 18);
	}

	/**
	 * 团购类型筛选
	 */
	public void popScreen() {
		// 初始化弹窗布局
		v = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwindow_tgsort, null);
		// 初始化popupwindow
		popsort = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 绑定xml控件
		TextView tv_food = (TextView) v.findViewById(R.id.tv_food); // 美食
		TextView tv_film = (TextView) v.findViewById(R.id.tv_film); // 电影
		TextView tv_hotel = (TextView) v.findViewById(R.id.tv_hotel); // 酒店
		TextView tv_travel = (TextView) v.findViewById(R.id.tv_travel); // 旅游
		TextView tv_leisure = (TextView) v.findViewById(R.id.tv_leisure); // 休闲娱乐
		TextView tv_ktv = (TextView) v.findViewById(R.id.tv_ktv); // KTV
		tv_food.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each category option follows the same order: set the tab label, store catid,
				// reload, then dismiss.
				tv_supershopscreen.setText(tv_food.getText().toString());
				// catid is recorded and the list reloaded; the default set on the field is this same
				// value.
				catid = "3845";
				getSuperBusiness();
				popsort.dismiss();

			}
		});

		tv_film.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_supershopscreen.setText(tv_film.getText().toString());
				catid = "3846";
				getSuperBusiness();
				popsort.dismiss();

			}
		});

		tv_hotel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_supershopscreen.setText(tv_hotel.getText().toString());
				catid = "3847";
				getSuperBusiness();
				popsort.dismiss();

			}
		});

		tv_travel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_supershopscreen.setText(tv_travel.getText().toString());
				catid = "3848";
				getSuperBusiness();
				popsort.dismiss();

			}
		});

		tv_leisure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_supershopscreen.setText(tv_leisure.getText().toString());
				catid = "3849";
				getSuperBusiness();
				popsort.dismiss();

			}
		});

		tv_ktv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv_supershopscreen.setText(tv_ktv.getText().toString());
				catid = "3850";
				getSuperBusiness();
				popsort.dismiss();

			}
		});

		popsort.setOutsideTouchable(true);
		popsort.setFocusable(true);
		popsort.update();

		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		popsort.setBackgroundDrawable(dw);
		// Same dismissal setup and 18-pixel drop-down offset as the sort popup, anchored to the
		// category tab.
		popsort.showAsDropDown(ll_supershopscreen, 0, 18);
	}

	/**
	 * Puts both tabs back in the unselected state; onClick calls it before highlighting the tab
	 * that was tapped.
	 */
	public void clear() {
		tv_supershopsort.setTextColor(uncolor);
		tv_supershopscreen.setTextColor(uncolor);
		tv_supershopsortmenu.setBackgroundResource(R.drawable.down);
		tv_supershopscreenmenu.setBackgroundResource(R.drawable.down);
	}

	/**
	 * Used only to end the pull-to-refresh animation after a delay; it neither fetches nor changes
	 * list data, and page is not advanced.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		private boolean isPullDown = true;

		public GetDataTask(boolean isPullDown) {
			super();
			this.isPullDown = isPullDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// If the sleep is interrupted, the task simply ends early and refresh completes
				// sooner.
				Thread.sleep(2000); // 2秒后停止刷新
			} catch (InterruptedException e) {
			}
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so calling onRefreshComplete and changing
			// visibility here is allowed.
			prs_supertg.onRefreshComplete();
			// Shows the publish bar again after both pull directions, although only pull-up had
			// hidden it.
			rl_tgpublish.setVisibility(View.VISIBLE);
		}
	}

}
