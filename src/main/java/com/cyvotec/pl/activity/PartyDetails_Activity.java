/*
 * Shows one party's details and lets a visitor sponsor it with gifts or share it. Three GET
 * requests, each keyed by the "id" intent extra, fill shared fields and adapter-backed lists: the
 * top-three sponsors, the marquee of past gifts, and the party header with its wish products.
 * Their callbacks run independently, so the screen fills in whatever order the responses arrive.
 * The bottom popup turns a gift choice and a count into a payment intent, and it checks the total
 * against the remaining amount that the party request computed.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.cyvotec.pl.adapter.PartyTopsAdapter;
import com.cyvotec.pl.adapter.Partycommodity_Adapter;
import com.cyvotec.pl.bean.PartyCommodity_Bean;
import com.cyvotec.pl.bean.PartyTops_Bean;
import com.cyvotec.pl.view.MarqueeView;
import com.cyvotec.pl.view.MyGridView;
import com.cyvotec.pl.view.MyListView;
import com.cyvotec.pl.view.RoundImageView;
import com.cyvotec.pl.xutil.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own back, share and sponsor clicks through onClick. The gift-choice tiles inside the
 * popup get their own anonymous listeners instead.
 */
@SuppressLint("NewApi")
public class PartyDetails_Activity extends BaseActivity implements View.OnClickListener{
	/**
	 * Each request method re-reads this from the intent. The share link and the payment intent
	 * then reuse the last value read.
	 */
	private String id;
	private LinearLayout ll_partydetailsback,ll_support,ll_wanttosupport,ll_gift;
	private TextView tv_partydetailstheme,tv_partydetailscontent,tv_mydream,tv_wishtime,tv_totalmoney,tv_need,tv_alreadyget;
	private MyListView lv_tops;
	private MyGridView gv_mydream;
	/**
	 * Both adapters are built over partylist and partycommoditylist. Callbacks add to those same
	 * list objects and then notify, so the lists must never be reassigned.
	 */
	private PartyTopsAdapter partyadapter;
	private Partycommodity_Adapter adapter;
	private RoundImageView iv_myheadtitle,iv_myheadcontent;
	private MarqueeView tv_loop;
	private List<PartyTops_Bean> partylist;
	private List<String> giftlist;
	private PopupWindow popwindowsupport;
	private List<PartyCommodity_Bean> partycommoditylist;
	private LinearLayout ll_lollipop,ll_chocolates,ll_juice,ll_bouquet,ll_cake,ll_champagne;
	/**
	 * Root view of the most recently inflated sponsor popup.
	 */
	private View v;
	/**
	 * Defaults match the first gift tile, so confirming without tapping a tile sends that gift at
	 * a unit value of 1.
	 */
	private String gift_type="棒棒糖";
	private int gift=1;
	private String avatar;
	/**
	 * Remaining amount, computed as total_fee minus money_get in getPartyCommodity. It stays 0
	 * until that response arrives, so before then any positive gift total is refused.
	 */
	private int need_total;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partydetails);
		init();
	}
	/**
	 * Returning from another screen, such as payment, refreshes the rankings and gift marquee. The
	 * product grid is not reloaded.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (isNetworkAvailable(this)) {
			// gettopMoney appends three rows on every call, so the old rows are cleared first to
			// avoid a six-row list.
			partylist.clear();
			partyadapter.notifyDataSetChanged();
			showProgress(this);
			getGiftRecord();
			gettopMoney();
		}else {
			Toast.makeText(PartyDetails_Activity.this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
	}
	@SuppressLint("NewApi")
	public void init(){
		ll_partydetailsback = (LinearLayout)findViewById(R.id.ll_partydetailsback);
		tv_partydetailstheme = (TextView)findViewById(R.id.tv_partydetailstheme);
		tv_partydetailscontent = (TextView)findViewById(R.id.tv_partydetailscontent);
		tv_mydream = (TextView)findViewById(R.id.tv_mydream);
		tv_wishtime = (TextView)findViewById(R.id.tv_wishtime);
		tv_totalmoney = (TextView)findViewById(R.id.tv_totalmoney);
		tv_alreadyget = (TextView)findViewById(R.id.tv_alreadyget);
		tv_need = (TextView)findViewById(R.id.tv_need);
		iv_myheadtitle = (RoundImageView)findViewById(R.id.iv_myheadtitle);
		iv_myheadcontent = (RoundImageView)findViewById(R.id.iv_myheadcontent);
		tv_loop = (MarqueeView) findViewById(R.id.tv_loop);
		ll_support = (LinearLayout)findViewById(R.id.ll_support);
		ll_wanttosupport = (LinearLayout)findViewById(R.id.ll_wanttosupport);
		ll_gift = (LinearLayout)findViewById(R.id.ll_gift);
		lv_tops = (MyListView)findViewById(R.id.lv_tops);
		lv_tops.setFocusable(false);
		gv_mydream = (MyGridView)findViewById(R.id.gv_mydream);
		gv_mydream.setFocusable(false);
		// The lists are created before any request is sent, so callbacks always have a list to
		// append to.
		partylist = new ArrayList<PartyTops_Bean>();
		partyadapter = new PartyTopsAdapter(partylist, this);
		lv_tops.setAdapter(partyadapter);
		partycommoditylist = new ArrayList<PartyCommodity_Bean>();
		adapter = new Partycommodity_Adapter(partycommoditylist, this);
		gv_mydream.setAdapter(adapter);
		// Only the first load fetches the party header and products. onRestart repeats just the
		// other two requests.
		if (isNetworkAvailable(this)) {
			showProgress(this);
			getGiftRecord();
			gettopMoney();
			getPartyCommodity();
		}else {
			Toast.makeText(PartyDetails_Activity.this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		ll_partydetailsback.setOnClickListener(this);
		ll_support.setOnClickListener(this);
		ll_wanttosupport.setOnClickListener(this);
	}

	/**
	 * Fills partylist with exactly three ranking rows. Any slot without a sponsor gets a
	 * placeholder nickname and no money or avatar.
	 */
	public void gettopMoney(){
		id = getIntent().getStringExtra("id");
		String url = "https://203.0.113.10/api.php?a=party_top_money";
		HttpUtils http = new HttpUtils();
		RequestParams params  = new RequestParams();
		params.addQueryStringParameter("id", id);
		// An expiry of 0 stops xUtils from serving a cached GET, so the ranking is fetched fresh
		// after each payment.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					boolean dataIsNull = json.isNull("data");
					if (!dataIsNull) {
						JSONObject data = json.getJSONObject("data");
						JSONObject nicks = data.getJSONObject("nicks");
						JSONArray tops = data.getJSONArray("tops");
						// The loop is fixed at three rather than tops.length(), so the list always
						// shows ranks 0 to 2. With two sponsors, index 2 takes the placeholder
						// branch.
						for(int i = 0;i<3;i++){
							PartyTops_Bean bean = new PartyTops_Bean();
							// For org.json, isNull is true both for an explicit null and for an
							// index past the end of the array, which is what makes the fixed loop
							// of three safe.
							boolean topIsNull = tops.isNull(i);
							if (!topIsNull) {
								JSONObject obj = tops.getJSONObject(i);
								String userid = obj.getString("userid");
								String money = obj.getString("money");
								String avatar = obj.getString("avatar");
								// Nicknames live in a separate object keyed by userid. A missing
								// key throws JSONException, which stops parsing, and rows already
								// added stay without a notify.
								JSONObject nick = nicks.getJSONObject(userid);
								String nickname = nick.getString("nickname");
								bean.setAvatar(avatar);
								bean.setMoney(money);
								bean.setNickname(nickname);
							}else {
								bean.setNickname("土豪正在赶来的路上哦~");
							}
							// The rank is stored as a string "0", "1" or "2", presumably for the
							// adapter to style.
							bean.setTop(i+"");
							partylist.add(bean);
						}
					}else {
						for(int i = 0;i<3;i++){
							PartyTops_Bean bean = new PartyTops_Bean();
							bean.setTop(i+"");
							bean.setNickname("土豪正在赶来的路上哦~");
							partylist.add(bean);
						}
					}
					partyadapter.notifyDataSetChanged();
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
	 * A fresh list is built on every call, so a refresh replaces the marquee contents instead of
	 * adding to them.
	 */
	public void getGiftRecord(){
		giftlist = new ArrayList<String>();
		id = getIntent().getStringExtra("id");
		String url = "https://203.0.113.10/api.php?a=party_top_gift";
		HttpUtils http = new HttpUtils();
		RequestParams params  = new RequestParams();
		params.addQueryStringParameter("id", id);
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					JSONObject data = json.getJSONObject("data");
					JSONObject nicks = data.getJSONObject("nicks");
					JSONArray tops = data.getJSONArray("tops");
					// Every record in tops is used here, unlike the fixed three in gettopMoney.
					for(int i=0;i<tops.length();i++){
						JSONObject obj = tops.getJSONObject(i);
						String userid = obj.getString("userid");
						String gift_type = obj.getString("gift_type");
						String total_fee = obj.getString("total_fee");
						String dateline = obj.getString("dateline");
						JSONObject nick = nicks.getJSONObject(userid);
						String nickname = nick.getString("nickname");
						// dateline arrives as seconds and getDate is passed milliseconds. For
						// example, 1500000000 becomes 1500000000000.
						long time = Long.parseLong(dateline);
						String times = getDate(time*1000);
						// Each line reads as the date, a thank-you, the nickname, then the gift
						// count and gift type.
						String s=times+" 感谢"+nickname+"送出的"+total_fee+"个"+gift_type;
						giftlist.add(s);
					}
					tv_loop.startWithList(giftlist);
					// ll_gift is hidden once at least one record exists. With no records it stays
					// visible and the marquee gets an empty list.
					if (giftlist.size()>0) {
						ll_gift.setVisibility(View.GONE);
					}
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
	 * Loads the party header, fills its text and avatar views, and appends each wish product to
	 * the grid. Nothing is cleared first, so it relies on running only once, from init.
	 */
	public void getPartyCommodity(){
		id = getIntent().getStringExtra("id");
		String url = "https://203.0.113.10/api.php?a=party_view";
		HttpUtils http = new HttpUtils();
		RequestParams params  = new RequestParams();
		params.addQueryStringParameter("id", id);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					JSONObject data = json.getJSONObject("data");
					JSONObject party = data.getJSONObject("party");
					String theme = party.getString("title");
					String description = party.getString("description");
					String total_fee = party.getString("total_fee");
					String money_get = party.getString("money_get");
					String create_time = party.getString("create_time");
					// Kept in a field because onClick builds the share image from the same avatar
					// path.
					avatar = party.getString("avatar");
					// The same avatar is loaded into both round views, with a loading placeholder
					// and a default head on error.
					Picasso.with(PartyDetails_Activity.this).load("http://203.0.113.10/attachment/avatar/"+avatar).placeholder(R.drawable.loading).error(R.drawable.default_head).into(iv_myheadtitle);
					Picasso.with(PartyDetails_Activity.this).load("http://203.0.113.10/attachment/avatar/"+avatar).placeholder(R.drawable.loading).error(R.drawable.default_head).into(iv_myheadcontent);
					tv_partydetailstheme.setText(theme);
					tv_partydetailscontent.setText(description);
					tv_mydream.setText(theme);
					tv_wishtime.setText(create_time);
					tv_totalmoney.setText("共计需要："+total_fee+"元");
					tv_alreadyget.setText("已筹得￥"+money_get);
					// Example: total_fee "500" and money_get "120" give need_total 380, shown as
					// the remaining amount and later used as the gift cap.
					need_total = Integer.parseInt(total_fee)-Integer.parseInt(money_get);
					tv_need.setText("还需￥"+need_total);
					JSONObject pdts = data.getJSONObject("pdts");
					Log.e("tag", pdts+"");
					// pdts is an object keyed by product ids rather than an array, so its keys are
					// walked one at a time to build the grid items.
					Iterator<?> it = pdts.keys();//获取key  
					while(it.hasNext()){ 
						String s= it.next().toString();
						PartyCommodity_Bean  bean = new PartyCommodity_Bean();
						JSONObject obj = pdts.getJSONObject(s);
						String title = obj.getString("title");
						String price = obj.getString("price");
						String coverimg = obj.getString("cover_img");
						bean.setTitle(title);
						bean.setCoverimg(coverimg);
						bean.setPrice(price);
						partycommoditylist.add(bean);
					}   
					adapter.notifyDataSetChanged();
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
	 * 支持我的PopWindow
	 */
	public void popwindowSupport() {
		// A new popup and view are inflated on every tap, which rebinds the six tile fields. The
		// chosen gift_type and gift fields, however, carry over from the previous opening.
		v=LayoutInflater.from(this).inflate(R.layout.popwindow_partysupport, null);
		popwindowsupport = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_lollipop = (LinearLayout)v.findViewById(R.id.ll_lollipop);
		ll_chocolates = (LinearLayout)v.findViewById(R.id.ll_chocolates);
		ll_juice = (LinearLayout)v.findViewById(R.id.ll_juice);
		ll_bouquet = (LinearLayout)v.findViewById(R.id.ll_bouquet);
		ll_cake = (LinearLayout)v.findViewById(R.id.ll_cake);
		ll_champagne = (LinearLayout)v.findViewById(R.id.ll_champagne);
		TextView tv_partyconfirmsupport = (TextView)v.findViewById(R.id.tv_partyconfirmsupport);
		final EditText et_partynum = (EditText)v.findViewById(R.id.et_partynum);
		// Every tile follows the same steps: reset all highlights, highlight itself, then set the
		// gift name and its unit value. Those are 1, 5, 10, 66, 88 or 100, and the chosen one
		// multiplies the count on confirm.
		ll_lollipop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clear();
				ll_lollipop.setBackgroundResource(R.drawable.present_selected);
				gift_type="棒棒糖";
				gift = 1;
			}
		});
		ll_chocolates.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clear();
				ll_chocolates.setBackgroundResource(R.drawable.present_selected);
				gift_type="巧克力";
				gift = 5;
			}
		});
		ll_juice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clear();
				ll_juice.setBackgroundResource(R.drawable.present_selected);
				gift_type="果汁";
				gift = 10;
			}
		});
		ll_bouquet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clear();
				ll_bouquet.setBackgroundResource(R.drawable.present_selected);
				gift_type="花束";
				gift = 66;
			}
		});
		ll_cake.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clear();
				ll_cake.setBackgroundResource(R.drawable.present_selected);
				gift_type="蛋糕";
				gift = 88;
			}
		});
		ll_champagne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clear();
				ll_champagne.setBackgroundResource(R.drawable.present_selected);
				gift_type="香槟";
				gift = 100;
			}
		});

		// Checks the count and, if it passes, opens Pay_Activity with the party id, the gift name
		// under both "gift_type" and "title", the count, and flag "3". It dismisses the popup only
		// on success.
		tv_partyconfirmsupport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String num = et_partynum.getText().toString();
				Intent intent = new Intent(PartyDetails_Activity.this,Pay_Activity.class);
				intent.putExtra( "id", id);
				intent.putExtra("gift_type", gift_type);
				intent.putExtra("title", gift_type);
				if (num.equals("") || num==null) {
					Toast.makeText(PartyDetails_Activity.this, "最少支持一个哦~", Toast.LENGTH_SHORT).show();
				}else {
					// Example: chocolate (5) with a count of 3 gives 15. That passes when
					// need_total is 380, but a count of 80 gives 400 and is refused.
					int money = Integer.parseInt(num)*gift;
					if (money>need_total) {
						Toast.makeText(PartyDetails_Activity.this, "您送的礼物太多了~", Toast.LENGTH_SHORT).show();
					}else {
						intent.putExtra("num", num);
						intent.putExtra("flag", "3");
						startActivity(intent);
						popwindowsupport.dismiss();
					}

				}
			}
		});
		// Outside-touchable, focusable and a background drawable are set together, so outside taps
		// and Back dismiss the popup and the EditText can get keyboard input. The background is
		// translucent black.
		popwindowsupport.setOutsideTouchable(true);
		popwindowsupport.setFocusable(true);
		popwindowsupport.update();
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popwindowsupport.setBackgroundDrawable(dw);
		popwindowsupport.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//软键盘弹出时调整布局，避免遮挡输入框
		popwindowsupport.setAnimationStyle(R.style.mypopwindow_anim_style);
		// The popup slides in at the bottom of the window, with ll_wanttosupport providing only
		// the window token.
		popwindowsupport.showAtLocation(ll_wanttosupport, Gravity.BOTTOM, 0, 0);  
	}
	/**
	 * The share link and avatar image are built on every click, even for back, since both depend
	 * on id and avatar loaded by the requests.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		String url = "http://www.party-share.example/api.php?a=party_share&id="+id;
		UMImage image = new UMImage(PartyDetails_Activity.this, "http://203.0.113.10/attachment/avatar/"+avatar);
		switch (v.getId()) {
		case R.id.ll_partydetailsback:
			finish();
			break;
		case R.id.ll_support:
			// Opens the share board for the listed targets with text and a link carrying the party
			// id. The results go to umShareListener.
			new ShareAction(PartyDetails_Activity.this).setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE)
					.withText("我的party号是"+id+"快来赞助我吧!").withTitle("支持我一下吧~").withTargetUrl(url).withMedia(image)
					.setCallback(umShareListener).open();
			break;
		case R.id.ll_wanttosupport:
			popwindowSupport();
			break;
		}

	}
	/**
	 * Resets all six gift tiles to the unselected background. It works only after popwindowSupport
	 * has bound the tile fields.
	 */
	public void clear(){
		ll_lollipop.setBackgroundResource(R.color.search);
		ll_chocolates.setBackgroundResource(R.color.search);
		ll_juice.setBackgroundResource(R.color.search);
		ll_bouquet.setBackgroundResource(R.color.search);
		ll_cake.setBackgroundResource(R.color.search);
		ll_champagne.setBackgroundResource(R.color.search);
	}

	/**
	 * Share results, errors and cancellations are received but ignored.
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

}
