/*
 * Changes the account password, or sets a first one. The caller's isset_pwd extra decides whether
 * the current-password row is shown; when it is false the row is hidden and the title changes.
 * Confirming checks that the two new entries match, then posts the old and new passwords with the
 * saved cookies. When the reply's error is "0", it sets loginflag to "0", opens Login_Activity and
 * finishes, so the user must log in again.
 */
package com.cyvotec.pl.activity;

import android.content.Intent;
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
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 修改密码、设置密码
 */
public class ModifyPassword_Activity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_modifypasswordback,ll_currentpassword;
	private Button btn_confrimmodify;
	private TextView tv_title;
	private EditText et_currentpassword, et_newpassword, et_confirmnewpassword;
	private Boolean isset_pwd;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_moditypassword);
		init();
	}

	public void init() {
		// A missing extra counts as true, so the screen defaults to changing an existing password.
		isset_pwd = getIntent().getBooleanExtra("isset_pwd", true);
		ll_modifypasswordback = (LinearLayout) findViewById(R.id.ll_modifypasswordback);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_currentpassword = (EditText) findViewById(R.id.et_currentpassword);
		et_newpassword = (EditText) findViewById(R.id.et_newpassword);
		et_confirmnewpassword = (EditText) findViewById(R.id.et_confirmnewpassword);
		btn_confrimmodify = (Button) findViewById(R.id.btn_confrimmodify);
		ll_currentpassword = (LinearLayout) findViewById(R.id.ll_currentpassword);
		if(!isset_pwd){
			ll_currentpassword.setVisibility(View.GONE);
			tv_title.setText("设置密码");
		}
		ll_modifypasswordback.setOnClickListener(this);
		btn_confrimmodify.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_modifypasswordback:
			finish();
			break;
		case R.id.btn_confrimmodify:
			// The progress indicator is shown first, so every branch that follows has to dismiss
			// it: no network, mismatch, success and failure.
			showProgress(this);
			if (isNetworkAvailable(ModifyPassword_Activity.this)) {
				modifyPassword();
			} else {
				dissmissProgress();
				Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	/**修改密码**/
	public void modifyPassword() {
		String url = "https://203.0.113.10/api.php?a=member_reset_password";
		String password = et_currentpassword.getText().toString().trim();
		String newpassword = et_newpassword.getText().toString().trim();
		String confirmnewpassword = et_confirmnewpassword.getText().toString()
				.trim();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Added in every case; when the row is hidden the field is empty and an empty oldpassword
		// is sent. All three inputs are trimmed, so spaces at the ends are dropped.
		params.addBodyParameter("oldpassword", password);
		// Compared after trimming, so "abc " and "abc" match. An empty new password with an empty
		// confirmation also passes this check.
		if (!newpassword.equals(confirmnewpassword)) {
			Toast.makeText(this, "两次密码输入不一致,请重新输入", Toast.LENGTH_SHORT).show();
			dissmissProgress();
		} else {
			params.addBodyParameter("password", newpassword);
			PersistentCookieStore cookieStore = new PersistentCookieStore(ModifyPassword_Activity.this);
			// The stored session cookies identify the account to the server.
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
								if (error.equals("0")) {
									// Clearing the flag marks the user as logged out before the
									// login screen opens.
									SharedPreferencesutlis.put(ModifyPassword_Activity.this, "loginflag",
											"0");//重新登录
									Toast.makeText(ModifyPassword_Activity.this,
											"密码修改成功,请重新登录", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent(ModifyPassword_Activity.this,
											Login_Activity.class);
									startActivity(intent);
									finish();
								} else {
									// Non-"0" errors show the server's msg text; a JSON parse
									// error is only logged.
									String msg = json.getString("msg");
									Toast.makeText(ModifyPassword_Activity.this, msg, Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dissmissProgress();
							Toast.makeText(ModifyPassword_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
					});
		}
	}
}
