/*
 * Edits one text field of the member profile and posts the whole profile to the member_edit_info
 * endpoint. The launching Intent supplies the title, the current text, a flag that picks the
 * edited field, and every other profile value. Those other values are sent back as received, so
 * every request carries the full set of profile keys. Flags "1" to "4" send the edited text as
 * nickname, intro, hobby or address. After a reply whose error is "0", the values are written
 * through SharedPreferencesutlis under the same key names.
 */
package com.cyvotec.pl.activity;

import android.os.Bundle;
import android.view.View;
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
import com.umeng.socialize.utils.Log;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.PersistentCookieStore;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPersonData_Activity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_editdataback;
	private TextView tv_title,tv_save;
	private EditText et_data;
	/**
	 * data is read from the input in editInformation and used again by the success callback when
	 * saving locally.
	 */
	private String title,text,flag,data;
	private String nickname,gender,birthday,province,city,area,address,intro,hobby,marital_status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editpersondata);
		init();
	}
	public void init(){
		// Every extra missing from the Intent stays null. flag is compared with equals in
		// editInformation, so the caller must always provide it.
		flag = getIntent().getStringExtra("flag");
		title = getIntent().getStringExtra("title");
		text = getIntent().getStringExtra("text");
		nickname = getIntent().getStringExtra("nickname");
		gender = getIntent().getStringExtra("gender");
		birthday = getIntent().getStringExtra("birthday");
		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		area = getIntent().getStringExtra("area");
		address = getIntent().getStringExtra("address");
		intro= getIntent().getStringExtra("intro");
		hobby = getIntent().getStringExtra("hobby");
		marital_status = getIntent().getStringExtra("marital_status");
		ll_editdataback = (LinearLayout) findViewById(R.id.ll_editdataback);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_save = (TextView) findViewById(R.id.tv_save);
		et_data = (EditText) findViewById(R.id.et_data);
		tv_title.setText(title);
		et_data.setText(text);
		ll_editdataback.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_editdataback:
			finish();
			break;
		case R.id.tv_save:
			// Each path after this closes the indicator once: the no-network branch, the
			// empty-input check, or one of the request callbacks.
			showProgress(EditPersonData_Activity.this);
			if(isNetworkAvailable(EditPersonData_Activity.this)){
				editInformation();
			}else{
				dissmissProgress();
				Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
		
	}
	public void editInformation(){
		String url = "https://203.0.113.10/api.php?a=member_edit_info";
		data = et_data.getText().toString();
		// Empty input is rejected before any request is built. Text made only of spaces passes.
		if(data.equals("")||data==null){
			dissmissProgress();
			Toast.makeText(this, "输入内容不能为空哦~", Toast.LENGTH_SHORT).show();
		}else{
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			// Each branch sends the edited text under its own key and the other three values from
			// the Intent. Example: flag "3" with the text "reading" sends hobby=reading, with
			// nickname, intro and address unchanged. Any other flag sends none of these four keys,
			// only the six shared ones below.
			if(flag.equals("1")){
				params.addBodyParameter("nickname", data);
				params.addBodyParameter("intro", intro);
				params.addBodyParameter("hobby", hobby);
				params.addBodyParameter("address",address);
			}
			else if(flag.equals("2")){
				params.addBodyParameter("intro", data);
				params.addBodyParameter("nickname", nickname);
				params.addBodyParameter("hobby", hobby);
				params.addBodyParameter("address", address);
			}
			else if(flag.equals("3")){
				params.addBodyParameter("hobby", data);
				params.addBodyParameter("nickname", nickname);
				params.addBodyParameter("intro", intro);
				params.addBodyParameter("address", address);
			}
			else if(flag.equals("4")){
				params.addBodyParameter("address", data);
				params.addBodyParameter("nickname", nickname);
				params.addBodyParameter("intro", intro);
				params.addBodyParameter("hobby", hobby);
			}
			// These six values are sent whatever the flag is, exactly as the Intent passed them.
			params.addBodyParameter("gender", gender);
			params.addBodyParameter("birthday", birthday);
			params.addBodyParameter("province", province);
			params.addBodyParameter("city", city);
			params.addBodyParameter("area", area);
			params.addBodyParameter("marital_status", marital_status);
			PersistentCookieStore cookieStore = new PersistentCookieStore(EditPersonData_Activity.this);  
			http.configCookieStore(cookieStore);
			http.configCurrentHttpCacheExpiry(0);	
			http.configDefaultHttpCacheExpiry(0);
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dissmissProgress();
					Log.e("tag", responseInfo.result);
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						// Success requires error to read "0"; for any other value the callback
						// shows nothing and the screen stays open.
						if(jsonObject.getString("error").equals("0")){
							Toast.makeText(EditPersonData_Activity.this, "修改成功", Toast.LENGTH_SHORT).show();
							if(flag.equals("1")){      //将修改后的数据保存到本地(已登录的账号)
								SharedPreferencesutlis.put(EditPersonData_Activity.this, "nickname", data);
								SharedPreferencesutlis.put(EditPersonData_Activity.this, "intro", intro);
								SharedPreferencesutlis.put(EditPersonData_Activity.this, "hobby", hobby);
								}else if(flag.equals("2")){
									SharedPreferencesutlis.put(EditPersonData_Activity.this, "intro", data);
									SharedPreferencesutlis.put(EditPersonData_Activity.this, "nickname", nickname);
									SharedPreferencesutlis.put(EditPersonData_Activity.this, "hobby", hobby);
								}else if(flag.equals("3")){
									SharedPreferencesutlis.put(EditPersonData_Activity.this, "hobby", data);
									SharedPreferencesutlis.put(EditPersonData_Activity.this, "nickname", nickname);
									SharedPreferencesutlis.put(EditPersonData_Activity.this, "intro", intro);
								}
								// These six keys are stored for every flag, because this block
								// sits outside the flag branches.
								SharedPreferencesutlis.put(EditPersonData_Activity.this, "gender", gender);
								SharedPreferencesutlis.put(EditPersonData_Activity.this, "birthday", birthday);
								SharedPreferencesutlis.put(EditPersonData_Activity.this, "province", province);
								SharedPreferencesutlis.put(EditPersonData_Activity.this, "city", city);
								SharedPreferencesutlis.put(EditPersonData_Activity.this, "area", area);
								SharedPreferencesutlis.put(EditPersonData_Activity.this, "marital_status", marital_status);
								}
							}catch (JSONException e) {
								e.printStackTrace();
							}
						
					}
					
				@Override
				public void onFailure(HttpException error, String msg) {
					dissmissProgress();
					Toast.makeText(EditPersonData_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

}
