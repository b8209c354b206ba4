/*
 * Builds the app's home screen: an auto-scrolling advertisement carousel, a horizontal strip of
 * featured merchants, a "guess you like" list, and a two-tab area whose child fragment is swapped
 * between jf and pf. initView wires the views and starts the carousel and merchant requests, and
 * onResume reloads the like list and unread-message badge each time the screen returns. Each
 * request parses its JSON response into bean lists held in fields and shared with the adapters,
 * then calls notifyDataSetChanged. The bid_type and pin_type flags make a second tap on an already
 * selected tab open a full activity instead of switching fragments. Scroll events fade in the
 * title bar background as the advertisement scrolls away.
 */
package com.cyvotec.pl.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.activity.AllLike_Activity;
import com.cyvotec.pl.activity.BidCommodity_Activity;
import com.cyvotec.pl.activity.BusinessDetaiils_Activity;
import com.cyvotec.pl.activity.FreeShop_Activity;
import com.cyvotec.pl.activity.HappyParty_Activity;
import com.cyvotec.pl.activity.Hotel_Activity;
import com.cyvotec.pl.activity.JingGouXQ_Activity;
import com.cyvotec.pl.activity.Login_Activity;
import com.cyvotec.pl.activity.News_Activity;
import com.cyvotec.pl.activity.PinGouXQ_Activity;
import com.cyvotec.pl.activity.PinGou_Activity;
import com.cyvotec.pl.activity.SMYueWan_Activity;
import com.cyvotec.pl.activity.Search_Activity;
import com.cyvotec.pl.activity.Vip_Activity;
import com.cyvotec.pl.adapter.GoldMerchantAdapter;
import com.cyvotec.pl.adapter.LikeYou_Adapter;
import com.cyvotec.pl.bean.ADInfo_Bean;
import com.cyvotec.pl.bean.GoldMerchant_bean;
import com.cyvotec.pl.bean.Like_Bean;
import com.cyvotec.pl.citylist.CityList_Activity;
import com.cyvotec.pl.imagepager.AutoScrollViewPager;
import com.cyvotec.pl.imagepager.CirclePageIndicator;
import com.cyvotec.pl.imagepager.ImagePagerAdapter;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.view.MyScrollView1;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomePage_Fragment extends Fragment implements View.OnClickListener,
		MyScrollView1.OnScrollListener {
	/**
	 * Root view inflated in onCreateView; initView looks up every child view through it, so it
	 * must be set first.
	 */
	private View v;
	private BaseActivity mactivity;
	/**
	 * Title bar background alpha from 0 to 200, set by onScroll; it is 0 when initView first
	 * applies it, so the bar starts fully transparent.
	 */
	private int progress;
	private LinearLayout ll_jing, ll_pin, ll_yue, ll_city, ll_search,
			ll_titlebar, ll_party, ll_hotel, ll_freeshop, ll_vip;
	private ImageView iv_jg, iv_pg, iv_jing;
	private RelativeLayout rl_sj, rl_advertisement;
	private Jing_Fragment jf;
	private Pin_Fragment pf;
	private TextView tv_city, tv_see_alllike, tv_news, tv_countnews;
	private GridView gv_merchant;
	private MyScrollView1 myscrollview;
	private MyListView mylv_like;
	private LikeYou_Adapter ladapter;
	/**
	 * Backing list shared with ladapter; onResume clears it and getLike refills it.
	 */
	private ArrayList<Like_Bean> like;
	private ImagePagerAdapter imgadapter;
	private List<ADInfo_Bean> imglist;
	private AutoScrollViewPager as_homeadvertisement;
	private CirclePageIndicator indicator;
	private GoldMerchantAdapter gmadapter;
	/**
	 * Backing list shared with gmadapter and filled by getGoldMerchant; its size also sets the
	 * merchant grid's column count.
	 */
	private List<GoldMerchant_bean> list;
	/**
	 * Page number sent to the like-list request; nothing in this class changes it, so it is always
	 * 1.
	 */
	private int page = 1;
	/**
	 * Set to "1" by a tap on ll_jing just before jing() runs, so that jing() uses the slide-left
	 * animation; jing() then resets it to "0", so the first call from initView swaps with no
	 * animation.
	 */
	private String type = "0";
	/**
	 * True while the jing tab is showing, so that a second tap on ll_jing opens
	 * BidCommodity_Activity instead of swapping fragments.
	 */
	private boolean bid_type = true;
	/**
	 * True while the pin tab is showing, so that a second tap on ll_pin opens PinGou_Activity; it
	 * starts false because initView shows the jing tab first.
	 */
	private boolean pin_type = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so layout parameters on the root element are not applied
		// against a container.
		v = inflater.inflate(R.layout.fragment_homepage, null);
		// Runs after onAttach, so mactivity is already set when initView uses it for the network
		// check and the progress dialog.
		initView();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		as_homeadvertisement.startAutoScroll();
		// The list is emptied before each reload; getLike only appends, so without this every
		// resume would add the same items again.
		like.clear();
		getLike();
		// The badge is fetched again on each resume so that it reflects messages read on other
		// screens.
		getMessageCount();
	}

	@Override
	public void onPause() {
		super.onPause();
		as_homeadvertisement.stopAutoScroll();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity; any other activity throws ClassCastException here.
		mactivity = (BaseActivity) activity;
	}

	public void initView() {
		rl_advertisement = (RelativeLayout) v
				.findViewById(R.id.rl_advertisement);
		ll_jing = (LinearLayout) v.findViewById(R.id.ll_jing);
		ll_pin = (LinearLayout) v.findViewById(R.id.ll_pin);
		ll_yue = (LinearLayout) v.findViewById(R.id.ll_yue);
		ll_city = (LinearLayout) v.findViewById(R.id.ll_city);
		ll_search = (LinearLayout) v.findViewById(R.id.ll_search);
		ll_titlebar = (LinearLayout) v.findViewById(R.id.ll_titlebar);
		ll_party = (LinearLayout) v.findViewById(R.id.ll_party);
		ll_hotel = (LinearLayout) v.findViewById(R.id.ll_hotel);
		ll_freeshop = (LinearLayout) v.findViewById(R.id.ll_freeshop);
		ll_vip = (LinearLayout) v.findViewById(R.id.ll_vip);

		iv_jg = (ImageView) v.findViewById(R.id.iv_jg);
		iv_pg = (ImageView) v.findViewById(R.id.iv_pg);
		rl_sj = (RelativeLayout) v.findViewById(R.id.rl_sj);
		tv_city = (TextView) v.findViewById(R.id.tv_city);
		tv_news = (TextView) v.findViewById(R.id.tv_news);
		tv_countnews = (TextView)v.findViewById(R.id.tv_countnews);
		tv_see_alllike = (TextView) v.findViewById(R.id.tv_see_alllike);
		myscrollview = (MyScrollView1) v.findViewById(R.id.myscrollview);
		mylv_like = (MyListView) v.findViewById(R.id.mylv_like);
		gv_merchant = (GridView) v.findViewById(R.id.gv_merchant);
		as_homeadvertisement = (AutoScrollViewPager) v
				.findViewById(R.id.as_homeadvertisement);
		indicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
		imglist = new ArrayList<ADInfo_Bean>();
		imgadapter = new ImagePagerAdapter(getActivity(), imglist);
		as_homeadvertisement.setAdapter(imgadapter);
		indicator.setViewPager(as_homeadvertisement);
		as_homeadvertisement.setInterval(2000);
		as_homeadvertisement.setCycle(true);
		as_homeadvertisement.setBorderAnimation(true);
		// The carousel and merchant requests are sent only when the network is available, and only
		// then is the progress dialog shown; every request callback dismisses it on success or
		// failure.
		if (mactivity.isNetworkAvailable(getActivity())) {
			mactivity.showProgress(getActivity());
			getCarouselAdvertising();
			getGoldMerchant();
		}
		ll_titlebar.getBackground().setAlpha(progress);
		jf = new Jing_Fragment();
		pf = new Pin_Fragment();
		tv_news.setOnClickListener(this);
		tv_see_alllike.setOnClickListener(this);
		ll_jing.setOnClickListener(this);
		ll_pin.setOnClickListener(this);
		ll_city.setOnClickListener(this);
		ll_yue.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		ll_party.setOnClickListener(this);
		ll_hotel.setOnClickListener(this);
		ll_freeshop.setOnClickListener(this);
		ll_vip.setOnClickListener(this);
		myscrollview.setOnScrollListener(this);
		// Keeps the list inside the scroll view from taking focus.
		mylv_like.setFocusable(false);
		like = new ArrayList<Like_Bean>();
		ladapter = new LikeYou_Adapter(like, getActivity());
		mylv_like.setAdapter(ladapter);
		mylv_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Items of type "0" store their id in preferences under "jg_id" before opening
				// JingGouXQ_Activity, while type "1" passes it as the "pg_id" extra to
				// PinGouXQ_Activity.
				String type = ladapter.getList().get(arg2).getType();
				String id = ladapter.getList().get(arg2).getId();
				Intent intent = null;
				if (type.equals("0")) {
					SharedPreferencesutlis.put(getActivity(), "jg_id",
							id);
					intent = new Intent(getActivity(), JingGouXQ_Activity.class);
				} else if (type.equals("1")) {
					intent = new Intent(getActivity(), PinGouXQ_Activity.class);
					intent.putExtra("pg_id", id);
				}
				startActivity(intent);
			}
		});
		list = new ArrayList<GoldMerchant_bean>();
		gmadapter = new GoldMerchantAdapter(list, getActivity());
		gv_merchant.setAdapter(gmadapter);
		gv_merchant.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The merchant id goes to BusinessDetaiils_Activity as the "id" extra.
				String id = gmadapter.getList().get(arg2).getId();
				Intent intent = new Intent(getActivity(),
						BusinessDetaiils_Activity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
		// A 45 by 30 pixel marker image is added under the tabs; onClick slides it left or right
		// to sit under the selected tab.
		iv_jing = new ImageView(getActivity());
		iv_jing.setBackgroundResource(R.drawable.sj);
		ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(45, 30);
		iv_jing.setLayoutParams(lp);
		rl_sj.addView(iv_jing);
		iv_jg.setBackgroundResource(R.drawable.jing_selected);
		// type is still "0" here, so the first fragment swap runs with no animation.
		jing();
	}

	public void getCarouselAdvertising() {
		// Each array element of "data" gives one slide: "typeval" is kept as the bean id, "type"
		// as its type, and "img" is appended to a fixed base path to form the image address.
		String url = "https://203.0.113.10/api.php?a=index_slider";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							mactivity.dissmissProgress();
							Log.e("advertisement", responseInfo.result);
							JSONObject obj = new JSONObject(responseInfo.result);
							JSONArray data = obj.getJSONArray("data");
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
								bean.setUrl("http://203.0.113.10/attachment/block/" + img);
								imglist.add(bean);
							}
							// Beans are appended to imglist, which imgadapter shares, so this
							// notification is what makes the new pages appear.
							imgadapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							// On a parse error, slides added before the bad element are still
							// shown.
							imgadapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mactivity.dissmissProgress();
					}
				});
	}

	public void getGoldMerchant() {
		String url = "https://203.0.113.10/api.php?a=index_king";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mactivity.dissmissProgress();
						// The fragment may already be detached when the response arrives;
						// getActivity() would then be null and the preference and display lookups
						// below would fail.
						if (getActivity() == null) {
							return;
						}
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							JSONObject data = json.getJSONObject("data");
							// "data" is an object whose keys name the merchants, not an array, so
							// each key is read and its value parsed as one merchant.
							Iterator<?> it = data.keys();
							while (it.hasNext()) {
								String s = it.next().toString();
								GoldMerchant_bean bean = new GoldMerchant_bean();
								JSONObject obj = data.getJSONObject(s);
								String id = obj.getString("id");
								String shop_name = obj.getString("shop_name");
								String lat1 = obj.getString("lat");
								String lng1 = obj.getString("lng");
								String logo = obj.getString("logo");
								String star = obj.getString("star");
								bean.setId(id);
								bean.setMname(shop_name);
								double distance = 0.0d;
								// A lat of 0 is taken to mean no current fix, and the last
								// location saved in preferences is used instead; if none was
								// saved, both fall back to "0".
								if (BaseActivity.lat == 0) {
									String lat = (String) SharedPreferencesutlis
											.get(getActivity(), "lat", "0");
									String lng = (String) SharedPreferencesutlis
											.get(getActivity(), "lng", "0");
									distance = mactivity
											.distance(Double.parseDouble(lat),
													Double.parseDouble(lng),
													Double.parseDouble(lat1),
													Double.parseDouble(lng1));
								} else {
									distance = mactivity.distance(BaseActivity.lat, BaseActivity.lng,
											Double.parseDouble(lat1),
											Double.parseDouble(lng1));
								}
								// Values above 100 are shown as ">100km"; for example 3.5 becomes
								// "3.5km" and 120.0 becomes ">100km".
								if (distance > 100) {
									bean.setDistance(">100km");
								} else {
									bean.setDistance(distance + "km");
								}
								bean.setLogourl("http://203.0.113.10/attachment/covers/" + logo);
								// Integer division drops the remainder: a star value of "45" gives
								// a score of "4" and "9" gives "0"; a non-numeric value throws
								// NumberFormatException, which the JSONException handler does not
								// catch.
								bean.setScore(Integer.parseInt(star) / 10 + "");
								list.add(bean);
							}

							int size = list.size();
							DisplayMetrics dm = new DisplayMetrics();
							// 获取屏幕密度
							getActivity().getWindowManager()
									.getDefaultDisplay().getMetrics(dm);
							float density = dm.density;

							// The grid is made wide enough for all merchants in one row so it can
							// scroll sideways: with 5 merchants at density 2.0 the width is 5 ×
							// 125 × 2 = 1250 pixels, and on a 1080-pixel screen each column is
							// 1080 × 0.28 = 302 pixels.
							int gridviewWidth = (int) (size * 125 * density);
							int itemWidth = (int) (dm.widthPixels * 0.28);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
							gv_merchant.setLayoutParams(params);
							gv_merchant.setColumnWidth(itemWidth);
							gv_merchant.setHorizontalSpacing(20);
							gv_merchant.setStretchMode(GridView.NO_STRETCH);
							// One column per merchant keeps every item on a single row.
							gv_merchant.setNumColumns(size);
							gmadapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mactivity.dissmissProgress();
					}
				});
	}

	public void getLike() {
		String url = "https://203.0.113.10/api.php?a=like_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The page value is sent as a query parameter, so the first request asks for page=1.
		params.addQueryStringParameter("page", page + "");
		// The saved cookie store sends the session cookies with the request, so the server can
		// tailor the list to the logged-in user.
		PersistentCookieStore cookieStore = new PersistentCookieStore(
				getActivity());
		http.configCookieStore(cookieStore);
		// 禁止缓存
		http.configCurrentHttpCacheExpiry(0);

		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mactivity.dissmissProgress();
						if (getActivity() == null) {
							return;
						}
						Log.e("tag", responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							JSONObject jobj = json.getJSONObject("data");
							// The response nests an array of {type, id} entries at data.data; full
							// details come from separate "bids" and "pings" objects keyed by the
							// same id.
							JSONArray data = jobj.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								Like_Bean bean = new Like_Bean();
								JSONObject obj = data.getJSONObject(i);
								String type = obj.getString("type");
								String id = obj.getString("id");
								if (type.equals("0")) {
									// 竞购
									JSONObject bids = jobj
											.getJSONObject("bids");
									// Entries whose id is missing from "bids" are skipped, so the
									// list can hold fewer items than the array.
									if (!bids.isNull(id)) {
										JSONObject bidkey = bids
												.getJSONObject(id);
										String cover_img = bidkey
												.getString("cover_img");
										String title = bidkey
												.getString("title");
										String num_total = bidkey
												.getString("num_total");
										String qi_progress = bidkey
												.getString("qi_progress");
										String qi_num_joined = bidkey
												.getString("qi_num_joined");
										String lat1 = bidkey
												.getString("lat");
										String lng1 = bidkey
												.getString("lng");
										// A lat of 0 means no current fix, so the saved preference
										// location is used instead; the raw double is stored as
										// the distance text, not rounded.
										if(BaseActivity.lat!=0){
											double distance = mactivity.distance(BaseActivity.lat, BaseActivity.lng, Double.parseDouble(lat1), Double.parseDouble(lng1));
											bean.setDistance(""+distance);
										}else{
											String lat = (String) SharedPreferencesutlis
													.get(getActivity(), "lat", "0");
											String lng = (String) SharedPreferencesutlis
													.get(getActivity(), "lng", "0");
											double distance = mactivity
													.distance(Double.parseDouble(lat),	Double.parseDouble(lng),Double.parseDouble(lat1),Double.parseDouble(lng1));
											bean.setDistance(""+distance);
										}
										bean.setId(id);
										bean.setType(type);
										bean.setUrl(cover_img);
										bean.setCname(title);
										bean.setProgress(qi_progress);
										bean.setTotal(num_total);
										// Remaining places are total minus joined: with num_total
										// "50" and qi_num_joined "12" the item shows 38.
										int sy = Integer.parseInt(num_total)
												- Integer
														.parseInt(qi_num_joined);
										bean.setSyrs(sy + "");
										like.add(bean);
									}
								} else if (type.equals("1")) {
									JSONObject pings = jobj
											.getJSONObject("pings"); // 拼购
									// Entries whose id is missing from "pings" are skipped in the
									// same way; types other than "0" and "1" are ignored.
									if (!pings.isNull(id)) {
										String title = pings.getJSONObject(id)
												.getString("title");
										String cover_img = pings
												.getJSONObject(id).getString(
														"cover_img");
										String description = pings
												.getJSONObject(id).getString(
														"description");
										String price = pings.getJSONObject(id)
												.getString("price");
										String price_low = pings
												.getJSONObject(id).getString(
														"price_low");
										String price_original = pings
												.getJSONObject(id).getString(
														"price_original");
										String lat1 = pings
												.getJSONObject(id).getString("lat");
										String lng1 = pings
												.getJSONObject(id).getString("lng");
										if(BaseActivity.lat!=0){
											double distance = mactivity.distance(BaseActivity.lat, BaseActivity.lng, Double.parseDouble(lat1), Double.parseDouble(lng1));
											bean.setDistance(""+distance);
										}else{
											String lat = (String) SharedPreferencesutlis
													.get(getActivity(), "lat", "0");
											String lng = (String) SharedPreferencesutlis
													.get(getActivity(), "lng", "0");
											double distance = mactivity
													.distance(Double.parseDouble(lat),	Double.parseDouble(lng),Double.parseDouble(lat1),Double.parseDouble(lng1));
											bean.setDistance(""+distance);
										}
										bean.setId(id);
										bean.setType(type);
										bean.setCname(title);
										bean.setUrl(cover_img);
										bean.setContent(description);
										// price_low becomes the minimum and price the maximum
										// price; a non-numeric value throws NumberFormatException,
										// which is not caught here.
										bean.setMinprice(Double
												.parseDouble(price_low));
										bean.setMaxprice(Double
												.parseDouble(price));
										bean.setOldprice(price_original);
										like.add(bean);
									}
								}
							}
							// Items parsed before a bad entry are kept and shown, because the
							// error handler notifies the adapter too.
							ladapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							ladapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mactivity.dissmissProgress();
					}
				});
	}
	
	/**
	 * Reads data.num from the response: any value other than "0" is shown in the badge, and "0"
	 * hides it.
	 */
	public void getMessageCount(){
		String url="https://203.0.113.10/api.php?a=msg_count";
		HttpUtils http = new HttpUtils();
		PersistentCookieStore cookieStore = new PersistentCookieStore(
				getActivity());
		http.configCookieStore(cookieStore);
		// 禁止缓存
		http.configCurrentHttpCacheExpiry(0);

		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mactivity.dissmissProgress();
						Log.e("tag", responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							JSONObject obj = json.getJSONObject("data");
							String num = obj.getString("num");
							if(!num.equals("0")){
								tv_countnews.setVisibility(View.VISIBLE);
								tv_countnews.setText(num);
							}else{
								tv_countnews.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						mactivity.dissmissProgress();
					}
				});
	}

	@Override
	public void onClick(View arg0) {
		Intent intent;
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int width = metric.widthPixels;
		// The marker slides 35% of the screen width between tabs; on a 1080-pixel-wide screen that
		// is 378 pixels.
		double x = (double) width * 0.35;
		switch (arg0.getId()) {
		case R.id.ll_search:
			Intent search=new Intent(getActivity(),Search_Activity.class);
			search.putExtra("flag", "1");
			startActivity(search);
			break;
		case R.id.ll_jing:// 精购
			// Setting type to "1" makes jing() use the slide-left animation for this switch.
			type = "1";
			unSelected();
			iv_jg.setBackgroundResource(R.drawable.jing_selected);
			pin_type = false;
			// bid_type true means the jing tab is already showing, so the tap opens the full
			// activity; otherwise the child fragment is swapped back and the marker slides from x
			// to 0.
			if(bid_type){
				Intent intent1=new Intent(getActivity(),BidCommodity_Activity.class);
				startActivity(intent1);
			}else{
				bid_type = true;
				jing();
				Animation translateout = new TranslateAnimation((float) x, 0, 0, 0);
				translateout.setDuration(500);
				translateout.setFillAfter(true);
				iv_jing.startAnimation(translateout);
			}
			break;
		case R.id.ll_pin:// 拼购
			unSelected();
			iv_pg.setBackgroundResource(R.drawable.pin_selected);
			bid_type = false;
			if(pin_type){
				// "pcatid" is cleared before PinGou_Activity opens, so it starts with no category
				// chosen.
				SharedPreferencesutlis.put(getActivity(), "pcatid", "");
				Intent intent2=new Intent(getActivity(),PinGou_Activity.class);
				startActivity(intent2);
			}else{
				pin_type = true;
				FragmentTransaction ft = getChildFragmentManager()
						.beginTransaction();
				ft.setCustomAnimations(R.anim.push_right_in,
						R.anim.push_right_out, R.anim.push_right_in,
						R.anim.push_right_out);
				// The shared pf instance replaces whatever occupies fl_jingpin, and the
				// transaction is added to the back stack.
				ft.replace(R.id.fl_jingpin, pf);
				ft.addToBackStack(null);
				ft.commit();
				// The marker slides from 0 to x, and setFillAfter keeps it at its end position
				// after the animation.
				Animation translateIn = new TranslateAnimation(0,
						(float) x, 0, 0);
				translateIn.setDuration(500);
				translateIn.setFillAfter(true);
				iv_jing.startAnimation(translateIn);
			}

			break;
		case R.id.ll_yue:// 约吧
			intent = new Intent(getActivity(), SMYueWan_Activity.class);
			startActivity(intent);
			break;
		case R.id.ll_freeshop:// 联盟店
			Intent freeshop = new Intent(getActivity(),
					FreeShop_Activity.class);
			startActivity(freeshop);
			break;
		case R.id.ll_vip:// 会员卡
			Intent vip = new Intent(getActivity(), Vip_Activity.class);
			startActivity(vip);
			break;
		case R.id.ll_party:// 欢乐派对
			Intent party = new Intent(getActivity(),
					HappyParty_Activity.class);
			startActivity(party);
			break;
		case R.id.ll_hotel:// 酒店
			Intent hotel = new Intent(getActivity(), Hotel_Activity.class);
			startActivity(hotel);
			break;
		case R.id.tv_see_alllike:// 看全部猜你喜欢
			Intent like = new Intent(getActivity(), AllLike_Activity.class);
			startActivity(like);
			break;
		case R.id.ll_city:
			Intent intent5 = new Intent(getActivity(), CityList_Activity.class);
			// Request code 1 asks for the chosen city, which onActivityResult reads back.
			startActivityForResult(intent5, 1);
			break;
		case R.id.tv_news://消息
			String loginflag = (String) SharedPreferencesutlis.get(getActivity(), "loginflag", "");
			if(loginflag.equals("1")){
				Intent news=new Intent(getActivity(),News_Activity.class);
				startActivity(news);
			}else{
			  Intent login=new Intent(getActivity(),Login_Activity.class);
			  startActivity(login);
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 2 with a non-null intent updates the city label, from the "name" extra;
		// the request code is not checked.
		if (data != null) {
			switch (resultCode) {
			case 2:
				tv_city.setText(data.getStringExtra("name"));
				break;

			default:
				break;
			}
		}
	}

	public void jing() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The slide-left animation is used only for a switch started by a tap on ll_jing; the call
		// from initView swaps with none.
		if (type.equals("1")) {
			ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
					R.anim.push_left_in, R.anim.push_left_out);
		}
		ft.replace(R.id.fl_jingpin, jf);
		ft.addToBackStack(null);
		ft.commit();
		// Reset so that the next call without a tap, such as the one from initView, swaps with no
		// animation.
		type = "0";
	}

	public void unSelected() {
		iv_jg.setBackgroundResource(R.drawable.jing);
		iv_pg.setBackgroundResource(R.drawable.pin);
	}

	@SuppressLint("UseValueOf")
	@Override
	public void onScroll(int scrollY) {
		// Before layout the header height is 0, and the division below would be meaningless, so
		// the title bar is left unchanged.
		if (rl_advertisement.getHeight() > 0) {
			if (scrollY < 0) {
				ll_titlebar.getBackground().setAlpha(0);
			} else if (scrollY < rl_advertisement.getHeight()) {
				// Alpha grows in proportion to how far the header has scrolled off: with a
				// 400-pixel header and scrollY 100 it is 100 / 400 × 200 = 50; from 400 onward it
				// stays at 200, and a negative scroll (overscroll) makes it 0.
				progress = (int) (new Float(scrollY)
						/ new Float(rl_advertisement.getHeight()) * 200);
				ll_titlebar.getBackground().setAlpha(progress);
			} else {
				ll_titlebar.getBackground().setAlpha(200);
			}
		}
	}
}
