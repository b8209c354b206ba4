/*
 * Submits a star rating and a written review, either for a ticket item or for an activity, chosen
 * by the flag extra. init reads the item from the Intent, shows its title and image, and turns
 * each rating-bar change into a label and a value kept in the star field. onClick checks the
 * network, shows progress, then calls playEvaluate for flag "2" or assess otherwise. Both methods
 * read star and the text box at send time. Both post with a PersistentCookieStore and dismiss the
 * progress dialog in each callback.
 */
package com.cyvotec.pl.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * 类的用途：商品评价
 * 
 */
public class Assess_Activity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ll_assessback;
	private Button btn_assess;
	private EditText et_assess;
	private RatingBar rb_mark;
	private TextView tv_mark, tv_commodityassess;
	private ImageView iv_commodityassess;
	/**
	 * flag must be non-null because onClick calls equals on it. to_uid is read for every review
	 * but sent only by playEvaluate.
	 */
	private String id, imgurl, title, to_uid, flag;
	/**
	 * Starts empty, so a review sent before the bar is touched carries an empty star value.
	 */
	private String star = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assess);
		init();
	}
	
	public void init(){
		id = getIntent().getStringExtra("id");
		imgurl = getIntent().getStringExtra("imgurl");
		title = getIntent().getStringExtra("title");
		to_uid = getIntent().getStringExtra("to_uid");
		flag = getIntent().getStringExtra("flag");//获取参数，判断是商品评价还是活动评价
		
		ll_assessback = (LinearLayout) findViewById(R.id.ll_assessback);
		btn_assess = (Button) findViewById(R.id.btn_assess);
		et_assess = (EditText) findViewById(R.id.et_assess);
		rb_mark = (RatingBar) findViewById(R.id.rb_mark);
		tv_mark = (TextView) findViewById(R.id.tv_mark);
		tv_commodityassess = (TextView) findViewById(R.id.tv_commodityassess);
		iv_commodityassess = (ImageView) findViewById(R.id.iv_commodityassess);
		
		tv_commodityassess.setText(title);
		// imgurl is loaded as a full URL, unlike covers elsewhere that are built from a path. The
		// image is cropped to 120x120 with the same loading and error drawables.
		Picasso.with(this).load(imgurl).resize(120, 120).centerCrop().placeholder(R.drawable.loading)
		.error(com.example.scrollerpicker.R.drawable.ic_launcher)
		.into(iv_commodityassess);
		//监听ratingbar 给等级赋值
		rb_mark.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				
				// rating is a float compared with whole numbers, so only exact values 1 to 5
				// update the label and star. For example 3.0 gives "满意" and "30", while 2.5 or 0
				// leave both unchanged from the last match.
				if(rating == 1){
					tv_mark.setText("差");
					star = "10";
				}else if(rating == 2){
					tv_mark.setText("一般");
					star = "20";
				}else if(rating == 3){
					tv_mark.setText("满意");
					star = "30";
				}else if(rating == 4){
					tv_mark.setText("很满意");
					star = "40";
				}else if(rating == 5){
					tv_mark.setText("强烈推荐");
					star = "50";
				}
				
			}
		});
		
		ll_assessback.setOnClickListener(this);
		btn_assess.setOnClickListener(this);
	}
	
	//商品评价
	public void assess(){
		// Ticket reviews send the item under the key "id". playEvaluate sends it as "aid" and adds
		// to_uid.
		String url = "https://203.0.113.10/api.php?a=ticket_comment";
		String message = et_assess.getText().toString();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("star", star);
		params.addBodyParameter("message", message);
		
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>(){
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissmissProgress();
						Log.e("tag", responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String error = json.getString("error");
							// Only "0" counts as success. Every other code, and any body that
							// fails to parse, keeps the screen open without feedback after the
							// dialog closes.
							if(error.equals("0")){
								Toast.makeText(Assess_Activity.this, "评价成功", Toast.LENGTH_SHORT).show();
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Both request methods share this failure handling: close the dialog, show a
					// generic toast and stay on the screen.
					public void onFailure(HttpException error, String msg) {
						dissmissProgress();
						Toast.makeText(Assess_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	//活动评价
	public void playEvaluate(){
		String url = "https://203.0.113.10/api.php?a=act_comment";
		String message = et_assess.getText().toString();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("aid", id);
		params.addBodyParameter("star", star);
		params.addBodyParameter("message", message);
		params.addBodyParameter("to_uid", to_uid);
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>(){
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissmissProgress();
						Log.e("tag", responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String error = json.getString("error");
							if(error.equals("0")){
								Toast.makeText(Assess_Activity.this, "评价成功", Toast.LENGTH_SHORT).show();
								finish();
							}else if(error.equals("48")){
								String msg = json.getString("msg");
								Toast.makeText(Assess_Activity.this, msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					public void onFailure(HttpException error, String msg) {
						dissmissProgress();
						Toast.makeText(Assess_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_assessback:
			finish();
			break;
		case R.id.btn_assess:
			// showProgress runs only after the network check passes, so an offline tap shows a
			// toast and no dialog.
			if(isNetworkAvailable(this)){
				showProgress(this);
				
				// Any flag other than "2" falls through to the ticket review path.
				if(flag.equals("2")){
					playEvaluate();
				}else{
					assess();
				}
				
			}else{
				Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
}
