/*
 * Shows a paged grid of zero-price items fetched from a server, with an ad carousel above it, a
 * sort popup, a category filter popup and pull-to-refresh. The fields page, sortby and catid hold
 * the query state that getFreeShop sends with each request. A sort or filter choice and a
 * pull-down all reset page to 1, and a pull-up increments it. A response for page 1 replaces the
 * grid contents, and any later page is appended. init starts a progress dialog, and whichever HTTP
 * callback returns first dismisses it.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.adapter.FreeShopAdapter;
import com.cyvotec.pl.bean.ADInfo_Bean;
import com.cyvotec.pl.bean.FreeShop_Bean;
import com.cyvotec.pl.convenientbanner.CycleViewPager;
import com.cyvotec.pl.convenientbanner.ViewFactory;
import com.cyvotec.pl.view.MyGridView;
import com.cyvotec.pl.xutil.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own click events for the back, sort and filter tabs through onClick, which switches
 * on the clicked view's id.
 */
public class FreeShop_Activity extends BaseActivity implements OnClickListener {

	/**
	 * Pull-down runs GetDataTask(true) to reload page 1, and pull-up runs GetDataTask(false) to
	 * fetch the next page.
	 */
	private PullToRefreshScrollView prs_freeshop;
	private MyGridView gv_free;
	private LinearLayout ll_freeshopback;//返回
	private PopupWindow poptgscreen;//排序下拉弹出框
	private PopupWindow popsort;//筛选下拉弹出框
	private LinearLayout ll_freeshopsort;//排序
	private LinearLayout ll_freeshopscreen;//筛选
	private TextView tv_freeshopsort;//排序
	private TextView tv_freeshopscreen;//筛选
	private TextView tv_freeshopsortmenu;//排序菜单
	private TextView tv_freeshopscreenmenu;//筛选菜单
	/**
	 * Reassigned to a freshly inflated layout every time either popup opens, so it only ever holds
	 * the most recent one.
	 */
	private View v;//下拉文件父视图
	private FreeShopAdapter adapter;//0元购适配器
	/**
	 * getFreeShop mutates this list and then calls notifyDataSetChanged so the grid redraws.
	 */
	private List<FreeShop_Bean> list;//0元购列表
	/**
	 * Starts at 1. Pull-up is the only thing that raises it, and every sort choice, filter choice
	 * and pull-down sets it back to 1.
	 */
	private int page=1;//页数
	/**
	 * Empty until a sort option is picked. The value "near" also makes getFreeShop add the lat and
	 * lng parameters.
	 */
	private String sortby="";//排序方式
	/**
	 * Sent as-is on every list request, and stays empty until a filter option is picked. Sort and
	 * filter are kept separately, so a choice in one keeps the other.
	 */
	private String catid="";//分类id
	private int color;//选中颜色值
	private int uncolor;//未选中颜色值
	private CycleViewPager fg_freeadvertisement;//0元购广告滚动
	/**
	 * Padded with one extra view at each end for cycling. For ads A, B, C it holds [C, A, B, C,
	 * A].
	 */
	private List<ImageView> views;//广告滚动视图集合
	private List<ADInfo_Bean> imglist;//广告滚动数据集合
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before init, because init looks up views and the banner fragment
		// from this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freeshop);
		init();
	}

//  广告滚动条
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo_Bean info, int postion, View imageView) {
			// The banner id comes from each ad's "typeval" field, and it opens the same detail
			// screen as a grid item.
			String id=info.getId();
			Intent intent=new Intent(FreeShop_Activity.this,FreeshopDetails_Activity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}
	};
	
	/**
	 * Wires up the views, adapter and listeners, starts both network loads, and highlights the
	 * sort tab as the default.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void init(){
		// Looked up as a fragment from the content view, so it exists only after setContentView.
		fg_freeadvertisement=(CycleViewPager) getFragmentManager().findFragmentById(R.id.fg_freeadvertisement);
		imglist=new ArrayList<ADInfo_Bean>();
		views=new ArrayList<ImageView>();
		//加载控件布局
		prs_freeshop=(PullToRefreshScrollView) findViewById(R.id.prs_freeshop);//下拉ScrollView
		gv_free=(MyGridView) findViewById(R.id.gv_free);//0元购商品GirdView
		ll_freeshopback=(LinearLayout) findViewById(R.id.ll_freeshopback);//返回
		tv_freeshopsort=(TextView) findViewById(R.id.tv_freeshopsort);//排序
		tv_freeshopscreen=(TextView) findViewById(R.id.tv_freeshopscreen);//筛选
		tv_freeshopsortmenu=(TextView) findViewById(R.id.tv_freeshopsortmenu);//排序菜单
		tv_freeshopscreenmenu=(TextView) findViewById(R.id.tv_freeshopscreenmenu);//筛选菜单
		ll_freeshopsort=(LinearLayout) findViewById(R.id.ll_freeshopsort);//排序
		ll_freeshopscreen=(LinearLayout) findViewById(R.id.ll_freeshopscreen);//筛选
		//0元购商品适配器
		list=new ArrayList<FreeShop_Bean>();
		adapter=new FreeShopAdapter(list, FreeShop_Activity.this);
		gv_free.setAdapter(adapter);
		//取消0元购商品gridView自动获取焦点
		gv_free.setFocusable(false);
		//0元购商品点击响应事件
		gv_free.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The position indexes the adapter's list, which is the same data getFreeShop
				// fills.
				String ids=adapter.getList().get(position).getId();
				//点击每一个商品调转到对应的0元购详情
				Intent intent=new Intent(FreeShop_Activity.this,FreeshopDetails_Activity.class);
				intent.putExtra("id", ids);
				startActivity(intent);
			}
		});
		//显示加载框
		showProgress(FreeShop_Activity.this);
		//获取网络判断
		if(isNetworkAvailable(FreeShop_Activity.this)){
			//获取0元购商品列表
			getFreeShop();
			// Both requests run at the same time and both dismiss the progress dialog, so the
			// first response to arrive hides it.
			getAdvertisement();
		}else{
			// With no network neither request starts, so the dialog has to be closed here.
			dissmissProgress();
			Toast.makeText(FreeShop_Activity.this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		//scrollView加载
				prs_freeshop.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
				prs_freeshop.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");// 刷新时
				prs_freeshop.getLoadingLayoutProxy(true, false).setReleaseLabel("释放立即刷新");// 下来达到一定距离时，显示的提示

				prs_freeshop.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
				prs_freeshop.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
				prs_freeshop.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即加载");

				// 设置下拉、上拉监听
				prs_freeshop.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						new GetDataTask(true).execute();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						new GetDataTask(false).execute();
					}
				});
		//绑定响应监听事件
		ll_freeshopback.setOnClickListener(this);
		ll_freeshopsort.setOnClickListener(this);
		ll_freeshopscreen.setOnClickListener(this);
		//初始化颜色
		color=getResources().getColor(R.color.chengse);
		uncolor=getResources().getColor(R.color.dimgrey);
		//默认排序被选择，改变颜色
		tv_freeshopsort.setTextColor(color);
		tv_freeshopsortmenu.setBackgroundResource(R.drawable.up);
		}
	
	//获取广告滚动条消息
	public void getAdvertisement(){
		String url="https://203.0.113.10/api.php?a=free_slider";
		HttpUtils http=new HttpUtils();
		// Plain GET with no query parameters. The reply's "data" array feeds imglist.
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				// Logs the raw response body at error level under the tag "tag".
				Log.e("tag", responseInfo.result);
				try {
					JSONObject obj=new JSONObject(responseInfo.result);
					JSONArray array=obj.getJSONArray("data");
					ADInfo_Bean bean;
					for(int i=0;i<array.length();i++){
						bean=new ADInfo_Bean();
						// Each ad keeps "typeval" as its id. Its relative "img" path is appended
						// to a fixed attachment base to build the full image URL.
						String id=array.getJSONObject(i).getString("typeval");
						String type=array.getJSONObject(i).getString("type");
						String url=array.getJSONObject(i).getString("img");
						bean.setId(id);
						bean.setType(type);
						bean.setUrl("http://203.0.113.10/attachment/block/"+url);
						imglist.add(bean);
					}
					// 没有广告数据时不设置滚动
					if(imglist.isEmpty()){
						// This early return keeps the imglist.get(0) and size()-1 lookups below
						// from running on an empty list.
						return;
					}
					// 将最后一个ImageView添加进来
					views.add(ViewFactory.getImageView(FreeShop_Activity.this, imglist.get(imglist.size() - 1).getUrl()));
					for (int i = 0; i < imglist.size(); i++) {
						views.add(ViewFactory.getImageView(FreeShop_Activity.this, imglist.get(i).getUrl()));
					}
					// 将第一个ImageView添加进来
					views.add(ViewFactory.getImageView(FreeShop_Activity.this, imglist.get(0).getUrl()));
					// 设置循环，在调用setData方法前调用
					fg_freeadvertisement.setCycle(true);
					// 设置广告数据
					fg_freeadvertisement.setData(views, imglist, mAdCycleViewListener);
					//设置轮播
					fg_freeadvertisement.setWheel(true);
					// 设置轮播时间
					fg_freeadvertisement.setTime(3000);
					//设置圆点指示图标组居中显示
					fg_freeadvertisement.setIndicatorCenter();
				} catch (JSONException e) {
					// On a malformed reply the carousel is never configured, although ads parsed
					// before the error stay in imglist.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// Failure only closes the dialog and shows no message, unlike a failed list
				// request.
				dissmissProgress();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_freeshopback://返回按钮
			finish();
			break;
		case R.id.ll_freeshopsort://排序弹出框
			// clear() resets both tabs to the unselected style first, so only the tab just clicked
			// ends up highlighted.
			clear();
			tv_freeshopsort.setTextColor(color);
			tv_freeshopsortmenu.setBackgroundResource(R.drawable.up);
			popSort();
			break;
		case R.id.ll_freeshopscreen://筛选弹出框
			clear();
			tv_freeshopscreen.setTextColor(color);
			tv_freeshopscreenmenu.setBackgroundResource(R.drawable.up);
			popScreen();
			break;
		}
	}
	

	
	/**
	 * 排序
	 */
	public void popSort() {
		// A new PopupWindow is built on every click, and each option's listener dismisses that
		// instance.
		v = LayoutInflater.from(FreeShop_Activity.this).inflate(R.layout.popwindow_tgscreen, null);
		poptgscreen = new PopupWindow(v, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		final TextView tv_Intelligencesort = (TextView) v.findViewById(R.id.tv_Intelligencesort);
		final TextView tv_newpublish = (TextView) v.findViewById(R.id.tv_newpublish);
		final TextView tv_highestpeople = (TextView) v.findViewById(R.id.tv_highestpeople);
		final TextView tv_recrntdistance = (TextView) v.findViewById(R.id.tv_recrntdistance);
		// The "highest people" option in the shared layout is hidden, so only three sort choices
		// appear.
		tv_highestpeople.setVisibility(View.GONE);
		//智能排序
		tv_Intelligencesort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_freeshopsort.setText(tv_Intelligencesort.getText().toString());
				// Resetting page to 1 makes the response replace the grid instead of being
				// appended to it.
				sortby="num_used";
				page=1;
				getFreeShop();
				poptgscreen.dismiss();
			}	
		});
		//最新发布
		tv_newpublish.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_freeshopsort.setText(tv_newpublish.getText().toString());
				sortby="publish_time";
				page=1;
				getFreeShop();
				poptgscreen.dismiss();
			}	
		});
		//离我最近
		tv_recrntdistance.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_freeshopsort.setText(tv_recrntdistance.getText().toString());
				sortby="near";
				page=1;
				getFreeShop();
				poptgscreen.dismiss();
			}	
		});
		// The transparent background, together with focusable and outside-touchable, lets a tap
		// outside the popup or the back key close it.
		poptgscreen.setOutsideTouchable(true);
		poptgscreen.setFocusable(true);
		poptgscreen.update();
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		poptgscreen.setBackgroundDrawable(dw);
		// Anchored directly under the sort tab with no offset.
		poptgscreen.showAsDropDown(ll_freeshopsort, 0, 0);
		
	}
	
	/**
	 * 筛选
	 */
	public void popScreen() {
		// Same pattern as popSort. Each of the six category options writes its own fixed catid,
		// resets page to 1 and refetches.
		v = LayoutInflater.from(FreeShop_Activity.this).inflate(R.layout.popwindow_tgsort, null);
		popsort = new PopupWindow(v, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		final TextView tv_food = (TextView) v.findViewById(R.id.tv_food);
		final TextView tv_film = (TextView) v.findViewById(R.id.tv_film);
		final TextView tv_hotel = (TextView) v.findViewById(R.id.tv_hotel);
		final TextView tv_travel = (TextView) v.findViewById(R.id.tv_travel);
		final TextView tv_leisure = (TextView) v.findViewById(R.id.tv_leisure);
		final TextView tv_ktv = (TextView) v.findViewById(R.id.tv_ktv);
		//美食
		tv_food.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_freeshopscreen.setText(tv_food.getText().toString());
				// The sortby value is left unchanged, so the request combines this category with
				// the current sort.
				catid="3845";
				page=1;
				getFreeShop();
				popsort.dismiss();
			}	
		});
		//电影
		tv_film.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_freeshopscreen.setText(tv_film.getText().toString());
				catid="3846";
				page=1;
				getFreeShop();
				popsort.dismiss();
			}	
		});
		//酒店
		tv_hotel.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_freeshopscreen.setText(tv_hotel.getText().toString());
				catid="3847";
				page=1;
				getFreeShop();
				popsort.dismiss();
			}	
		});
		//旅游
		tv_travel.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_freeshopscreen.setText(tv_travel.getText().toString());
				catid="3848";
				page=1;
				getFreeShop();
				popsort.dismiss();
			}	
		});
		//休闲娱乐
		tv_leisure.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_freeshopscreen.setText(tv_leisure.getText().toString());
				catid="3849";
				page=1;
				getFreeShop();
				popsort.dismiss();
			}	
		});
		//KTV
		tv_ktv.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_freeshopscreen.setText(tv_ktv.getText().toString());
				catid="3850";
				page=1;
				getFreeShop();
				popsort.dismiss();
			}	
		});
		
		popsort.setOutsideTouchable(true);
		popsort.setFocusable(true);
		popsort.update();
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popsort.setBackgroundDrawable(dw);
		popsort.showAsDropDown(ll_freeshopscreen, 0, 0);
		
	}
	
//	获取0元购商品列表
	public void getFreeShop(){
		// Builds the request from page, sortby and catid as they stand at call time, so callers
		// must update those fields before calling.
		String url="https://203.0.113.10/api.php?a=free_list";
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("page", page+"");
		params.addQueryStringParameter("sortby", sortby);
		//离我最近排序情况传经纬度
		if(sortby.equals("near")){
			// lat and lng are not declared in this class. They are inherited state, converted to
			// strings here.
			params.addQueryStringParameter("lat", lat+"");
			params.addQueryStringParameter("lng", lng+"");
		}
		// Always sent, even when empty, so no filter produces an empty catid parameter.
		params.addQueryStringParameter("catid", catid);
		http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					FreeShop_Bean fbean;
					// Items are collected in a local list first. A JSON error partway through
					// leaves the visible list as it was.
					List<FreeShop_Bean> listf=new ArrayList<FreeShop_Bean>();
					JSONObject obj=new JSONObject(responseInfo.result);
					JSONArray array=obj.getJSONArray("data");
					for(int i=0;i<array.length();i++){
						fbean=new FreeShop_Bean();
						JSONObject data=array.getJSONObject(i);
						String ids=data.getString("id");
						String freetitle=data.getString("title");
						String freecontent=data.getString("description");
						String oldprice=data.getString("price");
						String url=data.getString("cover_img");
						String total=data.getString("num_total");
						String oldt=data.getString("num_used");
						fbean.setId(ids);
						fbean.setFreename(freetitle);
						fbean.setFreecontent(freecontent);
						fbean.setOldprice(oldprice);
						fbean.setFreeurl(url);
						fbean.setTotal(total);
						fbean.setFreeold(oldt);
						listf.add(fbean);
					}
					//判断如果是第一页数据，清除现有数据再添加
					if(page==1){
						// Page 1 clears the old items. Page 3, for example, appends to pages 1 and
						// 2.
						list.clear();
					}
					list.addAll(listf);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				// The page value is not rolled back, so a failed pull-up leaves page already
				// incremented.
				Toast.makeText(FreeShop_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	//清除样式
	public void clear(){
		// Resets both tabs to the grey text and down-arrow style before one of them is highlighted
		// again.
		tv_freeshopsort.setTextColor(uncolor);
		tv_freeshopscreen.setTextColor(uncolor);
		tv_freeshopsortmenu.setBackgroundResource(R.drawable.down);
		tv_freeshopscreenmenu.setBackgroundResource(R.drawable.down);
	}
//	获取加载事件
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		// 如果是true就是下拉加载最新，否则就是上拉加载更多
		private boolean isPullDown = true;

		/**
		 * true means pull-down (reload from page 1), and false means pull-up (next page).
		 */
		public GetDataTask(boolean isPullDown) {
			this.isPullDown = isPullDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// The background work is only a 2-second pause and returns null. The real request
				// starts afterwards on the UI thread.
				Thread.sleep(2000);
			} catch (InterruptedException e) {

			}
			return null;

		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			if (isPullDown == true) {
				// Pull-down resets to page 1 so the reply replaces the list. Pull-up increments
				// page so the reply is appended.
				page=1;
				getFreeShop();
			} else {
				page++;
				getFreeShop();

			}
			// Runs as soon as getFreeShop has sent its request, so the refresh indicator closes
			// before the response arrives.
			prs_freeshop.onRefreshComplete();
		}
	}
	
}
