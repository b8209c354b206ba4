/*
 * Lets the user ask for a refund on one order. init reads the order fields from the launching
 * Intent, fills the summary views and wires the back row and the submit button. onClick calls
 * applyRefund only when BaseActivity reports a network. applyRefund posts the order id, plus a
 * redeem code when state is "1", and attaches a PersistentCookieStore so stored cookies go with
 * the request. The progress dialog opened in onClick is closed on every path out of applyRefund,
 * including the early return for an empty code.
 */
package com.cyvotec.pl.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 类的用途：申请退款
 * 
 */
public class ApplyRefund_Activity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout ll_applyfundback;
	private TextView tv_refundname, tv_orderid, tv_time, tv_money;
	private ImageView iv_refund;
	private Button btn_submit;
	private EditText et_redeem_code;
	private LinearLayout ll_redeem_code;
	/**
	 * All six values are copied from Intent extras in init. state must be non-null, because both
	 * init and applyRefund call equals on it.
	 */
	private String id, refund, title, time, cover_img, state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyrefund);
		init();
	}
	
	public void init(){
		id = getIntent().getStringExtra("id");
		refund = getIntent().getStringExtra("refund");
		title = getIntent().getStringExtra("title");
		time = getIntent().getStringExtra("time");
		cover_img = getIntent().getStringExtra("cover_img");
		state = getIntent().getStringExtra("state");//获取state,判断是否显示兑换码
		
		ll_applyfundback = (LinearLayout) findViewById(R.id.ll_applyfundback);
		tv_refundname = (TextView) findViewById(R.id.tv_refundname);
		tv_orderid = (TextView) findViewById(R.id.tv_orderid);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_money = (TextView) findViewById(R.id.tv_money);
		iv_refund = (ImageView) findViewById(R.id.iv_refund);
		ll_redeem_code = (LinearLayout) findViewById(R.id.ll_redeem_code);
		et_redeem_code = (EditText) findViewById(R.id.et_redeem_code);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		
		//判断state，为0时不显示兑换码，否则显示兑换码
		if(state.equals("0")){
			// Only exactly "0" hides the code row; any other value, such as "1", leaves it
			// visible.
			ll_redeem_code.setVisibility(View.GONE);
		}else{
			ll_redeem_code.setVisibility(View.VISIBLE);
		}
		
		tv_refundname.setText(title);
		tv_orderid.setText("订单号："+id);
		tv_time.setText("时间："+time);
		tv_money.setText("预付：￥"+refund);
		// cover_img is appended to a fixed attachment path and the image is cropped to 160x160.
		// The loading drawable shows while fetching, and the launcher icon shows if the load
		// fails.
		Picasso.with(this).load("http://203.0.113.10/attachment/covers/"+cover_img).resize(160, 160)
		.centerCrop().placeholder(R.drawable.loading).error(com.example.scrollerpicker.R.drawable.ic_launcher)
		.into(iv_refund);
		
		ll_applyfundback.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}
	
	//申请退款
	public void applyRefund(){
		String url = "https://203.0.113.10/api.php?a=ping_refund";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The order id is always sent; the code field is added below only for state "1".
		params.addBodyParameter("orderid", id);
		//判断state，state=1时需携带兑换码
		if(state.equals("1")){
			String redeem_code = et_redeem_code.getText().toString();
			// An empty field stops here before any request is built. The dialog opened by onClick
			// has to be dismissed by hand, since no callback will run.
			if(redeem_code.equals("")){
				Toast.makeText(this, "请输入兑换码", Toast.LENGTH_SHORT).show();
				dissmissProgress();
				return;
			}
			params.addBodyParameter("code", redeem_code);
		}
		
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>(){
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissmissProgress();
						// The raw response is logged before parsing, so it is visible even when
						// the JSON is malformed.
						Log.e("tag", responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String error = json.getString("error");
							// Only "0" finishes the activity and "49" shows the server's msg text.
							// Any other code, or a body that fails to parse, leaves the screen
							// open with no message.
							if(error.equals("0")){
								Toast.makeText(ApplyRefund_Activity.this, "退款成功", Toast.LENGTH_SHORT).show();
								finish();
								
							}else if(error.equals("49")){
								String msg = json.getString("msg");
								Toast.makeText(ApplyRefund_Activity.this, msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					// Transport failures close the dialog and show a generic toast, and the screen
					// stays open so the user can retry.
					public void onFailure(HttpException error, String msg) {
						dissmissProgress();
						Toast.makeText(ApplyRefund_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
				
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_applyfundback:
			finish();
			break;
		case R.id.btn_submit:
			// The network check comes before showProgress, so an offline tap shows only a toast
			// and leaves no dialog open.
			if(isNetworkAvailable(this)){
				showProgress(this);
				applyRefund();
			}else{
				Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
}
