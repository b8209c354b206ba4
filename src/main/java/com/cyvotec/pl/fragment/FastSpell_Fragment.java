/*
 * Shows a paged, sortable list of group-buy items under an auto-scrolling banner, and lets the
 * user open a group by typing its number. init() wires the views and sends the first list and
 * banner requests. The sort tabs and the pull-to-refresh listener both change the shared page and
 * sortby fields and then call getPinData(), whose callback replaces or extends the adapter's list
 * depending on whether page is 1. Tapping an item, or a successful group lookup, opens
 * PinGouXQ_Activity with the item id in the "pg_id" extra. onAttach must run before init(),
 * because init() uses the host activity cast to BaseActivity for the progress dialog and the
 * network check.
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
import android.widget.EditText;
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
import com.cyvotec.pl.activity.PinGouXQ_Activity;
import com.cyvotec.pl.adapter.KSpgAdapter;
import com.cyvotec.pl.bean.ADInfo_Bean;
import com.cyvotec.pl.bean.KLPG_Bean;
import com.cyvotec.pl.imagepager.AutoScrollViewPager;
import com.cyvotec.pl.imagepager.CirclePageIndicator;
import com.cyvotec.pl.imagepager.ImagePagerAdapter;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FastSpell_Fragment extends Fragment implements
		View.OnClickListener {
	private TextView tv_pgzx, tv_pgrq, tv_pgnear, tv_pgjiage, tv_enter;
	private MyListView lv_pgproduct;
	/**
	 * Page number sent with every list request, starting at 1; when it is 1, the next response
	 * replaces the list instead of extending it.
	 */
	private int page = 1;
	private KSpgAdapter adapter;
	private View v;
	/**
	 * Backing list handed to the adapter; getPinData clears and refills this same instance.
	 */
	private List<KLPG_Bean> list;
	private BaseActivity mactivity;
	private EditText et_inputnum;
	private String tuan_id;
	private AutoScrollViewPager as_pinadvertisement;
	private CirclePageIndicator indicator;
	private List<ADInfo_Bean> imglist;
	private ImagePagerAdapter imgadapter;
	/**
	 * color marks the selected sort tab's text and uncolor the others; both are read from
	 * resources in init().
	 */
	private int color, uncolor;
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Server sort key, one of "publish_time", "num_joined", "price" or "near". The tabs set it,
	 * and refresh and load-more reuse it so that paging keeps the chosen order.
	 */
	private String sortby = "publish_time";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_fastspell, null);
		init();
		return v;
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host is a BaseActivity; later code uses it
		// for progress dialogs and the network check.
		mactivity = (BaseActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The banner rotates only while the fragment is resumed; onPause stops it again.
		as_pinadvertisement.startAutoScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		as_pinadvertisement.stopAutoScroll();

	}

	public void init() {

		lv_pgproduct = (MyListView) v.findViewById(R.id.lv_pgproduct);

		tv_pgzx = (TextView) v.findViewById(R.id.tv_pgzx);
		tv_pgrq = (TextView) v.findViewById(R.id.tv_pgrq);
		tv_pgjiage = (TextView) v.findViewById(R.id.tv_pgjiage);
		tv_pgnear = (TextView) v.findViewById(R.id.tv_pgnear);
		tv_enter = (TextView) v.findViewById(R.id.tv_enter);
		et_inputnum = (EditText) v.findViewById(R.id.et_inputnum);
		as_pinadvertisement = (AutoScrollViewPager) v.findViewById(R.id.as_pinadvertisement);
		indicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
		imglist = new ArrayList<>();
		// The pager adapter holds the same imglist that getadvertisement() fills later, so
		// notifying the adapter is enough to show new slides.
		imgadapter = new ImagePagerAdapter(getActivity(), imglist);
		as_pinadvertisement.setAdapter(imgadapter);
		indicator.setViewPager(as_pinadvertisement);
		// Slides advance every 2000 ms and wrap from the last back to the first.
		as_pinadvertisement.setInterval(2000);
		as_pinadvertisement.setCycle(true);
		as_pinadvertisement.setBorderAnimation(true);
		tv_pgzx.setOnClickListener(this);
		tv_pgrq.setOnClickListener(this);
		tv_pgjiage.setOnClickListener(this);
		tv_pgnear.setOnClickListener(this);
		tv_enter.setOnClickListener(this);
		
		// 绑定刷新的控件
		mPullRefreshScrollView = (PullToRefreshScrollView) v
				.findViewById(R.id.pts_pg);
		// The (true, false) proxy sets the labels of the header shown on pull-down; the (false,
		// true) calls below set the footer shown on pull-up.
		mPullRefreshScrollView.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		mPullRefreshScrollView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在刷新...");// 刷新时
		mPullRefreshScrollView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("释放立即刷新");// 下拉达到一定距离时，显示的提示

		mPullRefreshScrollView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		mPullRefreshScrollView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载...");// 加载时
		mPullRefreshScrollView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放立即加载");// 上拉达到一定距离时，显示的提示
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down reloads page 1 and pull-up loads the next page; both go
						// through GetDataTask, which waits before sending the request.
						new GetDataTask(true).execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						new GetDataTask(false).execute();
					}
				});
		
		color = getResources().getColor(R.color.chengse);
		uncolor = getResources().getColor(R.color.black);
		
		
		
		list = new ArrayList<>();
		adapter = new KSpgAdapter(getActivity(), list);
		lv_pgproduct.setAdapter(adapter);
		lv_pgproduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Takes the id from the adapter's list at the tapped position and passes it as
				// "pg_id" to the detail screen.
				String id = adapter.getList().get(arg2).getId();
				Intent intent = new Intent(getActivity(),
						PinGouXQ_Activity.class);
				intent.putExtra("pg_id", id);
				startActivity(intent);
			}
		});
		
		// The newest tab starts out highlighted to match the default sortby of "publish_time".
		tv_pgzx.setBackgroundResource(R.drawable.sort_btn);
		tv_pgzx.setTextColor(color);
		// getPinData's callbacks dismiss this progress dialog; when offline it is dismissed
		// straight away.
		mactivity.showProgress(getActivity());
		if (mactivity.isNetworkAvailable(getActivity())) {
			getPinData();
			getadvertisement();
		}else{
			mactivity.dissmissProgress();
			Toast.makeText(getActivity(), "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_pgzx:
			// Each sort tab resets all four tabs, highlights itself, switches sortby and restarts
			// at page 1, so the response replaces the old list.
			Clear();
			tv_pgzx.setBackgroundResource(R.drawable.sort_btn);
			tv_pgzx.setTextColor(color);
			sortby = "publish_time";
			page = 1;
			getPinData();
			break;

		case R.id.tv_pgrq:
			Clear();
			tv_pgrq.setBackgroundResource(R.drawable.sort_btn);
			tv_pgrq.setTextColor(color);
			sortby = "num_joined";
			page = 1;
			getPinData();
			break;

		case R.id.tv_pgjiage:
			Clear();
			tv_pgjiage.setBackgroundResource(R.drawable.sort_btn);
			tv_pgjiage.setTextColor(color);
			sortby = "price";
			page = 1;
			getPinData();
			break;

		case R.id.tv_pgnear:
			Clear();
			tv_pgnear.setBackgroundResource(R.drawable.sort_btn);
			tv_pgnear.setTextColor(color);
			sortby = "near";
			page = 1;
			getPinData();
			break;

		case R.id.tv_enter:
			// Because of trim(), input made only of spaces counts as empty and shows the prompt
			// instead of sending a request.
			tuan_id = et_inputnum.getText().toString().trim();
			if (tuan_id == null || tuan_id.equals("")) {
				Toast.makeText(getActivity(), "请输入团号", Toast.LENGTH_SHORT)
						.show();
			} else {
				mactivity.showProgress(getActivity());
				getmyGroup();
			}
			break;
		default:
			break;
		}
	}

	public void getPinData() {
		// Category id stored under "pcatid"; when nothing is stored, an empty value is sent.
		String catid = (String) SharedPreferencesutlis.get(getActivity(),
				"pcatid", "");
		String url = "https://203.0.113.10/api.php?a=ping_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", "" + page);
		params.addQueryStringParameter("catid", catid);
		params.addQueryStringParameter("sortby", sortby);
		// The sort direction is always ascending, whichever tab is selected.
		params.addQueryStringParameter("adesc", "asc");
		// Location is sent only for the "near" sort and comes from static fields of BaseActivity.
		if(sortby.equals("near")){
			params.addQueryStringParameter("lat", "" + BaseActivity.lat);
			params.addQueryStringParameter("lng", "" + BaseActivity.lng);
		}
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result);
				mactivity.dissmissProgress();
				try {
					// Items are parsed into a separate list first, so a JSONException partway
					// through leaves the shown list unchanged.
					List<KLPG_Bean> list1 = new ArrayList<KLPG_Bean>();
					JSONObject json = new JSONObject(responseInfo.result);
					JSONArray data = json.getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						KLPG_Bean bean = new KLPG_Bean();
						String id = data.getJSONObject(i).getString("id");
						String title = data.getJSONObject(i).getString("title");
						String description = data.getJSONObject(i).getString(
								"description");
						String price = data.getJSONObject(i).getString("price");
						String price_low = data.getJSONObject(i).getString(
								"price_low");
						String price_original = data.getJSONObject(i)
								.getString("price_original");
						String cover_img = data.getJSONObject(i).getString(
								"cover_img");

						bean.setId(id);
						bean.setSpname(title);
						bean.setSpcontent(description);
						// price and price_low are parsed to doubles, while price_original stays a
						// string.
						bean.setSpprice(Double.parseDouble(price));
						bean.setMinprice(Double.parseDouble(price_low));
						bean.setOldprice(price_original);
						bean.setSpurl(cover_img);
						list1.add(bean);
					}
					// Page 1 replaces the list and later pages append. For example, after a
					// pull-up sets page to 2, ten new items are added after the first ten.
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
				if (getActivity() == null) return;
				mactivity.dissmissProgress();
				Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void getadvertisement() {
		String url = "https://203.0.113.10/api.php?a=ping_slider";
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
						// Each slide keeps "typeval" as its id together with its type; the image
						// URL is a fixed prefix plus the returned file name.
						String id = data.getJSONObject(i).getString("typeval");
						String type = data.getJSONObject(i).getString("type");
						String img = data.getJSONObject(i).getString("img");
						bean.setId(id);
						bean.setType(type);
						bean.setUrl("http://203.0.113.10/attachment/block/"
								+ img);
						// Slides are added to the list the pager adapter already holds, and one
						// notify afterwards refreshes the pager.
						imglist.add(bean);
					}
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

	// 根据团号获取团的信息
	public void getmyGroup() {
		String url = "https://203.0.113.10/api.php?a=ping_my_tuan";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("tuan_id", tuan_id);
		// A cookie store built from the activity is attached to this HttpUtils instance, so the
		// lookup request carries its cookies.
		PersistentCookieStore cookieStore = new PersistentCookieStore(
				getActivity());
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Skips all work if the fragment is no longer attached when the response
						// arrives.
						if (getActivity() == null) return;
						Log.e("tag", responseInfo.result);
						mactivity.dissmissProgress();
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String error = json.getString("error");
							// An "error" value of "1" means the number was rejected; any other
							// value takes the success path and reads data.tuan.
							if (error.equals("1")) {
								Toast.makeText(getActivity(), "请输入正确的团号",
										Toast.LENGTH_SHORT).show();
							} else {
								JSONObject data = json.getJSONObject("data");
								JSONObject tuan = data.getJSONObject("tuan");
								String pin_id = tuan.getString("ping_id");
								String userid = tuan.getString("userid");
								Intent intent = new Intent(getActivity(),
										PinGouXQ_Activity.class);
								intent.putExtra("pg_id", pin_id);
								// Besides pg_id, the entered group number and the group's userid
								// are passed to the detail screen.
								intent.putExtra("tuan_id", tuan_id);
								intent.putExtra("userid", userid);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() == null) return;
						mactivity.dissmissProgress();
						Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Resets all four sort tabs to the unselected background and text color; callers then
	 * highlight one of them.
	 */
	public void Clear() {
		tv_pgzx.setBackgroundResource(R.drawable.sh2);
		tv_pgrq.setBackgroundResource(R.drawable.sh2);
		tv_pgjiage.setBackgroundResource(R.drawable.sh2);
		tv_pgnear.setBackgroundResource(R.drawable.sh2);
		tv_pgzx.setTextColor(uncolor);
		tv_pgrq.setTextColor(uncolor);
		tv_pgjiage.setTextColor(uncolor);
		tv_pgnear.setTextColor(uncolor);
	}
	
	// 下拉刷新异步
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * true for a pull-down refresh, false for a pull-up load-more.
		 */
		private boolean isPullDown = true;
		public GetDataTask(boolean isPullDown) {
			this.isPullDown = isPullDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Fixed 2000 ms pause on a background thread; the result is always null, and
				// onPostExecute ignores it.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (isPullDown) {// 如果刷新时，page重新获取
				page = 1;
				getPinData();
			} else {// 加载更多：page++，再次联网获取数据
				// page is incremented before the request, so a pull-up from page 1 asks for page
				// 2. onRefreshComplete below runs right after the request is sent, not when the
				// response arrives.
				page++;
				getPinData();
			}
			// 刷新完成调用onRefreshComplete( )方法
			mPullRefreshScrollView.onRefreshComplete();
		}
	}
}
