/*
 * Collects a problem description and contact details from two text fields and posts them as a form
 * to the feedback endpoint, attaching PersistentCookieStore so that stored cookies go with the
 * request. Tapping the header layout closes the screen. Tapping the submit button checks
 * connectivity, shows the progress indicator and then calls feedBack, whose callbacks always
 * dismiss that indicator. Only a reply whose "error" field is the string "0" produces the
 * thank-you toast; any other reply gives the user no message.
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

public class FeedBack_Activity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_feedback;
	private EditText et_problemdescription;// 问题描述
	private EditText et_contactinformation;// 联系方式
	private Button btn_feedback;// 意见反馈按钮

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_feedback);
		init();
	}

	public void init() {
		ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
		et_problemdescription = (EditText) findViewById(R.id.et_problemdescription);
		et_contactinformation = (EditText) findViewById(R.id.et_contactinformation);
		btn_feedback = (Button) findViewById(R.id.btn_feedback);
		// Both views share this activity as their listener, and onClick tells them apart by view
		// id.
		ll_feedback.setOnClickListener(this);
		btn_feedback.setOnClickListener(this);
	}

	// 意见反馈
	public void feedBack() {
		String message = et_problemdescription.getText().toString();
		String contact = et_contactinformation.getText().toString();
		String url = "https://203.0.113.10/api.php?a=feedback";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("message", message);
		params.addBodyParameter("contact", contact);
		// Lets this request carry the cookies that other screens saved through
		// PersistentCookieStore, so the server sees the same session.
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// onClick showed the progress indicator before calling feedBack, so each
						// outcome must clear it first.
						dissmissProgress();
						Log.e("tag", responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// getString throws JSONException when "error" is absent, which lands
							// in the catch below without any toast.
							if (json.getString("error").equals("0")) {
								Toast.makeText(FeedBack_Activity.this,
										"您的意见反馈已提交，感谢您的意见。", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON is only logged, and the user sees no
							// feedback.
							e.printStackTrace();
						}
					}

					public void onFailure(HttpException error, String msg) {
						dissmissProgress();
						Toast.makeText(FeedBack_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					}
				});

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_feedback:
			finish();
			break;
		case R.id.btn_feedback:
			if(isNetworkAvailable(FeedBack_Activity.this)){
				showProgress(FeedBack_Activity.this);
				feedBack();
			}else{
				Toast.makeText(FeedBack_Activity.this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
}
