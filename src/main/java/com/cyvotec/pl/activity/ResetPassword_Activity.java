/*
 * Resets either the login password or the payment password, using a verification code passed in
 * the launching Intent. The "flag" extra picks the mode: "1" titles the screen for the login
 * password and posts to the forget endpoint, and any other value posts to the payment-password
 * endpoint. The confirm button shows a progress dialog, checks the network and calls one of the
 * two request methods. These compare the two entered passwords before posting them with the code.
 * Each path dismisses the dialog itself, whether the passwords differ, the server answers or the
 * request fails.
 */
package com.cyvotec.pl.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassword_Activity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_modifypasswordback, ll_currentpassword;
	private EditText et_newpassword, et_confirmnewpassword;
	private Button btn_confrimmodify;
	private TextView tv_title;
	/**
	 * code comes from the launching Intent and is posted unchanged; flag must be present, since
	 * init and onClick call equals on it.
	 */
	private String code, flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moditypassword);
		init();
	}

	public void init() {
		code = getIntent().getStringExtra("code");
		flag = getIntent().getStringExtra("flag");
		ll_modifypasswordback = (LinearLayout) findViewById(R.id.ll_modifypasswordback);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_newpassword = (EditText) findViewById(R.id.et_newpassword);
		et_confirmnewpassword = (EditText) findViewById(R.id.et_confirmnewpassword);
		btn_confrimmodify = (Button) findViewById(R.id.btn_confrimmodify);
		ll_currentpassword = (LinearLayout) findViewById(R.id.ll_currentpassword);
		// The current-password row is hidden because neither request sends one; only the code from
		// the Intent and the new password pair are posted.
		ll_currentpassword.setVisibility(View.GONE);
		if (flag.equals("1")) {
			tv_title.setText("重置密码");
		} else {
			tv_title.setText("重置支付密码");
		}
		ll_modifypasswordback.setOnClickListener(this);
		btn_confrimmodify.setOnClickListener(this);

	}

	/**
	 * 重置密码
	 */
	public void forgetPassword() {
		String url = "https://203.0.113.10/api.php?a=forget";
		String password = et_newpassword.getText().toString();
		String password2 = et_confirmnewpassword.getText().toString();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("code", code);
		// The two entries must match exactly, with no trimming: "abc" and "abc " count as
		// different, so nothing is sent, and the user gets a toast and the dialog is dismissed.
		if (password.equals(password2)) {
			params.addBodyParameter("password", password);
			params.addBodyParameter("password2", password2);
			PersistentCookieStore cookieStore = new PersistentCookieStore(this);
			http.configCookieStore(cookieStore);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dissmissProgress();
							Log.e("tag", responseInfo.result);
							try {
								JSONObject json = new JSONObject(
										responseInfo.result);
								String error = json.getString("error");
								// Only "3" (server message shown) and "0" (success toast, then
								// finish) are handled; other values, or a body that fails to
								// parse, leave only the dismissed dialog.
								if (error.equals("3")) {
									String msg = json.getString("msg");
									Toast.makeText(ResetPassword_Activity.this,
											msg, Toast.LENGTH_SHORT).show();
								} else if (error.equals("0")) {
									Toast.makeText(ResetPassword_Activity.this,
											"密码修改成功,请重新登录哦~", Toast.LENGTH_SHORT).show();
									// Closes this screen after success, returning to whatever
									// started it.
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dissmissProgress();
							Toast.makeText(ResetPassword_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			dissmissProgress();
		}

	}

	/**
	 * 重置支付密码
	 */
	public void forgetPayPassword() {
		String url = "https://203.0.113.10/api.php?a=member_forget_pay_password";
		// Same flow as forgetPassword; only the endpoint and the success text differ.
		String password = et_newpassword.getText().toString();
		String password2 = et_confirmnewpassword.getText().toString();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("code", code);
		if (password.equals(password2)) {
			params.addBodyParameter("password", password);
			params.addBodyParameter("password2", password2);
			PersistentCookieStore cookieStore = new PersistentCookieStore(this);
			http.configCookieStore(cookieStore);
			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dissmissProgress();
							Log.e("tag", responseInfo.result);
							try {
								JSONObject json = new JSONObject(
										responseInfo.result);
								String error = json.getString("error");
								if (error.equals("3")) {
									String msg = json.getString("msg");
									Toast.makeText(ResetPassword_Activity.this,
											msg, Toast.LENGTH_SHORT).show();
								} else if (error.equals("0")) {
									Toast.makeText(ResetPassword_Activity.this,
											"支付密码重置成功了哦~", Toast.LENGTH_SHORT).show();
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dissmissProgress();
							Toast.makeText(ResetPassword_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			dissmissProgress();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_modifypasswordback:
			finish();
			break;
		case R.id.btn_confrimmodify:
			// The dialog is shown only when the network is available, and every path in the two
			// request methods dismisses it.
			if (isNetworkAvailable(ResetPassword_Activity.this)) {
				showProgress(ResetPassword_Activity.this);
				if (flag.equals("1")) {
					forgetPassword();
				} else {
					forgetPayPassword();
				}
			} else {
				Toast.makeText(ResetPassword_Activity.this, "当前无网络可使用，请连接网络",
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
}
