/*
 * Lets the user set or change a payment password. init reads the isset_paypwd extra to pick the
 * form, the confirm button checks connectivity and shows a progress indicator, and setPayPassword
 * checks that the two new entries match before POSTing them with the persisted cookies. The
 * is_paypassword flag is set once in init and used both for the layout and for the request, so the
 * old password is sent only when its field was shown. Every path out of setPayPassword dismisses
 * the progress indicator that onClick showed.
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

public class ModifyPayPassword_Activity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_modifypasswordback;
	private TextView tv_title,tv_passwordhint;
	private EditText et_currentpassword,et_newpassword,et_confirmnewpassword;
	private LinearLayout ll_currentpassword;
	private Button btn_confrimmodify;
	
	/**
	 * True when the launching intent says a payment password already exists; it defaults to false
	 * when the extra is absent, which gives the set-password form.
	 */
	private boolean is_paypassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moditypassword);
		init();
	}
	public void init(){
		is_paypassword = getIntent().getBooleanExtra("isset_paypwd", false);

		ll_modifypasswordback = (LinearLayout) findViewById(R.id.ll_modifypasswordback);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_passwordhint = (TextView) findViewById(R.id.tv_passwordhint);
		
		et_currentpassword = (EditText) findViewById(R.id.et_currentpassword);
		et_newpassword = (EditText) findViewById(R.id.et_newpassword);
		et_confirmnewpassword = (EditText) findViewById(R.id.et_confirmnewpassword);
		ll_currentpassword = (LinearLayout) findViewById(R.id.ll_currentpassword);
		
		btn_confrimmodify = (Button) findViewById(R.id.btn_confrimmodify);
		
		tv_passwordhint.setVisibility(View.GONE);
		// With no existing password the current-password row is hidden, so the form asks only for
		// the new password twice.
		if(!is_paypassword){
			ll_currentpassword.setVisibility(View.GONE);
			tv_title.setText("设置支付密码");
		}else{
			tv_title.setText("修改支付密码");
		}
		ll_modifypasswordback.setOnClickListener(this);
		btn_confrimmodify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_modifypasswordback:
			finish();
			break;
		case R.id.btn_confrimmodify:
			if(isNetworkAvailable(this)){
				// The indicator is shown before the call; setPayPassword dismisses it on mismatch,
				// on success and on failure.
				showProgress(this);
				setPayPassword();
			}else{
				Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	public void setPayPassword(){
		final String oldpassword = et_currentpassword.getText().toString(); 
		final String password = et_newpassword.getText().toString(); 
		final String confirmpassword = et_confirmnewpassword.getText().toString(); 
		String url = "https://203.0.113.10/api.php?a=member_reset_pay_password";
		
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		
		// oldpassword is sent only in modify mode; in set mode the hidden field's text is read but
		// never added.
		if(is_paypassword){//已设置支付密码
			params.addBodyParameter("oldpassword", oldpassword);
		}
		//设置支付密码
		if(password.equals(confirmpassword)){
			params.addBodyParameter("password", password);
			// Attaches the cookies held in PersistentCookieStore to this request.
			PersistentCookieStore cookie = new PersistentCookieStore(ModifyPayPassword_Activity.this);
			http.configCookieStore(cookie);
			
			http.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dissmissProgress();
					
					Log.e("tag", responseInfo.result);
					try {
						JSONObject obj = new JSONObject(responseInfo.result);
						// getString throws JSONException if error is missing, which ends in the
						// catch with no toast; the indicator was already dismissed above.
						String error = obj.getString("error");
						// Codes 29 and 30 both show the server's msg and keep the screen open;
						// only 0 closes it, and any other code shows nothing.
						if(error.equals("29")){
							String msg = obj.getString("msg");
							Toast.makeText(ModifyPayPassword_Activity.this, msg, Toast.LENGTH_SHORT).show();
						}else if(error.equals("30")){
							String msg = obj.getString("msg");
							Toast.makeText(ModifyPayPassword_Activity.this, msg, Toast.LENGTH_SHORT).show();
						}else if(error.equals("0")){
							Toast.makeText(ModifyPayPassword_Activity.this, "修改成功", Toast.LENGTH_SHORT).show();
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					dissmissProgress();
					Toast.makeText(ModifyPayPassword_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			Toast.makeText(ModifyPayPassword_Activity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			dissmissProgress();
		}
	}

}
