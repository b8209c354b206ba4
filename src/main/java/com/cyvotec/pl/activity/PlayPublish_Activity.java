/*
 * Collects an activity post and sends it to act_add. The start time is picked as a date and then a
 * time, and kept as epoch seconds in begintime. A shop is optionally chosen on
 * RecommendBusiness_Activity and returned through onActivityResult into shopid. The publish button
 * checks content and time, then connectivity, then shows progress and calls publish. The radio
 * groups are mapped to codes only when the request is built. lat and lng are inherited values sent
 * along with the form.
 */
package com.cyvotec.pl.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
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

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布活动: 内容、时间、地点、人数、性别要求、付款方式、推荐商家(可不选)和微信号
 */
public class PlayPublish_Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code; onActivityResult only accepts results that carry it.
	 */
	private static final int CHOOSE_SHOP = 1;
	private LinearLayout ll_publishback;
	private EditText et_playcontent, et_playaddress, et_num, et_weixin;
	private TextView tv_begintime, tv_chooseshop;
	private RadioGroup rg_playgender, rg_paytype;
	private Button btn_publish;
	/**
	 * Stays "" when no shop is picked, and "" is what gets sent.
	 */
	private String shopid = "";
	private long begintime; // 活动开始时间(秒), 0为未选

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playpublish);
		init();
	}

	public void init() {
		ll_publishback = (LinearLayout) findViewById(R.id.ll_publishback);
		et_playcontent = (EditText) findViewById(R.id.et_playcontent);
		et_playaddress = (EditText) findViewById(R.id.et_playaddress);
		et_num = (EditText) findViewById(R.id.et_num);
		et_weixin = (EditText) findViewById(R.id.et_weixin);
		tv_begintime = (TextView) findViewById(R.id.tv_begintime);
		tv_chooseshop = (TextView) findViewById(R.id.tv_chooseshop);
		rg_playgender = (RadioGroup) findViewById(R.id.rg_playgender);
		rg_paytype = (RadioGroup) findViewById(R.id.rg_paytype);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		ll_publishback.setOnClickListener(this);
		tv_begintime.setOnClickListener(this);
		tv_chooseshop.setOnClickListener(this);
		btn_publish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_publishback:
			finish();
			break;
		case R.id.tv_begintime:
			chooseTime();
			break;
		case R.id.tv_chooseshop:
			//推荐商家页选好后带回商家名和id
			startActivityForResult(new Intent(this, RecommendBusiness_Activity.class), CHOOSE_SHOP);
			break;
		case R.id.btn_publish:
			// The checks run in order: content, then time, then network. Progress is shown only
			// when all pass, so each early toast leaves no dialog to dismiss.
			if (et_playcontent.getText().toString().trim().isEmpty()) {
				Toast.makeText(this, "请填写活动内容", Toast.LENGTH_SHORT).show();
			} else if (begintime == 0) {
				Toast.makeText(this, "请选择活动时间", Toast.LENGTH_SHORT).show();
			} else if (isNetworkAvailable(this)) {
				showProgress(this);
				publish();
			} else {
				Toast.makeText(this, "当前无网络可使用，请连接网络", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	//先选日期, 再选时间
	public void chooseTime() {
		// Both listeners share this one Calendar, which starts at the current moment.
		final Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Only the date changes here, so the time dialog opens on the current hour and
				// minute.
				c.set(year, month, day);
				new TimePickerDialog(PlayPublish_Activity.this, new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						c.set(Calendar.HOUR_OF_DAY, hour);
						c.set(Calendar.MINUTE, minute);
						// Seconds are zeroed, and leftover milliseconds are discarded by the
						// integer division below. For example, 1,700,000,040,456 ms becomes
						// 1,700,000,040 s. If the time dialog is cancelled, begintime keeps its
						// previous value.
						c.set(Calendar.SECOND, 0);
						begintime = c.getTimeInMillis() / 1000;
						// getDate is inherited and takes milliseconds, so the seconds are
						// multiplied back.
						tv_begintime.setText(getDate(begintime * 1000));
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回键回来时商家名为空: 保留原来的选择
		if (requestCode == CHOOSE_SHOP && resultCode == RESULT_OK && data != null
				&& !"".equals(data.getStringExtra("name"))) {
			shopid = data.getStringExtra("shopid");
			tv_chooseshop.setText(data.getStringExtra("name"));
		}
	}

	//发布活动
	public void publish() {
		String url = "https://203.0.113.10/api.php?a=act_add";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("content", et_playcontent.getText().toString().trim());
		params.addBodyParameter("begin_time", begintime + "");
		params.addBodyParameter("address", et_playaddress.getText().toString().trim());
		params.addBodyParameter("num", et_num.getText().toString().trim());
		// 性别要求 0男 1女 2不限; 付款方式 0 AA 1我请客 2你买单
		int genderId = rg_playgender.getCheckedRadioButtonId();
		// An unchecked group returns -1, so gender falls through to "2" (no limit) and paytype to
		// "0" (AA).
		params.addBodyParameter("gender", genderId == R.id.rb_playman ? "0" : genderId == R.id.rb_playwoman ? "1" : "2");
		int paytypeId = rg_paytype.getCheckedRadioButtonId();
		params.addBodyParameter("paytype", paytypeId == R.id.rb_treat ? "1" : paytypeId == R.id.rb_youpay ? "2" : "0");
		params.addBodyParameter("shopid", shopid);
		params.addBodyParameter("weixin", et_weixin.getText().toString().trim());
		params.addBodyParameter("lat", lat + "");
		params.addBodyParameter("lng", lng + "");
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
					String msg = json.getString("msg");
					// "0" closes the page. "10" shows msg and opens the login page while this page
					// stays open underneath. Any other code only shows msg.
					if (error.equals("0")) {
						Toast.makeText(PlayPublish_Activity.this, "发布成功", Toast.LENGTH_SHORT).show();
						finish();
					} else if (error.equals("10")) {
						Toast.makeText(PlayPublish_Activity.this, msg, Toast.LENGTH_SHORT).show();
						intent(PlayPublish_Activity.this, Login_Activity.class);
					} else {
						Toast.makeText(PlayPublish_Activity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only removes the progress dialog and shows no message.
				dissmissProgress();
			}
		});
	}
}
