/*
 * Shows one group-buy product. On create it reads the product id and an optional group id, group
 * status and leader id from the launching Intent. It then requests the product detail and its
 * comments, and, when a group id is present, the group's member avatars and end time. Each
 * response fills views and shared fields (title, price, cover image, favourite state) that the
 * click handlers later use for sharing, favouriting and opening the payment screen. The binner
 * field decides whether a detail response also loads the carousel images. A countdown built from
 * the group end time updates the hour, minute and second views and, on reaching zero, asks the
 * server to finish the group.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.dratador.pailangshenghuo.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.cyvotec.pl.adapter.PTXQAdapter;
import com.cyvotec.pl.adapter.PurchaseEvaluationAdapter;
import com.cyvotec.pl.bean.PinTuan_Bean;
import com.cyvotec.pl.bean.PurchaseEvaluation_Bean;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.view.SlideShowView;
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
 * 拼购详情
 */
public class PinGouXQ_Activity extends BaseActivity implements View.OnClickListener{
    //返回按钮、商品名称、商品简介、最低价、每成功邀请一人入团优惠多少元、原价、单人团价、最低价、期限、拼购须知、玩法弹出层、轮播图、参团信息、拼购记录
	private LinearLayout ll_pgxqback,ll_missiondetails,ll_countdown,ll_ptxq;
	private TextView tv_pgspname,tv_content,tv_maxprice,tv_minprice,tv_pgyxq,tv_pgyytx,tv_pgwxts,
		             tv_discountprice,tv_hour,tv_minnute,tv_second,tv_wykt,tv_pgfx,tv_oldprice,tv_pgshoucang,tv_pinrecord;
	private ImageView iv_puzzleplay;//玩法弹出层
	private MyListView lv_evaluation;
	private SlideShowView vp_pgpic;//轮播图
	private RelativeLayout rl_graphicdetails,rl_pgpackagedetails;//图文详情、套餐详情
	private GridView gv_ptcount;
	private List<PinTuan_Bean> list;
	private List<PurchaseEvaluation_Bean> evaluation;//评论实体类
	private PurchaseEvaluationAdapter evaluationadapter;//评论适配器
	private MyCountDownTimer mc;
	private PTXQAdapter adapter;
	/**
	 * id, tuan_id, userid and tuan_status come from the Intent. cover_img, title, description and
	 * price are filled by getData and read by the share and payment handlers. binner is "1" on
	 * first load and "2" on every refresh. isfav holds the server's "0"/"1" favourite flag and
	 * starts at "0".
	 */
	private String id,cover_img,title,description,price,tuan_id,userid,user,tuan_status,binner,isfav = "0";
	private List<String> imgslist;//轮播列表
	/**
	 * cb_flag mirrors the persisted "cb_flag" preference. When true, the open/join button goes
	 * straight to payment without the refund-hint popup. fav is true when the detail response has
	 * no isfav value, which the click handler treats as not logged in.
	 */
	private boolean cb_flag = false ,fav;
	/**
	 * Sent as the comment page number. It is never changed here, so only page 1 is ever requested.
	 */
	private int page = 1;//评论加载的页数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingouxq);
		//判断binner  1：首次加载，加载轮播图   2：刷新数据，不加载轮播图
		binner = "1";
		// binner must be set before init, because init starts getData and its callback reads
		// binner to decide whether to load the carousel.
		init();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// A refresh after returning to this screen uses "2" so the carousel images, already in
		// imgslist, are not appended a second time.
		binner = "2";
		getData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is created only after the group response arrives. When no group id was passed
		// it never exists, hence the null check before cancelling.
		if(mc != null) {
			mc.cancel();
		}
	}
	
	/**
	 * 初始化控件
	 */
	public void init() {
		//参团、分享、开团等需要接收的id
		Intent intent = getIntent();
		id = intent.getStringExtra("pg_id");
		tuan_id = intent.getStringExtra("tuan_id");
		userid = intent.getStringExtra("userid");
		tuan_status = intent.getStringExtra("tuan_status");
		
		// The stored login id defaults to an empty string. It is compared with the group's leader
		// id to choose between the leader and member button labels and actions.
		user = (String) SharedPreferencesutlis.get(this, "userid","");//当前登录人
		cb_flag = (Boolean) SharedPreferencesutlis.get(this, "cb_flag",false);
		imgslist = new ArrayList<String>();//轮播列表
		ll_pgxqback = (LinearLayout) findViewById(R.id.ll_pgxqback);//返回按钮
		tv_pgspname = (TextView) findViewById(R.id.tv_pgspname);//商品名称
		tv_content = (TextView) findViewById(R.id.tv_content);//商品简介
		tv_maxprice = (TextView) findViewById(R.id.tv_maxprice);//单人团价
		tv_minprice = (TextView) findViewById(R.id.tv_minprice);//最低价
		tv_pgyxq = (TextView) findViewById(R.id.tv_pgyxq);//期限
		tv_pgyytx = (TextView) findViewById(R.id.tv_pgyytx);//拼购须知
		tv_pgwxts = (TextView) findViewById(R.id.tv_pgwxts);//拼购玩法弹出层
		tv_discountprice = (TextView) findViewById(R.id.tv_discountprice);//拼成功后一人入团优惠多少元，本次拼购上限人数
		tv_hour = (TextView) findViewById(R.id.tv_hour);//时
		tv_minnute = (TextView) findViewById(R.id.tv_minnute);//分
		tv_second = (TextView) findViewById(R.id.tv_second);//秒
		tv_pgshoucang = (TextView) findViewById(R.id.tv_pgshoucang);//收藏
		tv_pinrecord = (TextView) findViewById(R.id.tv_pinrecord);//拼购记录
		tv_oldprice = (TextView) findViewById(R.id.tv_oldprice);//原价
		iv_puzzleplay = (ImageView) findViewById(R.id.iv_puzzleplay);//玩法弹出层
		vp_pgpic = (SlideShowView) findViewById(R.id.vp_pgpic);//轮播图
		ll_missiondetails = (LinearLayout) findViewById(R.id.ll_missiondetails);//拼团玩法介绍模块
		ll_countdown = (LinearLayout) findViewById(R.id.ll_countdown);//拼团玩法介绍模块底部的倒计时
		ll_ptxq = (LinearLayout) findViewById(R.id.ll_ptxq);//拼团头像模块
		tv_wykt = (TextView) findViewById(R.id.tv_wykt);//我要开团
		tv_pgfx = (TextView) findViewById(R.id.tv_pgfx);//拼购分享
		gv_ptcount = (GridView) findViewById(R.id.gv_ptcount);//参团头像
		// The group-related views start hidden and are shown further down only when a group id was
		// supplied.
		gv_ptcount.setVisibility(View.GONE);
		ll_missiondetails.setVisibility(View.GONE);
		ll_countdown.setVisibility(View.GONE);
		ll_ptxq.setVisibility(View.GONE);
		lv_evaluation = (MyListView) findViewById(R.id.lv_evaluation);
		lv_evaluation.setFocusable(false);
		rl_graphicdetails = (RelativeLayout) findViewById(R.id.rl_graphicdetails);//图文详情
		rl_pgpackagedetails = (RelativeLayout) findViewById(R.id.rl_pgpackagedetails);//套餐详情
		
		ll_pgxqback.setOnClickListener(this);
		tv_wykt.setOnClickListener(this);
		tv_pgfx.setOnClickListener(this);
		iv_puzzleplay.setOnClickListener(this);
		rl_graphicdetails.setOnClickListener(this);
		rl_pgpackagedetails.setOnClickListener(this);
		tv_pgshoucang.setOnClickListener(this);
		
		// Several requests share this one progress indicator. Each success or failure callback
		// dismisses it, so the first response to arrive hides it.
		showProgress(this);
		if(isNetworkAvailable(this)) {
			getData();
			getPinCommoentList();
			// A non-empty tuan_id means the screen was opened for a specific group rather than
			// just the product.
			if(tuan_id != null && !tuan_id.equals("")) {
				//拼团中
				ll_ptxq.setVisibility(View.VISIBLE);
				ll_missiondetails.setVisibility(View.VISIBLE);
				gv_ptcount.setVisibility(View.VISIBLE);
				ll_countdown.setVisibility(View.VISIBLE);
				if(tuan_status != null && tuan_status.equals("1")) {
					//拼团已经完成了
					tv_wykt.setVisibility(View.GONE);
					ll_countdown.setVisibility(View.GONE);
				}else{
					//拼团没有完成
					if(user.equals(userid)) {
						//当前用户就是团长
						tv_wykt.setText("立即开团");
					}else {
						tv_wykt.setText("我要参团");
					}
					
				}
				// The member list and countdown are fetched only for an existing group; a plain
				// product view never starts a timer.
				DataMyGroup();
			}
		}else{
			dissmissProgress();
			Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		// The lists and adapters are created after the requests are sent. This still works because
		// the xUtils callbacks are delivered later on the main thread, after init has returned.
		list = new ArrayList<PinTuan_Bean>();
		adapter = new PTXQAdapter(this, list);
		gv_ptcount.setAdapter(adapter);
		evaluation = new ArrayList<PurchaseEvaluation_Bean>();
        evaluationadapter = new PurchaseEvaluationAdapter(evaluation, this);
        lv_evaluation.setAdapter(evaluationadapter);
	}
	
	@Override
	public void onClick(View arg0) {
		// The share image and link are built on every click, but only the share case uses them.
		// cover_img, title and description hold whatever the last successful getData stored, and
		// are null before it.
		UMImage image = new UMImage(PinGouXQ_Activity.this, "http://203.0.113.10/attachment/covers/"+cover_img);
		String url = "http://www.shop.example/api.php?a=ping_share&id="+id;
		Intent intent;
		switch (arg0.getId()) {
		case R.id.ll_pgxqback://返回按钮
			finish();
			break;
			
		case R.id.tv_pgfx://分享
			//tuan_id不等于空，说明正在团队中，分享团号
			if(tuan_id != null && !tuan_id.equals("")) {
				// Both share branches offer the same four platforms. The group branch only
				// prefixes the group number to the description text.
				new ShareAction(PinGouXQ_Activity.this).setDisplayList(
						SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE
						)
						.withText("我的团号是【"+tuan_id+"】"+description)
						.withTitle(title)
						.withTargetUrl(url)
						.withMedia(image)
						.setCallback(umShareListener)
						.open();
			}else{
				//未加入团队，分享商品
				new ShareAction(PinGouXQ_Activity.this).setDisplayList(
						SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE
						)
						.withTitle(title)
						.withText(description)
						.withTargetUrl(url)
						.withMedia(image)
						.setCallback(umShareListener)
						.open();
			}
			break;
			
		case R.id.tv_pgshoucang://点击收藏
			// Setting binner to "2" makes the getData call that follows a favourite change refresh
			// the icon without reloading the carousel.
			binner = "2";
			if(isNetworkAvailable(this)) {
				showProgress(this);
		  		// fav true means the last detail response had no isfav field, so the user is sent
		  		// to login instead. Otherwise the current isfav value picks add ("0") or remove
		  		// (anything else).
		  		if(!fav) {
					if(isfav.equals("0")) {
						collection();
					} else {
						cancelCollection();
					}
		  		} else {
		  			intent = new Intent(PinGouXQ_Activity.this,Login_Activity.class);
					startActivity(intent);
				}
	  		}else{
	  			Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
	  		}
			break;
			
		case R.id.iv_puzzleplay://拼购玩法弹出层
			intent = new Intent(PinGouXQ_Activity.this, PuzzlePlay_Activity.class);
			startActivity(intent);
			break;

		case R.id.rl_pgpackagedetails://套餐详情
			intent = new Intent(PinGouXQ_Activity.this,PackageDetails_Activity.class);
			intent.putExtra("id", id);
			intent.putExtra("flag", "2");
			startActivity(intent);
			break;
		
		case R.id.rl_graphicdetails://图文详情
			intent = new Intent(PinGouXQ_Activity.this,WebView_Activity.class);
			intent.putExtra("id", id);
			intent.putExtra("flag", "2");
			startActivity(intent);
			break;
			
		case R.id.tv_wykt://我要开团、我要参团
			if(isNetworkAvailable(this)) {
				// Every branch below dismisses this progress indicator itself: directly before
				// finishing, inside the popup methods, or in the dialog/stopGroup callbacks.
				showProgress(this);
				if(tuan_id != null && !tuan_id.equals("")) {//我要参团
					// The group leader gets a confirmation dialog to finish the group early
					// instead of paying.
					if(user.equals(userid)) {
						stopGroupDialog();//开团等于当前登录用户的时候，显示立即开团
					}else{
						// With the "don't remind me" flag saved, the refund-hint popup is skipped.
						// Payment is opened with tuan_id, so it joins this group, and this screen
						// closes.
						if(cb_flag) {//复选按钮是True，进入支付界面
							intent = new Intent(PinGouXQ_Activity.this,Pay_Activity.class);
							intent.putExtra("id", id);
							intent.putExtra("flag", "2");
							intent.putExtra("title", title);
							intent.putExtra("price", price);
							intent.putExtra("tuan_id", tuan_id);
							startActivity(intent);
							dissmissProgress();
							finish();
						}else{
							pinRefundJoin();//我要参团的弹出层
						}
					}
				}else{//我要开团
					// Without a group id, payment is opened without tuan_id, which starts a new
					// group.
					if(cb_flag) {//没有拼团，点击按钮我要开团，可获得退拼团款弹窗提示，点击继续购买，拼团款自动加入云钱包
						intent = new Intent(PinGouXQ_Activity.this,Pay_Activity.class);
						intent.putExtra("id", id);
						intent.putExtra("flag", "2");
						intent.putExtra("price", price);
						intent.putExtra("title", title);
						startActivity(intent);
						dissmissProgress();
						finish();
					}else{
						pinRefund();//我要开团的弹出层
					}
				}
			}else{
				Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
			}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * 连网获取数据
	 */
	public void getData() {
		// Fetches product detail by id. The cookie store sends the saved session, so the server
		// can include the per-user isfav field.
		String url = "https://203.0.113.10/api.php?a=ping_view";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);//商品id
		//自动保存Cookie
		PersistentCookieStore cookieStore = new PersistentCookieStore(PinGouXQ_Activity.this);
		http.configCookieStore(cookieStore);
		// An expiry of 0 keeps a cached detail response from being reused, so refreshes after a
		// favourite change show the new state.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					JSONObject data = json.getJSONObject("data");
					JSONObject ping = data.getJSONObject("ping");
					
					cover_img = ping.getString("cover_img");//商品图片
					title = ping.getString("title");//商品名称
					description = ping.getString("description");//商品简介
					price = ping.getString("price");//单人团价
					String price_low = ping.getString("price_low");//最低价
					String discount_per = ping.getString("discount_per");//拼成功后一人入团优惠多少元
					String price_original = ping.getString("price_original");//原价
					String max_num_per = ping.getString("max_num_per");//本次拼购上限人数
					String tip_yy = ping.getString("tip_yy");//拼购须知
					String tip_wx = ping.getString("tip_wx");//拼购玩法弹出层
					String tip_expire = ping.getString("tip_expire");//期限
					// isNull is also true when the key is present with a JSON null value. In both
					// cases the favourite icon is left unchanged.
					fav = ping.isNull("isfav");//true 表示没有isfav该字段，为未登录状态
					if(!fav) {
						//isfav  0:未收藏  1：收藏
						isfav = ping.getString("isfav");//是否收藏 0：未收藏 1：已收藏
						if(isfav.equals("1")) {
							tv_pgshoucang.setBackgroundResource(R.drawable.selected_shoucang);
						}else{
							tv_pgshoucang.setBackgroundResource(R.drawable.shoucang);
						}
					}
					// Carousel URLs are appended to imgslist, which is never cleared. Only the
					// first load ("1") adds them; empty image names are skipped.
					if(binner.equals("1")) {
						//首页轮播图连网获取
						JSONArray imgs = ping.getJSONArray("imgs");
						for(int i = 0; i<imgs.length();i++) {
							String img = imgs.getString(i);
							if(img != null && !img.equals("")){
								imgslist.add("http://203.0.113.10/attachment/covers/"+img);
							} 
						 }
						vp_pgpic.setImageUris(imgslist);//轮播图
					}
					tv_pgspname.setText(title);//商品名称
					tv_discountprice.setText("每成功邀请一人入团优惠"+discount_per+"元，本次拼购上限人数为"+max_num_per+"人");
					tv_content.setText(description);//商品简介
					tv_oldprice.setText("原价￥"+price_original);//原价
					// setFlags replaces all paint flags with the strike-through flag, rather than
					// adding it to the existing ones.
					tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//添加一条删除线
					tv_maxprice.setText("单人团￥"+price);//单人团
					tv_minprice.setText("最低价￥"+price_low);//最低价
					tv_minprice.setBackgroundResource(R.color.chengse);
					tv_pgyxq.setText(tip_expire);//期限
					tv_pgyytx.setText(tip_yy);//拼购须知
					tv_pgwxts.setText(tip_wx);//拼购玩法弹出层						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissmissProgress();
				Toast.makeText(PinGouXQ_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 *  拼购队伍的头像显示
	 */
	public void DataMyGroup() {
		// Loads the members of tuan_id and the group end time, then fills the avatar grid and
		// starts the countdown.
		String url = "https://203.0.113.10/api.php?a=ping_my_tuan";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("tuan_id", tuan_id);//团id
		//自动保存Cookie
		PersistentCookieStore cookieStore = new PersistentCookieStore(PinGouXQ_Activity.this);
		http.configCookieStore(cookieStore);
		// A 500 ms cache expiry lets an identical request within half a second reuse the cached
		// response.
		http.configCurrentHttpCacheExpiry(500);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					JSONObject data = json.getJSONObject("data");
					JSONObject members = data.getJSONObject("members");
					JSONObject tuan = data.getJSONObject("tuan");
					String end_time = tuan.getString("end_time");//结束时间
					// members is a JSON object keyed per member, not an array. Each value
					// contributes one avatar bean in key-iteration order.
					Iterator<?> iter = members.keys();
					while (iter.hasNext()) {
						PinTuan_Bean bean = new PinTuan_Bean();
						String key = iter.next().toString();
						JSONObject tuanuser = members.getJSONObject(key);
						String avatar = tuanuser.getString("avatar");//用户头像
						bean.setHeadurl(avatar);
						list.add(bean);
					}
					adapter.notifyDataSetChanged();
					
					// end_time is in seconds since the epoch. For example, an end time 3600 s
					// after the current second gives a duration of 3600000 ms.
					long time = Long.parseLong(end_time) * 1000 - System.currentTimeMillis();
					//计时器每秒回调一次
					mc = new MyCountDownTimer(time,1000);
					mc.start();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissmissProgress();
				Toast.makeText(PinGouXQ_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 结束拼团
	 */
	public void stopGroup() {
		// Asks the server to finish the group tuan_id. This is called both when the leader
		// confirms early opening and when the countdown reaches zero.
		String url = "https://203.0.113.10/api.php?a=ping_finish";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams(); 
		params.addBodyParameter("tuan_id", tuan_id);//团id
		//自动保存Cookie
		PersistentCookieStore cookieStore = new PersistentCookieStore(PinGouXQ_Activity.this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String error = json.getString("error");
					// Only an error value of "0" hides the countdown and shows the success toast;
					// any other value changes nothing on screen.
					if(error.equals("0")) {
						ll_countdown.setVisibility(View.GONE);
						Toast.makeText(PinGouXQ_Activity.this, "拼团成功了哦~", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissmissProgress();
				Toast.makeText(PinGouXQ_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}	
		});
	}
	
	/**
	 * 收藏连网
	 */
	public void collection() {
		// Adds this product to favourites for the cookie session. Success reloads detail so the
		// icon and isfav follow the server's state.
		String url = "https://203.0.113.10/api.php?a=fav_add";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams(); 
		params.addBodyParameter("type","1");//1 为拼购
		params.addBodyParameter("product_id",id);//商品id
		//自动保存Cookie
		PersistentCookieStore cookieStore = new PersistentCookieStore(PinGouXQ_Activity.this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// The error value is read but not acted on. getData runs after any successful
					// HTTP response, even one the JSON parse rejected.
					json.getString("error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getData();
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissmissProgress();
				Toast.makeText(PinGouXQ_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}	
		});
	}
	
	/**
	 * 取消收藏连网
	 */
	public void cancelCollection() {
		// Removes the favourite, then reloads detail in the same way as collection, so the icon
		// reflects the server state.
		String url = "https://203.0.113.10/api.php?a=fav_del";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams(); 
		params.addBodyParameter("type","1");//1 为拼购
		params.addBodyParameter("product_id",id);//商品id
		//自动保存Cookie
		PersistentCookieStore cookieStore = new PersistentCookieStore(PinGouXQ_Activity.this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					json.getString("error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getData();
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissmissProgress();
				Toast.makeText(PinGouXQ_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}	
		});
	}
	
	/**
	 * 加载评论列表（关联用户），获取评论内容
	 */
	public void getPinCommoentList() {
		// Loads one page of comments for this product. This request sets no cookie store, unlike
		// the others.
		String url = "https://203.0.113.10/api.php?a=comment_list";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page",page+"");//评论的页步
		params.addQueryStringParameter("type","1");//1 为拼购
		params.addQueryStringParameter("product_id", id);//商品id
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// A null or absent data field means there are no comments, and the record view
					// is shown instead of the list.
					boolean dataIsNull = json.isNull("data");
					if(dataIsNull == false) {
						JSONObject data = json.getJSONObject("data");
						JSONArray comments = data.getJSONArray("comments");
						JSONObject nicks = data.getJSONObject("nicks");
						for (int i = 0; i < comments.length(); i++) {
							PurchaseEvaluation_Bean bean = new PurchaseEvaluation_Bean();
							JSONObject comment = comments.getJSONObject(i);
							String userid = comment.getString("userid");//用户id
							String create_time = comment.getString("create_time");//评论时间
							String star = comment.getString("star");//评论几颗星
							String message = comment.getString("message");//评论内容
							String avatar = comment.getString("avatar");//用户头像
							
							// Nicknames come from a separate nicks object keyed by the comment's
							// userid. A missing key throws and ends parsing in the catch, leaving
							// earlier entries added but the adapter not notified.
							JSONObject nick = nicks.getJSONObject(userid);
							String nickname = nick.getString("nickname");//用户名
							
							bean.setUsername(nickname);
							bean.setEvaluatecontent(message);
							bean.setEvaluatetime(create_time);
							bean.setHeadurl(avatar);
							bean.setNum(star);
							evaluation.add(bean);
						}
						evaluationadapter.notifyDataSetChanged();
					}else{
						tv_pinrecord.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissmissProgress();
				Toast.makeText(PinGouXQ_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}	
		});
	}
	
	/**
	 * Inner class, so it can update this activity's time views and call stopGroup directly.
	 */
	class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    时长，毫秒
         * @param countDownInterval 回调一次时间，毫秒
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        	// Reaching zero hides the countdown and finishes the group on the server, the same
        	// request the leader's dialog sends.
        	mc.cancel();
        	ll_countdown.setVisibility(View.GONE);
        	stopGroup();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        	// Example: 3725500 ms gives 3725 s, which is 5 seconds, 2 minutes and 1 hour, shown as
        	// "01", "02", "05".
        	long totalSeconds = millisUntilFinished / 1000;
            int seconds = (int) (totalSeconds % 60);
            int minutes = (int) ((totalSeconds / 60) % 60);
            // Hours do not wrap at 24: 90000 s shows "25". At 100 hours or more, three digits are
            // shown.
            int hours = (int) (totalSeconds / 3600);

        	String hoursS = "";
            // Each unit gets a leading zero below 10, so the views always show at least two
            // digits.
            if (hours < 10) {
                hoursS = "0" + hours;
            } else {
                hoursS = hours + "";
            }

            String minutesS = "";
            if (minutes < 10) {
                minutesS = "0" + minutes;
            } else {
                minutesS = minutes + "";
            }

            String secondsS = "";
            if (seconds < 10) {
                secondsS = "0" + seconds;
            } else {
                secondsS = seconds + "";
            }

            tv_hour.setText(hoursS);
            tv_minnute.setText(minutesS);
            tv_second.setText(secondsS);
        }
    }
	
	@SuppressLint("NewApi")
	public void stopGroupDialog(){
    	// The device-default light theme constant needs a newer API level, which the NewApi
    	// suppression allows.
    	AlertDialog.Builder builder = new AlertDialog.Builder(PinGouXQ_Activity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setMessage("您确定要提前开团吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming sends the finish request, whose callback dismisses the progress shown
				// by the button click.
				stopGroup();
				dialog.dismiss();
			}
		});
	
	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling must dismiss the progress itself, since no request will do it.
				dissmissProgress();
				dialog.dismiss();	
			}
		});
		builder.create().show();
    }
	
	/**
	 * 点击我要开团，可获得退拼团款弹窗提示，点击继续购买，拼团款自动加入云钱包
	 */
	public void pinRefund() {
		// Sizes the open-group popup to 80% of the screen width; for example, a 1080 px screen
		// gives 864 px.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int Width = (int) (dm.widthPixels * 0.8);
		View v = LayoutInflater.from(PinGouXQ_Activity.this).inflate(R.layout.popuwindow_pinrefundhint, null);
		final PopupWindow poppinrefund = new PopupWindow(v, Width, LayoutParams.WRAP_CONTENT);
		final TextView tv_cancel_pingroup = (TextView) v.findViewById(R.id.tv_cancel_pingroup);
		final TextView tv_confirm_pingruop = (TextView) v.findViewById(R.id.tv_confirm_pingruop);
		final CheckBox cb_nohint = (CheckBox) v.findViewById(R.id.cb_nohint);
		// The progress shown by the button click is dismissed here because opening the popup ends
		// that wait.
		dissmissProgress();
		
		//返回
		tv_cancel_pingroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				poppinrefund.dismiss();
			}
		});
		//继续支付
		tv_confirm_pingruop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Continuing opens payment without tuan_id, which starts a new group, and closes
				// this screen.
				Intent intent = new Intent(PinGouXQ_Activity.this,Pay_Activity.class);
				intent.putExtra("id", id);
				intent.putExtra("flag", "2");
				intent.putExtra("price", price);
				intent.putExtra("title", title);
				startActivity(intent);
				poppinrefund.dismiss();
				finish();
			}
		});
		// The checkbox is saved at once to the "cb_flag" preference. Once checked, later clicks in
		// this and future sessions skip this popup.
		cb_nohint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1) {
				  cb_flag = true;
				}else {
				  cb_flag = false;
				}
				SharedPreferencesutlis.put(PinGouXQ_Activity.this, "cb_flag",cb_flag);
			}
		});
		// Focusable plus outside-touchable lets a tap outside the popup dismiss it. The background
		// drawable below goes with this setting.
		poppinrefund.setOutsideTouchable(true);
		poppinrefund.setFocusable(true);
		poppinrefund.update();
		//实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x000000);
		poppinrefund.setBackgroundDrawable(dw);
		//软键盘不会挡着popupwindow
		poppinrefund.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//设置popwindow的弹出和消失效果
		poppinrefund.setAnimationStyle(R.style.mypopwindow_anim_style);
		//在当前界面的中间区域显示
		poppinrefund.showAtLocation(tv_wykt, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 点击我要参团，可获得退拼团款弹窗提示，点击继续购买，拼团款自动加入云钱包
	 */
	public void pinRefundJoin() {
		// Same popup layout and checkbox behaviour as pinRefund, but sized to its content.
		// Continuing passes tuan_id, so payment joins this group.
		View v = LayoutInflater.from(PinGouXQ_Activity.this).inflate(R.layout.popuwindow_pinrefundhint, null);
		final PopupWindow poppinrefund = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		final TextView tv_cancel_pingroup = (TextView) v.findViewById(R.id.tv_cancel_pingroup);
		final TextView tv_confirm_pingruop = (TextView) v.findViewById(R.id.tv_confirm_pingruop);
		final CheckBox cb_nohint = (CheckBox) v.findViewById(R.id.cb_nohint);
		dissmissProgress();
		
		//返回
		tv_cancel_pingroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				poppinrefund.dismiss();
			}
		});
		//继续支付
		tv_confirm_pingruop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PinGouXQ_Activity.this,Pay_Activity.class);
				intent.putExtra("id", id);
				intent.putExtra("flag", "2");
				intent.putExtra("title", title);
				intent.putExtra("price", price);
				intent.putExtra("tuan_id", tuan_id);
				startActivity(intent);
				poppinrefund.dismiss();
				finish();
			}
		});
		cb_nohint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1) {
				  cb_flag = true;
				}else {
				  cb_flag = false;
				}
				SharedPreferencesutlis.put(PinGouXQ_Activity.this, "cb_flag",cb_flag);
			}
		});
		poppinrefund.setOutsideTouchable(true);
		poppinrefund.setFocusable(true);
		poppinrefund.update();
		//实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x000000);
		poppinrefund.setBackgroundDrawable(dw);
		//软键盘不会挡着popupwindow
		poppinrefund.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//设置popwindow的弹出和消失效果
		poppinrefund.setAnimationStyle(R.style.mypopwindow_anim_style);
		//在当前界面的中间区域显示
		poppinrefund.showAtLocation(tv_wykt, Gravity.CENTER, 0, 0);
	}
	
	//分享结果回调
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
	
	// 分享授权的结果需要转交给UMShareAPI处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share SDK receives this activity result so it can finish an authorization or share
		// flow that was started from this screen.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
