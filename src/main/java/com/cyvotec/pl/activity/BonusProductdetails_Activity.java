/*
 * Shows one bonus gift, identified by the id extra that the exchange list passes in, and lets the
 * user redeem it. init reads the id, binds the views and starts getDataDetails, which fetches the
 * gift without caching and fills the cover image and text fields. The confirm button sends the
 * exchange request with the same id. When the error code is zero it shows a success toast and
 * calls getDataDetails again, so the remaining count is refreshed. Each user-started request opens
 * the progress dialog before sending, and both callbacks close it.
 */
package com.cyvotec.pl.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * 红利详情（Bonus details）
 */
public class BonusProductdetails_Activity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_coverimg;// 封面图
	private LinearLayout ll_bonusedetailsback;
	private TextView tv_name;
	private TextView tv_needbonus;
	private TextView tv_total;
	private TextView tv_surplus;
	private TextView tv_product_profile;
	private TextView tv_exchange_rules;
	private TextView tv_attentions;
	private Button btn_confirmation_exchange;

	/**
	 * Gift id taken from the launching intent; both requests send it as the id query parameter.
	 */
	private String id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonusproductdetails);
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {

		// Must be read before getDataDetails runs, because that method builds its query from id.
		id = getIntent().getStringExtra("id");

		iv_coverimg = (ImageView) findViewById(R.id.iv_coverimg);
		ll_bonusedetailsback = (LinearLayout) findViewById(R.id.ll_bonusedetailsback);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_needbonus = (TextView) findViewById(R.id.tv_needbonus);
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_surplus = (TextView) findViewById(R.id.tv_surplus);
		tv_product_profile = (TextView) findViewById(R.id.tv_product_profile);
		tv_exchange_rules = (TextView) findViewById(R.id.tv_exchange_rules);
		tv_attentions = (TextView) findViewById(R.id.tv_attentions);
		btn_confirmation_exchange = (Button) findViewById(R.id.btn_confirmation_exchange);

		if (isNetworkAvailable(this)) {
			showProgress(this);
			getDataDetails();// 获取数据
		} else {
			Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}

		ll_bonusedetailsback.setOnClickListener(this);
		btn_confirmation_exchange.setOnClickListener(this);
	}

	/**
	 * 获取数据
	 */

	public void getDataDetails() {
		String url = "https://203.0.113.1/api.php?a=bonus_gift_view";

		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();

		params.addQueryStringParameter("id", id);

		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		http.configCookieStore(myCookieStore);

		// A zero expiry makes every detail load, including the one after an exchange, go to the
		// server instead of reusing a cached response.
		http.configCurrentHttpCacheExpiry(0);// 设置缓存时间

		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);

				try {
					JSONObject object = new JSONObject(responseInfo.result);
					JSONObject jb = object.getJSONObject("data");

					String gift_name = jb.getString("gift_name");
					String cover_img = jb.getString("cover_img");
					String bonus = jb.getString("bonus");
					String num_total = jb.getString("num_total");
					String num_use = jb.getString("num_use");
					String description = jb.getString("description");
					String notice = jb.getString("notice");
					String rules = jb.getString("rules");

					// Picasso loads the cover asynchronously, showing the loading drawable
					// meanwhile and the fallback icon if the load fails; resize plus centerCrop
					// fills a 300x300 bitmap, and RGB_565 drops alpha to use two bytes per pixel.
					Picasso.with(BonusProductdetails_Activity.this)

							.load("http://203.0.113.1/attachment/covers/" + cover_img)// 加载地址

							.resize(300, 300)// 重置大小

							.centerCrop()
							.placeholder(R.drawable.loading)// 占位图
							.error(com.example.scrollerpicker.R.drawable.ic_launcher)// 出错图
							.config(Bitmap.Config.RGB_565)// 加载图片的配置
							.into(iv_coverimg);

					tv_name.setText(gift_name);
					tv_needbonus.setText(bonus);
					tv_total.setText("共" + num_total);
					// Remaining stock is num_total minus num_use, e.g. 100 and 40 shows 余60.
					tv_surplus.setText("余"
							+ (Integer.parseInt(num_total) - Integer
									.parseInt(num_use)));
					tv_product_profile.setText(description);
					tv_exchange_rules.setText(rules);
					tv_attentions.setText(notice);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(BonusProductdetails_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 兑换
	 */
	public void exchange() {
		String url = "https://203.0.113.10/api.php?a=bonus_exchange";

		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();

		params.addQueryStringParameter("id", id);

		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		http.configCookieStore(myCookieStore);

		// No caching for the exchange either, so every confirm tap sends a new request.
		http.configCurrentHttpCacheExpiry(0);// 设置缓存时间

		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);

				try {
					JSONObject object = new JSONObject(responseInfo.result);
					String error = object.getString("error");

					// Only error "0" gives feedback; the follow-up getDataDetails runs without
					// reopening the progress dialog, and any other error value leaves the screen
					// as it is.
					if (error.equals("0")) {

						Toast.makeText(BonusProductdetails_Activity.this,
								"兑换成功", Toast.LENGTH_SHORT).show();

						getDataDetails();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(BonusProductdetails_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_bonusedetailsback:// 返回
			finish();
			break;
		case R.id.btn_confirmation_exchange:// 确认兑换
			// The dialog opened here is closed by exchange's success or failure callback.
			if (isNetworkAvailable(this)) {
				showProgress(this);
				exchange();// 兑换
			} else {
				Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG)
						.show();
			}

			break;
		default:
			break;
		}
	}

}
