/*
 * Shows one member discount ticket, identified by the id extra of the launching Intent, and lets
 * the user redeem it. init binds the views and immediately starts getDiscountDetails, which fills
 * in the shop name, validity date, rating, monthly sales, address, distance and logo from the
 * ticket and shop objects of the reply. Tapping the discount label opens a confirmation dialog.
 * Confirming calls DiscountUse, which sends the redeem request and then reruns getDiscountDetails
 * so the screen is redrawn from the server's current flag. The tel field is shared: the details
 * reply sets it and the phone row's click reads it.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.squareup.picasso.Picasso;
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountDetails_Activity extends BaseActivity  implements View.OnClickListener{
	private LinearLayout ll_discountdetailsback,ll_discountphone,ll_center;
	private ImageView iv_discountused,iv_up,iv_state;
	private RatingBar rb_discount;
	private TextView tv_discount,tv_discountbusinessname,tv_monthlysale,tv_dicountscore;
	private TextView tv_discountterm,tv_discountaddress,tv_discountdistance,tv_useddetailsname;
	/**
	 * id is sent as the query parameter of both the details and the redeem requests. tel holds the
	 * shop number from the most recent details reply.
	 */
	private String id,tel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discountdetails);		
		init();
	}
	public void init(){		
		id = getIntent().getStringExtra("id");
		ll_discountdetailsback = (LinearLayout) findViewById(R.id.ll_discountdetailsback);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		tv_discountbusinessname = (TextView) findViewById(R.id.tv_discountbusinessname);
		tv_monthlysale = (TextView) findViewById(R.id.tv_monthlysale);
		tv_dicountscore = (TextView) findViewById(R.id.tv_dicountscore);
		tv_discountterm = (TextView) findViewById(R.id.tv_discountterm);
		tv_discountaddress = (TextView) findViewById(R.id.tv_discountaddress);
		tv_discountdistance = (TextView) findViewById(R.id.tv_discountdistance);
		tv_useddetailsname = (TextView) findViewById(R.id.tv_useddetailsname);
		iv_discountused = (ImageView) findViewById(R.id.iv_discountused);
		iv_up = (ImageView) findViewById(R.id.iv_up);
		iv_state  = (ImageView) findViewById(R.id.iv_state);
		rb_discount = (RatingBar) findViewById(R.id.rb_discount);
		ll_discountphone = (LinearLayout) findViewById(R.id.ll_discountphone);
		ll_center = (LinearLayout) findViewById(R.id.ll_center);
		// The progress indicator is shown before the network check, so the no-network branch below
		// has to close it itself.
		showProgress(DiscountDetails_Activity.this);
		if(isNetworkAvailable(this)){
			getDiscountDetails();
		}else{
			dissmissProgress();
			Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		// The listeners can be attached after the request starts because its reply arrives later,
		// through the callback.
		ll_discountdetailsback.setOnClickListener(this);
		tv_discount.setOnClickListener(this);
		ll_discountphone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_discountdetailsback:
			finish();
			break;
		case R.id.tv_discount:
			// The indicator opened here stays visible while the dialog is up. It is closed by the
			// cancel button or by the DiscountUse callbacks.
			showProgress(DiscountDetails_Activity.this);
			if(isNetworkAvailable(this)){
				DiscountDialog();
			}else{
				dissmissProgress();
				Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ll_discountphone:
			// Uses the number stored by the last details reply; until that reply arrives, tel is
			// still null.
			dial(tel);
			break;

		default:
			break;
		}
		
	}
	/**
	 * 获取会员折扣详情 
	 */
	public void getDiscountDetails(){
		
		String url = "https://203.0.113.10/api.php?a=discount_ticket_view";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		PersistentCookieStore cookieStore = new PersistentCookieStore(DiscountDetails_Activity.this);  
		http.configCookieStore(cookieStore);
		// A zero cache expiry makes each GET reach the server. That matters when this method
		// reruns after redeeming, because the URL and id are the same and a cached reply would
		// show the old state.
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			
			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(DiscountDetails_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// All values are read from data.ticket and data.shop before any view is
					// touched. If any key is missing, the JSONException skips every view update
					// below and only the stack trace is printed.
					JSONObject data = jsonObject.getJSONObject("data");
					JSONObject ticket = data.getJSONObject("ticket");
					final String shop_name = ticket.getString("shop_name");
					final String shop_logo = ticket.getString("shop_logo");
					String discount = ticket.getString("discount");
					String card_end = ticket.getString("card_end");
					String flag = ticket.getString("flag");
					JSONObject shop = data.getJSONObject("shop");
					String address = shop.getString("address");
					tel = shop.getString("tel");
					String start = shop.getString("star");
					String sell_num = shop.getString("sell_num");
					String lat1 = shop.getString("lat");
					String lng1 = shop.getString("lng");
					// Flag "1" switches the screen to its used look: new background drawables, and
					// a discount label that can no longer be clicked and reads the discount plus a
					// suffix (for example "8.5" becomes "8.5折"). Other flag values leave the
					// layout as inflated. Nothing here switches a used look back.
					if(flag.equals("1")){
						iv_up.setBackgroundResource(R.drawable.userdiscountdetails_up);
						ll_center.setBackgroundResource(R.drawable.userdiscountdetails_center);
						iv_state.setBackgroundResource(R.drawable.consumption_user);
						tv_discount.setClickable(false);
						tv_discount.setTextSize(15);
						tv_discount.setText(discount+"折");
						tv_discount.setBackgroundColor(getResources().getColor(R.color.discount_bg));
					}
					tv_discountbusinessname.setText(shop_name);
					tv_useddetailsname.setText(shop_name);
					tv_discountterm.setText("有效期至:"+card_end);
					// star is scaled by dividing by 10: a value of "45" gives 4.5, shown as "4.5分"
					// and as 4.5 on the rating bar below.
					tv_dicountscore.setText((Float.parseFloat(start))/10+"分");
					tv_monthlysale.setText("月售"+sell_num+"单");
					rb_discount.setRating((Float.parseFloat(start))/10);
					tv_discountaddress.setText(address);
					// The shop's coordinates come first, followed by the inherited lat and lng
					// fields. The result is printed as is, with "km" appended and no rounding.
					double distance = distance(Double.parseDouble(lat1),Double.parseDouble(lng1),lat,lng);
					tv_discountdistance.setText(distance+"km");
					// The logo file name from the reply is appended to the covers path. Picasso
					// center-crops it to 100×100, shows a loading placeholder meanwhile, and falls
					// back to an error drawable taken from another package's R class.
					Picasso.with(getApplication()).load("http://203.0.113.10/attachment/covers/"+shop_logo)
					.resize(100, 100).centerCrop()
					.placeholder(R.drawable.loading)
					.error(com.example.scrollerpicker.R.drawable.ic_launcher)
					.into(iv_discountused);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
	}
	/**
	 * 使用折扣券
	 */
	public void DiscountUse(){
		
		String url = "https://203.0.113.10/api.php?a=discount_ticket_use";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		PersistentCookieStore cookieStore = new PersistentCookieStore(DiscountDetails_Activity.this);  
		http.configCookieStore(cookieStore);
		http.configCurrentHttpCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(DiscountDetails_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				// The redeem reply is only logged, never parsed. Any successful HTTP response
				// triggers a fresh details load, and the flag in that reply decides whether the
				// used look appears. The reload opens no new progress indicator.
				getDiscountDetails();
				
			}
			
		});
	}
	/**
	 * Suppresses lint's API-level check for the themed Builder constructor and the
	 * THEME_DEVICE_DEFAULT_LIGHT constant used below.
	 */
	@SuppressLint("NewApi")
	public void DiscountDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setMessage("您确定使用该折扣劵吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				dialog.dismiss();
				DiscountUse();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				dialog.dismiss();
				// Cancelling sends no request, so the indicator opened in onClick must be closed
				// here.
				dissmissProgress();
			}
		} );
		builder.create().show();
	}


}
