/*
 * Moves an amount of bonus into the account balance. The launching screen passes the available
 * bonus as displayed there, and the "all in" text copies it into the input field. The confirm
 * button opens the progress dialog; switchBalance then posts the field's content with the stored
 * cookies and shows the message the server returns.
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

/**
 * 红利转入（Bonus switch）
 */
public class BonusSwitch_Activity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_bonusswitchback;
	private TextView tv_allinto;
	private Button btn_confirminto;

	private EditText et_bonusswitch;
	/**
	 * Available-bonus text from the intent; used only to prefill the input field.
	 */
	private String bonus_available;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonusswitch);
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		// Read before any click can happen, so tv_allinto always has the passed value to copy.
		bonus_available = getIntent().getStringExtra("bonus_available");

		ll_bonusswitchback = (LinearLayout) findViewById(R.id.ll_bonusswitchback);
		tv_allinto = (TextView) findViewById(R.id.tv_allinto);
		btn_confirminto = (Button) findViewById(R.id.btn_confirminto);

		et_bonusswitch = (EditText) findViewById(R.id.et_bonusswitch);

		ll_bonusswitchback.setOnClickListener(this);
		tv_allinto.setOnClickListener(this);
		btn_confirminto.setOnClickListener(this);

	}

	/**
	 * 转入余额
	 */
	public void switchBalance() {
		String url = "https://203.0.113.10/api.php?a=bonus_yu";

		String bonus = et_bonusswitch.getText().toString();

		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();

		// An empty field skips the request and closes the dialog that onClick opened.
		if (bonus.equals("") || bonus == null) {
			Toast.makeText(this, "请输入红利", Toast.LENGTH_SHORT).show();
			dissmissProgress();
		} else {
			// Sent as a POST form field, unlike the GET query parameters used by the exchange and
			// detail requests.
			params.addBodyParameter("bonus", bonus);

			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
			http.configCookieStore(myCookieStore);

			http.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dissmissProgress();
							Log.e("tag", responseInfo.result);

							try {
								// msg stays empty unless error is "45" or "34", in which case the
								// toast shows the server's own msg text.
								String msg = "";
								JSONObject object = new JSONObject(
										responseInfo.result);
								String error = object.getString("error");
								if (error.equals("45")) {
									msg = object.getString("msg");
								}else if (error.equals("34")) {
									msg = object.getString("msg");
								}
								Toast.makeText(BonusSwitch_Activity.this, msg,
										Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dissmissProgress();
							Toast.makeText(BonusSwitch_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_bonusswitchback:// 返回
			finish();
			break;
		case R.id.tv_allinto:// 全部转入
			// Copies the passed-in balance as is; the user can still edit it before confirming.
			et_bonusswitch.setText(bonus_available);
			break;
		case R.id.btn_confirminto:// 确认转入
			if (isNetworkAvailable(this)) {
				// switchBalance closes this dialog on every path: empty input, success or failure.
				showProgress(this);
				switchBalance();// 转入余额
			} else {
				Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG)
						.show();
			}
			break;
		default:
			break;
		}
	}

}
