/*
 * Loads and shows one shop, identified by the "id" extra, and every HTTP callback fills views or
 * list adapters. On create, two GET requests start side by side: shop details and the shop's
 * products. The first details response also fills the banner and then starts the nearby-shops
 * request, which needs the shop's geohash. Tapping the favourite control posts an add or a delete
 * depending on isfav. On success it requests the details again so the icon follows the server.
 * binner is "2" by then, so the banner and nearby list are not appended a second time.
 */
package com.cyvotec.pl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratador.pailangshenghuo.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.cyvotec.pl.adapter.BusinessCommodityAdapter;
import com.cyvotec.pl.adapter.BusinessListAdapter;
import com.cyvotec.pl.bean.BusinessList_Bean;
import com.cyvotec.pl.bean.MyCollectionCommodity_bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.view.SlideShowView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//商家详情界面
public class BusinessDetaiils_Activity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_businessdetailsback;
	private TextView tv_businessshare;
	private TextView tv_businesscollection;
	private TextView tv_businessname;
	private TextView tv_monthlysales;
	private TextView tv_businessscore;
	private TextView tv_assesscount;
	private TextView tv_businessaddress;
	private TextView tv_businessdistance;
	private TextView tv_businessphone;
	private SlideShowView vp_businessdetails;
	private RatingBar rb_business;
	private MyListView lv_commodity;
	private MyListView lv_nearbusiness;
	/**
	 * Banner image URLs. They are appended only on the first details load and never cleared.
	 */
	private ArrayList<String> imagelist;

	private String id;
	private String tel;
	/**
	 * "1" only until the first favourite tap; after that it is "2". That tells repeated details
	 * responses to skip the banner images and the nearby-shops request, which would otherwise add
	 * duplicates.
	 */
	private String binner;
	/**
	 * True when the details response had isfav missing or JSON null. onClick takes that as "cannot
	 * favourite" and opens the login screen.
	 */
	private boolean fav;
	private String isfav = "0";// 1为已收藏，0为未收藏
	private List<BusinessList_Bean> list;
	private BusinessListAdapter adapter;
	private List<MyCollectionCommodity_bean> businesslist;
	private BusinessCommodityAdapter businessadapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_businessdetails);
		init();
	}
	public void init() {
		binner="1";
		id=getIntent().getStringExtra("id");
		imagelist=new ArrayList<String>();
		ll_businessdetailsback = (LinearLayout) findViewById(R.id.ll_businessdetailsback);
		tv_businessshare = (TextView) findViewById(R.id.tv_businessshare);
		tv_businesscollection = (TextView) findViewById(R.id.tv_businesscollection);
		tv_businessname = (TextView) findViewById(R.id.tv_businessname);
		tv_monthlysales = (TextView) findViewById(R.id.tv_monthlysales);
		tv_businessscore = (TextView) findViewById(R.id.tv_businessscore);
		tv_assesscount = (TextView) findViewById(R.id.tv_assesscount);
		tv_businessaddress = (TextView) findViewById(R.id.tv_businessaddress);
		tv_businessdistance = (TextView) findViewById(R.id.tv_businessdistance);
		tv_businessphone = (TextView) findViewById(R.id.tv_businessphone);
		vp_businessdetails=(SlideShowView) findViewById(R.id.vp_businessdetails);
		rb_business=(RatingBar) findViewById(R.id.rb_business);
		lv_nearbusiness=(MyListView) findViewById(R.id.lv_nearbusiness);
		lv_commodity=(MyListView) findViewById(R.id.lv_commodity);
		//初始化附近商家列表
		list=new ArrayList<BusinessList_Bean>();
		adapter=new BusinessListAdapter(list, this);
		lv_nearbusiness.setAdapter(adapter);
		businesslist=new ArrayList<MyCollectionCommodity_bean>();
		businessadapter=new BusinessCommodityAdapter(businesslist, this);
		lv_commodity.setAdapter(businessadapter);
		// The product's type and id come from the bean built in getProductsList.
		lv_commodity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				String flag=businessadapter.getList().get(position).getCommoditytype();
				String id=businessadapter.getList().get(position).getId();
					// A "bid" item passes its id through shared preferences under "jg_id", while
					// the other two screens get it as an intent extra under different keys. A bean
					// whose type is empty matches no branch, so the tap does nothing.
					if(flag.equals("bid")){
						SharedPreferencesutlis.put(BusinessDetaiils_Activity.this, "jg_id", id);
						Intent intent =new Intent(BusinessDetaiils_Activity.this,JingGouXQ_Activity.class);
						startActivity(intent);
					}else if(flag.equals("pin")){
						Intent intent =new Intent(BusinessDetaiils_Activity.this,PinGouXQ_Activity.class);
						intent.putExtra("pg_id", id);
						startActivity(intent);
					}else if(flag.equals("free")){
						Intent intent =new Intent(BusinessDetaiils_Activity.this,FreeshopDetails_Activity.class);
						intent.putExtra("id", id);
						startActivity(intent);
					}
					
				}
			
		});
		// Only the details callbacks dismiss this progress indicator; the products request never
		// touches it.
		showProgress(this);
		if(isNetworkAvailable(this)){
			getBusinessDetails();
			getProductsList();
		}else{
			dissmissProgress();
			Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		
		lv_commodity.setFocusable(false);
		lv_nearbusiness.setFocusable(false);
		ll_businessdetailsback.setOnClickListener(this);
		tv_businessshare.setOnClickListener(this);
		tv_businesscollection.setOnClickListener(this);
		tv_businessphone.setOnClickListener(this);
		
	}
	//获取商家详情
	public void getBusinessDetails(){
		String url="https://203.0.113.10/api.php?a=shop_view";
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("id",id);
		// The persisted cookie store is shared with the favourite add and delete requests.
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		// Cache expiry 0 means each call fetches a new response. This matters for the refresh
		// after a favourite change, which must not get the old isfav from cache.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET,url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissmissProgress();
				Toast.makeText(BusinessDetaiils_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dissmissProgress();
				Log.e("tag", arg0.result);
				try {
					JSONObject json=new JSONObject(arg0.result);
					JSONObject data=json.getJSONObject("data");
					String shop_name=data.getString("shop_name");
					String address=data.getString("address");
					String sell_num=data.getString("sell_num");
					String star=data.getString("star");
					String comment_num=data.getString("comment_num");
					tel=data.getString("tel");
					String lat1=data.getString("lat");
					String lng1=data.getString("lng");
					String geohash=data.getString("geohash");
					// isNull is true both when the key is absent and when it is JSON null. In that
					// case the icon is left unchanged.
					fav=data.isNull("isfav");
					if(fav!=true){
						isfav=data.getString("isfav");
						if(isfav.equals("1")){
							tv_businesscollection.setBackgroundResource(R.drawable.selected_shoucang);
						}else{
							tv_businesscollection.setBackgroundResource(R.drawable.shoucang);
						}
					}
					tv_businessname.setText(shop_name);
					// The server's star is ten times the score. For example, "45" becomes a 4.5
					// rating and the text "4.5分".
					rb_business.setRating(Float.parseFloat(star)/10);
					tv_monthlysales.setText("月售"+sell_num+"单");
					tv_businessscore.setText((Float.parseFloat(star)/10)+"分");
					tv_assesscount.setText((comment_num)+"人评价");
					tv_businessaddress.setText(address);
					// distance() and lat/lng are inherited from BaseActivity. The result is
					// printed as a raw double followed by "km".
					double distance = distance(lat,lng,Double.parseDouble(lat1),Double.parseDouble(lng1));
					tv_businessdistance.setText(distance+"km");
					// On the first load this adds the banner and chains the nearby request. It is
					// skipped on refreshes after a favourite tap.
					if(binner.equals("1")){
						JSONArray imgs=data.getJSONArray("imgs");
						for(int i=0; i<imgs.length(); i++){
							String img=imgs.getString(i);
							// Empty image names are dropped so the slideshow gets no bare
							// directory URL.
							if(img!=null&&!img.equals("")){
								imagelist.add("http://203.0.113.10/attachment/covers/"+img);
							}
						}
						vp_businessdetails.setImageUris(imagelist);
						getNearbyBusiness(geohash);
					}
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
	}
	//获取商品数据
	public void getProductsList(){
		String url="https://203.0.113.10/api.php?a=shop_products";
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("id", id);
		http.send(HttpRequest.HttpMethod.GET, url,params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("tag", arg0.result);
				try {
					// Declared outside the loop, so each bean takes whatever value flag holds
					// after its own id checks.
					String flag="";
					JSONObject json=new JSONObject(arg0.result);
					JSONArray data=json.getJSONArray("data");
					for(int i=0; i<data.length(); i++){
						MyCollectionCommodity_bean bean=new MyCollectionCommodity_bean();
						JSONObject obj=data.getJSONObject(i);
						String name=obj.getString("name");
						String price=obj.getString("price");
						String price_out=obj.getString("price_out");
						String cover_img=obj.getString("cover_img");
						String description=obj.getString("description");
						String bid_id=obj.getString("bid_id");
						String ping_id=obj.getString("ping_id");
						String free_id=obj.getString("free_id");
						// Precedence is bid, then pin, then free. An id of "0" means the product
						// is not offered in that mode, and the first non-"0" id becomes the bean's
						// id.
						if(!bid_id.equals("0")){
							flag="bid";
							bean.setId(bid_id);
						}else if(!ping_id.equals("0")){
							flag="pin";
							bean.setId(ping_id);
						}else if(!free_id.equals("0")){
							flag="free";
							bean.setId(free_id);
						}
							bean.setCommoditytype(flag);
							bean.setCommodityname(name);
							bean.setOldprice(price);
							bean.setPrice(price_out);
							// Cover names get the same covers path prefix as the banner images.
							bean.setImageurl("http://203.0.113.10/attachment/covers/"+cover_img);
							bean.setCommoditycontent(description);
							businesslist.add(bean);
					}
					// The adapter is notified once, after all beans are appended.
					businessadapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	//获取附近商家列表信息
	public void getNearbyBusiness(String hash) {
		// Sorted by nearness using the inherited lat/lng plus the shop's geohash. Failures are
		// ignored, so the list just stays empty.
		String url="https://203.0.113.10/api.php?a=shop_list";
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("sortby", "near");
		params.addQueryStringParameter("lat", lat+"");
		params.addQueryStringParameter("lng", lng+"");
		params.addQueryStringParameter("hash", hash);
		http.send(HttpRequest.HttpMethod.GET, url,params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject json=new JSONObject(arg0.result);
					JSONArray data=json.getJSONArray("data");
					for(int i=0; i<data.length(); i++){
						BusinessList_Bean bean=new BusinessList_Bean();
						JSONObject obj=data.getJSONObject(i);
						String id=obj.getString("id");
						String logo=obj.getString("logo");
						String shop_name=obj.getString("shop_name");
						String star=obj.getString("star");
						String comment_num=obj.getString("comment_num");
						String address=obj.getString("address");
						String distance=obj.getString("distance");
						bean.setId(id);
						bean.setBusinessurl(logo);
						bean.setBusinessname(shop_name);
						bean.setScore(Float.parseFloat(star)/10);// 同商家列表: 服务器的 star 是十倍分数
						bean.setAssesscount(comment_num);
						bean.setAddress(address);
						bean.setDistance(distance);
						// Appended without clearing. This is sound only because the method runs
						// once, behind the binner check.
						list.add(bean);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	//收藏
	public void collection() {
		// The shop id goes in the POST body. The shared cookie store sends the same cookies as the
		// details request.
		String url="https://203.0.113.10/api.php?a=fav_sadd";
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("id",id);
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissmissProgress();
				Toast.makeText(BusinessDetaiils_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dissmissProgress();
				Log.e("tag", arg0.result);
				try {
					JSONObject json=new JSONObject(arg0.result);
					String error=json.getString("error");
					// Only error "0" counts as success and triggers a details refresh, which
					// reloads isfav and the icon. Any other value leaves the screen as it was.
					if(error.equals("0")){
						getBusinessDetails();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Removes the favourite. Apart from the endpoint it is the same as collection(), including the
	 * refresh on error "0".
	 */
	public void cancleCollection() {
		String url="https://203.0.113.10/api.php?a=fav_sdel";
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("id",id);
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissmissProgress();
				Toast.makeText(BusinessDetaiils_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dissmissProgress();
				Log.e("tag", arg0.result);
				try {
					JSONObject json=new JSONObject(arg0.result);
					String error=json.getString("error");
					if(error.equals("0")){
						getBusinessDetails();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reports the share result for each platform as a toast.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Toast.makeText(BusinessDetaiils_Activity.this,platform + " 分享成功",Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(BusinessDetaiils_Activity.this,platform + " 分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(BusinessDetaiils_Activity.this,platform + " 取消分享", Toast.LENGTH_SHORT).show();
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_businessdetailsback://返回键
			finish();
			break;
		case R.id.tv_businessshare://分享
			new ShareAction(BusinessDetaiils_Activity.this)
					.setDisplayList(SHARE_MEDIA.WEIXIN,
							SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
							SHARE_MEDIA.QZONE)
					.withText("商家分享给你").withTitle("拍浪生活")
					.setCallback(umShareListener).open();
			break;
		case R.id.tv_businesscollection://收藏
			// Set before any request so that the refresh after the change skips the banner and
			// nearby list.
			binner="2";
			if(isNetworkAvailable(this)){
				showProgress(this);
				// The choice uses isfav from the latest details response. "0" adds the favourite
				// and anything else deletes it.
				if(fav!=true){
					if(isfav.equals("0")){
						collection();
					}else{
						cancleCollection();
					}
				}else{
					dissmissProgress();
					Intent login=new Intent(this, Login_Activity.class);
					startActivity(login);
				}
			}else{
				// No progress was shown in this branch, so there is nothing to dismiss.
				Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.tv_businessphone://商家电话
			// tel is set only when a details response has arrived.
			dial(tel);
			break;
		default:
			break;
		}
	}

}
