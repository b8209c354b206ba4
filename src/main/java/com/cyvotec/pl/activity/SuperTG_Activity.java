/*
 * Publishes a group-buying request to super_add. The spinner position becomes a category id, and
 * seven text fields are sent under parallel parameter names. publish validates every field before
 * anything is shown or sent. Its response handling mirrors the other publish pages: close on
 * success, go to login on code "10", otherwise show the server's message.
 */
package com.cyvotec.pl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
 * 发布超级团购(团购需求): 类型、地区、联系人、电话、需求时间、需求描述
 */
public class SuperTG_Activity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_supertgback;
	private Spinner sp_supertgtype;//需求类型: 美食、电影、酒店、旅游、休闲娱乐、KTV (catid 3845 起)
	private EditText et_supertgprovince,et_supertgcity,et_supertgarea,et_supertgcontact,et_supertgmobile,et_supertgtime,et_supertgdescription;
	private Button btn_supertgpublish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supertg);
		init();
	}

	public void init(){
		ll_supertgback = (LinearLayout) findViewById(R.id.ll_supertgback);
		sp_supertgtype = (Spinner) findViewById(R.id.sp_supertgtype);
		et_supertgprovince = (EditText) findViewById(R.id.et_supertgprovince);
		et_supertgcity = (EditText) findViewById(R.id.et_supertgcity);
		et_supertgarea = (EditText) findViewById(R.id.et_supertgarea);
		et_supertgcontact = (EditText) findViewById(R.id.et_supertgcontact);
		et_supertgmobile = (EditText) findViewById(R.id.et_supertgmobile);
		et_supertgtime = (EditText) findViewById(R.id.et_supertgtime);
		et_supertgdescription = (EditText) findViewById(R.id.et_supertgdescription);
		btn_supertgpublish = (Button) findViewById(R.id.btn_supertgpublish);
		ll_supertgback.setOnClickListener(this);
		btn_supertgpublish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_supertgback:
			finish();
			break;
		case R.id.btn_supertgpublish:
			if(isNetworkAvailable(this)){
				publish();
			}else{
				Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发布超级团购
	 */
	public void publish(){
		// names and fields are parallel arrays: index i of one pairs with index i of the other.
		// Adding a field means adding to both at the same position.
		String[] names = {"province","city","area","contact","mobile","require_time","description"};
		EditText[] fields = {et_supertgprovince,et_supertgcity,et_supertgarea,et_supertgcontact,et_supertgmobile,et_supertgtime,et_supertgdescription};
		String url = "https://203.0.113.10/api.php?a=super_add";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The category id is 3845 plus the spinner position. For example, position 2 sends "3847",
		// so the spinner's item order must match the server's ids.
		params.addBodyParameter("catid", (3845 + sp_supertgtype.getSelectedItemPosition()) + "");
		for(int i = 0; i < names.length; i++){
			String value = fields[i].getText().toString().trim();
			// The first empty (after trim) field stops the whole publish with one toast. Progress
			// has not been shown yet, so there is nothing to dismiss.
			if(value.equals("")){
				Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
				return;
			}
			params.addBodyParameter(names[i], value);
		}
		showProgress(this);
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
					if(error.equals("0")){
						Toast.makeText(SuperTG_Activity.this, "发布成功", Toast.LENGTH_SHORT).show();
						finish();
					}else if(error.equals("10")){//未登录
						// Unlike the other errors, code "10" shows no toast and only opens the
						// login page.
						startActivity(new Intent(SuperTG_Activity.this, Login_Activity.class));
					}else{
						Toast.makeText(SuperTG_Activity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On network failure the progress dialog is removed and no message is shown.
				dissmissProgress();
			}
		});
	}
}
