/*
 * Shows the detail page for an item the user has bid on. On creation it fetches the item's details
 * once, then fills the banner images, text fields and join records, and either starts a countdown
 * to the draw or shows the announced winner. The click handler drives the rest: toggling favourite
 * status posts to the server and then fetches the details again, the two code buttons open a popup
 * whose grid a later request fills, and the other rows open related screens with the item id.
 * Shared fields carry state between these steps: id and the period id come from the detail
 * response, binner decides whether a fetch appends images and records, and type picks whose codes
 * are requested. When the countdown ends, one more request is made and the details are loaded
 * again.
 */
package com.cyvotec.pl.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.cyvotec.pl.adapter.BidNoAdapter;
import com.cyvotec.pl.adapter.JoinRecordAdapter;
import com.cyvotec.pl.bean.JoinRecord_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.view.MyScrollView1;
import com.cyvotec.pl.view.SlideShowView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参与竞购、已竞购的详情页面
 */
public class MyJGXQ_Activity extends BaseActivity implements View.OnClickListener {
	private TextView tv_fx,tv_seehercode,tv_shoucang,tv_lljg,tv_productname,tv_producttotal,
	tv_productcode,tv_winner,tv_id,tv_joinno,tv_time,tv_luckynumber,tv_myjgcountdown,tv_wxts,tv_yxq,tv_yytx;
	private RelativeLayout rl_toannounced,rl_sunshare,rl_graphicdetails,rl_winner,rl_packagedetails;
	private LinearLayout ll_productback,ll_myjgcountdown,ll_newbid;
	private Button btn_mycode;
	private SlideShowView vp_mysppic;
	private MyListView lv_joinrecord;
	/**
	 * imagelist feeds the banner and is only appended to, never cleared; bidno is replaced each
	 * time the code popup opens.
	 */
	private List<String> imagelist,bidno;
	/**
	 * binner is "1" only for the first detail load; any later load sets it to "2" so images and
	 * join records are not appended a second time.
	 */
	private String binner,cover_img,title,mycode_id;
	private List<JoinRecord_Bean> list;
	private MyScrollView1 mscroview;
	/**
	 * The single running countdown; it is kept so it can be cancelled before a new one starts and
	 * when the page is destroyed.
	 */
	private MyCountDownTimer mc;
	private ImageView iv_winner;
	private PopupWindow popbidno;
	private View v;
	private BidNoAdapter bidnoadapter;
	/**
	 * Last favourite state from the server, "1" for favourited; the default "0" makes the first
	 * tap send an add request.
	 */
	private String isfav = "0";
	/**
	 * True when the response's isfav was JSON null, which the click handler treats as needing
	 * login.
	 */
	private boolean fav;
	/**
	 * "me" or "he", set by whichever code button was tapped and read by both popBidNo and
	 * getMyCode.
	 */
	private String type;
	/**
	 * Item id read from the launching intent and passed on to every screen opened from here.
	 */
	private String id;
	private JoinRecordAdapter adapter;
	/**
	 * All three callbacks are empty, so the outcome of a share never changes this screen.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myjgxq);
		init();
	}
	/**
	 * Binds every view, registers this activity as the click listener, prepares the empty join
	 * record list with its adapter, and starts the first detail request.
	 */
	public void init() {
		binner = "1";
		imagelist=new ArrayList<String>();
		mscroview=(MyScrollView1) findViewById(R.id.mscroview);
		vp_mysppic=(SlideShowView) findViewById(R.id.vp_mysppic);
		ll_productback=(LinearLayout) findViewById(R.id.ll_productback);
		tv_productname=(TextView) findViewById(R.id.tv_productname);
		tv_producttotal=(TextView) findViewById(R.id.tv_producttotal);
		tv_productcode=(TextView) findViewById(R.id.tv_productcode);
		tv_winner=(TextView) findViewById(R.id.tv_winner);
		tv_id=(TextView) findViewById(R.id.tv_id);
		tv_joinno=(TextView) findViewById(R.id.tv_joinno);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_luckynumber=(TextView) findViewById(R.id.tv_luckynumber);
		tv_myjgcountdown=(TextView) findViewById(R.id.tv_myjgcountdown);
		tv_seehercode=(TextView) findViewById(R.id.tv_seehercode);
		tv_yxq=(TextView) findViewById(R.id.tv_yxq);
		tv_yytx=(TextView) findViewById(R.id.tv_yytx);
		tv_wxts=(TextView) findViewById(R.id.tv_wxts);
		tv_fx=(TextView) findViewById(R.id.tv_fx);
		tv_shoucang=(TextView) findViewById(R.id.tv_shoucang);
		tv_lljg=(TextView) findViewById(R.id.tv_lljg);
		iv_winner=(ImageView) findViewById(R.id.iv_winner);
		btn_mycode=(Button) findViewById(R.id.btn_mycode);
		rl_toannounced=(RelativeLayout) findViewById(R.id.rl_toannounced);
		rl_sunshare=(RelativeLayout) findViewById(R.id.rl_sunshare);
		rl_graphicdetails=(RelativeLayout) findViewById(R.id.rl_graphicdetails);
		rl_winner=(RelativeLayout) findViewById(R.id.rl_winner);
		rl_packagedetails=(RelativeLayout) findViewById(R.id.rl_packagedetails);
		ll_myjgcountdown=(LinearLayout) findViewById(R.id.ll_myjgcountdown);
		ll_newbid=(LinearLayout) findViewById(R.id.ll_newbid);
		lv_joinrecord=(MyListView) findViewById(R.id.lv_joinrecord);
		ll_productback.setOnClickListener(this);
		tv_seehercode.setOnClickListener(this);
		tv_fx.setOnClickListener(this);
		tv_shoucang.setOnClickListener(this);
		tv_lljg.setOnClickListener(this);
		rl_toannounced.setOnClickListener(this);
		rl_sunshare.setOnClickListener(this);
		rl_graphicdetails.setOnClickListener(this);
		rl_packagedetails.setOnClickListener(this);
		btn_mycode.setOnClickListener(this);
		// The winner panel stays hidden until a response reports the draw as announced.
		rl_winner.setVisibility(View.GONE);
		// Keeps the nested list from taking focus, so the scroll view is not pulled away from the
		// top.
		lv_joinrecord.setFocusable(false);
		mscroview.fullScroll(View.FOCUS_UP);// 滚动到顶部
		list=new ArrayList<JoinRecord_Bean>();
		adapter=new JoinRecordAdapter(list, MyJGXQ_Activity.this);
		lv_joinrecord.setAdapter(adapter);
		// The progress dialog opened here is closed in the callbacks of getBidData.
		showProgress(MyJGXQ_Activity.this);// 查询竞购详情
		
		if(isNetworkAvailable(MyJGXQ_Activity.this)){
			getBidData();
		}else{
			Toast.makeText(MyJGXQ_Activity.this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Routes every registered view through one switch; the share image and link are built on each
	 * click from cover_img and id as set by the latest detail response.
	 */
	public void onClick(View v) {
		UMImage image = new UMImage(MyJGXQ_Activity.this,"http://203.0.113.10/attachment/covers/"+cover_img);// 分享图片
		String url="http://www.app.example/api.php?a=bid_share&id="+id;
		switch (v.getId()) {
		case R.id.ll_productback:
			finish();
			break;
		case R.id.tv_seehercode:
			// "he" is sent to the server as type "winner" in getMyCode.
			type="he";
			if(isNetworkAvailable(MyJGXQ_Activity.this)){
				showProgress(MyJGXQ_Activity.this);
				// popBidNo has to run first, because it creates the bidno list and adapter that
				// the getMyCode callback fills.
				popBidNo();
				getMyCode();
			}else{
				Toast.makeText(MyJGXQ_Activity.this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_mycode:
			type="me";
			if(isNetworkAvailable(MyJGXQ_Activity.this)){
				showProgress(MyJGXQ_Activity.this);
				// Same order as above: the popup and its empty adapter exist before the request
				// returns.
				popBidNo();
				getMyCode();
			}else{
				Toast.makeText(MyJGXQ_Activity.this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.tv_fx://分享
			new ShareAction(MyJGXQ_Activity.this).setDisplayList( 
					SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE )
			.withText("快来跟我一起竞购吧~")//分享内容
			.withTitle(title)//标题
			.withTargetUrl(url)
			.withMedia(image)
			.setCallback(umShareListener)
			.open();
			break;
		case R.id.tv_shoucang://收藏
			// Once set, the detail reload after the favourite call only updates status fields and
			// does not add images or records again.
			binner="2";
			if(isNetworkAvailable(MyJGXQ_Activity.this)){
				showProgress(MyJGXQ_Activity.this);
				// fav true means the server sent no favourite state, so instead of calling the
				// server the user is sent to login; otherwise isfav picks add or remove.
				if(!fav){
					if(isfav.equals("0")){
						collection();
					}else{
						cancelCollection();
					}
				}else{
					dissmissProgress();
					Intent login=new Intent(MyJGXQ_Activity.this,Login_Activity.class);
					startActivity(login);
				}
			}else{
				Toast.makeText(MyJGXQ_Activity.this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.tv_lljg://进入竞购详情
			SharedPreferencesutlis.put(MyJGXQ_Activity.this, "jg_id", id);//详情页从 jg_id 取商品
			Intent newbid=new Intent(MyJGXQ_Activity.this,JingGouXQ_Activity.class);
			newbid.putExtra("id", id);
			startActivity(newbid);
			// This page is closed, so going back from the opened detail does not return here.
			finish();
			break;
		case R.id.rl_sunshare://晒单 
			Intent sunshare=new Intent(MyJGXQ_Activity.this,SunShare_Activity.class);
			sunshare.putExtra("id", id);
			startActivity(sunshare);
			break;
		case R.id.rl_toannounced://往期揭晓
			Intent intent=new Intent(MyJGXQ_Activity.this,ToAnnounced_Activity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.rl_graphicdetails://图文详情
			Intent web=new Intent(MyJGXQ_Activity.this,WebView_Activity.class);
			web.putExtra("id", id);
			startActivity(web);
			break;
		case R.id.rl_packagedetails://清单
			Intent pkdetails=new Intent(MyJGXQ_Activity.this,PackageDetails_Activity.class);
			pkdetails.putExtra("id", id);
			startActivity(pkdetails);
			break;
		default:
			break;
		}
	}
	/**
	 * 调用收藏接口
	 */
	public void collection(){
		// Adds the item to favourites; type "0" and the product id go in the POST body.
		String url="https://203.0.113.10/api.php?a=fav_add";
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("type", "0");
		params.addBodyParameter("product_id",id);
		// The persistent cookie store sends the stored session cookies, so the server can tie the
		// favourite to the logged-in user.
		PersistentCookieStore cookieStore = new PersistentCookieStore(MyJGXQ_Activity.this);
		http.configCookieStore(cookieStore);
		// A cache expiry of zero makes every call reach the server instead of reusing a cached
		// reply.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject obj=new JSONObject(responseInfo.result);
					String error=obj.getString("error");
					// Error "0" counts as success; the details are fetched again so the favourite
					// icon shows the new isfav.
					if(error.equals("0")){
						getBidData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(MyJGXQ_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 取消收藏接口
	 */
	public void cancelCollection(){
		// Mirror of collection for removal: same body and cookies, and the same reload on error
		// "0".
		String url="https://203.0.113.10/api.php?a=fav_del";
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("type", "0");
		params.addBodyParameter("product_id",id);
		PersistentCookieStore cookieStore = new PersistentCookieStore(MyJGXQ_Activity.this);
		http.configCookieStore(cookieStore);
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject obj=new JSONObject(responseInfo.result);
					String error=obj.getString("error");
					if(error.equals("0")){
						getBidData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(MyJGXQ_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 调用我的竞购码和查看他人所用竞购码接口
	 */
	public void getMyCode(){
		String url="https://203.0.113.10/api.php?a=bid_num_get";
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		// mycode_id is the period id from the last detail response; it is unset until getBidData
		// has succeeded once.
		params.addQueryStringParameter("qi_id", mycode_id);
		// Any type other than "me" asks for the winner's codes.
		if(type.equals("me")){
			params.addQueryStringParameter("type","me");
		}else{
			params.addQueryStringParameter("type","winner");
		}
		PersistentCookieStore cookieStore = new PersistentCookieStore(MyJGXQ_Activity.this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.GET, url, params,new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject obj=new JSONObject(responseInfo.result);
					JSONArray data=obj.getJSONArray("data");
					// Each code string in the data array is appended to the popup's list, and the
					// grid is then told to redraw.
					for (int i = 0; i < data.length(); i++) {
						String no = data.getString(i);
						bidno.add(no);
					}
					bidnoadapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// On failure the progress is closed but the popup stays open with an empty grid.
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
			}
		});
	}
	/**
	 * 显示所用竞购码的弹出框
	 */
	public void popBidNo(){
		// Builds a full-width popup from its own layout; the submit text closes it.
		v = LayoutInflater.from(MyJGXQ_Activity.this).inflate(R.layout.popwindow_bidno,null);
		popbidno=new PopupWindow(v,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		popbidno.showAtLocation(v, Gravity.CENTER, 0, 0);
		GridView gv_bidno = (GridView) v.findViewById(R.id.gv_bidno);
		TextView tv_submit = (TextView) v.findViewById(R.id.tv_submit);
		// A fresh list and adapter for each opening, so codes from an earlier popup do not mix
		// with the new ones.
		bidno=new ArrayList<String>();
		bidnoadapter=new BidNoAdapter(bidno, MyJGXQ_Activity.this);
		gv_bidno.setAdapter(bidnoadapter);
		tv_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popbidno.dismiss();
			}
		});
		popbidno.setOutsideTouchable(true);
		popbidno.setFocusable(true);//设置这个选项之前 要给popupWindow设置一个非空的背景 才会在如果点击外面的时候进行相关事务处理
		popbidno.update();
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popbidno.setBackgroundDrawable(dw);
		// The popup is anchored under whichever button opened it.
		if(type.equals("me")){
			popbidno.showAsDropDown(btn_mycode);//显示的View
		}else{
			popbidno.showAsDropDown(tv_seehercode);//显示的View
		}
	}
	/**
	 * 调用参与竞购商品详情接口
	 */
	public void getBidData(){
		String url="https://203.0.113.10/api.php?a=bid_view";
		// The id and period id are read from the launching intent on every call, so reloads always
		// ask for the same item.
		id = this.getIntent().getStringExtra("id");
		String qi_id = this.getIntent().getStringExtra("qi_id");
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("qi_id", qi_id);
		PersistentCookieStore cookieStore = new PersistentCookieStore(MyJGXQ_Activity.this);
		http.configCookieStore(cookieStore);
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, params,new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject obj=new JSONObject(responseInfo.result);
					
					// Item fields come from data.bid and period fields from data.qi; a missing key
					// throws JSONException, and the catch block then skips the rest of the update.
					JSONObject jobj=obj.getJSONObject("data").getJSONObject("bid");
					title = jobj.getString("title");//名称
					cover_img = jobj.getString("cover_img");//产品简图
					String total_fee = jobj.getString("total_fee");//总需
					// isNull is true both for JSON null and for a missing key.
					fav = jobj.isNull("isfav");//是否收藏，为null时点击收藏跳转登录
					if(!fav){
						isfav=jobj.getString("isfav");
						if(isfav.equals("1")){
							tv_shoucang.setBackgroundResource(R.drawable.selected_shoucang);
						}else{
							tv_shoucang.setBackgroundResource(R.drawable.shoucang);
						}
					}
					String qi_dateline = jobj.getString("qi_dateline");//揭晓时间
					String begin_time = jobj.getString("begin_time");//起始时间
					String end_time = jobj.getString("end_time");//结束时间
					String use_tip = jobj.getString("use_tip");//使用提示
					String tip = jobj.getString("tip");//温馨提示
					JSONObject qi = obj.getJSONObject("data").getJSONObject("qi");//期号
					mycode_id = qi.getString("id");//期号id
					String flag = qi.getString("flag");//状态的标志，1代表距离揭晓，2代表已揭晓
					// The server sends times in seconds, so they are multiplied by 1000 for
					// getDate, which works in milliseconds.
					tv_yxq.setText(getDate(Long.parseLong(begin_time)*1000)+"到"+getDate(Long.parseLong(end_time)*1000));
					tv_yytx.setText(use_tip);
					tv_wxts.setText(tip);
					tv_productname.setText(title);
					tv_producttotal.setText("总需："+total_fee);
					tv_productcode.setText("期号："+mycode_id);
					// flag "1" shows the countdown and hides the new bid row; flag "2" does the
					// reverse and shows the winner panel.
					if(flag.equals("1")){//代表距离揭晓
						ll_newbid.setVisibility(View.GONE);
						ll_myjgcountdown.setVisibility(View.VISIBLE);
						// Remaining time is the draw time in milliseconds minus now; for example a
						// draw 90 seconds away gives 90000, and the timer ticks every 100 ms.
						long time = Long.parseLong(qi_dateline)*1000 - System.currentTimeMillis();
						// Any earlier timer is cancelled so two countdowns never update the same
						// text.
						if(mc!=null) mc.cancel();
						mc=new MyCountDownTimer(time, 100);
						mc.start();
					}else if(flag.equals("2")){//代表已揭晓
						ll_newbid.setVisibility(View.VISIBLE);
						ll_myjgcountdown.setVisibility(View.GONE);
						rl_winner.setVisibility(View.VISIBLE);
						String userid = qi.getString("userid");//幸运粉丝
						JSONObject nicks = obj.getJSONObject("data").getJSONObject("nicks");//昵称
						// The winner's nickname is looked up in data.nicks under the winner's
						// userid as key.
						String winner = nicks.getJSONObject(userid).getString("nickname");
						String num_join = qi.getString("num_join");//本期参与
						String dateline = qi.getString("dateline");//揭晓时间
						String num = qi.getString("num");//幸运号码
						String avatar = qi.getString("avatar");//幸运粉丝头像
						
						Picasso.with(MyJGXQ_Activity.this.getApplication()).load("http://203.0.113.11/attachment/avatar/" + avatar)
						.resize(100, 100)
						.centerCrop()
						.placeholder(R.drawable.loading)
						.error(com.example.scrollerpicker.R.drawable.ic_launcher)
						.into(iv_winner);
						
						tv_winner.setText(winner);
						tv_id.setText("用户ID："+userid+"(唯一标识不变)");
						tv_joinno.setText("本期参与："+num_join+"人次");
						tv_time.setText("揭晓时间："+getDate(Long.parseLong(dateline)*1000));
						tv_luckynumber.setText(num);
					}
					// Only the first load fills the banner and join records, because neither list
					// is cleared here.
					if(binner.equals("1")){
						JSONArray arr = jobj.getJSONArray("imgs");
						for (int i = 0; i < arr.length(); i++) {
							String img = arr.getString(i);
							// Empty image names are skipped so the banner holds no blank slides.
							if(img!=null && !img.equals("")){
								imagelist.add("http://203.0.113.10/attachment/covers/"+img);
							}
						}
						vp_mysppic.setImageUris(imagelist);
						JSONArray orders = obj.getJSONObject("data").getJSONArray("orders");//用户头像，参与人次，参与时间
						JSONObject nicks = obj.getJSONObject("data").getJSONObject("nicks");//昵称，手机号
						for (int j = 0; j < orders.length(); j++) {
							JoinRecord_Bean bean=new JoinRecord_Bean();
							String userid = orders.getJSONObject(j).getString("userid");
							// Users missing from nicks get an empty name and mobile, so the
							// fallbacks below apply.
							String username=nicks.has(userid) ? nicks.getJSONObject(userid).getString("nickname") : "";
							String mobile=nicks.has(userid) ? nicks.getJSONObject(userid).getString("mobile") : "";
							String numjoin=orders.getJSONObject(j).getString("num");
							String datejoin=orders.getJSONObject(j).getString("dateline");
							String avatar=orders.getJSONObject(j).getString("avatar");
							bean.setUsername(username);
							// For userid "0" the name set just above is kept as it is; for others
							// an empty name falls back to a masked mobile, then to the anonymous
							// label.
							if(!userid.equals("0")){//userid不为0时确定显示的用户名
								if(username==null||username.equals("")){
									if(mobile==null||mobile.equals("")){
										bean.setUsername("匿名用户");
									}else{
										// Keeps the first three characters and everything from
										// index 7 on; for example "13812345678" becomes
										// "138****5678".
										String mobilephone = mobile.substring(0,mobile.length()-mobile.substring(3).length())+"****"+mobile.substring(7);
										bean.setUsername(mobilephone);
									}
								}else{
									bean.setUsername(username);
								}
							}
							bean.setUrl("http://203.0.113.10/attachment/avatar/"+avatar);
							bean.setJoinno(numjoin);
							// Join time also arrives in seconds and is scaled to milliseconds.
							bean.setTime(getDate(Long.parseLong(datejoin)*1000));
							list.add(bean);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(MyJGXQ_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 倒计时结束后调用这个方法，查询揭晓信息
	 */
	public void getLotteryRecord(){
		// Called when the countdown ends; the response is only logged and then the details are
		// loaded again.
		String url="https://203.0.113.10/api.php?a=bid_qi";
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		id = this.getIntent().getStringExtra("id");
		params.addQueryStringParameter("id", id);
		http.send(HttpRequest.HttpMethod.GET, url, params,new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result);
				// The reload runs with binner "2", so it refreshes the period state and winner
				// fields without adding records.
				binner="2";
				showProgress(MyJGXQ_Activity.this);
				getBidData();
			}
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so its onFinish cannot fire network calls after the page is gone.
		if(mc!=null) mc.cancel();
	}
	/**
	 * Counts down to the draw; each tick writes minutes, seconds and a fraction into the countdown
	 * text, and the finish hides the countdown and requests the draw result.
	 */
	class MyCountDownTimer extends CountDownTimer{
		public MyCountDownTimer(final long millisInFuture,
				final long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// Stops the timer held in mc, which is this same instance, before the panel is swapped
			// and the draw result is fetched.
			mc.cancel();
			ll_myjgcountdown.setVisibility(View.GONE);
			rl_winner.setVisibility(View.VISIBLE);
			getLotteryRecord();
		}
		@Override
		public void onTick(final long millisUntilFinished) {
			long second=0;
			long minute=0;
			long milliSecond=0;
			// Splits the remaining milliseconds; for example 125456 gives minute 2, second 5 and
			// millisecond 456.
			minute=millisUntilFinished/(1000*60);//毫秒换分钟
			second = (millisUntilFinished - minute * 1000 * 60) / 1000;//毫秒换秒
			milliSecond = millisUntilFinished - minute * 1000 * 60 - second * 1000;
			String strMinute= null;
			String strSecond= null;
			String strMilliSecond= null;
			if(minute < 10){
				strMinute= "0" + minute;
			}else{
				strMinute= "" + minute;
			}
			if(second < 10){
				strSecond = "0" + second;
			}else{
				strSecond = "" + second;
			}
			// Values below 10 get a leading zero, so 7 ms shows as "07".
			if(milliSecond < 10){
				strMilliSecond = "0"+milliSecond;
			}else{
				strMilliSecond = ""+milliSecond;
			}
			// Values over 100 lose their last digit, so 456 shows as "45" and the text for 125456
			// reads "02 : 05: 45".
			if(milliSecond > 100)
				strMilliSecond = strMilliSecond.substring(0, strMilliSecond.length()-1);
			else
				strMilliSecond = "" + strMilliSecond;
			tv_myjgcountdown.setText(strMinute+" : "+strSecond+": "+strMilliSecond);
		}
	}
}
