/*
 * Runs the phone check before a password reset: it shows a downloaded image captcha, asks the
 * server to text a code to the entered number together with that captcha, and passes the typed
 * code and the "flag" extra on to ResetPassword_Activity. The flag from the launching intent
 * decides how the captcha download treats cookies: "2" sends the stored cookies, and "1" saves the
 * cookies the download received. getCode always sends the stored cookies and, unless the captcha
 * has expired, saves the cookies it got back, so that the captcha and SMS requests share one
 * cookie set. A successful code request starts TimeCount, which locks the get-code button for 30
 * seconds and shows the countdown on it.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;

import java.io.File;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword_Activity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_resetpayback;
	private TextView tv_phonetext;
	private TextView tv_getcode;
	private EditText et_newphone;
	private EditText et_graphiccode;// 图形验证码
	private EditText et_code;
	private ImageView iv_graphiccode;
	private Button btn_replacephone;
	/**
	 * Created once in init and restarted each time the server accepts a code request.
	 */
	private TimeCount time;
	/**
	 * Overwritten in init by the intent extra. It is compared with "1" and "2" and forwarded to
	 * the reset screen.
	 */
	private String flag="";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_replacephone);
		init();
	}

	public void init() {
		flag = getIntent().getStringExtra("flag");
		// Runs for 30000 ms in total and calls onTick about once per 1000 ms.
		time = new TimeCount(30000, 1000);// 构造CountDownTimer对象
		ll_resetpayback = (LinearLayout) findViewById(R.id.ll_resetpayback);
		tv_phonetext = (TextView) findViewById(R.id.tv_phonetext);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		et_newphone = (EditText) findViewById(R.id.et_newphone);
		et_graphiccode = (EditText) findViewById(R.id.et_graphiccode);
		et_code = (EditText) findViewById(R.id.et_code);
		iv_graphiccode = (ImageView) findViewById(R.id.iv_graphiccode);
		btn_replacephone = (Button) findViewById(R.id.btn_replacephone);
		tv_phonetext.setText("验证手机号码");
		// The captcha is fetched as soon as the screen opens. The progress shown here is dismissed
		// by either getgraphicCode callback.
		if(isNetworkAvailable(ForgetPassword_Activity.this)){
			showProgress(ForgetPassword_Activity.this);
			getgraphicCode();
		}else{
			Toast.makeText(ForgetPassword_Activity.this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		ll_resetpayback.setOnClickListener(this);
		tv_getcode.setOnClickListener(this);
		iv_graphiccode.setOnClickListener(this);
		btn_replacephone.setOnClickListener(this);
	}

	// 获取图形验证码
	public void getgraphicCode() {
		String url = "https://203.0.113.10/api.php?m=member&c=misc&a=captcha";
		final HttpUtils http = new HttpUtils();
		// With flag "2", the stored cookies go with the download, so the captcha is issued for the
		// stored session.
		if(flag.equals("2")){
			PersistentCookieStore cookieStore = new PersistentCookieStore(
					ForgetPassword_Activity.this);
			http.configCookieStore(cookieStore);
		}
		// The image is written to a file and then decoded from the path that the callback reports.
		http.download(url, "/sdcard/qrcode.png", true, true,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						Log.e("tag", responseInfo.result.getPath());
						Bitmap bitmap = BitmapFactory
								.decodeFile(responseInfo.result.getPath());
						iv_graphiccode.setImageBitmap(bitmap);// 将图片显示在界面上
						dissmissProgress();
						// With flag "1", the cookies from this download are copied into the
						// persistent store, so getCode later sends them back with the captcha
						// answer.
						if(flag.equals("1")){// 保存本次会话的cookie
							// The cast depends on HttpUtils exposing a DefaultHttpClient, which
							// holds the cookies this request received.
							DefaultHttpClient dh = (DefaultHttpClient) http
									.getHttpClient();
							List<Cookie> cookies = dh.getCookieStore()
									.getCookies();
							PersistentCookieStore myCookieStore = new PersistentCookieStore(
									ForgetPassword_Activity.this);
							for (Cookie cookie : cookies)
								myCookieStore.addCookie(cookie);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dissmissProgress();
						Toast.makeText(ForgetPassword_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 获取手机验证码
	public void getCode() {
		String tel = et_newphone.getText().toString();// 新手机号
		String captcha = et_graphiccode.getText().toString();// 图形验证码
		String url = "https://203.0.113.10/api.php?a=getcode";
		final HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", tel);
		params.addBodyParameter("captcha", captcha);
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissmissProgress();
						Log.e("tag", responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String error = json.getString("error");
							// Error "39" shows the server message and loads a new image. Cookies
							// are not saved in this branch.
							if (error.equals("39")) {// 如果图形验证码过期
								String msg = json.getString("msg");
								Toast.makeText(ForgetPassword_Activity.this,
										msg, Toast.LENGTH_SHORT).show();
								getgraphicCode();
							} else {
								if (error.equals("0")) {// 如果图形验证码没过期
									// Only error "0" starts the countdown. Other codes show the
									// server's msg text.
									time.start();
								} else {
									Toast.makeText(ForgetPassword_Activity.this,
											json.getString("msg"), Toast.LENGTH_SHORT).show();
								}
								// Cookies are saved after both success and non-expiry errors,
								// keeping the stored session current.
								DefaultHttpClient dh = (DefaultHttpClient) http
										.getHttpClient();
								List<Cookie> cookies = dh.getCookieStore()
										.getCookies();
								PersistentCookieStore myCookieStore = new PersistentCookieStore(
										ForgetPassword_Activity.this);
								for (Cookie cookie : cookies)
									myCookieStore.addCookie(cookie);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(HttpException error, String msg) {
						dissmissProgress();
						Toast.makeText(ForgetPassword_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View arg0) {
		// Read for every click, although only the get-code case uses it.
		String tel = et_newphone.getText().toString();
		switch (arg0.getId()) {
		case R.id.iv_graphiccode:
			showProgress(ForgetPassword_Activity.this);
			getgraphicCode();
			break;
		case R.id.tv_getcode:
			// judgePhoneNums shows its own toast when the number fails, so nothing else happens
			// here.
			if (judgePhoneNums(tel)) {//判断手机号码
				if(isNetworkAvailable(ForgetPassword_Activity.this)){
					showProgress(ForgetPassword_Activity.this);
					getCode();
				}else{
					Toast.makeText(ForgetPassword_Activity.this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.btn_replacephone:
			String code = et_code.getText().toString();
			// Only emptiness is checked here. The code is not verified on this screen; it is
			// forwarded as the "code" extra.
			if (code.equals("") || code == null) {
				Toast.makeText(ForgetPassword_Activity.this, "请输入验证码",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(ForgetPassword_Activity.this,
						ResetPassword_Activity.class);
				intent.putExtra("code", code);// 验证码
				intent.putExtra("flag", flag);
				startActivity(intent);
				// Finishing keeps this screen out of the back stack behind the reset screen.
				finish();
			}
			break;
		case R.id.ll_resetpayback:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * An inner class, so its callbacks can change tv_getcode directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label, the clickability and the normal background once the 30 seconds
			// are up.
			tv_getcode.setText("获取验证码");
			tv_getcode.setClickable(true);
			tv_getcode.setBackgroundResource(R.drawable.yzm);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Set again on every tick, which keeps the button disabled for the whole countdown.
			tv_getcode.setClickable(false);
			// Integer division drops the remainder: 29999 ms left shows "重新获取(29)", and 999 ms
			// left shows "重新获取(0)".
			tv_getcode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			tv_getcode.setBackgroundResource(R.drawable.yzm1);
		}
	}

	// 判断手机号码是否合理
	private boolean judgePhoneNums(String phoneNums) {
		boolean isMatch = false;
		// The number must pass both the exact 11-character length check and the pattern.
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
			isMatch = true;
		} else {
			Toast.makeText(this, "手机号码输入有误", Toast.LENGTH_SHORT).show();
		}
		return isMatch;
	}

	/**
	 * 判断一个字符串的位数
	 */
	@SuppressLint("NewApi")
	public static boolean isMatchLength(String str, int length) {
		if (str.isEmpty()) {
			return false;
		} else {
			// True only for exactly length characters, so a 12-digit input fails.
			return str.length() == length ? true : false;
		}
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobileNums) {
		// matches() must cover the whole string, so exactly 11 digits are needed. For example,
		// "13812345678" passes and "12812345678" fails on its second digit.
		String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// An empty input returns false before the pattern is tried.
		if (TextUtils.isEmpty(mobileNums))
			return false;
		else
			return mobileNums.matches(telRegex);
	}
}
