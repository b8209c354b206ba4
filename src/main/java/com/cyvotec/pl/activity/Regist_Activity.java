/*
 * Runs a sign-up screen that fetches an image captcha, requests an SMS code and then posts the
 * registration form. The captcha download keeps its session cookies in a PersistentCookieStore.
 * The SMS and register requests load that same store, so they send the cookies that came with the
 * captcha. Each network call first shows a progress indicator. Every callback dismisses it before
 * showing a toast, the image or the success dialog. Input checks in onClick gate the calls: a
 * valid phone number is needed for the SMS request, and the register request also needs a
 * password, a matching confirmation and the agreement box checked.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class Regist_Activity extends BaseActivity implements View.OnClickListener {
	private TextView tv_hqyzm;
	private LinearLayout ll_registback;
	private Button btn_regist;
	private ImageView iv_graphiccode;
	private EditText et_rphone;
	private EditText et_rpassword;
	private EditText et_qrpassword;
	private EditText et_yzm;
	private EditText et_rusername;
	private EditText et_graphiccode;
	private EditText et_invitation_code;
	private CheckBox cb_agree;
	/**
	 * Mirrors the agreement checkbox through its listener, so onClick can test it without reading
	 * the view. It starts false, matching an unchecked box.
	 */
	private boolean cb = false;
	private String phoneNums;
	private String password;
	private String qrpassword;
	/**
	 * Countdown for the get-code label; it runs for 30 seconds and ticks once per second.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		init();
	}

	public void init() {
		time = new TimeCount(30000, 1000);// 构造CountDownTimer对象，30 秒倒计时
		ll_registback = (LinearLayout) findViewById(R.id.ll_registback);
		iv_graphiccode = (ImageView) findViewById(R.id.iv_graphiccode);
		et_rphone = (EditText) findViewById(R.id.et_rphone);
		et_rpassword = (EditText) findViewById(R.id.et_rpassword);
		et_qrpassword = (EditText) findViewById(R.id.et_qrpassword);
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		et_rusername = (EditText) findViewById(R.id.et_rusername);
		et_graphiccode = (EditText) findViewById(R.id.et_graphiccode);
		et_invitation_code = (EditText) findViewById(R.id.et_invitation_code);
		tv_hqyzm = (TextView) findViewById(R.id.tv_hqyzm);
		btn_regist = (Button) findViewById(R.id.btn_regist);
		cb_agree = (CheckBox) findViewById(R.id.cb_agree);
		cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb = true;
				} else {
					cb = false;
				}

			}
		});
		// The first captcha loads as the screen opens, so an image and its session cookie exist
		// before any SMS request is made.
		showProgress(this);
		getgraphicCode();
		ll_registback.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
		tv_hqyzm.setOnClickListener(this);
		iv_graphiccode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three inputs are read again on every click, whichever view was tapped, so checks
		// always see the current text.
		phoneNums = et_rphone.getText().toString();
		password = et_rpassword.getText().toString();
		qrpassword = et_qrpassword.getText().toString();
		switch (v.getId()) {
		case R.id.ll_registback:
			finish();
			break;
		case R.id.iv_graphiccode:
			showProgress(this);
			getgraphicCode();
			break;
		case R.id.tv_hqyzm:
			// judgePhoneNums shows its own error toast, so a failed check needs no else branch
			// here.
			if (judgePhoneNums(phoneNums)) {
				if (isNetworkAvailable(this)) {
					showProgress(this);
					getCode();

				} else {
					Toast.makeText(this, "当前无网络可使用，请连接网络",
							Toast.LENGTH_LONG).show();
				}

			}
			break;
		case R.id.btn_regist:
			if (judgePhoneNums(phoneNums)) {
				if (password == null || password.equals("")) {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();

				} else if (!qrpassword.equals(password)) {
					Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT)
							.show();
				} else if (!cb) {
					Toast.makeText(this, "请仔细阅读拍浪生活用户说明以及法律声明",
							Toast.LENGTH_SHORT).show();
				} else {
					if (isNetworkAvailable(this)) {
						showProgress(this);
						getRegist();

					} else {
						Toast.makeText(this, "当前无网络可使用，请连接网络",
								Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 得到验证码图片
	 */
	public void getgraphicCode() {
		String url = "https://203.0.113.10/api.php?m=member&c=misc&a=captcha";
		final HttpUtils http = new HttpUtils();
		// The download flags allow resuming and renaming the target, so the saved path is taken
		// from the result rather than assumed to be the target.
		http.download(url, "/sdcard/qrcode.png", true, true,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dissmissProgress();
						Log.e("tag", responseInfo.result.getPath());
						String qrpath = responseInfo.result.getPath();
						Bitmap bitmap = BitmapFactory.decodeFile(qrpath);
						iv_graphiccode.setImageBitmap(bitmap);
						// Cookies the server set with the captcha are copied into the persistent
						// store. getCode and getRegist load that store and send them back with
						// their requests.
						DefaultHttpClient dh = (DefaultHttpClient) http
								.getHttpClient();
						List<Cookie> cookies = dh.getCookieStore().getCookies();
						PersistentCookieStore myCookieStore = new PersistentCookieStore(
								Regist_Activity.this);
						for (Cookie cookie : cookies) {
							myCookieStore.addCookie(cookie);

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dissmissProgress();
						Toast.makeText(Regist_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * 发送短信
	 */
	public void getCode() {
		String tel = et_rphone.getText().toString();
		String captcha = et_graphiccode.getText().toString();
		String url = "https://203.0.113.10/api.php?a=getcode";
		final HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", tel);
		params.addBodyParameter("captcha", captcha);
		// Loads the cookies saved by getgraphicCode, so the server can check the typed captcha
		// against the image it issued.
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject jobj = new JSONObject(responseInfo.result);
					String error = jobj.getString("error");
					String msg = jobj.getString("msg");
					// Only error code "39" produces a toast with the server message. Other codes
					// give no feedback beyond the log, and unparsable JSON is only printed.
					if (error.equals("39")) {
						Toast.makeText(Regist_Activity.this, msg,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Cookies from this response are saved too, so the register request carries any
				// session changes made by the SMS step.
				DefaultHttpClient dh = (DefaultHttpClient) http
						.getHttpClient();
				List<Cookie> cookies = dh.getCookieStore().getCookies();
				PersistentCookieStore myCookieStore = new PersistentCookieStore(
						Regist_Activity.this);
				for (Cookie cookie : cookies) {
					myCookieStore.addCookie(cookie);

				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(Regist_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * POST 请求注册
	 */
	public void getRegist() {
		String url = "https://203.0.113.10/api.php?a=register";
		String password = et_rpassword.getText().toString();
		String qrpassword = et_qrpassword.getText().toString();
		String code = et_yzm.getText().toString();
		String nickname = et_rusername.getText().toString();
		String invitation_code = et_invitation_code.getText().toString();
		final HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("password", password);
		params.addBodyParameter("password2", qrpassword);
		params.addBodyParameter("nickname", nickname);
		params.addBodyParameter("code", code);
		// The invitation code is sent only when the field is not empty; otherwise the parameter is
		// left out entirely.
		if (!(invitation_code.equals("")) && invitation_code != null) {
			params.addBodyParameter("invitecode", invitation_code);
		}
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject jobj = new JSONObject(responseInfo.result);
					String error = jobj.getString("error");
					String msg = jobj.getString("msg");
					// Codes "3" and "8" show the server message. Any other code, including ones
					// not listed, is treated as success and opens the dialog.
					if (error.equals("3")) {
						Toast.makeText(Regist_Activity.this, msg,
								Toast.LENGTH_SHORT).show();
					} else if (error.equals("8")) {
						Toast.makeText(Regist_Activity.this, msg,
								Toast.LENGTH_SHORT).show();
					} else {
						registDialog();
						Log.e("msg", msg);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(Regist_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Returns true only when both checks pass. Otherwise it toasts an error and returns false, so
	 * callers just return.
	 */
	private boolean judgePhoneNums(String phoneNums) {
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
			return true;

		}
		Toast.makeText(this, "手机号码输入有误", Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * 判断一个字符串的位数
	 * 
	 * @param str
	 * @param length
	 * @return
	 */
	@SuppressLint("NewApi")
	public static boolean isMatchLength(String str, int length) {
		// An empty string fails immediately; for any other string, the only test is an exact
		// length match, e.g. "1381234567" with length 11 gives false.
		if (str.isEmpty()) {
			return false;
		} else {
			return str.length() == length ? true : false;
		}
	}

	public static boolean isMobileNO(String mobileNums) {
		/*
		 * 电话号码验证
		 */
		String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是9个数字
		// Empty input returns false without running the regex; the 11-digit length is already
		// enforced by the pattern itself.
		if (TextUtils.isEmpty(mobileNums))
			return false;
		else
			return mobileNums.matches(telRegex);
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label's text, its clickability and its normal background, so a new code
			// can be requested.
			tv_hqyzm.setText("获取验证码");
			tv_hqyzm.setClickable(true);
			tv_hqyzm.setBackgroundResource(R.drawable.yzm);

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_hqyzm.setClickable(false);
			// Integer division truncates, so 29500 ms remaining shows 29. The label stays
			// unclickable for the whole countdown.
			tv_hqyzm.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			tv_hqyzm.setBackgroundResource(R.drawable.yzm1);
		}
	}

	/**
	 * 注册成功 弹出Dialog
	 */
	@SuppressLint("NewApi")
	public void registDialog() {
		// The two-argument Builder constructor with a theme constant needs a newer API level,
		// which the NewApi suppression covers.
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setMessage("恭喜您注册成功，请享受拍浪生活吧~");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming closes the dialog and finishes the activity, returning to the
						// screen that started registration.
						dialog.dismiss();
						finish();
					}
				});
		builder.create().show();
	}
}
