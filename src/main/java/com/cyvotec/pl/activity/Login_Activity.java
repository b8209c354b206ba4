/*
 * Handles sign-in, either by phone number and password or through a WeChat or QQ authorization
 * from the Umeng SDK. A password login checks the number and posts it to the login endpoint. When
 * the reply's error is "0", it copies the HTTP client's cookies into a PersistentCookieStore, sets
 * the loginflag preference to "1" and resumes JPush. A third-party login fills nickname, openid
 * and headimgurl from the platform profile and posts them, saving cookies the same way on success.
 * It then downloads the profile image and uploads it as the avatar using those cookies, so the
 * cookies must be saved before the download starts.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dratador.pailangshenghuo.R;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 登录界面
 */
public class Login_Activity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_loginback;
	private TextView tv_regist, tv_loginwx, tv_loginqq, tv_remember;
	private Button btn_login;
	private EditText et_username, et_password;
	private String username, password;
	/**
	 * Filled from the platform profile in umAuthListener; they start empty and keep the value from
	 * an earlier attempt when a key is missing from the profile map.
	 */
	private String nickname = "";
	private String openid = "";
	private String headimgurl = "";
	/**
	 * Set by onClick to "weixin" or "qq" before authorization starts; umAuthListener uses it to
	 * choose which profile keys to read, and otherLogin sends it to the server.
	 */
	private String login_type = "";
	private UMShareAPI mShareAPI = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_login);
		init();
	}

	public void init() {
		mShareAPI = UMShareAPI.get(this);
		ll_loginback = (LinearLayout) findViewById(R.id.ll_loginback);
		tv_regist = (TextView) findViewById(R.id.tv_regist);
		tv_loginwx = (TextView) findViewById(R.id.tv_loginwx);
		tv_loginqq = (TextView) findViewById(R.id.tv_loginqq);
		tv_remember = (TextView) findViewById(R.id.tv_remember);
		btn_login = (Button) findViewById(R.id.btn_login);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		ll_loginback.setOnClickListener(this);
		tv_regist.setOnClickListener(this);
		tv_loginwx.setOnClickListener(this);
		tv_loginqq.setOnClickListener(this);
		tv_remember.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		SHARE_MEDIA platform = null;
		// Both fields are read on every click, whichever view was tapped; getText().toString()
		// does not yield null, so isMatchLength never sees null.
		username = et_username.getText().toString();
		password = et_password.getText().toString();
		switch (arg0.getId()) {
		case R.id.ll_loginback:
			finish();
			break;
		case R.id.btn_login:
			// A bad phone number or an empty password falls through to the return below, after
			// judgePhoneNums or the toast has told the user. Only a valid pair reaches the break
			// and then the platform check, where platform is still null.
			if (judgePhoneNums(username)) {
				if (password == null || password.equals("")) {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					if (isNetworkAvailable(Login_Activity.this)) {
						showProgress(Login_Activity.this);
						Login();
					} else {
						Toast.makeText(Login_Activity.this,
								"当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
			return;
		case R.id.tv_remember:
			Intent fintent = new Intent(this, ForgetPassword_Activity.class);
			fintent.putExtra("flag", "1");
			startActivity(fintent);
			break;
		case R.id.tv_regist:
			Intent intent = new Intent(this, Regist_Activity.class);
			startActivity(intent);
			break;
		// The two social cases only pick a platform and a login_type; the authorization itself
		// starts after the switch.
		case R.id.tv_loginwx:
			platform = SHARE_MEDIA.WEIXIN;
			login_type = "weixin";
			break;
		case R.id.tv_loginqq:
			platform = SHARE_MEDIA.QQ;
			login_type = "qq";
			break;
		}
		if (platform != null) {
			mShareAPI.doOauthVerify(Login_Activity.this, platform,
					umAuthListener);
		}
	}

	/**
	 * One listener serves both steps: with action 0 it asks for the platform profile through this
	 * same listener, and the action 2 branch copies the profile fields and calls otherLogin.
	 * Errors and cancels are ignored, so the user sees no message.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			if (action == 0) {
				mShareAPI.getPlatformInfo(Login_Activity.this, platform,
						umAuthListener);// 获取个人信息
			} else if (action == 2) {
				if (data != null) {
					Log.e("info", data.toString());
					Set<String> keySet = data.keySet();
					Iterator<?> it = keySet.iterator();
					while (it.hasNext()) {
						String k = it.next().toString();
						String v = data.get(k);
						// WeChat names the fields nickname and headimgurl, while QQ uses
						// screen_name and profile_image_url. Keys not listed are skipped, and
						// continue stops a WeChat entry from reaching the QQ check.
						if (login_type.equals("weixin")) {
							if (k.equals("nickname")) {
								Login_Activity.this.nickname = v;
							} else if (k.equals("openid")) {
								Login_Activity.this.openid = v;
							} else if (k.equals("headimgurl")) {
								Login_Activity.this.headimgurl = v;
							}
							continue;
						}
						if (login_type.equals("qq")) {
							if(k.equals("screen_name")){
								Login_Activity.this.nickname = v;
							} else if (k.equals("openid")) {
								Login_Activity.this.openid = v;
							} else if (k.equals("profile_image_url")) {
								Login_Activity.this.headimgurl = v;
							}
						}
					}
					// Runs once after the whole map has been read, even if openid was absent, in
					// which case the previous or empty value is posted.
					otherLogin();// 微信或者qq快捷登录, 成功后下载微信头像
				}
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {

		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {

		}
	};

	/**微信或者qq快捷登录**/
	public void otherLogin() {
		// headimgurl is not sent here; it is used only after the server accepts the login, to
		// fetch the image.
		String url = "https://203.0.113.10/api.php?a=umeng_login";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("login_type", login_type);
		params.addBodyParameter("nickname", nickname);
		params.addBodyParameter("openid", openid);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String error = json.getString("error");
					if (error.equals("0")) {
						SharedPreferencesutlis.put(Login_Activity.this,"loginflag", "1");// 已登录
						JPushInterface.resumePush(getApplicationContext());
						// The cookies the server set on this request live in this HttpUtils
						// client. Copying them into PersistentCookieStore lets uploadAvatar, which
						// builds its own HttpUtils, send the same session.
						DefaultHttpClient dh = (DefaultHttpClient) http
								.getHttpClient();
						List<Cookie> cookies = dh.getCookieStore().getCookies();
						PersistentCookieStore myCookieStore = new PersistentCookieStore(
								Login_Activity.this);
						for (Cookie cookie : cookies) {
							myCookieStore.addCookie(cookie);// 将cookie值保存
						}
						// The screen stays open here and is closed only when the avatar upload
						// reports error "0". A non-"0" error or a network failure leaves the user
						// on this screen with no message.
						getWechatHead();// 下载微信头像 (登录的cookie已保存)
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}

	/**获取微信头像**/
	public void getWechatHead() {
		// Fetches the image at headimgurl, which holds the QQ profile_image_url when login_type is
		// "qq", into a fixed file path. It then hands the saved File to uploadAvatar; a failure
		// ends the chain with no message.
		HttpUtils http = new HttpUtils(1000);
		http.download(headimgurl, "/sdcard/qrcode.png", true, true,
				new RequestCallBack<File>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						Log.e("tag", responseInfo.result.getPath());
						uploadAvatar(responseInfo.result);// 上传本地头像
					}
				});
	}
	/**上传微信头像**/
	public void uploadAvatar(File file) {
		// Relies on the cookies otherLogin stored; configCookieStore makes this request carry
		// them.
		String url = "https://203.0.113.10/api.php?a=member_upload_avatar";
		HttpUtils http = new HttpUtils(1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("avatar", file);
		PersistentCookieStore cookieStore = new PersistentCookieStore(
				Login_Activity.this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String error = json.getString("error");
					if (error.equals("0")) {
						Toast.makeText(Login_Activity.this, "登陆成功", Toast.LENGTH_SHORT)
								.show();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}

	/**登陆**/
	public void Login() {
		// onClick calls showProgress before this, and the success, error and failure branches
		// below each dismiss it.
		String url = "https://203.0.113.10/api.php?a=login";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", username);
		params.addBodyParameter("password", password);
		PersistentCookieStore cookieStore = new PersistentCookieStore(
				Login_Activity.this);
		// Attaching the store lets the server read any cookies already saved by an earlier login.
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String error = json.getString("error");
					if (error.equals("0")) {
						// Cookies from this response are copied into PersistentCookieStore so that
						// later screens which configure the store send the new session.
						DefaultHttpClient dh = (DefaultHttpClient) http.getHttpClient();
						List<Cookie> cookies = dh.getCookieStore().getCookies();
						PersistentCookieStore myCookieStore = new PersistentCookieStore(
								Login_Activity.this);
						for (Cookie cookie : cookies) {
							myCookieStore.addCookie(cookie);// 将cookie值保存
						}
						SharedPreferencesutlis.put(Login_Activity.this, "loginflag", "1");// 已登录
						JPushInterface.resumePush(getApplicationContext());
						dissmissProgress();
						Toast.makeText(Login_Activity.this, "登陆成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						dissmissProgress();
						String msg = json.getString("msg");
						Toast.makeText(Login_Activity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissmissProgress();
				Toast.makeText(Login_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 手机号码输入判断
	private boolean judgePhoneNums(String phoneNums) {
		boolean flag = false;
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
			flag = true;
		} else {
			Toast.makeText(this, "手机号码输入有误", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		return flag;
	}

	// 手机号码长度判断是否输入合法
	@SuppressLint("NewApi")
	public static boolean isMatchLength(String str, int length) {
		// Throws on null; the caller here passes text taken from an EditText.
		if (str.isEmpty()) {
			return false;
		} else {
			return str.length() == length ? true : false;
		}
	}

	// 判断手机格式是否正确
	public static boolean isMobileNO(String mobileNums) {
		// Any match has exactly 11 characters, so together with isMatchLength the length is
		// checked twice.
		String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8等的选其一，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobileNums))
			return false;
		else
			return mobileNums.matches(telRegex);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so the Umeng SDK can finish the authorization started by
		// doOauthVerify and call umAuthListener.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}
}
