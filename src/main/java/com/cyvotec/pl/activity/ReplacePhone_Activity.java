/*
 * Runs a phone-number change screen in two modes chosen by the "flag" extra: with "1" it binds a
 * new number, otherwise it first unbinds the current one. Opening the screen downloads an image
 * captcha. The get-code label posts that captcha, plus the new number in bind mode, to request an
 * SMS code, and the confirm button posts the SMS code to bind or unbind. Every request configures
 * a PersistentCookieStore on this activity before sending, and each callback dismisses the
 * progress dialog its caller showed. A successful unbind switches flag to "1", so the same screen
 * then carries out the bind.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ReplacePhone_Activity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_replacephoneback;
	private TextView tv_getcode, tv_phonetext;
	private EditText et_newphone, et_code, et_graphiccode;
	private String phoneNums;
	private Button btn_replacephone;
	private ImageView iv_graphiccode;
	/**
	 * Runs the 30-second cooldown on the get-code label; it is started only when the server
	 * accepts a code request.
	 */
	private TimeCount time;
	/**
	 * Mode switch read by onClick and the labels: "1" means bind and any other value means unbind;
	 * unboundPhone changes it to "1" at runtime.
	 */
	private String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replacephone);
		init();
	}

	public void init() {
		// The launching Intent must supply "flag"; if the extra is absent this returns null and
		// the equals call below throws.
		flag = getIntent().getStringExtra("flag");
		// 30000 ms in total with a tick every 1000 ms, so the label counts down from about 29 to 0
		// before onFinish re-enables it.
		time = new TimeCount(30000, 1000);
		ll_replacephoneback = (LinearLayout) findViewById(R.id.ll_replacephoneback);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		tv_phonetext = (TextView) findViewById(R.id.tv_phonetext);
		et_newphone = (EditText) findViewById(R.id.et_newphone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_graphiccode = (EditText) findViewById(R.id.et_graphiccode);
		iv_graphiccode = (ImageView) findViewById(R.id.iv_graphiccode);
		btn_replacephone = (Button) findViewById(R.id.btn_replacephone);
		// Only bind mode relabels the title and the button; unbind mode keeps the texts from the
		// layout.
		if (flag.equals("1")) {
			tv_phonetext.setText("绑定新手机号");
			btn_replacephone.setText("确认绑定");
		}
		// The captcha is fetched at once so it is on screen before the user asks for an SMS code,
		// since both code requests send its text.
		if (isNetworkAvailable(ReplacePhone_Activity.this)) {
			showProgress(ReplacePhone_Activity.this);
			getgraphicCode();
		} else {
			Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
		}
		ll_replacephoneback.setOnClickListener(this);
		tv_getcode.setOnClickListener(this);
		btn_replacephone.setOnClickListener(this);
		iv_graphiccode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read on every click, whichever view was tapped, so the get-code branch always validates
		// the current contents of the field.
		phoneNums = et_newphone.getText().toString();
		switch (v.getId()) {
		case R.id.iv_graphiccode: // 拉取图形验证码
			if (isNetworkAvailable(ReplacePhone_Activity.this)) {
				showProgress(ReplacePhone_Activity.this);
				getgraphicCode();
			} else {
				Toast.makeText(ReplacePhone_Activity.this, "当前无网络可使用，请连接网络",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ll_replacephoneback:
			finish();
			break;
		case R.id.tv_getcode:
			// judgePhoneNums shows its own toast on a bad number, so in that case nothing is sent
			// and no progress dialog appears.
			if (judgePhoneNums(phoneNums)) {
				if (isNetworkAvailable(ReplacePhone_Activity.this)) {
					showProgress(ReplacePhone_Activity.this);
					// Bind mode requests a code for the new number; unbind mode requests one
					// without sending any number.
					if (flag.equals("1")) {
						getCode();
					} else {
						getUnbindCode();
					}
				} else {
					Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG)
							.show();
				}
			}
			break;
		case R.id.btn_replacephone:
			// Unlike the other branches, the dialog is shown before the network check, so the else
			// branch has to dismiss it again; no phone check is made here, only the SMS code is
			// sent.
			showProgress(ReplacePhone_Activity.this);
			if (isNetworkAvailable(ReplacePhone_Activity.this)) {
				if (flag.equals("1")) {
					boundPhone();
				} else {
					unboundPhone();
				}
			} else {
				dissmissProgress();
				Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG)
						.show();
			}
			break;
		default:
			break;
		}
	}

	/***
	 * 拉取图形验证码
	 */
	public void getgraphicCode() {
		String url = "https://203.0.113.10/api.php?m=member&c=misc&a=captcha";
		HttpUtils http = new HttpUtils();
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		// Saves the captcha image to a fixed file on external storage and then decodes that file
		// into the ImageView; tapping the image repeats this to get a new one.
		http.download(url, "/sdcard/qrcode.png", true, true,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dissmissProgress();
						// BitmapFactory.decodeFile returns null when the file cannot be decoded,
						// and setImageBitmap(null) then clears the ImageView.
						Bitmap b = BitmapFactory.decodeFile(responseInfo.result
								.getPath());
						iv_graphiccode.setImageBitmap(b);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dissmissProgress();
						Toast.makeText(ReplacePhone_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 验证图形验证码,获取解除绑定手机的验证码
	 */
	public void getUnbindCode() {
		// The typed captcha is the only parameter; the number being unbound is not sent.
		String graphiccode = et_graphiccode.getText().toString();
		String url = "https://203.0.113.10/api.php?a=member_unbind_mobile_code";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("captcha", graphiccode);
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					// A body that is not JSON or has no "error" field throws JSONException, which
					// is only printed, so the user sees nothing beyond the dismissed dialog.
					JSONObject json = new JSONObject(responseInfo.result);
					String error = json.getString("error");
					// Only "0" starts the cooldown; on "39" the server's message is shown and a
					// fresh captcha is fetched, and any other value is ignored without feedback.
					if (error.equals("0")) {
						time.start();
					} else if (error.equals("39")) {
						String msg = json.getString("msg");
						Toast.makeText(ReplacePhone_Activity.this, msg, Toast.LENGTH_SHORT)
								.show();
						getgraphicCode();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(ReplacePhone_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/***
	 * 验证图形验证码,获取绑定新手机号的验证码
	 */
	public void getCode() {
		String tel = et_newphone.getText().toString();
		String graphiccode = et_graphiccode.getText().toString();
		// Sends both the new number and the captcha, reading the same field that onClick has just
		// validated.
		String url = "https://203.0.113.10/api.php?a=getcode";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", tel);
		params.addBodyParameter("captcha", graphiccode);
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String error = json.getString("error");
					String msg = "";
					// Same handling as in getUnbindCode: "0" starts the cooldown, "39" shows the
					// message and reloads the captcha, and other values do nothing.
					if (error.equals("0")) {
						time.start();
					} else if (error.equals("39")) {
						msg = json.getString("msg");
						Toast.makeText(ReplacePhone_Activity.this, msg, Toast.LENGTH_SHORT)
								.show();
						getgraphicCode();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(ReplacePhone_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 绑定新手机号的接口
	 */
	public void boundPhone() {
		String url = "https://203.0.113.10/api.php?a=member_bind_mobile";
		// trim strips surrounding spaces from the SMS code; an empty code is still sent.
		String code = et_code.getText().toString().trim();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("code", code);
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String error = json.getString("error");
					// Errors "8" and "3" show the server's message, while "0" shows a fixed
					// success toast and leaves the screen open; other values are ignored.
					if (error.equals("8") || error.equals("3")) {
						String msg = json.getString("msg");
						Toast.makeText(ReplacePhone_Activity.this, msg, Toast.LENGTH_SHORT)
								.show();
					} else if (error.equals("0")) {
						Toast.makeText(ReplacePhone_Activity.this, "新手机号绑定成功",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(ReplacePhone_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 解除手机绑定接口
	 */
	public void unboundPhone() {
		String url = "https://203.0.113.10/api.php?a=member_unbind_mobile";
		String code = et_code.getText().toString().trim();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("code", code);
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissmissProgress();
				Log.e("tag", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String error = json.getString("error");
					// On "0" the screen is turned into bind mode instead of being closed.
					if (error.equals("0")) {
						Toast.makeText(ReplacePhone_Activity.this,
								"解除成功,点击下一步绑定新手机", Toast.LENGTH_SHORT).show();
						// Setting flag to "1" makes the next get-code tap call getCode and the
						// next confirm tap call boundPhone.
						flag = "1";
						try {
							Thread.sleep(2000);
							dissmissProgress();
							// Relabels the title and button with the same texts init sets when
							// started with flag "1".
							tv_phonetext.setText("绑定新手机号");
							btn_replacephone.setText("确认绑定");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else if (error.equals("3")) {
						String msg = json.getString("msg");
						Toast.makeText(ReplacePhone_Activity.this, msg, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissmissProgress();
				Toast.makeText(ReplacePhone_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/***
	 * 验证手机号码是否合法
	 */
	private boolean judgePhoneNums(String phoneNums) {
		// Both checks must pass, exactly 11 characters and the mobile pattern; for example
		// "1381234567" has 10 digits, fails the length test and shows the toast.
		boolean isMatch = false;
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
			isMatch = true;
		} else {
			Toast.makeText(this, "手机号码输入有误", Toast.LENGTH_SHORT).show();
		}
		return isMatch;
	}

	@SuppressLint("NewApi")
	public static boolean isMatchLength(String str, int length) {
		// The only caller passes EditText text, which is never null; for example ("13812345678",
		// 11) returns true.
		if (str.isEmpty()) {
			return false;
		} else {
			return str.length() == length ? true : false;
		}
	}

	public static boolean isMobileNO(String mobiles) {
		// For example "13812345678" matches (1, then 3, then nine digits), while "12812345678"
		// fails on the second digit and "1381234567a" fails on the last.
		String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		return TextUtils.isEmpty(mobiles) ? false : mobiles.matches(telRegex);
	}

	/**
	 * Countdown tied to tv_getcode: each tick disables the label and shows the seconds left, and
	 * finishing restores its text, background and clickability.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_getcode.setText("获取验证码");
			tv_getcode.setClickable(true);
			tv_getcode.setBackgroundResource(R.drawable.yzm);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_getcode.setClickable(false);
			// Integer division truncates, so 29400 ms left shows as 29.
			tv_getcode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			tv_getcode.setBackgroundResource(R.drawable.yzm1);
		}
	}

}
