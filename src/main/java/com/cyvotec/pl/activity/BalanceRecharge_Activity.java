/*
 * Lets the user choose a recharge amount, either from preset buttons or from a custom-amount
 * popup, and a payment channel. It then posts the amount to a server and passes the returned order
 * data to the WeChat or Alipay SDK. The amount exists only as the text of tv_paymoney: preset
 * clicks and the popup overwrite it, and both request methods read it as total_fee. The channel is
 * held in type, which the two payment rows switch. onClick routes every tap by view id, and clear
 * and clearFous reset highlight styling before one item is marked. Alipay payment runs on a worker
 * thread and reports back through mHandler, which shows the outcome on the main thread.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratador.pailangshenghuo.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvotec.pl.alipay.PayResult;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceRecharge_Activity extends BaseActivity implements View.OnClickListener{
	//声明
	private LinearLayout ll_rechargeback;//返回键
	/**
	 * tv_paymoney holds the amount as display text, and both request methods send that text
	 * unchanged as total_fee.
	 */
	private TextView tv_paymoney,tv_rechargewccheck,tv_rechargeapcheck,tv_rechargesubmit,tv_custom;
	/**
	 * At most one of these is highlighted at a time, because every amount click calls clear before
	 * restyling the tapped view.
	 */
	private TextView tv_ten,tv_twenty,tv_fifty,tv_onhundred,tv_twohundred,tv_fivehundred,tv_onethousand;//默认充值的钱
	private RelativeLayout rl_rechargewechat,rl_rechargealipay;//支付方式
	private View v;//弹出窗口的布局
	/**
	 * Starts at 1 to match the WeChat check mark drawn in init; on submit any value other than 1
	 * takes the Alipay path.
	 */
	private int type = 1;//1:微信支付   2:支付宝支付
	
	
	/**
	 * color and uncolor are resolved once in init and shared by clear and every highlight, so all
	 * amount views switch between the same two colors.
	 */
	private int color; //要改变的字体颜色
	private int uncolor;
	
	/**
	 * Created in onCreate before init registers listeners, so it exists before any submit can
	 * reach getbalanceRecharge.
	 */
	private IWXAPI api;//微信api对象声明	
	/**
	 * Tags the Message posted from the Alipay worker thread, so mHandler knows that obj carries
	 * the raw pay result string.
	 */
	private static final int SDK_PAY_FLAG = 1;//支付宝
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init runs, because init's findViewById calls look up views
		// in it.
		setContentView(R.layout.activity_balancerecharge);
		//初始化微信api
		api = WXAPIFactory.createWXAPI(BalanceRecharge_Activity.this,"YOUR_WECHAT_APP_ID");
		
		init();//初始化	
	}
	
	/**
	 * Looks up views and sets an initial state of 10.00 with tv_ten highlighted and WeChat
	 * checked, matching type = 1. It registers this activity as the single listener, so onClick's
	 * switch on the view id routes every tap.
	 */
	public void init(){
		//获得控件
		ll_rechargeback = (LinearLayout) findViewById(R.id.ll_rechargeback);
		tv_paymoney = (TextView) findViewById(R.id.tv_paymoney);
		tv_rechargewccheck = (TextView) findViewById(R.id.tv_rechargewccheck);
		tv_rechargeapcheck = (TextView) findViewById(R.id.tv_rechargeapcheck);
		tv_rechargesubmit = (TextView) findViewById(R.id.tv_rechargesubmit);
		tv_custom = (TextView) findViewById(R.id.tv_custom);
		
		tv_ten = (TextView) findViewById(R.id.tv_ten);
		tv_twenty = (TextView) findViewById(R.id.tv_twenty);
		tv_fifty = (TextView) findViewById(R.id.tv_fifty);
		tv_onhundred = (TextView) findViewById(R.id.tv_onhundred);
		tv_twohundred = (TextView) findViewById(R.id.tv_twohundred);
		tv_fivehundred = (TextView) findViewById(R.id.tv_fivehundred);
		tv_onethousand = (TextView) findViewById(R.id.tv_onethousand);
		
		rl_rechargewechat = (RelativeLayout) findViewById(R.id.rl_rechargewechat);//获得支付方式id
		rl_rechargealipay = (RelativeLayout) findViewById(R.id.rl_rechargealipay);
		
		//字体颜色
		 color = getResources().getColor(R.color.chengse);
		uncolor = getResources().getColor(R.color.dimgrey);
		
		
		
		//字体颜色 、 边框效果
		tv_ten.setTextColor(color);//根据资源文件R标签对象设置颜色
		// Draws the same styling a tap on tv_ten would apply, so the first visible selection
		// agrees with the 10.00 shown in tv_paymoney.
		tv_ten.setBackgroundResource(R.drawable.rechargebgframe);
		//初始化要充值的价钱 、 微信充值 的状态
		tv_paymoney.setText("10.00");
		tv_rechargewccheck.setBackgroundResource(R.drawable.zf_selected);
		//点击事件
		ll_rechargeback.setOnClickListener(this);
		rl_rechargewechat.setOnClickListener(this);
		rl_rechargealipay.setOnClickListener(this);
		tv_rechargesubmit.setOnClickListener(this);
		tv_custom.setOnClickListener(this);//自定义金额
		tv_ten.setOnClickListener(this);
		tv_twenty.setOnClickListener(this);
		tv_fifty.setOnClickListener(this);
		tv_onhundred.setOnClickListener(this);
		tv_twohundred.setOnClickListener(this);
		tv_fivehundred.setOnClickListener(this);
		tv_onethousand.setOnClickListener(this);
	}
	
	//自定义金额弹出框
	public void customMoney(){
		//获得屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For a 1080-pixel-wide screen this gives 864; the value is passed to the PopupWindow
		// constructor below.
		int Width = (int) (dm.widthPixels*0.8);
		//加载布局
		v = LayoutInflater.from(BalanceRecharge_Activity.this).inflate(R.layout.popwindow_recharge, null);
		// Declared final so the cancel and submit listeners below can dismiss this same popup.
		final PopupWindow pop = new PopupWindow(v,Width,LayoutParams.WRAP_CONTENT);
		pop.setWidth(600);
		pop.showAtLocation(v, Gravity.CENTER, 0, 30);
	
		final EditText et_custom = (EditText) v.findViewById(R.id.et_custom);//金额
		TextView tv_submit = (TextView) v.findViewById(R.id.tv_submit);//提交按钮
		TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);//取消按钮
		//取消按钮 pop消失
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pop.dismiss();
				
			}
		});
		
		//确定按钮 金额赋值给textview  pop消失
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Empty input shows a toast and leaves the popup open. Otherwise ".00" is appended
				// to the typed text, so typing 35 sets tv_paymoney to 35.00.
				String money = et_custom.getText().toString();
				if(!money.equals("")&&money!=null){
					tv_paymoney.setText(money+".00");//paymoney金额赋值
					pop.dismiss();//pop消失
				}else{
					Toast.makeText(BalanceRecharge_Activity.this, "请输入想要充值的金额", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
			
		// An outside tap dismisses the popup through setOutsideTouchable together with the
		// background drawable set below. Focusable lets the EditText receive keyboard input.
		pop.setOutsideTouchable(true);//点击周围可消失
		pop.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		pop.setBackgroundDrawable(dw);
		// Applies the flags and background changed above to the popup, which is already showing.
		pop.update();
		
		//弹出后背景颜色改变
		backgroundAlpha(0.5f);
		pop.showAsDropDown(tv_custom);
		pop.setOnDismissListener(new poponDismissListener());
	}
	//页面背景颜色
	public void backgroundAlpha(float bgAlpha){  
		// The alpha applies to the whole activity window, so 0.5f makes everything behind the
		// popup half transparent.
		WindowManager.LayoutParams lp = getWindow().getAttributes();   
		lp.alpha = bgAlpha;   
		getWindow().setAttributes(lp);  
	}
	
	//弹窗消失监听器
	class poponDismissListener implements PopupWindow.OnDismissListener{
		/**
		 * Restores full opacity with backgroundAlpha(1.0f), undoing the dimming applied in
		 * customMoney whenever the popup closes.
		 */
		@Override
		public void onDismiss() {
			//进行背景恢复操作
			backgroundAlpha(1.0f);
		}
	}
	
	
	
	//默认金额点击事件以及充值方式点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_rechargeback:
			finish();//结束此Activity
			// Called right after finish so the closing transition plays the activity_down
			// animation.
			overridePendingTransition(0, R.anim.activity_down);
			break;
		
		
		case R.id.tv_ten://点击进行颜色改变
			clear();//颜色恢复原样
			//给当前点击的textview改变样式 
			tv_ten.setTextColor(color);//根据资源文件R标签对象设置颜色
			tv_ten.setBackgroundResource(R.drawable.rechargebgframe);
			//money=10
			tv_paymoney.setText("10.00");
			break;
		case R.id.tv_twenty:
			clear();//颜色恢复原样
			tv_twenty.setTextColor(color);//根据资源文件R标签对象设置颜色
			tv_twenty.setBackgroundResource(R.drawable.rechargebgframe);
			//money = 20
			tv_paymoney.setText("20.00");
			break;
			
		case R.id.tv_fifty:
			clear();//颜色恢复原样
			tv_fifty.setTextColor(color);//根据资源文件R标签对象设置颜色
			tv_fifty.setBackgroundResource(R.drawable.rechargebgframe);
			//money = 50
			tv_paymoney.setText("50.00");
			break;
		case R.id.tv_onhundred:
			clear();//颜色恢复原样
			tv_onhundred.setTextColor(color);//根据资源文件R标签对象设置颜色
			tv_onhundred.setBackgroundResource(R.drawable.rechargebgframe);
			//money = 100
			tv_paymoney.setText("100.00");
			break;
		case R.id.tv_twohundred:
			clear();//颜色恢复原样
			tv_twohundred.setTextColor(color);//根据资源文件R标签对象设置颜色
			tv_twohundred.setBackgroundResource(R.drawable.rechargebgframe);
			//money = 200
			tv_paymoney.setText("200.00");
			break;
			
		case R.id.tv_fivehundred:
			clear();//颜色恢复原样
			tv_fivehundred.setTextColor(color);//根据资源文件R标签对象设置颜色
			tv_fivehundred.setBackgroundResource(R.drawable.rechargebgframe);
			//money = 500
			tv_paymoney.setText("500.00");
			break;
			
		case R.id.tv_onethousand:
			clear();//颜色恢复原样
			tv_onethousand.setTextColor(color);//根据资源文件R标签对象设置颜色
			tv_onethousand.setBackgroundResource(R.drawable.rechargebgframe);
			//money = 1000
			tv_paymoney.setText("1000.00");
			break;
		// Highlights tv_custom but leaves tv_paymoney unchanged until the popup is submitted.
		// Cancelling therefore keeps the previous amount while tv_custom stays highlighted.
		case R.id.tv_custom:
			clear();//颜色恢复原样
			tv_custom.setTextColor(color);//根据资源文件R标签对象设置颜色
			tv_custom.setBackgroundResource(R.drawable.rechargebgframe);
			customMoney();//自定义金额
			break;
			
			
			//充值方式点击事件
		case R.id.rl_rechargewechat:
			// Both check marks are reset first, so only the tapped channel shows as selected.
			clearFous();//使所有check的状态都成未选中
			tv_rechargewccheck.setBackgroundResource(R.drawable.zf_selected);
			type = 1;// wechat
			break;
			
		case R.id.rl_rechargealipay:
			clearFous();//使所有check的状态都成未选中
			tv_rechargeapcheck.setBackgroundResource(R.drawable.zf_selected);
			type = 2;//alipay
			break;
		case R.id.tv_rechargesubmit://充值按钮点击事件  
			// The progress indicator is shown only when a request is actually sent. Each request
			// callback dismisses it in both onSuccess and onFailure.
			if (isNetworkAvailable(this)) {
				showProgress(this);
				if (type == 1) {
					getbalanceRecharge();// 微信充值，当type等于1的时候。
				} else {
					getAlipayRecharge();// 支付宝充值，当type等于2的时候。
				}
			} else {
				Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	//提交订单获取服务器支付信息-微信
	public void getbalanceRecharge() {
		// Sends the displayed text as is; after tapping tv_fifty, total_fee is "50.00".
		String total_fee = tv_paymoney.getText().toString();
		String url = "https://203.0.113.10/api.php?a=yu_order_wx";// 微信接口
		// 用XUtils框架向服务器发送请求
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("total_fee",total_fee);
		// A PersistentCookieStore built on this context is attached as the client's cookie store
		// for the request.
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Dismissed before parsing, so the indicator clears whatever the response
				// contains.
				dissmissProgress();
				// 获取服务器数据
				Log.e("tag", responseInfo.result);
				// 如果服务器error返回10 跳转到登录界面
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String error = obj.getString("error");
					// Error "10" opens Login_Activity and "42" shows the server's msg. Any other
					// value is treated as success, and data is read into a PayReq.
					if (error.equals("10")) {
						// 界面跳转到登录
						Intent intent = new Intent(BalanceRecharge_Activity.this,Login_Activity.class);
						startActivity(intent);
					}else if(error.equals("42")){
						String msg = obj.getString("msg");
						Toast.makeText(BalanceRecharge_Activity.this, msg, Toast.LENGTH_SHORT).show();
					}else {
						// 解析服务器的data节点中的参数
						JSONObject json = obj.getJSONObject("data");
						// Each field is copied from the matching key in data, with "package" going
						// to packageValue. A missing key throws JSONException and no request is
						// sent.
						PayReq req = new PayReq();
						req.appId = json.getString("appid");
						req.partnerId = json.getString("partnerid");
						req.prepayId = json.getString("prepayid");
						req.nonceStr = json.getString("noncestr");
						req.timeStamp = json.getString("timestamp");
						req.packageValue = json.getString("package");
						req.sign = json.getString("sign");
						api.sendReq(req);
					} 
				} catch (JSONException e) {
					// JSON errors are only printed; the progress indicator is already gone, so the
					// screen returns to idle with no message.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(BalanceRecharge_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	//提交订单获取服务器支付信息-支付宝
	public void getAlipayRecharge() {
		String total_fee = tv_paymoney.getText().toString();
		String url = "https://203.0.113.10/api.php?a=yu_order_alipay";
		// 用XUtils框架向服务器发送请求
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("total_fee", total_fee);
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				// 获取服务器数据
				Log.e("tag", responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					String error = obj.getString("error");

					// Parsing of data below is not in an else branch, so it runs for every error
					// value. If data is absent, getJSONObject throws and the catch ends the call.
					if (error.equals("10")) {
						// 界面跳转到登录
						Intent intent = new Intent(BalanceRecharge_Activity.this,Login_Activity.class);
						startActivity(intent);
					} else if (error.equals("23")) {
						String msg = obj.getString("msg");
						Toast.makeText(BalanceRecharge_Activity.this, msg, Toast.LENGTH_SHORT).show();
					}
					
					// 解析服务器的data节点中的参数
					JSONObject json = obj.getJSONObject("data");
					// Declared final so payRunnable can capture it for use on the worker thread.
					final  String orderinfo = json.getString("orderinfo");
					
					// PayTask.pay blocks until the Alipay flow finishes, so it runs on a separate
					// thread rather than in this callback.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(BalanceRecharge_Activity.this);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(orderinfo, true);

							// The raw result string travels in obj under SDK_PAY_FLAG, so the
							// toast is shown from the main thread by mHandler.
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};
					// 在子线程中调用支付
					Thread payThread = new Thread(payRunnable);
					payThread.start();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(BalanceRecharge_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Only resultStatus decides the toast: "9000" shows success, "8000" shows that the
				// result is being confirmed, and any other value, including null, shows failure.
				// TextUtils.equals tolerates null.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();	
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(BalanceRecharge_Activity.this, "支付成功", Toast.LENGTH_SHORT).show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(BalanceRecharge_Activity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值判断为支付失败
						Toast.makeText(BalanceRecharge_Activity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	//颜色改变方法
	public void clear(){
		// Resets all eight amount views, tv_custom included, to uncolor and bgframe. The caller
		// then highlights exactly one of them.
		tv_ten.setTextColor(uncolor);//根据资源文件R标签对象设置颜色
		tv_twenty.setTextColor(uncolor);
		tv_fifty.setTextColor(uncolor);
		tv_onhundred.setTextColor(uncolor);
		tv_twohundred.setTextColor(uncolor);
		tv_fivehundred.setTextColor(uncolor);
		tv_onethousand.setTextColor(uncolor);
		tv_custom.setTextColor(uncolor);
		
		tv_ten.setBackgroundResource(R.drawable.bgframe);
		tv_twenty.setBackgroundResource(R.drawable.bgframe);
		tv_fifty.setBackgroundResource(R.drawable.bgframe);
		tv_onhundred.setBackgroundResource(R.drawable.bgframe);
		tv_twohundred.setBackgroundResource(R.drawable.bgframe);
		tv_fivehundred.setBackgroundResource(R.drawable.bgframe);
		tv_onethousand.setBackgroundResource(R.drawable.bgframe);
		tv_onethousand.setBackgroundResource(R.drawable.bgframe);
		tv_custom.setBackgroundResource(R.drawable.bgframe);
		
	}
	
	//check状态的使用
	public void clearFous(){
		// Sets both channel check marks to unselected, so the caller can mark just the chosen one.
		tv_rechargeapcheck.setBackgroundResource(R.drawable.zf_unselected);
		tv_rechargewccheck.setBackgroundResource(R.drawable.zf_unselected);
	}
	
}
