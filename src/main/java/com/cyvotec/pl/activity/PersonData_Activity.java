/*
 * Shows the member's profile from member_info and writes changes back through member_edit_info.
 * The fields hold the last known values, and getData, show, the pickers and saveData all share
 * them. Free-text items go to EditPersonData_Activity with every current value attached. Gender,
 * marital status, birthday and region are picked on this page, written into the fields, then
 * posted at once. Both requests attach a PersistentCookieStore built from this context, so they
 * carry the stored session cookies. A successful save copies the values into SharedPreferences and
 * redraws the views; a rejected one reloads from the server.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/** 个人资料: 显示各项, 昵称/简介/爱好/地址去编辑页, 性别/生日/地区/婚姻状况在本页选择后保存 */
public class PersonData_Activity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_persondataback; //返回按钮
	private RelativeLayout rl_nickname,rl_intro,rl_hobby,rl_address,rl_gender,rl_birthday,rl_region,rl_marital_status;
	private TextView tv_nickname,tv_intro,tv_hobby,tv_address,tv_gender,tv_birthday,tv_region,tv_marital_status;
	/**
	 * Every field starts as "" so that edit() and saveData never put null into extras or body
	 * parameters before the first fetch succeeds. Only a successful getData or a dialog choice
	 * overwrites them.
	 */
	private String nickname="",gender="",birthday="",province="",city="",area="",address="",intro="",hobby="",marital_status="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persondata);
		init();
	}

	//初始化
	public void init(){
		ll_persondataback = (LinearLayout) findViewById(R.id.ll_persondataback);
		rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		rl_intro = (RelativeLayout) findViewById(R.id.rl_intro);
		rl_hobby = (RelativeLayout) findViewById(R.id.rl_hobby);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
		rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
		rl_region = (RelativeLayout) findViewById(R.id.rl_region);
		rl_marital_status = (RelativeLayout) findViewById(R.id.rl_marital_status);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		tv_hobby = (TextView) findViewById(R.id.tv_hobby);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_region = (TextView) findViewById(R.id.tv_region);
		tv_marital_status = (TextView) findViewById(R.id.tv_marital_status);

		ll_persondataback.setOnClickListener(this);
		rl_nickname.setOnClickListener(this);
		rl_intro.setOnClickListener(this);
		rl_hobby.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		rl_gender.setOnClickListener(this);
		rl_birthday.setOnClickListener(this);
		rl_region.setOnClickListener(this);
		rl_marital_status.setOnClickListener(this);
	}

	//编辑页保存后回到本页: 重新获取
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so it is the page's only initial load. Values saved
		// on the edit page show up here without any result callback.
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_persondataback:
			finish();
			break;
		case R.id.rl_nickname:
			// Flags "1" to "4" pair with nickname, intro, hobby and address in this switch. The
			// third argument is that field's current value.
			edit("1", "修改昵称", nickname);
			break;
		case R.id.rl_intro:
			edit("2", "个人简介", intro);
			break;
		case R.id.rl_hobby:
			edit("3", "兴趣爱好", hobby);
			break;
		case R.id.rl_address:
			edit("4", "详细地址", address);
			break;
		case R.id.rl_gender:
			// The boolean tells chooseDialog which field to read for the pre-checked item and
			// which field to write.
			chooseDialog("性别", new String[]{"男", "女"}, true);
			break;
		case R.id.rl_marital_status:
			chooseDialog("婚姻状况", new String[]{"未婚", "已婚"}, false);
			break;
		case R.id.rl_birthday:
			birthdayDialog();
			break;
		case R.id.rl_region:
			regionDialog();
			break;
		default:
			break;
		}
	}

	//去编辑页: 带上当前各项
	public void edit(String flag, String title, String text){
		Intent i = new Intent(this, EditPersonData_Activity.class);
		i.putExtra("flag", flag);
		i.putExtra("title", title);
		i.putExtra("text", text);
		// The whole profile travels with the intent: the same ten fields that saveData posts.
		i.putExtra("nickname", nickname);
		i.putExtra("gender", gender);
		i.putExtra("birthday", birthday);
		i.putExtra("province", province);
		i.putExtra("city", city);
		i.putExtra("area", area);
		i.putExtra("address", address);
		i.putExtra("intro", intro);
		i.putExtra("hobby", hobby);
		i.putExtra("marital_status", marital_status);
		startActivity(i);
	}

	//获取个人资料
	public void getData(){
		String url = "https://203.0.113.10/api.php?a=member_info";
		HttpUtils http = new HttpUtils();
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.e("tag", response.result);
				try {
					JSONObject json = new JSONObject(response.result);
					// getString throws JSONException on a missing key. In that case the fields
					// assigned before the failing key are updated, the rest keep their old values,
					// and show() is skipped.
					JSONObject obj = json.getJSONObject("data");
					nickname = obj.getString("nickname");
					intro = obj.getString("intro");
					hobby = obj.getString("hobby");
					address = obj.getString("address");
					gender = obj.getString("gender");
					birthday = obj.getString("birthday");
					province = obj.getString("province");
					city = obj.getString("city");
					area = obj.getString("area");
					marital_status = obj.getString("marital_status");
					show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}
		});
	}

	//显示各项
	public void show(){
		tv_nickname.setText(nickname);
		tv_intro.setText(intro);
		tv_hobby.setText(hobby);
		tv_address.setText(address);
		tv_gender.setText(gender);
		tv_birthday.setText(birthday);
		// The three parts are always joined with single spaces. With an empty area, "P C" plus a
		// trailing space is shown.
		tv_region.setText(province + " " + city + " " + area);
		tv_marital_status.setText(marital_status);
	}

	//性别 / 婚姻状况 单选
	@SuppressLint("NewApi")
	public void chooseDialog(String title, final String[] items, final boolean isGender){
		String current = isGender ? gender : marital_status;
		// It stays -1 when the current value matches no item, for example "" before the first
		// load. -1 leaves every choice unchecked.
		int checked = -1;
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(current)) {
				checked = i;
			}
		}
		// The Builder constructor that takes a theme needs API level 11, which the NewApi
		// suppression covers.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(title);
		builder.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The field is written before saveData, so the post carries the new choice. If the
				// server rejects it, saveData reloads and restores the server value.
				dialog.dismiss();
				if (isGender) {
					gender = items[which];
				} else {
					marital_status = items[which];
				}
				saveData();
			}
		});
		builder.create().show();
	}

	//生日
	public void birthdayDialog(){
		// One pattern both parses the stored birthday and formats the picked date, so the value
		// round-trips in the same "yyyy-MM-dd" form.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			// For example, "1990-05-03" opens the picker at 1990, month index 4, day 3. An empty
			// or differently formatted value throws, and the picker opens on today.
			c.setTime(format.parse(birthday));
		} catch (Exception e) {
			//未设置: 今天
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar date = Calendar.getInstance();
				// DatePicker months are zero-based, as Calendar expects, so month passes straight
				// through. May arrives as 4 and is formatted as "05".
				date.set(year, month, day);
				birthday = format.format(date.getTime());
				saveData();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	//地区: "省 市 区"
	@SuppressLint("NewApi")
	public void regionDialog(){
		final EditText et_region = new EditText(this);
		et_region.setId(R.id.et_region);
		et_region.setHint("省 市 区");
		// trim keeps an empty region from appearing as two spaces, so the hint shows instead.
		et_region.setText((province + " " + city + " " + area).trim());
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("所在地区");
		builder.setView(et_region);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				// Input is split on runs of whitespace. "P C" gives length 2, so area becomes "".
				// Empty input gives [""], so province is "" and the others "". Any parts past the
				// third are dropped.
				String[] s = et_region.getText().toString().trim().split("\\s+");
				province = s[0];
				city = s.length > 1 ? s[1] : "";
				area = s.length > 2 ? s[2] : "";
				saveData();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	//保存全部资料
	public void saveData(){
		String url = "https://203.0.113.10/api.php?a=member_edit_info";
		HttpUtils http = new HttpUtils();
		// All ten fields are sent on every save, so changing one item also re-posts the others as
		// last loaded or chosen.
		RequestParams params = new RequestParams();
		params.addBodyParameter("nickname", nickname);
		params.addBodyParameter("intro", intro);
		params.addBodyParameter("hobby", hobby);
		params.addBodyParameter("address", address);
		params.addBodyParameter("gender", gender);
		params.addBodyParameter("birthday", birthday);
		params.addBodyParameter("province", province);
		params.addBodyParameter("city", city);
		params.addBodyParameter("area", area);
		params.addBodyParameter("marital_status", marital_status);
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		http.configCookieStore(cookieStore);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// An "error" value of "0" means saved. A missing "error" or "msg" key throws,
					// and the catch then shows nothing.
					if(jsonObject.getString("error").equals("0")){
						Toast.makeText(PersonData_Activity.this, "修改成功", Toast.LENGTH_SHORT).show();
						//将修改后的数据保存到本地(已登录的账号)
						SharedPreferencesutlis.put(PersonData_Activity.this, "nickname", nickname);
						SharedPreferencesutlis.put(PersonData_Activity.this, "intro", intro);
						SharedPreferencesutlis.put(PersonData_Activity.this, "hobby", hobby);
						SharedPreferencesutlis.put(PersonData_Activity.this, "gender", gender);
						SharedPreferencesutlis.put(PersonData_Activity.this, "birthday", birthday);
						SharedPreferencesutlis.put(PersonData_Activity.this, "province", province);
						SharedPreferencesutlis.put(PersonData_Activity.this, "city", city);
						SharedPreferencesutlis.put(PersonData_Activity.this, "area", area);
						SharedPreferencesutlis.put(PersonData_Activity.this, "marital_status", marital_status);
						show();
					}else{
						Toast.makeText(PersonData_Activity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						// Reloading replaces the rejected local choice with the server's values,
						// so the page does not show an unsaved value.
						getData();   //未保存: 显示服务器上的资料
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(PersonData_Activity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
