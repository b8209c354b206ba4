/*
 * Collects a merchant cooperation application from eight text fields and posts it as a form to the
 * cooperate endpoint of the API. onCreate inflates the layout and init binds the views and
 * listeners. Tapping submit checks connectivity, opens the progress indicator, then calls
 * cooperate, which validates the fields in a fixed order and sends the POST. Every exit from
 * cooperate (a validation toast, a network failure or a server reply) calls dissmissProgress to
 * close the indicator opened in onClick. A reply whose error field is "0" closes the screen.
 */
package com.cyvotec.pl.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * Acts as the single click listener for both the back row and the submit button, and onClick tells
 * them apart by view id.
 */
public class Cooperate_Activity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_cooperateback;
	private EditText et_store_name,et_store_address,et_store_area,et_registered_capital,et_store_contact,et_store_contactphone;
	private EditText et_cooperation_industry,et_business_profile;
	private Button btn_confirm_submission;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cooperate);
		init();
	}
	/**
	 * Must run after setContentView; before that, findViewById finds none of these ids and the
	 * setOnClickListener calls would fail on null.
	 */
	public void init(){
		ll_cooperateback = (LinearLayout) findViewById(R.id.ll_cooperateback);
		et_store_name = (EditText) findViewById(R.id.et_store_name);
		et_store_address = (EditText) findViewById(R.id.et_store_address);
		et_store_area = (EditText) findViewById(R.id.et_store_area);
		et_registered_capital = (EditText) findViewById(R.id.et_registered_capital);
		et_store_contact = (EditText) findViewById(R.id.et_store_contact);
		et_store_contactphone = (EditText) findViewById(R.id.et_store_contactphone);
		et_cooperation_industry = (EditText) findViewById(R.id.et_cooperation_industry);
		et_business_profile =  (EditText) findViewById(R.id.et_business_profile);
		btn_confirm_submission = (Button) findViewById(R.id.btn_confirm_submission);
		ll_cooperateback.setOnClickListener(this);
		btn_confirm_submission.setOnClickListener(this);
	}
	/**
	 * Validation is a chain of nested checks in screen order, so the first empty field stops it:
	 * one toast names that field, the request is never sent, and any parameters added so far are
	 * dropped with the local RequestParams. Example: name and address filled but area blank gives
	 * the shop-area toast and no request.
	 */
	public void cooperate(){
		String name = et_store_name.getText().toString();
		String address = et_store_address.getText().toString();
		String area = et_store_area.getText().toString();
		String reg_capital = et_registered_capital.getText().toString();
		String contact = et_store_contact.getText().toString();
		String tel = et_store_contactphone.getText().toString();
		String trade = et_cooperation_industry.getText().toString();
		String intro = et_business_profile.getText().toString();
		
		String url = "https://203.0.113.10/api.php?a=cooperate";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Only an empty string is rejected; text made only of spaces counts as filled and is sent.
		if(!name.equals("")){
			params.addBodyParameter("name", name);
			if(!address.equals("")){
				params.addBodyParameter("address", address);
				if(!area.equals("")){
					params.addBodyParameter("area", area);
					if(!reg_capital.equals("")){
						params.addBodyParameter("reg_capital", reg_capital);
						if(!contact.equals("")){
							params.addBodyParameter("contact",contact);
							if(!tel.equals("")){
								params.addBodyParameter("tel", tel);
								if(!trade.equals("")){
									params.addBodyParameter("trade", trade);
									if(!intro.equals("")){
										params.addBodyParameter("intro",intro);
										// Attaches a PersistentCookieStore built on this activity
										// to the HttpUtils instance, so the POST goes out with
										// whatever cookies that store holds.
										PersistentCookieStore cookieStore = new PersistentCookieStore(Cooperate_Activity.this);  
										http.configCookieStore(cookieStore);
										// xUtils delivers these callbacks on the main thread,
										// which is why they can show toasts and call finish
										// directly.
										http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				
											@Override
											public void onFailure(HttpException error, String msg) {
												dissmissProgress();
												Toast.makeText(Cooperate_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
											}
				
											@Override
											public void onSuccess(ResponseInfo<String> responseInfo) {
												dissmissProgress();
												Log.e("tag", responseInfo.result);
												try {
													JSONObject JSONobject = new JSONObject(responseInfo.result);
													// getString converts a numeric 0 to "0", so either a
													// string or a number zero counts as success. A reply
													// without an error key throws JSONException, which
													// the catch below logs, and the screen stays open.
													if(JSONobject.getString("error").equals("0")){
														Toast.makeText(Cooperate_Activity.this, "提交成功,请等待通知哦~", Toast.LENGTH_SHORT).show();
														finish();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
												
											}
											
										});
									}else{
										Toast.makeText(Cooperate_Activity.this, "请输入商家简介", Toast.LENGTH_SHORT).show();
										dissmissProgress();
									}
								}else{
									Toast.makeText(Cooperate_Activity.this, "请输入合作行业", Toast.LENGTH_SHORT).show();
									dissmissProgress();
								}
							}else{
								Toast.makeText(Cooperate_Activity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
								dissmissProgress();
							}
						}else{
							Toast.makeText(Cooperate_Activity.this, "请输入联系人", Toast.LENGTH_SHORT).show();
							dissmissProgress();
						}
					}else{
						Toast.makeText(Cooperate_Activity.this, "请输入注册资本", Toast.LENGTH_SHORT).show();	
						dissmissProgress();
					}
				}else{
					Toast.makeText(Cooperate_Activity.this, "请输入店铺面积", Toast.LENGTH_SHORT).show();
					dissmissProgress();
				}
			}else{
				Toast.makeText(Cooperate_Activity.this, "请输入店铺地址", Toast.LENGTH_SHORT).show();
				dissmissProgress();
			}
		}else{
			Toast.makeText(Cooperate_Activity.this, "请输入店铺名称", Toast.LENGTH_SHORT).show();
			dissmissProgress();
		}
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_cooperateback:
			finish();
			break;
		case R.id.btn_confirm_submission:
			// Connectivity is checked before the progress indicator is shown, so the no-network
			// branch has nothing to dismiss.
			if(isNetworkAvailable(this)){
				showProgress(Cooperate_Activity.this);
				cooperate();
			}else{
				Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
		
	}
		

}
